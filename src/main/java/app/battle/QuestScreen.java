/*
 * Lets the player browse quest categories, choices and items from questData, send the chosen
 * combination to the server, and then watch a countdown until it ends. The selection lives in
 * three indices that handleKey cycles and paintRow renders through ListCursor. Key 21 sends
 * command 2408 and enters state 106. update() then polls the request channel, saves the confirmed
 * selection in AttributePoints and starts the timer label, and paint() draws the list, the label,
 * the cursor and any message box. questData must be assigned before enter(), because loadChoices
 * reads it at once.
 */
package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class QuestScreen extends Activity implements Acceptor
{
	/**
	 * Singleton built by the first getInstance(); clears() drops it.
	 */
	private static QuestScreen instance;

	public QuestData questData;
	/**
	 * Position in questData.categoryIds of the category being browsed.
	 */
	private byte categoryIndex;
	/**
	 * Indexes choiceIds for category 1, but subItems for category 2.
	 */
	private byte choiceIndex;
	/**
	 * Index into items; reset to 0 whenever the category or the choice changes.
	 */
	private byte itemIndex;

	/**
	 * True from a successful request until the countdown reaches zero. Within this class, update()
	 * builds timerLabel in the same call that sets this flag, so the label exists whenever paint()
	 * draws it.
	 */
	public boolean timerActive;
	/**
	 * Top y of the cursor list; enter() sets it to 55.
	 */
	private int timerValue;
	private ListView listMenu;
	private ListCursor cursor;

	
	/**
	 * Category last confirmed, either loaded from AttributePoints or set after a successful
	 * request. It picks the timer label format, while categoryIndex only tracks browsing.
	 */
	private byte category;
	private byte choiceId;
	/**
	 * Saved selection that loadChoices restores: an item id for category 1 and a sub item id for
	 * category 2.
	 */
	private int selectedItem;
	private int selectedSub;

	private byte minutesLeft;
	private TextBlock timerLabel;
	private String itemName;
	private String choiceName;

	/**
	 * Null rather than empty when nothing qualifies; every use below tests it for null first.
	 */
	private QuestSubItem[] subItems;
	private QuestItem[] items;

	private byte level;
	/**
	 * The y below the last list row, written by ListCursor.paint so that the timer label sits
	 * under the list.
	 */
	private int timerY;

	static {
		Static.regClass(25);
		resetStatics();
	}

	public static QuestScreen getInstance() {
		if (QuestScreen.instance == null) {
			QuestScreen.instance = new QuestScreen();
		}
		return QuestScreen.instance;
	}

	/**
	 * Reads the saved category and choice id before any index exists; loadChoices later maps them
	 * to positions.
	 */
	public QuestScreen() {

		AttributePoints.getInstance().load();
		category = AttributePoints.getInstance().getCategory();
		choiceId = AttributePoints.getInstance().getChoice();
	}

	@Override
	public final void enter() {
		// Pauses the game scene, sets the key hint text, builds the list frame, restores the
		// indices through loadChoices and only then creates the cursor on row 0.
		GameScene.getInstance().setPaused(true);
		final StringBuffer buffer;
		(buffer = new StringBuffer()).append(GameConfig2.exitText).append(Strings.helpExit);
		buffer.append(GameConfig2.startText).append(Strings.helpStart);
		buffer.append(GameConfig2.titleText).append(Strings.helpTitle);
		buffer.append(GameConfig2.okText).append(Strings.helpOk);
		Draw2.setHint(buffer.toString());

		timerValue = 55;
		listMenu = new ListView();
		listMenu.setFrame(new Frame(Resources.getFrames(), 60), null);
		loadChoices();
		this.cursor = new ListCursor(this);
		this.cursor.setAcceptor(this);
		this.cursor.setSelectedIndex((short) 0);
		this.state = 101;
	}

	private void loadChoices() {

		// The items depend on the player's side and level and on the saved choice id, so itemIndex
		// can be matched inside this same list below.
		this.items = this.questData.findItems(ActorRegistry.getInstance().getPlayer().getProfile().side,
				ActorRegistry.getInstance().getPlayer().getStats().getLevel(),
				this.choiceId);
		// sub items the player qualifies for: level reached and matching faction (3 = any)
		final QuestData data = this.questData;
		final byte faction = ActorRegistry.getInstance().getPlayer().getProfile().side;
		final int playerLevel = ActorRegistry.getInstance().getPlayer().getStats().getLevel();
		final Vector vector = new Vector();
		for (int index = 0; index < data.levels.length; index++) {
			if (data.levels[index].level <= playerLevel
					&& (faction == data.levels[index].faction || data.levels[index].faction == 3)) {
				vector.addElement(data.levels[index]);
			}
		}
		if (vector.size() > 0) {
			final QuestSubItem[] found = new QuestSubItem[vector.size()];
			for (int index = 0; index < vector.size(); index++) {
				found[index] = (QuestSubItem) vector.elementAt(index);
			}
			this.subItems = found;
		} else {
			this.subItems = null;
		}
		// Each loop below keeps going after a match, so if an id appears twice the last position
		// wins. If nothing matches, the index keeps its previous value, which is 0 on a fresh
		// instance. For example, categoryIds {3, 1, 2} with saved category 1 gives categoryIndex
		// 1.
		int i = 0;
		switch (this.category) {
		case 1: {
			this.selectedItem = AttributePoints.getInstance().getSelection();
			i = 0;
			while (i < this.questData.categoryIds.length) {
				if (this.category == this.questData.categoryIds[i]) {
					this.categoryIndex = (byte) i;
				}
				++i;
			}
			i = 0;
			while (i < this.questData.choiceIds.length) {
				if (this.questData.choiceIds[i] == this.choiceId) {
					this.choiceIndex = (byte) i;
					if (this.items != null) {
						for (int j = 0; j < this.items.length; ++j) {
							if (this.selectedItem == this.items[j].id) {
								this.itemIndex = (byte) j;
							}
						}
					}
				}
				++i;
			}
			break;
		}
		case 2: {
			// For category 2 the saved selection is a sub item id, and its position goes into
			// choiceIndex.
			this.selectedSub = AttributePoints.getInstance().getSelection();
			for (i = 0; i < this.questData.categoryIds.length; ++i) {
				if (this.category == this.questData.categoryIds[i]) {
					this.categoryIndex = (byte) i;
				}
			}
			if (this.subItems != null) {
				for (i = 0; i < this.subItems.length; ++i) {
					if (this.subItems[i].id == this.selectedSub) {
						this.choiceIndex = (byte) i;
					}
				}
				break;
			}
			break;
		}
		default: {
			for (i = 0; i < this.questData.categoryIds.length; ++i) {
				if (this.category == this.questData.categoryIds[i]) {
					this.categoryIndex = (byte) i;
				}
			}
			break;
		}
		}
	}

	/**
	 * Only category 1 has items that depend on the choice, so only it fetches them again.
	 * itemIndex resets because the old position may not exist in the new list.
	 */
	private void reloadSelection() {
		switch (this.questData.categoryIds[this.categoryIndex]) {
		case 1: {
			this.items = this.questData.findItems(ActorRegistry.getInstance().getPlayer().getProfile().side,
					ActorRegistry.getInstance().getPlayer().getStats().getLevel(),
					this.questData.choiceIds[this.choiceIndex]);
			this.itemIndex = 0;
			break;
		}
		}
	}

	@Override
	public final void handleKey(final int key) {
		if (this.state == 103) {
			// Any non-null result from the info box dismisses it and returns to the list.
			final Result item = MessageBox.getInfoBox().handleKey(key);
			if (item != null) {
				this.state = 101;
			}
		} else if (this.state == 101) {
			if (key == 22) {
				this.close();
				return;
			}
			// Keys 3 and 1 move the cursor, then limit it to the rows that can change: rows 0..2
			// for category 1 with items, and rows 0..1 for category 1 without items or category 2
			// with sub items. Key 3 pins an overshoot to the last such row, while key 1 wraps it
			// to row 0. Other categories, and category 2 without sub items, leave the cursor
			// unmoved.
			if (key == 3) {
				switch (this.questData.categoryIds[this.categoryIndex]) {
				case 1: {
					if (this.items == null) {
						this.cursor.handleKey(key);
						if (this.cursor.getSelectedIndex() > 1) {
							this.cursor.setSelectedIndex((short) 1);
						}
						return;
					}
					this.cursor.handleKey(key);
					if (this.cursor.getSelectedIndex() > 2) {
						this.cursor.setSelectedIndex((short) 2);
					}
					return;
				}
				case 2: {
					if (this.subItems == null) {
						return;
					}
					this.cursor.handleKey(key);
					if (this.cursor.getSelectedIndex() > 1) {
						this.cursor.setSelectedIndex((short) 1);
					}
					return;
				}
				}
				return;
			}
			if (key == 1) {
				switch (this.questData.categoryIds[this.categoryIndex]) {
				case 1: {
					if (this.items == null) {
						this.cursor.handleKey(key);
						if (this.cursor.getSelectedIndex() > 1) {
							this.cursor.setSelectedIndex((short) 0);
						}
						return;
					}
					this.cursor.handleKey(key);
					if (this.cursor.getSelectedIndex() > 2) {
						this.cursor.setSelectedIndex((short) 0);
					}
					return;
				}
				case 2: {
					if (this.subItems == null) {
						return;
					}
					this.cursor.handleKey(key);
					if (this.cursor.getSelectedIndex() > 1) {
						this.cursor.setSelectedIndex((short) 0);
					}
					return;
				}
				}
				return;
			}
			// Key 0 steps the value on the cursor row back and key 2 steps it forward, wrapping at
			// both ends. Row 0 changes the category and resets both sub-indices. Row 1 changes the
			// choice (category 1, fetching items again) or the sub item (category 2). Row 2
			// changes the item.
			if (key == 0) {
				if (this.cursor.getSelectedIndex() == 0) {
					--this.categoryIndex;
					if (this.categoryIndex < 0) {
						// Wraps to the last category: with 3 categories, 0 - 1 becomes 2.
						this.categoryIndex = (byte) (this.questData.categoryIds.length - 1);
					}
					this.itemIndex = (this.choiceIndex = 0);
					this.reloadSelection();
					return;
				}
				if (this.cursor.getSelectedIndex() == 1) {
					if (this.questData.categoryIds[this.categoryIndex] == 1) {
						--this.choiceIndex;
						if (this.choiceIndex < 0) {
							this.choiceIndex = (byte) (this.questData.choiceIds.length - 1);
						}
						this.reloadSelection();
						return;
					}
					if (this.questData.categoryIds[this.categoryIndex] == 2 && this.subItems != null) {
						--this.choiceIndex;
						if (this.choiceIndex < 0) {
							this.choiceIndex = (byte) (this.subItems.length - 1);
						}
					}
					return;
				} else {
					if (this.cursor.getSelectedIndex() != 2 || this.items == null) {
						return;
					}
					--this.itemIndex;
					if (this.itemIndex < 0) {
						this.itemIndex = (byte) (this.items.length - 1);
					}
					return;
				}
			} else if (key == 2) {
				if (this.cursor.getSelectedIndex() == 0) {
					++this.categoryIndex;
					// Wraps after the last category: with 3 categories, index 2 + 1 = 3 is greater
					// than 2, so it goes back to 0.
					if (this.categoryIndex > (byte) (this.questData.categoryIds.length - 1)) {
						this.categoryIndex = 0;
					}
					this.itemIndex = (this.choiceIndex = 0);
					this.reloadSelection();
					return;
				}
				if (this.cursor.getSelectedIndex() == 1) {
					if (this.questData.categoryIds[this.categoryIndex] == 1) {
						++this.choiceIndex;
						if (this.choiceIndex > this.questData.choiceIds.length - 1) {
							this.choiceIndex = 0;
						}
						this.reloadSelection();
						return;
					}
					if (this.questData.categoryIds[this.categoryIndex] == 2 && this.subItems != null) {
						++this.choiceIndex;
						if (this.choiceIndex > this.subItems.length - 1) {
							this.choiceIndex = 0;
						}
					}
					return;
				} else {
					// Any row other than 0 and 1 reaches this branch, which with the cursor limits
					// above means row 2.
					if (this.items == null) {
						return;
					}
					++this.itemIndex;
					if (this.itemIndex > this.items.length - 1) {
						this.itemIndex = 0;
					}
					return;
				}
			} else {
				if (key != 21) {
					return;
				}
				// Key 21 sends the category id, plus the choice id and item id for category 1, or
				// the sub item id for category 2. When those categories have nothing to pick,
				// nothing is sent. State 106 then waits for the reply in update().
				switch (this.questData.categoryIds[this.categoryIndex]) {
				case 1: {
					if (this.items == null) {
						break;
					}
					final RequestChannel channel = FrameHooks.getChannel();
					final Packet packet;
					(packet = new Packet()).setCommand(2408);
					packet.writeByte(this.questData.categoryIds[this.categoryIndex]);
					packet.writeByte(this.questData.choiceIds[this.choiceIndex]);
					packet.write(this.items[this.itemIndex].id);
					channel.send(packet);
					this.state = 106;
					return;
				}
				case 2: {
					if (this.subItems == null) {
						break;
					}
					final RequestChannel channel = FrameHooks.getChannel();
					final Packet packet;
					(packet = new Packet()).setCommand(2408);
					packet.writeByte(this.questData.categoryIds[this.categoryIndex]);
					packet.write(this.subItems[this.choiceIndex].id);
					channel.send(packet);
					this.state = 106;
					return;
				}
				default: {
					final RequestChannel channel = FrameHooks.getChannel();
					final Packet packet;
					(packet = new Packet()).setCommand(2408);
					packet.writeByte(this.questData.categoryIds[this.categoryIndex]);
					channel.send(packet);
					this.state = 106;
					return;
				}
				}
			}
		}
	}

	@Override
	public final void update() {
		if (this.state == 106) {
			// Clearing responseReady consumes the reply once, and resultCode 0 means success. A
			// reply message is shown in the info box (state 103) after success or failure; without
			// a message the list state returns.
			if (FrameHooks.getChannel().responseReady) {
				FrameHooks.getChannel().responseReady = false;
				if (FrameHooks.getChannel().resultCode == 0) {
					this.timerActive = true;
					FrameHooks.getChannel().responseReady = false;
					switch (this.questData.categoryIds[this.categoryIndex]) {
					case 1: {
						// Saves the confirmed selection in AttributePoints, the object the
						// constructor and loadChoices start from. It also records the names and
						// level the timer label needs; the level uses altLevel when the choice id
						// is 1, as row 3 of paintRow does.
						AttributePoints.getInstance().setCategory(this.questData.categoryIds[this.categoryIndex]);
						AttributePoints.getInstance().setEntry(this.questData.choiceIds[this.choiceIndex]);
						AttributePoints.getInstance().setEntry(this.items[this.itemIndex].id);
						AttributePoints.getInstance().save();
						this.category = this.questData.categoryIds[this.categoryIndex];
						this.choiceName = this.questData.choiceNames[this.choiceIndex];
						this.itemName = this.items[this.itemIndex].name;
						this.level = ((this.questData.choiceIds[this.choiceIndex] == 1)
								? this.items[this.itemIndex].altLevel
								: this.items[this.itemIndex].level);
						break;
					}
					case 2: {
						AttributePoints.getInstance().setCategory(this.questData.categoryIds[this.categoryIndex]);
						AttributePoints.getInstance().setEntry((byte) 0);
						AttributePoints.getInstance().setEntry(this.subItems[this.choiceIndex].id);
						AttributePoints.getInstance().save();
						this.category = this.questData.categoryIds[this.categoryIndex];
						this.level = this.subItems[this.choiceIndex].level;
						break;
					}
					default: {
						AttributePoints.getInstance().setCategory(this.questData.categoryIds[this.categoryIndex]);
						AttributePoints.getInstance().setEntry((byte) 0);
						AttributePoints.getInstance().setEntry(0);
						AttributePoints.getInstance().save();
						this.category = this.questData.categoryIds[this.categoryIndex];
						break;
					}
					}
					this.state = 101;
					if (FrameHooks.getChannel().message != null) {
						MessageBox.getInfoBox().show(FrameHooks.getChannel().message);
						this.state = 103;
					}
				} else if (FrameHooks.getChannel().message != null) {
					MessageBox.getInfoBox().show(FrameHooks.getChannel().message);
					this.state = 103;
				} else {
					this.state = 101;
				}
			}
		}
		// The label follows the confirmed category, not the one being browsed. Remaining minutes
		// are waitMinutes minus the whole minutes elapsed since startTime, corrected by
		// timeOffset. With waitMinutes 30 and 125000 ms elapsed, 125000 / 60000 = 2, which gives
		// 28. At zero or below, the timer stops and the label is no longer drawn.
		if (this.category == 1) {
			if (!this.timerActive) {
				return;
			}
			final byte minutes;
			if ((minutes = (byte) (FrameHooks.getChannel().waitMinutes
					- (System.currentTimeMillis() - FrameHooks.getChannel().startTime - FrameHooks.getChannel().timeOffset) / 60000L)) <= 0) {
				this.timerActive = false;
				return;
			}
			if (minutes != this.minutesLeft) {
				this.minutesLeft = minutes;
			}
			final StringBuffer buffer;
			(buffer = new StringBuffer()).append(Strings.statusPrefix).append("\u3010")
					.append(this.choiceName).append(Strings.choiceSuffix).append("\u3011");
			buffer.append(this.itemName).append("(").append(this.level).append("c\u1ea5p")
					.append(")");
			buffer.append(Strings.statusWaiting).append(",");
			buffer.append(Strings.remainingPrefix).append(this.minutesLeft).append("ph\u00fat\u3002");
			// Rebuilt on every update while the timer is active, wrapped to the screen width less
			// 40, which matches the 20-pixel margin the label is drawn at.
			this.timerLabel = TextBlock.create(buffer.toString(), RandomUtil.font,
					GameConfig2.screenWidth - 40);
		} else if (this.category == 2) {
			if (!this.timerActive) {
				return;
			}
			final byte minutes;
			if ((minutes = (byte) (FrameHooks.getChannel().waitMinutes
					- (System.currentTimeMillis() - FrameHooks.getChannel().startTime - FrameHooks.getChannel().timeOffset) / 60000L)) <= 0) {
				this.timerActive = false;
				return;
			}
			if (minutes != this.minutesLeft) {
				this.minutesLeft = minutes;
			}
			final StringBuffer buffer2;
			(buffer2 = new StringBuffer()).append(Strings.statusPrefix).append(this.level)
					.append(Strings.levelSuffix).append(",");
			buffer2.append(Strings.statusWaiting).append(",");
			buffer2.append(Strings.remainingPrefix).append(this.minutesLeft).append("ph\u00fat\u3002");
			this.timerLabel = TextBlock.create(buffer2.toString(), RandomUtil.font,
					GameConfig2.screenWidth - 40);
		} else {
			if (!this.timerActive) {
				return;
			}
			final byte minutes;
			if ((minutes = (byte) (FrameHooks.getChannel().waitMinutes
					- (System.currentTimeMillis() - FrameHooks.getChannel().startTime - FrameHooks.getChannel().timeOffset) / 60000L)) <= 0) {
				this.timerActive = false;
				return;
			}
			if (minutes != this.minutesLeft) {
				this.minutesLeft = minutes;
			}
			final StringBuffer buffer3;
			(buffer3 = new StringBuffer()).append(Strings.statusPrefix)
					.append(this.confirmedCategoryName()).append("nh\u00f3m");
			buffer3.append(Strings.remainingPrefix).append(this.minutesLeft).append("ph\u00fat\u3002");
			this.timerLabel = TextBlock.create(buffer3.toString(), RandomUtil.font,
					GameConfig2.screenWidth - 40);
		}
	}

	/**
	 * Returns the name of the confirmed category; if that category is missing from categoryIds,
	 * the name of the browsed category is used instead.
	 */
	private String confirmedCategoryName() {
		for (int i = 0; i < this.questData.categoryIds.length; ++i) {
			if (this.questData.categoryIds[i] == this.category) {
				return this.questData.categoryNames[i];
			}
		}
		return this.questData.categoryNames[this.categoryIndex];
	}

	@Override
	public final void paint(final Graphics graphics) {
		listMenu.paint(graphics);
		graphics.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		// The label uses the timerY stored on the previous frame, because cursor.paint below
		// updates timerY only after this point.
		if (category == 1) {
			if (timerActive) {
				timerLabel.draw(graphics, 20, timerY, RandomUtil.lineHeight, 16777215);
			}
		} else if (category == 2) {
			if (timerActive) {
				timerLabel.draw(graphics, 20, timerY, RandomUtil.lineHeight, 16777215);
			}
		} else if (timerActive) {
			timerLabel.draw(graphics, 20, timerY, RandomUtil.lineHeight, 16777215);
		}
		Draw2.drawFrame(graphics, 0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		Draw2.drawHint(graphics);
		cursor.paint(graphics);
		// State 103 shows the info box, and state 106 shows an overlay while the request is
		// pending.
		if (state == 103) {
			MessageBox.getInfoBox().draw(graphics);
		} else if (state == 106) {
			Draw2.drawOverlay(graphics);
		}
	}

	@Override
	public final void paintRow(final Graphics graphics, final int index, final int x, final int y) {
		// Rows follow the browsed category: category, choice, item and level for category 1,
		// category and minimum level for category 2, and only the category otherwise. Anchor 20 is
		// TOP|LEFT for the labels, and anchor 17 is TOP|HCENTER, which centres each value on
		// x+180.
		if (this.questData.categoryIds[this.categoryIndex] == 1) {
			switch (index) {
			case 0: {
				graphics.drawString(Strings.labelCategory, x, y, 20);
				graphics.drawString(this.questData.categoryNames[this.categoryIndex], x + 180, y,
						17);
				break;
			}
			case 1: {
				graphics.drawString(Strings.labelChoice, x + 10, y, 20);
				graphics.drawString(this.questData.choiceNames[this.choiceIndex], x + 180, y, 17);
				break;
			}
			case 2: {
				graphics.drawString(Strings.labelItem, x + 10, y, 20);
				if (this.items == null) {
					graphics.drawString(Strings.noneText, x + 180, y, 17);
				} else {
					graphics.drawString(this.items[this.itemIndex].name, x + 180, y, 17);
				}
				break;
			}
			case 3: {
				graphics.drawString(Strings.labelLevel, x + 10, y, 20);
				if (this.items == null) {
					graphics.drawString(Strings.noneText, x + 180, y, 17);
				} else {
					graphics.drawString(new StringBuffer()
							.append((int) ((this.questData.choiceIds[this.choiceIndex] == 1) ? this.items[this.itemIndex].altLevel
									: this.items[this.itemIndex].level))
							.toString(), x + 180, y, 17);
				}
				break;
			}
			}
		} else if (this.questData.categoryIds[this.categoryIndex] == 2) {
			switch (index) {
			case 0: {
				graphics.drawString(Strings.labelCategory, x + 10, y, 20);
				graphics.drawString(this.questData.categoryNames[this.categoryIndex], x + 180, y,
						17);
				break;
			}
			case 1: {
				graphics.drawString(Strings.labelMinLevel, x + 10, y, 20);
				if (this.subItems == null) {
					graphics.drawString(Strings.noneText, x + 180, y, 17);
				} else {
					graphics.drawString(
							new StringBuffer().append(this.subItems[this.choiceIndex].level)
									.toString(),
							x + 180, y, 17);
				}
				break;
			}
			}
		} else {
			switch (index) {
			case 0: {
				graphics.drawString(Strings.labelCategory, x + 10, y, 20);
				graphics.drawString(this.questData.categoryNames[this.categoryIndex], x + 180, y,
						17);
				break;
			}
			}
		}
		// Marks the cursor row with a ProgressBar pair spanning x+130 to x+220.
		if (index == cursor.getSelectedIndex()) {
			ProgressBar.getInstance().drawPair(graphics, x + 120 + 10, y + 8,
					x + 120 + 100);
		}
	}

	/**
	 * Accessors that let ListCursor read the list top and the browsed category position, and
	 * report the y below its rows.
	 */
	static int getTimerValue(final QuestScreen screen) {
		return screen.timerValue;
	}

	static byte getSelectedIndex(final QuestScreen screen) {
		return screen.categoryIndex;
	}

	static void setTimerY(final QuestScreen screen, final int y) {
		screen.timerY = y;
	}

	public static void resetStatics() {}

	public static void clears() {
		// The next getInstance() then constructs a new screen, which loads AttributePoints again.
		instance = null;
	}
}
