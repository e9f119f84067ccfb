package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The consignment's own-goods tab (right of the consigning tab, 99): the goods the player has put
 * on sale, one a row (name, count, value), browsed with the arrows. The tab strip leads to the
 * other tabs: left (98) back to the consigning screen this one was opened from, right (99) the
 * goods on sale (in this one's place).
 */
public final class StoreScene extends ConsignTab {
    public final void enter() {
        open((byte) 2, true);
    }

    public final void handleKey(int key) {
        if (state == TABS) {
            handleTabs(key, 98, 99);
        } else if (state == LIST && list.handleKey(key).type == 1) {
            state = TABS;
        }
    }

    protected Activity otherTab() {
        return new ShopScene();
    }

    public final void paint(Graphics g) {
        paintList(g);
        if (state == LOADING) {
            Draw2.drawOverlay(g);
        }
    }
}
