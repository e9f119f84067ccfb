/*
 * Scrolls queued text lines one at a time, from right to left, across a band one line tall at y
 * 45. addLine queues up to ten lines and sets the head's step count when the queue is empty.
 * render counts the steps down each frame, draws the head at an x derived from them, and moves on
 * to the next line when they run out. The step size comes from pixelsPerStep, which resetStatics
 * sets.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import game.com.evrabex.GameThread;

public final class Ticker {
   private TextBlock[] lines;
   private byte[] lineDelays;
   private byte count = 0;
   private short scrollSteps = 0;
   private static byte pixelsPerStep;
   private static Ticker instance;

   public static final Ticker getInstance() {
      if(instance == null) {
         instance = new Ticker();
      }

      return instance;
   }

   public final void clear() {
      this.count = 0;
   }

   public final void addLine(String text) {
      TextBlock block = TextBlock.create(text, RandomUtil.font, 100000);
      // The arrays are allocated on the first add. render reads them only when count is above
      // zero, which needs an add first.
      if(this.lines == null) {
         this.lines = new TextBlock[10];
      }

      if(this.lineDelays == null) {
         this.lineDelays = new byte[10];
      }

      if(this.count < 10) {
         this.lines[this.count] = block;
         this.lineDelays[this.count] = 0;
         if(this.count == 0) {
            // Only the first line sets the step count. A 120-pixel text on a 240-pixel screen
            // gives (120 + 240) / 3 = 120 steps.
            this.scrollSteps = (short)((block.getWidth() + GameConfig2.screenWidth) / pixelsPerStep);
         }

         ++this.count;
      } else {
         // queue full: drop the oldest line
         this.lines[0] = null;

         for(byte i = 1; i < this.count; ++i) {
            this.lines[i - 1] = this.lines[i];
            this.lineDelays[i - 1] = this.lineDelays[i];
         }

         --this.count;
         this.lines[this.count] = block;
         this.lineDelays[this.count] = 0;
         ++this.count;
         // The head has changed, so its scroll restarts from the right edge.
         this.scrollSteps = (short)((this.lines[0].getWidth() + GameConfig2.screenWidth) / pixelsPerStep);
      }

   }

   /** Queues a line; the hero's notices post through it. */
   public final void show(String text) {
      this.addLine(text);
   }

   public final void render(Graphics g) {
      if(this.count > 0) {
         g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
         int x;
         // At one step or fewer the head is finished: it is removed, the rest move up, and the
         // next head gets a fresh step count. When it was the only line, lines[0] ends up null and
         // only the empty panel is drawn.
         if(this.scrollSteps <= 1) {
            this.lines[0] = null;
            this.lineDelays[0] = 0;
            byte total = this.count;

            for(x = 1; x < total; ++x) {
               this.lines[x - 1] = this.lines[x];
               this.lineDelays[x - 1] = this.lineDelays[x];
            }

            --this.count;
            if(this.count > 0) {
               this.scrollSteps = (short)((this.lines[0].getWidth() + GameConfig2.screenWidth) / pixelsPerStep);
            }
         } else {
            --this.scrollSteps;
            // Two steps on slow frames, when frameDelta is over 90, keep the pace.
            if(GameThread.frameDelta > 90L) {
               --this.scrollSteps;
            }
         }


         Draw2.drawPanel(g, 0, 45, GameConfig2.screenWidth, RandomUtil.fontHeight);
         if(this.lines[0] != null) {
            g.setClip(0, 45, GameConfig2.screenWidth, RandomUtil.fontHeight);
            // x runs from about the right screen edge down to minus the text width. With 120 steps
            // of 3 and a 120-pixel text, x starts at 240, and the last frame drawn, at step 1, has
            // x = -117.
            x = this.scrollSteps * pixelsPerStep - this.lines[0].getWidth();
            this.lines[0].draw(g, x, 45, 0, this.lines[0].getLineCount(), RandomUtil.fontHeight, 16777215);
         }

      }
   }

   public static void resetStatics() {
      pixelsPerStep = 3;
   }

   /**
    * After clears, resetStatics must run again before addLine, because addLine divides by
    * pixelsPerStep.
    */
   public static void clears() {
      instance = null;
      pixelsPerStep = 0;
   }

   static {
      Static.regClass(84);
      resetStatics();
   }
}
