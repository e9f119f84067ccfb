package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The consignment's own-goods tab (right of the consigning tab, 99): the goods the player has put
 * on sale, one a row (name, count, value), browsed with the arrows. The tab strip leads to the
 * other tabs: left (98) back to the consigning screen this one was opened from, right (99) the
 * goods on sale (in this one's place).
 */
public final class StoreScene extends Activity implements Acceptor {
    private static final int LOADING = 100;
    private static final int TABS = 102;
    private static final int LIST = 101;

    private NetworkReply market;
    private ScrollList list;

    public final void enter() {
        Draw2.setTitle(ShopScene.title);
        Draw2.setMode(1);
        Draw2.selectTab((byte) 2);
        market = FrameHooks.getNetwork();
        market.listReady = false;
        market.requestList(true);
        state = LOADING;
    }

    public final void update() {
        if (state == LOADING && market.listReady) {
            market.listReady = false;
            list = new ScrollList();
            list.setup(market.listingIds.length, 32, false, false, false);
            list.addListener((Acceptor) this);
            state = TABS;
        }
    }

    public final void handleKey(int key) {
        Result action;
        if (state == TABS) {
            if ((action = Draw2.handleTabKey(key)).type == 0) {
                if (action.param == 98) {
                    close();
                } else if (action.param == 99) {
                    Activity from = parent;
                    close();
                    from.showScreen(new ShopScene());
                } else if (list.getItemCount() > 0) {
                    state = LIST;
                }
            } else if (action.type == 1) {
                close();
            }
        } else if (state == LIST && list.handleKey(key).type == 1) {
            state = TABS;
        }
    }

    /** Back on the consigning screen, its tab is the selected one again. */
    public final void close() {
        Draw2.selectTab((byte) 1);
        super.close();
    }

    public final void paint(Graphics g) {
        Draw2.drawFrame(g, state == TABS);
        Draw2.drawBackdrop(g);
        // While a list loads, the reply may already have replaced the rows the old list shows.
        if (list != null && state != LOADING) {
            list.draw(g);
        }
        if (state == LOADING) {
            Draw2.drawOverlay(g);
        }
    }

    public final void paintRow(Graphics g, int index, int x, int y) {
        g.setColor(index == list.getSelected() && state == LIST ? 0xFFF607 : 0xFFFFFF);
        g.drawString(market.names[index] + " x" + market.counts[index], x + 6, y + 4, Graphics.TOP | Graphics.LEFT);
        g.drawString(StringTools.formatMoney(0, market.values[index]), x + 274, y + 4, Graphics.TOP | Graphics.RIGHT);
    }
}
