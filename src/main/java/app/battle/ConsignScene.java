/*
 * Runs the consign flow over the player's slots. enter builds the shared consign sprite sheet,
 * passes SlotList's entries through this class as the filter, and wraps the result in a
 * MenuController that calls back into paintRow. handleKey goes from the tab bar (PHASE_SLOTS) into
 * the list, then a confirm box, a QuantityPicker and, for some equipment, an extra alert, before
 * sending through FrameHooks.getNetwork() and waiting in PHASE_RESULT. update polls that network
 * object's pending flag, removes the consigned amount from the local inventory on success and
 * shows the reply text. Leaving for another scene or closing calls reset first.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Lets the player choose inventory slots to consign and gathers pricing
 * and quantity details before displaying the consignment result.
 */
public final class ConsignScene extends Activity implements Acceptor, ItemFilter {

    private static final int PHASE_SLOTS = 102;
    private static final int PHASE_LIST = 101;
    private static final int PHASE_RESULT = 106;
    private static final int PHASE_PREVIEW = 105;
    private static final int PHASE_PRICE = 108;
    private static final int PHASE_WARNING = 104;
    private static final int PHASE_ALERT = 107;

    private MenuController menu;
    private Inventory inventory;
    private QuantityPicker quantityPicker;

    /**
     * Set from the selected item's getId() when the quantity is confirmed, then passed to the send
     * and to inventory.consume.
     */
    private short unitPrice;
    /**
     * The picker value cast to byte. Only values above 0 are ever sent.
     */
    private byte quantity;

    /**
     * Frame regions of the "consign" image. initData builds them, and they stay shared statically
     * until reset or clears sets the field to null.
     */
    public static FrameDrawer sharedData;

    static {
        // Runs once when the class is loaded: it registers the class with Static under 7 and then
        // calls resetStatics.
        Static.regClass(7);
        resetStatics();
    }

    @Override
    public final void update() {
        NetworkReply response;
        // Only the result phase reacts here. pending is cleared first so that one reply produces
        // one message.
        if (state == PHASE_RESULT
                && (response = FrameHooks.getNetwork()).pending) {
            response.pending = false;
            byte result = response.result;
            String messageText;
            StringBuffer buffer = new StringBuffer();
            // Result 0 means success. The message is the success text plus the decoded payload,
            // and the local inventory and the menu's row count are both updated.
            if (result == 0) {
                buffer.append(Strings.successMessage);
                buffer.append(StringTools.decode(response.payload));
                String message = buffer.toString();

                inventory.consume(unitPrice, quantity);
                menu.setCount(inventory.size());

                messageText = message;
            } else {
                buffer.append(response.errorText);
                messageText = buffer.toString();

                response.errorText = null;
            }

            showScreen(new ErrorScreen(messageText, '\0'));
            // Once the last item has been consigned, the list is empty, so focus returns to the
            // tabs and the menu is made inactive.
            if (inventory.size() > 0) {
                state = PHASE_LIST;
            } else {
                menu.setActive(false);
                state = PHASE_SLOTS;
            }
        }
    }

    @Override
    public final void enter() {
        // initData loads the sheet only while sharedData is null, so it is rebuilt after reset or
        // clears.
        initData();

        // accepts returns true for every entry, so every slot SlotList supplies reaches the filter
        // as accepted.
        inventory = SlotList.get().filter(this);
        menu = new MenuController(inventory);
        menu.setListener(this);
        // The menu starts inactive. The tabs keep focus until param 97 or 101 arrives with a
        // non-empty inventory.
        menu.setActive(false);
        state = PHASE_SLOTS;

        Draw2.setTitle(ShopScene.title);
        Draw2.setMode(1);
    }

    @Override
    public final void handleKey(int key) {
        Result action;
        if (state == PHASE_SLOTS) {
            if ((action = Draw2.handleTabKey(key)).type == 0) {
                if (action.param == 97
                        || action.param == 101) {
                    if (inventory.size() > 0) {
                        state = PHASE_LIST;
                        menu.setActive(true);
                    }
                } else if (action.param == 98) {
                    // Params 98 and 99 switch to ShopScene or StoreScene, and type 1 closes the
                    // scene. Each path calls reset first, so the next enter reloads the sheet.
                    reset();
                    showScreen(new ShopScene());
                } else if (action.param == 99) {
                    reset();
                    showScreen(new StoreScene());
                }
            } else if (action.type == 1) {
                reset();
                close();
            }
        } else if (state == PHASE_LIST) {
            if ((action = menu.onKey(key)).type == 1) {
                menu.setActive(false);
                state = PHASE_SLOTS;
            } else if (action.type == 0) {
                EffectSource selected =
                        inventory.get(menu.getSelected());
                String label = ItemIcon.describe(selected).toString();

                (MessageBox.getConfirmBox()).show(label);
                // returnState keeps PHASE_LIST so that cancelling the confirm box returns to the
                // list.
                returnState = state;
                state = PHASE_WARNING;
            }
        } else if (state == PHASE_WARNING) {
            if ((action = (MessageBox.getConfirmBox()).handleKey(
                    key)).type == 0) {
                EffectSource selected =
                        inventory.get(menu.getSelected());
                // Consumables can be consigned up to their count, other items only one at a time.
                // The byte cast keeps the low 8 bits, so a count of 200 would become -56.
                byte maxQuantity = selected.isConsumable()
                        ? (byte) selected.getCount() : (byte) 1;

                // StringTools.mode sets the picker's lower bound: 0 in mode 1 and 1 in mode 0.
                if (StringTools.mode == 1) {
                    quantityPicker =
                                    new QuantityPicker(
                            (byte) 0, maxQuantity, maxQuantity);
                } else if (StringTools.mode == 0) {
                    quantityPicker =
                                    new QuantityPicker(
                            (byte) 1, maxQuantity, maxQuantity);
                }

                state = PHASE_PRICE;
            } else if (action.type == 1) {
                state = returnState;
            }
        } else if (state == PHASE_PRICE) {
            if ((action = quantityPicker.onKey(
                    key)).type == 0) {
                unitPrice = inventory.get(menu.getSelected())
                        .getId();
                quantity =
                        (byte) quantityPicker.getValue();

                // Nothing is sent unless both the chosen quantity and the picker maximum are above
                // 0. Confirming 0, which mode 1 allows, leaves the scene in PHASE_PRICE.
                if (quantity > 0 && quantityPicker.getMax() > 0) {
                    // A piece of equipment whose amount is between 100 and 400 inclusive shows the
                    // serverHost text first, but only when that text is set. The early return
                    // holds the send until PHASE_ALERT is confirmed.
                    if (!inventory.get(menu.getSelected())
                            .isConsumable()
                            && GameConfig2.serverHost != null
                            && ItemIcon.amount(inventory.get(menu.getSelected())
                                    ) >= 100
                            && ItemIcon.amount(inventory.get(menu.getSelected())
                                    ) <= 400) {
                        MessageBox.getConfirmBox()
                                .show(GameConfig2.serverHost);
                        state = PHASE_ALERT;
                        return;
                    }

                    (FrameHooks.getNetwork())
                            .pending = false;
                    (FrameHooks.getNetwork()).send(
                            AttributePoints.getInstance().getPlayerId(),
                            AttributePoints.getInstance().getServerId(),
                            unitPrice, quantity,
                            StringTools.mode,
                            quantityPicker.getMax());
                    // pending was cleared just before the send, so update waits in this phase for
                    // the reply to this request.
                    state = PHASE_RESULT;
                }
            } else if (action.type == 1) {
                state = PHASE_LIST;
            }
        } else if (state == PHASE_ALERT) {
            if ((action = (MessageBox.getConfirmBox()).handleKey(
                    key)).type == 0) {
                // The item and quantity are re-read from the same selection and picker. Backing out
                // to PHASE_PRICE therefore keeps the chosen quantity.
                unitPrice =
                        inventory.get(menu.getSelected())
                                .getId();
                quantity =
                        (byte) quantityPicker.getValue();

                (FrameHooks.getNetwork()).pending =
                        false;
                (FrameHooks.getNetwork()).send(
                        AttributePoints.getInstance().getPlayerId(),
                        AttributePoints.getInstance().getServerId(),
                        unitPrice, quantity,
                        StringTools.mode, quantityPicker.getMax());
                state = PHASE_RESULT;
            } else if (action.type == 1) {
                state = PHASE_PRICE;
            }
        }
    }

    /**
     * Drops the picker and the static sprite sheet. It is called before switching to another scene
     * or closing.
     */
    private void reset() {
        quantityPicker = null;
        sharedData = null;
    }

    @Override
    public final void paint(Graphics region) {
        Draw2.drawFrame(region, state == PHASE_SLOTS);
        if (state == PHASE_SLOTS) {
            paintPanel(region);
        } else if (state == PHASE_LIST) {
            paintPanel(region);
        } else if (state == PHASE_WARNING
                || state == PHASE_ALERT) {
            // Both the first confirm and the equipment alert draw their box over the list panel.
            paintPanel(region);
            (MessageBox.getConfirmBox()).draw(region);
        } else if (state == PHASE_PREVIEW) {
            paintPanel(region);
            (MessageBox.getConfirmBox()).draw(region);
            (DialogManager.getInstance()).draw(region);
        } else if (state == PHASE_PRICE) {
            paintPanel(region);
            // The picker is drawn over the list panel so the selected item stays visible behind
            // it.
            quantityPicker.draw(region);
        } else if (state == PHASE_RESULT) {
            paintPanel(region);
            // The overlay covers the list while the reply is awaited.
            Draw2.drawOverlay(region);
        }
    }

    private void paintPanel(Graphics region) {
        Draw2.drawBackdrop(region);
        menu.draw(region);
    }

    @Override
    public final void paintRow(Graphics dest, int index, int x, int y) {
        ItemIcon.draw(dest, inventory.get(index), x, y, false);
    }

    /**
     * Builds the sheet only when none exists, with seventeen four-value regions of the consign
     * image. While sharedData is non-null, later calls return without reloading.
     */
    public static void initData() {
        if (sharedData == null) {
            sharedData = new FrameDrawer();
            sharedData.image = Resources.loadImage("consign");
            short[][] regions = new short[17][];
            regions[0] = new short[]{76, 1, 60, 9};
            regions[1] = new short[]{0, 1, 54, 9};
            regions[2] = new short[]{0, 27, 125, 12};
            regions[3] = new short[]{0, 40, 105, 12};
            regions[4] = new short[]{0, 53, 138, 11};
            regions[5] = new short[]{0, 14, 32, 11};
            regions[6] = new short[]{44, 14, 7, 11};
            regions[7] = new short[]{62, 14, 25, 11};
            regions[8] = new short[]{80, 78, 46, 10};
            regions[9] = new short[]{0, 65, 50, 12};
            regions[10] = new short[]{24, 77, 17, 11};
            regions[11] = new short[]{0, 77, 16, 11};
            regions[12] = new short[]{161, 65, 15, 12};
            regions[13] = new short[]{130, 65, 18, 12};
            regions[14] = new short[]{63, 65, 54, 12};
            regions[15] = new short[]{50, 77, 20, 11};
            regions[16] = new short[]{0, 89, 69, 11};
            sharedData.frames = regions;
        }
    }

    @Override
    public final boolean accepts(EffectSource entry) {
        return true;
    }

    /**
     * Called from the static block, and has no body.
     */
    public static void resetStatics() {}

    /**
     * Clears only the static sprite sheet, not the picker, and the next initData call reloads the
     * sheet.
     */
    public static void clears() {
        sharedData = null;
    }

}
