/*
 * Shows a hero's attributes, derived stats, HP and MP bars and skill list. For the player's own
 * hero it also lets free points be spread over four attributes, lets the auto HP/MP thresholds be
 * adjusted, and sends the chosen points to the server. The no-argument constructor plus begin()
 * set up the own-hero editor, while the seven-argument constructor builds a read-only view of
 * another hero. handleKey() runs a small state machine over the inherited state field and the
 * shared Screens stack. update() repeats held keys and waits for the server reply. render() draws
 * everything each frame, and drawEntry() draws the rows of the skill popup.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillScreen extends GameScreen implements ExitListener {

    /**
     * Row index of the editor. Rows 0, 3, 4 and 6 are the attributes backed by allocated[0..3],
     * row 1 opens the range stats, and rows 5 and 7 are the HP and MP thresholds. Value 2 is set
     * while the skill popup is open and value 8 while the details dialog is open; both hide the
     * arrows in render().
     */
    private int cursor;
    /**
     * Holds the row cursor while the details dialog or skill popup is open, and is copied back
     * when either one closes.
     */
    private byte savedCursor;
    /**
     * Panel ids handed to Draw.loadPanels in begin(); filled by resetStatics() and nulled by
     * clears().
     */
    public static byte[] panelIds;
    private Hero player;
    private PlayerStats stats;
    /**
     * Stays true for the no-argument constructor; the viewer constructor sets it false, which
     * switches render(), handleKey() and drawEntry() to their read-only branches.
     */
    private boolean isMine = true;
    /**
     * Used only in viewer mode, where drawEntry() reads it by the popup's row index and skillIcons
     * holds the icon at the same index.
     */
    private SkillData[] skills;
    private Image[] skillIcons;
    /**
     * Running slot index into GameSettings skills. drawEntry() advances it across successive rows
     * within one paint, and render() resets it to 0 before painting the stack.
     */
    private byte drawIndex;
    /**
     * Kept only when tagValue is above zero; render() reads it only in that same case, so a null
     * tag is never drawn.
     */
    private String tag;
    private int tagValue;
    /**
     * Points not yet sent, one counter per attribute. Each point moved here is taken from the free
     * pool stats.values[17], and each point moved back is returned to it, so the pool plus the
     * four counters stays constant until the server reply resets them.
     */
    private short[] allocated;
    /**
     * Indexed by the cursor. Entries 1 and 2 are empty because row 1 opens showStats() and value 2
     * is the popup, not a help row.
     */
    private String[] menuTexts;
    private Popup popup;
    /**
     * Set whenever an allocation key is handled on an attribute row. While it is set and the key
     * stays down past the delay, update() keeps re-sending the key; a release clears it.
     */
    private boolean dirty;
    /**
     * X of the right-hand cursor arrow. Most rows use a fixed value set in render(), but row 1
     * uses the width of the fraction that render() draws beside it.
     */
    private int arrowX;

    /**
     * Exposes the inherited state code so callers can see which mode the screen is in.
     */
    public final byte getState() {
        return state;
    }

    public SkillScreen() {
        // Help text per cursor row, in the same order as the cursor indices.
        this.menuTexts = new String[]{Strings.firstAttributeHelp, "", "", Strings.secondAttributeHelp, Strings.thirdAttributeHelp, Strings.hpThresholdHelp, Strings.fourthAttributeHelp, Strings.mpThresholdHelp};
        this.arrowX = 0;
    }

    /**
     * Read-only view of another hero. It starts in state 102, loads one small icon per supplied
     * skill, and applies those skills to the given stats object before anything is drawn.
     */
    public SkillScreen(Hero hero, PlayerStats stats, boolean mine, byte cursor, SkillData[] skills, int tagValue, String tag) {
        this.menuTexts = new String[]{Strings.firstAttributeHelp, "", "", Strings.secondAttributeHelp, Strings.thirdAttributeHelp, Strings.hpThresholdHelp, Strings.fourthAttributeHelp, Strings.mpThresholdHelp};
        this.arrowX = 0;
        this.player = hero;
        this.stats = stats;
        this.state = 102;
        this.isMine = false;
        this.tagValue = tagValue;
        // With tagValue zero or less, tag stays null and render() draws only the name.
        if (this.tagValue > 0) {
            this.tag = tag;
        }
        this.skills = skills;
        this.skillIcons = new Image[skills.length];
        // Icons are stored at the same index as their skill, which drawEntry() relies on when it
        // draws row index from both arrays.
        for (byte idx = 0; idx < skills.length; ++idx) {
            short iconId = SkillCatalog.getInstance().iconOf(skills[idx].id);
            this.skillIcons[idx] = Assets.loadImage("skill/small", iconId);
        }
        // The stats shown in the view reflect the supplied skills, not whatever the stats object
        // held before.
        stats.applySkills(skills);
    }

    /**
     * Sets up the own-hero editor. It clears the screen stack, shows the key hint line, reloads
     * the current hero into a fresh PlayerStats, loads the panels and refreshes stats. Because
     * allocated is rebuilt here, pending points are dropped each time the screen begins.
     */
    public final void begin() {
        Screens.getInstance().reset();
        final StringBuffer sb = new StringBuffer();
        sb.append(Layout.firstKeyLabel).append(Strings.firstKeyHint);
        sb.append(Layout.secondKeyLabel).append(Strings.secondKeyHint);
        sb.append(Layout.thirdKeyLabel).append(Strings.thirdKeyHint);
        Draw.setHint(sb.toString());
        Controller.getInstance().setActive(true);
        // Four counters, one per attribute row (0, 3, 4 and 6), all starting at zero.
        this.allocated = new short[4];
        this.player = Game.getInstance().getHero();
        this.stats = new PlayerStats(this.player);
        Draw.loadPanels(SkillScreen.panelIds);
        // The state passes through 101 while stats are refreshed and ends at 102, the idle state
        // where most keys only enter the editor.
        this.state = 101;
        this.cursor = 0;
        Assets.configure(0, 3, 1, 0);
        this.refreshStats();
        this.state = 102;
    }

    /**
     * Clears statsReady before calling refresh, so update() acts on the reply only after the flag
     * is set true again.
     */
    private void refreshStats() {
        GameContext.connection().statsReady = false;
        this.stats.refresh();
    }

    /**
     * Polls the latest input for key repeat, then checks for a finished point submission.
     */
    public final void update() {
        final InputEvent event = Input.latest();
        // repeat a held key after 200 ms
        if (!event.released && System.currentTimeMillis() - event.pressTime > 200L && this.dirty) {
            this.handleKey(event.keyCode);
        } else if (event.released) {
            this.dirty = false;
        }
        // Runs only after a confirmed submission: the state is still 104, the stack holds exactly
        // seven screens, and both the reply and the fresh stats have arrived. Both flags are
        // cleared first so this block runs once per reply.
        if (this.state == 104 && Screens.getInstance().size() == 7 && GameContext.connection().replyReady && GameContext.connection().statsReady) {
            GameContext.connection().replyReady = false;
            GameContext.connection().statsReady = false;
            this.refreshStats();
            // The refreshed stats already include the submitted points, so the pending counters go
            // back to zero; otherwise render() would add them a second time.
            for (int i = 0; i < this.allocated.length; ++i) {
                this.allocated[i] = 0;
            }
            // Reply code 0 or 1 picks a message. Any other code leaves the dialog text empty.
            byte c = GameContext.connection().replyCode;
            final StringBuffer sb = new StringBuffer();
            if (c == 0) {
                sb.append(Strings.replyZeroText);
            } else if (c == 1) {
                sb.append(Strings.replyOneText);
            }
            Dialogs.info().setText(sb.toString());
            // Replaces the top screen with the reply dialog. State 103 then waits for that dialog
            // to be dismissed.
            Screens.getInstance().pop();
            Screens.getInstance().push(Dialogs.info());
            this.state = 103;
        }
    }

    /**
     * Drops the hero and stats references before the screen closes. Any later render() call would
     * then fail on the null player.
     */
    private void release() {
        this.player = null;
        this.stats = null;
    }

    /**
     * Works in two stages. In states 101 and 102, keys 12 and 11 and the close action are handled
     * first, before the screen stack sees the key. Every other key goes to Screens.dispatch, and
     * the resulting Result is interpreted by the current state. Any case that breaks out of the
     * switch ends in state 101.
     */
    public final void handleKey(final int n) {
        if (this.state == 102 || this.state == 101) {
            if (n == 12) {
                this.previousState = this.state;
                final StringBuffer sb = new StringBuffer();
                // computeDetails fills details. The loop covers all but the last two entries, and
                // those two supply the bonus text for rows 0 and 1. For example, with 17 entries i
                // runs 0 to 14, and rows 0 and 1 append details[15] and details[16] in "(+n)".
                this.stats.computeDetails();
                for (int i = 0; i < this.stats.details.length - 2; ++i) {
                    final StringBuffer sb2 = new StringBuffer();
                    switch (i) {
                        case 0: {
                            sb2.append(Strings.detailLabel0);
                            break;
                        }
                        case 1: {
                            sb2.append(Strings.detailLabel1);
                            break;
                        }
                        case 2: {
                            sb2.append(Strings.detailLabel2);
                            break;
                        }
                        case 3: {
                            sb2.append(Strings.detailLabel3);
                            break;
                        }
                        case 4: {
                            sb2.append(Strings.detailLabel4);
                            break;
                        }
                        case 5: {
                            sb2.append(Strings.detailLabel5);
                            break;
                        }
                        case 6: {
                            sb2.append(Strings.detailLabel6);
                            break;
                        }
                        case 7: {
                            sb2.append(Strings.detailLabel7);
                            break;
                        }
                        case 8: {
                            sb2.append(Strings.detailLabel8);
                            break;
                        }
                        case 9: {
                            sb2.append(Strings.detailLabel9);
                            break;
                        }
                        case 10: {
                            sb2.append(Strings.detailLabel10);
                            break;
                        }
                        case 11: {
                            sb2.append(Strings.detailLabel11);
                            break;
                        }
                        case 12: {
                            sb2.append(Strings.detailLabel12);
                            break;
                        }
                        case 13: {
                            sb2.append(Strings.detailLabel13);
                            break;
                        }
                        case 14: {
                            sb2.append(Strings.detailLabel14);
                            break;
                        }
                    }
                    // Rows are colored in groups: 0–1 with their bonus, 2–4, 5–6, 7–9 and 10–14,
                    // the last four groups as percentages.
                    if (i < 2) {
                        sb2.append(this.stats.details[i]).append("(+").append(this.stats.details[i + 15]).append(")");
                        sb.append(Gauge.colorize(16777215, sb2.toString()));
                    } else if (i < 5) {
                        sb2.append(this.stats.details[i]).append("%");
                        sb.append(Gauge.colorize(16776960, sb2.toString()));
                    } else if (i < 7) {
                        sb2.append(this.stats.details[i]).append("%");
                        sb.append(Gauge.colorize(16711935, sb2.toString()));
                    } else if (i < 10) {
                        sb2.append(this.stats.details[i]).append("%");
                        sb.append(Gauge.colorize(65280, sb2.toString()));
                    } else if (i < 15) {
                        sb2.append(this.stats.details[i]).append("%");
                        sb.append(Gauge.colorize(16736512, sb2.toString()));
                    }
                    // The marker goes between rows but not after the final row, whose index is
                    // details.length - 3.
                    if (i != this.stats.details.length - 3) {
                        sb.append("/m");
                    }
                }
                Dialogs.info().setText(sb.toString());
                Screens.getInstance().push(Dialogs.info());
                // State 9 marks the details dialog as open. Cursor 8 hides the arrows until case 9
                // restores savedCursor.
                this.state = 9;
                this.savedCursor = (byte) this.cursor;
                this.cursor = 8;
                return;
            }
            if (n == 11) {
                this.previousState = this.state;
                (this.popup = new Popup()).init(this.isMine ? ((int) GameSettings.getInstance().skillCount()) : this.skills.length, 250, false, false);
                this.popup.setListener(this);
                Screens.getInstance().push(this.popup);
                this.state = 7;
                this.savedCursor = (byte) this.cursor;
                // Cursor 2 enables drawing in drawEntry() and hides the arrows while the popup is
                // open.
                this.cursor = 2;
                return;
            }
            // The close action works in both idle and editing states, and from either constructor.
            if (DisplayFlags.keyAction(n) == 0) {
                this.release();
                this.close();
                return;
            }
            // In viewer mode the idle state accepts no other keys, so nothing reaches the stack
            // dispatch.
            if (!this.isMine && this.state == 102) {
                return;
            }
        }
        // The dispatch result is read only by the popup and dialog states below; state 101 mostly
        // uses the raw key value.
        final Result result = Screens.getInstance().dispatch(n);
        switch (this.state) {
            case 101: {
                final int value = n;
                // With an empty stack, cursor keys are ignored, and only a dispatch result with
                // action 1 is acted on.
                if (Screens.getInstance().size() == 0) {
                    if (result.action == 1) {
                        Screens.getInstance().pop();
                    }
                    return;
                }
                // Key 5 shows help for the current row, except row 1, which lists the range stats.
                if (value == 5) {
                    if (this.cursor == 1) {
                        this.showStats();
                        return;
                    }
                    Dialogs.info().setText(this.menuTexts[this.cursor]);
                    Screens.getInstance().push(Dialogs.info());
                    return;
                }
                else {
                    // Key 21 on an attribute row asks for confirmation only when points have been
                    // allocated, meaning the pool no longer equals the profile's stat points. For
                    // example, with 5 profile points and 2 allocated, the pool is 3, and 3 ≠ 5
                    // opens the confirm dialog in state 104.
                    if (value == 21) {
                        if (this.cursor == 0 || this.cursor == 3 || this.cursor == 4 || this.cursor == 6) {
                            if (this.stats.values[17] != this.player.profile().statPoints) {
                                Dialogs.confirm().setPrompt(Strings.confirmPointsText);
                                Screens.getInstance().push(Dialogs.confirm());
                                this.state = 104;
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 1) {
                            this.showStats();
                            return;
                        }
                        else if (this.cursor == 5) {
                            // Opens a number picker seeded with the current threshold and capped
                            // at 99; its result is applied in case 108.
                            AmountPicker.getInstance().open(Currency.getInstance().getHpThreshold(), 99, (byte) 1);
                            Screens.getInstance().push(AmountPicker.getInstance());
                            this.state = 108;
                            return;
                        }
                        else if (this.cursor == 7) {
                            AmountPicker.getInstance().open(Currency.getInstance().getMpThreshold(), 99, (byte) 1);
                            Screens.getInstance().push(AmountPicker.getInstance());
                            this.state = 108;
                            return;
                        }
                        else {
                            // Reached only for cursor values not handled above. A value of 0 or
                            // less reads its own help text, and values above 1 read the entry one
                            // below.
                            final int cursor = this.cursor;
                            final StringBuffer sb3 = new StringBuffer();
                            if (cursor <= 0) {
                                sb3.append(this.menuTexts[cursor]);
                            }
                            else if (cursor > 1) {
                                sb3.append(this.menuTexts[cursor - 1]);
                            }
                            Dialogs.info().setText(sb3.toString());
                            Screens.getInstance().push(Dialogs.info());
                            return;
                        }
                    }
                    else if (value == 22) {
                        // Key 22 saves the thresholds and leaves the editor for the idle state.
                        Currency.getInstance().commit();
                        this.state = 102;
                        return;
                    }
                    else if (value == 3) {
                        // Key 3 moves the cursor back and skips value 2, jumping from 3 to 1. From
                        // row 0 it leaves the editor for state 102.
                        if (this.cursor == 3) {
                            this.cursor = 1;
                            return;
                        }
                        if (this.cursor > 0) {
                            --this.cursor;
                            return;
                        }
                        this.state = 102;
                        return;
                    }
                    else if (value == 1) {
                        if (this.cursor == 1) {
                            this.cursor = 3;
                            return;
                        }
                        if (this.cursor < 7) {
                            ++this.cursor;
                            return;
                        }
                    }
                    else if (value == 0) {
                        // Key 0 on an attribute row takes one pending point back into the pool and
                        // never goes below zero. On a threshold row it lowers the value by 10,
                        // floored at 0: for example, 15 becomes 5 and 8 becomes 0.
                        if (this.cursor == 0) {
                            this.dirty = true;
                            if (this.allocated[0] > 0) {
                                --this.allocated[0];
                                ++this.stats.values[17];
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 3) {
                            this.dirty = true;
                            if (this.allocated[1] > 0) {
                                --this.allocated[1];
                                ++this.stats.values[17];
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 4) {
                            this.dirty = true;
                            if (this.allocated[2] > 0) {
                                --this.allocated[2];
                                ++this.stats.values[17];
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 6) {
                            this.dirty = true;
                            if (this.allocated[3] > 0) {
                                --this.allocated[3];
                                ++this.stats.values[17];
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 5) {
                            final int q;
                            if ((q = Currency.getInstance().getHpThreshold()) > 10) {
                                Currency.getInstance().setHpThreshold(q - 10);
                                return;
                            }
                            Currency.getInstance().setHpThreshold(0);
                            return;
                        }
                        else if (this.cursor == 7) {
                            final int r;
                            if ((r = Currency.getInstance().getMpThreshold()) > 10) {
                                Currency.getInstance().setMpThreshold(r - 10);
                                return;
                            }
                            Currency.getInstance().setMpThreshold(0);
                            return;
                        }
                    }
                    else if (value == 2) {
                        // Key 2 on an attribute row moves one point from the pool into that
                        // attribute while the pool is positive. On a threshold row it raises the
                        // value by 10, capped at 100: for example, 85 becomes 95 and 92 becomes
                        // 100.
                        if (this.cursor == 0) {
                            this.dirty = true;
                            if (this.stats.values[17] > 0) {
                                ++this.allocated[0];
                                --this.stats.values[17];
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 3) {
                            this.dirty = true;
                            if (this.stats.values[17] > 0) {
                                ++this.allocated[1];
                                --this.stats.values[17];
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 4) {
                            this.dirty = true;
                            if (this.stats.values[17] > 0) {
                                ++this.allocated[2];
                                --this.stats.values[17];
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 6) {
                            this.dirty = true;
                            if (this.stats.values[17] > 0) {
                                ++this.allocated[3];
                                --this.stats.values[17];
                                return;
                            }
                            return;
                        }
                        else if (this.cursor == 5) {
                            int q;
                            if ((q = Currency.getInstance().getHpThreshold()) < 90) {
                                Currency.getInstance().setHpThreshold(q + 10);
                                return;
                            }
                            Currency.getInstance().setHpThreshold(100);
                            return;
                        }
                        else if (this.cursor == 7) {
                            final int r2;
                            if ((r2 = Currency.getInstance().getMpThreshold()) < 90) {
                                Currency.getInstance().setMpThreshold(r2 + 10);
                                return;
                            }
                            Currency.getInstance().setMpThreshold(100);
                            return;
                        }
                    }
                }
                return;
            }
            // In the idle state, keys 5, 21 and 1 enter the editor at the current cursor, key 22
            // closes the screen, and key 2 opens the info screen.
            case 102: {
                if (n == 22) {
                    this.release();
                    this.close();
                    return;
                }
                if (n == 5 || n == 21 || n == 1) {
                    this.state = 101;
                    return;
                }
                if (n == 2) {
                    this.openScreen(new InfoScreen());
                    return;
                }
                return;
            }
            // The details dialog stays open while the dispatch reports action 2, unless key 12 is
            // pressed again. Otherwise the dialog is popped and the previous cursor and state are
            // restored.
            case 9: {
                if (result.action == 2 && n != 12) {
                    return;
                }
                Screens.getInstance().pop();
                this.cursor = this.savedCursor;
                this.state = this.previousState;
                return;
            }
            // The top screen is popped unless the dispatch reports action 2; the break returns the
            // editor to state 101.
            case 8: {
                if (result.action != 2) {
                    Screens.getInstance().pop();
                    break;
                }
                return;
            }
            // Mirrors case 9 for the skill popup, with key 11 toggling it closed.
            case 7: {
                if (result.action == 2 && n != 11) {
                    return;
                }
                Screens.getInstance().pop();
                this.cursor = this.savedCursor;
                this.state = this.previousState;
                return;
            }
            // Picker result: action 1 cancels, and action 0 applies result.value to whichever
            // threshold row the cursor is on. Both fall through to state 101.
            case 108: {
                if (result.action == 1) {
                    Screens.getInstance().pop();
                    break;
                }
                if (result.action == 0) {
                    Screens.getInstance().pop();
                    if (this.cursor == 5) {
                        Currency.getInstance().setHpThreshold(result.value);
                        break;
                    }
                    if (this.cursor == 7) {
                        Currency.getInstance().setMpThreshold(result.value);
                    }
                    break;
                }
                return;
            }
            // Action 0 confirms the submission. With nothing allocated it does nothing and stays
            // in 104. Otherwise it sends the points, swaps the dialog for a menu, and keeps state
            // 104 so that update() can pick up the reply.
            case 104: {
                if (result.action == 0) {
                    if (this.allocated[0] == 0 && this.allocated[1] == 0 && this.allocated[2] == 0 && this.allocated[3] == 0) {
                        return;
                    }
                    GameContext.connection().replyReady = false;
                    final Connection connection = GameContext.connection();
                    // send the allocated attribute points
                    final Packet packet = new Packet();
                    packet.write(2);
                    packet.write(new byte[8]);
                    packet.write(this.allocated[0]);
                    packet.write(this.allocated[1]);
                    // Counters are written in the order 0, 1, 3, 2. render() pairs these same
                    // counters with stats values 7, 8, 9 and 10, so the packet follows the stat
                    // index order.
                    packet.write(this.allocated[3]);
                    packet.write(this.allocated[2]);
                    connection.send(packet);
                    Screens.getInstance().pop();
                    Screens.getInstance().push(new MenuScreen());
                    return;
                }
                // Cancel closes the confirm dialog and keeps the pending points for further
                // editing.
                if (result.action == 1) {
                    Screens.getInstance().pop();
                    break;
                }
                return;
            }
            // The reply dialog from update() closes on action 1, which returns the screen to the
            // editor.
            case 103: {
                if (result.action == 1) {
                    Screens.getInstance().pop();
                    break;
                }
                return;
            }
            default: {
                return;
            }
        }
        // Every case that breaks rather than returns goes back to the editing state.
        this.state = 101;
    }

    /**
     * Builds a seven-row dialog. Rows 0 and 2–5 show a "min-max" pair from stats.values[21 + 3n]
     * and values[22 + 3n]; for example, row 3 reads values 30 and 31. Row 1 is a colored label
     * with no value, and row 6 formats values 39 and 40 through rangeFormat.
     */
    private void showStats() {
        final StringBuffer sb = new StringBuffer();
        for (int n = 0; n < 7; ++n) {
            switch (n) {
                case 0: {
                    sb.append(Strings.rangeLabel0);
                    break;
                }
                case 1: {
                    sb.append("/m");
                    sb.append(Gauge.colorize(16771954, Strings.rangeLabel1));
                    break;
                }
                case 2: {
                    sb.append("/m");
                    sb.append(Strings.rangeLabel2);
                    break;
                }
                case 3: {
                    sb.append("/m");
                    sb.append(Strings.rangeLabel3);
                    break;
                }
                case 4: {
                    sb.append("/m");
                    sb.append(Strings.rangeLabel4);
                    break;
                }
                case 5: {
                    sb.append("/m");
                    sb.append(Strings.rangeLabel5);
                    break;
                }
                case 6: {
                    sb.append("/m");
                    sb.append(Strings.rangeLabel6);
                    break;
                }
            }
            // Row 1 skips the value, so it shows only its label.
            if (n < 6) {
                if (n == 1) {
                    continue;
                }
                final int n2 = 21 + n * 3;
                final String s = new StringBuffer(String.valueOf(this.stats.values[n2])).append("-").append(this.stats.values[n2 + 1]).toString();
                if (n == 3) {
                    sb.append(Gauge.colorize(14698240, s));
                }
                else if (n == 5) {
                    sb.append(Gauge.colorize(15050515, s));
                }
                else {
                    sb.append(s);
                }
            }
            else {
                final int n3 = 21 + n * 3;
                sb.append(Gauge.colorize(2616135, Result.format(Strings.rangeFormat, new int[] { this.stats.values[n3], this.stats.values[n3 + 1] })));
            }
        }
        Dialogs.info().setText(sb.toString());
        Screens.getInstance().push(Dialogs.info());
    }

    /**
     * Draws the whole screen each frame: frame and separators, the name with an optional clan or
     * tag, the four attribute boxes, avatar and level, derived stats, HP/MP bars with threshold
     * markers, the free point pool, key hints and cursor arrows. The stack, dialog or popup is
     * drawn last, over everything else.
     */
    public final void render(final Graphics graphics) {
        graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        // The background flag is true in viewer mode or when the own hero's screen is idle.
        Draw.drawBackground(graphics, !this.isMine || this.state == 102);
        graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        final String name = this.player.profile().name;
        final byte job = this.player.profile().job;
        Draw.drawFrame(graphics, 8, 51, 305, 182);
        ImageDrawer.fillPanel(graphics, 9, 26, 303, 24, 1646621);
        Draw.drawFrame(graphics, 8, 25, 305, 26);
        graphics.setColor(1251604);
        graphics.drawLine(12, 50, 301, 50);
        graphics.drawLine(12, 78, 301, 78);
        graphics.drawLine(12, 104, 301, 104);
        graphics.drawLine(12, 153, 301, 153);
        if (this.isMine) {
            // A clan id of -1 means no clan. Otherwise the name is drawn with a different anchor,
            // and the bracketed clan name is drawn with anchor 20 (top-left) at the same x.
            if (GameContext.clan().id == -1) {
                ImageDrawer.drawName(graphics, name, 50, 40 - Metrics.fontHeight / 2, 17, Area.jobColor((byte) job));
            }
            else {
                ImageDrawer.drawName(graphics, name, 50, 40 - Metrics.fontHeight / 2, 24, Area.jobColor((byte) job));
                graphics.setColor(3368703);
                final StringBuffer sb;
                (sb = new StringBuffer()).append(new StringBuffer("[").append(GameContext.clan().name).append("]").toString());
                graphics.drawString(sb.toString(), 50, 40 - Metrics.fontHeight / 2, 20);
            }
        }
        if (!this.isMine) {
            if (this.tagValue > 0) {
                ImageDrawer.drawName(graphics, name, 21, 44, 68, Area.jobColor((byte) job));
                graphics.setColor(3368703);
                final StringBuffer sb2;
                (sb2 = new StringBuffer()).append(new StringBuffer("[").append(this.tag).append("]").toString());
                // The tag's x is estimated as the name length times charWidth plus a 2-pixel gap.
                // For example, a 6-character name with charWidth 7 puts it at 21 + 42 + 2 = 65.
                graphics.drawString(sb2.toString(), 21 + name.length() * Metrics.charWidth + 2, 44, 68);
            }
            else {
                ImageDrawer.drawName(graphics, name, 21, 44, 68, Area.jobColor((byte) job));
            }
        }
        graphics.setColor(2305320);
        graphics.fillRect(23, 56, 75, 19);
        graphics.fillRect(23, 82, 75, 19);
        graphics.fillRect(23, 108, 75, 19);
        graphics.fillRect(23, 130, 75, 19);
        graphics.setColor(12630188);
        graphics.drawRect(23, 56, 75, 19);
        graphics.drawRect(23, 82, 75, 19);
        graphics.drawRect(23, 108, 75, 19);
        graphics.drawRect(23, 130, 75, 19);
        Assets.drawIcon(graphics, 1, 28, 60);
        // For the own hero each box shows the base value plus its pending points. allocated[2]
        // pairs with values[10] and allocated[3] with values[9].
        Draw.drawSmallNumber(graphics, 0, this.isMine ? (this.stats.values[7] + this.allocated[0]) : this.stats.values[7], 95, 62);
        Assets.drawIcon(graphics, 0, 28, 86);
        Draw.drawSmallNumber(graphics, 0, this.isMine ? (this.stats.values[8] + this.allocated[1]) : this.stats.values[8], 95, 88);
        Assets.drawIcon(graphics, 6, 28, 112);
        Draw.drawSmallNumber(graphics, 0, this.isMine ? (this.stats.values[10] + this.allocated[2]) : this.stats.values[10], 95, 114);
        Assets.drawIcon(graphics, 7, 28, 134);
        Draw.drawSmallNumber(graphics, 0, this.isMine ? (this.stats.values[9] + this.allocated[3]) : this.stats.values[9], 95, 136);
        if (this.isMine) {
            if (this.player.profile().hasAvatar()) {
                Assets.drawAvatar(graphics, this.player.profile().avatarId, 155, 32, 20);
            }
            else {
                Assets.drawJobIcon(graphics, job, 168, 33, 20);
            }
            // drawNumber returns the x where the number ended, so the level icon is placed one
            // pixel after the digits whatever their count.
            Assets.drawIcon(graphics, 18, Draw.drawNumber(graphics, 0, this.stats.values[1], 255, 35) + 1, 33);
        }
        if (!this.isMine) {
            Assets.drawBadge(graphics, this.player.profile().badge, 228, 31, 24);
            if (this.player.profile().hasAvatar()) {
                Assets.drawAvatar(graphics, this.player.profile().avatarId, 229, 30, 20);
            }
            else {
                Assets.drawJobIcon(graphics, this.player.profile().job, 230, 31, 20);
            }
            Assets.drawIcon(graphics, 18, Draw.drawNumber(graphics, 0, this.player.profile().level, 278, 33) + 1, 31);
        }
        Assets.drawIcon(graphics, 12, 115, 60);
        // values[20] chooses the number style. Both 0 and 1 map to style 0, and any other value
        // maps to value minus 1, so 3 selects style 2. The returned end x plus 17 becomes the
        // right arrow position for cursor row 1.
        if (this.stats.values[20] == 0 || this.stats.values[20] == 1) {
            this.arrowX = 17 + Draw.drawFraction(graphics, 0, this.stats.values[18], this.stats.values[19], 180, 62);
        }
        else {
            this.arrowX = 17 + Draw.drawFraction(graphics, this.stats.values[20] - 1, this.stats.values[18], this.stats.values[19], 180, 62);
        }
        Assets.drawIcon(graphics, 19, 203, 170);
        Assets.drawIcon(graphics, 13, 174, 80);
        Draw.drawNumber(graphics, 0, this.stats.values[4], 202, 94);
        Assets.drawIcon(graphics, 8, 102, 80);
        Draw.drawNumber(graphics, 0, this.stats.values[5], 126, 94);
        Assets.drawIcon(graphics, 9, 242, 80);
        Assets.drawSuffix(graphics, 0, Draw.drawNumber(graphics, 0, this.stats.values[6], 266, 94), 94);
        graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        // This writes back to the hero: stored HP and MP above the current maximum are lowered to
        // it during drawing.
        final int hpMax = this.stats.values[15];
        final int mpMax = this.stats.values[16];
        if (this.player.status().getHp() > hpMax) {
            this.player.status().setHp(hpMax);
        }
        if (this.player.status().getMp() > mpMax) {
            this.player.status().setMp(mpMax);
        }
        int hp = this.player.status().getHp();
        // In viewer mode the bars always show full, and negative values are drawn as zero.
        if (!this.isMine) {
            hp = hpMax;
        }
        if (hp < 0) {
            hp = 0;
        }
        int mp = this.player.currentMp();
        if (!this.isMine) {
            mp = mpMax;
        }
        if (mp < 0) {
            mp = 0;
        }
        Controller.drawHpBar(graphics, 106, 119, 175, hp, hpMax, true, true);
        if (this.isMine) {
            // The marker x maps a 0–100 threshold onto the 175-pixel bar. For example, 40 gives
            // 105 + 40 × 175 / 100 = 175.
            drawThresholdMarker(graphics, 0, 105 + Currency.getInstance().getHpThreshold() * 175 / 100, 119);
        }
        Controller.drawMpBar(graphics, 106, 141, 175, mp, mpMax, true, true);
        if (this.isMine) {
            drawThresholdMarker(graphics, 1, 105 + Currency.getInstance().getMpThreshold() * 175 / 100, 141);
        }
        // Centers the "hp/max" text on the bar using 7 pixels per character, with one extra cell
        // between the two numbers. For example, HP 120 of 300 is 6 digits, so x = (175 − 7 × 7) /
        // 2 + 106 = 169.
        final int hpChars = Metrics.digits(hp) + Metrics.digits(this.stats.values[15]);
        Draw.drawSmallFraction(graphics, 0, hp, this.stats.values[15], (175 - (hpChars + 1) * 7) / 2 + 106, 108);
        final int mpChars = Metrics.digits(mp) + Metrics.digits(this.stats.values[16]);
        Draw.drawSmallFraction(graphics, 0, mp, this.stats.values[16], (175 - (mpChars + 1) * 7) / 2 + 106, 130);
        graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        Assets.drawIcon(graphics, 5, 83, 161);
        Draw.drawSmallNumber(graphics, 0, this.stats.values[11], 112, 175);
        Assets.drawIcon(graphics, 3, 138, 161);
        Draw.drawSmallNumber(graphics, 0, this.stats.values[12], 170, 175);
        Assets.drawIcon(graphics, 2, 83, 185);
        Draw.drawSmallNumber(graphics, 0, this.stats.values[13], 112, 199);
        Assets.drawIcon(graphics, 4, 133, 185);
        Draw.drawSmallNumber(graphics, 0, this.stats.values[14], 165, 199);
        if (this.isMine) {
            graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
            graphics.setColor(2305320);
            graphics.fillRect(15, 162, 64, 32);
            graphics.setColor(12630188);
            graphics.drawRect(15, 162, 64, 32);
            graphics.setColor(1646621);
            graphics.drawLine(22, 162, 74, 162);
            Assets.drawIcon(graphics, 10, 22, 158);
            // Centers the pool count inside the 54-pixel box at 7 pixels per digit. For example, a
            // pool of 12 gives (54 − 14) / 2 + 24 = 44.
            Draw.drawNumber(graphics, 0, this.stats.values[17], (54 - Metrics.digits(this.stats.values[17]) * 7) / 2 + 24, 178);
        }
        if (this.isMine) {
            Draw.drawOwnKeys(graphics);
        }
        else if (!this.isMine) {
            Draw.drawViewerKeys(graphics);
        }
        arrows: {
            // Arrows appear only for the own hero while editing. Cursor values 2 and 8 leave the
            // labelled block without drawing them.
            if (this.state != 102 && this.isMine) {
                int arrowLeft = 0;
                int arrowY = 0;
                switch (this.cursor) {
                    case 0: {
                        arrowLeft = 16;
                        arrowY = 62;
                        this.arrowX = 100;
                        break;
                    }
                    // Row 1 keeps the arrowX computed from the fraction width earlier in this
                    // frame.
                    case 1: {
                        arrowLeft = 105;
                        arrowY = 62;
                        break;
                    }
                    case 2:
                    case 8: {
                        break arrows;
                    }
                    case 3: {
                        arrowLeft = 16;
                        arrowY = 88;
                        this.arrowX = 100;
                        break;
                    }
                    case 4: {
                        arrowLeft = 16;
                        arrowY = 114;
                        this.arrowX = 100;
                        break;
                    }
                    case 5: {
                        arrowLeft = 98;
                        arrowY = 118;
                        this.arrowX = 288;
                        break;
                    }
                    case 6: {
                        arrowLeft = 16;
                        arrowY = 136;
                        this.arrowX = 100;
                        break;
                    }
                    case 7: {
                        arrowLeft = 98;
                        arrowY = 140;
                        this.arrowX = 288;
                        break;
                    }
                    default: {
                        break;
                    }
                }
                Assets.drawArrow(graphics, 2, arrowLeft - Assets.arrowOffset, arrowY);
                Assets.drawArrow(graphics, 3, this.arrowX + Assets.arrowOffset, arrowY);
                graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
                // swing the cursor arrows back and forth
                if (++Assets.arrowTick == Assets.arrowPeriod) {
                    Assets.arrowStep = (byte) (-Assets.arrowStep);
                    Assets.arrowTick = 0;
                }
                // The offset grows by the step every frame and reverses each time the tick counter
                // reaches the period. The phase carries over between frames because Assets holds
                // it.
                Assets.arrowOffset += Assets.arrowStep;
            }
        }
        // drawEntry() advances this index for each popup row during the stack paint below, so it
        // has to start at 0 every frame.
        this.drawIndex = 0;
        if (this.isMine) {
            // For the own hero the popup and dialogs live on the stack. In viewer mode they are
            // painted directly depending on the state.
            Screens.getInstance().paint(graphics);
        }
        if (this.state == 9) {
            Dialogs.info().paint(graphics);
        }
        if (this.state == 7 && !this.isMine && this.popup != null) {
            this.popup.paint(graphics);
        }
    }

    /**
     * Draws a 5-pixel-wide, 9-pixel-tall marker with its left edge at x. Each of four passes draws
     * a top pixel, a 7-pixel line one column to the right, and a bottom pixel, then steps x by
     * one. The first two passes use the HP or MP color chosen by bar, and the last two use fixed
     * colors.
     */
    private static void drawThresholdMarker(final Graphics graphics, final int bar, int x, int y) {
        graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        int color = 0;
        if (bar == 0) {
            color = 3997696;
        }
        else {
            color = 67138;
        }
        for (int j = 0; j < 4; ++j) {
            if (j < 2) {
                graphics.setColor(color);
            }
            else {
                if (j == 2) {
                    graphics.setColor(11163140);
                }
                else {
                    graphics.setColor(16762368);
                }
            }
            graphics.drawLine(x, y, x, y);
            graphics.drawLine(x + 1, y + 1, x + 1, y + 3 + 4);
            graphics.drawLine(x, y + 8, x, y + 8);
            ++x;
        }
    }

    /**
     * Draws one popup row, and only while the skill popup is open (cursor 2). For the own hero it
     * ignores index when picking the skill: it scans GameSettings slots from drawIndex for the
     * next non-empty one, up to slot 6. In viewer mode it uses skills[index]. The row's numbers
     * come from stats.values at 42 + 3 × index: value, second value, then style. For example, row
     * 2 reads entries 48, 49 and 50.
     */
    public final void drawEntry(final Graphics graphics, final int index, int x, final int y) {
        if (this.cursor == 2) {
            graphics.setColor(16777215);
            x += 5;
            SkillEntry entry = null;
            if (this.isMine) {
                while (entry == null && this.drawIndex < 6) {
                    entry = GameSettings.getInstance().getSkill(this.drawIndex);
                    ++this.drawIndex;
                }
                // When no slots are left, the row stays blank.
                if (entry == null) {
                    return;
                }
                // drawIndex was already advanced past the slot found, hence the minus 1.
                graphics.drawImage(GameSettings.getInstance().getSkillIcon(this.drawIndex - 1), x + 2, y, 20);
                final int nameIndex = SkillCatalog.getInstance().indexOf(entry.skill.id);
                graphics.drawString(SkillCatalog.getInstance().names[nameIndex], x + 23, y, 20);
            }
            else {
                final SkillData skill = this.skills[index];
                graphics.drawImage(this.skillIcons[index], x + 2, y, 20);
                final int nameIndex = SkillCatalog.getInstance().indexOf(skill.id);
                graphics.drawString(SkillCatalog.getInstance().names[nameIndex], x + 23, y, 20);
            }
            // The default name width of 40 is the one used in viewer mode, where entry stays null.
            int nameWidth = 40;
            if (entry != null) {
                graphics.drawImage(GameSettings.getInstance().getSkillIcon(this.drawIndex - 1), x + 2, y, 20);
                final int nameIndex = SkillCatalog.getInstance().indexOf(entry.skill.id);
                nameWidth = Metrics.font.stringWidth(SkillCatalog.getInstance().names[nameIndex]);
                graphics.drawString(SkillCatalog.getInstance().names[nameIndex], x + 23, y, 20);
            }
            final int base = 42 + index * 3;
            final int valueX = x + nameWidth + 36;
            // Vertically centers the digit glyphs within the font height.
            final int valueY = y + (Metrics.fontHeight - Assets.glyphSize[1]) / 2;
            // Skills whose first type is 3 show value, unit, prefix, separator, second value and
            // suffix. A type 3 skill whose value is zero or less draws nothing more, since the
            // plain branch is skipped.
            if (entry != null && entry.skill.types.length > 0 && entry.skill.types[0] == 3) {
                if (this.stats.values[base] > 0) {
                    int afterValue;
                    if (this.stats.values[base + 2] != 0 && this.stats.values[base + 2] != 1) {
                        afterValue = Draw.drawNumber(graphics, this.stats.values[base + 2] - 1, this.stats.values[base], valueX, valueY);
                    }
                    else {
                        afterValue = Draw.drawNumber(graphics, 0, this.stats.values[base], valueX, valueY);
                    }
                    int afterUnit;
                    if (this.stats.values[base + 2] != 0 && this.stats.values[base + 2] != 1) {
                        afterUnit = Assets.drawUnit(graphics, this.stats.values[base + 2] - 1, afterValue, valueY);
                    }
                    else {
                        afterUnit = Assets.drawUnit(graphics, 0, afterValue, valueY);
                    }
                    graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
                    graphics.setColor(2616135);
                    graphics.drawString(Strings.entryPrefix, afterUnit, y + 1, 20);
                    final int afterPrefix = afterUnit + Metrics.font.stringWidth(Strings.entryPrefix);
                    graphics.drawString(Strings.entrySeparator, afterPrefix, y + 1, 20);
                    final int afterSeparator = afterPrefix + Metrics.font.stringWidth(Strings.entrySeparator);
                    int afterSecond = Draw.drawNumber(graphics, (this.stats.values[base + 2] == 0 || this.stats.values[base + 2] == 1) ? 0 : (this.stats.values[base + 2] - 1), this.stats.values[base + 1], afterSeparator, valueY);
                    graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
                    graphics.setColor(2616135);
                    // Leaves a one-pixel gap before the suffix text.
                    ++afterSecond;
                    graphics.drawString(Strings.entrySuffix, afterSecond, y + 1, 20);
                    return;
                }
            }
            else if (this.stats.values[base] > 0) {
                int afterValue;
                if (this.stats.values[base + 2] != 0 && this.stats.values[base + 2] != 1) {
                    afterValue = Draw.drawNumber(graphics, this.stats.values[base + 2] - 1, this.stats.values[base], valueX, valueY);
                }
                else {
                    afterValue = Draw.drawNumber(graphics, 0, this.stats.values[base], valueX, valueY);
                }
                final int separatorX = afterValue + Assets.glyphSize[0];
                int afterSeparator;
                if (this.stats.values[base + 2] != 0 && this.stats.values[base + 2] != 1) {
                    afterSeparator = Assets.drawSeparator(graphics, this.stats.values[base + 2] - 1, separatorX, valueY);
                }
                else {
                    afterSeparator = Assets.drawSeparator(graphics, 0, separatorX, valueY);
                }
                final int secondX = afterSeparator + Assets.glyphSize[0];
                if (this.stats.values[base + 2] == 0 || this.stats.values[base + 2] == 1) {
                    Draw.drawNumber(graphics, 0, this.stats.values[base + 1], secondX, valueY);
                    return;
                }
                Draw.drawNumber(graphics, this.stats.values[base + 2] - 1, this.stats.values[base + 1], secondX, valueY);
            }
        }
    }

    /**
     * begin() loads panels from panelIds; resetStatics() refills the array after this.
     */
    public static void clears() {
        // Until resetStatics() runs, begin() would pass null to Draw.loadPanels.
        SkillScreen.panelIds = null;
    }

    static {
        // At class load the class is registered and panelIds is filled, so begin() has ids before
        // any explicit reset.
        Static.regClass(22);
        resetStatics();
    }

	public static void resetStatics() {
        SkillScreen.panelIds = new byte[] { 18, 20, 21, 19, -42 };
	}
}
