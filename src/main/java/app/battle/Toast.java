/*
 * Shows a singleton message of one or more lines, centred across the screen near y 50, and hides
 * it 3 seconds after showLines unless autoHide is off. The timeout is checked only inside render,
 * so a toast that is not rendered stays visible.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class Toast {
   private String[] lines;
   private boolean visible;
   private long startTime;
   private static Toast instance;
   private static boolean autoHide;

   static {
      Static.regClass(81);
      resetStatics();
   }

   public static void resetStatics() {
      autoHide = true;
   }

   public static final Toast getInstance() {
      if(instance == null) {
         instance = new Toast();
      }

      return instance;
   }

   private Toast() {
   }

   public final void show(String text) {
      this.showLines(new String[]{text});
   }

   public final void showLines(String[] lines) {
      this.lines = lines;
      this.startTime = System.currentTimeMillis();
      this.visible = true;
      // Each show turns autoHide back on, so setAutoHide(false) takes effect only when called
      // after showing.
      autoHide = true;
   }

   public final void hide() {
      this.visible = false;
   }

   public static void setAutoHide(boolean enabled) {
      autoHide = enabled;
   }

   public final void render(Graphics g) {
      if(this.visible && this.lines.length > 0) {
         Backdrop.resetClip(g);

         for(int i = 0; i < this.lines.length; ++i) {
            if(this.lines.length > 1) {
               Draw2.drawText(g, this.lines[i], 0, GameConfig2.screenWidth / 2, 50 - (i + 1 - this.lines.length) * RandomUtil.fontHeight, 12713905, 15746, 17);
            } else {
               Draw2.drawText(g, this.lines[i], 0, GameConfig2.screenWidth / 2, 50 - i * RandomUtil.fontHeight, 12713905, 15746, 17);
            }
         }


         if(autoHide && System.currentTimeMillis() - this.startTime > 3000L) {
            this.visible = false;
         }

      }
   }

   public static void clears() {
      instance = null;
      autoHide = false;
   }

}
