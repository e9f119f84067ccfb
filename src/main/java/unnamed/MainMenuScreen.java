/*
 * Runs one of four modal shop-style screens, chosen by the constructor's byte, each of which sends
 * a request through the network controller and reports the reply in the shared message and prompt
 * dialogs. setup() starts the variant by opening a prompt or message, or by marking a wait.
 * handleKey() answers dialogs and moves through the base class's step counter: steps 21 and 26 for
 * variant 0, and steps 11 to 15 for variant 2. update() polls controller flags only while
 * awaitingInput is set, and turns each reply into an item list, a message or an exit. setup() must
 * run before paint and handleKey, because it loads the row icons and, for variant 2, creates the
 * text panel that paint draws on every call.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainMenuScreen extends GameScreen implements ExitListener, CancelListener, SelectListener, ChangeListener
{
    /**
     * Drops the shared popup labels; until resetStatics() runs again, opening the popup at step 26
     * passes null labels.
     */
    public static void clears()
    {
        MainMenuScreen.labels = null;
    }
    /**
     * Controller taken once at construction; update() reads it for variants 0, 1 and 3, while
     * steps 11, 14 and 15 and handleKey fetch GameContext.net() each time.
     */
    private NetController menuState;
    /**
     * Created only by setup() for variant 2 and painted on every variant 2 paint, so paint must
     * not run before setup there.
     */
    private TextPanel textPanel;
    /**
     * Set while a request is outstanding: update() inspects replies only while it is true, paint
     * draws the dimming overlay, and variant 2 ignores list keys at step 11 until it clears.
     */
    private boolean awaitingInput;
    /**
     * Checked first in handleKey, so an open message box takes every key before the prompt or list
     * sees it.
     */
    private boolean showMessage;
    /**
     * Checked second in handleKey, after showMessage; the prompt's confirm is what sends each
     * request.
     */
    private boolean showPrompt;
    /**
     * Built on the first reply that allows a list and then reused; its selectedId() feeds the buy,
     * sell, details and price lookups.
     */
    private ItemList itemList;
    /**
     * Popup labels shared by all instances; filled by resetStatics(), which the static initializer
     * also runs.
     */
    private static String[] labels;
    /**
     * One text sprite per icon number 1 to 5, reached in paintSlot through iconIndex minus one.
     */
    private TextSprite[] slotBars;
    /**
     * Row icons, where slot k holds the image named k+1; loaded by setup().
     */
    private Image[] icons;
    /**
     * Reply code of the step 15 exchange; 0 makes closing its message request the list again.
     */
    private byte resultA;
    /**
     * Reply code of the step 14 exchange; 0 starts transition 30 in update() and also reloads the
     * list once its message is closed.
     */
    private byte resultB;
    private String heading;
    private String caption;
    private String priceLabel;
    
    /**
     * Only stores state; nothing is sent or loaded until setup(). The byte goes to the inherited
     * variant field, which every method branches on.
     */
    public MainMenuScreen(final byte n) {
        this.menuState = GameContext.net();
        this.awaitingInput = false;
        this.showMessage = false;
        this.showPrompt = false;
        this.slotBars = new TextSprite[5];
        this.heading = Strings.headingText;
        this.caption = Strings.captionText;
        this.priceLabel = Strings.priceLabelText;
        this.variant = n;
    }
    
    @Override
    public final void update() {
        int n = 0;
        switch (this.variant) {
            case 0: {
                switch (super.step) {
                    case 21: {
                        // setup() cleared the ready flag; once it is back, choice 0 opens the
                        // primary list and any positive choice shows an error, with empty text for
                        // choices above 2.
                        if (this.awaitingInput && this.menuState.isReady()) {
                            final StringBuffer sb = new StringBuffer();
                            switch (this.menuState.choice) {
                                case 0: {
                                    if (this.itemList == null) {
                                        this.itemList = new ItemList();
                                    }
                                    final ItemData primary = ItemData.primary();
                                    this.itemList.setItems(primary.count(), 32, true, true, false);
                                    this.itemList.setExitListener((ExitListener)this);
                                    this.itemList.setCancelListener((CancelListener)this);
                                    this.itemList.setSelectListener((SelectListener)this);
                                    this.itemList.setChangeListener((ChangeListener)this);
                                    // Emptying the stack first leaves the list as the only entry
                                    // that Screens.get().paint draws under the title.
                                    Screens.get().clear();
                                    Screens.get().push(this.itemList);
                                    break;
                                }
                                case 1: {
                                    sb.append(Strings.errorOne);
                                    break;
                                }
                                case 2: {
                                    sb.append(Strings.errorTwo);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            if (this.menuState.choice > 0) {
                                Dialogs.messageBox().show(sb.toString());
                                this.showMessage = true;
                            }
                            this.awaitingInput = false;
                            // Clearing ready stops the same reply from being handled on the next
                            // call.
                            this.menuState.setReady(false);
                            n = 1;
                        }
                        if (n != 0) {
                            return;
                        }
                        break;
                    }
                    case 26: {
                        if (this.awaitingInput) {
                            final NetController menuState = this.menuState;
                            int n2 = 0;
                            // handleKey cleared pending before it sent the buy message, so this
                            // branch waits for that message's reply.
                            if (menuState.pending) {
                                final StringBuffer sb2 = new StringBuffer();
                                switch (menuState.action) {
                                    case 0: {
                                        // Action 0 shows no message and leaves the screen at once.
                                        this.returnToMain();
                                        break;
                                    }
                                    case 1: {
                                        sb2.append(Strings.errorOne);
                                        break;
                                    }
                                    case 2: {
                                        sb2.append(Strings.errorTwo);
                                        break;
                                    }
                                    case 3: {
                                        sb2.append(Strings.errorThree);
                                        break;
                                    }
                                    case 4: {
                                        sb2.append(Strings.errorFour);
                                        break;
                                    }
                                    case 5: {
                                        sb2.append(Strings.errorFive);
                                        break;
                                    }
                                    case 6: {
                                        sb2.append(Strings.errorSix);
                                        break;
                                    }
                                    case 7: {
                                        // Action 7 shows its own message when storage has an entry
                                        // "fe23"; otherwise it sends a follow-up message and goes
                                        // back to step 21, where keys reach the item list again.
                                        if (Storage.get().find("fe23") != null) {
                                            sb2.append(Strings.errorSeven);
                                            Dialogs.messageBox().show(sb2.toString());
                                            this.showMessage = true;
                                            break;
                                        }
                                        Messenger.get().send(Message2.create(Strings.itemMessage, (byte)1));
                                        super.step = 21;
                                        break;
                                    }
                                    case 8: {
                                        sb2.append(Strings.errorEight);
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                                menuState.pending = false;
                                // Action 7 is left out because its message, if any, was shown
                                // above.
                                if (menuState.action > 0 && menuState.action != 7) {
                                    Dialogs.messageBox().show(sb2.toString());
                                    this.showMessage = true;
                                }
                                this.awaitingInput = false;
                                n2 = 1;
                            }
                            if (n2 != 0) {
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
                break;
            }
            case 1: {
                if (this.awaitingInput) {
                    final NetController menuState2 = this.menuState;
                    int n3 = 0;
                    // Every outcome ends in a message, including unlisted ones with empty text,
                    // and handleKey leaves the screen when variant 1's message is closed.
                    if (menuState2.hasOutcome()) {
                        final StringBuffer sb3 = new StringBuffer();
                        switch (menuState2.outcome) {
                            case 0: {
                                sb3.append(Strings.successText);
                                final MinionActor currentMinion2;
                                (currentMinion2 = Game.get().currentMinion()).dismiss();
                                break;
                            }
                            case 1: {
                                sb3.append(Strings.errorOne);
                                break;
                            }
                            case 2: {
                                sb3.append(Strings.errorTwo);
                                break;
                            }
                            case 3: {
                                sb3.append(Strings.errorNine);
                                break;
                            }
                            case 4: {
                                sb3.append(Strings.errorTen);
                                break;
                            }
                            case 5: {
                                sb3.append(Strings.errorEleven);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        menuState2.setHasOutcome(false);
                        this.awaitingInput = false;
                        Dialogs.messageBox().show(sb3.toString());
                        this.showMessage = true;
                        n3 = 1;
                    }
                    if (n3 != 0) {
                        return;
                    }
                    break;
                }
                return;
            }
            case 3: {
                if (this.awaitingInput) {
                    final NetController menuState3 = this.menuState;
                    int n4 = 0;
                    // As with variant 1, every result shows a message, and closing it returns to
                    // the main screen.
                    if (menuState3.hasResult) {
                        final StringBuffer sb4 = new StringBuffer();
                        switch (menuState3.result) {
                            case 0: {
                                sb4.append(Strings.confirmText);
                                // A successful result starts transition 30 and clears the shared
                                // ActorStats.current along with the message.
                                Game.get().startTransition((short)30);
                                ActorStats.current = null;
                                break;
                            }
                            case 1: {
                                sb4.append(Strings.errorOne);
                                break;
                            }
                            case 2: {
                                sb4.append(Strings.errorTwo);
                                break;
                            }
                            case 3: {
                                sb4.append(Strings.errorNine);
                                break;
                            }
                            case 4: {
                                sb4.append(Strings.errorTwelve);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        menuState3.hasResult = false;
                        this.awaitingInput = false;
                        Dialogs.messageBox().show(sb4.toString());
                        this.showMessage = true;
                        n4 = 1;
                    }
                    if (n4 != 0) {
                        return;
                    }
                    break;
                }
                return;
            }
            case 2: {
                switch (super.step) {
                    case 11: {
                        if (this.awaitingInput) {
                            final NetController menuState4 = GameContext.net();
                            int n5 = 0;
                            // setup() cleared menuPending and reset the request, so the secondary
                            // list is built only when the controller sets the flag again;
                            // handleKey repeats that reset after a successful exchange so the list
                            // is rebuilt.
                            if (menuState4.menuPending) {
                                final ItemData secondary = ItemData.secondary();
                                if (this.itemList == null) {
                                    this.itemList = new ItemList();
                                }
                                this.itemList.setItems(secondary.count(), 32, true, true, false);
                                this.itemList.setExitListener((ExitListener)this);
                                this.itemList.setCancelListener((CancelListener)this);
                                this.itemList.setSelectListener((SelectListener)this);
                                this.itemList.setChangeListener((ChangeListener)this);
                                Screens.get().clear();
                                Screens.get().push(this.itemList);
                                this.awaitingInput = false;
                                menuState4.menuPending = false;
                                n5 = 1;
                            }
                            if (n5 != 0) {
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    case 14: {
                        if (this.awaitingInput) {
                            final NetController menuState5 = GameContext.net();
                            int n6 = 0;
                            if (menuState5.messageReady) {
                                final StringBuffer sb5 = new StringBuffer();
                                // The code is kept so that handleKey can decide, once the message
                                // closes, whether to reload the list.
                                this.resultB = menuState5.messageCode;
                                sb5.append(menuState5.messageText);
                                menuState5.messageReady = false;
                                Dialogs.messageBox().show(sb5.toString());
                                this.showMessage = true;
                                this.awaitingInput = false;
                                if (this.resultB == 0) {
                                    Game.get().startTransition((short)30);
                                    ActorStats.current = null;
                                }
                                n6 = 1;
                            }
                            if (n6 != 0) {
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    case 15: {
                        if (this.awaitingInput) {
                            final NetController menuState6 = GameContext.net();
                            int n7 = 0;
                            if (menuState6.hasReply()) {
                                final StringBuffer sb6 = new StringBuffer();
                                // Kept for the same check in handleKey as resultB, but at step 15.
                                this.resultA = menuState6.replyCode;
                                sb6.append(menuState6.replyText);
                                menuState6.setHasReply(false);
                                Dialogs.messageBox().show(sb6.toString());
                                this.showMessage = true;
                                this.awaitingInput = false;
                                n7 = 1;
                            }
                            if (n7 != 0) {
                                return;
                            }
                            break;
                        }
                        return;
                    }
                    default: {
                        return;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Creates only missing bars, so a repeated setup keeps existing ones; bar i shows i+1 followed
     * by StringTable.suffixes[0], e.g. bar 2 reads "3" plus that suffix.
     */
    private void initSlots() {
        for (int i = 0; i < 5; ++i) {
            if (this.slotBars[i] == null) {
                this.slotBars[i] = new TextSprite(true, (byte)20, String.valueOf(i + 1) + StringTable.suffixes[0]);
            }
        }
    }
    
    /**
     * Advances every bar by one tick.
     */
    private boolean refreshSlots() {
        boolean ready = false;
        for (int i = 0; i < 5; ++i) {
            this.slotBars[i].tick();
        }
        for (int j = 0; j < 5; ++j) {
            if (this.slotBars[j].isReady()) {
                ready = true;
            }
            else {
                ready = false;
            }
        }
        return ready;
    }
    
    public final void setup() {
        // Icons load once per instance, and entries already present are kept, so setup can run
        // again.
        if (this.icons == null) {
            this.icons = new Image[5];
        }
        // i runs from 1 to 5 so each image name is its own number while storage is at i-1; e.g.
        // i=1 loads "1" into icons[0], matching the iconIndex values 1 to 5 used by paintSlot.
        for (int i = 1; i < 6; ++i) {
            if (this.icons[i - 1] == null) {
                this.icons[i - 1] = Assets.loadImage(new StringBuffer(String.valueOf(i)).toString());
            }
        }
        // Variant 2 returns early: it builds its header text, clears the list flag and waits at
        // step 11 for update() to see menuPending.
        if (this.variant == 2) {
            this.textPanel = new TextPanel();
            final StringBuffer sb = new StringBuffer();
            sb.append(Layout.tagOpen);
            sb.append(Strings.headerOpen);
            sb.append(Layout.tagClose);
            sb.append(Strings.headerClose);
            this.textPanel.setText(sb.toString());
            GameContext.net().menuPending = false;
            GameContext.net().resetRequest();
            this.initSlots();
            this.refreshSlots();
            this.awaitingInput = true;
            super.step = 11;
            return;
        }
        final MinionActor currentMinion = Game.get().currentMinion();
        switch (this.variant) {
            case 0: {
                // Clearing ready before the cursor is recorded means update() at step 21 reacts
                // only when the controller sets ready again.
                GameContext.net().setReady(false);
                GameContext.net().setCursor(GameScreen.cursor.x(), GameScreen.cursor.y());
                this.initSlots();
                this.refreshSlots();
                this.awaitingInput = true;
                super.step = 21;
                break;
            }
            case 1: {
                // Either failure shows a message whose closing leaves the screen; otherwise the
                // prompt quotes the current minion's price through Result.format.
                if (currentMinion == null) {
                    Dialogs.messageBox().show(Strings.noTargetText);
                    this.showMessage = true;
                    break;
                }
                if (currentMinion.stats().status == 0 && !Game.get().currentMinion().canAct()) {
                    Dialogs.messageBox().show(Strings.noMinionText);
                    this.showMessage = true;
                    break;
                }
                final int price = Game.get().currentMinion().stats().price;
                final String s = Result.format(Strings.amountTemplate, StringTools.numberString(0, price), 0);
                Dialogs.prompt().ask(s);
                this.showPrompt = true;
                break;
            }
            case 3: {
                if (currentMinion == null) {
                    Dialogs.messageBox().show(Strings.noTargetText);
                    this.showMessage = true;
                    break;
                }
                // The prompt opens only when the status is not 1 and the minion cannot act; in
                // every other case the message shown leads back to the main screen.
                if (currentMinion.stats().status != 1 && !Game.get().currentMinion().canAct()) {
                    this.showPrompt = true;
                    Dialogs.prompt().ask(Strings.tradePromptText);
                    break;
                }
                Dialogs.messageBox().show(Strings.cannotTradeText);
                this.showMessage = true;
                break;
            }
        }
    }
    
    /**
     * Each key goes to exactly one receiver, tried in order: an open message box, then an open
     * prompt, then the list or popup of variants 0 and 2. Both dialog branches return, so a key
     * never reaches two receivers.
     */
    public final void handleKey(final int n) {
        if (this.showMessage) {
            boolean b = false;
            if (this.variant != 2) {
                // Code 1 closes the message. Variants 1 and 3 leave the screen there because their
                // message ends the exchange, while variant 0 stays at its current step.
                if (Dialogs.messageBox().answer(n).code == 1) {
                    if (this.variant == 1 || this.variant == 3) {
                        b = true;
                    }
                    if (b) {
                        this.returnToMain();
                        return;
                    }
                    this.showMessage = false;
                    return;
                }
            }
            else if (this.variant == 2 && Dialogs.messageBox().answer(n).code == 1) {
                this.showMessage = false;
                // After a zero code at step 15 or step 14, the controller is reset and
                // awaitingInput is set so that update() at step 11 rebuilds the list.
                if (this.resultA == 0 && super.step == 15) {
                    GameContext.net().menuPending = false;
                    GameContext.net().resetRequest();
                    super.step = 11;
                    this.awaitingInput = true;
                }
                if (this.resultB == 0 && super.step == 14) {
                    GameContext.net().menuPending = false;
                    GameContext.net().resetRequest();
                    super.step = 11;
                    this.awaitingInput = true;
                }
                // Step 11 is forced whatever the result, so a failed exchange returns straight to
                // browsing the existing list.
                super.step = 11;
            }
            return;
        }
        if (this.showPrompt) {
            boolean b4 = false;
            if (this.variant != 2) {
                final Result reply = Dialogs.prompt().answer(n);
                // Code 0 is the confirm answer, and it sends the variant's request.
                if (reply.code == 0) {
                    switch (this.variant) {
                        case 0: {
                            final short selected = this.itemList.selectedId();
                            final short priceFactor = ItemData.primary().cost(selected);
                            final byte rank = ItemData.primary().rank(selected);
                            // Buy request id 2 carries cursor x, cursor y, the selected item's
                            // cost and its rank. Clearing pending first makes update() at step 26
                            // wait for this message's reply.
                            GameContext.net().pending = false;
                            final Connection2 net = GameContext.net();
                            final short x = GameScreen.cursor.x();
                            final short y = GameScreen.cursor.y();
                            final Message3 message = new Message3();
                            message.setMsgId(2);
                            message.setPayload(new byte[5]);
                            message.writeShort(x);
                            message.writeShort(y);
                            message.writeShort(priceFactor);
                            message.setRank(rank);
                            net.send(message);
                            this.awaitingInput = true;
                            break;
                        }
                        case 1: {
                            // hasOutcome is cleared before sending, so update() acts only on the
                            // reply to this move.
                            GameContext.net().setHasOutcome(false);
                            GameContext.net().sendMove(GameScreen.cursor.x(), GameScreen.cursor.y());
                            this.awaitingInput = true;
                            break;
                        }
                        case 3: {
                            GameContext.net().sendAttack(GameScreen.cursor.x(), GameScreen.cursor.y());
                            this.awaitingInput = true;
                            break;
                        }
                    }
                    this.showPrompt = false;
                    this.awaitingInput = true;
                    return;
                }
                // Code 1 cancels: variant 0 only closes the prompt and stays in the popup step,
                // while the other variants leave the screen.
                if (reply.code == 1) {
                    if (this.variant == 0) {
                        b4 = true;
                    }
                    if (!b4) {
                        this.returnToMain();
                        return;
                    }
                    this.showPrompt = false;
                    return;
                }
            }
            else if (this.variant == 2) {
                final Result reply = Dialogs.prompt().answer(n);
                if (reply.code == 0) {
                    // Step 12 comes from key 6 and step 13 from key 10; messages 70 and 72 are
                    // paired with the waits at steps 14 and 15, whose flags are cleared here
                    // before sending.
                    if (super.step == 12) {
                        GameContext.net().messageReady = false;
                        final Connection2 net2 = GameContext.net();
                        final Message3 message = new Message3();
                        message.setMsgId(70);
                        net2.send(message);
                        super.step = 14;
                        this.awaitingInput = true;
                    }
                    else if (super.step == 13) {
                        final short selected = this.itemList.selectedId();
                        // The slot sent is the secondary data's index for the selected id, not the
                        // id itself.
                        final byte index = ItemData.secondary().index(selected);
                        GameContext.net().setHasReply(false);
                        final Connection2 net3 = GameContext.net();
                        final Message3 message = new Message3();
                        message.setMsgId(72);
                        message.setSlot(index);
                        net3.send(message);
                        super.step = 15;
                        this.awaitingInput = true;
                    }
                    this.showPrompt = false;
                    this.awaitingInput = true;
                    return;
                }
                if (reply.code == 1) {
                    // Cancelling sends nothing and returns to browsing at step 11.
                    this.showPrompt = false;
                    super.step = 11;
                }
            }
            return;
        }
        if (this.variant == 0) {
            switch (super.step) {
                case 21: {
                    if (this.itemList != null) {
                        final Result answer = this.itemList.answer(n);
                        if (answer == null) {
                            return;
                        }
                        if (answer.code == 0) {
                            final int y3 = this.itemList.y();
                            // The popup sits 30 pixels in from the list's right edge, level with
                            // its top; e.g. a list at x 10 with width 280 puts it at x 260.
                            Popup2.get().show(MainMenuScreen.labels, this.itemList.x() + (this.itemList.width() - 30), y3);
                            super.step = 26;
                            return;
                        }
                        if (answer.code == 1) {
                            this.returnToMain();
                            return;
                        }
                        return;
                    }
                    break;
                }
                case 26: {
                    final Result answer2 = Popup2.get().answer(n);
                    // Code 1 closes the popup and hands keys back to the list.
                    if (answer2.code == 1) {
                        super.step = 21;
                        return;
                    }
                    if (answer2.code == 0) {
                        // Value 0 opens the price prompt whose confirm sends the buy request;
                        // value 1 shows the item's details.
                        switch (answer2.value) {
                            case 0: {
                                final int price = ItemData.primary().value(this.itemList.selectedId());
                                final String s = Result.format(Strings.formatTemplate, StringTools.numberString(0, price), 0);
                                Dialogs.prompt().ask(s);
                                this.showPrompt = true;
                                break;
                            }
                            case 1: {
                                final StringBuffer sb = new StringBuffer();
                                final String name = ItemData.primary().name(this.itemList.selectedId());
                                final String unit = ItemData.primary().unit(this.itemList.selectedId());
                                // Text before the first "<COL" marker is colorized and the rest is
                                // appended unchanged; if the marker is absent or at position 0,
                                // the whole name is colorized.
                                final int index2 = name.indexOf("<COL");
                                if (index2 > 0) {
                                    sb.append(Gauge.colorize(65535, name.substring(0, index2)));
                                    sb.append(name.substring(index2));
                                }
                                else {
                                    sb.append(Gauge.colorize(65535, name));
                                }
                                sb.append("/m");
                                sb.append(unit);
                                Dialogs.messageBox().show(sb.toString());
                                this.showMessage = true;
                                break;
                            }
                        }
                        break;
                    }
                    break;
                }
            }
        }
        else if (this.variant == 2) {
            switch (super.step) {
                case 11: {
                    // Keys are ignored while the list request is outstanding.
                    if (this.awaitingInput) {
                        break;
                    }
                    // The list moves before the command checks below, so keys 6 and 10 also reach
                    // it first when it has rows.
                    if (this.itemList != null && this.itemList.count() > 0 && Input.lastKey() != 50) {
                        this.itemList.handleKey(n);
                    }
                    if (n == 22) {
                        this.exitScreen();
                        return;
                    }
                    // Key 6 after key 49 leads to step 12, but only when a current minion exists.
                    if (n == 6 && Input.lastKey() == 49) {
                        if (Game.get().currentMinion() == null) {
                            Dialogs.messageBox().show(Strings.noBuyerText);
                            this.showMessage = true;
                            return;
                        }
                        Dialogs.prompt().ask(Strings.buyPromptText);
                        this.showPrompt = true;
                        super.step = 12;
                        return;
                    }
                    else {
                        if (n != 10) {
                            return;
                        }
                        // An empty list shows a message instead, so step 13 is reached only with
                        // at least one row.
                        if (this.itemList.count() == 0) {
                            Dialogs.messageBox().show(Strings.noItemsText);
                            this.showMessage = true;
                            return;
                        }
                        Dialogs.prompt().ask(Strings.sellPromptText);
                        this.showPrompt = true;
                        super.step = 13;
                    }
                    break;
                }
            }
        }
    }
    
    /**
     * Clearing the stack first removes the item list before leaving; for variant 2, exitScreen
     * clears it again.
     */
    private void returnToMain() {
        Screens.get().clear();
        this.exitScreen();
    }
    
    /**
     * Layers are drawn bottom to top: background and screen stack, title, popup, dimming overlay,
     * then message box and prompt, so dialogs stay readable above the overlay. Variants other than
     * 2 show the list and title only at steps 21 and 26.
     */
    public final void paint(final Graphics graphics) {
        if (this.variant != 2) {
            if (super.step == 21 || super.step == 26) {
                Draw.drawBackground(graphics, 0);
                Screens.get().paint(graphics);
                ImageDrawer.drawText(graphics, this.caption, 25, 30, 65280);
            }
            if (super.step == 26) {
                Popup2.get().paint(graphics);
            }
            if (this.awaitingInput) {
                Draw.drawOverlay(graphics);
            }
            if (this.showMessage) {
                Dialogs.messageBox().paint(graphics);
            }
            if (this.showPrompt) {
                Dialogs.prompt().paint(graphics);
            }
            return;
        }
        if (this.variant != 2) {
            return;
        }
        Draw.drawBackground(graphics, 0);
        Screens.get().paint(graphics);
        graphics.setColor(65280);
        graphics.drawString(this.heading, 25, 30, 20);
        if (this.awaitingInput) {
            Draw.drawOverlay(graphics);
        }
        if (this.showMessage) {
            Dialogs.messageBox().paint(graphics);
        }
        if (this.showPrompt) {
            Dialogs.prompt().paint(graphics);
        }
        // The text panel is drawn last, above the dialogs, and exists only after setup().
        this.textPanel.paint(graphics);
    }
    
    @Override
    public final void exitScreen() {
        // Only variant 2 clears the stack here; the other variants clear it through returnToMain
        // when they leave.
        if (this.variant == 2) {
            Screens.get().clear();
        }
        super.exitScreen();
    }
    
    static {
        // Labels are filled when the class loads; clears() can drop them later, and resetStatics()
        // restores them.
        Static.regClass(8);
        resetStatics();
    }
    
    public static void resetStatics() {
        MainMenuScreen.labels = new String[] { Strings.labelOne, Strings.labelTwo };
    }
    
    @Override
    public final void paintSlot(final Graphics graphics, final int n, final int n2, final int n3) {
        ItemData itemData;
        if (this.variant == 0) {
            itemData = ItemData.primary();
        }
        else {
            itemData = ItemData.secondary();
        }
        if (itemData != null) {
            graphics.setClip(n2, n3, 266, 28);
            // iconIndex is expected to be 1 to 5, so that minus one it indexes both the five icons
            // and the five bars.
            graphics.drawImage(this.icons[itemData.iconIndex(n) - 1], n2 + 2, n3 + 2, 20);
            graphics.setColor(65535);
            final String label = itemData.name(n);
            Gauge.textSprite(label, Metrics.font, 400).draw(graphics, n2 + 40, n3 + 14 - Metrics.font.getBaselinePosition() / 2 - 2, Metrics.lineHeight, 65535);
            if (this.slotBars[itemData.iconIndex(n) - 1].isReady()) {
                graphics.drawImage(this.slotBars[itemData.iconIndex(n) - 1].image(), 142, n3 + 14, 6);
            }
            else {
                this.slotBars[itemData.iconIndex(n) - 1].tick();
            }
            final int price = itemData.price(n);
            // The marker and the price bar sit 6 pixels above the row's middle, at fixed x 263 and
            // 282.
            Assets.drawMarker(graphics, 18, 263, n3 + 14 - 6);
            Draw.drawBar(graphics, 0, price, 282, n3 + 14 - 6 + 2);
        }
    }
    
    @Override
    public final void paintRowFrame(final Graphics graphics, final int n, final int n2, final boolean b) {
        graphics.setClip(0, 0, Layout.width, Layout.height);
        graphics.setColor(1645849);
        graphics.fillRect(n, n2, 28, 28);
        graphics.setColor(0);
        graphics.drawRect(n, n2, 28 - 1, 28 - 1);
        graphics.setColor(6052956);
        graphics.drawRect(n + 1, n2 + 1, 28 - 3, 28 - 3);
        if (b) {
            graphics.setColor(7232632);
        }
        else {
            graphics.setColor(1645849);
        }
        graphics.drawLine(n + 31 + 1, n2, n + 31 + 164 + 80, n2);
        graphics.drawLine(n + 31 + 1, n2 + 28 - 1, n + 31 + 164 + 80, n2 + 28 - 1);
        graphics.fillRect(n + 31, n2 + 1, 245, 27);
    }
    
    @Override
    public final void paintBackground(final Graphics graphics, final int n, final int n2) {
        // The panel starts one pixel left of and two above the row origin, and its 280 by 32 size
        // encloses the 28-pixel row frame.
        Assets.drawPanel(graphics, n - 1, n2 - 2, 280, 32);
    }
    
    @Override
    public final void paintPrice(final Graphics graphics, int n, final int n2) {
        if (this.variant == 0) {
            final int price = ItemData.primary().value(this.itemList.selectedId());
            final int min = Metrics.font.stringWidth(this.priceLabel) + StringTools.numberWidth((byte)0, price) + 5;
            final int max = Math.max(0, n + 270 - min - 1);
            final int n3 = n2 + 27;
            Assets.drawPanelColor(graphics, max, n3, min + 10, 24, 1645849, 255);
            graphics.setColor(16777215);
            final int n4 = n3 + 12;
            graphics.drawString(this.priceLabel, max + 4, n4 - Metrics.lineHeight / 2, 20);
            final int n5 = n4 - 4;
            // Drawing starts at the right content edge and moves left; each Draw.drawDigit call
            // returns the x where the next piece is drawn.
            n = max + min;
            // split the amount into three base-100 parts, drawn right to left with their unit symbols
            final int n7 = price % 100;
            // Example: 12345 gives n7 45, n8 123, n9 23 and n10 1. n10 is not reduced mod 100, so
            // it holds everything above 9999.
            final int n8 = (price - n7) / 100;
            final int n9 = n8 % 100;
            final int n10 = (n8 - n9) / 100;
            // The lowest part is drawn when it is non-zero and also when the whole amount is 0, so
            // 0 shows as "0" with unit 2. Each unit symbol takes the 10 pixels to the right of its
            // digits.
            if (n7 > 0 || (n9 == 0 && n10 == 0 && n10 == 0)) {
                Assets.symbols().drawUnit(graphics, n - 10 + 2, n5, 2);
                n -= 10;
                n = Draw.drawDigit(graphics, 0, n7, n, n5);
                // A one-digit part gets a leading 0 when a higher part follows; e.g. 1005 reads
                // "10", unit 1, "05", unit 2.
                if (n7 < 10 && (n9 > 0 || n10 > 0)) {
                    n = Draw.drawDigit(graphics, 0, 0, n, n5);
                }
            }
            if (n9 > 0) {
                Assets.symbols().drawUnit(graphics, n - 10 + 2, n5, 1);
                n -= 10;
                n = Draw.drawDigit(graphics, 0, n9, n, n5);
                if (n9 < 10 && n10 > 0) {
                    n = Draw.drawDigit(graphics, 0, 0, n, n5);
                }
            }
            // The top part gets no padding, since nothing is drawn to its left.
            if (n10 > 0) {
                Assets.symbols().drawUnit(graphics, n - 10 + 2, n5, 0);
                n -= 10;
                Draw.drawDigit(graphics, 0, n10, n, n5);
            }
        }
    }
}
