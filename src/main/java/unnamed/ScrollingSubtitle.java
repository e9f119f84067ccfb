/*
 * Keeps up to ten subtitle lines as Gauge objects and scrolls the oldest across a strip at y 45,
 * one line at a time. addLine appends and drops the oldest when full. draw, called once per frame,
 * counts scrollTicks down and moves the text scale pixels left per tick. When the count runs out
 * it shifts the next line in. lineFlags is moved alongside lines, but it is only ever set to zero
 * here.
 */
package unnamed;

import com.evrabex.GameThread;
import javax.microedition.lcdui.Graphics;

public final class ScrollingSubtitle {
  private static ScrollingSubtitle instance;
  private byte  count = 0;
  private Gauge[] lines;
  private byte[] lineFlags;
  private short scrollTicks = 0;
  private static byte scale;

  static {
    Static.regClass(84);
    resetStatics();
  }
  
  public static final ScrollingSubtitle getInstance() {
    if (instance == null) instance = new ScrollingSubtitle();
    return instance;
  }
  
  public final void clear() {
    this.count = 0;
  }
  
  public final void addLine(String text) {
    Gauge line = Gauge.create(text, Metrics.font, 100000);
    if (this.lines == null) this.lines = new Gauge[10];
    if (this.lineFlags == null) this.lineFlags = new byte[10];
    
    if (this.count < 10) {
      this.lines[this.count] = line;
      this.lineFlags[this.count] = 0;
      
      if (this.count == 0)
        this.scrollTicks = (short)((Metrics.font.stringWidth(text) + (Layout.screenWidth << 1) / 3) / scale);
      
      this.count++;
      return;
    }
    
    // queue full: drop the oldest line
    this.lines[0] = null;
    for (byte i = 1; i < this.count; i++) {
      this.lines[i - 1] = this.lines[i];
      this.lineFlags[i - 1] = this.lineFlags[i];
    }
    
    this.count--;
    this.lines[this.count] = line;
    this.lineFlags[this.count] = 0;
    this.count++;
    // The former second line is now the head, so its countdown restarts from its own width.
    this.scrollTicks = (short) ((this.lines[0].getTextWidth() + Layout.screenWidth) / scale);
  }

  public final void draw(Graphics graphics) {
    
    if (this.count > 0) {
      graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
      
      // When the countdown is spent the head is removed and the rest shift down, and the countdown
      // restarts only if a line remains.
      if (this.scrollTicks <= 1) {
        this.lines[0] = null;
        this.lineFlags[0] = 0;
        byte total = this.count;
        for (byte i = 1; i < total; i++) {
          this.lines[i - 1] = this.lines[i];
          this.lineFlags[i - 1] = this.lineFlags[i];
        }
        
        this.count--;
        if (this.count > 0)
          this.scrollTicks = (short) ((this.lines[0].getTextWidth() + Layout.screenWidth) / scale);
      } else {
        this.scrollTicks--;
        // scroll faster when frames are slow
        if (GameThread.frameDelta > 90L) {
          this.scrollTicks--;
        }
      }
      
      Assets.fillStrip(graphics, 0, 45, Layout.screenWidth, Metrics.lineHeight);
      if (this.lines[0] != null) {
        graphics.setClip(0, 45, Layout.screenWidth, Metrics.lineHeight);
        // x is scrollTicks*scale minus the text width. It starts at the screen's right edge when
        // ticks equal (width + screenWidth) / scale, and the text has fully left on the left when
        // ticks reach zero.
        this.lines[0].draw(graphics, this.scrollTicks * scale - this.lines[0].getTextWidth(),
            45, 0, this.lines[0].getWidth(), Metrics.lineHeight, 0xFFFFFF);
      }
    }
  }
  
  public static void clears() {
    instance = null;
    // addLine and draw divide by scale, so resetStatics must run before this class is used again.
    scale = 0;
  }

  public static void resetStatics() {
    scale = 3;
  }
}
