/*
 * Runs a state machine for consigning an item from a store: a tab row leads into an item list,
 * then a confirmation dialog for the chosen item, then an amount slider, then an optional extra
 * prompt, and finally a trade request. handleKey moves the inherited state field between the SEQ_
 * codes. update polls the shared TradeRequest while busy, and paint draws whatever overlay the
 * current state needs. The static frames style is shared by every instance; loadFrames fills it
 * lazily, and clearState and clears drop it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConsignScreen extends GameScreen implements ExitListener, KeyListener {

    /**
     * State codes stored in the inherited state field; handleKey, update and paint all branch on
     * them.
     */
    private static final byte SEQ_LIST = 102;

    private static final byte SEQ_NAV = 101;

    private static final byte SEQ_ACTIVATE = 104;

    private static final byte SEQ_VERIFY = 105;

    private static final byte SEQ_BUSY = 106;

    private static final byte SEQ_OVERRIDE = 107;

    private static final byte SEQ_ENTER = 108;

    /**
     * Opened in init with this screen passed in; its size decides whether the list can be entered,
     * and update refreshes it after a successful request.
     */
    private Store store;

    private ListControl list;

    /**
     * Created each time the item dialog is confirmed and read again by the override branch;
     * clearState sets it to null.
     */
    private AmountSlider meter;

    /**
     * Captured together with itemCount when a request starts, so update can apply the same item
     * and count to the store once the request succeeds.
     */
    private short itemId;

    private byte itemCount;

    public static Style frames;

    /**
     * Acts only in SEQ_BUSY, and only once the request's pending flag is set; clearing that flag
     * makes each result handled exactly once.
     */
    public final void update() {
        if (state == SEQ_BUSY) {
            TradeRequest req = GameContext.request();
            if (req.pending) {
                req.pending = false;
                byte result = req.status;
                StringBuffer msg = new StringBuffer();
                // Status 0 takes the completion branch, which appends the formatted player name,
                // applies the item and count to the store and resyncs the list count; any other
                // status shows the request's own message and then clears it.
                if (result == 0) {
                    msg.append(Strings.consignDone);
                    msg.append(StringTools.format(req.playerName));
                    store.select(itemId, itemCount);
                    list.setCount(store.size());
                } else {
                    msg.append(req.message);
                    req.message = null;
                }
                open(new ErrorScreen(msg.toString(), '\0'));
                // Both outcomes return to list navigation behind the message screen, or to the
                // tabs once the store is empty.
                if (store.size() > 0) {
                    state = SEQ_NAV;
                } else {
                    list.setActive(false);
                    state = SEQ_LIST;
                }
            }
        }
    }

    /**
     * The list starts inactive, so the first keys go to the tab row in SEQ_LIST; the drawing style
     * comes from PurchaseScreen.frames, not from this class's frames.
     */
    public final void init() {
        loadFrames();
        store = Storage.instance().openStore(this);
        list = new ConsignListControl(store);
        list.setListener(this);
        list.setActive(false);
        state = SEQ_LIST;
        Draw.setStyle(PurchaseScreen.frames);
        Draw.setMode(1);
    }

    public final void handleKey(int key) {
        Result r;
        if (state == SEQ_LIST) {
            r = Draw.readKey(key);
            if (r.kind == 0) {
                // Codes 97 and 101 enter the list only when the store has items. Codes 98 and 99
                // drop the statics and switch to the purchase or sell screen.
                if ((r.code == 97) || (r.code == 101)) {
                    if (store.size() > 0) {
                        state = SEQ_NAV;
                        list.setActive(true);
                    }
                } else if (r.code == 98) {
                    clearState();
                    navigator.go(new PurchaseScreen());
                } else if (r.code == 99) {
                    clearState();
                    navigator.go(new SellScreen());
                }
            } else if (r.kind == 1) {
                clearState();
                close();
            }
        } else if (state == SEQ_NAV) {
            r = list.onKey(key);
            if (r.kind == 1) {
                list.setActive(false);
                state = SEQ_LIST;
            } else if (r.kind == 0) {
                // returnState records SEQ_NAV so that a back answer in the dialog returns to the
                // list.
                Item item = store.itemAt(list.selectedIndex());
                Dialogs.get().showMessage(item.name().toString(), (byte) 1);
                returnState = state;
                state = SEQ_ACTIVATE;
            }
        } else if (state == SEQ_ACTIVATE) {
            r = Dialogs.get().pollResult(key);
            if (r.kind == 0) {
                Item item = store.itemAt(list.selectedIndex());
                // A non-stackable item is capped at 1. Example: a stackable item with maxCount 5
                // in mode 0 builds AmountSlider(1, 5, 5), and in mode 1 AmountSlider(0, 5, 5).
                byte max = 1;
                if (item.isStackable()) {
                    max = item.maxCount();
                }
                if (StringTools.mode == 1) {
                    meter = new AmountSlider((byte) 0, max, max);
                } else if (StringTools.mode == 0) {
                    meter = new AmountSlider((byte) 1, max, max);
                }
                state = SEQ_ENTER;
            } else if (r.kind == 1) {
                state = returnState;
            }
        } else if (state == SEQ_ENTER) {
            r = meter.handleKey(key);
            if (r.kind == 0) {
                itemId = store.itemAt(list.selectedIndex()).id();
                // The request is sent only when both the slider value and meter.count() are
                // positive; otherwise the screen stays in SEQ_ENTER.
                itemCount = (byte) meter.value();
                if ((itemCount > 0) && (meter.count() > 0)) {
                    // A rare item priced 100 to 400 inclusive, when Layout.prompt exists, goes
                    // through SEQ_OVERRIDE first: a price of 250 prompts, while 401 sends at once.
                    if (store.itemAt(list.selectedIndex()).isRare()) {
                        if (Layout.prompt != null) {
                            if ((store.itemAt(list.selectedIndex()).price() >= 100) && (store.itemAt(list.selectedIndex()).price() <= 400)) {
                                Dialogs.get().showText(Layout.prompt);
                                state = SEQ_OVERRIDE;
                                return;
                            }
                        }
                    }
                    // The pending flag is reset before start, so update cannot act on an earlier
                    // result.
                    GameContext.request().pending = false;
                    GameContext.request().start(GameScreen.account.getUserId(), GameScreen.account.getKey(), itemId, itemCount, StringTools.mode, meter
                            .count());
                    state = SEQ_BUSY;
                }
            } else if (r.kind == 1) {
                state = SEQ_NAV;
            }
        } else if (state == SEQ_OVERRIDE) {
            r = Dialogs.get().pollResult(key);
            if (r.kind == 0) {
                // Confirming the prompt sends the same request as SEQ_ENTER; a back answer returns
                // to the slider, which keeps its value.
                itemId = store.itemAt(list.selectedIndex()).id();
                itemCount = (byte) meter.value();
                GameContext.request().pending = false;
                GameContext.request().start(GameScreen.account.getUserId(), GameScreen.account.getKey(), itemId, itemCount, StringTools.mode, meter
                        .count());
                state = SEQ_BUSY;
            } else if (r.kind == 1) {
                state = SEQ_ENTER;
            }
        }

    }

    /**
     * Nulling frames makes the next loadFrames rebuild the style.
     */
    private void clearState() {
        meter = null;
        frames = null;
    }

    public final void paint(Graphics g) {
        // The backdrop is told whether the tab row is showing; every state draws the list first,
        // then its own overlay on top.
        Draw.drawBackdrop(g, state == SEQ_LIST);
        if (state == SEQ_LIST) {
            drawHud(g);
        } else if (state == SEQ_NAV) {
            drawHud(g);
        } else if ((state == SEQ_ACTIVATE) || (state == SEQ_OVERRIDE)) {
            drawHud(g);
            Dialogs.get().draw(g);
        } else if (state == SEQ_VERIFY) {
            drawHud(g);
            Dialogs.get().draw(g);
            Popup2.get().draw(g);
        } else if (state == SEQ_ENTER) {
            drawHud(g);
            meter.draw(g);
        } else if (state == SEQ_BUSY) {
            drawHud(g);
            Draw.drawWaiting(g);
        }
    }

    private void drawHud(Graphics g) {
        Draw.drawBackground(g);
        list.draw(g);
    }

    /**
     * Called with a list index; draws the icon of the store item at that index.
     */
    public final void drawTile(Graphics g, int index, int x, int y) {
        Item it = store.itemAt(index);
        ItemIcons.draw(g, it, x, y, false);
    }

    public final boolean canSelect(Item item) {
        return true;
    }

    /**
     * Builds the style only once per null; the seventeen rects all refer to regions of the consign
     * image.
     */
    public static void loadFrames() {
        if (frames == null) {
            frames = new Style();
            frames.image = Assets.load("consign");
            short[][] rects = new short[][] { { 76, 1, 60, 9 }, { 0, 1, 54, 9 }, { 0, 27, 125, 12 }, { 0, 40, 105, 12 }, { 0, 53, 138, 11 },
                    { 0, 14, 32, 11 }, { 44, 14, 7, 11 }, { 62, 14, 25, 11 }, { 80, 78, 46, 10 }, { 0, 65, 50, 12 }, { 24, 77, 17, 11 },
                    { 0, 77, 16, 11 }, { 161, 65, 15, 12 }, { 130, 65, 18, 12 }, { 63, 65, 54, 12 }, { 50, 77, 20, 11 }, { 0, 89, 69, 11 } };
            frames.rects = rects;
        }
    }

    public static void clears() {
        frames = null;
    }

    public static void resetStatics() {
    }

    static {
        // Registers this class under id 7 when the class loads.
        Static.regClass(7);
        resetStatics();
    }
}
