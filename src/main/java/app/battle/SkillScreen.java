/*
 * Runs a hero sheet for either the player's own hero or another player's hero fetched by a profile
 * request. Mode 0 is a stats page with two extra item slots and HP/MP thresholds, mode 1 an
 * equipment grid, mode 2 a skill tree, and mode 3 a separate three-option choice popup. handleKey
 * moves a numeric state between the tab bar (102), page navigation (101), the item picker (107), a
 * message box (103), the rename steps (99, 98, 97) and waiting (106), and each equip, unequip,
 * upgrade or rename request sends a Packet and sets 106. update polls the session's done flags
 * only in state 106, applies each reply to the hero or shows its error, then leaves 106. paint
 * reads the same mode, state and cursor fields and relies on data that enter fills in, such as
 * skillList, learnedSkills, levelLabel and skillIcons.
 */
package app.battle;

import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Serves as the ItemFilter for the item picker it opens and as the CommandListener of the rename
 * form, so both call back into this screen's mode and cursor fields.
 */
public final class SkillScreen extends Activity implements ItemFilter,
		CommandListener {
	/**
	 * Soft-key ids given to Draw2 in enter for the own hero; static, so resetStatics can rebuild
	 * them after clears nulls them.
	 */
	private static byte[] slotIds;
	/**
	 * Set by the mode constructor and cleared by close and resetStatics; the partner constructor
	 * does not set it.
	 */
	public static boolean active;
	/**
	 * Name drawn in the header; copied from the hero in enter and replaced by update after a
	 * successful rename.
	 */
	private String name;
	private byte level;
	/**
	 * Level image label built in enter; both headers skip drawing it until its image exists.
	 */
	private TextLabel levelLabel;
	private CharacterPreview preview;
	/**
	 * Cached HP threshold from AttributePoints; the arrow keys keep it between 0 and 100, and
	 * paintStats turns it into the marker position on the HP bar.
	 */
	private byte strength;
	/**
	 * Cached MP threshold, kept in step with AttributePoints in the same way as strength.
	 */
	private byte agility;
	private PopupMenu menu;
	/**
	 * Item sent in the last equip request; it is removed from SlotList before sending and update
	 * puts it back if the server refuses.
	 */
	private EffectSource selectedSkill;
	/**
	 * True while the shared info box is up; handleKey then routes keys to that box instead of the
	 * page.
	 */
	private boolean messageShown;
	/**
	 * True while mode 1 shows the confirm box that describes an occupied own cell.
	 */
	private boolean infoShown;
	/**
	 * True while the threshold number dialog is open in mode 0; ItemDialog then gets every key
	 * first.
	 */
	private boolean awaitingStat;
	/**
	 * True while DialogManager shows a menu opened by showMenu; paint draws the dialog while it is
	 * set.
	 */
	private boolean dialogOpen;
	/**
	 * Equipment of the hero being shown, own or partner; findSkill reads cells from it and update
	 * refreshes or clears it after server replies.
	 */
	private EquipmentSlots skillList;
	/**
	 * Menu entries for modes 1 and 0: handleKey treats result.param 0 as change and 1 as unequip.
	 */
	private String[] menuItemsA = { Strings.equipMenuChange, Strings.menuUnequip };
	private String[] menuItemsB = { Strings.extraMenuChange, Strings.menuUnequip };
	/**
	 * Single upgrade entry for mode 2; showMenu offers it only when canUpgrade holds, otherwise an
	 * empty list.
	 */
	private String[] menuItemsC = { Strings.skillMenuUpgrade };
	/**
	 * Page shown: 0 stats and extra slots, 1 equipment grid, 2 skills, 3 choice popup; the tab
	 * keys change it in state 102.
	 */
	private byte mode;
	private Image[] skillIcons;
	private boolean ownSkills = true;
	/**
	 * Soft keys set by the partner constructor while the profile loads.
	 */
	private byte[] buttonOrder = new byte[] { 21, 18, 19 };
	/**
	 * Profile request for a partner's hero; update reads its reply only when done is set and kind
	 * is 4.
	 */
	private ProfileRequest trade = FrameHooks.getHeroRequest();
	/**
	 * Partner hero from the profile reply; while it is null, enter returns at once for a partner
	 * sheet.
	 */
	private Equipment partner;
	/**
	 * Unlocked slot types of the shown hero; hasSlot searches it to decide which optional grid
	 * cells are open.
	 */
	private byte learnedSkills[];
	private HeroStats partnerStats;
	/**
	 * Two images built from the profile reply; once both report loaded, update calls enter and
	 * builds the partner preview from them.
	 */
	private AnimationPlayer partnerCaption;
	private TextLabel partnerLevel;
	/**
	 * Info box fetched on first use and kept for the state-103 overlays: partner item info,
	 * upgrade errors and the full bonus summary.
	 */
	private MessageBox messageBox;
	private NetSession session = FrameHooks.getSession();
	private PlayerCharacter game = ActorRegistry.getInstance().getPlayer();
	/**
	 * Value of slotGrid at the cursor cell in mode 1, not a grid position; findSkill and
	 * selectedSlotType map it to a slot type.
	 */
	private byte selectedIndex;
	/** Whether the skill menu's upgrade may be picked (upgradable, with a skill point left). */
	private boolean canUpgrade;
	// slot type shown at each grid cell, -1 for an empty cell
	private final byte[][] slotGrid = { { 0, 1, 7, 6 }, { 2, -1, -1, 3 },
			{ 4, -1, -1, 10 }, { 5, 8, 9, 11 } };
	/**
	 * Top-left pixel of each cell, indexed [row][column] like slotGrid, with -1 where the grid has
	 * no cell; icons draw 12 px in from it and the cursor at the corner itself.
	 */
	private final short[][] slotX = { { 29, 65, 101, 137 }, { 28, -1, -1, 138 },
			{ 28, -1, -1, 138 }, { 28, 65, 101, 137 } };
	private final short[][] slotY = { { 62, 62, 62, 62 }, { 99, -1, -1, 99 },
			{ 135, -1, -1, 135 }, { 171, 172, 172, 172 } };
	/**
	 * Single-entry dialog opened from the name row (state 99) to begin a rename.
	 */
	private String[] confirmItems = { Strings.renameMenuItem };
	/**
	 * Labels of the mode 3 popup, indexed by choice; the toast shows each label without its first
	 * two characters.
	 */
	private final String options[] = { Strings.choiceOption0,
			Strings.choiceOption1, Strings.choiceOption2 };
	private byte choice;
	/**
	 * Cursor position in slotGrid for mode 1; both start at 0, which puts the cursor on cell 0,
	 * matching selectedIndex's start.
	 */
	private int column;
	private int row;
	/**
	 * Cursor in mode 0: 0 and 1 are the extra item slots, 2 and 3 the HP and MP thresholds, 4 to 9
	 * the six stat boxes.
	 */
	private byte subIndex = 0;
	/**
	 * Last stat box (4 to 9) the cursor left for the slot or threshold rows, so moving back lands
	 * there; starts at the first box.
	 */
	private byte savedSub = 4;
	/**
	 * Indexes 0 to 5 belong to stat boxes 4 to 9 (subIndex - 4), and 6 and 7 to the HP and MP
	 * thresholds (subIndex + 4).
	 */
	private String[] hints = { Strings.statHint0, Strings.statHint1,
			Strings.statHint2, Strings.statHint3, Strings.statHint4,
			Strings.statHint5, Strings.statHint6, Strings.statHint7 };
	/**
	 * Selected skill index in mode 2, kept between 0 and 5 by the key handling.
	 */
	private byte slot;
	private TextField nameField;

	static {
		Static.regClass(9);
		// Gives slotIds and active their start values when the class loads.
		resetStatics();
	}

	/**
	 * Builds a fresh slotIds array each call, so the soft keys enter hands to Draw2 exist again
	 * after clears.
	 */
	public static void resetStatics() {
		slotIds = new byte[] { 18, 21, 19 };
		active = false;
	}

	public final boolean isMessageShown() {
		return messageShown;
	}

	/**
	 * Linear search of learnedSkills for a slot type; learnedSkills must already be set, which
	 * enter does for the own hero and the profile reply does for a partner.
	 */
	private boolean hasSlot(byte type) {
		for (byte x = 0; x < learnedSkills.length; x++) {
			if (learnedSkills[x] == type) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens a partner's sheet on the equipment grid: it sends a kind-4 profile request and waits
	 * in state 106 until update receives the reply.
	 */
	public SkillScreen(int playerId, byte level, byte index, boolean flag) {
		mode = 1;
		ownSkills = false;
		// Cleared first so a reply left over from an earlier request is not taken for this one.
		trade.done = false;
		trade.request(playerId, level, (byte) 4);
		Draw2.setSoftKeys(buttonOrder);
		super.state = 106;
	}

	/**
	 * Opens the own hero's sheet on the given mode; enter does the loading.
	 */
	public SkillScreen(byte mode) {
		active = true;
		this.mode = mode;
	}

	/**
	 * Clears active before handing on to Activity.close.
	 */
	public final void close() {
		active = false;
		super.close();
	}

	/**
	 * Runs each frame: creates or advances the preview and, only in state 106, polls every pending
	 * server reply; each handled reply clears its done flag, so it is applied once.
	 */
	public final void update() {
		// The choice popup has no preview and sends no request that waits here.
		if (mode == 3) {
			return;
		}
		// The own preview is built lazily here; a partner's is built at the end of this method
		// once its images load.
		if (preview == null) {
			if (ownSkills) {
				preview = new CharacterPreview(game.getHero());
			}
		} else {
			preview.update();
		}
		if (super.state == 106) {
			if (session.equipDone) {
				byte result;
				// Success puts the selected item into the slot type the session reports and
				// re-reads skillList from the hero.
				if ((result = session.equipResult) == 0) {
					Equipment hero = ActorRegistry.getInstance().getPlayer().getHero();
					byte slotType = session.equipSlot;
					hero.getEquipment().put(slotType, (byte) 1, selectedSkill);
					skillList = hero.getEquipment();
				} else {
					// Failure maps result codes 1 to 11 to their messages; any other code leaves
					// the text empty.
					StringBuffer b = new StringBuffer();
					switch (result) {
					case 1:
						b.append(Strings.commonError);
						break;
					case 2:
						b.append(Strings.equipError2);
						break;
					case 3:
						b.append(Strings.equipError3);
						break;
					case 4:
						b.append(Strings.equipError4);
						break;
					case 5:
						b.append(Strings.equipError5);
						break;
					case 6:
						b.append(Strings.equipError6);
						break;
					case 7:
						b.append(Strings.equipError7);
						break;
					case 8:
						b.append(Strings.equipError8);
						break;
					case 9:
						b.append(Strings.equipError9);
						break;
					case 10:
						b.append(Strings.equipError10);
						break;
					case 11:
						b.append("这件物品只能装备一件.");
						break;
					default:
						break;
					}
					// The item was taken out of SlotList before the request, so it goes back on
					// failure.
					SlotList.get().restore(selectedSkill);
					MessageBox.getInfoBox().show(b.toString());
					messageShown = true;
				}
				super.state = 101;
				session.equipDone = false;
			}
			if (session.extraEquipDone) {
				byte result;
				// A successful extra-slot equip changes nothing here; only a failure shows a
				// message.
				if ((result = session.extraEquipResult) != 0) {
					StringBuffer b = new StringBuffer();
					switch (result) {
					case 1:
						b.append(Strings.extraEquipError1);
						break;
					case 2:
						b.append(Strings.extraEquipError2);
						break;
					case 3:
						b.append(Strings.extraEquipError3);
						break;
					case 4:
						b.append(Strings.extraEquipError4);
						break;
					case 5:
						b.append(Strings.extraEquipError5);
						break;
					case 6:
						b.append(Strings.extraEquipError6);
						break;
					default:
						break;
					}
					MessageBox.getInfoBox().show(b.toString());
					messageShown = true;
				}
				super.state = 101;
				session.extraEquipDone = false;
			}
			if (session.unequipDone) {
				byte result;
				// Success clears the slot type that the cursor cell maps to, by the same table as
				// findSkill and selectedSlotType; cell 4 clears type 1 when it is filled,
				// otherwise type 2.
				if ((result = session.unequipResult) == 0) {
					switch (selectedIndex) {
					case 0:
						skillList.clearSlot((byte) 5);
						break;
					case 1:
						skillList.clearSlot((byte) 11);
						break;
					case 2:
						skillList.clearSlot((byte) 4);
						break;
					case 3:
						skillList.clearSlot((byte) 6);
						break;
					case 4:
						if (skillList.getSlot((byte) 1) == null) {
							skillList.clearSlot((byte) 2);
						} else {
							skillList.clearSlot((byte) 1);
						}
						break;
					case 5:
						skillList.clearSlot((byte) 8);
						break;
					case 6:
						skillList.clearSlot((byte) 7);
						break;
					case 7:
						skillList.clearSlot((byte) 12);
						break;
					case 8:
						skillList.clearSlot((byte) 9);
						break;
					case 9:
						skillList.clearSlot((byte) 10);
						break;
					case 10:
						skillList.clearSlot((byte) 3);
						break;
					default:
						break;
					}
				} else {
					StringBuffer b = new StringBuffer();
					switch (result) {
					case 1:
						b.append(Strings.commonError);
						break;
					case 2:
						b.append(Strings.unequipError2);
						break;
					case 3:
						b.append(Strings.unequipError3);
						break;
					default:
						break;
					}
					MessageBox.getInfoBox().show(b.toString());
					messageShown = true;
				}
				super.state = 101;
				session.unequipDone = false;
			}
			if (session.extraUnequipDone) {
				byte result;
				// Success empties the extra slot that subIndex 0 or 1 points at.
				if ((result = session.extraUnequipResult) == 0) {
					Equipment hero = ActorRegistry.getInstance().getPlayer().getHero();
					if (subIndex == 0) {
						hero.getExtraSlots().clear((short) 0);
					} else if (subIndex == 1) {
						hero.getExtraSlots().clear((short) 1);
					}
				} else {
					StringBuffer b = new StringBuffer();
					switch (result) {
					case 1:
						b.append(Strings.commonError);
						break;
					case 2:
						b.append(Strings.extraUnequipError2);
						break;
					case 3:
						b.append(Strings.unequipError3);
						break;
					default:
						break;
					}
					MessageBox.getInfoBox().show(b.toString());
					messageShown = true;
				}
				super.state = 101;
				session.extraUnequipDone = false;
			}
			if (session.skillUpgradeDone) {
				// Success spends one skill point, takes the new money total and skill from the
				// session, then reopens the info box and menu so the new level shows and another
				// upgrade can follow.
				if (session.skillUpgradeResult == 0) {
					game.getHero().skillPoints--;
					game.getHero().money = session.skillUpgradeMoney;
					game.getHero().setSkill(slot, session.upgradedSkill);
					showSkillInfo(game.getHero().getSkill(slot));
					showMenu();
					super.state = 101;
				} else if (session.skillUpgradeResult > 0) {
					if (messageBox == null) {
						messageBox = MessageBox.getInfoBox();
					}
					messageBox.show(session.skillUpgradeError);
					super.state = 103;
				}
				session.skillUpgradeDone = false;
			}
			// Only a reply to the kind-4 profile request made by the partner constructor counts
			// here.
			if (trade.done && trade.kind == 4) {
				trade.done = false;
				byte result;
				if ((result = trade.result) == 0) {
					// Success stores the partner's equipment, stats and unlocked slots, then
					// starts two image loads whose byte argument depends on whether avatarId is
					// below 10.
					skillList = trade.hero.getEquipment();
					partner = trade.hero;
					partnerStats = trade.stats;
					learnedSkills = partner.getUnlockedSlots();
					if (trade.hero.avatarId < 10) {
						partnerLevel = new TextLabel(true, (byte) 19,
								new StringBuffer(String.valueOf(trade.hero.avatarId))
										.append(Names.suffixes[0]).toString());
					} else {
						partnerLevel = new TextLabel(true, (byte) 3,
								new StringBuffer(String.valueOf(trade.hero.avatarId))
										.append(Names.suffixes[0]).toString());
					}
					if (trade.hero.avatarId < 10) {
						partnerCaption = new AnimationPlayer(true, (byte) 18,
								new StringBuffer(String.valueOf(trade.hero.animationId))
										.toString());
					} else {
						partnerCaption = new AnimationPlayer(true, (byte) 2,
								new StringBuffer(String.valueOf(trade.hero.animationId))
										.toString());
					}
				} else {
					// Failure gives the soft keys and tab back to Player, shows the error and
					// leaves state 106 for 102.
					Draw2.setSoftKeys(Player.softKeys);
					Draw2.setTab(Player.getInstance().getTab());
					MessageBox.getInfoBox().show(trade.error);
					messageShown = true;
					super.state = 102;
				}
			}
			if (session.renameDone) {
				session.renameDone = false;
				// Success updates both this screen's name and the hero's; either way the state
				// returns to the name row (99).
				if (session.renameResult == 0) {
					name = session.newName;
					game.getHero().name = name;
				} else {
					MessageBox.getInfoBox().show(session.renameError);
					messageShown = true;
				}
				super.state = 99;
			}
			// A partner preview is built only after both images finish loading. enter runs once at
			// that point, because it moves the state out of 106 and so ends this block.
			if (!ownSkills) {
				boolean flag;
				if ((partnerCaption != null) && (partnerLevel != null)) {
					partnerCaption.load();
					partnerLevel.load();
					flag = (partnerLevel.isLoaded()) && (partnerCaption.isLoaded());
					if (flag == true) {
						enter();
						preview = new CharacterPreview(partnerCaption,
								partnerLevel);
					}
				}
			}
		}
	}

	/**
	 * Loads what the pages draw: hero or partner data, the level label, the preview and soft keys
	 * for the own hero, the six large skill icons and the tab; it ends in state 102, except mode
	 * 3, which only reads the saved choice and goes to 101.
	 */
	public final void enter() {
		// A partner's pages open once the profile reply is in (update calls this again).
		if (!ownSkills && partner == null) {
			return;
		}
		SkillInfo.loadCatalog();
		// The choice popup needs only the saved choice; the game scene is paused on both paths.
		if (mode == 3) {
			GameScene.getInstance().setPaused(true);
			choice = game.getHero().getChoice();
			super.state = 101;
			return;
		}
		GameScene.getInstance().setPaused(true);
		StringBuffer b = new StringBuffer();
		if (ownSkills) {
			b.append(GameConfig2.exitText).append(Strings.ownKeyHint1);
			b.append(GameConfig2.startText).append(Strings.ownKeyHint2);
			b.append(TextBlock.colorize(0xFFF607, "<>")).append(Strings.ownKeyHint3);
			Draw2.setKeyHint(b.toString());
			Equipment hero;
			hero = game.getHero();
			hero.refresh();
			learnedSkills = hero.getUnlockedSlots();
			skillList = hero.getEquipment();
			// Thresholds come from the local AttributePoints for both the own and the partner
			// view.
			strength = AttributePoints.getInstance().getHpThreshold();
			agility = AttributePoints.getInstance().getMpThreshold();
			name = hero.name;
			level = hero.level;
		}
		if (!ownSkills) {
			b.append(GameConfig2.exitText).append(Strings.otherKeyHint);
			Draw2.setKeyHint(b.toString());
			Equipment hero;
			hero = partner;
			// The partner's stats from the reply are applied to its hero object before its
			// equipment is read.
			hero.applyStats(partnerStats);
			skillList = hero.getEquipment();
			strength = AttributePoints.getInstance().getHpThreshold();
			agility = AttributePoints.getInstance().getMpThreshold();
			name = hero.name;
			level = hero.level;
		}
		levelLabel = new TextLabel(true, (byte) 20,
				new StringBuffer(String.valueOf(level)).append(Names.suffixes[0])
						.toString());
		levelLabel.load();
		levelLabel.isLoaded();
		if (ownSkills) {
			preview = new CharacterPreview(game.getHero());
			Draw2.setSoftKeys(slotIds);
		}
		Resources.load(0, 3, 1, 0);
		super.state = 102;
		// One large icon per skill index 0 to 5, looked up by each skill's id; getSkills() must
		// hold at least six entries or this loop throws.
		skillIcons = new Image[6];
		for (int x = 0; x < skillIcons.length; x++) {
			if (ownSkills) {
				short iconId;
				iconId = SkillCatalog.getInstance()
						.getIconId(game.getHero().getSkills()[x].id);
				skillIcons[x] = Resources.loadImage("skill/large", iconId);
			} else {
				short iconId;
				iconId = SkillCatalog.getInstance()
						.getIconId(partner.getSkills()[x].id);
				skillIcons[x] = Resources.loadImage("skill/large", iconId);
			}
		}
		// The tab index equals mode for the own hero; a partner starts in mode 1, but its tab
		// strip puts the grid first, so it uses tab 0.
		if (ownSkills) {
			Draw2.setTab(mode);
		} else {
			Draw2.setTab(0);
		}
		// Mode 0 fills the TextRenderer area with the bonus summary that paintStats draws.
		if (mode == 0) {
			showSummary(false);
		}
	}

	/**
	 * Reports whether the cursor points at nothing: in mode 1 through findSkill, in mode 0 through
	 * the extra slot for subIndex 0 or 1; every other case counts as empty.
	 */
	private boolean isSlotEmpty() {
		Equipment hero;
		if (ownSkills) {
			hero = ActorRegistry.getInstance().getPlayer().getHero();
		} else {
			hero = partner;
		}
		EffectSource attack = null;
		if (mode == 1) {
			attack = findSkill(selectedIndex);
		} else if (mode == 0) {
			switch (subIndex) {
			case 0:
				attack = hero.getExtraSlots().get((short) 0);
				break;
			case 1:
				attack = hero.getExtraSlots().get((short) 1);
				break;
			default:
				break;
			}
		}
		if (attack == null) {
			return true;
		}
		return false;
	}

	/**
	 * Opens the page's DialogManager menu and sets dialogOpen: mode 1 passes -1, -1 for the
	 * position, and mode 0 places it under the chosen extra slot at x 52 or 98.
	 */
	private void showMenu() {
		int menuX = 0;
		int menuY = 0;
		if (mode == 1) {
			DialogManager.getInstance().show(menuItemsA, -1, -1);
		} else if (mode == 0) {
			menuX = 52;
			if (subIndex == 1) {
				menuX = 98;
			}
			DialogManager.getInstance().show(menuItemsB, menuX, 128);
		} else if (mode == 2) {
			// The menu bottom sits at y 216: with one entry and a lineHeight of 16 the top is 216
			// - 26 = 190.
			menuX = 218 + 3 * RandomUtil.charWidth;
			menuY = 216 - menuItemsC.length * (10 + RandomUtil.lineHeight);
			boolean flag;
			// The upgrade is offered only for an upgradable skill with at least one skill point;
			// canUpgrade records this for the key '1' shortcut in handleKey.
			flag = (game.getHero().getSkill(slot).upgradable == 1)
					&& (game.getHero().skillPoints > 0);
			DialogManager.getInstance().show(flag ? menuItemsC : new String[0], menuX, menuY);
			canUpgrade = flag;
		}
		dialogOpen = true;
	}

	/**
	 * Fills a PopupMenu with the SlotList items that accepts lets through and moves to state 107,
	 * where handleKey sends the chosen item to the server.
	 */
	private void openItemMenu() {
		menu = new PopupMenu(SlotList.get().filter(this));
		menu.open();
		menu.setVisible(true);
		super.state = 107;
	}

	/**
	 * Draws the mode 1 side panel: header, the preview over a shadow in the framed box at (61,
	 * 92), and eight attribute rows from getAttributes beside their icons.
	 */
	private void paintEquipStats(Graphics g) {
		int[] values;
		if (ownSkills) {
			values = game.getHero().getAttributes();
			paintOwnHeader(g, values);
		} else {
			values = trade.hero.getAttributes();
			paintPartnerHeader(g, values);
		}
		Backdrop.fillRect(g, 61, 92, 68, 68, 2305320);
		Backdrop.drawRect(g, 61, 92, 68, 68, 7829367);
		int charX = 96;
		// Preview and shadow share the anchor (96, 149): the box top 92 plus 57.
		int charY = 92 + 57;
		Resources.getShadow().drawFrame(g, charX, charY, 1, 3);
		if (preview != null) {
			preview.draw(g, charX, charY);
		}
		Backdrop.fillRect(g, 174, 55, 123, 145, 1645849);
		Backdrop.drawRect(g, 174, 55, 123, 145, 7829367);
		Resources.drawIcon(g, 12, 187, 60);
		Draw2.drawFraction(g, 0, values[8], values[9], 246, 62);
		Resources.drawIcon(g, 8, 187, 74);
		Draw2.drawNumber(g, 0, values[11], 246, 76);
		Resources.drawIcon(g, 13, 187, 88);
		Draw2.drawNumber(g, 0, values[12], 246, 91);
		Resources.drawIcon(g, 9, 187, 105);
		Draw2.drawNumber(g, 0, values[13], 246, 108);
		Resources.drawIcon(g, 5, 187, 122);
		Draw2.drawSmallNumber(g, 0, values[14], 260, 124);
		Resources.drawIcon(g, 3, 187, 136);
		Draw2.drawSmallNumber(g, 0, values[16], 260, 138);
		Resources.drawIcon(g, 2, 187, 150);
		Draw2.drawSmallNumber(g, 0, values[15], 260, 152);
		Resources.drawIcon(g, 4, 187, 164);
		Draw2.drawSmallNumber(g, 0, values[17], 260, 166);
		Resources.drawBlock(g, skillList.code, skillList.level, 295, 175);
	}

	/**
	 * Draws the mode 1 frame, then each of the twelve cells: slot frame, equipped item icon, and
	 * either the cursor (state 101 only) or a lock tile.
	 */
	private void paintEquipGrid(Graphics g) {
		Backdrop.fillRect(g, 8, 23, 304, 289, 5128278);
		Draw2.drawPanel(g, 7, 50, 306, 160);
		FrameDrawer x = Resources.getFrames();
		x.drawTile(g, 23, 56, 5);
		x.drawTileRotated(g, 133, 56, 5, 2);
		x.drawTileRotated(g, 133, 166, 5, 3);
		x.drawTileRotated(g, 23, 166, 5, 6);
		x.drawTile(g, 57, 56, 6);
		x.drawTile(g, 93, 56, 6);
		x.drawTile(g, 57, 166, 6);
		x.drawTile(g, 93, 166, 6);
		x.drawTileRotated(g, 23, 90, 6, 5);
		x.drawTileRotated(g, 23, 126, 6, 5);
		x.drawTileRotated(g, 133, 90, 6, 5);
		x.drawTileRotated(g, 133, 126, 6, 5);
		// j walks columns and i rows, so slotGrid[i][j] is [row][column] as in handleKey.
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 4; i++) {
				if (slotGrid[i][j] == -1) {
					continue;
				}
				Resources.getSlotIcons().drawFrame(g, slotX[i][j] + 12,
						slotY[i][j] + 12, slotGrid[i][j], 3);
				EffectSource item;
				if ((item = findSkill(slotGrid[i][j])) != null) {
					ItemIcon.draw(g, item, slotX[i][j] + 12, slotY[i][j] + 12, true);
				}
				// Cells 0, 2, 3, 4, 5, 6 and 10 are always open; 1, 7, 8 and 9 open only when slot
				// types 11, 12, 9 and 10 are unlocked, the same types findSkill reads for them. A
				// locked cell gets tile 14 and never the cursor.
				if ((slotGrid[i][j] == 0) || (slotGrid[i][j] == 2)
						|| (slotGrid[i][j] == 4) || (slotGrid[i][j] == 10)
						|| (slotGrid[i][j] == 3) || (slotGrid[i][j] == 5)
						|| (slotGrid[i][j] == 6)
						|| ((slotGrid[i][j] == 1) && (hasSlot((byte) 11)))
						|| ((slotGrid[i][j] == 7) && (hasSlot((byte) 12)))
						|| ((slotGrid[i][j] == 8) && (hasSlot((byte) 9)))
						|| ((slotGrid[i][j] == 9) && (hasSlot((byte) 10)))) {
					if ((selectedIndex == slotGrid[i][j]) && (super.state == 101)) {
						ItemIcon.drawCursor(g, slotX[i][j], slotY[i][j]);
					}
				} else {
					Resources.getFrames().drawTile(g, slotX[i][j] - 2,
							slotY[i][j] - 1, 14);
				}
			}
		}
	}

	/**
	 * Maps the cursor cell to the slot type sent in the unequip packet, by the same table as
	 * findSkill; cell 11 and any unlisted value give -1.
	 */
	private byte selectedSlotType() {
		int index = -1;
		switch (selectedIndex) {
		case 0:
			index = 5;
			break;
		case 1:
			index = 11;
			break;
		case 2:
			index = 4;
			break;
		case 3:
			index = 6;
			break;
		case 4:
			// Cell 4 shows type 1 when it is filled, else type 2, so unequip targets whichever one
			// is shown.
			if (skillList.getSlot((byte) 1) == null) {
				index = 2;
			} else {
				index = 1;
			}
			break;
		case 5:
			index = 8;
			break;
		case 6:
			index = 7;
			break;
		case 7:
			index = 12;
			break;
		case 8:
			index = 9;
			break;
		case 9:
			index = 10;
			break;
		case 10:
			index = 3;
			break;
		default:
			break;
		}
		return (byte) index;
	}

	/**
	 * Returns the item in the slot type behind a grid cell value, or null for an empty slot or a
	 * value with no type, such as cell 11; for example, cell 6 reads type 7 and cell 7 reads type
	 * 12.
	 */
	private EffectSource findSkill(int index) {
		EffectSource attack = null;
		switch (index) {
		case 0:
			attack = skillList.getSlot((byte) 5);
			break;
		case 1:
			attack = skillList.getSlot((byte) 11);
			break;
		case 2:
			attack = skillList.getSlot((byte) 4);
			break;
		case 3:
			attack = skillList.getSlot((byte) 6);
			break;
		case 4:
			if ((attack = skillList.getSlot((byte) 1)) == null) {
				attack = skillList.getSlot((byte) 2);
			}
			break;
		case 5:
			attack = skillList.getSlot((byte) 8);
			break;
		case 6:
			attack = skillList.getSlot((byte) 7);
			break;
		case 7:
			attack = skillList.getSlot((byte) 12);
			break;
		case 8:
			attack = skillList.getSlot((byte) 9);
			break;
		case 9:
			attack = skillList.getSlot((byte) 10);
			break;
		case 10:
			attack = skillList.getSlot((byte) 3);
			break;
		default:
			break;
		}
		return attack;
	}

	/**
	 * ItemFilter test used by openItemMenu: mode 0 offers only items whose describer kind is 10,
	 * mode 1 asks the own hero whether the item fits the cursor cell, and other modes offer
	 * nothing.
	 */
	public final boolean accepts(EffectSource attack) {
		if (mode == 0) {
			if (attack.describer.kind == 10) {
				return true;
			}
			return false;
		}
		if (mode == 1) {
			Equipment hero = ActorRegistry.getInstance().getPlayer().getHero();
			return hero.canEquip(selectedIndex, attack);
		}
		return false;
	}

	public final byte getState() {
		return super.state;
	}

	/**
	 * Routes one key by mode. In modes 0 to 2 an open dialog takes the key first, then the current
	 * state decides; while the info box is up or in state 103 the key goes to that box instead.
	 * Mode 3 handles only the choice popup.
	 */
	public final void handleKey(int keyCode) {
		Result result;
		switch (mode) {
		case 0:
		case 1:
		case 2:
			if (!messageShown && super.state != 103) {
				if (dialogOpen) {
					// Result type 0 is a pick whose param is the entry index, type 1 a cancel; the
					// key is used up here either way.
					result = DialogManager.getInstance().handleKey(keyCode);
					if (mode == 1) {
						switch (selectedIndex) {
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
						case 10:
							if (result.type == 0) {
								if (result.param == 0) {
									openItemMenu();
									dialogOpen = false;
									infoShown = false;
								} else if (result.param == 1) {
									// Unequip request (command 36): one zero byte, then the slot
									// type of the cursor cell; update applies the reply.
									session.unequipDone = false;
									byte index = selectedSlotType();
									Packet packet = new Packet();
									packet.setCommand(36);
									packet.writeBytes(new byte[1]);
									packet.writeByte(index);
									session.send(packet);
									super.state = 106;
								}
								// A pick also closes the confirm box that led here; a cancel
								// closes only the dialog, leaving the confirm box showing.
								dialogOpen = false;
								infoShown = false;
							} else if (result.type == 1) {
								dialogOpen = false;
							}
							break;
						default:
							break;
						}
					} else if (mode == 0) {
						if (result.type == 0) {
							if (result.param == 0) {
								openItemMenu();
								dialogOpen = false;
								return;
							}
							// Any pick other than entry 0 unequips the extra slot: command 40 with
							// two zero bytes and slot 0 or 1 as a short.
							session.extraUnequipDone = false;
							int index = 0;
							if (subIndex == 1) {
								index = 1;
							}
							Packet packet = new Packet();
							packet.setCommand(40);
							packet.writeBytes(new byte[2]);
							packet.writeShort((short) index);
							session.send(packet);
							dialogOpen = false;
							super.state = 106;
						} else if (result.type == 1) {
							dialogOpen = false;
						}
					}
					return;
				}
				// Tab bar: 22 closes, 5, 21 or 1 enter the page (mode 0 lands on the name row,
				// state 99 first), 0 and 2 change tabs.
				if (super.state == 102) {
					switch (keyCode) {
					case 22:
						close();
						break;
					case 5:
					case 21:
					case 1:
						if (mode == 0) {
							super.state = 99;
						} else {
							super.state = 101;
							if (!ownSkills) {
								if (mode == 0) {
									super.state = 102;
								}
							}
						}
						break;
					case 2:
						// Own-hero tabs run mode 0, 1, 2 with the tab equal to mode; a partner's
						// run mode 1, 0, 2 on tabs 0, 1, 2, so key 2 from partner mode 1 goes to
						// mode 0 on tab 1.
						if (mode == 0) {
							if (ownSkills) {
								if (ActorRegistry.getInstance().getPlayer() != null) {
									mode = 1;
									Draw2.setTab(1);
								}
							} else if (!ownSkills) {
								mode = 2;
								Draw2.setTab(2);
							}
						} else if (mode == 1) {
							if (ownSkills) {
								if (ActorRegistry.getInstance().getPlayer() != null) {
									mode = 2;
									Draw2.setTab(2);
								}
							} else if (!ownSkills) {
								mode = 0;
								Draw2.setTab(1);
								// Refills the bonus summary that paintStats draws, for the hero
								// now shown.
								if (mode == 0) {
									showSummary(false);
								}
							}
						}
						break;
					case 0:
						if (mode == 2) {
							if (ownSkills) {
								mode = 1;
								Draw2.setTab(1);
							} else if (!ownSkills) {
								mode = 0;
								Draw2.setTab(1);
							}
						} else if (mode == 1) {
							if (ownSkills) {
								mode = 0;
								Draw2.setTab(0);
								if (mode == 0) {
									showSummary(false);
								}
							}
						} else if (mode == 0) {
							// Already at the leftmost tab for the own hero, so only the tab is set
							// again.
							if (ownSkills) {
								Draw2.setTab(0);
							} else if (!ownSkills) {
								mode = 1;
								Draw2.setTab(0);
							}
						}
						break;
					case 12:
						// Shows the full bonus summary plus a note in the state-103 box.
						if (mode == 0) {
							showSummary(true);
						}
						break;
					default:
						break;
					}
				} else if (super.state == 101) {
					switch (mode) {
					case 0:
						// While the threshold number dialog is open it takes every key; a pick
						// stores param as the new HP or MP threshold and refreshes the cached
						// value.
						if (awaitingStat) {
							result = ItemDialog.getInstance().handleKey(keyCode);
							if (result.type == 1) {
								awaitingStat = false;
								break;
							}
							if (result.type == 0) {
								if (subIndex == 2) {
									AttributePoints.getInstance().setHpThreshold(
											(byte) result.param);
									strength = AttributePoints.getInstance()
											.getHpThreshold();
								} else if (subIndex == 3) {
									AttributePoints.getInstance().setMpThreshold(
											(byte) result.param);
									agility = AttributePoints.getInstance().getMpThreshold();
								}
								awaitingStat = false;
							}
							break;
						}
						switch (keyCode) {
						case 0:
							switch (subIndex) {
							case 0:
								break;
							case 1:
								subIndex = 0;
								break;
							case 2:
								byte value;
								// Key 0 lowers a threshold by 10, floored at 0: 15 becomes 5, and
								// 10 or 8 become 0.
								if ((value = AttributePoints.getInstance()
										.getHpThreshold()) > 10) {
									AttributePoints.getInstance().setHpThreshold(
											(byte) (value - 10));
								} else {
									AttributePoints.getInstance().setHpThreshold(
											(byte) 0);
								}
								strength = AttributePoints.getInstance()
										.getHpThreshold();
								break;
							case 3:
								if ((value = AttributePoints.getInstance()
										.getMpThreshold()) > 10) {
									AttributePoints.getInstance().setMpThreshold(
											(byte) (value - 10));
								} else {
									AttributePoints.getInstance().setMpThreshold(
											(byte) 0);
								}
								agility = AttributePoints.getInstance().getMpThreshold();
								break;
							default:
								// From a stat box: box 9 steps to box 8; boxes 4 to 8 are
								// remembered in savedSub and the cursor jumps to extra slot 1.
								if (subIndex == 9) {
									subIndex = 8;
								} else {
									savedSub = subIndex;
									subIndex = 1;
								}
								break;
							}
							break;
						case 1:
							// Key 1 moves 0 → 1 → 2 → 3 → savedSub, and among the boxes 4 → 5 … →
							// 9, stopping at 9.
							if (subIndex >= 4) {
								if (subIndex != 9) {
									subIndex += 1;
								}
							} else if (subIndex == 3) {
								subIndex = savedSub;
							} else {
								subIndex += 1;
							}
							break;
						case 2:
							switch (subIndex) {
							case 0:
								subIndex = 1;
								break;
							case 1:
								subIndex = savedSub;
								break;
							case 2:
								byte value;
								// Key 2 raises a threshold by 10, capped at 100: 85 becomes 95 and
								// 90 or more becomes 100; it also moves slot 0 to slot 1, slot 1
								// to savedSub, and box 8 to box 9.
								if ((value = AttributePoints.getInstance()
										.getHpThreshold()) < 90) {
									AttributePoints.getInstance().setHpThreshold(
											(byte) (value + 10));
								} else {
									AttributePoints.getInstance().setHpThreshold(
											(byte) 100);
								}
								strength = AttributePoints.getInstance()
										.getHpThreshold();
								break;
							case 3:
								if ((value = AttributePoints.getInstance()
										.getMpThreshold()) < 90) {
									AttributePoints.getInstance().setMpThreshold(
											(byte) (value + 10));
								} else {
									AttributePoints.getInstance().setMpThreshold(
											(byte) 100);
								}
								agility = AttributePoints.getInstance().getMpThreshold();
								break;
							case 8:
								subIndex = 9;
								break;
							default:
								break;
							}
							break;
						case 3:
							// Key 3 steps back through the order; at box 4 or slot 0 it saves the
							// thresholds and passes the cursor to the name row (state 99).
							if (subIndex > 3) {
								if (subIndex == 4) {
									AttributePoints.getInstance().save();
									super.state = 99;
									break;
								}
								subIndex -= 1;
							} else if (subIndex == 0) {
								AttributePoints.getInstance().save();
								super.state = 99;
							} else {
								subIndex -= 1;
							}
							break;
						case 5:
						case 21:
							// Keys 5 and 21 on a stat box show its hint; on an extra slot, a
							// filled one opens the change/unequip menu and an empty one the item
							// picker.
							if (subIndex >= 4) {
								MessageBox.getInfoBox().show(hints[(subIndex - 4)]);
								messageShown = true;
								break;
							}
							switch (subIndex) {
							case 0:
							case 1:
								if (!isSlotEmpty()) {
									showMenu();
								} else {
									openItemMenu();
								}
								break;
							case 2:
							case 3:
								// On a threshold, key 5 shows hint 6 or 7 and key 21 opens the
								// number dialog at the current value.
								if (keyCode == 5) {
									MessageBox.getInfoBox().show(
											hints[(subIndex + 4)]);
									messageShown = true;
									break;
								}
								if (keyCode == 21) {
									byte value = 0;
									switch (subIndex) {
									case 2:
										value = AttributePoints.getInstance()
												.getHpThreshold();
										break;
									case 3:
										value = AttributePoints.getInstance()
												.getMpThreshold();
										break;
									default:
										break;
									}
									ItemDialog.getInstance().open(value, 99, (byte) 1);
									awaitingStat = true;
								}
								break;
							default:
								break;
							}
							break;
						case 12:
							showSummary(true);
							break;
						case 22:
							// Leaving for the tab bar saves the thresholds each time; from a stat
							// box, the box is also remembered.
							if (subIndex > 3) {
								AttributePoints.getInstance().save();
								savedSub = subIndex;
								super.state = 102;
								break;
							}
							AttributePoints.getInstance().save();
							super.state = 102;
							break;
						default:
							break;
						}
						break;
					case 1:
						// The confirm box for an occupied own cell takes keys first: a pick opens
						// the change/unequip menu over it, a cancel closes it.
						if (infoShown) {
							result = MessageBox.getConfirmBox().handleKey(keyCode);
							if (result.type == 0) {
								if (ownSkills) {
									showMenu();
								} else {
									infoShown = false;
								}
							} else if (result.type == 1) {
								infoShown = false;
							}
							break;
						}
						switch (keyCode) {
						// Key 0 moves to a smaller column, skipping locked cells: from cell 6 it
						// lands on 7 if type 12 is unlocked, else on 1 if type 11 is, else three
						// columns back on 0. Cells with no case here keep the cursor where it is.
						case 0:
							if ((selectedIndex == 3) || (selectedIndex == 10)) {
								column -= 3;
							} else if ((selectedIndex == 1) || (selectedIndex == 8)) {
								column -= 1;
							} else if (selectedIndex == 7) {
								if (hasSlot((byte) 11)) {
									column -= 1;
								} else {
									column -= 2;
								}
							} else if (selectedIndex == 6) {
								if (hasSlot((byte) 12)) {
									column -= 1;
								} else if (!hasSlot((byte) 11)) {
									column -= 3;
								} else {
									column -= 2;
								}
							} else if (selectedIndex == 9) {
								if (hasSlot((byte) 9)) {
									column -= 1;
								} else {
									column -= 2;
								}
							}
							selectedIndex = slotGrid[row][column];
							break;
						// Key 2 moves to a larger column the same way: from cell 0 to 1, else 7,
						// else 6, by which of types 11 and 12 are unlocked; from cell 5 to 8 or 9
						// only if type 9 or 10 is unlocked.
						case 2:
							if ((selectedIndex == 2) || (selectedIndex == 4)) {
								column += 3;
							} else if (selectedIndex == 7) {
								column += 1;
							} else if (selectedIndex == 1) {
								if (hasSlot((byte) 12)) {
									column += 1;
								} else {
									column += 2;
								}
							} else if (selectedIndex == 0) {
								if (hasSlot((byte) 11)) {
									column += 1;
								} else if (hasSlot((byte) 12)) {
									column += 2;
								} else {
									column += 3;
								}
							} else if (selectedIndex == 8) {
								if (hasSlot((byte) 10)) {
									column += 1;
								}
							} else if (selectedIndex == 5) {
								if (hasSlot((byte) 9)) {
									column += 1;
								} else if (hasSlot((byte) 10)) {
									column += 2;
								}
							}
							selectedIndex = slotGrid[row][column];
							break;
						// Key 3 moves up a row, and from row 0 back to the tab bar. From the
						// bottom row, cell 5 goes to 4, while cells 8 and 9 jump three rows to
						// cells 1 and 7 only when those are unlocked.
						case 3:
							if (row == 0) {
								super.state = 102;
							} else if ((row == 1) || (row == 2)) {
								row -= 1;
							} else if (row == 3) {
								if (selectedIndex == 5) {
									row -= 1;
								} else if (selectedIndex == 8) {
									if (hasSlot((byte) 11)) {
										row -= 3;
									}
								} else if ((selectedIndex == 9) && hasSlot((byte) 12)) {
									row -= 3;
								}
							}
							selectedIndex = slotGrid[row][column];
							break;
						// Key 1 moves down: cells 0 and 6 to the row below, cells 1 and 7 to 8 and
						// 9 only when those are unlocked, and from row 2 only the left column
						// continues to row 3.
						case 1:
							if (row == 0) {
								if ((selectedIndex == 0) || (selectedIndex == 6)) {
									row += 1;
								} else if (selectedIndex == 1) {
									if (hasSlot((byte) 9)) {
										row += 3;
									}
								} else if ((selectedIndex == 7) && (hasSlot((byte) 10))) {
									row += 3;
								}
							} else if ((row == 1) || ((row == 2) && (column == 0))) {
								row += 1;
							}
							selectedIndex = slotGrid[row][column];
							break;
						case 21:
						case 5:
							// An empty own cell opens the item picker, except cell 11, which is
							// ignored, and cell 10, which needs the hero's extra slot; a filled
							// cell first shows its description in the confirm box.
							if (ownSkills) {
								if (isSlotEmpty()) {
									if (selectedIndex != 11) {
										if ((selectedIndex != 10)
												|| ActorRegistry.getInstance().getPlayer()
														.getHero().hasExtraSlot()) {
											openItemMenu();
										} else {
											MessageBox.getInfoBox().show(Strings.slotLocked);
											messageShown = true;
										}
									}
								} else {
									MessageBox.getConfirmBox().show(
											ItemIcon.describe(findSkill(selectedIndex))
													.toString());
									infoShown = true;
								}
							} else if (!isSlotEmpty()) {
								if (messageBox == null) {
									messageBox = MessageBox.getInfoBox();
								}
								messageBox.show(ItemIcon.describe(findSkill(selectedIndex))
										.toString());
								super.state = 103;
							}
							break;
						case 22:
							super.state = 102;
							break;
						default:
							break;
						}
						break;
					case 2:
						// Key 1 steps the skill index up to 5, key 2 jumps from 1 or 3 to 5, and
						// keys 3 and 0 step down, leaving for the tab bar below 0.
						switch (keyCode) {
						case 22:
							super.state = 102;
							break;
						case 1:
							slot += 1;
							if (slot > 5) {
								slot = 5;
							}
							break;
						case 2:
							if ((slot == 1) || (slot == 3)) {
								slot = 5;
							}
							break;
						case 3:
						case 0:
							slot -= 1;
							if (slot == -1) {
								slot = 0;
								super.state = 102;
							}
							break;
						case 21:
						case 5:
							// Own skills show their info with the upgrade menu, but for kind 7 the
							// menu is not drawn; partners get only the info. Setting messageShown
							// sends the next keys to the info-box path below.
							if (ownSkills) {
								SkillInfo entry = ActorRegistry.getInstance()
										.getPlayer().getHero().getSkill(slot);
								showSkillInfo(entry);
								showMenu();
								if (entry.kind == 7) {
									dialogOpen = false;
								}
							} else {
								showSkillInfo(partner.getSkill(slot));
							}
							messageShown = true;
							break;
						default:
							break;
						}
						break;
					default:
						break;
					}
				} else if (super.state == 107) {
					// A pick sends the equip request and waits in 106; a cancel returns to the
					// page.
					result = menu.handleKey(keyCode);
					if (result.type == 0) {
						EffectSource skill = menu.getSelected();
						byte position = (byte) menu.getPosition();
						if (mode == 1) {
							// The item leaves SlotList at once (update restores it on failure);
							// cells 8 and 9 replace the item's type with slot types 9 and 10, the
							// types findSkill shows there.
							selectedSkill = skill;
							SlotList.get().remove(selectedSkill.getId());
							byte index = (byte) skill.getType();
							if (selectedIndex == 8) {
								index = 9;
							} else if (selectedIndex == 9) {
								index = 10;
							}
							short id = skill.getId();
							session.equipDone = false;
							Packet packet = new Packet();
							// Equip request (command 34): flag 0, three zero bytes, the item id as
							// a short, the slot type as a byte.
							packet.setCommand(34);
							packet.writeFlag((byte) 0);
							packet.writeBytes(new byte[3]);
							packet.writeShort(id);
							packet.writeByte(index);
							session.send(packet);
						} else if (mode == 0) {
							short id = skill.getId();
							short index = 0;
							if (mode == 0) {
								index = (short) (subIndex == 0 ? 0 : 1);
							}
							session.extraEquipDone = false;
							Packet packet = new Packet();
							// Extra-slot equip (command 38): five zero bytes, the item id and slot
							// 0 or 1 as shorts, then the item's position in the picker.
							packet.setCommand(38);
							packet.writeBytes(new byte[5]);
							packet.writeShort(id);
							packet.writeShort(index);
							packet.writeByte(position);
							session.send(packet);
						}
						super.state = 106;
					} else if (result.type == 1) {
						super.state = 101;
					}
				} else if (super.state == 99) {
					// Name row: 3 and 22 go back to the tab bar, 1 moves down to extra slot 0, and
					// 5 or 21 open the rename dialog (state 98).
					switch (keyCode) {
					case 3:
						super.state = 102;
						break;
					case 1:
						if (mode == 0) {
							super.state = 101;
							subIndex = 0;
						}
						break;
					case 5:
					case 21:
						DialogManager.getInstance().show(confirmItems, 80, 40);
						super.state = 98;
						break;
					case 22:
						super.state = 102;
						break;
					default:
						break;
					}
				} else if (super.state == 98) {
					result = DialogManager.getInstance().handleKey(keyCode);
					// A null result keeps the dialog open in state 98.
					if (result == null) {
						break;
					}
					if (result.type == 0) {
						// A pick asks for confirmation and names the rename cost from
						// Equipment.RENAME_COST.
						StringBuffer s = new StringBuffer();
						s.append(Strings.renamePrompt).append("/m")
								.append(Strings.renameCost)
								.append(Equipment.RENAME_COST)
								.append(".");
						MessageBox.getConfirmBox().show(s.toString());
						super.state = 97;
					} else if (result.type == 1) {
						super.state = 99;
					}
				} else if (super.state == 97) {
					// A confirmed rename refills the shared form with a name field (up to 20
					// characters, any input) and notes, routes its commands to commandAction and
					// shows it; whatever the box returns, the next key leaves state 97 for 99.
					result = MessageBox.getConfirmBox().handleKey(keyCode);
					if ((result != null) && (result.type == 0)) {
						FormHolder.getForm().deleteAll();
						nameField = new TextField(Strings.newNameLabel, "", 20, 0);
						FormHolder.getForm().append(nameField);
						FormHolder.getForm().append("(");
						FormHolder.getForm().append(Strings.nameLengthRule);
						FormHolder.getForm().append(")");
						FormHolder.getForm().append("--------------------------");
						FormHolder.getForm().append(Strings.renameNote);
						FormHolder.getForm().setCommandListener(this);
						MainMidlet.setScreen(FormHolder.getForm());
					}
					super.state = 99;
				}
				break;
			}
			// a message box or the info box is showing
			if (mode == 2) {
				// Closing the 103 box returns to the skill tree; the info box under it stays up.
				if (super.state == 103) {
					if (messageBox.handleKey(keyCode).type == 1) {
						super.state = 101;
					}
				} else if (super.state == 101) {
					result = MessageBox.getInfoBox().handleKey(keyCode);
					if ((NodeQueue.getHeadValue() == 49) && (ownSkills)) {
						// Key '1' picks the menu's one entry, the upgrade.
						if (canUpgrade && DialogManager.getInstance().handleKey(5).type == 0) {
							// Sends command 80 with the selected skill's id and waits in 106;
							// update then reapplies the new skill and reopens the info box and
							// menu.
							session.skillUpgradeDone = false;
							short id = game.getHero().getSkill(slot).id;
							Packet packet = new Packet();
							packet.setCommand(80);
							packet.writeShort(id);
							session.send(packet);
							super.state = 106;
						}
					} else if (result.type == 1) {
						messageShown = false;
						dialogOpen = false;
					}
				}
			} else if (mode == 0) {
				// Closing mode 0's 103 box, such as the full summary, goes to the tab bar rather
				// than back to the page.
				if (super.state == 103) {
					if (messageBox.handleKey(keyCode).type == 1) {
						super.state = 102;
					}
				} else if (MessageBox.getInfoBox().handleKey(keyCode).type == 1) {
					messageShown = false;
				}
			} else if (mode == 1) {
				// Closing the 103 box returns to grid navigation.
				if (super.state == 103) {
					if (messageBox.handleKey(keyCode).type == 1) {
						super.state = 101;
					}
				} else if (MessageBox.getInfoBox().handleKey(keyCode).type == 1) {
					messageShown = false;
				}
			} else {
				if (MessageBox.getInfoBox().handleKey(keyCode).type == 1) {
					messageShown = false;
				}
			}
			break;
		case 3:
			// Keys 3 and 1 move the highlight within the three options and 22 closes; if the
			// queued key was '1', '2' or '3', choice is that digit minus 49 ('1' gives 0) and is
			// saved at once.
			if (super.state == 101) {
				if (keyCode != 21 && keyCode != 5) {
					if ((NodeQueue.getHeadValue() != 49)
							&& (NodeQueue.getHeadValue() != 50)
							&& (NodeQueue.getHeadValue() != 51)) {
						if (keyCode == 22) {
							close();
						} else if (keyCode == 3) {
							if (choice > 0) {
								choice -= 1;
							}
						} else if (keyCode == 1 && choice < (options.length - 1)) {
							choice += 1;
						}
						break;
					}
					choice = (byte) (NodeQueue.getHeadValue() - 49);
					game.getHero().setChoice(choice);
					session.sendChoice(choice);
					String info = Result.formatWithText(Strings.choiceToast,
							options[choice].substring(2), 0);
					Toast.getInstance().show(info);
					NodeQueue.finishTail();
					break;
				}
				// Keys 5 and 21 save the highlighted choice: it is stored on the hero and sent, a
				// toast confirms it, and NodeQueue.finishTail runs.
				game.getHero().setChoice(choice);
				session.sendChoice(choice);
				String info = Result.formatWithText(Strings.choiceToast,
						options[choice].substring(2), 0);
				Toast.getInstance().show(info);
				NodeQueue.finishTail();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Own header: name, level image, values[22] with icon 18 just after its digits, and the
	 * values[0]/values[1] fraction; the name gets a box while the name row or a rename step is
	 * active (states 99, 98, 97).
	 */
	private void paintOwnHeader(Graphics g, int[] values) {
		if ((super.state == 99) || (super.state == 98)
				|| (super.state == 97)) {
			Draw2.drawBox(g, 12, 26, 70, 23, 12630188, 2305320);
		}
		Draw2.drawPanel(g, 7, 23, 307, 29);
		Backdrop.drawString(g, name, 48,
				34 - RandomUtil.font.getBaselinePosition() / 2 - 1, 17,
				65535);
		if (levelLabel.getImage() != null) {
			g.drawImage(levelLabel.getImage(), 92, 30, 20);
		}
		// drawNumber's result plus one becomes icon 18's x, so the icon follows a number of any
		// width.
		Resources.drawIcon(g, 18,
				Draw2.drawNumber(g, 0, values[22], 145, 32) + 1, 30);
		Draw2.drawColoredFraction(g, 0, values[0], values[1], 264, 32, 16777215);
		Resources.drawIcon(g, 11, 195, 30);
	}

	/**
	 * Partner header: the name, then the clan name in brackets right after it, its x estimated as
	 * charWidth per name character and its colour taken from clanType.
	 */
	private void paintPartnerHeader(Graphics g, int[] values) {
		Backdrop.drawString(g, name, 15, 38 - RandomUtil.lineHeight / 2, 20,
				65535);
		Backdrop.drawString(g, "(" + partner.clanName + ")",
				16 + RandomUtil.charWidth * name.length(),
				38 - RandomUtil.lineHeight / 2, 20,
				Colors.nameColor(partner.clanType));
		if (levelLabel.getImage() != null) {
			g.drawImage(levelLabel.getImage(), 233, 34, 20);
		}
		Resources.drawIcon(g, 18,
				Draw2.drawNumber(g, 0, values[22], 282, 36) + 1, 34);
	}

	/**
	 * Draws the background, the page for the mode, then shared overlays in a fixed order: info
	 * box, dialog menu, waiting indicator in 106, mode 0 tabs, and the state-103 box last so it
	 * sits on top.
	 */
	public final void paint(Graphics g) {
		// No background for the popup, which shades the scene itself, or for a partner grid that
		// is showing a message or still waiting.
		if ((mode != 3)
				&& ((mode != 1) || (ownSkills) || (!messageShown))
				&& ((mode != 1) || (ownSkills) || (super.state != 106))) {
			Draw2.drawBackground(g, super.state == 102);
		}
		switch (mode) {
		case 0:
			// A partner's stats page is drawn only in states 101 and 102.
			if ((ownSkills) || (super.state == 101) || (super.state == 102)) {
				paintStats(g);
			}
			if (super.state == 101) {
				if ((subIndex == 2) || (subIndex == 3)) {
					int y = 172;
					if (subIndex == 3) {
						y = 195;
					}
					// The arrow offset bounces: it moves by arrowStep each frame and the step
					// flips sign every arrowPeriod frames.
					Resources.drawArrow(g, 2, 7 - Resources.arrowOffset, y);
					Resources.drawArrow(g, 3, 100 + Resources.arrowOffset, y);
					Resources.arrowTick += 1;
					if (Resources.arrowTick == Resources.arrowPeriod) {
						Resources.arrowStep = (byte) -Resources.arrowStep;
						Resources.arrowTick = 0;
					}
					Resources.arrowOffset += Resources.arrowStep;
				} else if ((subIndex == 0) || (subIndex == 1)) {
					Equipment hero;
					if (ownSkills) {
						hero = ActorRegistry.getInstance().getPlayer().getHero();
					} else {
						hero = partner;
					}
					int cursorX = 18;
					int labelX = 18;
					EffectSource item = null;
					switch (subIndex) {
					case 0:
						item = hero.getExtraSlots().get((short) 0);
						break;
					case 1:
						cursorX += 46;
						labelX += 46;
						item = hero.getExtraSlots().get((short) 1);
						break;
					default:
						break;
					}
					// The item label ends at the cursor's x, clamped at the left edge: a 60 px
					// wide label under slot 1 (labelX 64) starts at x 4.
					ItemIcon.drawCursor(g, cursorX, 132);
					if (item != null) {
						String itemName = item.getName();
						int w;
						w = RandomUtil.stringWidth(itemName, RandomUtil.font);
						w += 10;
						int x;
						if ((x = labelX - w) < 0) {
							x = 0;
						}
						Resources.fillAlpha(g, x, 162, w, RandomUtil.lineHeight + 4, 0, 204);
						g.setClip(0, 0, GameConfig2.screenWidth,
								GameConfig2.screenHeight);
						g.setColor(Colors.getColor(item.describer.quality));
						g.drawString(itemName, x + 5, 164, 20);
					} else {
						String emptyText = Strings.emptySlot;
						int w;
						w = emptyText.length() * RandomUtil.charWidth;
						w += 10;
						if ((selectedIndex == 2) || (selectedIndex == 3)) {
							labelX -= w;
						}
						Resources.fillAlpha(g, labelX, 162, w, RandomUtil.lineHeight + 4, 0, 204);
						g.setClip(0, 0, GameConfig2.screenWidth,
								GameConfig2.screenHeight);
						g.setColor(16777215);
						g.drawString(emptyText, labelX + 5, 164, 20);
					}
				} else {
					// Stat boxes 4 to 7 have arrows 23 px apart from y 90; boxes 8 and 9 share y
					// 182, with box 9's arrows shifted right by 96 and 108.
					int leftX = 92;
					int y = 90;
					int rightX = 176;
					switch (subIndex) {
					case 5:
						y += 23;
						break;
					case 6:
						y += 46;
						break;
					case 7:
						y += 69;
						break;
					case 8:
						rightX += 12;
						y += 92;
						break;
					case 9:
						leftX += 96;
						rightX += 108;
						y += 92;
						break;
					default:
						break;
					}
					Resources.drawArrow(g, 2, leftX - Resources.arrowOffset, y);
					Resources.drawArrow(g, 3, rightX + Resources.arrowOffset, y);
					Resources.arrowTick += 1;
					if (Resources.arrowTick == Resources.arrowPeriod) {
						Resources.arrowStep = (byte) -Resources.arrowStep;
						Resources.arrowTick = 0;
					}
					Resources.arrowOffset += Resources.arrowStep;
				}
			} else if (super.state == 107) {
				menu.draw(g);
			}
			if (awaitingStat) {
				ItemDialog.getInstance().draw(g);
			}
			if (super.state == 97) {
				MessageBox.getConfirmBox().draw(g);
			}
			break;
		case 1:
			if (!ownSkills) {
				if (messageShown) {
					MessageBox.getInfoBox().draw(g);
					return;
				}
				// A partner grid is painted only after enter has built levelLabel, and only in
				// states 101 to 103.
				if (levelLabel != null && ((super.state == 101) || (super.state == 102)
						|| (super.state == 103))) {
					paintEquipGrid(g);
					paintEquipStats(g);
				}
			} else {
				paintEquipGrid(g);
				paintEquipStats(g);
			}
			Draw2.drawTabs(g);
			// The tooltip names the equipped item in its quality colour, or shows the cell's label
			// from BattleScreen2.labels when the cell is empty or is cell 11.
			if (super.state == 101) {
				int x = slotX[row][column] - 4;
				int y = slotY[row][column] - 4;
				EffectSource attack;
				if (((attack = findSkill(slotGrid[row][column])) != null)
						& (slotGrid[row][column] != 11)) {
					Tooltip label = new Tooltip(attack.getName(), x + 17,
							y + 36, Colors.getColor(attack.describer.quality), 204);
					label.draw(g);
				} else {
					Tooltip label = new Tooltip(
							BattleScreen2.labels[selectedIndex],
							x + 17, y + 36, 16777215, 204);
					label.draw(g);
				}
			} else if (super.state == 107) {
				menu.draw(g);
			}
			if (infoShown) {
				MessageBox.getConfirmBox().draw(g);
			}
			break;
		case 2:
			Draw2.drawTabs(g);
			paintSkills(g);
			break;
		case 3:
			if (super.state == 101) {
				// Centres a 220 px box for three rows with the title row above: with lineHeight 16
				// and screen height 240, h is 68, the rows start at y 86 and the box top is at 63.
				// The highlighted row is filled, and the hero's saved choice gets a '*'.
				int h = 3 * RandomUtil.lineHeight + 20;
				int x = (GameConfig2.screenWidth - 220) / 2;
				int y = (GameConfig2.screenHeight - h) / 2;
				Draw2.fillShade(g, 0, 0, GameConfig2.screenWidth,
						GameConfig2.screenHeight, 0, 191);
				Draw2.fillBox(g, x, y - RandomUtil.lineHeight - 7, 220,
						h + RandomUtil.lineHeight + 7, 0, 204);
				y -= RandomUtil.lineHeight + 7;
				Draw2.drawOutlinedString(g, Strings.choiceTitle, 0,
						GameConfig2.screenWidth / 2, y + 5, 16776960, 0, 17);
				y += RandomUtil.lineHeight + 7;
				for (int i = 0; i < 3; i++) {
					if (i == choice) {
						g.setColor(5323308);
						g.fillRect(x + 5, y + 5, 210, RandomUtil.lineHeight);
						g.setColor(16630627);
					} else {
						g.setColor(16777215);
					}
					String option = options[i];
					if (i == game.getHero().getChoice()) {
						option = new StringBuffer(String.valueOf(option))
								.append('*').toString();
					}
					g.drawString(option, x + 5, y + 5, 20);
					y += RandomUtil.lineHeight;
				}
			}
			break;
		default:
			break;
		}
		if (mode != 3) {
			if (messageShown) {
				MessageBox.getInfoBox().draw(g);
			}
			if (dialogOpen) {
				DialogManager.getInstance().draw(g);
			}
			if (super.state == 106) {
				Draw2.drawWaiting(g);
			}
			if (mode == 0) {
				Draw2.drawTabs(g);
			}
			if ((messageBox != null)
					&& ((mode == 2) || (mode == 1) || (mode == 0))
					&& (super.state == 103)) {
				messageBox.draw(g);
			}
		}
	}

	/**
	 * Lists the twelve bonus percentages from getBonuses, three per line, colouring indexes 0-1,
	 * 2-4, 5-6 and 7-11 as groups. With infoBox set, the text and a note go to the state-103 box;
	 * otherwise it becomes the TextRenderer text that paintStats draws at (178, 57).
	 */
	private void showSummary(boolean infoBox) {
		StringBuffer b = new StringBuffer();
		int[] stats = (ownSkills ? game.getHero() : partner).getBonuses();
		StringBuffer summary = new StringBuffer();
		for (byte i = 0; i < 12; i++) {
			switch (i) {
			case 0:
				summary.append(Strings.bonusName0).append(stats[0])
						.append("%");
				break;
			case 1:
				summary.append(Strings.bonusName1).append(stats[1])
						.append("%");
				break;
			case 2:
				summary.append(Strings.bonusName2).append(stats[2])
						.append("%");
				break;
			case 3:
				summary.append(Strings.bonusName3).append(stats[3])
						.append("%");
				break;
			case 4:
				summary.append(Strings.bonusName4).append(stats[4])
						.append("%");
				break;
			case 5:
				summary.append(Strings.bonusName5).append(stats[5])
						.append("%");
				break;
			case 6:
				summary.append(Strings.bonusName6).append(stats[6])
						.append("%");
				break;
			case 7:
				summary.append(Strings.bonusName7).append(stats[7])
						.append("%");
				break;
			case 8:
				summary.append(Strings.bonusName8).append(stats[8])
						.append("%");
				break;
			case 9:
				summary.append(Strings.bonusName9).append(stats[9])
						.append("%");
				break;
			case 10:
				summary.append(Strings.bonusName10).append(stats[10])
						.append("%");
				break;
			case 11:
				summary.append(Strings.bonusName11).append(stats[11])
						.append("%");
				break;
			default:
				break;
			}
			if (i < 2) {
				b.append(TextBlock.colorize(65280, summary.toString()));
			} else if (i < 5) {
				b.append(TextBlock.colorize(16776960, summary.toString()));
			} else if (i < 7) {
				b.append(TextBlock.colorize(16711935, summary.toString()));
			} else if (i < 12) {
				b.append(TextBlock.colorize(16736512, summary.toString()));
			}
			// After indexes 2, 5, 8 and 11 comes the "/m" separator the other texts put between
			// lines, otherwise two spaces.
			b.append(i % 3 == 2 ? "/m" : "  ");
			// Emptied each pass, so summary holds a single entry at a time.
			summary.delete(0, summary.length());
		}
		if (infoBox) {
			b.append("装备提供的 [额外金钱]效果不会对佣兵生效");
			if (messageBox == null) {
				messageBox = MessageBox.getInfoBox();
			}
			messageBox.show(b.toString());
			super.state = 103;
		} else {
			TextRenderer.getInstance().setText(b.toString(), 178, 57, 129, 72);
		}
	}

	/**
	 * Draws a small marker from four overlapping strokes, each one pixel right of the last; the
	 * first two use the type's colour, the last two fixed colours. The clip is reset first so an
	 * earlier clip cannot cut the marker.
	 */
	private static void drawGem(Graphics g, int type, int x, int y) {
		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		int color;
		if (type == 0) {
			color = 3997696;
		} else {
			color = 67138;
		}
		for (int i = 0; i < 4; i++) {
			if (i < 2) {
				g.setColor(color);
			} else if (i == 2) {
				g.setColor(11163140);
			} else {
				g.setColor(16762368);
			}
			g.drawLine(x, y, x, y);
			g.drawLine(x + 1, y + 1, x + 1, y + 8 - 1);
			g.drawLine(x, y + 8, x, y + 8);
			x++;
		}
	}

	/**
	 * Draws page 0: panels, header, the six stat boxes, attribute values (index 24 is the highest
	 * read), HP and MP bars with threshold markers, the own hero's two extra slots, and the
	 * TextRenderer summary.
	 */
	private void paintStats(Graphics g) {
		Backdrop.fillRect(g, 8, 24, 304, 209, 5128278);
		Backdrop.fillRect(g, 176, 56, 127, 118, 1645849);
		Backdrop.drawRect(g, 176, 56, 127, 118, 7829367);
		Draw2.drawPanel(g, 7, 50, 307, 159);
		int[] values;
		if (ownSkills) {
			values = game.getHero().getAttributes();
			paintOwnHeader(g, values);
		} else {
			values = trade.hero.getAttributes();
			paintPartnerHeader(g, values);
		}
		int x = 99;
		int y = 86;
		// Boxes 0 to 4 stack down from (99, 86) 23 px apart; box 5 sits right of box 4 at (195,
		// 178), and boxes 4 and 5 are 86 px wide to fit their rate values.
		for (int i = 0; i < 6; i++) {
			Draw2.drawBox(g, i == 5 ? x + 96 : x, i == 5 ? y - 23 : y,
					(i != 4) && (i != 5) ? 70 : 86, 18, 12630188,
					2305320);
			if (i == 0) {
				Resources.drawIcon(g, 1, x + 4, y + 4);
				Draw2.drawSmallNumber(g, 0, values[2], x + 66, y + 5);
			} else if (i == 1) {
				Resources.drawIcon(g, 0, x + 4, y + 4);
				Draw2.drawSmallNumber(g, 0, values[3], x + 66, y + 5);
			} else if (i == 2) {
				Resources.drawIcon(g, 6, x + 4, y + 4);
				Draw2.drawSmallNumber(g, 0, values[4], x + 66, y + 5);
			} else if (i == 3) {
				Resources.drawIcon(g, 7, x + 4, y + 4);
				Draw2.drawSmallNumber(g, 0, values[5], x + 66, y + 5);
			} else if (i == 4) {
				Resources.drawIcon(g, 20, x + 4, y + 4);
				Draw2.drawRate(g, 0, values[6], values[23], x + 80, y + 5);
			} else if (i == 5) {
				x += 96;
				y -= 23;
				Resources.drawIcon(g, 21, x + 4, y + 4);
				Draw2.drawRate(g, 0, values[7], values[24], x + 80, y + 5);
			}
			y += 23;
		}

		Resources.drawIcon(g, 12, 13, 60);
		// The first fraction argument is values[10] when it is 0, otherwise one less.
		if (values[10] == 0) {
			Draw2.drawFraction(g, values[10], values[8], values[9], 67, 62);
		} else {
			Draw2.drawFraction(g, values[10] - 1, values[8], values[9], 67, 62);
		}
		Resources.drawIcon(g, 8, 13, 78);
		Draw2.drawNumber(g, 0, values[11], 67, 80);
		Resources.drawIcon(g, 13, 13, 96);
		Draw2.drawNumber(g, 0, values[12], 67, 98);
		Resources.drawIcon(g, 9, 13, 114);
		int statsX = Draw2.drawNumber(g, 0, values[13], 67, 116);
		Resources.drawPercentSign(g, 0, statsX, 116);
		Resources.drawIcon(g, 5, 184, 132);
		Draw2.drawSmallNumber(g, 0, values[14], 218, 143);
		Resources.drawIcon(g, 3, 184, 150);
		Draw2.drawSmallNumber(g, 0, values[16], 218, 161);
		Resources.drawIcon(g, 2, 252, 132);
		Draw2.drawSmallNumber(g, 0, values[15], 282, 143);
		Resources.drawIcon(g, 4, 252, 150);
		Draw2.drawSmallNumber(g, 0, values[17], 282, 161);
		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		int maxHp = values[19];
		int maxMp = values[21];
		int hp;
		int ep;
		// Own HP and MP are clamped to 0..max, and a value above max is also written back to the
		// player; a hero with deathState 1 shows both as 0, and a partner shows full bars.
		if (ownSkills) {
			if ((hp = game.getHp()) < 0) {
				hp = 0;
			}
			if (hp > maxHp) {
				hp = maxHp;
				game.setHp(hp);
			}
			if ((ep = game.getMp()) < 0) {
				ep = 0;
			}
			if (ep > maxMp) {
				ep = maxMp;
				game.setMp(ep);
			}
			if (game.getHero().deathState == 1) {
				hp = 0;
				ep = 0;
			}
		} else {
			hp = maxHp;
			ep = maxMp;
		}
		GameScene.drawHpBar(g, 13, 174, 82, hp, maxHp, true, true);
		// Marker x on the 82 px bar starting at x 13: a threshold of 50 gives 13 + 41 = 54.
		int gemStrength = 82 * strength / 100;
		if (ownSkills) {
			drawGem(g, 0, gemStrength + 13, 174);
		}
		GameScene.drawMpBar(g, 13, 196, 82, ep, maxMp, true, true);
		int gemAgility = 82 * agility / 100;
		if (ownSkills) {
			drawGem(g, 1, gemAgility + 13, 196);
		}
		// Centres "hp/max" in 100 px at 7 px per glyph: hp 350 of 1200 gives 3 + 4 + 1 = 8 glyphs,
		// so x = (100 - 56) / 2 + 13 = 35.
		int hpDigits = RandomUtil.digitCount(hp);
		int total = hpDigits + RandomUtil.digitCount(values[19]);
		total++;
		int startX = (100 - total * 7) / 2 + 13;
		Draw2.drawSmallFraction(g, 0, hp, values[19], startX, 164);
		int epDigits = RandomUtil.digitCount(ep);
		total = epDigits + RandomUtil.digitCount(values[21]);
		total++;
		startX = (100 - total * 7) / 2 + 13;
		Draw2.drawSmallFraction(g, 0, ep, values[21], startX, 186);
		if (ownSkills) {
			x = 13;
			// The two extra slots are read from the own hero only; partners skip them here.
			for (short j = 0; j < 2; j++) {
				Resources.getFrames().drawTile(g, x, 128, 13);
				Equipment hero1;
				EffectSource attack;
				if ((attack = (hero1 = ActorRegistry.getInstance().getPlayer()
						.getHero()).getExtraSlots().get(j)) != null) {
					ItemIcon.draw(g, attack, x + 17, 146, true);
				}
				x += 46;
			}
		}
		Backdrop.resetClip(g);
		TextRenderer.getInstance().draw(g);
		if ((super.state == 98) || (super.state == 97)) {
			DialogManager.getInstance().draw(g);
		}
	}

	/**
	 * Builds a skill's info text: name and description, then for a learned skill the cooldown,
	 * level and current effect; the own hero also sees the next-level effect and, except for kind
	 * 7, the required level, coloured by whether the hero reaches it.
	 */
	private void showSkillInfo(SkillInfo skill) {
		StringBuffer b = new StringBuffer();
		// indexOf maps the skill id to a row of the catalog's name and description arrays.
		int skillId = SkillCatalog.getInstance().indexOf(skill.id);
		String name = SkillCatalog.getInstance().names[skillId];
		String desc = SkillCatalog.getInstance().descriptions[skillId];
		b.append(TextBlock.colorize(1622538, name));
		b.append("/m");
		b.append(desc).append("/m");
		if (skill.level > 0) {
			int cooldown;
			// Cooldown in thousandths, shown with one decimal: 2500 gives 2.5 and 3000 gives 3;
			// below 100 the line is left out.
			if ((cooldown = skill.cooldown) >= 100) {
				b.append(Strings.cooldownLabel).append(cooldown / 1000);
				int decimal;
				decimal = cooldown % 1000 / 100;
				if (decimal > 0) {
					b.append(".").append(decimal);
				}
				b.append("/m");
			}
			b.append(Strings.levelPrefix).append(skill.level)
					.append(Strings.levelSuffix).append("/m")
					.append(skill.effect);
		}
		if (ownSkills) {
			b.append("/m").append(Strings.nextLevelLabel)
					.append("/m").append(skill.nextEffect);
			if (skill.kind != 7) {
				b.append("/m");
				int level = skill.requiredLevel;
				int playerLevel = game.getHero().level;
				String str = new StringBuffer(String.valueOf(Strings.requiredLevelLabel))
						.append(level).toString();
				if (playerLevel < level) {
					b.append(TextBlock.colorize(16711680, str));
				} else {
					b.append(TextBlock.colorize(14540253, str));
				}
			}
		}
		MessageBox.getInfoBox().show(b.toString());
	}

	/**
	 * Draws the six skill boxes in a fixed layout: 0, 2 and 4 down the left at x 50, 1 and 3 at x
	 * 157, and 5 at x 250 level with 2; learned skills sit 4 px higher and show their level.
	 */
	private void paintSkills(Graphics g) {
		Draw2.fillBox(g, 7, 24, 306, 183, 1447188, 255);
		if (ownSkills) {
			Backdrop.drawRegion(g, Resources.skillPointImage, 139 + 21,
					22 + 24, 139, 83, 64, 12, 17);
			Draw2.drawNumber(g, 0, game.getHero().skillPoints, 139 + 61, 48);
		}
		Backdrop.resetClip(g);
		g.setColor(3293753);
		g.drawLine(12, 40, 308, 40);
		g.drawLine(12, 40 + 90 + 62, 308, 40 + 90 + 62);
		g.drawLine(219 + 1, 40, 219 + 1, 40 + 90 + 62);
		g.drawLine(219 + 3, 40, 219 + 3, 40 + 90 + 62);
		Backdrop.resetClip(g);
		for (byte index = 0; index < 6; index++) {
			int x = 15 + 35;
			int y = 13 + 31;
			if ((index == 2) || (index == 5)) {
				y += 49;
				if (index == 5) {
					x += 200;
				}
			} else if (index == 4) {
				y += 98;
			} else if ((index == 1) || (index == 3)) {
				x += 107;
				y += 28;
				if (index == 3) {
					y += 49;
				}
			}
			SkillInfo skill;
			if (ownSkills) {
				skill = game.getHero().getSkill(index);
			} else {
				skill = partner.getSkill(index);
			}
			if (skill.level > 0) {
				y += 3;
			} else {
				y += 7;
			}
			g.setColor(3293753);
			if (index != 5) {
				g.drawLine(11, y + 16, x, y + 16);
			}
			Draw2.drawBox(g, x, y, 32, 32, 7829367, 2305320);
			Backdrop.resetClip(g);
			g.drawImage(skillIcons[index], x + ((index == 5) ? 2 : 2 * 2),
					y + ((index == 5) ? 2 : 2 * 2), 20);
			if (skill.level > 0) {
				// Two-digit levels start 3 px further right; a skill at maxLevel uses number style
				// 0 instead of 4.
				if (skill.level > 9) {
					x += 10 + 18;
				} else {
					x += 10 + 15;
				}
				y += 34;
				int endX;
				if (skill.level == skill.maxLevel) {
					endX = Draw2.drawSmallNumber(g, 0, skill.level, x, y);
				} else {
					endX = Draw2.drawSmallNumber(g, 4, skill.level, x, y);
				}
				Resources.drawLevelMark(g, endX - 8, y);
			}
		}

		// Second pass, only for the selected box in state 101, so its outline and name label are
		// drawn over every other box; it returns once that box is drawn.
		for (byte index = 0; index < 6; index++) {
			int x = 15 + 35;
			int y = 13 + 31;
			if ((index == 2) || (index == 5)) {
				y += 49;
				if (index == 5) {
					x += 200;
				}
			} else if (index == 4) {
				y += 98;
			} else if ((index == 1) || (index == 3)) {
				x += 107;
				y += 28;
				if (index == 3) {
					y += 49;
				}
			}
			SkillInfo skill;
			if (ownSkills) {
				skill = game.getHero().getSkill(index);
			} else {
				skill = partner.getSkill(index);
			}
			if (skill.level > 0) {
				y += 3;
			} else {
				y += 7;
			}
			if ((index == slot) && (super.state == 101)) {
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
				int id = SkillCatalog.getInstance().indexOf(skill.id);
				String name = SkillCatalog.getInstance().names[id];
				int labelX = x + 32;
				int w = RandomUtil.stringWidth(name, RandomUtil.font) + 25;
				int h = RandomUtil.lineHeight + 8;
				// The label goes right of the box unless it would reach x 320; then it moves left
				// of the box, or to x 0 if that runs off. Box 5 at x 250 with a 60 px label: 282 +
				// 60 passes 320, so it starts at 282 - 32 - 60 = 190.
				if (labelX + w >= 320) {
					if (labelX - 32 - w < 0) {
						labelX = 0;
					} else {
						labelX = labelX - 32 - w;
					}
				}
				Resources.fillAlpha(g, labelX, y + 29, w, h, 2305320, 204);
				Backdrop.resetClip(g);
				g.setColor(16777215);
				g.drawString(name, labelX + RandomUtil.charWidth, y + 29 + 4, 20);
				return;
			}
		}
	}

	/**
	 * Handles the rename form: OK checks the name and sends it, Cancel empties the form; both
	 * return to the game canvas unless a check fails and an alert is shown over the form.
	 */
	public final void commandAction(Command c, Displayable s) {
		if (c == FormHolder.getForm().getOkCommand()) {
			String name = nameField.getString();
			// Any space character rejects the name.
			for (int i = 0; i < name.length(); i++) {
				if (name.charAt(i) == ' ') {
					String message = Strings.nameSpaceError;
					Alert a = new Alert(Strings.alertTitle, message, null,
							AlertType.WARNING);
					MainMidlet.showAlert(a, FormHolder.getForm());
					return;
				}
			}
			// Length is checked on the encoded bytes, 3 to 8, not on characters.
			byte[] bytes = InputEvent.encodeGbk(name);
			if ((bytes.length > 8) || (bytes.length < 3)) {
				Alert a = new Alert(Strings.alertTitle, Strings.nameLengthRule,
						null, AlertType.WARNING);
				MainMidlet.showAlert(a, FormHolder.getForm());
				return;
			}
			if (name.length() <= 0) {
				Alert a = new Alert(Strings.alertTitle, Strings.nameEmptyError,
						null, AlertType.WARNING);
				MainMidlet.showAlert(a, FormHolder.getForm());
				return;
			}
			Packet packet = new Packet();
			// Rename request (command 86) carrying the name; update shows the outcome once
			// renameDone is set.
			packet.setCommand(86);
			packet.writeString(name);
			session.send(packet);
			super.state = 106;
			MainMidlet.setScreen(GameCanvas.getInstance());
		} else if (c == FormHolder.getForm().getCancelCommand()) {
			FormHolder.getForm().deleteAll();
			MainMidlet.setScreen(GameCanvas.getInstance());
		}
	}

	/**
	 * Releases the soft-key ids; resetStatics must run again before the own-hero screen starts.
	 */
	public static void clears() {
		slotIds = null;
		active = false;
	}
}
