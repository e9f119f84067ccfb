/*
 * Queues FloatingText entries and animates them as a staggered column. update, called once per
 * frame, starts the head entry and then starts each later entry only after the one ahead has risen
 * a line. It also drops entries once they pass the expiry height. draw clips to the band starting
 * at y 65 and renders only started entries. count tracks the list size alongside it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NotificationQueue {
  private ObjectList queue = new ObjectList(3, 1);
  private byte count;
  private static NotificationQueue instance;

  static {
    Static.regClass(82);
    resetStatics();
  }

  public static final NotificationQueue getInstance() {
    if (instance == null) instance = new NotificationQueue();
    return instance;
  }
  
  public final void clear() {
    this.count = 0;
    this.queue.clear();
  }
  
  public final void update() {
    if ( this.count > 0 ) {
      FloatingText text = (FloatingText)this.queue.get(0);
      
      // The head spends its first update being started and only begins rising on the next call.
      if (!text.isDone()) {
        text.markDone();
      } else if (text.moveUp()) {
        this.queue.removeAt(0);
        this.count--;
      }
      
      // each entry starts rising once the previous one has moved up a line
      for (int i = 1; i < this.queue.size(); i++) {
        FloatingText current = (FloatingText)this.queue.get(i);
        
        if (!current.isDone()) {
          FloatingText previous = (FloatingText)this.queue.get(i - 1);
          if (previous.hasRisen()) {
            current.markDone();
          }
        } else if (current.moveUp()) {
          this.queue.removeAt(i);
          this.count--;
          // Removing slot i shifts the following entry into it, so stepping back keeps that entry
          // from being skipped.
          i--;
        }
      }
    }
  }
  
  public final void add(FloatingText text) {
    this.queue.add(text);
    this.count++;
  }
  
  public final void draw(Graphics graphics) {
    if (this.count > 0) {
      // The clip height equals the distance from the expiry height to the start line, so rising
      // text is cut off where it expires.
      graphics.setClip(0, 65, Layout.screenWidth, 110 - FloatingText.expireY);
      
      int size = this.queue.size();
      for (int i = 0; i < size; i++) {
        FloatingText text = (FloatingText)this.queue.get(i);
        if (text.isDone())
          text.draw(graphics);
      }
    }
  }
  
  public static void resetStatics() {
  }

  public static void clears() {
    instance = null;
  }
}
