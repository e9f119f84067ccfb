package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The consignment's buy tab (left of the consigning tab, 98): the goods players have put on sale, one a row (name,
 * count, seller, value). Choosing a row asks whether to buy it; yes buys it from the server and
 * shows the server's text. The tab strip leads to the other tabs: right (99) back to the
 * consigning screen this one was opened from, left (98) the player's own goods on sale (in this
 * one's place).
 */
public final class ShopScene extends Activity implements Acceptor {
    /** The title of the consignment screens. */
    public static String title = Strings.consignTitle;
    private static final int LOADING = 100;
    private static final int TABS = 102;
    private static final int LIST = 101;
    private static final int ASK = 104;
    private static final int BUYING = 106;

    private NetworkReply market;
    private ScrollList list;

    public final void enter() {
        Draw2.setTitle(title);
        Draw2.setMode(1);
        Draw2.selectTab((byte) 0);
        market = FrameHooks.getNetwork();
        load();
    }

    private void load() {
        market.listReady = false;
        market.requestList(false);
        state = LOADING;
    }

    public final void update() {
        if (state == LOADING && market.listReady) {
            market.listReady = false;
            list = new ScrollList();
            list.setup(market.listingIds.length, 32, false, false, false);
            list.addListener((Acceptor) this);
            state = TABS;
        } else if (state == BUYING && market.boughtReady) {
            market.boughtReady = false;
            showScreen(new ErrorScreen(market.boughtText, '\0'));
            load();
        }
    }

    public final void handleKey(int key) {
        Result action;
        if (state == TABS) {
            if ((action = Draw2.handleTabKey(key)).type == 0) {
                if (action.param == 99) {
                    close();
                } else if (action.param == 98) {
                    Activity from = parent;
                    close();
                    from.showScreen(new StoreScene());
                } else if (list.getItemCount() > 0) {
                    state = LIST;
                }
            } else if (action.type == 1) {
                close();
            }
        } else if (state == LIST) {
            if ((action = list.handleKey(key)).type == 1) {
                state = TABS;
            } else if (action.type == 0) {
                int i = list.getSelected();
                MessageBox.getConfirmBox().show(Result.formatWithText(Strings.buyPrompt,
                        market.names[i] + " x" + market.counts[i] + ": " + StringTools.formatMoney(0, market.values[i]), 0));
                state = ASK;
            }
        } else if (state == ASK) {
            if ((action = MessageBox.getConfirmBox().handleKey(key)).type == 0) {
                market.boughtReady = false;
                market.buy(market.listingIds[list.getSelected()]);
                state = BUYING;
            } else if (action.type == 1) {
                state = LIST;
            }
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
        if (state == ASK) {
            MessageBox.getConfirmBox().draw(g);
        } else if (state == LOADING || state == BUYING) {
            Draw2.drawOverlay(g);
        }
    }

    public final void paintRow(Graphics g, int index, int x, int y) {
        g.setColor(index == list.getSelected() && state != TABS ? 0xFFF607 : 0xFFFFFF);
        g.drawString(market.names[index] + " x" + market.counts[index] + "  " + market.sellers[index], x + 6, y + 4,
                Graphics.TOP | Graphics.LEFT);
        g.drawString(StringTools.formatMoney(0, market.values[index]), x + 274, y + 4, Graphics.TOP | Graphics.RIGHT);
    }
}
