/*
 * Drives an in-game command menu as a state machine over one KeySequence. enter builds the top
 * list from mainCommands. handleKey swaps in other byte code lists and moves the inherited state
 * field between the idle, main, sub-list, map, settings and confirm levels, with key 22 stepping
 * back. A selection opens a screen through showScreen, opens a modal info or confirm box, or sends
 * a Packet to a GameState handler and sets waitingResult. update polls those handlers, shows an
 * error or applies the result, then clears waitingResult. Until then handleKey skips menu input
 * and paint draws an overlay.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class MainMenu extends Activity
{
	/**
	 * State codes compared with the inherited state field; subState, set to 9 in the constructor,
	 * is used as one more state value.
	 */
	private byte stateIdle = 0;
	private byte stateMain = 1;
	private byte stateSelectA = 3;
	private byte stateSelectB = 4;
	private byte stateConfirm = 5;
	private byte stateWait = 6;
	private byte stateList = 10;
	/**
	 * Top-level codes shown by enter; slot 5 is set to 88 or 91 to follow the player's link
	 * status.
	 */
	private byte mainCommands[] = new byte[] {0, 1, 90, 77, 4, 88};
	private byte navKeys[] = new byte[] {28, 25, 31, 10, 11, 5};
	private byte subState;
	private byte itemKeys[];
	private byte confirmKeys[];
	/**
	 * Source table for buildKeySequence, which picks entries by index rather than showing the
	 * array whole.
	 */
	private final byte labelCodes[] = {18, 80, 82, 83, 79, 19, 123, 21, -44};
	private byte optionKeys[];
	private byte mapKeys[];
	private byte mapKeysAlt[];
	private byte backKeys[];
	private KeySequence menu;
	/**
	 * Highlight that enter selects when it builds the top list; resetIndex sets it to 0.
	 */
	private byte pendingIndex;
	/**
	 * Highlight of the parent list, restored when key 22 steps back from a sub-list.
	 */
	private byte savedSelection;
	private byte savedConfirm;
	/**
	 * Option picked at stateConfirm, read when the confirm box is accepted to decide which request
	 * to send.
	 */
	private byte lastChoice;
	/**
	 * 0 or 1, sent with command 56 and applied to the equipment in update once the reply is 0.
	 */
	private byte selectedOption;
	private boolean messagePending;
	private boolean waitingResult;
	private boolean dialogOpen;
	private boolean pendingConfirm;
	private static MainMenu instance;

	/**
	 * Registers class id 19 with Static when the class loads, then runs resetStatics, which has an
	 * empty body.
	 */
	static 
	{
		Static.regClass(19);
		resetStatics();
	}

	private MainMenu()
	{
		subState = 9;
		itemKeys = new byte[] {46, -23, -24};
		confirmKeys = (new byte[] {18, 20, 21, 19, -42, 84});
		optionKeys = new byte[] {85, 123, 90};
		// mapKeys and mapKeysAlt differ only by the 103 entry; both end with 34.
		mapKeys = (new byte[] {-11, 25, -9, 6, 103, 34});
		mapKeysAlt = (new byte[] {-11, 25, -9, 6, 34});
		backKeys = new byte[] {-32, -34};
	}

	/**
	 * Lazily creates the single instance; clears drops it so the next call builds fresh arrays.
	 */
	public static MainMenu getInstance()
	{
		if(instance == null)
			instance = new MainMenu();
		return instance;
	}

	// Handles the replies to requests sent from this menu.
	public final void update()
	{
		// The option reply is handled only while the menu sits at stateConfirm; the choice branch
		// also needs pendingConfirm, which only the side-change request sets.
		if(waitingResult && state == stateConfirm)
		{
			if(GameState.optionHandler().optionReplied)
			{
				byte b = GameState.optionHandler().optionResult;
				StringBuffer sb = new StringBuffer();
				// Result 0 means success and only lifts the pause; 1 to 3 pick an error text, and
				// any other code shows the info box with an empty string.
				if(b == 0)
				{
					GameScene.getInstance().setPaused(false);
				} else
				{
					switch(b)
					{
					case 1:
						sb.append(Strings.optionError1);
						break;

					case 2:
						sb.append(Strings.optionError2);
						break;

					case 3:
						sb.append(Strings.optionError3);
						break;
					}
					MessageBox.getInfoBox().show(sb.toString());
					messagePending = true;
				}
				GameState.optionHandler().optionReplied = false;
				waitingResult = false;
			} else
			if(pendingConfirm && waitingResult && GameState.optionHandler().choiceReplied)
			{
				byte b1 = GameState.optionHandler().choiceResult;
				if(b1 > 0)
				{
					StringBuffer sb1 = new StringBuffer();
					switch(b1)
					{
					case 1:
						sb1.append(Strings.choiceError1);
						break;

					case 2:
						sb1.append(Strings.choiceError2);
						break;

					case 3:
						sb1.append(Strings.choiceError3);
						break;
					}
					MessageBox.getInfoBox().show(sb1.toString());
					messagePending = true;
				} else
				{
					StringBuffer sb2 = new StringBuffer();
					Colors p = ActorRegistry.getInstance().getPlayer().getProfile();
					// Flips the side: 0 becomes 1 and any nonzero value becomes 0, the same value
					// handleKey sent with command 36.
					p.side = (byte)(p.side != 0 ? 0 : 1);
					sb2.append(Strings.choiceAccepted);
					String word = ActorRegistry.getInstance().getPlayer().getProfile().side == 0 ? Strings.firstSideName : Strings.secondSideName;
					// The new side name is tinted by side, using the same color pairing as the
					// prompt at stateConfirm.
					int c = ActorRegistry.getInstance().getPlayer().getProfile().side == 0 ? 65535 : 14024851;
					sb2.append(TextBlock.colorize(c, word));
					Ticker.getInstance().addLine(sb2.toString());
				}
				GameState.optionHandler().choiceReplied = false;
				pendingConfirm = false;
				waitingResult = false;
			}
		} else
		if(waitingResult && GameState.equipHandler().replied)
		{
			byte b2 = GameState.equipHandler().result;
			if(b2 == 0)
			{
				Equipment eq = ActorRegistry.getInstance().getCampaign().getEquipment();
				eq.setOption(selectedOption);
				// Option 0 clears the campaign mode; option 1 sets it and rebuilds.
				if(selectedOption == 0)
					ActorRegistry.getInstance().getCampaign().clearMode();
				else
				if(selectedOption == 1)
				{
					ActorRegistry.getInstance().getCampaign().setMode(true);
					ActorRegistry.getInstance().getCampaign().rebuild();
				}
				GameState.equipHandler().replied = false;
				// Rebuilt so the toggle entry switches between codes 83 and 82 to match the new
				// option.
				byte seq[] = buildKeySequence();
				menu.setItems(seq);
			} else
			{
				StringBuffer sb3 = new StringBuffer();
				switch(b2)
				{
				case 1:
					sb3.append(Strings.equipError1);
					break;

				case 2:
					sb3.append(Strings.equipError2);
					break;
				}
				MessageBox.getInfoBox().show(sb3.toString());
				messagePending = true;
			}
			// On success and failure alike, the campaign is reselected by its id, marked clean and
			// rebuilt.
			BattleEffect c = ActorRegistry.getInstance().getCampaign();
			ActorRegistry.getInstance().selectCampaign((int)c.getId());
			c.dirty = false;
			c.rebuild();
			GameState.equipHandler().replied = false;
			waitingResult = false;
		}
	}

	/**
	 * Rebuilds the menu from mainCommands on every entry, highlights pendingIndex and returns to
	 * stateIdle; clearing pendingView makes onResume hand the menu back to the scene.
	 */
	public final void enter()
	{
		pendingView = null;
		ActorRegistry.getInstance().getPlayer().refreshState();
		if(ActorRegistry.getInstance().getPlayer().isLinked())
			mainCommands[5] = 91;
		else
			mainCommands[5] = 88;
		menu = new KeySequence(mainCommands, mainCommands.length);
		menu.init();
		menu.select(pendingIndex);
		menu.layout();
		menu.setExpanded(true);
		GameScene.getInstance().setKeySequence(menu);
		state = stateIdle;
	}

	public final void handleKey(int key)
	{
		// An open info box takes every key; a type 1 result closes it and unpauses the scene.
		if(messagePending)
		{
			if(MessageBox.getInfoBox().handleKey(key).type == 1)
			{
				GameScene.getInstance().setPaused(false);
				messagePending = false;
			}
			NodeQueue.finishTail();
			return;
		}
		if(dialogOpen)
		{
			Result r = MessageBox.getConfirmBox().handleKey(key);
			// Type 0 accepts the box. lastChoice 0 sends command 34 with no body. lastChoice 1
			// sends command 36 carrying the opposite side: 1 when the side is 0, else 0. The
			// matching reply flag is cleared first, so update acts only on a fresh reply.
			if(r.type == 0)
			{
				switch(lastChoice)
				{
				case 0:
					GameState.optionHandler().optionReplied = false;
					GameState.optionHandler().send(new Packet(34));
					break;

				case 1:
					byte b = (byte)(ActorRegistry.getInstance().getPlayer().getProfile().side != 0 ? 0 : 1);
					GameState.optionHandler().choiceReplied = false;
					Packet packet = new Packet();
					packet.setCommand(36);
					packet.writeByte(b);
					GameState.optionHandler().send(packet);
					pendingConfirm = true;
					break;
				}
				waitingResult = true;
				dialogOpen = false;
			} else
			if(r.type == 1)
			{
				// Type 1 cancels without sending anything.
				GameScene.getInstance().setPaused(false);
				dialogOpen = false;
			}
			NodeQueue.finishTail();
			return;
		}
		if(!menu.isReady())
			return;
		// key 22 backs out to the parent menu
		if(!waitingResult)
			if(state == stateIdle)
			{
				if(!menu.isFocused())
					return;
				if(key == 22)
				{
					// In the top list, key 22 unfocuses the menu, switches it to the main list and
					// closes it.
					menu.setFocused(false);
					resetToMenu();
					menu.close();
					return;
				}
				byte option = menu.handleKey(key);
				if(option != -1)
				{
					NodeQueue.finishHead();
					switch(option)
					{
					case 0:
						showScreen(new RechargeScreen());
						break;

					case 1:
						// Saves the highlight so key 22 at stateSelectA can restore it.
						savedSelection = menu.getSelected();
						menu.setItems(confirmKeys);
						menu.select((byte)0);
						state = stateSelectA;
						menu.setExpanded(true);
						break;

					case 2:
						showScreen(new TopicMenuScreen());
						break;

					case 3:
						// Without a campaign this entry only shows a notice and stays in
						// stateIdle.
						if(ActorRegistry.getInstance().getCampaign() == null)
						{
							MessageBox.getInfoBox().show(Strings.noCampaign);
							messagePending = true;
							break;
						}
						savedSelection = menu.getSelected();
						byte keys[] = buildKeySequence();
						menu.setItems(keys);
						menu.select((byte)0);
						state = stateSelectB;
						menu.setExpanded(true);
						break;

					case 4:
						showScreen(new SaveScreen());
						break;

					case 5:
						PlayerCharacter h = ActorRegistry.getInstance().getPlayer();
						if(!h.isBusy())
						{
							// When linked, this entry closes the link instead of opening
							// ExitScreen. The link handler is deactivated and sent request 1, the
							// link flag and id are reset, and slot 5 goes back to 88. A link slot
							// in state 2 keeps that state, and roles 0 to 3 become -1.
							if(h.isLinked())
							{
								GameState.linkHandler().active = false;
								GameState.linkHandler().request((byte)1, (byte)0, null, null);
								h.setLinked(false);
								h.setLinkId((short)-1);
								if(h.getLinkSlot().getState() != 2)
									h.getLinkSlot().setState((byte)0);
								switch(h.getLinkRole())
								{
								case 0:
								case 1:
								case 2:
								case 3:
									h.setLinkRole((byte)-1);
									break;
								}
								Ticker.getInstance().addLine(Strings.linkClosed);
								mainCommands[5] = 88;
								break;
							}
							showScreen(new ExitScreen());
						} else
						{
							// A busy player only gets a ticker line.
							Ticker.getInstance().addLine(Strings.linkBusy);
						}
						break;
					}
					// Records the state after the choice, which is stateSelectA or stateSelectB
					// when a sub-list was opened.
					returnState = state;
				}
			} else
			if(state == stateMain)
			{
				// resetToMenu keeps stateMain and moves the highlight to 0; the key still goes to
				// menu.handleKey below.
				if(key == 22)
					resetToMenu();
				byte option = menu.handleKey(key);
				if(option != -1)
				{
					switch(option)
					{
					case 0:
						showScreen(new OverviewScreen());
						break;

					case 1:
						showScreen(ItemListScreen.getInstance());
						break;

					case 2:
						savedSelection = menu.getSelected();
						menu.setItems(itemKeys);
						menu.select((byte)0);
						state = subState;
						break;

					case 3:
						savedSelection = menu.getSelected();
						menu.setItems(backKeys);
						menu.select((byte)0);
						state = stateList;
						break;

					case 4:
						// Status -1 refuses entry. Otherwise load runs, and the status after
						// loading picks the six-entry or five-entry list.
						if(GameState.mapHandler().status == -1)
						{
							MessageBox.getInfoBox().show(Strings.mapUnavailable);
							messagePending = true;
							break;
						}
						savedSelection = menu.getSelected();
						GameState.mapHandler().load();
						if(GameState.mapHandler().status == 0)
						{
							menu.setItems(mapKeys);
							menu.select((byte)0);
						} else
						{
							menu.setItems(mapKeysAlt);
							menu.select((byte)0);
						}
						// The list is collapsed and NicknameScreen shown; onResume rebuilds the
						// map list when this menu comes back.
						menu.setExpanded(false);
						state = stateWait;
						showScreen(new NicknameScreen());
						break;

					case 5:
						showScreen(new RewardScreen());
						break;
					}
					returnState = state;
				}
			} else
			if(state == stateWait)
			{
				if(key == 22)
				{
					menu.setItems(navKeys);
					menu.select(savedSelection);
					state = stateMain;
				}
				byte option = menu.handleKey(key);
				// With status 0, options follow mapKeys index by index. In the alt list, option 4
				// is the final entry, 34, so it opens GameScreen 3, as option 5 does with mapKeys.
				if(option != -1)
					if(GameState.mapHandler().status == 0)
					{
						switch(option)
						{
						default:
							break;

						case 0:
							GameScene.getInstance().setPaused(true);
							showScreen(new BattleScreen((byte)0));
							break;

						case 1:
							GameScene.getInstance().setPaused(true);
							showScreen(ItemListScreen.getInstance());
							ItemListScreen.getInstance().resetIndex((byte)5);
							break;

						case 5:
							showScreen(new GameScreen((byte)3));
							break;

						case 4:
							showScreen(new GameScreen((byte)2));
							break;

						case 2:
							showScreen(new MapScreen((byte)9));
							break;

						case 3:
							GameScene.getInstance().setPaused(true);
							showScreen(new PlayerListScreen());
							break;
						}
					} else
					{
						switch(option)
						{
						default:
							break;

						// In the alt list, every entry except the map screen is refused while
						// status is -1.
						case 0:
							if(GameState.mapHandler().status == -1)
							{
								MessageBox.getInfoBox().show(Strings.mapNotReady);
								messagePending = true;
								break;
							}
							GameScene.getInstance().setPaused(true);
							showScreen(new BattleScreen((byte)0));
							break;

						case 1:
							if(GameState.mapHandler().status == -1)
							{
								MessageBox.getInfoBox().show(Strings.mapNotReady);
								messagePending = true;
								break;
							}
							GameScene.getInstance().setPaused(true);
							showScreen(ItemListScreen.getInstance());
							ItemListScreen.getInstance().resetIndex((byte)5);
							break;

						case 4:
							if(GameState.mapHandler().status == -1)
							{
								MessageBox.getInfoBox().show(Strings.mapNotReady);
								messagePending = true;
								break;
							}
							showScreen(new GameScreen((byte)3));
							break;

						case 2:
							showScreen(new MapScreen((byte)9));
							break;

						case 3:
							if(GameState.mapHandler().status == -1)
							{
								MessageBox.getInfoBox().show(Strings.mapNotReady);
								messagePending = true;
								break;
							}
							GameScene.getInstance().setPaused(true);
							showScreen(new PlayerListScreen());
							break;
						}
					}
			} else
			if(state == stateSelectA)
			{
				if(key == 22)
				{
					menu.setItems(mainCommands);
					menu.select(savedSelection);
					state = stateIdle;
				}
				byte option = menu.handleKey(key);
				if(option != -1)
				{
					// Every entry except 5, which opens a sub-list, pauses the scene before its
					// screen opens.
					if(option != 5)
						GameScene.getInstance().setPaused(true);
					switch(option)
					{
					case 0:
						showScreen(new SettingsScreen());
						break;

					case 1:
						showScreen(new InfoScreen());
						break;

					case 2:
						showScreen(new SoundScreen());
						break;

					case 3:
						showScreen(new LanguageScreen((byte)0));
						break;

					case 4:
						showScreen(new QuitScreen());
						break;

					case 5:
						// savedConfirm keeps this highlight for key 22 at stateConfirm.
						savedConfirm = menu.getSelected();
						menu.setItems(optionKeys);
						menu.select((byte)0);
						GameState.optionHandler().choiceReplied = false;
						state = stateConfirm;
						menu.setExpanded(true);
						break;
					}
				}
			} else
			if(state == subState)
			{
				if(key == 22)
				{
					menu.setItems(navKeys);
					menu.select(savedSelection);
					state = stateMain;
				}
				byte option = menu.handleKey(key);
				// The raw option index within itemKeys is passed to CategoryScreen.
				if(option != -1)
					showScreen(new CategoryScreen(option));
			} else
			if(state == stateList)
			{
				if(key == 22)
				{
					menu.setItems(navKeys);
					menu.select(savedSelection);
					state = stateMain;
				}
				byte option = menu.handleKey(key);
				// Only options 0 and 1 act; any other value, including -1, does nothing.
				if(option == 0)
					showScreen(new LoadScreen());
				else
				if(option == 1)
				{
					showScreen(QuestScreen.getInstance());
				}
			} else
			if(state == stateSelectB)
			{
				if(key == 22)
				{
					menu.setItems(mainCommands);
					menu.select(savedSelection);
					state = stateIdle;
				}
				byte option = menu.handleKey(key);
				if(option == -1)
					return;
				GameScene.getInstance().setPaused(false);
				// The list from buildKeySequence varies in length, so the index is resolved to its
				// code before the switch.
				byte code = menu.getItem(option);
				switch(code)
				{
				case -44: 
					showScreen(new ConsignDetailScene());
					break;

				case 18:
					// Equipment state 1 locks the skill screens for codes 18, 19 and 21.
					if(ActorRegistry.getInstance().getCampaign().getEquipment().state == 1)
					{
						MessageBox.getInfoBox().show(Strings.skillLocked);
						messagePending = true;
					} else
					{
						showScreen(new SkillScreen((byte)0));
					}
					break;

				case 19:
					if(ActorRegistry.getInstance().getCampaign().getEquipment().state == 1)
					{
						MessageBox.getInfoBox().show(Strings.skillLocked);
						messagePending = true;
					} else
					{
						showScreen(new SkillScreen((byte)2));
					}
					break;

				case 21:
					if(ActorRegistry.getInstance().getCampaign().getEquipment().state == 1)
					{
						MessageBox.getInfoBox().show(Strings.skillLocked);
						messagePending = true;
					} else
					{
						showScreen(new SkillScreen((byte)1));
					}
					break;

				case 80:
					// Shows the equipment exp, formatted by formatMoney, inside the levelFormat
					// text.
					String lvExp = StringTools.formatMoney(0, ActorRegistry.getInstance().getCampaign().getEquipment().exp);
					String msg = Strings.levelFormat;
					MessageBox.getConfirmBox().show(Result.formatWithText(msg, lvExp, 0));
					break;

				case 79:
					MessageBox.getConfirmBox().show(Strings.skillHelp);
					break;

				case 82:
				case 83:
					if(!waitingResult)
					{
						NodeQueue.finishHead();
						// Code 82 becomes option 0 and code 83 becomes option 1; update handles
						// the reply to command 56.
						selectedOption = (byte)(code - 82);
						Packet packet = new Packet();
						packet.writeByte(selectedOption);
						packet.setCommand(56);
						GameState.equipHandler().send(packet);
						waitingResult = true;
					}
					break;

				case 123: 
					showScreen(new SkillScreen((byte)3));
					break;

				default:
					return;
				}
			} else
			if(state == stateConfirm)
			{
				if(key == 22)
				{
					menu.setItems(confirmKeys);
					menu.select(savedConfirm);
					state = stateSelectA;
				}
				byte option = menu.handleKey(key);
				if(option == -1)
				{
					return;
				} else
				{
					GameScene.getInstance().setPaused(false);
					// Stored so the confirm-box branch of handleKey knows which request to send.
					lastChoice = option;
					switch(option)
					{
					case 0:
						MessageBox.getConfirmBox().show(Strings.optionPrompt);
						dialogOpen = true;
						return;

					case 2:
						showScreen(new OptionDetailScreen((byte)2));
						return;

					case 1:
						// The prompt names the current side first and the other side second, each
						// in its own color.
						int c1 = ActorRegistry.getInstance().getPlayer().getProfile().side == 0 ? 65535 : 14024851;
						String w1 = ActorRegistry.getInstance().getPlayer().getProfile().side == 0 ? Strings.firstSideName : Strings.secondSideName;
						int c2 = ActorRegistry.getInstance().getPlayer().getProfile().side == 0 ? 14024851 : 65535;
						String w2 = ActorRegistry.getInstance().getPlayer().getProfile().side == 0 ? Strings.secondSideName : Strings.firstSideName;
						String opts = Strings.choicePrompt;
						opts = Result.formatWithStrings(opts, new String[] {
							TextBlock.colorize(c1, w1), TextBlock.colorize(c2, w2)
						});
						MessageBox.getConfirmBox().show(opts);
						dialogOpen = true;
						return;
					}
					// Any other option does nothing.
					return;
				}
			}
	}

	public final void paint(Graphics g)
	{
		// The info box is drawn instead of the confirm box when both flags are set; the overlay is
		// drawn on top while a request is pending.
		if(messagePending)
			MessageBox.getInfoBox().draw(g);
		else
		if(dialogOpen)
			MessageBox.getConfirmBox().draw(g);
		if(waitingResult)
			Draw2.drawOverlay(g);
	}

	/**
	 * Sets the highlight that enter will use back to 0; the argument is not read.
	 */
	public final void resetIndex(byte index)
	{
		pendingIndex = 0;
	}

	/**
	 * Switches to navKeys at stateMain with the first entry highlighted and the list collapsed. It
	 * uses menu, so enter must have run first.
	 */
	public final void resetToMenu()
	{
		pendingView = null;
		menu.setItems(navKeys);
		menu.select((byte)0);
		state = stateMain;
		menu.setExpanded(false);
	}

	// Collects the command codes that apply to the current campaign.
	private byte[] buildKeySequence()
	{
		// Fills up to six slots from labelCodes. With no campaign the result is {18, 21}. A
		// campaign whose equipment state is 1 gives {18, 21, 19}. Otherwise it gives {18, 21, 19,
		// 123, 83, -44} when the option is 0, and 82 replaces 83 for any other option.
		byte buf[] = new byte[6];
		buf[0] = labelCodes[0];
		int count = 2;
		buf[1] = labelCodes[7];
		BattleEffect c = ActorRegistry.getInstance().getCampaign();
		if(c != null)
		{
			count = 3;
			buf[2] = labelCodes[5];
			Equipment eq = c.getEquipment();
			if(eq.state != 1)
			{
				buf[3] = labelCodes[6];
				if(eq.getOption() == 0)
					buf[4] = labelCodes[3];
				else
					buf[4] = labelCodes[2];
				count = 6;
				buf[5] = labelCodes[8];
			}
		}
		byte result[] = new byte[count];
		byte j = 0;
		// Copies the nonzero slots in order; the filled slots are contiguous and their codes are
		// nonzero, so exactly count entries are copied.
		for(int i = 0; i < 6; i++)
			if(buf[i] != 0)
				result[j++] = buf[i];

		return result;
	}

	/**
	 * Unpauses the scene and, when no view is pending, gives the menu back to the scene.
	 */
	public final void onResume()
	{
		GameScene.getInstance().setPaused(false);
		if(pendingView == null)
		{
			GameScene.getInstance().setKeySequence(menu);
			GameScene.getInstance().setPaused(false);
		}
		// Back at stateWait, a closed map returns to the main list. Otherwise the map list is
		// rebuilt for the current status.
		if(state == stateWait)
			if(GameState.mapHandler().closed)
			{
				GameState.mapHandler().closed = false;
				resetToMenu();
			} else
			{
				// The highlight is read before the list is replaced and selected again afterwards.
				byte st = menu.getSelected();
				pendingView = null;
				if(GameState.mapHandler().status == 0)
				{
					menu.setItems(mapKeys);
					menu.select((byte)0);
				} else
				{
					menu.setItems(mapKeysAlt);
					menu.select((byte)0);
				}
				state = stateWait;
				menu.select(st);
			}
	}

	/**
	 * Puts slot 5 of mainCommands back to 88; neither argument is read.
	 */
	public final void resetCodes(int value, byte code)
	{
		mainCommands[5] = 88;
	}

	public static void resetStatics()
	{
	}

	/**
	 * Drops the singleton so getInstance builds a new one.
	 */
	public static void clears()
	{
		instance = null;
	}
}
