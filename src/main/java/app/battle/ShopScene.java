package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The consignment's buy tab (left of the consigning tab, 98): the goods players have put on sale, one a row (name,
 * count, seller, value). Choosing a row asks whether to buy it; yes buys it from the server and
 * shows the server's text. The tab strip leads to the other tabs: right (99) back to the
 * consigning screen this one was opened from, left (98) the player's own goods on sale (in this
 * one's place).
 */
public final class ShopScene extends ConsignTab {
    /** The title of the consignment screens. */
    public static String title = Strings.consignTitle;
    private static final int ASK = 104;
    private static final int BUYING = 106;

    public final void enter() {
        open((byte) 0, false);
    }

    public final void update() {
        super.update();
        if (state == BUYING && market.boughtReady) {
            market.boughtReady = false;
            showScreen(new ErrorScreen(market.boughtText, '\0'));
            load(false);
        }
    }

    public final void handleKey(int key) {
        Result action;
        if (state == TABS) {
            handleTabs(key, 99, 98);
        } else if (state == LIST) {
            if ((action = list.handleKey(key)).type == 1) {
                state = TABS;
            } else if (action.type == 0) {
                int i = list.getSelected();
                MessageBox.getConfirmBox().show(Result.formatWithText(Strings.buyPrompt,
                        goodName(i) + ": " + StringTools.formatMoney(0, market.values[i]), 0));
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

    protected Activity otherTab() {
        return new StoreScene();
    }

    public final void paint(Graphics g) {
        paintList(g);
        if (state == ASK) {
            MessageBox.getConfirmBox().draw(g);
        } else if (state == LOADING || state == BUYING) {
            Draw2.drawOverlay(g);
        }
    }

    /** The row's text: the good's name and count and its seller. */
    protected String rowText(int index) {
        return goodName(index) + "  " + market.sellers[index];
    }
}
