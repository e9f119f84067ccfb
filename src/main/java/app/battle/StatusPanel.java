/*
 * Inventory panel built on BasePanel at the fixed position 97, 57. reset swaps in another
 * inventory and scrolls back to the start, and getButton withholds buttons 3 and 0 at some
 * positions.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class StatusPanel extends BasePanel {

    public StatusPanel(Inventory inventory) {
        this.inventory = inventory;
        this.originX = 97;
        this.originY = 57;
        layout(this.originX, this.originY, 29, 27, 4, 7, inventory.size());
        attach(this);
    }

    public final void reset(Inventory inventory) {
        this.inventory = inventory;
        this.total = inventory.size();
        this.offset = 0;
    }

    public final Result getButton(int index) {
        if (index == 3) {
            // Button 3 is withheld while offset / step is 0, and button 0 while offset % step is
            // 0. With step 4, offset 2 hides 3 and shows 0, while offset 4 shows 3 and hides 0.
            // Both are withheld when the inventory is empty.
            if (this.total == 0 || this.offset / this.step == 0) {
                return null;
            }
        } else if (index == 0) {
            if (this.total == 0 || this.offset % this.step == 0) {
                return null;
            }
        }
        return super.getButton(index);
    }

    public final void paint(Graphics screen) {
        // The backdrop is filled before super.paint so the panel content draws over it.
        Backdrop.fill(screen, 92, 55, 211, 111, 0);
        super.paint(screen);
    }
}
