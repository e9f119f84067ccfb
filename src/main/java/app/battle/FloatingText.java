/*
 * A one-line notice that rises one pixel per advance from y 110 and reports when it has passed
 * topLimit, which resetStatics sets to one font height above y 65. The finished flag marks the
 * notice as started: NoticeQueue only moves and draws started notices, and uses hasScrolled to
 * space them.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class FloatingText {
   private String text;
   private int color;
   private int y;
   private boolean finished;
   public static short topLimit;

   public FloatingText(int color, String text) {
      this.color = color;
      this.text = text;
      this.y = 110;
   }

   public final void finish() {
      this.finished = true;
   }

   public final boolean isFinished() {
      return this.finished;
   }

   public final boolean advance() {
      --this.y;
      return this.y < topLimit;
   }

   public final boolean hasScrolled() {
      return this.y < 110 - RandomUtil.fontHeight;
   }

   public final void render(Graphics g) {
      Draw2.drawText(g, this.text, 0, 316, this.y, this.color, 0, 24);
   }

   static {
      Static.regClass(83);
      resetStatics();
   }

   public static void resetStatics() {
      topLimit = (short)(65 - RandomUtil.fontHeight);
   }

   public static void clears() {
      topLimit = 0;
   }
}
