/*
 * Shows the consignment offers held in the shared SessionState that FrameHooks.getController
 * returns, one tab of offers at a time, with a detail panel and a character preview for the
 * current entry. enter pauses the game scene, builds the tab sprite frames, selects the remembered
 * tab on the state and then waits in PHASE_LOADING. update polls the state's responseReady and
 * detailReady flags, and handleKey moves between the menu, detail, confirm and PHASE_CANCEL
 * phases. paint draws the layers each phase needs. prepareItem must run before an entry's preview
 * is drawn or updated, because it creates that preview on first use.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays consigned offer details, including the stored equipment preview and
 * controls for removing or navigating through individual entries.
 */
public final class ConsignDetailScene extends Activity {

    /**
     * Values of the inherited state field: the tabs have focus in PHASE_MENU, a single entry is
     * browsed in PHASE_DETAIL, the confirm box is open in PHASE_WARNING, and PHASE_LOADING and
     * PHASE_CANCEL wait for a reply.
     */
    private static final int PHASE_MENU = 102;
    private static final int PHASE_LOADING = 100;
    private static final int PHASE_DETAIL = 101;
    private static final int PHASE_WARNING = 104;
    private static final int PHASE_CANCEL = 106;

    private Image banner;
    private Image sprites;
    private FrameDrawer normalSheet;
    private FrameDrawer hoverSheet;
    private Frame[] normalFrames;
    private Frame[] hoverFrames;
    private ListView listView;
    private SessionState shopState;
    private ProgressBar leftArrow;
    private ProgressBar rightArrow;
    /**
     * The tab last chosen. enter does not reset it, so reopening the same instance selects that
     * tab again.
     */
    private byte selectedIndex;
    /**
     * Position in shopState.shop.entries. handleKey wraps it to stay within 0..count-1, and a tab
     * change resets it to 0.
     */
    private short itemIndex;

    @Override
    public final void enter() {
        (GameScene.getInstance()).setPaused(true);

        listView = new ListView();
        Draw2.setTitle(Strings.consignTitle);

        // The sprite sheet is loaded once per instance and shared by both FrameDrawers, while the
        // banner below is reloaded on every enter.
        if (sprites == null) {
            sprites = Resources.loadImage("xingx");
        }
        normalSheet = new FrameDrawer();
        hoverSheet = new FrameDrawer();
        normalSheet.image = hoverSheet.image = sprites;

        // Each row is one frame region of the sprite sheet, and the hover rows sit 12 pixels above
        // the matching normal rows (1 against 13, 25 against 37).
        short[][] numArray1 = new short[][]{{0, 13, 95, 12},
                                            {0, 37, 95, 12}};
        short[][] numArray2 = new short[][]{{0, 1, 95, 12},
                                            {0, 25, 95, 12}};
        normalSheet.frames =
                numArray1;
        hoverSheet.frames =
                numArray2;
        normalFrames = new Frame[2];
        hoverFrames = new Frame[2];
        // There is one normal and one hover frame per tab, which matches the tab count of 2 set
        // below.
        for (int index = 0; index < 2; ++index) {
            normalFrames[index] = new Frame(normalSheet, index);
            hoverFrames[index] = new Frame(hoverSheet, index);
        }

        Draw2.setTabCount(2);

        leftArrow = new ProgressBar();
        rightArrow = new ProgressBar();

        banner = Resources.loadImage("xxgm");
        // The tab is selected on the shared controller before the PHASE_LOADING wait, and the
        // controller's responseReady flag ends that wait.
        shopState = FrameHooks.getController();
        shopState.setSelected(selectedIndex);

        state = PHASE_LOADING;
    }

    @Override
    public final void handleKey(int key) {
        Result action;
        if (state == PHASE_MENU) {
            // A type-0 result with param 101 or 97 moves focus into the details, but only when the
            // current tab has at least one entry. Any other type-0 result counts as a tab change,
            // and type 1 closes the scene.
            if ((action = Draw2.handleTabKey(key)).type == 0) {
                if (action.param == 101
                        || action.param == 97) {
                    if (shopState.shop != null
                            && shopState.shop.count > 0) {
                        state = PHASE_DETAIL;
                        prepareItem();
                    }
                } else {
                    selectedIndex =
                            Draw2.getSelectedTab();
                    shopState.setSelected(selectedIndex);
                    // A new tab has its own entry list, so the index restarts at 0 and the scene
                    // reloads through PHASE_LOADING.
                    itemIndex = 0;

                    state = PHASE_LOADING;
                }
            } else if (action.type == 1) {
                close();
            }
        } else if (state == PHASE_DETAIL) {
            if (key == 3) {
                state = PHASE_MENU;
            } else if (key == 0) {
                (itemIndex)--;
                // Wraps backwards. With count 3 and itemIndex 0, the decrement gives -1, which
                // becomes 2.
                if ((itemIndex < 0)) {
                    itemIndex = (short) (shopState.shop.count - 1);
                }

                // With a single entry the index stays 0 and its preview is already prepared, so
                // nothing is rebuilt.
                if ((shopState.shop.count > 1)) {
                    prepareItem();
                }
            } else if (key == 2) {
                (itemIndex)++;
                // Wraps forwards. With count 3, stepping from 2 gives 3, which is past count - 1,
                // so the index resets to 0.
                if ((itemIndex > (shopState.shop.count - 1))) {
                    itemIndex = 0;
                }

                if ((shopState.shop.count > 1)) {
                    prepareItem();
                }
            } else if (key == 5 || key == 21) {
                // Builds the confirmation text in this order: the price formatted by
                // Result.formatWithInt, then "/m", the unit label, the item name, a colour reset
                // and a full stop.
                StringBuffer buffer = new StringBuffer();
                String priceFormat = Strings.priceFormat;
                short pricePerMinute = shopState.shop
                        .entries[(itemIndex)]
                        .price;
                buffer.append(
                        ((Result.formatWithInt(
                                priceFormat, pricePerMinute, 0)))).append("/m");
                buffer.append(
                        Strings.unitLabel)
                        .append((shopState.shop.entries[(itemIndex)]
                                .itemName))
                        .append(TextBlock.resetColor()).append(".");
                String message = buffer.toString();

                (MessageBox.getConfirmBox()).show(message);
                state = PHASE_WARNING;
            } else if (key == 22) {
                state = PHASE_MENU;
            }
        } else if (state == PHASE_WARNING) {
            if ((action = (MessageBox.getConfirmBox()).handleKey(key)).type == 0) {
                // The buy packet is given kind 96, then the selected entry's item id goes into its
                // body, and the scene then waits in PHASE_CANCEL for detailReady.
                Connection2 connection = shopState;
                short itemCode = shopState.shop
                        .entries[(itemIndex)].itemId;
                Connection2 sender =
                        connection;

                Packet packet;
                (packet = new Packet()).setKind(96);
                packet.write(itemCode);
                (sender).send(packet);

                // update returns to PHASE_DETAIL once detailReady is set.
                state = PHASE_CANCEL;
            } else if (action.type == 1) {
                state = PHASE_DETAIL;
            }
        }
    }

    @Override
    public final void update() {
        if (state == PHASE_LOADING) {
            // The flag is cleared before it is acted on, so each reply is handled only once.
            if (shopState.responseReady) {
                shopState.responseReady =
                        false;
                if (shopState.responseCode == 0) {
                    // prepareItem indexes entries[itemIndex], so it is skipped for an empty list,
                    // and paintDetails then shows the empty text instead.
                    if ((shopState.shop.count > 0)) {
                        prepareItem();
                    }
                    state = PHASE_MENU;
                } else {
                    state = PHASE_MENU;

                    // A failed load still enters the menu phase, so the tabs stay usable behind
                    // the error screen.
                    showScreen(
                            new ErrorScreen(
                            shopState.responseText, '\0'));
                }
            }
        } else if (state == PHASE_CANCEL) {
            if (shopState.detailReady) {
                shopState.detailReady =
                        false;
                state = PHASE_DETAIL;

                // The reply text is shown whatever the outcome, and this branch does not reload
                // the entry list.
                showScreen(new ErrorScreen(
                                shopState.detailText, '\0'));
            }
        } else if (state == PHASE_DETAIL
                && shopState.shop.entries[(itemIndex)]
                        .preview
                != null) {
            (shopState.shop.entries[(itemIndex)]
                    .preview).update();
        }
    }

    @Override
    public final void paint(Graphics region) {
        listView.paint(region);
        // The banner is centred horizontally, 16 pixels from the top. For example, a 240-pixel
        // screen and a 100-pixel banner give x = (240 - 100) / 2 = 70.
        Backdrop.drawRegionAnchored(region, banner,
                (((GameConfig2.screenWidth)
                                - (banner.getWidth())) / 2),
                16,
                0, 0, (banner.getWidth()),
                (banner.getHeight()), Graphics.TOP | Graphics.LEFT);
        // The boolean is true only while the menu has focus, and the last argument evaluates to 44
        // - 47 = -3.
        Draw2.drawTabs(region, normalFrames,
                hoverFrames,
                state == PHASE_MENU, 20, 44 - 47);
        Draw2.drawHeader(region);

        // The loading and waiting phases draw only the overlay, with no details.
        if (state == PHASE_LOADING || state == PHASE_CANCEL) {
            Draw2.drawOverlay(region);
        } else if (state == PHASE_DETAIL
                || state == PHASE_MENU) {
            paintDetails(region);
        } else if (state == PHASE_WARNING) {
            // The confirm box is drawn after the details so that it sits on top of them.
            paintDetails(region);
            (MessageBox.getConfirmBox()).draw(region);
        }
    }

    /**
     * Draws the current entry's price, quantity, name and preview when the shop has entries, and
     * otherwise the empty text. It reads entries[itemIndex], so itemIndex must lie inside the
     * list.
     */
    private void paintDetails(Graphics region) {
        if (shopState.shop != null
                && (shopState.shop.count) > 0) {
            Draw2.drawPanel(
                    region, 30, 68, 260, 130, 0, 204);
            Draw2.drawPanel(
                    region, 30, 68, 120, 130, 0, 0);
            // The price and quantity lines are both anchored at x 85, and each is followed by a
            // drawPanel strip at the same y.
            Backdrop.drawAnchoredString(region,
                    ((new StringBuffer(String.valueOf(
                                    Strings.priceLabel))).append(
                                            ((shopState.shop.entries[(itemIndex)]
                                                    .price)))).toString(),
                    85, 111, 33,
                    16773120);
            Draw2.drawPanel(
                    region, 32, 111, 116, 2);
            Backdrop.drawAnchoredString(
                    region,
                    ((new StringBuffer(String.valueOf(Strings.quantityLabel))).append(
                                            (shopState.shop.entries[(itemIndex)]
                                                    .stock)))
                            .toString(),
                    85, 154, 33, 16773120);
            Draw2.drawPanel(region,
                    32, 154, 116, 2);
            TextBlock lineText = TextBlock
                    .create(
                            ((new StringBuffer(
                                            String.valueOf(Strings
                                                    .nameLabel)))
                                            .append(shopState.shop.entries[(itemIndex)]
                                                        .itemName)
                                            .append(TextBlock.resetColor()))
                                    .toString(),
                            RandomUtil.font,
                            140);

            // Resets the clip to the full screen, so the name is drawn regardless of any clip the
            // earlier drawing left in place.
            region.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            // Subtracting half the text width centres the name on x 85, the same x the price and
            // quantity lines use.
            lineText.draw(region,
                    (85 - (lineText.getWidth()) / 2), 175, 22, 16773120);

            // Both animation frames are switched to non-looping before the preview is drawn, but
            // only while they are still unfinished.
            if (shopState.shop.entries[(itemIndex)].preview
                    != null) {
                if (!((shopState.shop.entries[(itemIndex)]
                        .frontFrame)).isFinished()) {
                    (shopState.shop.entries[(itemIndex)]
                            .frontFrame).setLooping(false);
                }
                if (!((shopState.shop.entries[(itemIndex)].backFrame))
                        .isFinished()) {
                    (shopState.shop.entries[(itemIndex)].backFrame)
                            .setLooping(false);
                }
                shopState.shop.entries[(itemIndex)]
                        .preview.draw(
                        region, 220, 160);
            }

            // The arrows appear only in PHASE_DETAIL, the phase in which keys 0 and 2 step between
            // entries.
            if (state == PHASE_DETAIL) {
                leftArrow.drawTop(region, 20,
                        130);
                rightArrow.drawBottom(region,
                        295, 130);
            }
        } else {
            Backdrop.drawAnchoredString(region,
                    Strings.emptyText, 120,
                    210, 33, 16773120);
        }
    }

    /**
     * On first use, builds the current entry's CharacterPreview from its front and back frames,
     * after stopping any unfinished frame from looping. The preview is stored on the entry, so
     * browsing back to that entry reuses it. The caller must make sure the shop has an entry at
     * itemIndex.
     */
    private void prepareItem() {
        if (shopState.shop.entries[(itemIndex)].preview == null) {
            if (!(shopState.shop.entries[(itemIndex)].frontFrame)
                    .isFinished()) {
                (shopState.shop.entries[(itemIndex)]
                        .frontFrame).setLooping(false);
            }
            if (!(shopState.shop.entries[(itemIndex)]
                    .backFrame)
                    .isFinished()) {
                (shopState.shop.entries[(itemIndex)]
                        .backFrame).setLooping(false);
            }
            shopState.shop.entries[(itemIndex)]
                    .preview =
                    new CharacterPreview(
                            shopState.shop.entries[(itemIndex)]
                                    .frontFrame,
                            shopState.shop.entries[(itemIndex)]
                                    .backFrame);
        }
        // This runs for an existing preview too, so returning to an entry always puts it back in
        // pose 1.
        shopState.shop.entries[(itemIndex)]
                .preview.setPose(
                (byte) 1);
    }
}
