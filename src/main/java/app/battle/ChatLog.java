/*
 * Keeps a singleton, scrolling chat log shown in a strip two lines tall near the bottom of the
 * screen. add places each new line below the last, update moves every line up each frame, drops
 * lines that have left the top and trims the log to ten lines, and render draws the visible ones
 * into a clipped panel. renderHighlights draws type-4 messages again in a second panel lower down.
 * Line offsets are in pixels, measured from the top of the clip area.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import game.com.evrabex.GameThread;

public final class ChatLog {
   /**
    * Holds ChatLine objects oldest first, so offsets grow down the list.
    */
   private ObjectList entries = new ObjectList(5, 3);
   private int clipX;
   private int clipY;
   private int clipWidth;
   private int clipHeight;
   private int lineHeight;
   private static ChatLog instance;

   public static final ChatLog getInstance() {
      if(instance == null) {
         instance = new ChatLog();
      }

      return instance;
   }

   private ChatLog() {
      this.lineHeight = RandomUtil.fontHeight;
      // The clip is inset 5 pixels on the left. Its top sits '&' (38) pixels plus its own height
      // above the bottom of the screen.
      this.clipWidth = GameConfig2.screenWidth - 9;
      this.clipHeight = this.lineHeight << 1;
      this.clipX = 5;
      this.clipY = GameConfig2.screenHeight - '&' - this.clipHeight;
   }

   public final void clear() {
      this.entries.clear();
   }

   /**
    * Removes every line whose message has the given type and closes the gap. The lines after it
    * take the removed line's offset, or 0 when the first line goes, and restack with a 2-pixel gap
    * each.
    */
   public final void removeByType(byte type) {
      for(int i = 0; i < this.entries.size(); ++i) {
         ChatLine line = this.get(i);
         if(line.item.getType() == type) {
            int index = i;
            ChatLog log = this;
            int offset = index == 0?0:log.get(index).offsetY;

            // move the following lines up into the freed space
            for(log.entries.remove(index); index < log.entries.size(); ++index) {
               ChatLine next = log.get(index);
               next.offsetY = offset;
               offset += next.getHeight() + 2;
            }

            // Step back so the line that moved into slot i is checked too.
            --i;
         }
      }

   }

   public final void add(ChatMessage message) {
      ChatLine line = new ChatLine(this);
      line.timer = 15;
      line.item = message;
      if(this.entries.size() > 0) {
         ChatLine last = this.get(this.entries.size() - 1);
         int offset = last.offsetY + last.getHeight() + 2;
         // The new line starts at least clipHeight down, just below the visible strip, so it
         // scrolls in from the bottom. For example, with lineHeight 12 the clipHeight is 24, and a
         // last line at offset 30 with height 12 puts the new one at 44.
         line.offsetY = offset > this.clipHeight?offset:this.clipHeight;
      } else {
         line.offsetY = this.clipHeight;
      }

      this.entries.add(line);
   }

   private ChatLine get(int index) {
      return (ChatLine)this.entries.get(index);
   }

   public final void update() {
      for(int i = 0; i < this.entries.size(); ++i) {
         ChatLine line = this.get(i);
         // a single line stops at the top and waits for its timer
         if(line.offsetY >= 0 && line.offsetY - 1 < 0 && this.entries.size() == 1 && line.timer > 0) {
            line.offsetY = 0;
            --line.timer;
            break;
         } else {
            // Lines climb one pixel per frame, or two when GameThread.frameDelta exceeds 90, so
            // the scroll keeps pace on slow frames.
            --line.offsetY;
            if(GameThread.frameDelta > 90L) {
               --line.offsetY;
            }

            // A line is dropped once its bottom edge is above the clip top, and i steps back to
            // visit the line that shifts into its slot.
            if(line.offsetY < 0 && line.getHeight() + line.offsetY < 0) {
               this.entries.remove(i);
               --i;
            }
         }
      }

      // Past ten lines, the oldest is discarded and all the rest shift up so the new first line
      // sits at offset 0, with the gaps between lines kept.
      if(this.entries.size() > 10) {
         this.entries.remove(0);
         int shift = this.get(0).offsetY;

         for(int j = this.entries.size() - 1; j >= 0; --j) {
            this.get(j).offsetY -= shift;
         }
      }

   }

   /**
    * Draws a panel reaching 4 pixels above and below the clip, then each line at clipY + offsetY;
    * the clip is still set on return.
    */
   public final void render(Graphics g) {
      if(this.entries.size() > 0) {

         Draw2.drawPanel(g, 0, this.clipY - 4, GameConfig2.screenWidth, this.clipHeight + 8);
         g.setClip(this.clipX, this.clipY, this.clipWidth, this.clipHeight);

         for(int i = 0; i < this.entries.size(); ++i) {
            ChatLine line = this.get(i);
            int offset = line.offsetY;
            TextBlock text = line.item.getText();
            int color = line.item.getColor();
            text.draw(g, this.clipX, this.clipY + offset, 0, text.getLineCount(), this.lineHeight, color);
            offset += line.getHeight();
            // Later lines lie further down, so drawing stops after the first line whose bottom
            // passes the strip.
            if(offset > this.clipHeight) {
               break;
            }
         }


      }
   }

   /**
    * Repeats render for type-4 messages only, 38 pixels lower, and draws the panel only when such
    * a message exists. The first loop ends on the first match, so found is 0 or 1.
    */
   public final void renderHighlights(Graphics g) {
      if(this.entries.size() > 0) {


         int found = 0;

         for(int i = 0; i < this.entries.size(); ++i) {
            ChatLine line = this.get(i);
            if(line.item.getType() == 4) {
               ++found;
               break;
            }
         }

         if(found > 0) {

            Draw2.drawPanel(g, 0, this.clipY - 4 + 38, GameConfig2.screenWidth, this.clipHeight + 8);
            g.setClip(this.clipX, this.clipY + 38, this.clipWidth, this.clipHeight);

         }

         for(int i = 0; i < this.entries.size(); ++i) {
            ChatLine line = this.get(i);
            if(line.item.getType() == 4) {
               int offset = line.offsetY;
               TextBlock text = line.item.getText();
               int color = line.item.getColor();
               text.draw(g, this.clipX, this.clipY + offset + 38, 0, text.getLineCount(), this.lineHeight, color);
               offset += line.getHeight();
               if(offset > this.clipHeight) {
                  break;
               }
            }
         }


      }
   }

   public final int getClipWidth() {
      return this.clipWidth;
   }

   static {
      Static.regClass(80);
      resetStatics();
   }

   /**
    * Static accessor that ChatLine uses for the height of one text line.
    */
   static int getLineHeight(ChatLog log) {
      return log.lineHeight;
   }

   public static void resetStatics() {
   }

   /**
    * Dropping the instance makes the next getInstance rebuild the geometry from the current screen
    * size and font height.
    */
   public static void clears() {
      instance = null;
   }
}
