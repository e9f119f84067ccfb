/*
 * Shows a unit's equipment and stats, either as a local preview built from objects passed in, or
 * as a remote view whose data arrives through a request object that update polls each frame. The
 * remote path starts in loading. update turns the request's ready and active flags into dialogs, a
 * settings screen with an action panel, or fresh unit detail, and only then does paint stop
 * showing the loading frame. paint and handleKey branch on Draw2.getMode(): mode 0, and every
 * preview, shows the twelve-cell slot grid with a movable cursor, while modes 1 and 2 hand off to
 * the settings screen and the action panel. Open message boxes are drawn over each view.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen2
extends BaseScreen
implements Updatable
{
    /**
     * Slot contents that getSlotItem reads. The preview constructor sets it, and a kind 2 reply
     * replaces it with detail.slots; in remote mode it stays null until that reply arrives.
     */
    private EquipmentSlots session;
    private UnitInfo unitInfo;
    private UnitDetail detail;
    /**
     * Preview drawn in the framed box and ticked by update whenever not loading; built from
     * Equipment.getInstance() here and in refreshPanel, or from the reply's stance.
     */
    private CharacterPreview panel;
    /**
     * True only for the first constructor; it forces the grid view whatever Draw2's mode is and
     * skips the remote key handling.
     */
    private boolean preview;
    /**
     * Slot code under the cursor, kept equal to slotCodes[row][col] by moveCursor; it also indexes
     * labels and feeds getSlotItem and adjustMode.
     */
    private int selected;
    private int col;
    private int row;
    /**
     * Fallback tooltip text indexed by slot code, so it needs an entry for each code from 0 to 11;
     * null after clears.
     */
    public static String[] labels;
    // slot code per grid cell, -1 marks an empty cell
    private final byte[][] slotCodes = new byte[][]{new byte[]{0, 1, 7, 6}, new byte[]{2, -1, -1, 3}, new byte[]{4, -1, -1, 10}, new byte[]{5, 8, 9, 11}};
    /**
     * Pixel x of each cell, aligned with slotCodes. Icons are drawn 12 pixels right and down of
     * it, the cursor 1 pixel up and left, and the tooltip at x + 13, y + 32 (the -4 in paint plus
     * 17 and 36).
     */
    private final short[][] slotX = new short[][]{new short[]{29, 65, 101, 137}, new short[]{28, -1, -1, 138}, new short[]{28, -1, -1, 138}, new short[]{28, 65, 101, 137}};
    /**
     * Pixel y for the same cells. The -1 entries mirror the empty cells, which paint skips and
     * moveCursor never lands on.
     */
    private final short[][] slotY = new short[][]{new short[]{62, 62, 62, 62}, new short[]{99, -1, -1, 99}, new short[]{135, -1, -1, 135}, new short[]{171, 172, 172, 172}};
    /**
     * Byte set handed to Draw2.load before each view change; null after clears.
     */
    public static byte[] sounds;
    /**
     * While true, paint shows only Draw2's frame, remote handleKey swallows every key, and update
     * waits on the request.
     */
    private boolean loading;
    /**
     * Flags the info box in dialogA; the result-0 and error paths pair it with visible = false.
     */
    private boolean hasDialogA;
    private MessageBox dialogA;
    private MessageBox dialogB;
    /**
     * Flags the confirm box in dialogB; the request's result code, 1 or 2, decides what accepting
     * it does in handleKey.
     */
    private boolean hasDialogB;
    /**
     * True when keys drive the slot grid; false sends remote keys to the handler for the current
     * mode and hides the cursor and tooltip.
     */
    private boolean cursorActive;
    /**
     * Captured once at construction; update and handleKey read its ready, result, active and reply
     * fields.
     */
    private ProfileRequest request;
    /**
     * Created by a kind 1 reply and drawn in mode 1; while null, key 2 in mode 0 fetches again.
     */
    private SettingsScreen battleAction;
    /**
     * slot and mode keep the remote constructor's arguments so the request can be fetched or
     * reopened later.
     */
    private int slot;
    private byte mode;
    /**
     * Created with battleAction by a kind 1 reply and drawn in mode 2; while null, key 2 in mode 1
     * opens the request for the next mode.
     */
    private ActionPanel actionPanel;
    /**
     * When false, paint skips the backdrop and draws open dialogs again at the end.
     */
    private boolean visible;

    /**
     * Preview constructor: shows the given objects directly, issues no request, and starts the
     * cursor active on the top-left cell, code 0.
     */
    public BattleScreen2(EquipmentSlots settings, UnitInfo battleUnit, UnitDetail detail) {
        this.request = FrameHooks.getRequest();
        this.visible = true;
        this.session = settings;
        this.unitInfo = battleUnit;
        this.detail = detail;
        this.preview = true;
        this.loading = false;
        this.hasDialogA = false;
        this.cursorActive = true;
        this.panel = new CharacterPreview(Equipment.getInstance());
        this.selected = this.slotCodes[0][0];
        this.col = 0;
        this.row = 0;
    }

    /**
     * Remote constructor: opens the request for unit and rank with a third argument of 2, then
     * stays loading with the cursor inactive until update sees a reply.
     */
    public BattleScreen2(int unit, byte rank, boolean battle) {
        this.request = FrameHooks.getRequest();
        this.visible = true;
        this.slot = unit;
        this.mode = rank;
        this.preview = false;
        if (battle) {
            Draw2.load(BattleScreen2.sounds);
        }
        // Clearing active before open means update reacts only to the flag the new reply sets.
        FrameHooks.getRequest().active = false;
        FrameHooks.getRequest().open(unit, rank, (byte) 2);
        this.loading = true;
        this.hasDialogA = false;
        this.cursorActive = false;
    }

    public final void paint(Graphics g) {
        // Remote views draw the backdrop only once they are loaded and visible; its flag is true
        // while the cursor is inactive.
        if (!this.preview && !this.loading && this.visible) {
            Draw2.drawBackdrop(g, !this.cursorActive);
        }
        if (this.loading) {
            Draw2.drawFrame(g);
            return;
        }
        // The condition reduces to preview or mode 0.
        if (Draw2.getMode() == 0 && !this.preview || this.preview) {
            // Until detail exists, only dialogs are drawn; in remote mode detail first comes from
            // a kind 2 reply.
            if (this.detail != null) {
                if (this.preview) {
                    Backdrop.fillRect(g, 7, 23, 306, 22, 1646621);
                    Draw2.drawPanel(g, 7, 41, 306, 170);
                    Draw2.drawBorder(g);
                    Backdrop.drawText(g, this.unitInfo.name, 30, 31 - RandomUtil.height / 2, 17, Colors.getColor(this.unitInfo.rarity));
                    Resources.drawIcon(g, this.unitInfo.classId, 119, 25, 20);
                    if (this.unitInfo.badgeLevel > 0) {
                        Resources.drawBadge(g, this.unitInfo.badgeLevel, 166, 24, 20);
                    } else {
                        Resources.drawKindIcon(g, this.unitInfo.rarity, 167, 25, 20);
                    }
                    // drawValue returns an x, and one past it places icon 18 just after the drawn
                    // value.
                    Resources.drawIconAt(g, 18, Draw2.drawValue(g, 0, this.unitInfo.value, 275, 27) + 1, 26);
                } else {
                    Draw2.drawPanel(g, 7, 41, 306, 170);
                    Draw2.drawBorder(g);
                    // An empty summary draws only the name. Otherwise the name and the bracketed
                    // summary are both placed at x 80 with different anchor values, 24 and 20.
                    if (this.detail.summary.length() == 0) {
                        Backdrop.drawText(g, this.unitInfo.name, 80, 27 - RandomUtil.height / 2, 17, Colors.getColor(this.unitInfo.rarity));
                    } else {
                        Backdrop.drawText(g, this.unitInfo.name, 80, 27 - RandomUtil.height / 2, 24, Colors.getColor(this.unitInfo.rarity));
                        StringBuffer buf = new StringBuffer();
                        buf.append(new StringBuffer("[").append(this.detail.summary).append("]").toString());
                        Backdrop.drawText(g, buf.toString(), 80, 27 - RandomUtil.height / 2, 20, 3368703);
                    }
                    Resources.drawIcon(g, this.unitInfo.classId, 160, 24, 20);
                    Resources.drawKindIcon(g, this.unitInfo.rarity, 207, 24, 20);
                    Resources.drawIconAt(g, 18, Draw2.drawValue(g, 0, this.unitInfo.value, 278, 26) + 1, 24);
                }
                Backdrop.fillRect(g, 61, 92, 68, 68, 1645849);
                Backdrop.drawRect(g, 61, 92, 68, 68, 7829367);
                this.panel.draw(g, 96, 149);
                Backdrop.fillRect(g, 174, 55, 123, 145, 1645849);
                Backdrop.drawRect(g, 174, 55, 123, 145, 7829367);
                Resources.drawIconAt(g, 12, 187, 60);
                Draw2.drawValuePair(g, 0, this.detail.hp, this.detail.mp, 246, 64);
                Resources.drawIconAt(g, 8, 187, 74);
                Draw2.drawValue(g, 0, this.detail.attack, 246, 78);
                Resources.drawIconAt(g, 13, 187, 88);
                Draw2.drawValue(g, 0, this.detail.defense, 246, 92);
                Resources.drawIconAt(g, 9, 187, 103);
                Resources.drawCount(g, 0, Draw2.drawValue(g, 0, this.detail.speed, 246, 107), 107);
                Resources.drawIconAt(g, 5, 187, 120);
                Draw2.drawLabel(g, 0, this.detail.luck, 255, 122);
                Resources.drawIconAt(g, 3, 187, 134);
                Draw2.drawLabel(g, 0, this.detail.critical, 255, 136);
                Resources.drawIconAt(g, 2, 187, 150);
                Draw2.drawLabel(g, 0, this.detail.evade, 255, 152);
                Resources.drawIconAt(g, 4, 187, 165);
                Draw2.drawLabel(g, 0, this.detail.block, 255, 167);
                // The preview takes the portrait from session and the remote view from
                // detail.slots; after a kind 2 reply these are the same object.
                Resources.drawPortrait(g, this.preview ? this.session.code : this.detail.slots.code, this.preview ? this.session.level : this.detail.slots.level, 295, 175);
                FrameDrawer style = Resources.getStyle();
                style.drawCorner(g, 23, 56, 5);
                style.drawEdge(g, 133, 56, 5, 2);
                style.drawEdge(g, 133, 166, 5, 3);
                style.drawEdge(g, 23, 166, 5, 6);
                style.drawCorner(g, 57, 56, 6);
                style.drawCorner(g, 93, 56, 6);
                style.drawCorner(g, 57, 166, 6);
                style.drawCorner(g, 93, 166, 6);
                style.drawEdge(g, 23, 90, 6, 5);
                style.drawEdge(g, 23, 126, 6, 5);
                style.drawEdge(g, 133, 90, 6, 5);
                style.drawEdge(g, 133, 126, 6, 5);
                // Walks every cell column by column and skips -1 cells. Each filled cell draws its
                // slot's effect icon, then the equipped item if any, then the cursor when the cell
                // holds the selected code.
                for (int column = 0; column < 4; ++column) {
                    for (int line = 0; line < 4; ++line) {
                        if (this.slotCodes[line][column] != -1) {
                            short x = this.slotX[line][column];
                            short y = this.slotY[line][column];
                            byte code = this.slotCodes[line][column];
                            if (code != -1) {
                                Resources.getEffectIcons().drawEffect(g, x + 12, y + 12, code, 3);
                            }
                            EffectSource obj = this.getSlotItem(code);
                            if (obj != null) {
                                ItemIcon.draw(g, obj, x + 12, y + 12, true);
                            }
                            if (this.cursorActive && this.selected == code) {
                                ItemIcon.drawCursor(g, x - 1, y - 1);
                            }
                        }
                    }
                }
                // The tooltip shows the item name in its quality colour, or labels[selected] in
                // white when the slot is empty or is code 11.
                if (this.cursorActive) {
                    int labelX = this.slotX[this.row][this.col] - 4;
                    int labelY = this.slotY[this.row][this.col] - 4;
                    EffectSource obj = this.getSlotItem(this.selected);
                    if (obj != null & this.selected != 11) {
                        Tooltip label = new Tooltip(obj.getName(), labelX + 17, labelY + 36, Colors.getColor(obj.describer.quality), 204);
                        label.draw(g);
                    } else {
                        Tooltip label = new Tooltip(BattleScreen2.labels[this.selected], labelX + 17, labelY + 36, 16777215, 204);
                        label.draw(g);
                    }
                }
            }
            // Dialogs come after the view so they are drawn on top.
            if (this.hasDialogA) {
                this.dialogA.draw(g);
            }
            if (this.hasDialogB) {
                this.dialogB.draw(g);
            }
        } else if (Draw2.getMode() == 1 && !this.preview) {
            if (this.battleAction != null) {
                this.battleAction.paint(g);
            }
            if (this.hasDialogA) {
                this.dialogA.draw(g);
            }
            if (this.hasDialogB) {
                this.dialogB.draw(g);
            }
        } else if (Draw2.getMode() == 2 && !this.preview) {
            if (this.actionPanel != null) {
                this.actionPanel.paint(g);
            }
            if (this.hasDialogA) {
                this.dialogA.draw(g);
            }
            if (this.hasDialogB) {
                this.dialogB.draw(g);
            }
        }
        // A hidden screen still shows its open dialogs; in mode 0 this is a second pass over them.
        if (!this.visible) {
            if (this.hasDialogA) {
                this.dialogA.draw(g);
            }
            if (this.hasDialogB) {
                this.dialogB.draw(g);
            }
        }
    }

    public final EquipmentSlots getSession() {
        return this.session;
    }

    public final UnitInfo getUnitInfo() {
        return this.unitInfo;
    }

    public final UnitDetail getDetail() {
        return this.detail;
    }

    /**
     * Maps a grid code to a slot index in session. For example, code 0 reads slot 5 and code 7
     * reads slot 12, while code 4 reads slot 1 and falls back to slot 2 when that returns null.
     * Codes outside 0 to 11 give null, and session must be non-null.
     */
    public final EffectSource getSlotItem(int which) {
        EquipmentSlots slots = this.session;
        switch (which) {
            case 0: {
                return slots.getSlot((byte) 5);
            }
            case 1: {
                return slots.getSlot((byte) 11);
            }
            case 2: {
                return slots.getSlot((byte) 4);
            }
            case 3: {
                return slots.getSlot((byte) 6);
            }
            case 4: {
                EffectSource item = slots.getSlot((byte) 1);
                if (item != null) {
                    return item;
                }
                return slots.getSlot((byte) 2);
            }
            case 5: {
                return slots.getSlot((byte) 8);
            }
            case 6: {
                return slots.getSlot((byte) 7);
            }
            case 7: {
                return slots.getSlot((byte) 12);
            }
            case 8: {
                return slots.getSlot((byte) 9);
            }
            case 9: {
                return slots.getSlot((byte) 10);
            }
            case 10: {
                return slots.getSlot((byte) 3);
            }
            case 11: {
                return slots.getSlot((byte) 13);
            }
        }
        return null;
    }

    public final int getSelected() {
        return this.selected;
    }

    /**
     * Called each frame. While loading, it first handles a ready result and then an active reply,
     * and either one ends loading. After that, the preview panel advances whenever loading is
     * over.
     */
    public final void update() {
        if (this.loading) {
            if (this.request.ready) {
                this.request.ready = false;
                // Result 0 ends with an info box over a hidden screen. Results 1 and 2 show a
                // confirm box, whose acceptance handleKey interprets, and switch Draw2 to tab 0.
                if (this.request.result == 0) {
                    this.dialogA = MessageBox.getInfoBox();
                    this.dialogA.show(this.request.text);
                    this.hasDialogA = true;
                    this.visible = false;
                } else if (this.request.result == 1 || this.request.result == 2) {
                    this.dialogB = MessageBox.getConfirmBox();
                    this.dialogB.show(this.request.text);
                    this.hasDialogB = true;
                    this.visible = true;
                    Draw2.load(BattleScreen2.sounds);
                    Draw2.setTab(0);
                }
                this.loading = false;
            }
            // An active reply with action 0 carries data chosen by request.kind. Any other action
            // shows request.message in an info box and hides the screen.
            if (FrameHooks.getRequest().active) {
                FrameHooks.getRequest().active = false;
                if (FrameHooks.getRequest().action == 0) {
                    Draw2.load(BattleScreen2.sounds);
                    switch (this.request.kind) {
                        // Kind 1 builds a player from the reply's view and equipment, wraps it in
                        // the settings screen (state 102, the three reply skills) and the action
                        // panel, then switches to tab 1.
                        case 1: {
                            PlayerCharacter player = new PlayerCharacter();
                            player.setView(this.request.view);
                            player.setMap(new Colors());
                            ActorAi.apply(this.request.equipment, player);
                            ActorAi ai = new ActorAi(player);
                            this.battleAction = new SettingsScreen(player, ai, false, (byte) 102, this.request.skillA, this.request.skillB, this.request.skillC);
                            this.actionPanel = new ActionPanel((byte) 0, (byte) 101, false, this.request.languageId, player);
                            Draw2.load(BattleScreen2.sounds);
                            Draw2.setTab(1);
                            break;
                        }
                        case 2: {
                            // Kind 2 replaces detail, session, unitInfo and panel together,
                            // keeping session equal to detail.slots.
                            this.detail = this.request.detail;
                            this.session = this.detail.slots;
                            this.unitInfo = this.detail.base.unit;
                            this.panel = new CharacterPreview(this.detail.base.stance);
                            break;
                        }
                    }
                } else {
                    StringBuffer message = new StringBuffer();
                    message.append(this.request.message);
                    this.dialogA = MessageBox.getInfoBox();
                    this.dialogA.show(message.toString());
                    this.hasDialogA = true;
                    this.visible = false;
                }
                // Either kind of reply also clears the confirm box flag.
                this.loading = false;
                this.hasDialogB = false;
            }
        }
        if (!this.loading && this.panel != null) {
            this.panel.update();
        }
    }

    /**
     * Remote keys go first to loading, the open dialogs, then the current mode's view while the
     * cursor is inactive. The grid block below runs for previews and for an active cursor. Results
     * of type 1 go back to the caller, and 2 means the key was consumed.
     */
    public final Result handleKey(int key) {
        if (!this.preview) {
            if (this.loading) {
                return new Result(2);
            }
            // With the cursor inactive, an open info box lets only key 22 through, as result 1.
            if (this.hasDialogA && !this.cursorActive) {
                if (key == 22) {
                    return new Result(1);
                }
                return new Result(2);
            }
            if (this.hasDialogB && !this.cursorActive) {
                Result value = this.dialogB.handleKey(key);
                if (value.type == 1) {
                    this.hasDialogB = false;
                    return value;
                }
                // On type 0, result 1 closes the box and passes the result on. Result 2 reopens
                // the request in the current Draw2 mode and returns to loading.
                if (value.type == 0) {
                    if (this.request.result == 1) {
                        this.hasDialogB = false;
                        return value;
                    }
                    if (this.request.result == 2) {
                        Draw2.load(BattleScreen2.sounds);
                        Draw2.setTab(1);
                        this.request.active = false;
                        this.request.open(this.slot, this.mode, Draw2.getMode());
                        this.loading = true;
                        return new Result(2);
                    }
                }
                return new Result(2);
            }
            // Cursor inactive: the key goes to the view for Draw2's current mode.
            if (!this.cursorActive) {
                byte stance = Draw2.getMode();
                if (stance == 0) {
                    // Keys 1, 5 and 21 hand control to the slot grid.
                    if (key == 1 || key == 5 || key == 21) {
                        this.cursorActive = true;
                        return new Result(2);
                    }
                    // Key 2 goes to Draw2.pressKey and, while no settings screen exists yet,
                    // fetches with mode, 0 and slot.
                    if (key == 2) {
                        Draw2.pressKey(key);
                        if (this.battleAction == null) {
                            this.loading = true;
                            this.request.ready = false;
                            this.request.fetch(this.mode, (byte) 0, this.slot);
                        }
                    } else if (key == 22) {
                        return new Result(1);
                    }
                } else if (stance == 1) {
                    if (this.battleAction != null) {
                        // Keys 22, 2 and 0 act on this screen only while the settings screen
                        // reports state 102. Keys 11 and 12, and all other keys, are forwarded to
                        // it.
                        if (key == 22 && this.battleAction.getState() == 102) {
                            return new Result(1);
                        }
                        if (key != 11 && key != 12) {
                            // Key 2 also opens the request for the next mode, current + 1, when no
                            // action panel exists yet.
                            if (key == 2 && this.battleAction.getState() == 102) {
                                Draw2.pressKey(key);
                                if (this.actionPanel == null) {
                                    this.loading = true;
                                    this.request.active = false;
                                    this.request.open(this.slot, this.mode, (byte) (Draw2.getMode() + 1));
                                }
                            } else if (key == 0 && this.battleAction.getState() == 102) {
                                Draw2.pressKey(key);
                                this.visible = true;
                            } else {
                                this.battleAction.handleKey(key);
                            }
                        } else {
                            this.battleAction.handleKey(key);
                        }
                    }
                } else if (stance == 2 && this.actionPanel != null) {
                    // Key 22 returns 1 at state 101, is forwarded at states 12 to 14, and is
                    // otherwise dropped. Key 0 is forwarded except at state 101. At state 14,
                    // other keys are limited to 21, 5, 3 and 1.
                    if (key == 22) {
                        if (this.actionPanel.getState() == 101) {
                            return new Result(1);
                        }
                        if (this.actionPanel.getState() == 12 || this.actionPanel.getState() == 14 || this.actionPanel.getState() == 13) {
                            this.actionPanel.onKey(key);
                            return new Result(2);
                        }
                    } else if (key == 0) {
                        if (this.actionPanel.getState() == 101) {
                            Draw2.pressKey(key);
                        } else {
                            this.actionPanel.onKey(key);
                        }
                    } else if (this.actionPanel.getState() == 14) {
                        if (key == 21 || key == 5 || key == 22 || key == 3 || key == 1) {
                            this.actionPanel.onKey(key);
                        }
                    } else {
                        this.actionPanel.onKey(key);
                    }
                }
            }
        }
        // Runs for previews or an active cursor, and never while loading.
        if ((this.preview || !this.preview && this.cursorActive) && !this.loading) {
            if (this.hasDialogA) {
                Result value = this.dialogA.handleKey(key);
                if (value.type == 1) {
                    this.hasDialogA = false;
                    // A closed info box is reported to the caller only when there is no detail to
                    // show.
                    if (this.detail == null) {
                        return value;
                    }
                }
            } else if (key == 22) {
                this.cursorActive = false;
            } else {
                // moving up from the top row leaves the grid
                boolean leaveGrid = key == 3 & (this.selected % 6 == 0 || this.selected % 6 == 1);
                // leaveGrid holds exactly for the top-row codes: 0, 1, 7 and 6 give 0, 1, 1 and 0
                // modulo 6, and no other code does (10 % 6 = 4, 8 % 6 = 2).
                if (leaveGrid) {
                    this.cursorActive = false;
                } else if (key != 21 && key != 5) {
                    this.moveCursor(key);
                } else if (this.selected != 11 && this.session != null) {
                    EffectSource obj = this.getSlotItem(this.selected);
                    if (obj != null) {
                        StringBuffer message = ItemIcon.describe(obj);
                        this.dialogA = MessageBox.getInfoBox();
                        this.dialogA.show(message.toString());
                        this.hasDialogA = true;
                    }
                }
            }
        }
        return new Result(2);
    }

    /**
     * Overrides the passed mode for three slot codes. Code 8 gives 9 and code 9 gives 10. Code 10
     * gives 3 unless the mode is 1, so 5 becomes 3 but 1 stays 1. Other codes return the mode
     * unchanged.
     */
    public final byte adjustMode(byte mode) {
        if (this.selected == 8) {
            mode = 9;
        } else if (this.selected == 9) {
            mode = 10;
        }
        if (this.selected != 10) return mode;
        if (mode != 1) {
            mode = 3;
        }
        return mode;
    }

    /**
     * Key 0 moves left, 2 right, 3 up and 1 down by one cell, and nothing happens at the grid
     * edge. A move onto a -1 cell jumps to the far side: left from row 1, col 3 snaps to col 0
     * (code 2), and down from row 0, col 2 snaps to row 3 (code 9). The snap lands on a filled
     * cell only because every -1 sits in the middle rows and columns.
     */
    public final void moveCursor(int key) {
        if (key == 0) {
            if (this.col > 0) {
                --this.col;
                if (this.slotCodes[this.row][this.col] == -1) {
                    this.col = 0;
                }
                this.selected = this.slotCodes[this.row][this.col];
            }
        } else if (key == 2) {
            if (this.col < 3) {
                ++this.col;
                if (this.slotCodes[this.row][this.col] == -1) {
                    this.col = 3;
                }
                this.selected = this.slotCodes[this.row][this.col];
            }
        } else if (key == 3) {
            if (this.row > 0) {
                --this.row;
                if (this.slotCodes[this.row][this.col] == -1) {
                    this.row = 0;
                }
                this.selected = this.slotCodes[this.row][this.col];
            }
        } else if (key == 1 && this.row < 3) {
            ++this.row;
            if (this.slotCodes[this.row][this.col] == -1) {
                this.row = 3;
            }
            this.selected = this.slotCodes[this.row][this.col];
        }
    }

    public final void setCursorActive(boolean active) {
        this.cursorActive = active;
    }

    /**
     * Rebuilds the preview from the current Equipment instance, as the preview constructor does.
     */
    public final void refreshPanel() {
        this.panel = new CharacterPreview(Equipment.getInstance());
    }

    /**
     * Rebuilds labels, one entry per slot code, and sounds; the static initializer also runs it.
     */
    public static void resetStatics() {
        BattleScreen2.labels = new String[]{Strings.label0, Strings.label1, Strings.label2, Strings.label3, Strings.label4, Strings.label5, Strings.label6, Strings.label7, Strings.label8, Strings.label8, Strings.label10, Strings.label11};
        BattleScreen2.sounds = new byte[]{21, 18, 19};
    }

    /**
     * After this, the labels lookup in paint and the Draw2.load calls need resetStatics to run
     * again.
     */
    public static void clears() {
        BattleScreen2.labels = null;
        BattleScreen2.sounds = null;
    }

    static {
        // Registers with Static under 94, then builds the statics that paint and Draw2.load need.
        Static.regClass(94);
        resetStatics();
    }
}
