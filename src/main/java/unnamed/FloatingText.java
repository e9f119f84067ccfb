/*
 * A line of coloured text that starts at y 110 and rises one pixel per moveUp call until it passes
 * the shared expireY height; hasRisen reports when it has climbed more than one line height, which
 * callers use to stagger the next entry.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FloatingText {
  public static short expireY;
  private int color;
  private String text;
  private boolean done;
  private int y;

  static {
    Static.regClass(83);
    resetStatics();
  }

  public FloatingText(int color, String text) {
    this.color = color;
    this.text = text;
    this.y = 110; // 맨 아래 시작 위치
  }
  
  public final void markDone() {
    this.done = true;
  }
  
  public final boolean isDone() {
    return this.done;
  }
  
  public final boolean moveUp() {
    this.y--;
    // Reports expiry only once y is strictly above expireY, so with expireY 50 the call that moves
    // y from 50 to 49 is the first to return true.
    if (this.y < expireY) return true;
    return false;
  }
  
  public final boolean hasRisen() {
    if (this.y < 110 - Metrics.lineHeight) return true;
    return false;
  }
  
  public final void draw(Graphics graphics) {
    Draw.drawText(graphics, this.text, 0, 316, this.y, this.color, 0, 24);
  }
  
  public static void clears() {
    expireY = 0;
  }

  public static void resetStatics() {
    expireY = (short)(65 - Metrics.lineHeight); // 사라지는 제일 위쪽 위치
  }
}
