/*
 * Runs a queue of FloatingText notices that rise one after another through a band starting at y
 * 65. update starts the head at once and starts each later notice once the one before it has risen
 * a font height. It advances started notices and drops those past the top. count tracks the list
 * size alongside items.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class NoticeQueue {
   private byte count;
   private ObjectList items = new ObjectList(3, 1);
   private static NoticeQueue instance;

   static {
      Static.regClass(82);
      resetStatics();
   }

   public static final NoticeQueue getInstance() {
      if(instance == null) {
         instance = new NoticeQueue();
      }

      return instance;
   }

   public final void clear() {
      this.count = 0;
      this.items.clear();
   }

   public final void update() {
      if(this.count > 0) {
         FloatingText notice = (FloatingText)this.items.get(0);
         if(!notice.isFinished()) {
            // An unstarted head is started on this frame and begins moving on the next.
            notice.finish();
         } else if(notice.advance()) {
            this.items.remove(0);
            --this.count;
         }

         // each notice starts once the one before it has moved far enough
         for(int i = 1; i < this.items.size(); ++i) {
            notice = (FloatingText)this.items.get(i);
            if(!notice.isFinished()) {
               FloatingText previous = (FloatingText)this.items.get(i - 1);
               if(previous.hasScrolled()) {
                  notice.finish();
               }
            } else if(notice.advance()) {
               this.items.remove(i);
               --this.count;
               --i;
            }
         }


      }
   }

   public final void add(FloatingText notice) {
      this.items.add(notice);
      ++this.count;
   }

   public final void render(Graphics g) {
      if(this.count > 0) {
         g.setClip(0, 65, GameConfig2.screenWidth, '\u006e' - FloatingText.topLimit);
         int size = this.items.size();

         for(int i = 0; i < size; ++i) {
            FloatingText notice = (FloatingText)this.items.get(i);
            if(notice.isFinished()) {
               notice.render(g);
            }
         }


      }
   }

   public static void resetStatics() {
   }

   public static void clears() {
      instance = null;
   }
}
