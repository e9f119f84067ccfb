/*
 * Shows a scrollable list of wrapped text rows in a panel under a three-tab strip, and handles
 * keys according to a mode kept in the inherited kind field. The modes are 101 list browsing, 105
 * option popup, 103 info notice and 111 sub-screen. Focus sits either on the tabs, when active2 is
 * true, or on the list. Choosing a row linked to a player opens a popup of actions. Each action
 * opens a sub-screen or a notice, and closing either restores the saved returnState. draw paints
 * the list, then the overlay the current mode needs.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * An interactive menu view that can hold sub-screens.
 */
public final class MenuScreen extends Widget {
	private Geometry bounds;
	private Frame[] frames;
	private Frame[] altFrames;
	private boolean active2;
	private TextBlock[] items;

	/**
	 * The number of whole text lines that fit in the panel.
	 */
	private byte visibleRows;
	/**
	 * How many lines of the bottom item fit; draw uses it to cut that row short.
	 */
	private byte lastRowHeight;
	private byte topIndex;
	private byte bottomIndex;
	private byte selectedIndex;
	private TabHost owner;
	/**
	 * Indexes into labels for the popup now shown; a popup position maps through this array to an
	 * action.
	 */
	private byte[] optionCodes;
	private static String[] labels;
	private BaseScreen subScreen;
	/**
	 * The mode to restore when a notice or sub-screen closes; -1 when none is pending.
	 */
	private byte returnState = -1;

	public MenuScreen(TabHost owner) {
		this.owner = owner;
		this.bounds = new Geometry();
		this.bounds.x = 7;
		this.bounds.y = 47;
		this.bounds.width = GameConfig2.screenWidth - (this.bounds.x << 1);
		this.bounds.height = GameConfig2.screenHeight - this.bounds.y - 35;
		// For example, with a screen height of 320 and a line height of 14, the height is 320 - 47
		// - 35 = 238 and the panel holds (238 - 8) / 14 = 16 lines.
		this.visibleRows = (byte) ((this.bounds.height - 8) / RandomUtil.lineHeight);
		// Each row is an {x, y, width, height} rectangle in the shared tab image. The row at y 91
		// draws the normal tabs and the row at y 103 the focused ones.
		short[][] other = { { 0, 91, 27, 12 }, { 41, 91, 18, 12 }, { 70, 91, 18, 12 } };
		short[][] active = { { 0, 103, 27, 12 }, { 41, 103, 18, 12 }, { 70, 103, 18, 12 } };
		FrameDrawer otherDrawer = new FrameDrawer();
		FrameDrawer activeDrawer = new FrameDrawer();
		activeDrawer.image = otherDrawer.image = TabHost.frameStyle.image;
		otherDrawer.frames = other;
		activeDrawer.frames = active;
		this.frames = new Frame[3];
		this.altFrames = new Frame[this.frames.length];
		for (int i = 0; i < this.frames.length; i++) {
			this.frames[i] = new Frame(otherDrawer, i);
			this.altFrames[i] = new Frame(activeDrawer, i);
		}
		Draw2.setTabCount(3);
		// Starting with an empty list sets topIndex and bottomIndex before the first draw.
		setItems((String[]) null);
		Draw2.setHint(Result.formatWithStrings(Strings.menuHintFormat, new String[] { GameConfig2.titleText, GameConfig2.cancelText, GameConfig2.exitText, GameConfig2.startText }));
		this.kind = 101;
	}

	public final void setItems(String[] list) {
		if (list == null) {
			this.items = new TextBlock[0];
		} else {
			this.items = new TextBlock[list.length];
		}
		for (int i = 0; i < this.items.length; i++) {
			// Each row is wrapped to the panel's inner width, which is the screen less both side
			// margins and 18 more pixels.
			this.items[i] = TextBlock.create(list[i], RandomUtil.font, GameConfig2.screenWidth - 2 * this.bounds.x - 18);
		}
		this.topIndex = 0;
		this.selectedIndex = 0;
		// Any list change resets the view to the first item.
		computeVisibleWindow();
	}

	public final void setVisible(boolean visible) {
		super.setVisible(visible);
		// Showing the menu puts focus on the tabs, and hiding it puts focus on the list.
		this.active2 = visible;
	}

	/**
	 * Walks from topIndex and subtracts each item's line count from visibleRows. The item that
	 * uses up the space becomes bottomIndex, and the lines of it that fit become lastRowHeight.
	 * For example, with 5 rows and items of 2, 2 and 3 lines, the bottom is item 2 and 1 line of
	 * it fits. If every item fits, the last item becomes the bottom with a cap of 10 lines.
	 */
	private void computeVisibleWindow() {
		int remaining = this.visibleRows;
		byte i = this.topIndex;
		while (i < this.items.length) {
			remaining -= this.items[i].getLineCount();
			if (remaining <= 0) {
				this.bottomIndex = i;
				this.lastRowHeight = (byte) (this.items[i].getLineCount() + remaining);
				return;
			}
			i++;
		}
		this.bottomIndex = (byte) (this.items.length - 1);
		this.lastRowHeight = 10;
	}

	/**
	 * Handles one key for the current mode. Every path returns Result(2), except two tab-focus
	 * cases that hide the menu and return a different result.
	 */
	public final Result getItemAt(int code) {
		if (this.active2) {
			// Code 2 on tab 2 returns at once, before the tab handler sees the key.
			if ((code == 2) && (Draw2.getSelectedTab() == 2)) {
				return new Result(2);
			}
			Result result = Draw2.handleTabKey(code);
			if (result.type == 0) {
				// Params 97 and 101 move focus to the list. With an empty list, focus stays on the
				// tabs.
				if (result.param == 97) {
					if (this.items.length > 0) {
						this.items[this.selectedIndex].stopScroll();
						this.active2 = false;
					}
				} else if (result.param == 101) {
					if (this.items.length > 0) {
						this.items[this.selectedIndex].stopScroll();
						this.active2 = false;
					}
				} else if ((result.param == 98) || (result.param == 99)) {
					this.owner.switchTab();
				}
			} else {
				if (result.type == 1) {
					setVisible(false);
					return result;
				}
				// When the tab handler returns neither type 0 nor type 1, code 3 hides the menu
				// and returns Result(1).
				if (code == 3) {
					setVisible(false);
					return new Result(1);
				}
			}
		} else if (this.kind == 105) {
			// option.param is the chosen popup position, and optionCodes turns it into an action.
			Result option = DialogManager.getInstance().handleKey(code);
			if (option.type == 0) {
				int idx = option.param;
				// The player id and name come from the same selected row that opened the popup.
				int playerId = this.items[this.selectedIndex].getLinkData()[1];
				String playerName = this.items[this.selectedIndex].getLinkText();
				switch (this.optionCodes[idx]) {
				case 0:
					if (ActorRegistry.getInstance().getPlayer().getId() != playerId) {
						ActionMenu.setTarget(playerId, playerName);
						ActionMenu.setSourceType(3);
						ActionMenu.setMode((byte) 0);
						ActionMenu.getInstance().open();
						this.subScreen = ActionMenu.getInstance();
						this.returnState = 101;
						this.kind = 111;
					} else {
						// Using this on oneself shows a notice instead. Kind 105 is saved, so
						// closing the notice returns to the popup.
						MessageBox.getInfoBox().show(Strings.selfActionNotice);
						this.returnState = this.kind;
						this.kind = 103;
					}
					break;
				case 1:
					this.subScreen = new MessageView(playerId, (byte) 3);
					this.returnState = 101;
					this.kind = 111;
					break;
				case 2:
					if (ActorRegistry.getInstance().getPlayer().getId() != playerId) {
						this.subScreen = new BattleScreen2(playerId, (byte) 5, true);
						this.returnState = 101;
						this.kind = 111;
						// Only cases 2 and 4 also pass the new mode to the owner.
						this.owner.setState(this.kind);
					} else {
						this.returnState = this.kind;
						MessageBox.getInfoBox().show(Strings.selfBattleNotice);
						this.kind = 103;
					}
					break;
				case 3:
					if (ActorRegistry.getInstance().getPlayer().getId() != playerId) {
						this.subScreen = new DialogView((byte) 2, playerId, playerName);
						this.returnState = 101;
						this.kind = 111;
					} else {
						MessageBox.getInfoBox().show(Strings.selfDialogNotice);
						this.returnState = this.kind;
						this.kind = 103;
					}
					break;
				case 4:
					this.subScreen = new ChoiceView((byte) 0, playerId, playerName);
					this.returnState = 101;
					this.kind = 111;
					this.owner.setState(this.kind);
					break;
				case 5:
					this.subScreen = new ChoiceView((byte) 1, playerId, playerName);
					this.returnState = 101;
					this.kind = 111;
					break;
				case 6:
					ActionMenu.setTarget(playerId, playerName);
					ActionMenu.setSourceType(3);
					ActionMenu.setMode((byte) 3);
					ActionMenu.getInstance().open();
					this.subScreen = ActionMenu.getInstance();
					this.returnState = 101;
					this.kind = 111;
					break;
				}
			} else if (option.type == 1) {
				// Cancelling the popup returns to the list and drops the option codes.
				this.kind = 101;
				this.optionCodes = null;
			}
		} else if ((this.kind == 101) && (this.items.length == 0)) {
			// With no rows, any key sends focus back to the tabs.
			this.active2 = true;
		} else if (this.kind == 101) {
			// Every key in list mode advances the selected row's text scroll by one step before
			// the key itself is handled.
			this.items[this.selectedIndex].scrollStep();
			if (code == 22) {
				this.selectedIndex = this.topIndex;
				this.active2 = true;
			} else if (code == 1) {
				if (this.selectedIndex < this.items.length - 1) {
					this.selectedIndex++;
					// Moving below the last visible item scrolls the window down by one item.
					if (this.selectedIndex > this.bottomIndex) {
						this.topIndex++;
						computeVisibleWindow();
					}
				}
			} else if (code == 3) {
				if (this.selectedIndex > 0) {
					this.selectedIndex--;
					if (this.selectedIndex < this.topIndex) {
						this.topIndex--;
						computeVisibleWindow();
					}
				} else {
					// Moving up from the first row hands focus to the tabs.
					this.active2 = true;
				}
			} else if (code == 0) {
				if (this.selectedIndex != this.topIndex) {
					this.selectedIndex = this.topIndex;
				} else if (this.topIndex > 0) {
					// Walks back from topIndex and subtracts line counts until a page is full, and
					// that item becomes the new top. For example, with 5 rows and 2-line items
					// from index 4 down, the counts run 3, 1, -1, so the top becomes 2. The
					// selection stays on the old top, which is still on screen.
					int remaining = this.visibleRows;
					byte idx = this.topIndex;
					while (idx >= 0) {
						remaining -= this.items[idx].getLineCount();
						if (remaining <= 0) {
							this.topIndex = idx;
							computeVisibleWindow();
							break;
						}
						idx--;
					}
					// Running past item 0 means fewer than a page of lines lie above, so the view
					// and the selection jump to the start.
					if (idx < 0) {
						this.topIndex = 0;
						this.selectedIndex = this.topIndex;
						computeVisibleWindow();
					}
				}
			} else if (code == 2) {
				// The first press selects the bottom row. A second press makes that row the new
				// top.
				if (this.selectedIndex != this.bottomIndex) {
					this.selectedIndex = this.bottomIndex;
				} else if (this.selectedIndex < this.items.length - 1) {
					this.topIndex = this.bottomIndex;
					computeVisibleWindow();
				}
			} else if ((code == 21) || (code == 5)) {
				this.items[this.selectedIndex].stopScroll();
				if ((this.selectedIndex >= 0) && (this.items[this.selectedIndex].getLinkIndex() >= 0)) {
					int[] ids = this.items[this.selectedIndex].getLinkData();
					if (ids != null) {
						// A top byte of 99 in the first link value marks a player link, and the
						// second value is the player id.
						int typeOption = ids[0] >> 24;
						if (typeOption == 99) {
							int playerId = ids[1];
							this.optionCodes = null;
							// For one's own row, only option 1 is offered. For other players,
							// options 0, 1, 2 and 4 are offered, all as positions in labels.
							if (playerId == ActorRegistry.getInstance().getPlayer().getId()) {
								this.optionCodes = new byte[1];
								this.optionCodes[0] = 1;
							} else {
								this.optionCodes = new byte[4];
								this.optionCodes[0] = 0;
								this.optionCodes[1] = 1;
								this.optionCodes[2] = 2;
								this.optionCodes[3] = 4;
							}
						}
						// x0 centers a popup five characters wide. y0 becomes the bottom edge of
						// the selected row, summed over the rows from topIndex through it.
						int x0 = (GameConfig2.screenWidth - 5 * RandomUtil.charWidth) / 2;
						int y0 = 0 * RandomUtil.lineHeight + this.bounds.y;
						for (int j = this.topIndex; j <= this.selectedIndex; j++) {
							y0 += this.items[j].getLineCount() * RandomUtil.lineHeight;
						}
						int bottomY = y0 + this.optionCodes.length * RandomUtil.lineHeight + 10;
						// Open the popup above the row when it would run past the panel
						if (bottomY > this.bounds.y + this.bounds.height) {
							y0 -= this.optionCodes.length * RandomUtil.lineHeight + 10;
							// After flipping, the popup ends one line below the bottom of the
							// selected row.
							y0 += RandomUtil.lineHeight;
						}
						// A position at or above 16 pixels is replaced by the panel height.
						if (y0 <= 16) {
							y0 = this.bounds.height;
						}
						String[] labelsSubset = new String[this.optionCodes.length];
						for (int k = 0; k < this.optionCodes.length; k++) {
							labelsSubset[k] = labels[this.optionCodes[k]];
						}
						DialogManager.getInstance().show(labelsSubset, x0, y0);
						this.kind = 105;
					}
				}
			}
			// Once focus has left the list, the selected row's scrolling stops.
			if (!this.active2) {
				this.items[this.selectedIndex].stopScroll();
			}
		} else if (this.kind == 103) {
			// Closing the notice goes back to the state saved when it was shown.
			if (MessageBox.getInfoBox().handleKey(code).type == 1) {
				this.kind = this.returnState;
				this.returnState = -1;
			}
		} else if (this.kind == 111) {
			// The sub-screen takes every key until it reports type 1, and then the saved mode
			// comes back.
			Result item = this.subScreen.handleKey(code);
			if (item.type == 1) {
				this.kind = this.returnState;
				this.returnState = -1;
			}
		}
		return new Result(2);
	}

	public final void draw(Graphics g) {
		Draw2.drawTabs(g, this.frames, this.altFrames, false, this.active2);
		Draw2.drawPanel(g, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height, 2305320, 255);
		Draw2.drawHint(g);
		// The clip is reset to the whole screen, so the rows are not limited by a clip that an
		// earlier draw call left behind.
		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		int y = this.bounds.y + 4 + 0 * RandomUtil.lineHeight;
		for (int i = this.topIndex; i <= this.bottomIndex; i++) {
			// Rows draw up to 10 lines each, and only the bottom row is cut to lastRowHeight.
			int rowLines = 10;
			if (i == this.bottomIndex) {
				rowLines = this.lastRowHeight;
			}
			// The selection bar shows only while the list has focus and the menu is visible.
			if ((!this.active2) && (this.visible) && (i == this.selectedIndex)) {
				g.setColor(4675662);
				g.fillRect(this.bounds.x + 8, y, this.bounds.width - 16, Math.min(rowLines, this.items[i].getLineCount()) * RandomUtil.lineHeight);
			}
			// Each row's draw returns the y at which the next row starts.
			y = this.items[i].draw(g, this.bounds.x + 9, y, 0, rowLines, RandomUtil.lineHeight, 16371082);
		}
		// Overlays draw after the rows, so they cover the list.
		if (this.kind == 105) {
			g.setColor(16777215);
			DialogManager.getInstance().draw(g);
		} else if (this.kind == 111) {
			this.subScreen.paint(g);
		} else if (this.kind == 103) {
			MessageBox.getInfoBox().draw(g);
		}
	}

	public final void update() {
		// Forwards the update to whatever sub-screen the last popup action assigned.
		this.subScreen.update();
	}

	public final byte getKind() {
		// Always 0, whatever mode the kind field holds.
		return 0;
	}

	static {
		Static.regClass(53);
		initStatics();
	}

	public static void initStatics() {
		// A label's position here is the value stored in optionCodes and switched on in getItemAt,
		// so reordering this array changes which action each label runs.
		labels = new String[] { Strings.optionActionMenu, Strings.optionMessage, Strings.optionBattle, Strings.optionDialog, Strings.optionChoice, Strings.optionChoiceAlt, Strings.optionActionMenuAlt };
	}

	public static void clearStatics() {
		labels = null;
	}
}
