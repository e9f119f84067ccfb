/*
 * Shows a 12-slot equipment grid with a stats panel, in one of two modes. The GameConfig
 * constructor shows the given data at once with the grid cursor focused (inMenu). The room
 * constructor sends a page request and paints a loading view until update sees the GameContext
 * flags noticeReady or responseReady. Those flags lead to a message or confirm popup, to building
 * the tab 1 and tab 2 sub-screens, or to loading grid data. In room mode Draw's tab index routes
 * paint and keys to the grid, subMenu or fightMenu. handleKey returns Result 1 to leave and 2 to
 * stay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapScreen extends BaseScreen implements KeyHandler {
	private GameConfig mapData;
	private MapInfo mapInfo;
	private BattleInfo battleInfo;
	private MenuPanel menuPanel;
	private boolean inMenu;
	private int cursorItem;
	private int cursorCol;
	private int cursorRow;
	/**
	 * Indexed by slot id 0 to 11; ids 8 and 9 share one label.
	 */
	public static String[] labels;

	// slot index for each grid cell, -1 where the grid has no slot
	private final byte[][] cellIds = new byte[][] { { 0, 1, 7, 6 }, { 2, -1, -1, 3 }, { 4, -1, -1, 10 }, { 5, 8, 9,
		11 } };
	/**
	 * cellX and cellY have the same shape as cellIds and give each cell's pixel position; -1 marks
	 * cells with no slot.
	 */
	private final short[][] cellX = new short[][] { { 29, 65, 101, 137 }, { 28, -1, -1, 138 }, { 28, -1, -1, 138 },
		{ 28, 65, 101, 137 } };
	private final short[][] cellY = new short[][] { { 62, 62, 62, 62 }, { 99, -1, -1, 99 }, { 135, -1, -1, 135 },
		{ 171, 172, 172, 172 } };
	/**
	 * True while a request is outstanding: paint shows only the loading view and room-mode keys
	 * are ignored.
	 */
	private boolean pendingOpen;
	private boolean showingPopup;
	private Dialogs popup;
	private Dialogs secondPopup;
	/**
	 * The second popup is the confirm dialog used for notice types 1 and 2.
	 */
	private boolean showingSecond;
	private boolean cursorActive;
	private PeerSession net;
	private SkillScreen subMenu;
	private int roomId;
	private byte roomType;
	private LanguageScreen fightMenu;
	/**
	 * Set false when a message popup replaces the map; the tab strip is then not painted.
	 */
	private boolean paintMap;

	static {
		Static.regClass(94);
		resetStatics();
	}

	public static void resetStatics() {
		labels = new String[] { Texts.slotLabel0, Texts.slotLabel1, Texts.slotLabel2, Texts.slotLabel3,
				Texts.slotLabel4, Texts.slotLabel5, Texts.slotLabel6, Texts.slotLabel7, Texts.slotLabel8And9,
				Texts.slotLabel8And9, Texts.slotLabel10, Texts.slotLabel11 };
		// Handed to Draw.setTabs as the tab icons.
		cursorIcons = new byte[] { 21, 18, 19 };
	}

	public MapScreen(final int roomId, final byte roomType, boolean background) {
		net = GameContext.getInstance();
		paintMap = true;
		this.roomId = roomId;
		this.roomType = roomType;
		inMenu = false;
		if (background) {
			Draw.setTabs(cursorIcons);
		}

		// responseReady is cleared before the request so update reacts only to the reply to this
		// request.
		GameContext.getInstance().responseReady = false;
		GameContext.getInstance().requestPage(this.roomId, this.roomType, (byte) 2);
		pendingOpen = true;
		showingPopup = false;
		cursorActive = false;
		// Room mode detaches the player's equipScreen, while the other constructor registers this
		// screen there.
		GameContext.getPlayer().equipScreen = null;
	}

	public MapScreen(GameConfig mapData, MapInfo mapInfo, BattleInfo battle) {
		net = GameContext.getInstance();
		paintMap = true;
		this.mapData = mapData;
		this.mapInfo = mapInfo;
		battleInfo = battle;
		inMenu = true;
		pendingOpen = false;
		showingPopup = false;
		cursorActive = true;

		menuPanel = new MenuPanel();
		Hero hero = Game.getInstance().getHero();
		menuPanel.setLook(hero.getProfile().kind, hero.getProfile().grade, hero.getProfile().style,
				hero.getProfile().tint);
		menuPanel.setEquipment(hero.getEquipment());

		GameContext.getPlayer().equipScreen = this;
		// The cursor starts on the top-left cell, slot 0.
		cursorItem = cellIds[0][0];
		cursorCol = 0;
		cursorRow = 0;
	}

	public final void paint(Graphics g) {
		if (!inMenu && !pendingOpen && paintMap) {
			Draw.paintTabs(g, !cursorActive);
		}

		if (pendingOpen) {
			Draw.paintLoading(g);
			return;
		} else if ((Draw.getTab() == 0 && !inMenu) || inMenu) {
			// In room mode battleInfo, and with it mapData, is set only by a kind-2 response, so
			// the grid is drawn only once that data exists.
			if (battleInfo != null) {
				int y;
				int baseY;
				int x;
				int yOffset;
				int baseX;
				int itemX;
				int itemY;
				Item item;
				if (inMenu) {
					ImageDrawer.fillBox(g, 7, 23, 306, 22, 1646621);
					Draw.paintPanel(g, 7, 41, 306, 170);
					Draw.paintHeader(g);

					ImageDrawer.drawText(g, mapInfo.name, 30, 31 - Metrics.fontHeight / 2, 17,
							Area.gradeColor(mapInfo.grade));
					Assets.drawKind(g, mapInfo.kind, 119, 25, 20);
					if (mapInfo.mark > 0) {
						Assets.drawMark(g, mapInfo.mark, 166, 24, 20);
					} else {
						Assets.drawGrade(g, mapInfo.grade, 167, 25, 20);
					}
					Assets.drawIcon(g, 18, Draw.drawValue(g, 0, mapInfo.score, 275, 27) + 1, 26);
				} else {
					Draw.paintPanel(g, 7, 41, 306, 170);
					Draw.paintHeader(g);
					if (battleInfo.tag.length() == 0) {
						ImageDrawer.drawText(g, mapInfo.name, 80, 27 - Metrics.fontHeight / 2, 17,
								Area.gradeColor(mapInfo.grade));
					} else {
						ImageDrawer.drawText(g, mapInfo.name, 80, 27 - Metrics.fontHeight / 2, 24,
								Area.gradeColor(mapInfo.grade));

						StringBuffer itemName = new StringBuffer();
						itemName.append("[").append(battleInfo.tag).append("]");
						ImageDrawer.drawText(g, itemName.toString(), 80, 27 - Metrics.fontHeight / 2, 20, 0x3366FF);
					}

					Assets.drawKind(g, mapInfo.kind, 160, 24, 20);
					Assets.drawGrade(g, mapInfo.grade, 207, 24, 20);
					Assets.drawIcon(g, 18, Draw.drawValue(g, 0, mapInfo.score, 278, 26) + 1, 24);
				}

				ImageDrawer.fillBox(g, 61, 92, 68, 68, 1645849);
				ImageDrawer.strokeBox(g, 61, 92, 68, 68, 7829367);
				menuPanel.paint(g, 96, 149);

				ImageDrawer.fillBox(g, 174, 55, 123, 145, 1645849);
				ImageDrawer.strokeBox(g, 174, 55, 123, 145, 7829367);
				Assets.drawIcon(g, 12, 187, 60);
				Draw.drawValuePair(g, 0, battleInfo.firstStatMin, battleInfo.firstStatMax, 246, 64);
				Assets.drawIcon(g, 8, 187, 74);
				Draw.drawValue(g, 0, battleInfo.secondStat, 246, 78);
				Assets.drawIcon(g, 13, 187, 88);
				Draw.drawValue(g, 0, battleInfo.thirdStat, 246, 92);
				Assets.drawIcon(g, 9, 187, 103);
				Assets.drawSymbol(g, 0, Draw.drawValue(g, 0, battleInfo.fourthStat, 246, 107), 107);
				Assets.drawIcon(g, 5, 187, 120);
				Draw.drawStatValue(g, 0, battleInfo.fifthStat, 255, 122);
				Assets.drawIcon(g, 3, 187, 134);
				Draw.drawStatValue(g, 0, battleInfo.sixthStat, 255, 136);
				Assets.drawIcon(g, 2, 187, 150);
				Draw.drawStatValue(g, 0, battleInfo.seventhStat, 255, 152);
				Assets.drawIcon(g, 4, 187, 165);
				Draw.drawStatValue(g, 0, battleInfo.eighthStat, 255, 167);

				Assets.drawAmounts(g, inMenu ? mapData.primaryAmount : battleInfo.config.primaryAmount,
						inMenu ? mapData.secondaryAmount : battleInfo.config.secondaryAmount, 295, 175);

				// Frame corners go at (23,56), (133,56), (133,166) and (23,166), the last three
				// with transforms; baseY is later reused as a transform argument.
				x = 23;
				baseY = 56;
				yOffset = 110;
				y = 5;
				baseX = 6;
				Style s = Assets.getFrameStyle();
				s.draw(g, x, baseY, y);
				s.drawTransformed(g, 133, baseY, y, 2);
				s.drawTransformed(g, 133, baseY + yOffset, y, 3);
				s.drawTransformed(g, x, baseY + yOffset, y, 6);

				itemX = x + 34;
				itemY = baseY;
				s.draw(g, itemX, itemY, baseX);
				s.draw(g, itemX + 36, itemY, baseX);
				s.draw(g, itemX, itemY + yOffset, baseX);
				s.draw(g, itemX + 36, itemY + yOffset, baseX);

				baseY = 5;
				s.drawTransformed(g, x, 90, baseX, baseY);
				s.drawTransformed(g, x, 126, baseX, baseY);
				s.drawTransformed(g, 133, 90, baseX, baseY);
				s.drawTransformed(g, 133, 126, baseX, baseY);

				// Cells marked -1 are skipped; each slot is drawn 12 px inside its cell position.
				for (int col = 0; col < 4; ++col)
					for (int row = 0; row < 4; ++row)
						if (cellIds[row][col] != -1) {
							short x2 = cellX[row][col];
							short y2 = cellY[row][col];

							Assets.getSlotFrames().drawCell(g, x2 + 12, y2 + 12, cellIds[row][col], 3);

							Item itemSlot;
							if ((itemSlot = getItem(cellIds[row][col])) != null) {
								itemSlot.paint(g, x2 + 12, y2 + 12, true);
							}
							if (cursorActive && cursorItem == cellIds[row][col]) {
								Item.paintSelection(g, x2 - 1, y2 - 1);
							}

						}

				if (cursorActive) {
					x = cellX[cursorRow][cursorCol] - 4;
					y = cellY[cursorRow][cursorCol] - 4;
					// The non-short-circuit & always calls getItem; slot 11 always shows its label
					// even when it holds an item.
					if ((((item = getItem(cursorItem)) != null)
							& (cursorItem != 11))) {
						new Tooltip(item.getName(), x + 17, y + 36,
								item.getColor(), 204).paint(g);
					} else {
						new Tooltip(labels[cursorItem], x + 17, y + 36,
								16777215, 204).paint(g);
					}

				}

			}
			if (showingPopup) {
				popup.paint(g);
			}
			if (showingSecond) {
				secondPopup.paint(g);
			}
		} else {
			if ((Draw.getTab() == 1) && !inMenu) {
				if (subMenu != null) {
					subMenu.paint(g);
				}
				if (showingPopup) {
					popup.paint(g);
				}
				if (showingSecond) {
					secondPopup.paint(g);
				}
			} else if ((Draw.getTab() == 2) && !inMenu) {
				if (fightMenu != null) {
					fightMenu.paint(g);
				}
				if (showingPopup) {
					popup.paint(g);
				}
				if (showingSecond) {
					secondPopup.paint(g);
				}
			}
		}
		if (!paintMap) {
			if (showingPopup) {
				popup.paint(g);
			}
			if (showingSecond) {
				secondPopup.paint(g);
			}
		}
	}

	public final GameConfig getMapData() {
		return mapData;
	}

	public final MapInfo getMapInfo() {
		return mapInfo;
	}

	public final BattleInfo getBattleInfo() {
		return battleInfo;
	}

	/**
	 * Maps a slot id to an item type in mapData and returns null for an empty slot; mapData must
	 * be set. Slot 4 falls back from type 1 to type 2.
	 */
	public final Item getItem(int slotIndex) {
		GameConfig info = mapData;
		switch (slotIndex) {
		case 0:
			return info.getItemByType((byte) 5);
		case 1:
			return info.getItemByType((byte) 11);
		case 6:
			return info.getItemByType((byte) 7);
		case 7:
			return info.getItemByType((byte) 12);
		case 2:
			return info.getItemByType((byte) 4);
		case 3:
			return info.getItemByType((byte) 6);
		case 4:
			Item driveItem;
			if ((driveItem = info.getItemByType((byte) 1)) != null) {
				return driveItem;
			} else {
				Item pacItem;
				return pacItem = info.getItemByType((byte) 2);
			}
		case 5:
			return info.getItemByType((byte) 8);
		case 8:
			return info.getItemByType((byte) 9);
		case 9:
			return info.getItemByType((byte) 10);
		case 10:
			Item carItem;
			return carItem = info.getItemByType((byte) 3);
		case 11:
			return info.getItemByType((byte) 13);
		default:
			return null;
		}
	}

	public final int getCursorItem() {
		return cursorItem;
	}

	public final void update() {
		if (pendingOpen) {
			if (net.noticeReady) {
				net.noticeReady = false;
				// Notice type 0 shows a message popup over a hidden map. Types 1 and 2 show a
				// confirm popup over the tabs with tab 0 selected.
				if (net.noticeType == 0) {
					popup = new Dialogs();
					popup.showMessage(net.noticeText);
					showingPopup = true;
					paintMap = false;
					Timer.getInstance().restart();
				} else if (net.noticeType == 1 || net.noticeType == 2) {
					secondPopup = new Dialogs();
					secondPopup.showConfirm(net.noticeText);
					showingSecond = true;
					paintMap = true;
					Draw.setTabs(cursorIcons);
					Draw.selectTab(0);
				}
				pendingOpen = false;
			}

			if (GameContext.getInstance().responseReady) {
				GameContext.getInstance().responseReady = false;
				// Code 0 is handled by response kind. Kind 1 builds the tab 1 and tab 2 screens
				// and selects tab 1, and kind 2 loads the grid data. Any other code shows the
				// error text in a popup.
				if (GameContext.getInstance().responseCode == 0) {
					Draw.setTabs(cursorIcons);
					switch (net.responseKind) {
						case 1:
							Hero hero = new Hero();
							hero.setBaseData(net.heroData);
							hero.setExtraData(net.heroExtraData);
							PlayerStats playerStats = new PlayerStats(hero);
							subMenu = new SkillScreen(hero, playerStats,
									false, (byte) 102, net.skillData,
									net.skillLevels, net.skillPoints);

							fightMenu = new LanguageScreen((byte) 0,
									(byte) 101, false,
									net.fightMenuData, hero);
							Draw.setTabs(cursorIcons);
							Draw.selectTab(1);
							break;
						case 2:
							battleInfo = net.battleInfo;
							mapInfo = battleInfo.summary.mapInfo;
							mapData = battleInfo.config;

							menuPanel = new MenuPanel();
							menuPanel.setLook(mapInfo.kind,
									mapInfo.grade, mapInfo.style,
									battleInfo.summary.tint);
							menuPanel
									.setEquipment(battleInfo.summary.equipment);

							break;
					}
				} else {
					StringBuffer popupMsg = new StringBuffer();
					popupMsg.append(net.errorText);
					popup = new Dialogs();
					popup.showMessage(popupMsg.toString());
					showingPopup = true;
					paintMap = false;
					Timer.getInstance().restart();
				}
				// Both paths end the wait and drop the confirm popup.
				pendingOpen = false;
				showingSecond = false;
			}
		}

		// The panel is animated only after loading, and only once it exists.
		if (!pendingOpen && menuPanel != null) {
			menuPanel.tick();
		}
	}

	public final Result handleKey(int key) {
		if (!inMenu) {
			if (pendingOpen) {
				return new Result(2);
			}

			// With a message popup up in room mode, only key 22 acts, and it leaves the screen.
			if (showingPopup && !cursorActive) {
				if (key == 22) {
					return new Result(1);
				}
				return new Result(2);
			} else if (showingSecond && !cursorActive) {
				Result popupResult;
				// Popup result 1 is passed up. Result 0 is passed up for notice type 1. Type 2
				// switches to tab 1, requests its page and waits again.
				if ((popupResult = secondPopup.handleKey(key)).code == 1) {
					showingSecond = false;
					return popupResult;
				}
				if (popupResult.code == 0) {
					if (net.noticeType == 1) {
						showingSecond = false;
						return popupResult;
					}
					if (net.noticeType == 2) {
						Draw.setTabs(cursorIcons);
						Draw.selectTab(1);
						net.responseReady = false;
						net.requestPage(roomId, roomType, Draw.getTab());
						pendingOpen = true;
						Timer.getInstance().restart();
						return new Result(2);
					}
				}
			} else {
				if (!cursorActive) {
					int mode = Draw.getTab();
					if (mode == 0) {
						// On tab 0, keys 1, 5 and 21 hand focus to the grid cursor.
						if (key == 1 || key == 5 || key == 21) {
							cursorActive = true;
							return new Result(2);
						}
						// Key 2 moves to the next tab; if subMenu is not built yet, an enter
						// request is sent and the screen waits.
						if (key == 2) {
							Draw.handleTabKey(key);
							if (subMenu == null) {
								pendingOpen = true;
								net.noticeReady = false;
								net.requestEnter(roomType, (byte) 0, roomId);
								Timer.getInstance().restart();
							}
						} else if (key == 22) {
							return new Result(1);
						}
					} else if (mode == 1) {
						if (subMenu != null) {
							// Exit and tab keys act only while subMenu is in state 102; in other
							// states keys go to subMenu.
							if (key == 22 && subMenu.getState() == 102) {
								return new Result(1);
							}

							if (key == 11 || key == 12) {
								subMenu.handleKey(key);
							} else if (key == 2 && subMenu.getState() == 102) {
								Draw.handleTabKey(key);
								// fightMenu is requested only once, with the tab index plus one.
								if (fightMenu == null) {
									pendingOpen = true;
									net.responseReady = false;
									net.requestPage(roomId, roomType, (byte) (Draw
											.getTab() + 1));
								}
							} else if (key == 0 && subMenu.getState() == 102) {
								Draw.handleTabKey(key);
								paintMap = true;
							} else {
								subMenu.handleKey(key);
							}

						}
					} else if ((mode == 2) && fightMenu != null) {
						// Key 22 leaves from fightMenu state 101, is forwarded in states 12 to 14,
						// and is otherwise ignored.
						if (key == 22) {
							if (fightMenu.getState() == 101) {
								return new Result(1);
							}

							if (fightMenu.getState() == 12
									|| fightMenu.getState() == 14
									|| fightMenu.getState() == 13) {
								fightMenu.handleKey(key);
								return new Result(2);
							}
						} else if (key == 0) {
							if (fightMenu.getState() == 101) {
								Draw.handleTabKey(key);
							} else {
								fightMenu.handleKey(key);
							}
						} else if (fightMenu.getState() == 14) {
							if (key == 21 || key == 5 || key == 22
									|| key == 3 || key == 1) {
								fightMenu.handleKey(key);
							}
						} else {
							fightMenu.handleKey(key);
						}

					}
				}
			}

		}

		// Grid cursor handling runs in menu mode, or in room mode once the cursor has focus, but
		// never while a request is pending.
		if (((inMenu) || (!inMenu && cursorActive)) && !pendingOpen) {
			Result popupResult;
			if (showingPopup) {
				// Closing the popup when there is no battleInfo, as after an error in room mode,
				// passes result 1 up and leaves the screen.
				if ((popupResult = popup.handleKey(key)).code == 1) {
					showingPopup = false;
					if (battleInfo == null) {
						return popupResult;
					}
				}
			} else if (key == 22) {
				cursorActive = false;
			} else {
				// Only the top row's ids (0, 1, 7, 6) give 0 or 1 modulo 6, so key 3 there drops
				// cursor focus instead of moving.
				if ((key == 3) & ((cursorItem % 6 == 0) | (cursorItem % 6 == 1))) {
					cursorActive = false;
				} else if ((key == 21) || (key == 5)) {
					// Slot 11 has no details popup.
					if (cursorItem != 11 && mapData != null) {
						Item itemInfo;
						if ((itemInfo = getItem(cursorItem)) != null) {
							StringBuffer popupMsg = itemInfo.details.describe(
									mapData.getLevel(),
									adjustType(itemInfo.getType()), false);

							popup = new Dialogs();
							popup.showText(popupMsg.toString(),
									(byte) 1);
							showingPopup = true;
						}
					}
				} else {
					moveCursor(key);
				}

			}
		}

		return new Result(2);
	}

	/**
	 * Slots 8 and 9 force types 9 and 10. Slot 10 forces type 3 unless the item is type 1, so a
	 * type 2 item there is described as type 3.
	 */
	public final byte adjustType(byte itemType) {
		if (cursorItem == 8) {
			itemType = (byte) 9;
		} else if (cursorItem == 9) {
			itemType = (byte) 10;
		}

		if (cursorItem == 10 && itemType != 1) {
			itemType = (byte) 3;
		}

		return itemType;
	}

	/**
	 * Directions 0, 2, 3 and 1 move left, right, up and down, and nothing happens at the grid
	 * edge. Stepping onto a -1 cell jumps to the far edge: right from slot 2 (row 1, col 0) lands
	 * on slot 3, and down from slot 1 lands on slot 8.
	 */
	public final void moveCursor(int direction) {
		if (direction == 0) {
			if (cursorCol > 0) {
				cursorCol--;
				if (cellIds[cursorRow][cursorCol] == -1) {
					cursorCol = 0;
				}

				cursorItem = cellIds[cursorRow][cursorCol];
				return;
			}
		} else if (direction == 2) {
			if (cursorCol < 3) {
				cursorCol++;
				if (cellIds[cursorRow][cursorCol] == -1) {
					cursorCol = 3;
				}

				cursorItem = cellIds[cursorRow][cursorCol];
				return;
			}
		} else if (direction == 3) {
			if (cursorRow > 0) {
				cursorRow--;
				if (cellIds[cursorRow][cursorCol] == -1) {
					cursorRow = 0;
				}

				cursorItem = cellIds[cursorRow][cursorCol];
				return;
			}
		} else if (direction == 1 && cursorRow < 3) {
			cursorRow++;
			if (cellIds[cursorRow][cursorCol] == -1) {
				cursorRow = 3;
			}

			cursorItem = cellIds[cursorRow][cursorCol];
		}

	}

	public final void setCursorActive(boolean active) {
		cursorActive = active;
	}

	/**
	 * Uses menuPanel, so it needs the GameConfig constructor or a kind-2 response first.
	 */
	public final void refresh() {
		Hero hero = Game.getInstance().getHero();
		menuPanel.setLook(hero.getProfile().kind, hero.getProfile().grade, hero.getProfile().style,
				hero.getProfile().tint);
		menuPanel.setEquipment(GameContext.getPlayer().getEquipment());
	}

	public static byte[] cursorIcons;

	/**
	 * After this, resetStatics() must run again before the class is used.
	 */
	public static void clears() {
		labels = null;

		cursorIcons = null;
	}
}
