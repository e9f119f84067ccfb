package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A list tab of the consignment screens (ShopScene, StoreScene): goods on sale, one a row (name,
 * count, value), loaded from the server. The tab strip leads back to the consigning screen this
 * one was opened from, or to the other list tab (in this one's place).
 */
public abstract class ConsignTab extends Activity implements Acceptor {
    protected static final int LOADING = 100;
    protected static final int TABS = 102;
    protected static final int LIST = 101;

    protected NetworkReply market;
    protected ScrollList list;

    /** Shows the consignment title with the given tab selected and loads the list. */
    protected final void open(byte tab, boolean own) {
        Draw2.setTitle(ShopScene.title);
        Draw2.setMode(1);
        Draw2.selectTab(tab);
        market = FrameHooks.getNetwork();
        load(own);
    }

    /** Asks the server for the goods on sale: the player's own, or the others'. */
    protected final void load(boolean own) {
        market.listReady = false;
        market.requestList(own);
        state = LOADING;
    }

    public void update() {
        if (state == LOADING && market.listReady) {
            market.listReady = false;
            list = new ScrollList();
            list.setup(market.listingIds.length, 32, false, false, false);
            list.addListener((Acceptor) this);
            state = TABS;
        }
    }

    /**
     * The tab strip's keys: tab back closes this screen, tab other opens the other list tab in its
     * place, the strip's own choice enters a list that has rows, and backing out closes it.
     */
    protected final void handleTabs(int key, int back, int other) {
        Result action;
        if ((action = Draw2.handleTabKey(key)).type == 0) {
            if (action.param == back) {
                close();
            } else if (action.param == other) {
                Activity from = parent;
                close();
                from.showScreen(otherTab());
            } else if (list.getItemCount() > 0) {
                state = LIST;
            }
        } else if (action.type == 1) {
            close();
        }
    }

    /** A new screen of the other list tab. */
    protected abstract Activity otherTab();

    /** Back on the consigning screen, its tab is the selected one again. */
    public final void close() {
        Draw2.selectTab((byte) 1);
        super.close();
    }

    /** The frame, the backdrop and the list once it is loaded. */
    protected final void paintList(Graphics g) {
        Draw2.drawFrame(g, state == TABS);
        Draw2.drawBackdrop(g);
        // While a list loads, the reply may already have replaced the rows the old list shows.
        if (list != null && state != LOADING) {
            list.draw(g);
        }
    }

    public final void paintRow(Graphics g, int index, int x, int y) {
        g.setColor(index == list.getSelected() && state != TABS ? 0xFFF607 : 0xFFFFFF);
        g.drawString(rowText(index), x + 6, y + 4, Graphics.TOP | Graphics.LEFT);
        g.drawString(StringTools.formatMoney(0, market.values[index]), x + 274, y + 4, Graphics.TOP | Graphics.RIGHT);
    }

    /** The row's text left of the value: the good's name and count. */
    protected String rowText(int index) {
        return goodName(index);
    }

    /** The good's name and count. */
    protected final String goodName(int index) {
        return market.names[index] + " x" + market.counts[index];
    }
}
