/*
 * Shows a character sheet for the local player or, through the four-argument constructor, for
 * another player whose data comes from the server. Mode 0 shows stats, HP and MP bars and two
 * potion slots; mode 1 shows a 4x4 equipment grid; mode 2 shows six skills; mode 3 is a
 * three-option mode chooser. onKey dispatches first on mode and then on super.state, and any
 * action that needs the server writes a Packet, sends it through netCtrl and sets state 106. While
 * the state is 106, update polls the matching done flag, applies or reports the reply, clears the
 * flag and moves to another state. enter loads the data that paint and onKey then read.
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

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Form;

/**
 * Implements ItemFilter so that Storage can ask canEquip which items belong in the item list, and
 * CommandListener so that the rename form's OK and Cancel commands reach commandAction.
 */
public final class SkillUpgradePage extends GameScreen implements ItemFilter, CommandListener {
    /**
     * Hint codes for the local player's view, handed to Overlay in enter; the peer view uses
     * peerKeyHints instead.
     */
    private static byte[] selfKeyHints;
    /**
     * Set true only by the single-argument constructor and set false by onHide, resetStatics and
     * clears; the peer constructor never touches it.
     */
    public static boolean isOpen;
    /**
     * Name drawn in the header. enter copies it from the equipment being shown, and a successful
     * rename reply replaces both this field and the equipment's name together.
     */
    private String titleString;
    /**
     * Equipment level copied in enter and rendered, with the first unit suffix from StringTable,
     * into the header sprite.
     */
    private byte rankValue;
    /**
     * Built in enter from rankValue. Both header painters draw its image only once it is non-null,
     * and the peer's mode 1 painting waits for it to exist before drawing the grid.
     */
    private TextSprite header;
    /**
     * Figure drawn on the pedestal in drawDetail. For the local player, update creates it once the
     * player reports loaded; for a peer it is built from the two labels once both are ready.
     */
    private SkillBar skillPanel;
    /**
     * Cached copy of the Currency HP percent. drawMain turns it into a marker position on the HP
     * bar, so each handler that changes the Currency value re-reads it right after.
     */
    private byte ownRating;
    /**
     * Cached copy of the Currency MP percent, used the same way as ownRating but for the MP bar
     * marker.
     */
    private byte peerRating;
    /**
     * List of storage items that pass canEquip, built by openMenu; keys reach it only while the
     * state is 107.
     */
    private Menu2 itemMenu;
    /**
     * Item chosen for equipping in mode 1. It is removed from Storage before the request goes out,
     * then placed into the grid on success or restored to Storage on failure.
     */
    private Item selectedItem;
    /**
     * True while the shared default dialog is open; onKey sends keys to that dialog before
     * anything else, and paint draws it over the page.
     */
    private boolean showingMessage;
    /**
     * True while the confirm dialog shows the description of the item in the selected equipment
     * slot.
     */
    private boolean showingItemInfo;
    /**
     * True while the AmountPicker for an HP or MP percent is open in mode 0; onKey hands keys to
     * the picker before any other mode 0 handling.
     */
    private boolean isMessageShow;
    /**
     * True while Popup2 shows the option list opened by refreshList; keys go to the popup until it
     * returns a choice or a cancel.
     */
    private boolean isPopupShown;
    /**
     * Grid read by getSlotItem and by the unequip reply handler; it comes from the local player's
     * equipment or, on a peer page, from the equipment in the reply.
     */
    private GameConfig skillGrid; // 人物装备
    /**
     * Options for an occupied equipment slot: index 0 opens the item list to pick a replacement,
     * index 1 sends the remove request.
     */
    private String[] equipOptions = {Texts.equipOptionReplace, Texts.optionRemove};
    /**
     * Options for an occupied potion slot, with the same index meaning as equipOptions.
     */
    private String[] potionOptions = {Texts.potionOptionReplace, Texts.optionRemove};
    /**
     * Single option offered in mode 2; refreshList opens it with one enabled flag computed from
     * the slot and the skill points left.
     */
    private String[] skillOptions = {Texts.skillOptionUpgrade};
    /**
     * Current tab or page kind, 0 to 3; almost every branch in onKey and paint starts by testing
     * it.
     */
    private byte mode;
    private Image[] skillIcons;
    /**
     * False only on a peer page; it selects between the player's own data and the data from the
     * peer reply throughout the class.
     */
    private boolean isSelf = true;
    /**
     * Hint codes set by the peer constructor, in place of selfKeyHints.
     */
    private byte[] peerKeyHints = {21, 18, 19};
    /**
     * Shared session whose responded, requestType, resultCode, equipment and stats fields update
     * reads to pick up the peer reply.
     */
    private PeerSession peer = GameState.getPeerSession();
    private Equipment equip;
    /**
     * Open slot ids from Equipment.getOpenSlots. containsFlag searches it to decide which grid
     * cells are reachable and which get a cover tile, so it must be set before mode 1 is drawn or
     * navigated.
     */
    private byte[] enabledSlots;
    /**
     * Stats from the peer reply, applied to equip in enter before the peer's grid is read.
     */
    private ActorStats peerStats;
    /**
     * Built from the peer reply's displayScore; its readiness, together with leftLabel's, is what
     * lets update call enter for a peer page.
     */
    private ValueLabel rightLabel;
    /**
     * Built from the peer reply's displayLevel with the unit suffix appended.
     */
    private TextSprite leftLabel;
    /**
     * Private dialog created on first use, separate from Dialogs.getDefault. It is shown with
     * state 103, and a type 1 key result from it leaves that state.
     */
    private Dialogs messageBox;
    private NetController netCtrl = GameState.getNetController();
    /**
     * Captured when the page is built; skill, wallet, HP and MP code reads this reference, while
     * several other paths ask Game for the player again.
     */
    private MinionActor playerData = Game.getInstance().getPlayer();
    /**
     * Slot type under the mode 1 cursor, re-read from slotTypes after every cursor move. Types 0
     * to 10 have a grid index; type 11 has none.
     */
    private byte selectedSlot;
    /**
     * Slot type at each [row][col] of the 4x4 layout, with -1 marking the four empty centre cells;
     * for example [3][1] is type 8 and [0][3] is type 6.
     */
    private final byte[][] slotTypes;
    /**
     * Left edge of each cell's slot on screen, indexed like slotTypes; the cursor tooltip and the
     * selection frame use it.
     */
    private final short[][] slotX;
    /**
     * Top edge of each cell's slot on screen, indexed like slotTypes.
     */
    private final short[][] slotY;
    /**
     * One-entry popup opened from state 99 to start a rename.
     */
    private String[] renameMenu;
    /**
     * Labels for mode 3. The chosen index is the mode stored and sent to the server, and the label
     * minus its first two characters is quoted in the confirmation message.
     */
    private final String[] options;
    /**
     * Highlighted row, 0 to 2, in mode 3; enter starts it at the equipment's current mode, and it
     * changes the stored mode only when confirmed.
     */
    private byte tabIndex;
    /**
     * Column into slotTypes, slotX and slotY for the mode 1 cursor; paint reads the cell at
     * cursorRow and cursorCol for the tooltip.
     */
    private int cursorCol;
    /**
     * Row paired with cursorCol.
     */
    private int cursorRow;
    /**
     * Focus in mode 0: 0 and 1 are the two potion slots, 2 and 3 the HP and MP bars, and 4 to 9
     * the six stat boxes, which paint marks with arrows.
     */
    private byte subPage;
    /**
     * Last stat-box focus (4 to 9), so that leaving the boxes and coming back lands on the same
     * box; it starts at 4.
     */
    private byte lastSubPage;
    /**
     * Help texts for mode 0. subPage 4 to 9 reads index subPage - 4 (0 to 5), and subPage 2 or 3
     * reads index subPage + 4 (6 or 7).
     */
    private String[] helpTexts;
    /**
     * Selected skill, 0 to 5, in mode 2.
     */
    private byte skillIndex;
    /**
     * Text field put on the shared form during a rename; commandAction reads it when OK is
     * pressed.
     */
    private TextField nameField;

    static {
        // Registers the class with Static under id 9, then sets the statics through resetStatics,
        // which clears can undo.
        Static.regClass(9);
        resetStatics();
    }

    /**
     * Puts the statics back to their starting values: a fresh hint array and isOpen false. The
     * static initializer calls it, and clears undoes it.
     */
    public static void resetStatics() {
        selfKeyHints = new byte[]{18, 21, 19};
        isOpen = false;
    }

    public final boolean isMessageShown() {
        return showingMessage;
    }

    /**
     * Linear search of enabledSlots for one id. It needs enabledSlots to be non-null, which is
     * true only after enter has run or a successful peer reply has been handled.
     */
    private boolean containsFlag(byte flag) {
        for (byte index = 0; index < this.enabledSlots.length; index++) {
            if (enabledSlots[index] == flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the page on another player's data. The fields are set and the server is asked for the
     * data; the rest of the set-up waits in update until the reply and both of its labels are
     * ready.
     */
    public SkillUpgradePage(int kindId, byte level, byte skillId, boolean fromNpcMenu) {
        // The slot tables and option arrays are set here and again in the other constructor, so a
        // change to the layout has to be made in both places.
        this.slotTypes = new byte[][]{{0, 1, 7, 6}, {2, -1, -1, 3}, {4, -1, -1, 10}, {5, 8, 9, 11}};
        this.slotX = new short[][]{{29, 65, 101, 137}, {28, -1, -1, 138}, {28, -1, -1, 138}, {28, 65, 101, 137}};
        this.slotY = new short[][]{{62, 62, 62, 62}, {99, -1, -1, 99}, {135, -1, -1, 135}, {171, 172, 172, 172}};
        this.renameMenu = new String[]{Texts.renameOption};
        this.options = new String[]{Texts.modeChoiceFirst, Texts.modeChoiceSecond, Texts.modeChoiceThird};
        this.subPage = 0;
        this.lastSubPage = 4;
        this.helpTexts = new String[]{Texts.helpSubPage4, Texts.helpSubPage5, Texts.helpSubPage6, Texts.helpSubPage7,
                Texts.helpSubPage8, Texts.helpSubPage9, Texts.helpSubPage2, Texts.helpSubPage3};
        this.mode = 1;
        isSelf = false;
        // Cleared before the request so that update acts only on the reply to this request and not
        // on a leftover one.
        peer.responded = false;
        // update handles a reply only when peer.requestType is 4, the same value passed here.
        peer.request(kindId, level, (byte) 4);
        Overlay.setKeyHints(peerKeyHints);
        // State 106 makes update poll for the reply and makes paint show the loading overlay.
        super.state = 106;
    }

    /**
     * Opens the page for the local player in the given mode. The data itself is loaded later by
     * enter, and isOpen marks the page as showing until onHide.
     */
    public SkillUpgradePage(byte modeType) {// 打开强化页面
        this.slotTypes = new byte[][]{{0, 1, 7, 6}, {2, -1, -1, 3}, {4, -1, -1, 10}, {5, 8, 9, 11}};
        this.slotX = new short[][]{{29, 65, 101, 137}, {28, -1, -1, 138}, {28, -1, -1, 138}, {28, 65, 101, 137}};
        this.slotY = new short[][]{{62, 62, 62, 62}, {99, -1, -1, 99}, {135, -1, -1, 135}, {171, 172, 172, 172}};
        this.renameMenu = new String[]{Texts.renameOption};
        this.options = new String[]{Texts.modeChoiceFirst, Texts.modeChoiceSecond, Texts.modeChoiceThird};
        this.subPage = 0;
        this.lastSubPage = 4;
        this.helpTexts = new String[]{Texts.helpSubPage4, Texts.helpSubPage5, Texts.helpSubPage6, Texts.helpSubPage7,
                Texts.helpSubPage8, Texts.helpSubPage9, Texts.helpSubPage2, Texts.helpSubPage3};
        isOpen = true;
        this.mode = modeType;
    }

    public final void onHide() {
        isOpen = false;
        super.onHide();
    }

    /**
     * Advances the figure and consumes server replies. Mode 3 has nothing to poll. Replies are
     * read only while the state is 106, so a done flag that is set in any other state stays set
     * until the page is back in 106.
     */
    public final void update() {
        if (this.mode == 3) {
            return;
        }

        // For the local player the figure is created only once the player reports loaded, and
        // creation is retried on each call until then; a peer's panel is built further down
        // instead.
        if (skillPanel == null) {
            MinionActor player;
            if (this.isSelf && (player = Game.getInstance().getPlayer()).isLoaded()) {
                this.skillPanel = new SkillBar(player.getFigure(), player.getFigureFrames());
            }
        } else {
            skillPanel.update();
        }

        // Each reply block below checks its own done flag, and more than one may finish in a
        // single call. Each block moves the state on and clears its flag, so a reply is handled
        // once.
        if (super.state == 106) {
            byte reason;
            // Reply to the equip request (command 34). Code 0 places the item; any other code
            // builds a message from it.
            if (netCtrl.equipDone) {
                if ((reason = netCtrl.equipResult) == 0) {
                    Equipment equipment = Game.getInstance().getPlayer().getEquipment();
                    byte slot = this.netCtrl.equipSlot;
                    // The item removed from Storage when the request went out now goes into the
                    // grid at the slot the reply names, and skillGrid is refreshed from the same
                    // equipment.
                    equipment.getGrid().putItem(slot, (byte) 1, selectedItem);
                    this.skillGrid = equipment.getGrid();
                } else {
                    StringBuffer msg = new StringBuffer();
                    // Codes outside 1 to 11 leave the message empty, but the item is still
                    // restored and the dialog still opens.
                    switch (reason) {
                        case 1: {
                            msg.append(Texts.failCode1);
                            break;
                        }
                        case 2: {
                            msg.append(Texts.equipFailCode2);
                            break;
                        }
                        case 3: {
                            msg.append(Texts.equipFailCode3);
                            break;
                        }
                        case 4: {
                            msg.append(Texts.equipFailCode4);
                            break;
                        }
                        case 5: {
                            msg.append(Texts.equipFailCode5);
                            break;
                        }
                        case 6: {
                            msg.append(Texts.equipFailCode6);
                            break;
                        }
                        case 7: {
                            msg.append(Texts.equipFailCode7);
                            break;
                        }
                        case 8: {
                            msg.append(Texts.equipFailCode8);
                            break;
                        }
                        case 9: {
                            msg.append(Texts.equipFailCode9);
                            break;
                        }
                        case 10: {
                            msg.append(Texts.equipFailCode10);
                            break;
                        }
                        case 11: {
                            msg.append("这件物品只能装备一件.");
                            break;
                        }
                    }
                    // Undoes the Storage removal made before sending, so a refused equip does not
                    // lose the item.
                    Storage.getInstance().restore(this.selectedItem);
                    Dialogs.getDefault().show(msg.toString());
                    this.showingMessage = true;
                }
                super.state = 101;
                this.netCtrl.equipDone = false;
            }

            // Reply to the potion equip request (command 38). A success needs no local change
            // here; only a non-zero code produces a message.
            if (this.netCtrl.potionEquipDone) {
                if ((reason = this.netCtrl.potionEquipResult) != 0) {
                    StringBuffer msg = new StringBuffer();
                    switch (reason) {
                        case 1: {
                            msg.append(Texts.potionFailCode1);
                            break;
                        }
                        case 2: {
                            msg.append(Texts.potionFailCode2);
                            break;
                        }
                        case 3: {
                            msg.append(Texts.potionFailCode3);
                            break;
                        }
                        case 4: {
                            msg.append(Texts.potionFailCode4);
                            break;
                        }
                        case 5: {
                            msg.append(Texts.potionFailCode5);
                            break;
                        }
                        case 6: {
                            msg.append(Texts.potionFailCode6);
                            break;
                        }
                    }
                    if (this.mode == 1) {
                        Storage.getInstance().restore(this.selectedItem);
                    }
                    Dialogs.getDefault().show(msg.toString());
                    this.showingMessage = true;
                }
                super.state = 101;
                this.netCtrl.potionEquipDone = false;
            }

            // Reply to the unequip request (command 36). On success, the selected slot maps to a
            // grid index the same way as in getSelectedIndex. For slot 4, index 1 is cleared when
            // it holds an item and index 2 otherwise.
            if (this.netCtrl.unequipDone) {
                if ((reason = this.netCtrl.unequipResult) == 0) {
                    switch (this.selectedSlot) {
                        case 0: {
                            this.skillGrid.removeSlot((byte) 5);
                            break;
                        }
                        case 1: {
                            this.skillGrid.removeSlot((byte) 11);
                            break;
                        }
                        case 2: {
                            this.skillGrid.removeSlot((byte) 4);
                            break;
                        }
                        case 3: {
                            this.skillGrid.removeSlot((byte) 6);
                            break;
                        }
                        case 4: {
                            if (this.skillGrid.getItem((byte) 1) == null) {
                                this.skillGrid.removeSlot((byte) 2);
                                break;
                            }
                            this.skillGrid.removeSlot((byte) 1);
                            break;
                        }
                        case 5: {
                            this.skillGrid.removeSlot((byte) 8);
                            break;
                        }
                        case 6: {
                            this.skillGrid.removeSlot((byte) 7);
                            break;
                        }
                        case 7: {
                            this.skillGrid.removeSlot((byte) 12);
                            break;
                        }
                        case 8: {
                            this.skillGrid.removeSlot((byte) 9);
                            break;
                        }
                        case 9: {
                            this.skillGrid.removeSlot((byte) 10);
                            break;
                        }
                        case 10: {
                            this.skillGrid.removeSlot((byte) 3);
                            break;
                        }
                    }
                } else {
                    StringBuffer msg = new StringBuffer();
                    switch (reason) {
                        case 1: {
                            msg.append(Texts.failCode1);
                            break;
                        }
                        case 2: {
                            msg.append(Texts.unequipFailCode2);
                            break;
                        }
                        case 3: {
                            msg.append(Texts.failCode3);
                            break;
                        }
                    }
                    Dialogs.getDefault().show(msg.toString());
                    this.showingMessage = true;
                }
                super.state = 101;
                this.netCtrl.unequipDone = false;
            }

            // Reply to the potion removal request (command 40). The slot emptied is the one
            // focused by subPage when the reply arrives, and any subPage other than 0 or 1 clears
            // nothing.
            if (this.netCtrl.potionRemoveDone) {
                if ((reason = this.netCtrl.potionRemoveResult) == 0) {
                    Equipment equipment = Game.getInstance().getPlayer().getEquipment();
                    if (this.subPage == 0) {
                        equipment.getPotionSlots().clear((short) 0);
                    } else if (this.subPage == 1) {
                        equipment.getPotionSlots().clear((short) 1);
                    }
                } else {
                    StringBuffer msg = new StringBuffer();
                    switch (reason) {
                        case 1: {
                            msg.append(Texts.failCode1);
                            break;
                        }
                        case 2: {
                            msg.append(Texts.potionRemoveFailCode2);
                            break;
                        }
                        case 3: {
                            msg.append(Texts.failCode3);
                            break;
                        }
                    }
                    Dialogs.getDefault().show(msg.toString());
                    this.showingMessage = true;
                }
                super.state = 101;
                this.netCtrl.potionRemoveDone = false;
            }

            // Reply to the skill upgrade (command 80). On success one skill point is spent, the
            // wallet takes the amount from the reply, and the slot is replaced; the info dialog
            // and the upgrade popup are then rebuilt, so canUpgrade is recomputed.
            if (this.netCtrl.skillUpgradeDone) {
                if (this.netCtrl.skillUpgradeResult == 0) {
                    --this.playerData.getEquipment().skillPoints;
                    this.playerData.getWallet().setAmount(this.netCtrl.skillUpgradeMoney);
                    this.playerData.getEquipment().setSkillSlot(this.skillIndex, this.netCtrl.skillUpgradeSlot);
                    this.showSkillInfo(this.playerData.getEquipment().getSkillSlot(this.skillIndex));
                    this.refreshList();
                    super.state = 101;
                } else if (this.netCtrl.skillUpgradeResult > 0) {
                    if (this.messageBox == null) {
                        this.messageBox = new Dialogs();
                    }
                    this.messageBox.show(this.netCtrl.skillUpgradeMessage);
                    super.state = 103;
                }

                this.netCtrl.skillUpgradeDone = false;
            }

            // Peer data reply. On success the grid, equipment, stats and open slots are copied
            // out, and the two labels are started; the page then waits below until the labels are
            // ready.
            if (peer.responded && peer.requestType == 4) {
                peer.responded = false;
                if ((reason = peer.resultCode) == 0) {
                    this.skillGrid = peer.equipment.getGrid();
                    this.equip = peer.equipment;
                    this.peerStats = peer.stats;
                    this.enabledSlots = this.equip.getOpenSlots();
                    // The style byte passed to each label depends on displayLevel: for example, a
                    // level of 7 gives the left label 19, while a level of 12 gives it 3.
                    if (peer.equipment.displayLevel < 10) {
                        this.leftLabel = new TextSprite(true, (byte) 19, new StringBuffer(String.valueOf(peer.equipment.displayLevel)).append(StringTable.units[0]).toString());
                    } else {
                        this.leftLabel = new TextSprite(true, (byte) 3, new StringBuffer(String.valueOf(peer.equipment.displayLevel)).append(StringTable.units[0]).toString());
                    }

                    if (peer.equipment.displayLevel < 10) {
                        this.rightLabel = new ValueLabel(true, (byte) 18, new StringBuffer(String.valueOf(peer.equipment.displayScore)).toString());
                    } else {
                        this.rightLabel = new ValueLabel(true, (byte) 2, new StringBuffer(String.valueOf(peer.equipment.displayScore)).toString());
                    }
                } else {
                    // On a refused peer request the default hints and tab are restored, the
                    // server's message is shown, and the page moves to the tab state 102.
                    Overlay.setKeyHints(Keys.defaultHints);
                    Overlay.setTab(Keys.getInstance().getTab());
                    Dialogs.getDefault().show(peer.errorMessage);
                    this.showingMessage = true;
                    super.state = 102;
                }
            }

            // Rename reply (command 86). Success updates the title and the equipment's name;
            // failure opens an ErrorScreen. Either way the page returns to state 99, where the
            // rename started.
            if (this.netCtrl.renameDone) {
                this.netCtrl.renameDone = false;
                if (this.netCtrl.renameResult == 0) {
                    this.titleString = this.netCtrl.newName;
                    this.playerData.getEquipment().name = this.titleString;
                } else {
                    openChild(new ErrorScreen(this.netCtrl.renameError, '\0'));
                }

                super.state = 99;
            }

            // Only a peer page reaches this. Once both labels have finished, enter runs and moves
            // the state to 102, which stops this block from running again.
            if (!this.isSelf && this.rightLabel != null && this.leftLabel != null) {
                this.rightLabel.update();
                this.leftLabel.update();
                if (this.leftLabel.isReady() && this.rightLabel.isReady()) {
                    this.enter();
                    this.skillPanel = new SkillBar(this.rightLabel, this.leftLabel);
                }
            }
        }
    }

    /**
     * Loads what paint and onKey read. Mode 3 needs only the current mode index and goes to state
     * 101. The other modes set hint text, grid, ratings, title, level, header, figure, skill icons
     * and tab, and then go to the tab state 102.
     */
    public final void enter() {
        if (this.mode == 3) {
            Controller.getInstance().setBusy(true);
            this.tabIndex = playerData.getEquipment().getMode();
            super.state = 101;
        } else {
            Controller.getInstance().setBusy(true);
            StringBuffer msg = new StringBuffer();
            if (this.isSelf) {
                // The hint line joins three label and text pairs for the player's own page; the
                // peer page gets only the first pair.
                msg.append(Layout.primaryKeyLabel).append(Texts.primaryKeyHint);
                msg.append(Layout.secondaryKeyLabel).append(Texts.secondaryKeyHint);
                msg.append(Layout.extraKeyLabel).append(Texts.extraKeyHint);
                Overlay.setHintText(msg.toString());
                Equipment equipment;
                (equipment = this.playerData.getEquipment()).refresh();
                this.enabledSlots = equipment.getOpenSlots();
                this.skillGrid = equipment.getGrid();
                this.ownRating = Currency.getInstance().getHpPercent();
                this.peerRating = Currency.getInstance().getMpPercent();
                this.titleString = equipment.name;
                this.rankValue = equipment.level;
            }

            if (!this.isSelf) {
                msg.append(Layout.primaryKeyLabel).append(Texts.peerPrimaryKeyHint);
                Overlay.setHintText(msg.toString());
                Equipment equipment;
                (equipment = this.equip).applyStats(this.peerStats);
                this.skillGrid = equipment.getGrid();
                this.ownRating = Currency.getInstance().getHpPercent();
                this.peerRating = Currency.getInstance().getMpPercent();
                this.titleString = equipment.name;
                this.rankValue = equipment.level;
            }

            // Header sprite for the level number with the unit suffix; both header painters skip
            // it until its image exists.
            this.header = new TextSprite(true, (byte) 20, (new StringBuffer(String.valueOf(this.rankValue))).append(StringTable.units[0]).toString());
            this.header.update();
            this.header.isReady();

            if (this.isSelf) {
                SpriteView view;
                if ((view = (SkillBar) Game.getInstance().getPlayer().getView()) != null) {
                    this.skillPanel = new SkillBar(view.getFigure(), view.getFigureFrames());
                }

                Overlay.setKeyHints(selfKeyHints);
            }

            Assets.loadResources(0, 3, 1, 0);
            super.state = 102;
            // Six icons, one per skill slot, so both the player's and the peer's getSkills must
            // hold at least six entries.
            this.skillIcons = new Image[6];

            for (int i = 0; i < this.skillIcons.length; ++i) {
                short iconId;
                if (this.isSelf) {
                    iconId = SkillCatalog.getInstance().getIconId(this.playerData.getEquipment().getSkills()[i].skillId);
                    this.skillIcons[i] = Assets.loadImage("skill/large", iconId);
                } else {
                    iconId = SkillCatalog.getInstance().getIconId(this.equip.getSkills()[i].skillId);
                    this.skillIcons[i] = Assets.loadImage("skill/large", iconId);
                }
            }

            // The peer page always starts on tab 0, whatever mode its constructor set.
            if (this.isSelf) {
                Overlay.setTab(this.mode);
            } else {
                Overlay.setTab(0);
            }

            // The stats text for mode 0 is built once here, and the tab switches into mode 0
            // rebuild it.
            if (this.mode == 0) {
                this.buildStats(false);
            }
        }
    }

    /**
     * Reports whether the focused slot is empty: in mode 1 the equipment slot under the cursor, in
     * mode 0 the potion slot chosen by subPage. Any other mode or subPage finds no item and so
     * counts as empty.
     */
    private boolean isSlotEmpty() {
        Equipment equipment;
        if (this.isSelf) {
            equipment = Game.getInstance().getPlayer().getEquipment();
        } else {
            equipment = this.equip;
        }

        Item item = null;
        if (this.mode == 1) {
            item = this.getSlotItem(this.selectedSlot);
        } else if (this.mode == 0) {
            switch (this.subPage) {
                case 0: {
                    item = equipment.getPotionSlots().get((short) 0);
                    break;
                }
                case 1: {
                    item = equipment.getPotionSlots().get((short) 1);
                    break;
                }
            }
        }

        if (item == null) {
            return true;
        }

        return false;
    }

    /**
     * Opens the option popup for the current mode and routes later keys to it. Mode 0 places the
     * popup under the focused potion slot, at x 52 or 98 and y 128.
     */
    private void refreshList() {
        if (this.mode == 1) {
            Popup2.getInstance().open(this.equipOptions, -1, -1);
        } else if (this.mode == 0) {
            int x = 52;
            if (this.subPage == 1) {
                x = 98;
            }

            Popup2.getInstance().open(this.potionOptions, x, 128);
        } else if (this.mode == 2) {
            // Mode 2 placement: for example, with a character width of 12 and a line height of 12,
            // x is 218 + 36 = 254 and y is 216 - 1 * 22 = 194 for the single option.
            int x = 218 + 3 * Metrics.charWidth;
            int y = 216 - this.skillOptions.length * (10 + Metrics.lineHeight);
            // Upgrade is enabled only when the slot's upgradable value is 1 and at least one skill
            // point is left; with 0 points it stays disabled even for an upgradable skill.
            boolean canUpgrade = this.playerData.getEquipment().getSkillSlot(this.skillIndex).upgradable == 1
                    && this.playerData.getEquipment().skillPoints > 0;

            Popup2.getInstance().openWithStates(this.skillOptions, new boolean[]{canUpgrade}, x, y, false);
        }

        this.isPopupShown = true;
    }

    /**
     * Passing this as the ItemFilter makes Storage list only the items that canEquip accepts for
     * the current mode and slot; state 107 then routes keys to the menu.
     */
    private void openMenu() {
        this.itemMenu = new Menu2(Storage.getInstance().getItems(this));
        this.itemMenu.layout();
        this.itemMenu.setVisible(true);
        super.state = 107;
    }

    /**
     * Draws the mode 1 side panel: the header, the figure box on its pedestal, and a column of
     * eight stat icons with values. It reads the same stats indices, 8 to 17, as drawMain, for
     * example stats[8] over stats[9] as a fraction.
     */
    private void drawDetail(Graphics g) {
        int[] stats;
        if (this.isSelf) {
            stats = this.playerData.getEquipment().getStatValues();
            this.drawHeader(g, stats);
        } else {
            stats = this.peer.equipment.getStatValues();
            this.drawHeaderStats(g, stats);
        }

        ImageDrawer.fillRect(g, 61, 92, 68, 68, 2305320);
        ImageDrawer.drawRect(g, 61, 92, 68, 68, 7829367);
        Assets.getPedestal().drawFrame(g, 96, 149, 1, 3);
        if (this.skillPanel != null) {
            this.skillPanel.paint(g, 96, 149);
        }

        ImageDrawer.fillRect(g, 174, 55, 123, 145, 1645849);
        ImageDrawer.drawRect(g, 174, 55, 123, 145, 7829367);
        Assets.drawIcon(g, 12, 187, 60);
        Overlay.drawFraction(g, 0, stats[8], stats[9], 246, 62);
        Assets.drawIcon(g, 8, 187, 74);
        Overlay.drawNumber(g, 0, stats[11], 246, 76);
        Assets.drawIcon(g, 13, 187, 88);
        Overlay.drawNumber(g, 0, stats[12], 246, 91);
        Assets.drawIcon(g, 9, 187, 105);
        Overlay.drawNumber(g, 0, stats[13], 246, 108);
        Assets.drawIcon(g, 5, 187, 122);
        Overlay.drawSmallNumber(g, 0, stats[14], 260, 124);
        Assets.drawIcon(g, 3, 187, 136);
        Overlay.drawSmallNumber(g, 0, stats[16], 260, 138);
        Assets.drawIcon(g, 2, 187, 150);
        Overlay.drawSmallNumber(g, 0, stats[15], 260, 152);
        Assets.drawIcon(g, 4, 187, 164);
        Overlay.drawSmallNumber(g, 0, stats[17], 260, 166);
        // The badge frame at the bottom right comes from the grid's own badgeType and badgeLevel.
        Assets.drawSlotFrame(g, this.skillGrid.badgeType, this.skillGrid.badgeLevel, 295, 175);
    }

    /**
     * Draws the equipment page: the background, the panel frame built from corner and edge tiles,
     * then each slot of the 4x4 layout.
     */
    private void drawSlots(Graphics gx) {
        ImageDrawer.fillRect(gx, 8, 23, 304, 289, 5128278);
        Overlay.drawPanel(gx, 7, 50, 306, 160);
        Style style;
        (style = Assets.getFrameStyle()).drawTile(gx, 23, 56, 5);
        style.drawTileTransformed(gx, 133, 56, 5, 2);
        style.drawTileTransformed(gx, 133, 166, 5, 3);
        style.drawTileTransformed(gx, 23, 166, 5, 6);
        style.drawTile(gx, 57, 56, 6);
        style.drawTile(gx, 93, 56, 6);
        style.drawTile(gx, 57, 166, 6);
        style.drawTile(gx, 93, 166, 6);
        style.drawTileTransformed(gx, 23, 90, 6, 5);
        style.drawTileTransformed(gx, 23, 126, 6, 5);
        style.drawTileTransformed(gx, 133, 90, 6, 5);
        style.drawTileTransformed(gx, 133, 126, 6, 5);

        // Walks the tables column by column, skipping -1 cells. Each cell draws its placeholder
        // icon, then any item over it, then either a cover tile or, for the selected slot in state
        // 101, the selection frame.
        for (int col = 0; col < 4; ++col) {
            for (int row = 0; row < 4; ++row) {
                if (this.slotTypes[row][col] != -1) {
                    short x = this.slotX[row][col];
                    short y = this.slotY[row][col];
                    byte slotType;
                    if ((slotType = this.slotTypes[row][col]) != -1) {
                        Assets.getSlotIcons().drawFrame(gx, x + 12, y + 12, slotType, 3);
                    }

                    Item item;
                    if ((item = this.getSlotItem(this.slotTypes[row][col])) != null) {
                        item.draw(gx, x + 12, y + 12, true);
                    }

                    // Types 0, 2, 3, 4, 5, 6 and 10 never get the cover tile; types 1, 7, 8 and 9
                    // get it unless enabledSlots holds 11, 12, 9 or 10 respectively; type 11
                    // always gets it. For example, type 1 is covered when 11 is missing.
                    if (this.slotTypes[row][col] != 0 && this.slotTypes[row][col] != 2 && this.slotTypes[row][col] != 4
                            && this.slotTypes[row][col] != 10 && this.slotTypes[row][col] != 3
                            && this.slotTypes[row][col] != 5 && this.slotTypes[row][col] != 6
                            && (this.slotTypes[row][col] != 1 || !this.containsFlag((byte) 11))
                            && (this.slotTypes[row][col] != 7 || !this.containsFlag((byte) 12))
                            && (this.slotTypes[row][col] != 8 || !this.containsFlag((byte) 9))
                            && (this.slotTypes[row][col] != 9 || !this.containsFlag((byte) 10))) {
                        Assets.getFrameStyle().drawTile(gx, x - 2, y - 1, 14);
                    } else if (this.selectedSlot == this.slotTypes[row][col] && super.state == 101) {
                        Item.drawSelection(gx, x, y);
                    }
                }
            }
        }
    }

    /**
     * Translates the slot type under the cursor into the grid index used by the grid and by
     * command 36. For example, type 0 becomes 5 and type 10 becomes 3; type 4 yields 1 when that
     * index holds an item and 2 otherwise. Any other type, such as 11, yields -1.
     */
    private byte getSelectedIndex() {
        int index = -1;
        switch (this.selectedSlot) {
            case 0: {
                index = 5;
                break;
            }
            case 1: {
                index = 11;
                break;
            }
            case 2: {
                index = 4;
                break;
            }
            case 3: {
                index = 6;
                break;
            }
            case 4: {
                if (this.skillGrid.getItem((byte) 1) == null) {
                    index = 2;
                } else {
                    index = 1;
                }
                break;
            }
            case 5: {
                index = 8;
                break;
            }
            case 6: {
                index = 7;
                break;
            }
            case 7: {
                index = 12;
                break;
            }
            case 8: {
                index = 9;
                break;
            }
            case 9: {
                index = 10;
                break;
            }
            case 10: {
                index = 3;
                break;
            }
        }

        return (byte) index;
    }

    /**
     * Reads the item at a slot type with the same mapping as getSelectedIndex, so the two switches
     * have to change together; types without a mapping return null.
     */
    private Item getSlotItem(int slot) {
        Item item = null;
        switch (slot) {
            case 0: {
                item = this.skillGrid.getItem((byte) 5);
                break;
            }
            case 1: {
                item = this.skillGrid.getItem((byte) 11);
                break;
            }
            case 2: {
                item = this.skillGrid.getItem((byte) 4);
                break;
            }
            case 3: {
                item = this.skillGrid.getItem((byte) 6);
                break;
            }
            case 4: {
                if ((item = this.skillGrid.getItem((byte) 1)) == null) {
                    item = this.skillGrid.getItem((byte) 2);
                }
                break;
            }
            case 5: {
                item = this.skillGrid.getItem((byte) 8);
                break;
            }
            case 6: {
                item = this.skillGrid.getItem((byte) 7);
                break;
            }
            case 7: {
                item = this.skillGrid.getItem((byte) 12);
                break;
            }
            case 8: {
                item = this.skillGrid.getItem((byte) 9);
                break;
            }
            case 9: {
                item = this.skillGrid.getItem((byte) 10);
                break;
            }
            case 10: {
                item = this.skillGrid.getItem((byte) 3);
                break;
            }
        }

        return item;
    }

    /**
     * Filter used by Storage when openMenu builds the list. Mode 0 accepts only kind 10 items;
     * mode 1 asks the player's own equipment whether the item fits selectedSlot; every other mode
     * accepts nothing.
     */
    public final boolean canEquip(Item item) {
        if (this.mode == 0) {
            if (item.getKind() == 10) {
                return true;
            }

            return false;
        } else if (this.mode == 1) {
            Equipment equipment = Game.getInstance().getPlayer().getEquipment();
            return equipment.canEquip(this.selectedSlot, item);
        } else {
            return false;
        }
    }

    public final byte getState() {
        return super.state;
    }

    /**
     * Routes a key by mode, then by what is on top: an open dialog, the option popup, the item
     * menu, or the page state. Modes 0 to 2 share one path, while mode 3 reacts only in state 101.
     */
    public final void onKey(int key) {
        switch (this.mode) {
            case 0:
            case 1:
            case 2: {
                // While a dialog is up, keys go only to that dialog, and the cursor and focus stay
                // where they are.
                if (this.showingMessage || super.state == 103) {
                    if (this.mode == 2) {
                        if (super.state == 103) {
                            // A type 1 result from messageBox closes it and returns to the slot or
                            // skill cursor state 101.
                            if (this.messageBox.handleKey(key).type == 1) {
                                super.state = 101;
                            }
                        } else if (super.state == 101) {
                            // The skill info dialog and the upgrade popup are open together here.
                            // The popup is consulted only when the last raw key is 49, and a type
                            // 0 result from it sends command 80 with the skill id.
                            Result messageResult = Dialogs.getDefault().handleKey(key);
                            if (Input.getLastKey() == 49 && this.isSelf) {
                                if (Popup2.getInstance().handleKey(key).type == 0) {
                                    this.netCtrl.skillUpgradeDone = false;
                                    short skillId = this.playerData.getEquipment().getSkillSlot(this.skillIndex).skillId;
                                    Packet packet;
                                    (packet = new Packet()).setCommand(80);
                                    packet.writeShort(skillId);
                                    this.netCtrl.send(packet);
                                    // State 106 leaves the rest to update, which reads
                                    // skillUpgradeDone.
                                    super.state = 106;
                                }
                            } else if (messageResult.type == 1) {
                                this.showingMessage = false;
                                this.isPopupShown = false;
                            }
                        }
                    } else if (this.mode == 0) {
                        if (super.state == 103) {
                            if (this.messageBox.handleKey(key).type == 1) {
                                super.state = 102;
                            }
                        } else if (Dialogs.getDefault().handleKey(key).type == 1) {
                            this.showingMessage = false;
                        }
                    } else if (this.mode == 1) {
                        if (super.state == 103) {
                            if (this.messageBox.handleKey(key).type == 1) {
                                super.state = 101;
                            }
                        } else if (Dialogs.getDefault().handleKey(key).type == 1) {
                            this.showingMessage = false;
                        }
                    } else if (Dialogs.getDefault().handleKey(key).type == 1) {
                        this.showingMessage = false;
                    }
                } else {
                    // Popup open: mode 1 handles the slot options, and mode 0 handles the potion
                    // options.
                    Result result;
                    if (this.isPopupShown) {
                        result = Popup2.getInstance().handleKey(key);
                        if (this.mode == 1) {
                            switch (this.selectedSlot) {
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10: {
                                    // Type 0 is a choice and type 1 a cancel; after a choice both
                                    // the popup and the item description are closed.
                                    if (result.type == 0) {
                                        if (result.index == 0) {
                                            this.openMenu();
                                            this.isPopupShown = false;
                                            this.showingItemInfo = false;
                                        } else if (result.index == 1) {
                                            // Command 36 carries one zero byte followed by the
                                            // grid index from getSelectedIndex. unequipDone is
                                            // cleared first so that update waits for this reply
                                            // and not a stale one.
                                            this.netCtrl.unequipDone = false;
                                            byte slotIndex = this.getSelectedIndex();
                                            Packet packet;
                                            (packet = new Packet()).setCommand(36);
                                            packet.writeBytes(new byte[1]);
                                            packet.writeByte(slotIndex);
                                            this.netCtrl.send(packet);
                                            super.state = 106;
                                        }

                                        this.isPopupShown = false;
                                        this.showingItemInfo = false;
                                    } else if (result.type == 1) {
                                        this.isPopupShown = false;
                                    }
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        } else if (this.mode == 0) {
                            if (result.type == 0) {
                                if (result.index == 0) {
                                    this.openMenu();
                                    this.isPopupShown = false;
                                } else {
                                    // Command 40 carries two zero bytes followed by the potion
                                    // slot as a short: 0 for subPage 0 and 1 otherwise.
                                    this.netCtrl.potionRemoveDone = false;
                                    int potionSlot = 0;
                                    if (this.subPage == 1) {
                                        potionSlot = 1;
                                    }

                                    Packet packet;
                                    (packet = new Packet()).setCommand(40);
                                    packet.writeBytes(new byte[2]);
                                    packet.writeShort((short) potionSlot);
                                    this.netCtrl.send(packet);
                                    this.isPopupShown = false;
                                    super.state = 106;
                                }
                            } else if (result.type == 1) {
                                this.isPopupShown = false;
                            }
                        }
                    } else if (super.state == 102) {
                        // Key 22 closes only the player's own page; on a peer page it does nothing
                        // here.
                        if (key == 22) {
                            if (this.isSelf) {
                                this.onHide();
                            }
                        } else if (key != 5 && key != 21 && key != 1) {
                            // For the local player, key 2 steps 0 to 1 to 2 and key 0 steps 2 to 1
                            // to 0, with tab 0's stats text rebuilt on the way into it.
                            if (key == 2) {
                                if (this.mode == 0) {
                                    if (this.isSelf) {
                                        if (Game.getInstance().getPlayer() != null) {
                                            this.mode = 1;
                                            Overlay.setTab(1);
                                        }
                                    } else if (!this.isSelf) {
                                        this.mode = 2;
                                        Overlay.setTab(2);
                                    }
                                } else if (this.mode == 1) {
                                    if (this.isSelf) {
                                        if (Game.getInstance().getPlayer() != null) {
                                            this.mode = 2;
                                            Overlay.setTab(2);
                                        }
                                    } else if (!this.isSelf) {
                                        this.mode = 0;
                                        Overlay.setTab(1);
                                        if (this.mode == 0) {
                                            this.buildStats(false);
                                        }
                                    }
                                }
                            } else if (key == 0) {
                                if (this.mode == 2) {
                                    if (this.isSelf) {
                                        this.mode = 1;
                                        Overlay.setTab(1);
                                    } else if (!this.isSelf) {
                                        this.mode = 0;
                                        Overlay.setTab(1);
                                    }
                                } else if (this.mode == 1) {
                                    if (this.isSelf) {
                                        this.mode = 0;
                                        Overlay.setTab(0);
                                        if (this.mode == 0) {
                                            this.buildStats(false);
                                        }
                                    }
                                } else if (this.mode == 0) {
                                    if (this.isSelf) {
                                        Overlay.setTab(0);
                                    } else if (!this.isSelf) {
                                        this.mode = 1;
                                        Overlay.setTab(0);
                                    }
                                }
                            } else if (key == 12 && this.mode == 0) {
                                this.buildStats(true);
                            }
                        } else if (this.mode == 0) {
                            super.state = 99;
                        } else {
                            super.state = 101;
                            if (!this.isSelf && this.mode == 0) {
                                super.state = 102;
                            }
                        }
                    } else if (super.state == 101) {
                        // Mode 2 cursor. Skills 0, 2 and 4 sit in the left column, 1 and 3 in the
                        // middle, and 5 on the right, as drawSkillSlots lays them out.
                        if (this.mode == 2) {
                            if (key != 21 && key != 5) {
                                if (key == 22) {
                                    super.state = 102;
                                } else if (key == 1) {
                                    // Key 1 moves to the next skill and stops at 5; for example
                                    // from 4 it goes to 5, and from 5 it stays at 5.
                                    ++this.skillIndex;
                                    if (this.skillIndex > 5) {
                                        this.skillIndex = 5;
                                        return;
                                    }
                                } else if (key == 2) {
                                    // Key 2 jumps from the middle column (skill 1 or 3) to skill
                                    // 5; from any other skill it does nothing.
                                    if (this.skillIndex == 1 || this.skillIndex == 3) {
                                        this.skillIndex = 5;
                                        return;
                                    }
                                } else if (key == 3 || key == 0) {
                                    // Keys 3 and 0 step back one skill; stepping back from skill 0
                                    // returns the page to the tab state 102.
                                    --this.skillIndex;
                                    if (this.skillIndex == -1) {
                                        this.skillIndex = 0;
                                        super.state = 102;
                                    }
                                }
                            } else {
                                // Keys 21 and 5 show the selected skill's info. The player's own
                                // page also opens the upgrade popup, except for skills of kind 7,
                                // which get info only.
                                SkillSlot slot;
                                if (this.isSelf) {
                                    MinionActor player = Game.getInstance().getPlayer();
                                    slot = player.getEquipment().getSkillSlot(this.skillIndex);
                                    this.showSkillInfo(slot);
                                    this.refreshList();
                                    if (slot.kind == 7) {
                                        this.isPopupShown = false;
                                    }
                                } else {
                                    this.showSkillInfo(this.equip.getSkillSlot(this.skillIndex));
                                }

                                // showingMessage routes the keys that follow to the dialog branch
                                // at the top.
                                this.showingMessage = true;
                                return;
                            }
                        } else {
                            byte percent;
                            if (this.mode == 1) {
                                // While an item's description is open, keys go to the confirm
                                // dialog. A type 0 result opens the slot options on the player's
                                // own page and closes the description on a peer page.
                                if (this.showingItemInfo) {
                                    Result infoResult = Dialogs.getConfirm().handleKey(key);
                                    if (infoResult.type == 0) {
                                        if (this.isSelf) {
                                            this.refreshList();
                                        } else {
                                            this.showingItemInfo = false;
                                        }
                                    } else if (infoResult.type == 1) {
                                        this.showingItemInfo = false;
                                    }

                                    return;
                                }

                                // Key 0 moves left and skips cells whose slot is not open. For
                                // example, from slot 6 it goes to type 7 when 12 is open, to type
                                // 1 when only 11 is open, and to type 0 otherwise.
                                if (key == 0) {
                                    if (this.selectedSlot == 3 || this.selectedSlot == 10) {
                                        this.cursorCol -= 3;
                                    } else if (this.selectedSlot == 1 || this.selectedSlot == 8) {
                                        --this.cursorCol;
                                    } else if (this.selectedSlot == 7) {
                                        if (this.containsFlag((byte) 11)) {
                                            --this.cursorCol;
                                        } else {
                                            this.cursorCol -= 2;
                                        }
                                    } else if (this.selectedSlot == 6) {
                                        if (this.containsFlag((byte) 12)) {
                                            --this.cursorCol;
                                        } else if (!this.containsFlag((byte) 11)) {
                                            this.cursorCol -= 3;
                                        } else {
                                            this.cursorCol -= 2;
                                        }
                                    } else if (this.selectedSlot == 9) {
                                        if (this.containsFlag((byte) 9)) {
                                            --this.cursorCol;
                                        } else {
                                            this.cursorCol -= 2;
                                        }
                                    }

                                    this.selectedSlot = this.slotTypes[this.cursorRow][this.cursorCol];
                                } else if (key == 2) {
                                    if (this.selectedSlot == 2 || this.selectedSlot == 4) {
                                        this.cursorCol += 3;
                                    } else if (this.selectedSlot == 7) {
                                        ++this.cursorCol;
                                    } else if (this.selectedSlot == 1) {
                                        if (this.containsFlag((byte) 12)) {
                                            ++this.cursorCol;
                                        } else {
                                            this.cursorCol += 2;
                                        }
                                    } else if (this.selectedSlot == 0) {
                                        if (this.containsFlag((byte) 11)) {
                                            ++this.cursorCol;
                                        } else if (this.containsFlag((byte) 12)) {
                                            this.cursorCol += 2;
                                        } else {
                                            this.cursorCol += 3;
                                        }
                                    } else if (this.selectedSlot == 8) {
                                        if (this.containsFlag((byte) 10)) {
                                            ++this.cursorCol;
                                        }
                                    } else if (this.selectedSlot == 5) {
                                        if (this.containsFlag((byte) 9)) {
                                            ++this.cursorCol;
                                        } else if (this.containsFlag((byte) 10)) {
                                            this.cursorCol += 2;
                                        }
                                    }

                                    this.selectedSlot = this.slotTypes[this.cursorRow][this.cursorCol];
                                } else if (key == 3) {
                                    if (this.cursorRow == 0) {
                                        super.state = 102;
                                    } else if (this.cursorRow == 1 || this.cursorRow == 2) {
                                        --this.cursorRow;
                                    } else if (this.cursorRow == 3) {
                                        if (this.selectedSlot == 5) {
                                            --this.cursorRow;
                                        } else if (this.selectedSlot == 8) {
                                            if (this.containsFlag((byte) 11)) {
                                                this.cursorRow -= 3;
                                            }
                                        } else if (this.selectedSlot == 9 && this.containsFlag((byte) 12)) {
                                            this.cursorRow -= 3;
                                        }
                                    }

                                    this.selectedSlot = this.slotTypes[this.cursorRow][this.cursorCol];
                                } else if (key == 1) {
                                    // From row 0 the outer slots, 0 and 6, step down one row,
                                    // while slots 1 and 7 jump to row 3 only when the slot below
                                    // them, type 8 or 9, is open.
                                    if (this.cursorRow == 0) {
                                        if (this.selectedSlot == 0 || this.selectedSlot == 6) {
                                            ++this.cursorRow;
                                        } else if (this.selectedSlot == 1) {
                                            if (this.containsFlag((byte) 9)) {
                                                this.cursorRow += 3;
                                            }
                                        } else if (this.selectedSlot == 7 && this.containsFlag((byte) 10)) {
                                            this.cursorRow += 3;
                                        }
                                    } else if (this.cursorRow == 1 || this.cursorRow == 2 && this.cursorCol == 0) {
                                        ++this.cursorRow;
                                    }

                                    this.selectedSlot = this.slotTypes[this.cursorRow][this.cursorCol];
                                } else if (key != 21 && key != 5) {
                                    if (key == 22) {
                                        super.state = 102;
                                    }
                                } else if (this.isSelf) {
                                    // Keys 21 and 5 act on the slot: an empty slot opens the item
                                    // list, and an occupied one shows its description with an OK
                                    // path to the slot options.
                                    if (this.isSlotEmpty()) {
                                        if (this.selectedSlot != 11) {
                                            // 第10格只有开启后才能装备
                                            boolean isEquiped = true;
                                            // Slot 10 needs the equipment's extra slot to be open;
                                            // otherwise a locked message is shown in place of the
                                            // item list.
                                            if (this.selectedSlot == 10) {
                                                isEquiped = Game.getInstance().getPlayer().getEquipment().isExtraSlotOpen();
                                            }

                                            if (isEquiped) {
                                                this.openMenu();
                                            } else {
                                                Dialogs.getDefault().show(Texts.slotLockedMessage);
                                                this.showingMessage = true;
                                            }

                                            return;
                                        }
                                    } else {
                                        Dialogs.getConfirm().showConfirm(this.getSlotItem(this.selectedSlot).info.describe(this.skillGrid.getOwner(),
                                                this.getSelectedIndex(), false).toString());
                                        this.showingItemInfo = true;
                                    }
                                } else if (!this.isSlotEmpty()) {
                                    // A peer page only shows the description, in messageBox under
                                    // state 103.
                                    if (this.messageBox == null) {
                                        this.messageBox = new Dialogs();
                                    }

                                    this.messageBox.show(this.getSlotItem(this.selectedSlot).info.describe(this.skillGrid.getOwner(), this.getSelectedIndex(),
                                            false).toString());
                                    super.state = 103;
                                }
                            } else if (this.mode == 0) {
                                if (this.isMessageShow) {
                                    // Picker result type 1 closes it unchanged; type 0 stores the
                                    // picked index as the percent for the focused bar; any other
                                    // type keeps the picker open.
                                    result = AmountPicker.getInstance().handleKey(key);
                                    if (result.type != 1) {
                                        if (result.type != 0) {
                                            return;
                                        }

                                        if (this.subPage == 2) {
                                            Currency.getInstance().setHpPercent((byte) result.index);
                                            this.ownRating = Currency.getInstance().getHpPercent();
                                        } else if (this.subPage == 3) {
                                            Currency.getInstance().setMpPercent((byte) result.index);
                                            this.peerRating = Currency.getInstance().getMpPercent();
                                        }
                                    }

                                    this.isMessageShow = false;
                                    return;
                                }

                                // Keys 0 and 2 step sideways and adjust a focused bar, while keys
                                // 1 and 3 step through the focus order 0, 1, 2, 3 and then the
                                // stat boxes.
                                switch (key) {
                                    case 0: {
                                        if (this.subPage == 2) {
                                            // Lowers the HP percent by 10 with a floor of 0: for
                                            // example 45 becomes 35, and 8 becomes 0.
                                            percent = Currency.getInstance().getHpPercent();
                                            if (percent > 10) {
                                                Currency.getInstance().setHpPercent((byte) (percent - 10));
                                            } else {
                                                Currency.getInstance().setHpPercent((byte) 0);
                                            }

                                            this.ownRating = Currency.getInstance().getHpPercent();
                                            return;
                                        }

                                        if (this.subPage == 3) {
                                            percent = Currency.getInstance().getMpPercent();
                                            if (percent > 10) {
                                                Currency.getInstance().setMpPercent((byte) (percent - 10));
                                            } else {
                                                Currency.getInstance().setMpPercent((byte) 0);
                                            }

                                            this.peerRating = Currency.getInstance().getMpPercent();
                                            return;
                                        }

                                        // From the potion slots, key 0 goes from 1 to 0 and stops
                                        // at 0; from box 9 it goes to 8; from boxes 4 to 8 it
                                        // remembers the box and jumps to potion slot 1.
                                        if (this.subPage == 1) {
                                            this.subPage = 0;
                                            return;
                                        }

                                        if (this.subPage == 0) {
                                            return;
                                        }

                                        if (this.subPage == 9) {
                                            this.subPage = 8;
                                            return;
                                        }

                                        this.lastSubPage = this.subPage;
                                        this.subPage = 1;
                                        return;
                                    }
                                    case 1: {
                                        // Key 1 steps down through boxes 4 to 9 and stops at 9;
                                        // from bar 3 it goes to the remembered box; otherwise it
                                        // steps 0 to 1 to 2 to 3.
                                        if (this.subPage >= 4) {
                                            if (this.subPage == 9) {
                                                return;
                                            }

                                            ++this.subPage;
                                            return;
                                        }

                                        if (this.subPage == 3) {
                                            this.subPage = this.lastSubPage;
                                            return;
                                        }

                                        ++this.subPage;
                                        return;
                                    }
                                    case 2: {
                                        if (this.subPage == 2) {
                                            // Raises the HP percent by 10 with a cap of 100: for
                                            // example 45 becomes 55, and 93 becomes 100.
                                            percent = Currency.getInstance().getHpPercent();
                                            if (percent < 90) {
                                                Currency.getInstance().setHpPercent((byte) (percent + 10));
                                            } else {
                                                Currency.getInstance().setHpPercent((byte) 100);
                                            }

                                            this.ownRating = Currency.getInstance().getHpPercent();
                                            return;
                                        }

                                        if (this.subPage == 3) {
                                            percent = Currency.getInstance().getMpPercent();
                                            if (percent < 90) {
                                                Currency.getInstance().setMpPercent((byte) (percent + 10));
                                            } else {
                                                Currency.getInstance().setMpPercent((byte) 100);
                                            }

                                            this.peerRating = Currency.getInstance().getMpPercent();
                                            return;
                                        }

                                        // Key 2 goes from slot 0 to 1, from slot 1 to the
                                        // remembered box, and from box 8 to 9; elsewhere it does
                                        // nothing.
                                        if (this.subPage == 0) {
                                            this.subPage = 1;
                                            return;
                                        }

                                        if (this.subPage == 1) {
                                            this.subPage = this.lastSubPage;
                                            return;
                                        }

                                        if (this.subPage == 8) {
                                            this.subPage = 9;
                                            return;
                                        }

                                        return;
                                    }
                                    case 3: {
                                        // Leaving the top of either list, subPage 4 or subPage 0,
                                        // saves Currency and moves to the header row, state 99;
                                        // any other subPage steps back one.
                                        if (this.subPage >= 4) {
                                            if (this.subPage == 4) {
                                                Currency.getInstance().save();
                                                super.state = 99;
                                                return;
                                            }

                                            --this.subPage;
                                            return;
                                        }

                                        if (this.subPage == 0) {
                                            Currency.getInstance().save();
                                            super.state = 99;
                                            return;
                                        }

                                        --this.subPage;
                                        return;
                                    }

                                    case 5:
                                    case 21: {
                                        // On a stat box, keys 5 and 21 show that box's help text;
                                        // for example subPage 6 shows helpTexts[2].
                                        if (this.subPage >= 4) {
                                            Dialogs.getDefault().show(this.helpTexts[this.subPage - 4]);
                                            this.showingMessage = true;
                                            return;
                                        }

                                        // On a bar, key 5 shows help text 6 or 7, and key 21 opens
                                        // the AmountPicker seeded with the current percent.
                                        if (this.subPage == 2 || this.subPage == 3) {
                                            if (key == 5) {
                                                Dialogs.getDefault().show(this.helpTexts[this.subPage + 4]);
                                                this.showingMessage = true;
                                            } else if (key == 21) {
                                                percent = 0;
                                                switch (this.subPage) {
                                                    case 2: {
                                                        percent = Currency.getInstance().getHpPercent();
                                                        break;
                                                    }

                                                    case 3: {
                                                        percent = Currency.getInstance().getMpPercent();
                                                    }
                                                }

                                                AmountPicker.getInstance().open(percent, 99, (byte) 1);
                                                this.isMessageShow = true;
                                            }

                                            return;
                                        }

                                        // On a potion slot, an empty slot opens the item list, and
                                        // an occupied one opens the replace and remove popup.
                                        if (this.subPage == 0 || this.subPage == 1) {
                                            if (this.isSlotEmpty()) {
                                                this.openMenu();
                                            } else {
                                                this.refreshList();
                                            }

                                            return;
                                        }
                                        break;
                                    }
                                    case 12: {
                                        this.buildStats(true);
                                        break;
                                    }
                                    case 22: {
                                        // Key 22 saves Currency and returns to the tab state; from
                                        // a stat box it also remembers that box for later.
                                        if (this.subPage >= 4) {
                                            Currency.getInstance().save();
                                            this.lastSubPage = this.subPage;
                                            super.state = 102;
                                        } else {
                                            Currency.getInstance().save();
                                            super.state = 102;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (super.state == 107) {
                        // Item menu, state 107: type 0 sends the equip request for the chosen
                        // item, and type 1 goes back to the cursor state without sending.
                        result = this.itemMenu.handleKey(key);
                        if (result.type == 0) {
                            Item chosen = this.itemMenu.getSelected();
                            byte potionIndex = this.itemMenu.getSelected().getPotionIndex();
                            if (this.mode == 1) {
                                this.selectedItem = chosen;
                                // The item leaves Storage before the server answers. On any
                                // non-zero equip result, update puts it back through
                                // Storage.restore.
                                Storage.getInstance().remove(this.selectedItem.getId());
                                // The item's own slot type is sent, except that slots 8 and 9
                                // force types 9 and 10, so the item goes to the slot the cursor is
                                // on.
                                byte slotType = chosen.getSlotType();
                                if (this.selectedSlot == 8) {
                                    slotType = 9;
                                } else if (this.selectedSlot == 9) {
                                    slotType = 10;
                                }

                                short itemId = chosen.getId();
                                this.netCtrl.equipDone = false;
                                Packet packet;
                                (packet = new Packet()).setCommand(34);
                                packet.putByte((byte) 0);
                                packet.writeBytes(new byte[3]);
                                packet.writeShort(itemId);
                                packet.writeByte(slotType);
                                this.netCtrl.send(packet);
                            } else if (this.mode == 0) {
                                // Command 38 carries five zero bytes, the item id, the potion slot
                                // (0 for subPage 0, 1 otherwise) and the item's potion index.
                                short itemId = chosen.getId();
                                short potionSlot = 0;
                                if (this.mode == 0) {
                                    potionSlot = (short) (this.subPage == 0 ? 0 : 1);
                                }

                                this.netCtrl.potionEquipDone = false;
                                Packet packet;
                                (packet = new Packet()).setCommand(38);
                                packet.writeBytes(new byte[5]);
                                packet.writeShort(itemId);
                                packet.writeShort(potionSlot);
                                packet.writeByte(potionIndex);
                                this.netCtrl.send(packet);
                            }

                            super.state = 106;
                        } else if (result.type == 1) {
                            super.state = 101;
                        }

                    } else if (super.state == 99) {
                        // Header row, state 99: key 3 and key 22 go back to tabs, key 1 in mode 0
                        // drops to potion slot 0, and keys 5 and 21 open the rename popup in state
                        // 98.
                        if (key == 3) {
                            super.state = 102;
                        } else if (key == 1) {
                            if (this.mode == 0) {
                                super.state = 101;
                                this.subPage = 0;
                            }
                        } else if (key != 5 && key != 21) {
                            if (key == 22) {
                                super.state = 102;
                            }
                        } else {
                            Popup2.getInstance().open(this.renameMenu, 80, 40);
                            super.state = 98;
                        }

                    } else if (super.state == 98) {
                        // A null result means the popup has not settled yet, so the state stays at
                        // 98.
                        result = Popup2.getInstance().handleKey(key);
                        if (result == null) {
                            return;
                        } else if (result.type == 0) {
                            StringBuffer confirmText = new StringBuffer();
                            // The confirm text joins the rename prompt, the cost text and the
                            // amount, with the same "/m" token the class places between lines
                            // elsewhere.
                            confirmText.append(Texts.renameConfirmText).append("/m").append(Texts.renameCostText).append(ColorText.getAmountText()).append(".");
                            Dialogs.getConfirm().showConfirm(confirmText.toString());
                            super.state = 97;
                        } else if (result.type == 1) {
                            super.state = 99;
                        }
                    } else if (super.state == 97) {
                        // Confirm state 97. A yes opens the rename form on the shared FormScreen,
                        // and commandAction continues the flow from there.
                        result = Dialogs.getConfirm().handleKey(key);
                        if (result != null && result.type == 0) {
                            FormScreen form = FormScreen.getInstance();
                            form.deleteAll();
                            this.nameField = new TextField(Texts.nameFieldLabel, "", 20, 0);
                            form.append(this.nameField);
                            form.append("(");
                            form.append(Texts.nameLengthRule);
                            form.append(")");
                            form.append("--------------------------");
                            form.append(Texts.renameNotice);
                            // Registering this page as listener sends the form's OK and Cancel
                            // commands to commandAction.
                            form.setCommandListener(this);
                            MainMidlet.setScreen(FormScreen.getInstance());
                        }
                        // State 99 is set whether or not the form was opened, and the rename reply
                        // later lands in 99 as well.
                        super.state = 99;
                    }
                }
            }
            break;
            case 3: {
                // Mode 3 chooser: keys 21 and 5 confirm the highlighted row, raw keys 49 to 51
                // pick a row directly, and keys 3 and 1 move the highlight within 0 to 2.
                if (super.state == 101) {
                    if (key == 21 || key == 5) {
                        this.playerData.getEquipment().setMode(this.tabIndex);
                        this.netCtrl.sendMode(this.tabIndex);
                        // The stored mode changes locally and is sent to the server; the
                        // confirmation quotes the option label without its first two characters,
                        // so a seven-character label contributes its last five.
                        String message = Result.format(Texts.modeChangedFormat, this.options[this.tabIndex].substring(2), 0);
                        MessageOverlay.getInstance().show(message);
                        Input.reset();
                        Timer.getInstance().restart();
                    } else if (Input.getLastKey() != 49 && Input.getLastKey() != 50 && Input.getLastKey() != 51) {
                        if (key == 22) {
                            this.onHide();
                        } else if (key == 3) {
                            if (this.tabIndex > 0) {
                                --this.tabIndex;
                            }
                        } else if (key == 1) {
                            if (this.tabIndex < this.options.length - 1) {
                                ++this.tabIndex;
                            }
                        }
                    } else {
                        // Subtracting 49 maps raw keys 49, 50 and 51 to modes 0, 1 and 2; for
                        // example 51 selects options[2].
                        this.playerData.getEquipment().setMode((byte) (Input.getLastKey() - 49));
                        this.netCtrl.sendMode((byte) (Input.getLastKey() - 49));
                        String message = Result.format(Texts.modeChangedFormat, this.options[Input.getLastKey() - 49].substring(2), 0);
                        MessageOverlay.getInstance().show(message);
                        Input.reset();
                        Timer.getInstance().restart();
                    }
                }
            }
        }
    }

    /**
     * Header for the player's own page: the title, the level sprite, stats[22] with an icon after
     * its last digit, and stats[0] over stats[1]. In the rename states 97 to 99 a box is drawn
     * behind the title to mark the header row as focused.
     */
    private void drawHeader(Graphics g, int[] stats) {
        if (super.state == 99 || super.state == 98 || super.state == 97) {
            Gauge.drawBox(g, 12, 26, 70, 23, 12630188, 2305320);
        }

        Overlay.drawPanel(g, 7, 23, 307, 29);
        ImageDrawer.drawString(g, this.titleString, 48, 34 - Metrics.font.getBaselinePosition() / 2 - 1, 17, 65535);
        if (this.header.getImage() != null) {
            g.drawImage(this.header.getImage(), 92, 30, 20);
        }

        Assets.drawIcon(g, 18, Overlay.drawNumber(g, 0, stats[22], 145, 32) + 1, 30);
        Overlay.drawFractionColored(g, 0, stats[0], stats[1], 264, 32, 16777215);
        Assets.drawIcon(g, 11, 195, 30);
    }

    /**
     * Header for a peer page: the title followed by the tag in brackets, whose x is 16 + charWidth
     * * title length; for example a 6-character title with charWidth 12 puts the tag at 88.
     */
    private void drawHeaderStats(Graphics g, int[] stats) {
        ImageDrawer.drawString(g, this.titleString, 15, 38 - Metrics.lineHeight / 2, 20, 65535);
        ImageDrawer.drawString(g, (new StringBuffer("(")).append(this.equip.tag).append(")").toString(), 16 + Metrics.charWidth * this.titleString.length(), 38 - Metrics.lineHeight / 2, 20,
                Area.getTagColor(this.equip.tagType));
        if (this.header.getImage() != null) {
            g.drawImage(this.header.getImage(), 233, 34, 20);
        }

        Assets.drawIcon(g, 18, Overlay.drawNumber(g, 0, stats[22], 282, 36) + 1, 34);
    }

    /**
     * Draws the background, then the body for the current mode, then the shared overlays: dialog,
     * popup, loading, key bar and messageBox.
     */
    public final void paint(Graphics g) {
        // The background is skipped in mode 3, and on a peer page in mode 1 while a message shows
        // or while the page waits in state 106.
        if (this.mode != 3 && (this.mode != 1 || this.isSelf || !this.showingMessage)
                && (this.mode != 1 || this.isSelf || super.state != 106)) {
            Overlay.drawBackground(g, super.state == 102);
        }

        switch (this.mode) {
            case 0: {
                // The player's own page always draws the main panel; a peer page draws it only in
                // state 101 or 102, after its data has arrived.
                if (this.isSelf || super.state == 101 || super.state == 102) {
                    this.drawMain(g);
                }

                if (super.state == 101) {
                    if (this.subPage != 2 && this.subPage != 3) {
                        if (this.subPage != 0 && this.subPage != 1) {
                            // Arrows bracket the focused stat box: subPage 4 is at y 90 and each
                            // later box adds 23, while 8 and 9 share y 182 and 9 moves 96 to the
                            // right, matching the box layout in drawMain.
                            int leftX = 92;
                            int y = 90;
                            int rightX = 176;
                            switch (this.subPage) {
                                case 5: {
                                    y += 23;
                                    break;
                                }
                                case 6: {
                                    y += 46;
                                    break;
                                }
                                case 7: {
                                    y += 69;
                                    break;
                                }
                                case 8: {
                                    rightX += 12;
                                    y += 92;
                                    break;
                                }
                                case 9: {
                                    leftX += 96;
                                    rightX += 108;
                                    y += 92;
                                }
                            }

                            Assets.drawArrow(g, 2, leftX - Assets.arrowOffset, y);
                            Assets.drawArrow(g, 3, rightX + Assets.arrowOffset, y);
                            // Assets' arrow counters are shared; every arrowPeriod frames the step
                            // flips sign, so arrowOffset swings back and forth and the arrows
                            // pulse.
                            if (++Assets.arrowTick == Assets.arrowPeriod) {
                                Assets.arrowStep = (byte) (-Assets.arrowStep);
                                Assets.arrowTick = 0;
                            }

                            Assets.arrowOffset += Assets.arrowStep;
                        } else {
                            Equipment equipment;
                            if (this.isSelf) {
                                equipment = Game.getInstance().getPlayer().getEquipment();
                            } else {
                                equipment = this.equip;
                            }

                            int selectX = 18;
                            int labelX = 18;
                            Item potion = null;
                            switch (this.subPage) {
                                case 0: {
                                    potion = equipment.getPotionSlots().get((short) 0);
                                    break;
                                }
                                case 1: {
                                    selectX += 46;
                                    labelX += 46;
                                    potion = equipment.getPotionSlots().get((short) 1);
                                    break;
                                }
                            }

                            Item.drawSelection(g, selectX, 132);
                            if (potion != null) {
                                String name = potion.getName();
                                // Label width is text width plus 10, placed to the left of labelX
                                // and clamped at 0: for slot 1, labelX 64 and a 40-pixel name give
                                // width 50 and left 14.
                                int width = Metrics.stringWidth(name, Metrics.font);
                                width += 10;
                                int left;
                                if ((left = labelX - width) < 0) {
                                    left = 0;
                                }

                                Assets.fillAlphaRect(g, left, 162, width, Metrics.lineHeight + 4, 0, 204);
                                g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
                                g.setColor(Item.qualityColors[potion.info.getQuality()]);
                                g.drawString(name, left + 5, 164, 20);
                            } else {
                                String emptyText = Texts.emptyPotionSlotText;
                                int width = emptyText.length() * Metrics.charWidth;
                                width += 10;
                                if (this.selectedSlot == 2 || this.selectedSlot == 3) {
                                    labelX -= width;
                                }

                                Assets.fillAlphaRect(g, labelX, 162, width, Metrics.lineHeight + 4, 0, 204);
                                g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
                                g.setColor(16777215);
                                g.drawString(emptyText, labelX + 5, 164, 20);
                            }
                        }
                    } else {
                        int y = 172;
                        if (this.subPage == 3) {
                            y = 195;
                        }

                        Assets.drawArrow(g, 2, 7 - Assets.arrowOffset, y);
                        Assets.drawArrow(g, 3, 100 + Assets.arrowOffset, y);
                        if (++Assets.arrowTick == Assets.arrowPeriod) {
                            Assets.arrowStep = (byte) (-Assets.arrowStep);
                            Assets.arrowTick = 0;
                        }

                        Assets.arrowOffset += Assets.arrowStep;
                    }
                } else if (super.state == 107) {
                    this.itemMenu.paint(g);
                }

                if (this.isMessageShow) {
                    AmountPicker.getInstance().paint(g);
                }

                if (super.state == 97) {
                    Dialogs.getConfirm().paint(g);
                }
                break;
            }
            case 1: {
                if (!this.isSelf) {
                    if (this.showingMessage) {
                        Dialogs.getDefault().paint(g);
                        return;
                    }

                    // A peer page draws its grid only after enter has built the header, in states
                    // 101 to 103.
                    if (this.header != null && (super.state == 101 || super.state == 102 || super.state == 103)) {
                        this.drawSlots(g);
                        this.drawDetail(g);
                    }
                } else {
                    this.drawSlots(g);
                    this.drawDetail(g);
                }

                Overlay.drawKeyBar(g);
                if (super.state == 101) {
                    // Tooltip anchor: the cursor cell's corner minus 4, with the label drawn 17
                    // right and 36 down from there.
                    int x = this.slotX[this.cursorRow][this.cursorCol] - 4;
                    int y = this.slotY[this.cursorRow][this.cursorCol] - 4;
                    Item item;
                    if ((item = this.getSlotItem(this.slotTypes[this.cursorRow][this.cursorCol])) != null
                            & this.slotTypes[this.cursorRow][this.cursorCol] != 11) {
                        new TooltipLabel(item.getName(), x + 17, y + 36, item.getNameColor(), 204).paint(g);
                    } else {
                        new TooltipLabel(MapScreen.slotNames[this.selectedSlot], x + 17, y + 36, 16777215, 204).paint(g);
                    }
                } else if (super.state == 107) {
                    this.itemMenu.paint(g);
                }

                if (this.showingItemInfo) {
                    Dialogs.getConfirm().paint(g);
                }
                break;
            }
            case 2: {
                Overlay.drawKeyBar(g);
                this.drawSkillSlots(g);
                break;
            }
            case 3: {
                if (super.state == 101) {
                    // The chooser box is 220 wide and centred; on a 320-wide screen left is 50.
                    // The title row sits Metrics.lineHeight + 7 above the three option rows.
                    int height = 3 * Metrics.lineHeight + 20;
                    int left = (Layout.screenWidth - 220) / 2;
                    int top = (Layout.screenHeight - height) / 2;
                    Overlay.fillTranslucent(g, 0, 0, Layout.screenWidth, Layout.screenHeight, 0, 191);
                    Overlay.fillBox(g, left, top - Metrics.lineHeight - 7, 220, height + Metrics.lineHeight + 7, 0, 204);
                    int titleY = top - (Metrics.lineHeight + 7);
                    Overlay.drawOutlinedString(g, Texts.modeSelectTitle, 0, Layout.screenWidth / 2, titleY + 5, 16776960, 0, 17);
                    int rowY = titleY + (Metrics.lineHeight + 7);

                    for (int i = 0; i < 3; ++i) {
                        if (i == this.tabIndex) {
                            g.setColor(5323308);
                            g.fillRect(left + 5, rowY + 5, 210, Metrics.lineHeight);
                            g.setColor(16630627);
                        } else {
                            g.setColor(16777215);
                        }

                        // The equipment's current mode is marked with a trailing '*', and the
                        // highlighted row gets a filled bar behind it.
                        g.drawString(i == this.playerData.getEquipment().getMode()
                                ? new StringBuffer(String.valueOf(this.options[i])).append('*').toString() : this.options[i],
                                left + 5, rowY + 5, 20);
                        rowY += Metrics.lineHeight;
                    }
                }
            }
        }

        if (this.mode != 3) {
            if (this.showingMessage) {
                Dialogs.getDefault().paint(g);
            }

            if (this.isPopupShown) {
                Popup2.getInstance().paint(g);
            }

            if (super.state == 106) {
                Overlay.drawLoading(g);
            }

            if (this.mode == 0) {
                Overlay.drawKeyBar(g);
            }

            // messageBox is drawn last, over everything else, and only while the state is 103.
            if (this.messageBox != null && (this.mode == 2 || this.mode == 1 || this.mode == 0) && super.state == 103) {
                this.messageBox.paint(g);
            }
        }
    }

    // 显示 装备状态
    private void buildStats(boolean showDialog) {
        // Builds twelve bonus lines, each a label, a value and a "%" sign, coloured by group and
        // separated by "/m". With showDialog it shows them in messageBox with an added note;
        // otherwise it hands them to ItemView for the stats area.
        StringBuffer str1 = new StringBuffer();
        ActorStats stats;
        if (this.isSelf) {
            stats = Game.getInstance().getPlayer().getStats();
        } else {
            stats = this.peer.stats;
        }

        StringBuffer str2 = new StringBuffer();

        for (int i = 0; i < 12; ++i) {
            switch (i) {
                case 0: {
                    str2.append(Texts.bonusLabel0).append(stats.getBonus0()).append("%");
                    break;
                }
                case 1: {
                    str2.append(Texts.bonusLabel1).append(stats.getBonus1()).append("%");
                    break;
                }
                case 2: {
                    str2.append(Texts.bonusLabel2).append(stats.getBonus2()).append("%");
                    break;
                }
                case 3: {
                    str2.append(Texts.bonusLabel3).append(stats.getBonus3()).append("%");
                    break;
                }
                case 4: {
                    str2.append(Texts.bonusLabel4).append(stats.getBonus4()).append("%");
                    break;
                }
                case 5: {
                    str2.append(Texts.bonusLabel5).append(stats.getBonus5()).append("%");
                    break;
                }
                case 6: {
                    str2.append(Texts.bonusLabel6).append(stats.getBonus6()).append("%");
                    break;
                }
                case 7: {
                    str2.append(Texts.bonusLabel7).append(stats.getBonus7()).append("%");
                    break;
                }
                case 8: {
                    str2.append(Texts.bonusLabel8).append(stats.getBonus8()).append("%");
                    break;
                }
                case 9: {
                    str2.append(Texts.bonusLabel9).append(stats.getBonus9()).append("%");
                    break;
                }
                case 10: {
                    str2.append(Texts.bonusLabel10).append(stats.getBonus10()).append("%");
                    break;
                }
                case 11: {
                    str2.append(Texts.bonusLabel11).append(stats.getBonus11()).append("%");
                }
            }

            if (i < 2) {
                str1.append(ColorText.wrap(65280, str2.toString()));
            } else if (i < 5) {
                str1.append(ColorText.wrap(16776960, str2.toString()));
            } else if (i < 7) {
                str1.append(ColorText.wrap(16711935, str2.toString()));
            } else if (i < 12) {
                str1.append(ColorText.wrap(16736512, str2.toString()));
            }

            str1.append("/m");
            // str2 is emptied after each line so the next bonus starts clean.
            str2.delete(0, str2.length());
        }

        if (showDialog) {
            str1.append("装备提供的 [额外金钱]效果不会对佣兵生效");
            if (this.messageBox == null) {
                this.messageBox = new Dialogs();
            }

            this.messageBox.show(str1.toString());
            super.state = 103;
        } else {
            ItemView.getInstance().setText(str1.toString(), 178, 57, 129, 72);
        }
    }

    /**
     * Draws a small bar marker as four overlapping strokes moving one pixel right each time: the
     * first two use the kind's colour and the last two fixed colours, so the later strokes paint
     * over the earlier ones.
     */
    private static void drawCursor(Graphics g, int kind, int x, int y) {
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        int color;
        if (kind == 0) {
            color = 3997696;
        } else {
            color = 67138;
        }

        for (int i = 0; i < 4; ++i) {
            if (i < 2) {
                g.setColor(color);
            } else if (i == 2) {
                g.setColor(11163140);
            } else {
                g.setColor(16762368);
            }

            g.drawLine(x, y, x, y);
            g.drawLine(x + 1, y + 1, x + 1, y + 7);
            g.drawLine(x, y + 8, x, y + 8);
            ++x;
        }
    }

    /**
     * Draws the mode 0 page: the header, six stat boxes, four stats on the left, four small values
     * on the right, the HP and MP bars with their markers, and the two potion slots.
     */
    private void drawMain(Graphics g) {
        ImageDrawer.fillRect(g, 8, 24, 304, 209, 5128278);
        ImageDrawer.fillRect(g, 176, 56, 127, 118, 1645849);
        ImageDrawer.drawRect(g, 176, 56, 127, 118, 7829367);
        Overlay.drawPanel(g, 7, 50, 307, 159);
        int[] stats;
        if (this.isSelf) {
            stats = this.playerData.getEquipment().getStatValues();
            this.drawHeader(g, stats);
        } else {
            stats = this.peer.equipment.getStatValues();
            this.drawHeaderStats(g, stats);
        }

        int x = 99;
        int y = 86;

        // The boxes stack down 23 pixels at a time from (99, 86), with boxes 0 to 3 70 wide and
        // boxes 4 and 5 86 wide. Box 5 sits 96 to the right of box 4 at y 178, since its y is 201
        // - 23.
        for (int i = 0; i < 6; ++i) {
            Gauge.drawBox(g, i == 5 ? x + 96 : x, i == 5 ? y - 23 : y, i != 4 && i != 5 ? 70 : 86, 18, 12630188, 2305320);
            if (i == 0) {
                Assets.drawIcon(g, 1, x + 4, y + 4);
                Overlay.drawSmallNumber(g, 0, stats[2], x + 66, y + 5);
            } else if (i == 1) {
                Assets.drawIcon(g, 0, x + 4, y + 4);
                Overlay.drawSmallNumber(g, 0, stats[3], x + 66, y + 5);
            } else if (i == 2) {
                Assets.drawIcon(g, 6, x + 4, y + 4);
                Overlay.drawSmallNumber(g, 0, stats[4], x + 66, y + 5);
            } else if (i == 3) {
                Assets.drawIcon(g, 7, x + 4, y + 4);
                Overlay.drawSmallNumber(g, 0, stats[5], x + 66, y + 5);
            } else if (i == 4) {
                Assets.drawIcon(g, 20, x + 4, y + 4);
                Overlay.drawStatPair(g, 0, stats[6], stats[23], x + 80, y + 5);
            } else if (i == 5) {
                x += 96;
                y -= 23;
                Assets.drawIcon(g, 21, x + 4, y + 4);
                Overlay.drawStatPair(g, 0, stats[7], stats[24], x + 80, y + 5);
            }

            y += 23;
        }

        Assets.drawIcon(g, 12, 13, 60);
        // The first argument to drawFraction is stats[10] minus one, except that 0 passes 0.
        if (stats[10] == 0) {
            Overlay.drawFraction(g, stats[10], stats[8], stats[9], 67, 62);
        } else {
            Overlay.drawFraction(g, stats[10] - 1, stats[8], stats[9], 67, 62);
        }

        Assets.drawIcon(g, 8, 13, 78);
        Overlay.drawNumber(g, 0, stats[11], 67, 80);
        Assets.drawIcon(g, 13, 13, 96);
        Overlay.drawNumber(g, 0, stats[12], 67, 98);
        Assets.drawIcon(g, 9, 13, 114);
        Assets.drawSuffix(g, 0, Overlay.drawNumber(g, 0, stats[13], 67, 116), 116);
        Assets.drawIcon(g, 5, 184, 132);
        Overlay.drawSmallNumber(g, 0, stats[14], 218, 143);
        Assets.drawIcon(g, 3, 184, 150);
        Overlay.drawSmallNumber(g, 0, stats[16], 218, 161);
        Assets.drawIcon(g, 2, 252, 132);
        Overlay.drawSmallNumber(g, 0, stats[15], 282, 143);
        Assets.drawIcon(g, 4, 252, 150);
        Overlay.drawSmallNumber(g, 0, stats[17], 282, 161);
        g.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        int maxHp = stats[19];
        int maxMp = stats[21];
        int hp;
        int mp;
        if (this.isSelf) {
            // Values are clamped to 0 and to the maximum, and an over-maximum value is written
            // back to the player, so drawing can change HP or MP.
            if ((hp = this.playerData.getHp()) < 0) {
                hp = 0;
            }

            if (hp > maxHp) {
                hp = maxHp;
                this.playerData.setHp(hp);
            }

            if ((mp = this.playerData.getMp()) < 0) {
                mp = 0;
            }

            if (mp > maxMp) {
                mp = maxMp;
                this.playerData.setMp(mp);
            }

            // A dead flag of 1 shows both bars as empty, whatever the stored values are.
            if (this.playerData.getEquipment().dead == 1) {
                hp = 0;
                mp = 0;
            }
        } else {
            // A peer page always shows full bars.
            hp = maxHp;
            mp = maxMp;
        }

        Controller.drawHpBar(g, 13, 174, 82, hp, maxHp, true, true);
        // Marker x is 13 plus 82 * percent / 100 with integer division; for example 30 percent
        // gives 24, so the marker sits at x 37.
        int hpMarker = 82 * this.ownRating / 100;
        if (this.isSelf) {
            drawCursor(g, 0, hpMarker + 13, 174);
        }

        Controller.drawMpBar(g, 13, 196, 82, mp, maxMp, true, true);
        int mpMarker = 82 * this.peerRating / 100;
        if (this.isSelf) {
            drawCursor(g, 1, mpMarker + 13, 196);
        }

        // Fraction text is centred in a 100-pixel span at 7 pixels per digit plus one for the
        // separator: for 350 over 1200 that is 8 characters, so x is (100 - 56) / 2 + 13 = 35.
        int hpDigits = Metrics.digitCount(hp) + Metrics.digitCount(stats[19]);
        ++hpDigits;
        int hpTextX = (100 - hpDigits * 7) / 2 + 13;
        Overlay.drawSmallFraction(g, 0, hp, stats[19], hpTextX, 164);
        int mpDigits = Metrics.digitCount(mp) + Metrics.digitCount(stats[21]);
        ++mpDigits;
        int mpTextX = (100 - mpDigits * 7) / 2 + 13;
        Overlay.drawSmallFraction(g, 0, mp, stats[21], mpTextX, 186);
        if (this.isSelf) {
            int slotX = 13;

            // Two potion tiles, 46 pixels apart, with any potion drawn at the tile centre; this is
            // shown only on the player's own page.
            for (short i = 0; i < 2; ++i) {
                Assets.getFrameStyle().drawTile(g, slotX, 128, 13);
                Item potion;
                if ((potion = Game.getInstance().getPlayer().getEquipment().getPotionSlots().get(i)) != null) {
                    potion.draw(g, slotX + 17, 146, true);
                }

                slotX += 46;
            }
        }

        ImageDrawer.resetClip(g);
        ItemView.getInstance().paint(g);
        if (super.state == 98 || super.state == 97) {
            Popup2.getInstance().paint(g);
        }
    }

    // 选中一个技能后，弹出的介绍框
    private void showSkillInfo(SkillSlot slot) {
        StringBuffer msg = new StringBuffer();
        int index = SkillCatalog.getInstance().indexOf(slot.skillId);
        String name = SkillCatalog.getInstance().names[index];
        String effect = SkillCatalog.getInstance().descriptions[index];
        msg.append(ColorText.wrap(1622538, name));
        msg.append("/m");
        msg.append(effect);
        msg.append("/m");

        if (slot.level > 0) {
            int cooldown;
            // Cooldown is shown as whole thousands plus one decimal for the hundreds: 2500 gives
            // 2.5, 3000 and 3050 both give 3, and values under 100 skip the line.
            if ((cooldown = slot.cooldown) >= 100) {
                msg.append(Texts.cooldownLabel).append(cooldown / 1000);
                int tenths;
                if ((tenths = cooldown % 1000 / 100) > 0) {
                    msg.append(".").append(tenths);
                }
                msg.append("/m");
            }
            msg.append(Texts.levelLabel);
            msg.append(slot.level);
            msg.append(Texts.levelSuffix);
            msg.append("/m");
            msg.append(slot.effectText);
        }

        if (this.isSelf) {
            msg.append("/m");
            msg.append(Texts.nextLevelLabel);
            msg.append("/m");
            msg.append(slot.nextEffectText);
            if (slot.kind != 7) {
                int requiredLevel = slot.requiredLevel;
                int playerLevel = Game.getInstance().getAccount().getRole().level;
                String requirement = new StringBuffer(String.valueOf(Texts.requiredLevelLabel)).append(requiredLevel).toString();
                if (playerLevel < requiredLevel) {
                    msg.append(ColorText.wrap(16711680, requirement));
                } else {
                    msg.append(ColorText.wrap(14540253, requirement));
                }
            }
        }

        Dialogs.getDefault().showStyled(msg.toString(), (byte) 0, 16777215, (byte) 1);
    }

    /**
     * Draws the skill page: the background, the skill point count for the player's own page,
     * divider lines, then the six icons with their levels and, in a second pass, the selection and
     * name tooltip.
     */
    private void drawSkillSlots(Graphics g) {
        Overlay.fillBox(g, 7, 24, 306, 183, 1447188, 255);

        if (this.isSelf) {
            ImageDrawer.drawRegion(g, Assets.skillPointIcon, 160, 46, 139, 83, 64, 12, 17);
            Overlay.drawNumber(g, 0, this.playerData.getEquipment().skillPoints, 200, 48);
        }

        ImageDrawer.resetClip(g);
        g.setColor(3293753);
        g.drawLine(12, 40, 308, 40);
        g.drawLine(12, 192, 308, 192);
        g.drawLine(220, 40, 220, 192);
        g.drawLine(222, 40, 222, 192);

        ImageDrawer.resetClip(g);

        SkillSlot slot;
        int y;
        int x;
        // 绘制 技能图标
        for (byte i = 0; i < 6; ++i) {
            x = 50;
            y = 44;
            if (i == 2 || i == 5) {
                y += 49;
                if (i == 5) {
                    x = 250;
                }
            } else if (i == 4) {
                y += 98;
            } else if (i == 1 || i == 3) {
                x = 157;
                y = 72;
                if (i == 3) {
                    y += 49;
                }
            }

            if (this.isSelf) {
                slot = this.playerData.getEquipment().getSkillSlot(i);
            } else {
                slot = this.equip.getSkillSlot(i);
            }

            if (slot.level > 0) {
                y += 3;
            } else {
                y += 7;
            }

            g.setColor(3293753);
            if (i != 5) {
                // A connector line runs from the left edge to every icon except skill 5.
                g.drawLine(11, y + 16, x, y + 16);
            }
            Assets.drawSlotFrame(g, x, y, 32, 32);
            ImageDrawer.resetClip(g);
            g.drawImage(skillIcons[i], x + (i == 5 ? 2 : 4), y + (i == 5 ? 2 : 4), 20);

            if (slot.level > 0) {
                // The level number goes 25 to the right of the icon, or 28 for two digits. Style 0
                // is used at the maximum level and style 4 below it, with a level mark placed 8
                // pixels left of where the number ends.
                if (slot.level > 9) {
                    x += 28;
                } else {
                    x += 25;
                }
                y += 34;

                int levelEnd;
                if (slot.level == slot.maxLevel) {
                    levelEnd = Overlay.drawSmallNumber(g, 0, slot.level, x, y);
                } else {
                    levelEnd = Overlay.drawSmallNumber(g, 4, slot.level, x, y);
                }

                Assets.drawLevelMark(g, levelEnd - 8, y);
            }
        }

        // 绘制 选中框和技能名
        for (byte i = 0; i < 6; ++i) {
            x = 50;
            y = 44;
            if (i == 2 || i == 5) {
                y += 49;
                if (i == 5) {
                    x = 250;
                }
            } else if (i == 4) {
                y += 98;
            } else if (i == 1 || i == 3) {
                x = 157;
                y = 72;
                if (i == 3) {
                    y += 49;
                }
            }

            if (this.isSelf) {
                slot = this.playerData.getEquipment().getSkillSlot(i);
            } else {
                slot = this.equip.getSkillSlot(i);
            }

            if (slot.level > 0) {
                y += 3;
            } else {
                y += 7;
            }

            if (i == this.skillIndex && super.state == 101) {
                g.setColor(65280);
                g.drawLine(x + 2, y + 1, x + 32 - 3, y + 1);
                g.drawLine(x + 2, y + 32 - 2, x + 32 - 3, y + 32 - 2);
                g.drawLine(x + 1, y + 2, x + 1, y + 32 - 3);
                g.drawLine(x + 32 - 2, y + 2, x + 32 - 2, y + 32 - 3);
                g.setColor(1409767);
                g.drawLine(x + 3, y + 2, x + 32 - 4, y + 2);
                g.drawLine(x + 3, y + 32 - 3, x + 32 - 4, y + 32 - 3);
                g.drawLine(x + 2, y + 3, x + 2, y + 32 - 3);
                g.drawLine(x + 32 - 3, y + 3, x + 32 - 3, y + 32 - 4);
                g.setColor(7916281);
                g.drawLine(x + 4, y + 3, x + 32 - 4, y + 3);
                g.drawLine(x + 4, y + 32 - 4, x + 32 - 4, y + 32 - 4);
                g.drawLine(x + 3, y + 3, x + 3, y + 32 - 4);
                g.drawLine(x + 32 - 4, y + 4, x + 32 - 4, y + 32 - 4);
                int index = SkillCatalog.getInstance().indexOf(slot.skillId);
                String name = SkillCatalog.getInstance().names[index];
                int tipX = x + 32;
                int tipWidth = Metrics.stringWidth(name, Metrics.font) + 25;
                int tipHeight = Metrics.lineHeight + 8;
                // A tooltip that would reach x 320 flips to the left of the icon, clamped at 0:
                // for skill 5, a 60-pixel name gives width 85, so 282 + 85 passes 320 and tipX
                // becomes 165.
                if (tipX + tipWidth >= 320) {
                    tipX = tipX - 32 - tipWidth < 0 ? 0 : tipX - 32 - tipWidth;
                }
                Assets.fillAlphaRect(g, tipX, y + 29, tipWidth, tipHeight, 2305320, 204);
                ImageDrawer.resetClip(g);
                g.setColor(16777215);
                g.drawString(name, tipX + Metrics.charWidth, y + 29 + 4, 20);
                return;
            }
        }
    }

    /**
     * Handles the rename form's commands. OK validates the name and sends it; Cancel clears the
     * form. Both return to the game canvas only when they do not stop on an alert.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command == FormScreen.getInstance().getOkCommand()) {
            String text = this.nameField.getString();

            // Any space rejects the name with a warning, and the form stays up for another try.
            for (int i = 0; i < text.length(); ++i) {
                if (text.charAt(i) == ' ') {
                    String spaceError = Texts.nameSpaceError;
                    MainMidlet.showAlert(new Alert(Texts.alertTitle, spaceError, (Image) null, AlertType.WARNING), FormScreen.getInstance());
                    return;
                }
            }

            byte[] bytes;
            // The byte length from InputEvent.toBytes must be 3 to 8; for example a 10-byte result
            // shows the length rule instead of sending.
            if ((bytes = InputEvent.toBytes(text)).length <= 8 && bytes.length >= 3) {
                if (text.length() <= 0) {
                    MainMidlet.showAlert(new Alert(Texts.alertTitle, Texts.nameEmptyError, (Image) null, AlertType.WARNING), FormScreen.getInstance());
                    return;
                }

                Packet packet;
                (packet = new Packet()).setCommand(86);
                packet.writeString(text);
                this.netCtrl.send(packet);
                super.state = 106;
                MainMidlet.setScreen(GameCanvas.getInstance());
                return;
            }

            MainMidlet.showAlert(new Alert(Texts.alertTitle, Texts.nameLengthRule, (Image) null, AlertType.WARNING), FormScreen.getInstance());
            return;
        }
        // Cancel empties the shared form so the next use starts clean, without sending anything.
        if (command == FormScreen.getInstance().getCancelCommand()) {
            ((Form) FormScreen.getInstance()).deleteAll();
            MainMidlet.setScreen(GameCanvas.getInstance());
        }
    }

    /**
     * Resets the statics. selfKeyHints stays null until resetStatics runs again, and enter passes it
     * to Overlay.setKeyHints.
     */
    public static void clears() {
        selfKeyHints = null;
        isOpen = false;
    }
}
