/*
 * A panel at a fixed screen position that lists a player's items. setPlayer swaps in a new player,
 * and some inputs are blocked at list edges before BasePanel handles the rest.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogPanel extends BasePanel {
    public DialogPanel(Player player) {
        this.player = player;
        this.x = 97;
        this.y = 57;
        init(this.x, this.y, 29, 27, 4, 7, player.getItemCount());
        attach(this);
    }

    public final void setPlayer(Player player) {
        this.player = player;
        this.itemCount = player.getItemCount();
        // Resets the selection to the first item so the index stays in range for the new player's
        // item count.
        this.currentIndex = 0;
    }

    public final Result getAction(int input) {
        if (input == 3) {
            if (this.itemCount == 0) {
                return null;
            }
            // Input 3 is ignored on the first page; for example, index 2 with a page size of 4 is
            // page 0.
            if (this.currentIndex / this.pageSize == 0) {
                return null;
            }
        } else if (input == 0) {
            if (this.itemCount == 0) {
                return null;
            }
            // Input 0 is ignored on the first item of any page; for example, index 4 with a page
            // size of 4.
            if (this.currentIndex % this.pageSize == 0) {
                return null;
            }
        }
        return super.getAction(input);
    }

    public final void paint(Graphics g) {
        // The frame is drawn before the base content so the content lies on top of it.
        ImageDrawer.drawPanel(g, 92, 55, 211, 111, 0);
        super.paint(g);
    }
}
