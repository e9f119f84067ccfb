/*
 * A single shared overlay that draws one or more text lines over a background until hidden or,
 * while auto-hide is enabled, until three seconds after the last show. Because showLines
 * re-enables auto-hide, setEnabled(false) must come after showing to keep a message up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MessageOverlay {
  private static MessageOverlay instance;
  private boolean visible;
  private String[] lines;
  private long startTime;
  private static boolean enabled;

  static {
    Static.regClass(81);
    resetStatics();
  }

  public static void resetStatics() {
    enabled = true;
  }

  private MessageOverlay() {
  }

  public static final MessageOverlay getInstance() {
    if (instance == null) instance = new MessageOverlay();
    return instance;
  }
  
  public final void show(String text) {
    showLines(new String[]{text});
  }
  
  public final void showLines(String[] lines) {
    this.lines = lines;
    this.startTime = System.currentTimeMillis();
    this.visible = true;
    enabled = true;
  }
  
  public final void hide() {
    this.visible = false;
  }
  
  public static void setEnabled(boolean value) {
    enabled = value;
  }

  public final void draw(Graphics graphics) {
    // lines stays null until the first show, but visible is false then, so this check never reads
    // it.
    if (!this.visible || this.lines.length <= 0) return;

    ImageDrawer.drawBackground(graphics);
    int lineCount = this.lines.length;
    
    for (int i = 0; i < lineCount; i++) {
      // With several lines the last lands at y 50 and earlier ones one line height lower each;
      // three lines with height h land at 50+2h, 50+h, 50.
      if (this.lines.length > 1) Draw.drawText(graphics, lines[i], 0, Layout.screenWidth / 2, 50 - (i + 1 - lines.length) * Metrics.lineHeight, 0x00C1FFB1, 0x00003D82, 17);
      else Draw.drawText(graphics, lines[i], 0, Layout.screenWidth / 2, 50 - i * Metrics.lineHeight, 0x00C1FFB1, 0x00003D82, 17);
    }

    // auto-hide after three seconds
    if (enabled && System.currentTimeMillis() - this.startTime > 3000L) this.visible = false;
  }
  
  public static void clears() {
    instance = null;
    enabled = false;
  }
}
