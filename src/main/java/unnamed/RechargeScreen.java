/*
 * Runs a recharge screen as a state machine: a top menu, a text page whose list may need an
 * acknowledgement first, a chapter page that sends a code through SaveData.sendSms, a card form
 * that submits a serial and code, an option picker that sends the chosen option, a help page and
 * an amount picker that sends a numeric message over GameContext's connection. The inherited state
 * field picks the branch in enterState, onKeyPressed and paint. setState changes the state and
 * runs enterState's setup, while several key branches assign state directly and skip that setup.
 * onUpdate polls GameContext flags each tick to end the startup wait (state 106), show a message
 * dialog and resolve a sent amount (state 100). Flags such as dialogOpen, confirmPending,
 * optionsOpen and pendingAction send keys to whichever dialog is on top and tell paint which
 * dialog to draw over the page.
 */
package unnamed;

import com.evrabex.GameCanvas;
import com.evrabex.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Form;

public final class RechargeScreen extends GameScreen implements CommandListener {

    /**
     * menuCodes holds the entry codes 0 to 5 from initStatics; state 0 copies a subset into
     * visibleMenu, and the code under the cursor becomes menuChoice.
     */
    private static byte[] menuCodes;
    /**
     * Three multipliers used by state 0's paint to cut a label strip out of rechargeImage: 12 for
     * x offsets and widths, 11 for y offsets and clip height, and 65 as an extra upward shift.
     */
    private static short[] iconSizes;
    /**
     * Indexed by menu code; each row gives the strip's column and row in units of iconSizes, then
     * its width in columns.
     */
    private static byte[][] iconFrames;
    private static String subtitle;

    static {
        // Registration and table setup run once, when the class loads. After clears() the tables
        // stay null until initStatics is called again, and state 0's setup and paint both read
        // them.
        Static.regClass(14);
        initStatics();
    }

    private SaveData playerData;
    private Gauge itemList;
    private Gauge titleText;
    private Gauge accountText;
    private Gauge detailText;
    private Gauge balanceText;
    private Gauge helpText;
    private Gauge menuText;
    private Gauge hintText;
    private Image rechargeImage;

    /**
     * selection[0] is the chapter index browsed in state 2 and selection[1] the unit index chosen
     * in state 5; both wrap around at the ends of their lists.
     */
    private byte[] selection = new byte[2];
    /**
     * 0 is the unit selector, 1 the serial field and 2 the code field in state 5; keys 3 and 1
     * step it within 0 to 2 without wrapping.
     */
    private byte focusedField;
    private String cardSerial = "";
    private String cardCode = "";

    /**
     * blinkTick counts state 5 paints; caretVisible flips on every third one while a text field
     * has focus.
     */
    private byte blinkTick;
    private boolean caretVisible;

    /**
     * Set while a confirmation dialog in state 2 or 5 is on top and receives every key.
     */
    private boolean confirmPending;
    private boolean dialogOpen;
    /**
     * Paging for states 4 and 6: scrollOffset is kept at (currentPage - 1) * rowsPerPage, and
     * currentPage runs from 1 to maxPage + 1.
     */
    private byte rowsPerPage;
    private byte scrollOffset;
    private byte maxPage;
    private byte currentPage;
    /**
     * Chooses the text shown in state 1 and the acknowledgement flag that guards it: 0 uses
     * getTitle and flag A, 1 uses getPrefix and flag B.
     */
    private byte listMode;
    private int panelHeight;
    /**
     * Menu codes shown in state 0; menuCursor indexes into this array, not into menuCodes.
     */
    private byte[] visibleMenu;
    private byte menuCursor;

    private TextField serialField;
    private TextField codeField;

    /**
     * Written by paint in state 0, not by the key handler, so it holds the code under the cursor
     * as of the last paint and keeps that value while other states read it.
     */
    private int menuChoice;
    /**
     * selectedIndex picks one option of selectedCard in states 8 and 9, bounded by optionCount.
     */
    private int selectedIndex;
    private int optionCount;

    private ChapterInfo selectedCard;
    private String selectedLabel;
    /**
     * While false, the next paintCard pushes the card text into ItemView; buildOptionLabel clears
     * it on every option change.
     */
    private boolean descLoaded;

    private Dialogs optionsBox;
    private Dialogs resultPopup;
    /**
     * resultShown makes state 9 set the popup text only once per visit; resultDrawn makes the send
     * in state 9's paint run only on the first paint.
     */
    private boolean resultShown;
    private boolean optionsOpen;
    private boolean resultDrawn;

    private Dialogs inputBox;
    /**
     * Marks that the open message dialog follows a card submission, so dismissing it resets the
     * form through setState(5).
     */
    private boolean pendingSubmit = false;
    private Dialogs tipBox;
    /**
     * awaitingResponse means tipBox is on top in state 1; requestSent means the send has run and
     * resultBox is on top.
     */
    private boolean awaitingResponse;
    private boolean requestSent;
    private Dialogs resultBox;
    /**
     * Draws the overlay in state 5 from submission until onUpdate handles the a flag and opens a
     * dialog.
     */
    private boolean showOverlay = false;

    private AmountPicker amountPicker;
    private Scene loadingView;
    private boolean closing = false;
    /**
     * Selects the dialog over the amount view: 20 comes from a failed validation or from onUpdate
     * with c equal to 1, 10 from onUpdate with c equal to 0, and 30 is the confirmation before the
     * amount is sent; 0 lets keys edit the amount.
     */
    private byte pendingAction = 0;

    /**
     * While closing is set, the next enterState forces state 7 whatever state was requested, and
     * onUpdate skips its return to state 0.
     */
    public final void setClosing(boolean closing) {
        this.closing = closing;
    }

    /**
     * Builds both state 1 dialogs up front and loads the save data, then sends message 4608 and
     * waits in state 106, where paint only draws an overlay. onUpdate leaves state 106 once
     * GameContext.get().h turns true; h is cleared here before sending, so a value left over from
     * earlier cannot end the wait at once.
     */
    public RechargeScreen() {
        this.tipBox = Dialogs.create();
        this.resultBox = Dialogs.create();
        Controller.getInstance().setActive(true);
        this.playerData = SaveData.getInstance();
        if (rechargeImage == null) {
            rechargeImage = Assets.loadImage("recharge");
        }
        SaveData.getInstance().load();
        byte version = SaveData.getInstance().getVersion();
        GameContext.get().h = false;
        Connection2 connection1 = GameContext.get();
        byte b = version;
        Connection2 connection2 = connection1;
        // Message 4608 carries a single payload byte, the save version read just above.
        Message3 message1;
        (message1 = new Message3()).setMsgId(4608);
        byte[] bytes;
        (bytes = new byte[1])[0] = b;
        message1.setPayload(bytes);
        connection2.send(message1);
        this.state = 106;
    }

    /**
     * Returns Strings.hl formatted with from and flags, followed by "." or, when extra is
     * positive, by Strings.hm formatted with extra. Callers pass a chapter's flags[0], xs[0] and
     * ys[0], so a ys[0] of 0 ends the text with the plain ".".
     */
    private static String formatRange(int from, int flags, int extra) {
        String rangeText;
        String s = Result.format(rangeText = Strings.hl, new int[]{from, flags});
        String format = ".";
        if (extra > 0) {
            String leftSeqText;
            format = Result.format(leftSeqText = Strings.hm, extra, 0);
        }
        return new StringBuffer(String.valueOf(s)).append(format).toString();
    }

    /**
     * Rebuilds the three state 2 text gauges for the chapter at selection[0], each wrapped to
     * Layout.width - 60, and resets the header. The key handler calls it after every key in state
     * 2, so the texts always follow the current chapter.
     */
    private void refreshCardDetail() {
        ChapterInfo chapter =
                this.playerData.getChapter((int) this.selection[0]);
        this.accountText = Gauge.create(new StringBuffer(
                String.valueOf(chapter.getTitle())).append(")").toString(),
                Metrics.font, Layout.width - 60);
        this.detailText = Gauge.create(
                formatRange(chapter.getFlags()[0], chapter.getXs()[0], chapter
                        .getYs()[0]), Metrics.font, Layout.width - 60);
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(Gauge.create(15793920,
                Strings.hn));
        buffer.append(':');
        buffer.append(chapter.getText());
        this.balanceText = Gauge.create(buffer.toString(), Metrics.font,
                Layout.width - 60);
        String s;
        Draw.setHeader(s = Result.format(Strings.ho, new String[]{
                Layout.selectLabel, Layout.leftLabel, Layout.rightLabel}));
    }

    /**
     * Returns the text for hintText and, as side effects, resets selectedLabel and descLoaded and,
     * when a card is selected, rewrites optionsBox's text; optionsBox must therefore exist before
     * the call, which state 8's setup ensures. Without a card all three numbers stay 0, giving
     * Strings.hr formatted with 0 and 0 followed by "." and a label of "0" plus Strings.hp.
     * Example: a ys[index] of 5 appends Strings.hs formatted with 5 instead of ".".
     */
    private String buildOptionLabel(int index) {
        byte progress = 0;
        short seq = 0;
        short percent = 0;
        this.selectedLabel = new StringBuffer(String.valueOf(0)).append(
                Strings.hp).toString();
        // Clearing descLoaded makes the next paintCard show the card text again.
        this.descLoaded = false;
        if (this.selectedCard != null) {
            progress = this.selectedCard.getFlags()[index];
            seq = this.selectedCard.getXs()[index];
            percent = this.selectedCard.getYs()[index];
            this.selectedLabel = new StringBuffer(String
                    .valueOf(this.selectedCard.getFlags()[index])).append(
                    Strings.hp).toString();
            this.optionsBox.setText(Result.format(Strings.hq, progress, 0));
        }
        String s;
        String format = Result.format(s = Strings.hr, new int[]{progress, seq});
        String leftSeqText = ".";
        if (percent > 0) {
            String hs;
            leftSeqText = Result.format(hs = Strings.hs, percent, 0);
        }
        return new StringBuffer(String.valueOf(format)).append(leftSeqText).toString();
    }

    /**
     * Puts the typed serial and code into a new closable dialog; confirmPending then sends every
     * state 5 key to inputBox until it returns code 0 to submit or 1 to cancel.
     */
    private void showCardConfirm() {
        String hu;
        String s = Result.format(hu = Strings.hu, new String[]{this.cardSerial,
                this.cardCode});
        this.inputBox = new Dialogs();
        this.inputBox.setClosable(true);
        this.inputBox.setText(s);
        this.confirmPending = true;
    }

    /**
     * Sets the state 2 confirmation text from the current chapter's name, first flag value and
     * footer; state 2's paint and key handling use Dialogs.create() while confirmPending is set.
     */
    private void showItemConfirm() {
        ChapterInfo chapter =
                this.playerData.getChapter((int) this.selection[0]);
        String hv;
        Dialogs.create().setText(Result.format(hv = Strings.hv, new String[]{
                chapter.getName(), String.valueOf(chapter.getFlags()[0]),
                chapter.getFooter()}));
        this.confirmPending = true;
    }

    /**
     * Builds state 7: a background scene with one animation, an amount picker limited to 0 to
     * 1,000,000 and an ItemView text block below five info rows. Example: lineHeight 16 on a
     * 240x320 screen starts the block at y 155, 178 wide and 115 tall.
     */
    private void enterAmountView() {
        this.loadingView = new Scene();
        this.loadingView.add(
                new Animation(Assets.getFrames(), 38), null);
        this.amountPicker = new AmountPicker();
        this.amountPicker.setRange(0, 1000000);
        String hx = Strings.hx;
        ItemView.getInstance().show(hx, 32, Metrics.lineHeight * 5 + 75,
                Layout.width - 62, Layout.height
                        - (Metrics.lineHeight * 5 + 75) - 50);
        String x;
        String s;
        Draw.setHeader(s = Result.format(x = Strings.x, new String[]{
                Layout.leftLabel, Layout.okLabel, Layout.editLabel,
                Layout.rightLabel}));
    }

    /**
     * Called every tick; each check clears its GameContext flag before acting, so each raise is
     * handled once.
     */
    public final void onUpdate() {
        // Returns to the main menu with full setup, which also ends the startup wait, unless the
        // screen is closing.
        if (GameContext.get().h) {
            GameContext.get().h = false;
            if (!this.closing) {
                this.state = 0;
                this.enterState();
            }
        }
        // Shows GameContext.get().b in the shared dialog; clearing showOverlay also ends the state
        // 5 submission overlay.
        if (GameContext.get().a) {
            GameContext.get().a = false;
            Dialogs.getInstance().show(GameContext.get().b);
            this.dialogOpen = true;
            this.showOverlay = false;
        }
        // Acts only in state 100, entered after sending an amount: c equal to 0 opens a summary
        // dialog with pendingAction 10, and c equal to 1 shows f with pendingAction 20. Any other
        // c leaves the screen in state 100 with Screens closed. The state is assigned directly, so
        // the amount view built earlier by enterAmountView is reused.
        if (this.state == 100 && GameContext.get().g) {
            GameContext.get().g = false;
            Screens.getInstance().close();
            if (GameContext.get().c == 0) {
                String hy;
                String s = Result.format(hy = Strings.hy, new String[]{
                        String.valueOf(GameContext.get().d),
                        Gauge.getCoinName(),
                        String.valueOf(GameContext.get().e),
                        Gauge.getCoinUnit()});
                Dialogs.create().setText(s);
                this.pendingAction = 10;
                this.state = 7;
                return;
            }
            if (GameContext.get().c == 1) {
                Dialogs.getInstance().show(GameContext.get().f);
                this.pendingAction = 20;
                this.state = 7;
            }
        }
    }

    /**
     * Per-state setup, run by setState and by onUpdate; it builds the gauges, menus, paging values
     * and headers that paint and onKeyPressed read.
     */
    public final void enterState() {
        if (this.closing) {
            this.state = 7;
        }
        switch (this.state) {
            case 0: {
                // Example: lineHeight 16 gives a panel 214 pixels tall.
                this.panelHeight = 144 + 4 * Metrics.lineHeight + 6;
                // Builds visibleMenu from code 0, then code 2 when there are units, then code 5
                // when category is 1; i counts the filled slots so that only those are copied.
                // Example: no units and category 1 give {0, 5}. The codes[1] write happens right
                // after i becomes 2, so it fills the slot i has just passed.
                int i = 0;
                byte[] codes;
                byte[] codes1 = codes = new byte[menuCodes.length - 1];
                i++;
                codes1[0] = menuCodes[0];
                this.menuText = Gauge.create(new StringBuffer("    ").append(
                                this.playerData.getEndText()).toString(), Metrics.font,
                        190);
                if (this.playerData.unitCount() > 0) {
                    i++;
                    codes[1] = menuCodes[2];
                }
                if (SaveData.getInstance().category == 1) {
                    codes[i++] = menuCodes[5];
                }
                this.visibleMenu = new byte[i];
                System.arraycopy(codes, 0, this.visibleMenu, 0, i);
                break;
            }
            case 4: {
                // itemList comes from state 1, the only state that opens this one. Example: height
                // 320 and lineHeight 16 give 207 / 16 = 12 rows; a 30-line list gives maxPage 29 /
                // 12 = 2, so pages 1 to 3. Subtracting 1 from the line count stops a list that
                // exactly fills its pages from getting an empty extra page: 24 lines give maxPage
                // 1.
                this.rowsPerPage = (byte) ((Layout.height - 56 - 57) / Metrics.lineHeight);
                this.scrollOffset = 0;
                this.maxPage = (byte) ((this.itemList.getLineCount() - 1) / this.rowsPerPage);
                this.currentPage = 1;
                String hw;
                String s;
                Draw.setHeader(s = Result.format(hw = Strings.hw,
                        new String[]{Layout.leftLabel, Layout.selectLabel,
                                Layout.rightLabel}));
                break;
            }
            // Rebuilds the chapter texts for selection[0], which keeps its value from any earlier
            // visit.
            case 2:
                this.refreshCardDetail();
                break;
            // Each visit starts with the unit selector focused and both texts empty; the unit
            // chosen in selection[1] is kept.
            case 5: {
                this.focusedField = 0;
                this.cardSerial = "";
                this.cardCode = "";
                String ht;
                String s;
                Draw.setHeader(s = Result.format(ht = Strings.ht, new String[]{
                        Layout.cancelLabel, Layout.editLabel, Layout.leftLabel,
                        Layout.rightLabel}));
                break;
            }
            // itemList is replaced only when the save version is positive and the mode yields a
            // text; otherwise the gauge from an earlier visit stays in use.
            case 1: {
                String s = null;
                if (this.listMode == 0) {
                    s = this.playerData.getTitle();
                } else if (this.listMode == 1) {
                    s = this.playerData.getPrefix();
                }
                if (this.playerData.getVersion() > 0 && s != null) {
                    this.itemList = Gauge.create(s, Metrics.font, Layout.width
                            - 60);
                }
                this.titleText = Gauge.create(
                        subtitle, Metrics.font, Layout.width - 80);
                String s2;
                Draw.setHeader(s2 = Result.format(Strings.hk, new String[]{
                        Layout.helpLabel, Layout.leftLabel, Layout.rightLabel}));
                break;
            }
            case 7: {
                this.enterAmountView();
                break;
            }
            // Example: height 320 and lineHeight 16 give (320 - 107) / 16 = 13 rows; 40 help lines
            // give maxPage 40 / 13 = 3, so pages 1 to 4.
            case 6: {
                this.helpText = Gauge.create(new StringBuffer("/m/m    ").append(
                                this.playerData.getHelpText()).toString(), Metrics.font,
                        Layout.width - 60);
                this.rowsPerPage = (byte) ((Layout.height - 76 - 31) / Metrics.lineHeight);
                this.scrollOffset = 0;
                this.maxPage = (byte) (this.helpText.getLineCount() / this.rowsPerPage);
                this.currentPage = 1;
                String s;
                Draw.setHeader(s = Result.format(Strings.gx, new String[]{
                        Layout.selectLabel, Layout.rightLabel}));
                break;
            }
            // Option picker setup: starts at option 0 of chapter 0. A card with no options opens
            // an ErrorScreen and falls back to state 0 without running state 0's setup.
            case 8: {
                String header;
                String s;
                Draw.setHeader(s = Result.format(header = Strings.ho, new String[]{
                        Layout.selectLabel, Layout.leftLabel, Layout.rightLabel}));
                this.selectedIndex = 0;
                this.selectedCard = this.playerData.getChapter(0);
                if (this.selectedCard != null) {
                    this.optionCount = this.selectedCard.getCount();
                    if (this.optionCount == 0) {
                        this.show(new ErrorScreen(Strings.ww, '\0'));
                        this.state = 0;
                        break;
                    }
                }
                if (this.optionsBox == null) {
                    this.optionsBox = Dialogs.create();
                }
                this.hintText = Gauge.create(this.buildOptionLabel(this.selectedIndex),
                        Metrics.font, Layout.width - 60);
                this.optionsOpen = false;
                break;
            }
            // Creates the result popup once and re-arms the one-time send and the one-time text
            // choice that paint performs in state 9.
            case 9: {
                if (this.resultPopup == null) {
                    this.resultPopup = Dialogs.create();
                }
                this.resultShown = false;
                this.resultDrawn = false;
                break;
            }
        }
    }

    /**
     * Use this instead of a bare state assignment whenever the target state's gauges or fields
     * must be rebuilt.
     */
    private void setState(byte state) {
        this.state = state;
        this.enterState();
    }

    /**
     * Each state reads the key numbers its own way, and an open dialog or confirmation takes keys
     * before page navigation does.
     */
    public final void onKeyPressed(int key) {
        switch (this.state) {
            // Keys 3 and 1 move menuCursor back and forward with wrap-around; keys 21 and 5 act on
            // menuChoice, which paint set from the cursor. Example: with visibleMenu {0, 2, 5} and
            // the cursor at 0, key 3 moves the cursor to 2.
            case 0: {
                int key1 = key;
                RechargeScreen screen = this;
                if (key1 == 3) {
                    if (screen.menuCursor > 0) {
                        screen.menuCursor--;
                    } else {
                        screen.menuCursor = (byte) (screen.visibleMenu.length - 1);
                    }
                } else if (key1 == 22) {
                    SaveData.clearInstance();
                    screen.close();
                } else if (key1 == 21 || key1 == 5) {
                    RechargeScreen self = screen;
                    // Code 0 opens the help page, codes 1 and 5 open the list in mode 1, code 2
                    // opens it in mode 0, code 3 opens the amount view and code 4 does nothing.
                    switch (screen.menuChoice) {
                        case 0:
                            self.setState((byte) 6);
                            break;
                        case 1:
                            self.listMode = (byte) 1;
                            self.setState((byte) 1);
                            break;
                        case 2:
                            self.listMode = 0;
                            self.setState((byte) 1);
                            break;
                        case 3:
                            self.setState((byte) 7);
                            break;
                        case 4:
                            break;
                        case 5:
                            self.listMode = (byte) 1;
                            self.setState((byte) 1);
                            return;
                    }
                } else if (key1 == 1) {
                    if (screen.menuCursor < screen.visibleMenu.length - 1) {
                        screen.menuCursor++;
                    } else {
                        screen.menuCursor = 0;
                    }
                }
                break;
            }
            // Key 5 always opens the paged reader in state 4. Key 21 first checks the mode's
            // acknowledgement flag, which state 4 sets, and sends the user to the reader while
            // that flag is still 0.
            case 1: {
                int key1 = key;
                RechargeScreen screen = this;
                if (key1 == 5) {
                    screen.setState((byte) 4);
                    break;
                }
                if (key1 == 21) {
                    if (screen.listMode == 0) {
                        if (screen.playerData.getFlagA() == 0) {
                            screen.setState((byte) 4);
                            break;
                        }
                    } else if (screen.listMode == 1) {
                        if (screen.playerData.getFlagB() == 0) {
                            screen.setState((byte) 4);
                            break;
                        }
                    }
                    // Once the flag is set, key 21 continues according to the menu choice that
                    // opened this page: 1 goes to the chapter page, 2 to the card form and 5 to
                    // the two-step send below.
                    if (screen.menuChoice == 1) {
                        screen.setState((byte) 2);
                        break;
                    }
                    if (screen.menuChoice == 2) {
                        screen.setState((byte) 5);
                        break;
                    }
                    // Only key 21 reaches tipBox here. The first press opens it, and the next
                    // press goes to tipBox.handleKey: code 1 cancels, and code 0 sends SaveData's
                    // address, a space and the Currency balance to SaveData's number.
                    if (screen.menuChoice == 5) {
                        if (!screen.requestSent) {
                            if (!screen.awaitingResponse) {
                                screen.awaitingResponse = true;
                                screen.tipBox.setText(Result.format(Strings.hq,
                                        "", 0));
                                break;
                            }
                            Result result;
                            if ((result = screen.tipBox.handleKey(key1)).code == 1) {
                                screen.awaitingResponse = false;
                                break;
                            }
                            if (result.code != 0) {
                                break;
                            }
                            screen.awaitingResponse = false;
                            StringBuffer buffer;
                            (buffer = new StringBuffer()).append(SaveData
                                    .getInstance().address).append(" ");
                            buffer.append(Currency.getInstance().getBalance());
                            SaveData.sendSms(SaveData.getInstance().number,
                                    buffer.toString());
                            screen.requestSent = true;
                            // A status below 0 leaves resultBox's earlier text, 1 sets the success
                            // text and any other value the failure text; resultBox then stays on
                            // top.
                            if (SaveData.smsStatus < 0) {
                                break;
                            }
                            if (SaveData.smsStatus != 1) {
                                screen.resultBox
                                        .setText("Yêu cầu nạp thẻ gửi thất bại! Hãy thử lại!");
                                break;
                            }
                            screen.resultBox
                                    .setText("Yêu cầu nạp thẻ gửi thành công!");
                            break;
                        }
                        // Second phase: with requestSent set, key 21 goes to resultBox, and a
                        // result code of 0 or 1 closes it.
                        Result result;
                        int code;
                        if (!screen.requestSent || screen.resultBox == null
                                || ((code = (result = screen.resultBox
                                .handleKey(key1)).code) != 1 && code != 0)) {
                            break;
                        }
                        screen.requestSent = false;
                        break;
                    }
                } else if (key1 == 22) {
                    if (screen.listMode == 1) {
                        if (screen.playerData.getFlagB() == 0) {
                            screen.setState((byte) 4);
                            break;
                        }
                        if (screen.menuChoice == 5) {
                            if (screen.awaitingResponse) {
                                screen.awaitingResponse = false;
                                break;
                            }
                            if (screen.requestSent) {
                                screen.requestSent = false;
                                break;
                            }
                        }
                    }
                    this.state = 0;
                    break;
                }
                break;
            }
            // Chapter page: an open message dialog takes keys first, then an open confirmation,
            // then navigation.
            case 2: {
                int key1 = key;
                RechargeScreen screen = this;
                if (screen.dialogOpen) {
                    Result result;
                    if ((result = Dialogs.getInstance().handleKey(key1)).code == 1) {
                        screen.refreshCardDetail();
                        screen.dialogOpen = false;
                        break;
                    }
                } else {
                    if (screen.confirmPending) {
                        Result result;
                        // Code 0 sends the chapter's first value, the separator character and
                        // Codes.codeValue in base 32 to the chapter's first key. Example: a
                        // codeValue of 100 is written as "34", since 100 = 3 * 32 + 4.
                        if ((result = Dialogs.create().handleKey(key1)).code == 0) {
                            ChapterInfo chapter;
                            String s = (chapter = screen.playerData
                                    .getChapter((int) screen.selection[0]))
                                    .getValues()[0];
                            char charAt = Codes.codeSeparator.charAt(0);
                            StringBuffer buffer;
                            (buffer = new StringBuffer()).append(s);
                            buffer.append(charAt);
                            buffer.append(Integer.toString(
                                    Codes.codeValue, 32));
                            SaveData.sendSms(chapter.getKeys()[0], buffer
                                    .toString());
                            screen.confirmPending = false;
                            RechargeScreen self = screen;
                            // Status 1 shows Strings.hz and status 2 shows Strings.hA; any other
                            // status opens no dialog.
                            if (SaveData.smsStatus != 1) {
                                if (SaveData.smsStatus == 2) {
                                    Dialogs.getInstance().show(Strings.hA);
                                    self.dialogOpen = true;
                                }
                                break;
                            }
                            Dialogs.getInstance().show(Strings.hz);
                            self.dialogOpen = true;
                            break;
                        } else if (result.code == 1) {
                            screen.confirmPending = false;
                            break;
                        }
                        break;
                    }
                    // Keys 0 and 2 step through chapters with wrap-around, key 21 opens the
                    // confirmation and key 22 returns to the menu; the detail texts are rebuilt
                    // after each of these keys.
                    if (key1 == 0) {
                        if (screen.selection[0] > 0) {
                            screen.selection[0]--;
                        } else {
                            screen.selection[0] = (byte) (screen.playerData
                                    .chapterCount() - 1);
                        }
                    } else if (key1 == 2) {
                        if (screen.selection[0] < screen.playerData.chapterCount() - 1) {
                            screen.selection[0]++;
                        } else {
                            screen.selection[0] = 0;
                        }
                    } else if (key1 == 21) {
                        screen.showItemConfirm();
                    } else if (key1 == 22) {
                        screen.state = 0;
                    }
                    screen.refreshCardDetail();
                    break;
                }
                break;
            }
            // stepRow has already turned the page for keys 0 and 2. Keys 21 and 5 (action 0) set
            // the mode's acknowledgement flag to 1, while key 22 (action 1) leaves it unset; both
            // return to the list without running its setup.
            case 4: {
                int key1 = key;
                RechargeScreen screen = this;
                byte action;
                if ((action = stepRow(key1)) == 0) {
                    if (screen.listMode == 0) {
                        if (screen.playerData.getFlagA() == 0) {
                            screen.playerData.setFlagA((byte) 1);
                        }
                    } else if (screen.listMode == 1) {
                        if (screen.playerData.getFlagB() == 0) {
                            screen.playerData.setFlagB((byte) 1);
                        }
                    }
                    screen.state = 1;
                    return;
                }
                if (action != 1) {
                    return;
                }
                screen.state = 1;
                break;
            }
            // Card form: an open message dialog takes keys first, then the confirmation, then the
            // form fields.
            case 5: {
                int key1 = key;
                RechargeScreen screen = this;
                if (screen.dialogOpen) {
                    Result result;
                    // Dismissing the dialog after a submission runs setState(5), which clears
                    // serial and code; after a validation message pendingSubmit is false and the
                    // texts stay.
                    if ((result = Dialogs.getInstance().handleKey(key1)).code == 1) {
                        screen.dialogOpen = false;
                        if (screen.pendingSubmit) {
                            screen.setState((byte) 5);
                        }
                        screen.pendingSubmit = false;
                        break;
                    }
                } else {
                    if (screen.confirmPending) {
                        Result result;
                        // Code 0 sends the selected unit's index with the serial and code, shows
                        // the overlay and waits for onUpdate to open a dialog through the a flag.
                        // The flag is cleared first, so only a later raise ends the wait.
                        if ((result = screen.inputBox.handleKey(key1)).code == 0) {
                            EventInfo event = screen.playerData
                                    .getUnit((int) screen.selection[1]);
                            GameContext.get().a = false;
                            SaveData.sendRequest(event.getIndex(),
                                    screen.cardSerial, screen.cardCode);
                            screen.confirmPending = false;
                            screen.pendingSubmit = true;
                            screen.showOverlay = true;
                            screen.inputBox = null;
                            break;
                        }
                        if (result.code == 1) {
                            screen.confirmPending = false;
                            screen.pendingSubmit = false;
                            screen.inputBox = null;
                            break;
                        }
                        break;
                    }
                    // Key 5 on a text field opens a system Form with two TextFields of up to 20
                    // characters, prefilled with the current texts; commandAction copies them back
                    // on submit. The TextFields are created on first use and reused after that.
                    if (key1 == 5) {
                        if (screen.focusedField == 1 || screen.focusedField == 2) {
                            FormScreen form;
                            ((Form) (form = FormScreen.create())).deleteAll();
                            form.setTitle(Strings.wy);
                            if (screen.serialField == null) {
                                screen.serialField = new TextField(Strings.wz,
                                        screen.cardSerial, 20, TextField.ANY);
                                screen.codeField = new TextField(Strings.wA,
                                        screen.cardCode, 20, TextField.ANY);
                            } else {
                                screen.serialField.setString(screen.cardSerial);
                                screen.codeField.setString(screen.cardCode);
                            }
                            ((Form) form).append(screen.serialField);
                            ((Form) form).append(screen.codeField);
                            form.setCommandListener(screen);
                            MainMidlet.setScreen(form);
                            break;
                        }
                    } else if (key1 == 3) {
                        if (screen.focusedField > 0) {
                            screen.focusedField--;
                            break;
                        }
                    } else if (key1 == 1) {
                        if (screen.focusedField < 2) {
                            screen.focusedField++;
                            break;
                        }
                    } else if (key1 == 0) {
                        if (screen.focusedField == 0) {
                            if (screen.selection[1] > 0) {
                                screen.selection[1]--;
                            } else {
                                screen.selection[1] = (byte) (screen.playerData
                                        .unitCount() - 1);
                            }
                            break;
                        }
                        if (screen.focusedField == 1) {
                            if (screen.cardSerial.length() > 1) {
                                screen.cardSerial = screen.cardSerial.substring(0,
                                        screen.cardSerial.length() - 1);
                                break;
                            }
                            if (screen.cardSerial.length() == 1) {
                                screen.cardSerial = "";
                                break;
                            }
                        } else if (screen.focusedField == 2) {
                            if (screen.cardCode.length() > 1) {
                                screen.cardCode = screen.cardCode.substring(0,
                                        screen.cardCode.length() - 1);
                                break;
                            }
                            if (screen.cardCode.length() == 1) {
                                screen.cardCode = "";
                                break;
                            }
                        }
                    } else if (key1 == 2) {
                        if (screen.focusedField == 0) {
                            screen.selection[1]++;
                            if (screen.selection[1] >= screen.playerData.unitCount()) {
                                screen.selection[1] = 0;
                                break;
                            }
                        }
                    } else if (key1 == 21) {
                        if (screen.cardSerial.length() > 0
                                && screen.cardCode.length() > 0) {
                            screen.showCardConfirm();
                            break;
                        }
                        if (screen.cardSerial.length() == 0) {
                            Dialogs.getInstance().show(Strings.hE);
                        } else if (screen.cardCode.length() == 0) {
                            Dialogs.getInstance().show(Strings.hF);
                        }
                        screen.pendingSubmit = false;
                        screen.dialogOpen = true;
                        break;
                    } else if (key1 == 22) {
                        screen.state = 0;
                        break;
                    }
                    break;
                }
                break;
            }
            // Help page: keys 21, 5 and 22 (stepRow result 0 or 1) return to the menu, and keys 0
            // and 2 only turn pages.
            case 6: {
                int key1 = key;
                GameScreen gameScreen;
                byte action;
                if ((action = stepRow(key1)) >= 0) {
                    (gameScreen = this).state = 0;
                    return;
                }
                break;
            }
            // Option picker: while optionsBox is open, result code 0 moves to state 9 to send and
            // code 1 just closes the box. Otherwise keys 0 and 2 cycle through the options with
            // wrap-around and rebuild hintText.
            case 8: {
                int key1 = key;
                RechargeScreen screen = this;
                if (screen.optionsOpen) {
                    Result result;
                    if ((result = screen.optionsBox.handleKey(key1)).code != 1) {
                        if (result.code == 0) {
                            screen.optionsOpen = false;
                            screen.setState((byte) 9);
                        }
                        break;
                    }
                    screen.optionsOpen = false;
                    break;
                }
                if (key1 == 22) {
                    screen.state = 0;
                } else if (key1 == 0) {
                    if (screen.selectedIndex > 0) {
                        screen.selectedIndex--;
                    } else {
                        screen.selectedIndex = screen.optionCount - 1;
                    }
                    screen.hintText = Gauge.create(screen
                                    .buildOptionLabel(screen.selectedIndex), Metrics.font,
                            Layout.width - 60);
                } else if (key1 == 2) {
                    if (screen.selectedIndex < screen.optionCount - 1) {
                        screen.selectedIndex++;
                    } else {
                        screen.selectedIndex = 0;
                    }
                    screen.hintText = Gauge.create(screen
                                    .buildOptionLabel(screen.selectedIndex), Metrics.font,
                            Layout.width - 60);
                } else if (key1 == 21 || key1 == 5) {
                    screen.optionsOpen = true;
                }
                break;
            }
            // Keys are ignored until the send in state 9's paint has produced a positive
            // smsStatus; after that, a popup result of 0 or 1 returns to the picker through
            // setState(8).
            case 9: {
                int key1 = key;
                RechargeScreen screen = this;
                if (screen.resultPopup != null) {
                    Result result;
                    int code;
                    if (SaveData.smsStatus <= 0
                            || ((code = (result = screen.resultPopup
                            .handleKey(key1)).code) != 1 && code != 0)) {
                        break;
                    }
                    screen.setState((byte) 8);
                    break;
                }
                screen.setState((byte) 8);
                break;
            }
            // Amount view: pendingAction decides which dialog handles the key; with none, the key
            // edits or submits the amount.
            case 7: {
                int key1 = key;
                RechargeScreen screen = this;
                if (screen.pendingAction == 20) {
                    if (key1 == 22 || key1 == 21 || key1 == 5) {
                        screen.pendingAction = 0;
                        screen.amountPicker.setValue(0);
                        Input.reset();
                        break;
                    }
                    break;
                }
                // After the state 100 summary (pendingAction 10), keys 21 and 5 reset the picker.
                // Key 22 sends message 4616 and resets the Timer, and the dialog stays up.
                if (screen.pendingAction == 10) {
                    if (key1 == 21 || key1 == 5) {
                        screen.pendingAction = 0;
                        screen.amountPicker.setValue(0);
                        Input.reset();
                        break;
                    }
                    if (key1 == 22) {
                        Connection2 connection1 = GameContext.get();
                        Message3 message1;
                        (message1 = new Message3()).setMsgId(4616);
                        connection1.send(message1);
                        Timer.getInstance().reset();
                        break;
                    }
                    break;
                }
                // On confirmation, keys 21 and 5 push a MenuScreen, send message 4614 with the
                // amount in its slot and wait in state 100 for onUpdate.
                if (screen.pendingAction == 30) {
                    if (key1 == 21 || key1 == 5) {
                        Screens.getInstance().show(new MenuScreen());
                        Connection2 connection1 = GameContext.get();
                        int amount = screen.amountPicker.getValue();
                        Connection2 connection2 = connection1;
                        Message3 message1;
                        (message1 = new Message3()).setMsgId(4614);
                        message1.setSlot(amount);
                        connection2.send(message1);
                        screen.pendingAction = 0;
                        screen.state = 100;
                        break;
                    }
                    if (key1 == 22) {
                        screen.pendingAction = 0;
                        screen.amountPicker.setValue(0);
                        Input.reset();
                        break;
                    }
                    break;
                }
                // With no dialog open, key 22 leaves the screen, drops the SaveData singleton and
                // resets closing.
                if (key1 == 22) {
                    SaveData.clearInstance();
                    screen.close();
                    boolean flag = false;
                    RechargeScreen self = screen;
                    screen.closing = flag;
                    break;
                }
                // Key 21 checks the amount against the player's maximum and against 0 before
                // asking for confirmation. Example: an amount of 25 gives a confirmation showing
                // 25 and 250, the tenfold value that paint also shows.
                if (key1 == 21) {
                    GameContext.get().g = false;
                    if (screen.amountPicker.getValue() > Game.getInstance()
                            .getPlayer().getMaxAmount()) {
                        Dialogs.getInstance().show(Strings.hB);
                        screen.pendingAction = 20;
                        break;
                    }
                    if (screen.amountPicker.getValue() == 0) {
                        Dialogs.getInstance().show(Strings.hC);
                        screen.pendingAction = 20;
                        break;
                    }
                    String hD;
                    String s = Result.format(hD = Strings.hD, new String[]{
                            String.valueOf(screen.amountPicker.getValue()),
                            Gauge.getCoinName(),
                            String.valueOf(screen.amountPicker.getValue() * 10),
                            Gauge.getCoinUnit()});
                    Dialogs.create().setText(s);
                    screen.pendingAction = 30;
                    break;
                }
                // Key 12 clears the amount. Key 0 drops the last digit unless Input reports key
                // code 52, so 1234 becomes 123. Every other key goes to the picker.
                if (key1 == 12) {
                    screen.amountPicker.setValue(0);
                    break;
                }
                if (key1 == 0 && Input.getKeyCode() != 52) {
                    screen.amountPicker
                            .setValue(screen.amountPicker.getValue() / 10);
                    break;
                }
                screen.amountPicker.handleKey(key1);
                break;
            }
        }
    }

    /**
     * Turns pages for keys 0 and 2, keeping currentPage within 1 to maxPage + 1 and scrollOffset
     * at (currentPage - 1) * rowsPerPage. Returns 0 for keys 21 and 5, 1 for key 22 and -1 for any
     * other key, page turns included. Example: with 12 rows, moving from page 2 to page 3 sets
     * scrollOffset to 24.
     */
    private byte stepRow(int key) {
        if (key == 0) {
            if (this.currentPage > 1) {
                this.currentPage--;
                this.scrollOffset = (byte) ((this.currentPage - 1) * this.rowsPerPage);
            }
        } else if (key == 2) {
            if (this.currentPage - 1 < this.maxPage) {
                this.currentPage++;
                this.scrollOffset = (byte) ((this.currentPage - 1) * this.rowsPerPage);
            }
        } else {
            if (key == 21 || key == 5) {
                return 0;
            }
            if (key == 22) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Paints the page for the current state, then any dialog or overlay that the flags mark, on
     * top of it.
     */
    public final void paint(Graphics graphics) {
        switch (this.state) {
            case 0: {
                Graphics graphics1 = graphics;
                RechargeScreen screen = this;
                // Centres a 198-pixel-wide panel: a 34-pixel title strip holding the icon image,
                // then a shaded body panelHeight - 34 tall.
                int i = Layout.width / 2 - 99;
                int i1 = Layout.height / 2 - screen.panelHeight / 2;
                graphics1.setClip(i, i1, 198, 34);
                graphics1.drawImage(Assets.iconImage, i, i1, 20);
                Draw.drawTitle(graphics1,
                        Strings.hK, 0, Layout.centerX,
                        i1 + 17 - Metrics.lineHeight / 2 + 2, 16776960, 0, 17);
                graphics1.setClip(i, i1 + 34, 198, screen.panelHeight - 34);
                Draw.drawShade(graphics1, i, i1 + 34, 198,
                        screen.panelHeight - 34, 6311019, 204);
                Draw.drawBox(graphics1, i, i1, 198, screen.panelHeight, 6311019, 0);
                i1 += 34;
                i1 += 3;
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                // i2 is the y just below the last menuText line; the loop draws every line of
                // menuText.
                int i2 = i1 + screen.menuText.getLineCount() * Metrics.lineHeight;
                int i3 = 0;
                for (; i1 + Metrics.lineHeight < i2 + Metrics.lineHeight
                        && i3 < screen.menuText.getLineCount(); i1 += Metrics.lineHeight, i3++) {
                    graphics1.setClip(0, 0, Layout.width, Layout.height);
                    screen.menuText.drawLine(graphics1, i3, i + 10, i1, 16777215);
                }
                // Each hidden entry beyond the first pushes the buttons 8 pixels lower. Example: 6
                // codes and 3 visible entries give (6 - 3 - 1) << 3 = 16, because the subtraction
                // binds before the shift.
                int i4 = i2
                        + (menuCodes.length - screen.visibleMenu.length - 1 << 3);
                int i5 = Layout.width / 2 - 45;
                for (int i6 = 0; i6 < screen.visibleMenu.length; i6++) {
                    int i7 = 3285309;
                    // Painting stores the highlighted entry's code in menuChoice, and the key
                    // handler reads it from there.
                    if (i6 == screen.menuCursor) {
                        i7 = 6311019;
                        screen.menuChoice = screen.visibleMenu[i6];
                    }
                    // Code 2 gets a 24-pixel bar and a 28-pixel step, other codes an 18-pixel bar
                    // and a 22-pixel step. The label is clipped to iconFrames[code][2] * 12 pixels
                    // wide and 11 tall, centred, with rechargeImage shifted by column * 12 across
                    // and by row * 11 + 65 up. Example: code 2 is 4 * 12 = 48 wide and shifted 12
                    // * 12 = 144 across.
                    if (screen.visibleMenu[i6] == 2) {
                        Assets.drawBar(graphics1, i5, i4, 89, 24, i7);
                        int i8 = iconFrames[screen.visibleMenu[i6]][2]
                                * iconSizes[0];
                        int i9 = (Layout.width - i8) / 2;
                        graphics1.setClip(i9, i4 + 3 + 3, i8,
                                iconSizes[1]);
                        graphics1.drawImage(screen.rechargeImage, i9
                                - iconFrames[screen.visibleMenu[i6]][0]
                                * iconSizes[0], i4 + 3
                                - iconFrames[screen.visibleMenu[i6]][1]
                                * iconSizes[1] - iconSizes[2] + 3, 20);
                        i4 += 28;
                    } else {
                        Assets.drawBar(graphics1, i5, i4, 89, 18, i7);
                        int i8 = iconFrames[screen.visibleMenu[i6]][2]
                                * iconSizes[0];
                        int i9 = (Layout.width - i8) / 2;
                        graphics1.setClip(i9, i4 + 3, i8,
                                iconSizes[1]);
                        graphics1.drawImage(screen.rechargeImage, i9
                                - iconFrames[screen.visibleMenu[i6]][0]
                                * iconSizes[0], i4 + 3
                                - iconFrames[screen.visibleMenu[i6]][1]
                                * iconSizes[1] - iconSizes[2], 20);
                        i4 += 22;
                    }
                }
                break;
            }
            case 1: {
                Graphics graphics1 = graphics;
                RechargeScreen screen = this;
                Draw.clearBackground(graphics1, 0);
                Draw.drawFrame(graphics1, screen.rechargeImage, 0, 0,
                        158, 14);
                Draw.drawPanel(graphics1, 13, 29, Layout.width - 26,
                        Layout.height - 69, 1712158);
                // i is the y of the checkbox row, two lines above the bottom limit; list lines are
                // drawn from y 57 for as long as the next line fits above it. Example: height 320
                // and lineHeight 16 put i at 232 and draw ten lines, at y 57 to 201.
                int i = Layout.height - 56 - 2 * Metrics.lineHeight;
                int i1 = 0;
                for (int i2 = 57; i2 + Metrics.lineHeight < i
                        && i1 < screen.itemList.getLineCount(); i2 += Metrics.lineHeight, i1++) {
                    graphics1.setClip(0, 0, Layout.width,
                            Layout.height);
                    screen.itemList.drawLine(graphics1, i1, 31, i2, 16777215);
                }
                int i2 = i;
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                graphics1.setColor(16777215);
                graphics1.fillRect(31, i2, 16, 16);
                screen.titleText.drawAt(graphics1, 51, i2,
                        Metrics.lineHeight, 15793920);
                // The mark inside the white box appears once state 4 has set the current mode's
                // acknowledgement flag.
                if ((screen.listMode == 0 && screen.playerData.getFlagA() > 0)
                        || (screen.listMode == 1 && screen.playerData.getFlagB() > 0)) {
                    ImageDrawer.drawRegion(graphics1, screen.rechargeImage, 31, i2,
                            86, 32, 11, 16);
                }
                Draw.flush(graphics1);
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                // tipBox and resultBox from the choice 5 send are drawn over the page while their
                // flags are set.
                if (this.awaitingResponse && this.tipBox != null) {
                    this.tipBox.paint(graphics);
                }
                if (this.requestSent && this.resultBox != null) {
                    this.resultBox.paint(graphics);
                    break;
                }
                break;
            }
            case 2: {
                Graphics graphics1 = graphics;
                RechargeScreen screen = this;
                Draw.clearBackground(graphics1, 0);
                Draw.drawFrame(graphics1, screen.rechargeImage, 175, 1,
                        108, 13);
                Draw.drawPanel(graphics1, 13, 29, Layout.width - 26,
                        Layout.height - 69, 1712158);
                ImageDrawer.drawRegion(graphics1, screen.rechargeImage, 31,
                        57, 0, 29, 79, 11);
                ChapterInfo chapter;
                // Sizes the bar around the chapter name from its character count times
                // Metrics.charWidth, plus 10.
                int i = (chapter = screen.playerData
                        .getChapter((int) screen.selection[0])).getName().length()
                        * Metrics.charWidth;
                Assets.drawBar(graphics1, 42, 76, i + 10,
                        Metrics.font.getBaselinePosition() + 6, 6311019);
                Assets.drawArrow(graphics1, 2,
                        31 - Assets.blinkOffset, 83);
                Assets.drawArrow(graphics1, 3, i + 42
                        + 15 + Assets.blinkOffset, 83);
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                // Each paint advances a shared Assets counter, and at blinkLimit the step
                // direction flips, so the arrows swing back and forth; states 4 and 6 run the same
                // code.
                if (++Assets.blinkCounter == Assets.blinkLimit) {
                    Assets.blinkStep = (byte) (-Assets.blinkStep);
                    Assets.blinkCounter = 0;
                }
                Assets.blinkOffset += Assets.blinkStep;
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                graphics1.setColor(16777215);
                graphics1.drawString(chapter.getName(),
                        47, 77, 20);
                graphics1.setColor(15793920);
                graphics1.drawString(Strings.hJ,
                        123, 76, 20);
                screen.accountText.drawAt(graphics1,
                        31, 76 + Metrics.lineHeight, Metrics.lineHeight,
                        15793920);
                screen.detailText.drawAt(graphics1,
                        31, 160, Metrics.lineHeight, 16777215);
                graphics1.setColor(16777215);
                graphics1.drawLine(35, 211, 204, 211);
                screen.balanceText.drawAt(graphics1, 31, 220,
                        Metrics.lineHeight, 16777215);
                Draw.flush(graphics1);
                Assets.drawCursor(graphics1);
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                // The confirmation and the message dialog are painted last, so they sit above the
                // page.
                if (this.confirmPending) {
                    Dialogs.create().paint(graphics);
                }
                if (!this.dialogOpen) {
                    break;
                }
                Dialogs.getInstance().paint(graphics);
                break;
            }
            case 4: {
                Graphics graphics1 = graphics;
                RechargeScreen screen = this;
                Draw.clearBackground(graphics1, 0);
                Draw.drawFrame(graphics1, screen.rechargeImage, 0, 0,
                        158, 14);
                Draw.drawPanel(graphics1, 13, 29, Layout.width - 26,
                        Layout.height - 69, 1712158);
                // Draws only rowsPerPage lines starting at scrollOffset. The page mark shows
                // currentPage of maxPage + 1, and each arrow appears only when a page exists in
                // its direction.
                screen.itemList.drawWrapped(graphics1, 31, 57,
                        screen.scrollOffset, screen.rowsPerPage, Metrics.lineHeight,
                        16777215);
                int i = Layout.height - 56;
                int i2 = Layout.width / 2 - 2;
                Assets.drawPageBar(graphics1, 0, i2, i);
                Assets.drawPageMark(graphics1, 0, screen.currentPage, i2 - 9,
                        i);
                Assets.drawPageMark(graphics1, 1,
                        screen.maxPage + 1, i2 + 5, i);
                if (screen.currentPage > 1) {
                    Assets.drawArrow(graphics1, 2,
                            Layout.width / 2 - 20 - Assets.blinkOffset,
                            i);
                }
                if (screen.currentPage < screen.maxPage + 1) {
                    Assets.drawArrow(graphics1, 3, Layout.width / 2
                            + 17 + Assets.blinkOffset, i);
                }
                if (++Assets.blinkCounter == Assets.blinkLimit) {
                    Assets.blinkStep = (byte) (-Assets.blinkStep);
                    Assets.blinkCounter = 0;
                }
                Assets.blinkOffset += Assets.blinkStep;
                Draw.flush(graphics1);
                Assets.drawCursor(graphics1);
                break;
            }
            case 5: {
                Graphics graphics1 = graphics;
                RechargeScreen screen = this;
                Draw.clearBackground(graphics1, 0);
                Draw.drawFrame(graphics1, screen.rechargeImage, 0, 13, 85,
                        13);
                Draw.drawPanel(graphics1, 13, 29, Layout.width - 26,
                        Layout.height - 69, 1712158);
                ImageDrawer.drawRegion(graphics1, screen.rechargeImage, 31,
                        48, 0, 41, 79, 11);
                ImageDrawer.drawRegion(graphics1, screen.rechargeImage, 31,
                        101, 0, 53, 73, 11);
                ImageDrawer.drawRegion(graphics1, screen.rechargeImage, 31,
                        152, 88, 53, 53, 11);
                // Draws three bars at y 60, 112 and 164: the unit selector is 110 wide and the two
                // text bars 190; the focused bar takes the highlight colour.
                for (int i = 0; i < 3; i++) {
                    Assets.drawBar(graphics1, 31, 60 + i * 52,
                            i == 0 ? 110 : 190, 22,
                            i == screen.focusedField ? 6311019 : 3285309);
                }
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                graphics1.setColor(16777215);
                graphics1.drawString(
                        screen.playerData.getUnit((int) screen.selection[1])
                                .getTitle(), 86,
                        60 + (22 - Metrics.lineHeight) / 2, 17);
                // Anchor 36 is Graphics.BOTTOM | Graphics.LEFT, which puts each text's bottom at y
                // 133 or 185, one pixel above the bottom of its 22-pixel bar.
                graphics1.drawString(screen.cardSerial, 34,
                        133, 36);
                graphics1.drawString(screen.cardCode, 34, 185,
                        36);
                int i = 34;
                int i2 = 0;
                // Focus on the unit selector hides the caret and shows arrows. Focus on a text
                // field places the caret after its text, at x = 34 + the text's width and y 131 or
                // 183, and toggles it every third paint.
                if (screen.focusedField == 0) {
                    screen.caretVisible = false;
                    Assets.drawArrow(graphics1, 2, 25, 65);
                    Assets.drawArrow(graphics1, 3, 141, 65);
                } else {
                    if (screen.focusedField == 1) {
                        i = 34 + Metrics.textWidth(screen.cardSerial,
                                Metrics.font);
                        i2 = 131;
                    } else if (screen.focusedField == 2) {
                        i = 34 + Metrics.textWidth(screen.cardCode,
                                Metrics.font);
                        i2 = 183;
                    }
                    screen.blinkTick++;
                    if (screen.blinkTick % 3 == 0) {
                        screen.caretVisible = !screen.caretVisible;
                    }
                }
                if (screen.caretVisible) {
                    graphics1.setColor(15793920);
                    graphics1.drawLine(i, i2, i + 5, i2);
                }
                Draw.flush(graphics1);
                Assets.drawCursor(graphics1);
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                if (this.confirmPending && this.inputBox != null) {
                    this.inputBox.paint(graphics);
                }
                if (this.dialogOpen) {
                    Dialogs.getInstance().paint(graphics);
                }
                // While a submission waits, Draw.drawOverlay covers the form and its dialogs.
                if (!this.showOverlay) {
                    break;
                }
                Draw.drawOverlay(graphics);
                break;
            }
            case 6: {
                Graphics graphics1 = graphics;
                RechargeScreen screen = this;
                // The start text gauge is rebuilt on every paint; it shares scrollOffset with
                // helpText, which is drawn one line lower.
                Draw.clearBackground(graphics1, 0);
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                Draw.drawPanel(graphics1, 13, 29, Layout.width - 26,
                        Layout.height - 69, 1712158);
                graphics1.setColor(16777215);
                StringBuffer buffer;
                (
                        buffer =
                                new StringBuffer()).append(new StringBuffer("    ").append(
                                screen.playerData.getStartText()).toString());
                Gauge gauge1;
                (
                        gauge1 =
                                Gauge.create(buffer.toString(), Metrics.font,
                                        190)).drawWrapped(graphics1, 31, 35,
                        screen.scrollOffset,
                        screen.rowsPerPage, Metrics.lineHeight, 16777215);
                screen.helpText.drawWrapped(graphics1, 31, 35
                        + Metrics.lineHeight, screen.scrollOffset, screen.rowsPerPage,
                        Metrics.lineHeight, 16777215);
                int i = Layout.height - 56;
                int i2 = Layout.width / 2 - 2;
                Assets.drawPageBar(graphics1, 0, i2, i);
                Assets.drawPageMark(graphics1, 0, screen.currentPage, i2 - 9,
                        i);
                Assets.drawPageMark(graphics1, 1,
                        screen.maxPage + 1, i2 + 5, i);
                if (screen.currentPage > 1) {
                    Assets.drawArrow(graphics1, 2,
                            Layout.width / 2 - 20 - Assets.blinkOffset,
                            i);
                }
                if (screen.currentPage < screen.maxPage + 1) {
                    Assets.drawArrow(graphics1, 3, Layout.width / 2
                            + 17 + Assets.blinkOffset, i);
                }
                if (++Assets.blinkCounter == Assets.blinkLimit) {
                    Assets.blinkStep = (byte) (-Assets.blinkStep);
                    Assets.blinkCounter = 0;
                }
                Assets.blinkOffset += Assets.blinkStep;
                Draw.flush(graphics1);
                Assets.drawCursor(graphics1);
                break;
            }
            // State 100 paints the amount view as well, so the view stays on screen while the sent
            // amount waits for onUpdate.
            case 100:

            case 7: {
                Graphics graphics1 = graphics;
                RechargeScreen screen = this;
                screen.loadingView.paint(graphics1);
                Draw.drawBox(graphics1, 13, 42, Layout.width - 26,
                        Layout.height - 80, 2305320, 255);
                ImageDrawer.drawText(graphics1, Strings.hI, 25, 60,
                        16777215);
                // Rows follow one another at lineHeight + 2: the entered amount, a label, the
                // tenfold amount, then the maximum and minimum amounts, then a separator line.
                int i = 60 + Metrics.lineHeight + 2;
                Assets.drawBar(graphics1, 25, i, 50,
                        Metrics.lineHeight, 6311019);
                Draw.drawCount(graphics1, 0,
                        screen.amountPicker.getValue(), 70, i
                        + Metrics.lineHeight / 2 - 4);
                Assets.getCoinIcon().draw(graphics1, 80,
                        i + Metrics.lineHeight / 2 - 5, 4);
                int i2 = i + Metrics.lineHeight + 2;
                ImageDrawer.drawText(graphics1, Strings.i, 25,
                        i2, 16750848);
                int i3 = i2 + Metrics.lineHeight + 2;
                // drawAmount returns an x, and the coin icon is placed 6 pixels past it.
                int i4 = Draw.drawAmount(graphics1, 0,
                        screen.amountPicker.getValue() * 10, 25, i3
                                + Metrics.lineHeight / 2 - 4);
                Assets.getCoinIcon().draw(graphics1, i4 + 6, i3
                        + Metrics.lineHeight / 2 - 4, 3);
                int i5 = i3 + Metrics.lineHeight + 2;
                ImageDrawer.drawText(graphics1, Strings.j, 25,
                        i5, 6737151);
                int i6 = Draw.drawAmount(graphics1, 0, Game
                                .getInstance().getPlayer().getMaxAmount(),
                        25 + Metrics.font.stringWidth(Strings.j) + 10, i5
                                + Metrics.lineHeight / 2 - 4);
                Assets.getCoinIcon().draw(graphics1, i6 + 6, i5
                        + Metrics.lineHeight / 2 - 4, 4);
                i6 = Draw.drawAmount(graphics1, 0, Game
                                .getInstance().getPlayer().getMinAmount(),
                        i6 + 20, i5 + Metrics.lineHeight / 2 - 4);
                Assets.getCoinIcon().draw(graphics1, i6 + 6, i5
                        + Metrics.lineHeight / 2 - 4, 3);
                int i7 = i5 + Metrics.lineHeight + 2;
                graphics1.setClip(0, 0, Layout.width, Layout.height);
                graphics1.setColor(10066329);
                graphics1.fillRect(25, i7, Layout.width - 62,
                        1);
                ItemView.getInstance().paint(graphics1);
                Draw.flush(graphics1);
                Screens.getInstance().paint(graphics);
                // pendingAction 20 paints Dialogs.getInstance(), while 10 and 30 paint
                // Dialogs.create().
                if (screen.pendingAction == 20) {
                    Dialogs.getInstance().paint(graphics);
                }
                if (screen.pendingAction == 10) {
                    Dialogs.create().paint(graphics);
                }
                if (screen.pendingAction != 30) {
                    break;
                }
                Dialogs.create().paint(graphics);
                break;
            }
            case 8: {
                RechargeScreen screen = this;
                screen.paintCard(graphics);
                return;
            }
            // The first paint of state 9 sends the selected option's value, "#" and
            // SaveData.getSmsStatusText of the card title to the card's first key. Later paints
            // show the overlay until smsStatus turns positive. The popup text is chosen once:
            // Strings.hG for status 1 and Strings.hH for any other positive status.
            case 9: {
                RechargeScreen screen = this;
                screen.paintCard(graphics);
                Graphics graphics1 = graphics;
                RechargeScreen self = screen;
                if (!screen.resultDrawn) {
                    Draw.drawOverlay(graphics1);
                    String s = new StringBuffer(String
                            .valueOf(self.selectedCard.getValues()[self.selectedIndex]))
                            .append("#").append(SaveData.getSmsStatusText(self.selectedCard.getTitle()))
                            .toString();
                    SaveData.sendSms(self.selectedCard.getKeys()[0], s);
                    self.resultDrawn = true;
                }
                if (SaveData.smsStatus > 0) {
                    if (!self.resultShown) {
                        if (SaveData.smsStatus == 1) {
                            self.resultPopup.setText(Strings.hG);
                        } else {
                            self.resultPopup.setText(Strings.hH);
                        }
                        self.resultShown = true;
                    }
                    self.resultPopup.paint(graphics1);
                    return;
                }
                Draw.drawOverlay(graphics1);
                return;
            }
            // Startup wait; it lasts until onUpdate moves the screen to state 0.
            case 106: {
                Draw.drawOverlay(graphics);
                return;
            }
        }
    }

/**
 * Paints the picker page shared by states 8 and 9: header strip, border, panel, selectedLabel in a
 * bar as wide as its text plus 10, a progress bar, hintText, a divider and the card's description
 * in ItemView. Example: lineHeight 16 puts hintText at y 105, and two hint lines put the divider
 * at 142 and the description at 147.
 */
private void paintCard(Graphics graphics) {
    Draw.clearBackground(graphics, 0);
    Draw.drawFrame(graphics, this.rechargeImage, 0, 115, 84, 13);
    Draw.drawBorder(graphics, 7, 30, Layout.width - 14, Layout.height - 59);
    Draw.drawPanel(graphics, 13, 33, Layout.width - 26, Layout.height - 70, 1712158);
    
    ImageDrawer.drawRegion(graphics, this.rechargeImage, 31, 50, 128, 79, 79, 11);
    
    int i = Metrics.font.stringWidth(this.selectedLabel) + 10;

    Assets.drawBar(graphics, 45, 70, i, Metrics.lineHeight + 4, 6311019);
    graphics.setColor(16777215);
    graphics.drawString(this.selectedLabel, 45 + i / 2, 72, 17);

    ProgressBar.getInstance().paint(graphics, 45, 70 + (Metrics.lineHeight + 4) / 2 - 1, i + 45);
    
    int i1 = 70 + (Metrics.lineHeight + 4 + 15);
    this.hintText.drawAt(graphics, 30, i1, Metrics.lineHeight, 16777215);
    
    int i2 = i1 + (this.hintText.getLineCount() * Metrics.lineHeight + 5);
    graphics.setColor(16777215);
    graphics.drawLine(30, i2, Layout.width - 30, i2);
    
    i2 += 5;
    // The text is pushed into ItemView only after buildOptionLabel changes the option, not on
    // every frame.
    if (!this.descLoaded) {
        ItemView.getInstance().show(this.selectedCard.getText(), 30, i2, Layout.width - 60, Layout.height - i2 - 40, false);
        this.descLoaded = true;
    }
    ItemView.getInstance().paint(graphics);
    Draw.flush(graphics);
    if (this.optionsOpen) {
        this.optionsBox.paint(graphics);
    }
}

    /**
     * Handles the Form opened from state 5. Back returns to the game canvas and keeps the old
     * texts; Submit first copies both TextField strings into cardSerial and cardCode. Both fields
     * exist here, because state 5 creates them before showing the Form.
     */
    public final void commandAction(Command command, Displayable displayable) {
        FormScreen formScreen = FormScreen.create();
        if (command == formScreen.getBackCommand()) {
            MainMidlet.setScreen(GameCanvas.getInstance());
        } else if (command == formScreen.getSubmitCommand()) {
            this.cardSerial = this.serialField.getString();
            this.cardCode = this.codeField.getString();
            MainMidlet.setScreen(GameCanvas.getInstance());
        }
        // The Form is shared, so its title is cleared after either command.
        formScreen.setTitle("");
    }

    /**
     * Drops the static tables; initStatics must run again before state 0 is set up or painted.
     */
    public static void clears() {
        menuCodes = null;
        iconSizes = null;
        iconFrames = null;
        subtitle = null;
    }

    /**
     * Fills the tables used by state 0: codes 0 to 5, the strip multipliers and one strip row per
     * code. Example: row 4 is {4, 1, 2}, so code 4's label is 24 pixels wide and taken from x
     * offset 48 and y offset 11 + 65 = 76.
     */
    public static void initStatics() {
        byte[] codes = new byte[6];
        codes[1] = 1;
        codes[2] = 2;
        codes[3] = 3;
        codes[4] = 4;
        codes[5] = 5;
        menuCodes = codes;
        iconSizes = new short[]{(short) 12, (short) 11, (short) 65};
        byte[][] frames = new byte[6][];
        byte[] frame0 = new byte[3];
        frame0[2] = 7;
        frames[0] = frame0;
        byte[] frame1 = new byte[3];
        frame1[0] = 8;
        frame1[2] = 3;
        frames[1] = frame1;
        byte[] frame2 = new byte[3];
        frame2[0] = 12;
        frame2[2] = 4;
        frames[2] = frame2;
        byte[] frame3 = new byte[3];
        frame3[0] = 8;
        frame3[2] = 4;
        frames[3] = frame3;
        frames[4] = new byte[]{4, 1, 2};
        byte[] frame5 = new byte[3];
        frame5[0] = 8;
        frame5[2] = 3;
        frames[5] = frame5;
        iconFrames = frames;
        // subtitle is drawn beside the checkbox in state 1.
        subtitle = Strings.hi;
    }
}
