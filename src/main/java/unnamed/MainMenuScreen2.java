/*
 * Drives a menu screen whose single KeySequence is refilled with different byte item lists as the
 * player moves between sub-menus, and the inherited state field decides how keyPressed reads a
 * pick. A pick does one of three things: it opens another Screen, it swaps the list and remembers
 * the cursor for the back key (code 22), or it sends a Packet to a GameState handler and sets
 * actionPending. While a request is out, update polls that handler's replied flag and error code,
 * then shows an alert or a notice, or applies the new equipment mode. Alerts and yes/no questions
 * take every key ahead of the menu until they are dismissed, and paint draws them along with a
 * waiting overlay.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen2 extends Screen
{
	/**
	 * State codes compared against the inherited state field. idleState has the same value as the
	 * literal 0 that init and the back paths assign.
	 */
	private byte idleState = 0;
	private byte listState = 1;
	private byte battleState = 3;
	private byte itemState = 4;
	private byte confirmState = 5;
	private byte mapState = 6;
	private byte tutorialState = 10;

	/**
	 * Item codes of the top menu. Index 5 is rewritten to 91 while the hero is in a group and back
	 * to 88 otherwise, and keyPressed treats that position as leave-group or exit.
	 */
	private byte[] mainSequence = { 0, 1, 90, 77, 4, 88 };
	/**
	 * Items shown in listState, restored whenever the back key leaves mapState, pauseState or
	 * tutorialState.
	 */
	private byte[] backSequence = new byte[] { 28, 25, 31, 10, 11, 5 };
	private byte pauseState = 9;
	/**
	 * Items for pauseState; the picked position is passed straight to ChoiceScreen.
	 */
	private byte[] subSequence = new byte[] { 46, -23, -24 };
	/**
	 * Items for battleState, entered from top-menu position 1 and restored when backing out of
	 * confirmState.
	 */
	private byte[] listSequence = new byte[] { 18, 20, 21, 19, -42, 84 };

	/**
	 * Pool that buildSequence copies from by position; every entry it uses is non-zero, which the
	 * zero filter there relies on.
	 */
	private final byte[] keyCodes = new byte[] { 18, 80, 82, 83, 79, 19, 123, 21, -44 };
	/**
	 * Items for confirmState: position 0 asks to save, 1 asks to switch faction, 2 opens
	 * OptionScreen.
	 */
	private byte[] confirmSequence = new byte[] { 85, 123, 90 };
	/**
	 * Map sub-menu when the map handler's mode is 0. teamSequenceAlt drops the 103 entry, so its
	 * position 4 lines up with position 5 here.
	 */
	private byte[] teamSequence = new byte[] { -11, 25, -9, 6, 103, 34 };
	private byte[] teamSequenceAlt = new byte[] { -11, 25, -9, 6, 34 };
	private byte[] exitSequence = new byte[] { -32, -34 };
	/**
	 * One menu object for every sub-menu; it is created in init, so init must run before
	 * keyPressed, resume or resetToMain use it.
	 */
	private KeySequence keyInput;
	/**
	 * Cursor placed on the top menu by init; resetSelection sets it back to 0.
	 */
	private byte selection;
	/**
	 * Cursor saved on entering a sub-menu from the top menu or from listState, restored by the
	 * back key.
	 */
	private byte savedCursor;
	/**
	 * Second saved cursor for the battleState list, so going two levels deep into confirmState
	 * does not overwrite savedCursor, which holds the top-menu position.
	 */
	private byte savedIndex;
	/**
	 * Which confirmState question is open, read when the player answers yes: 0 means save, 1 means
	 * faction switch.
	 */
	private byte chosenOption;
	/**
	 * Equipment mode requested by the last 82/83 pick (0 or 1), applied only once the reply
	 * reports no error.
	 */
	private byte pendingAction;

	/**
	 * Alert is shown; keyPressed routes all keys to it until it returns choice 1.
	 */
	private boolean messagePending;
	/**
	 * A request has been sent and its reply not yet handled; this blocks menu keys and draws the
	 * waiting overlay.
	 */
	private boolean actionPending;
	/**
	 * A yes/no question from confirmState is shown.
	 */
	private boolean choicePending;
	/**
	 * Set only after sending the faction-switch packet, so update can tell the side reply apart
	 * from the save reply.
	 */
	private boolean confirmPending;

	/**
	 * Lazily created singleton; clears drops it so the next getInstance builds a fresh screen with
	 * initial field values.
	 */
	private static MainMenuScreen2 instance = null;

	/**
	 * Runs once when the class loads: registers the class under id 19 and calls resetStatics,
	 * whose body is empty.
	 */
	static
	{
		Static.regClass(19);
		resetStatics();
	}

	private MainMenuScreen2()
	{
	}

	public static MainMenuScreen2 getInstance()
	{
		if (instance == null)
		{
			instance = new MainMenuScreen2();
		}
		return instance;
	}

	/**
	 * Polls for replies to requests sent from keyPressed and handles at most one per call. In
	 * confirmState the save reply is checked before the faction-switch reply; the equipment branch
	 * is reached only outside confirmState.
	 */
	@Override
	public final void update()
	{
		if (this.actionPending && this.state == this.confirmState)
		{
			if (GameState.getMenuHandler().saveReplied)
			{
				// Error 0 means success, and only the controller lock is released; codes 1 to 3
				// pick the alert text.
				byte errorCode = GameState.getMenuHandler().saveError;

				StringBuffer stringBuffer = new StringBuffer();

				if (errorCode == 0)
				{
					Controller.getInstance().setLocked(false);
				}
				else
				{
					switch (errorCode)
					{
					case 1:
						stringBuffer.append(Strings.saveError1);
						break;
					case 2:
						stringBuffer.append(Strings.saveError2);
						break;
					case 3:
						stringBuffer.append(Strings.saveError3);
						break;
					}

					MessageBox.getAlert().show(stringBuffer.toString());
					this.messagePending = true;
				}

				// Clearing the replied flag and actionPending here stops the same reply from being
				// handled again on the next frame.
				GameState.getMenuHandler().saveReplied = false;
				this.actionPending = false;

				return;
			}

			// confirmPending is set only by the faction-switch answer, so a side reply arriving
			// without it is left alone.
			if ((this.confirmPending && this.actionPending) && GameState.getMenuHandler().sideReplied)
			{
				byte errorCode;

				if ((errorCode = GameState.getMenuHandler().sideError) > 0)
				{
					StringBuffer stringBuffer = new StringBuffer();

					switch (errorCode)
					{
					case 1:
						stringBuffer.append(Strings.switchError1);
						break;
					case 2:
						stringBuffer.append(Strings.switchError2);
						break;
					case 3:
						stringBuffer.append(Strings.switchError3);
						break;
					}

					MessageBox.getAlert().show(stringBuffer.toString());
					this.messagePending = true;
				}
				else
				{
					StringBuffer stringBuffer = new StringBuffer();
					stringBuffer.append(Strings.switchDone);
					// The faction is read after the reply arrives: faction 0 shows factionFirst in
					// one colour, and any other value shows factionSecond in the other.
					String racesAbrev = (Game.getInstance().getHero().getProfile().faction == 0) ? Strings.factionFirst : Strings.factionSecond;

					int color = Game.getInstance().getHero().getProfile().faction == 0 ? 0xffff : 0xd60093;

					stringBuffer.append(ColorText.colorize(color, racesAbrev));
					Notifier.getInstance().show(stringBuffer.toString());
				}

				GameState.getMenuHandler().sideReplied = false;
				this.confirmPending = false;
				this.actionPending = false;

				return;
			}
		}
		else if (this.actionPending && GameState.getEquipHandler().equipReplied)
		{
			byte errorCode;

			// On success the requested mode is stored, then mode 0 clears the campaign mode while
			// mode 1 activates it and refreshes the panel.
			if ((errorCode = GameState.getEquipHandler().equipError) == 0)
			{
				Equipment equipment = Game.getInstance().getCampaign().getEquipment();

				equipment.setMode(this.pendingAction);

				if (pendingAction == 0)
				{
					Game.getInstance().getCampaign().clearMode();
				}
				else if (pendingAction == 1)
				{
					Game.getInstance().getCampaign().setModeActive(true);
					Game.getInstance().getCampaign().getPanel().refresh();
				}

				GameState.getEquipHandler().equipReplied = false;
				// Rebuilt because the toggle entry in the item list depends on the new mode; see
				// buildSequence.
				byte[] sequence = this.buildSequence();
				this.keyInput.setItems(sequence);
			}
			else
			{
				StringBuffer stringBuffer = new StringBuffer();

				switch (errorCode)
				{
				case 1:
					stringBuffer.append(Strings.modeError1);
					break;
				case 2:
					stringBuffer.append(Strings.modeError2);
					break;
				}

				MessageBox.getAlert().show(stringBuffer.toString());
				this.messagePending = true;
			}

			// Runs for success and failure alike: copies the campaign value into Game, clears the
			// waiting flag and redraws the campaign view.
			Campaign campaign = Game.getInstance().getCampaign();

			Game.getInstance().setCampaignValue((int)campaign.getValue());

			campaign.waiting = false;
			campaign.updateView();
			GameState.getEquipHandler().equipReplied = false;
			this.actionPending = false;
		}
	}

	/**
	 * Rebuilds the top menu each time the screen is entered. It refreshes the hero, picks the
	 * group-dependent last entry, creates a new KeySequence on mainSequence with the cursor at
	 * selection, hands it to the Controller, then sets state 0.
	 */
	@Override
	public final void init()
	{
		this.activeMenu = null;
		Game.getInstance().getHero().updateState();

		if (Game.getInstance().getHero().isInGroup())
		{
			this.mainSequence[5] = 91;
		}
		else
		{
			this.mainSequence[5] = 88;
		}

		// Built after mainSequence[5] is set, so the last entry matches the hero's group status.
		this.keyInput = new KeySequence(this.mainSequence, this.mainSequence.length);

		this.keyInput.reset();
		this.keyInput.setCursor(this.selection);
		this.keyInput.show();
		this.keyInput.setFocused(true);
		Controller.getInstance().setMenu(this.keyInput);

		this.state = 0;
	}

	/**
	 * Gives each key to the first taker: an open alert, then an open question, then the menu. Menu
	 * keys are ignored while keyInput is not ready or a request is pending. In the menu states key
	 * 22 goes back a level, and handleKey returns the chosen position or -1 when the key picked
	 * nothing.
	 */
	@Override
	public final void keyPressed(int key)
	{
		if (this.messagePending)
		{
			Result result;

			// Choice 1 closes the alert and releases the controller lock; any other result leaves
			// it open.
			if ((result = MessageBox.getAlert().handleKey(key)).choice == 1)
			{
				Controller.getInstance().setLocked(false);
				this.messagePending = false;
			}

			FrameTimer.reset();
		}
		else if (this.choicePending)
		{
			Result result;

			// Choice 0 is yes: it sends the request for chosenOption and marks it pending. Choice
			// 1 is no and only closes the question.
			if ((result = MessageBox.getQuestion().handleKey(key)).choice == 0)
			{
				switch (this.chosenOption)
				{
				case 0:
				{
					GameState.getMenuHandler().saveReplied = false;
					GameState.getMenuHandler().send(new Packet(34));
				}
				break;
				case 1:
				{
					byte races;
					byte charRaces;

					races = Game.getInstance().getHero().getProfile().faction;
					// Requests the other faction: 0 becomes 1, and any other value becomes 0.
					charRaces = (byte)((races == 0) ? 1 : 0);

					GameState.getMenuHandler().sideReplied = false;
					Packet packet = new Packet();
					packet.setType(36);
					packet.writeByte(charRaces);
					GameState.getMenuHandler().send(packet);
					// Tells update to expect the side reply rather than the save reply.
					this.confirmPending = true;
				}
				break;
				}

				this.actionPending = true;
				this.choicePending = false;
			}
			else if (result.choice == 1)
			{
				Controller.getInstance().setLocked(false);
				this.choicePending = false;
			}

			FrameTimer.reset();
		}
		else if (this.keyInput.isReady())
		{
			if (!this.actionPending)
			{
				if (this.state == 0)
				{
					if (this.keyInput.isVisible())
					{
						byte index;

						// The back key on the top menu closes and hides it and leaves through
						// goBack instead of picking an entry.
						if (key == 22)
						{
							this.keyInput.setOpen(false);
							this.goBack();
							this.keyInput.hide();
						}
						else if ((index = this.keyInput.handleKey(key)) != -1)
						{
							FrameTimer.tick();

							switch (index)
							{
							case 0:
								this.showScreen(new CreditsScreen());
								break;
							case 1:
								// savedCursor remembers the top-menu position for the back key in
								// battleState.
								this.savedCursor = this.keyInput.getCursor();
								this.keyInput.setItems(this.listSequence);
								this.keyInput.setCursor((byte)0);
								this.state = this.battleState;
								this.keyInput.setFocused(true);
								break;
							case 2:
								this.showScreen(new HelpScreen());
								break;
							case 3:
								// The item menu needs a campaign; without one only an alert is
								// shown and the state stays 0.
								if (Game.getInstance().getCampaign() == null)
								{
									MessageBox.getAlert().show(Strings.noCampaign);
									this.messagePending = true;
								}
								else
								{
									this.savedCursor = this.keyInput.getCursor();
									byte[] sequence = this.buildSequence();
									this.keyInput.setItems(sequence);
									this.keyInput.setCursor((byte)0);
									this.state = this.itemState;
									this.keyInput.setFocused(true);
								}
								break;
							case 4:
								this.showScreen(new SaveScreen());
								break;
							case 5:
								Hero hero = Game.getInstance().getHero();

								if (!hero.isLocked())
								{
									// While grouped, this entry leaves the group: it notifies the
									// play handler with command 1, sets the group id to -1, resets
									// the follower unless its state is 2, clears any role from 0
									// to 3, then puts 88 back into the top menu. Otherwise it
									// opens ExitScreen.
									if (hero.isInGroup())
									{
										GameState.getPlayHandler().enabled = false;
										GameState.getPlayHandler().sendCommand((byte)1, (byte)0, null, null);
										hero.setInGroup(false);
										hero.setGroupId(((short)-1));

										if (hero.getFollower().getState() != 2)
										{
											hero.getFollower().setState(((byte)0));
										}

										switch (hero.getGroupRole())
										{
										case 0:
										case 1:
										case 2:
										case 3:
											hero.setGroupRole(((byte)-1));
											break;
										}

										Notifier.getInstance().show(Strings.leftGroup);
										this.mainSequence[5] = 88;
									}
									else
									{
										this.showScreen(new ExitScreen());
									}
								}
								else
								{
									Notifier.getInstance().show(Strings.lockedMessage);
								}
								break;
							}

							this.lastState = this.state;
						}
					}
				}
				else if (this.state == this.listState)
				{
					byte index;

					// Unlike the other sub-states, back here calls goBack, and the same key is
					// still passed to handleKey below.
					if (key == 22)
					{
						this.goBack();
					}

					if ((index = this.keyInput.handleKey(key)) != -1)
					{
						switch (index)
						{
						case 0:
							this.showScreen(new StartScreen2());
							break;
						case 1:
							this.showScreen(ListScreen.getInstance());
							break;
						case 2:
							this.savedCursor = this.keyInput.getCursor();
							this.keyInput.setItems(this.subSequence);
							this.keyInput.setCursor((byte)0);
							this.state = this.pauseState;
							break;
						case 3:
							this.savedCursor = this.keyInput.getCursor();
							this.keyInput.setItems(this.exitSequence);
							this.keyInput.setCursor((byte)0);
							this.state = this.tutorialState;
							break;
						case 4:
							// Mode -1 refuses the map with an alert. Otherwise the handler is
							// refreshed before its mode is read again to choose the item list.
							if (GameState.getMapHandler().mode == -1)
							{
								MessageBox.getAlert().show(Strings.mapUnavailable);
								this.messagePending = true;
							}
							else
							{
								this.savedCursor = this.keyInput.getCursor();
								GameState.getMapHandler().refresh();

								if (GameState.getMapHandler().mode == 0)
								{
									this.keyInput.setItems(this.teamSequence);
									this.keyInput.setCursor((byte)0);
								}
								else
								{
									this.keyInput.setItems(this.teamSequenceAlt);
									this.keyInput.setCursor((byte)0);
								}

								// The list is set up now but left unfocused while BattleScreen2 is
								// shown; resume rebuilds it on return.
								this.keyInput.setFocused(false);
								this.state = this.mapState;
								this.showScreen(new BattleScreen2());
							}
							break;
						case 5:
							this.showScreen(new ResultScreen());
							break;
						}

						this.lastState = this.state;
					}
				}
				else if (this.state == this.mapState)
				{
					byte index;

					if (key == 22)
					{
						// Back from the map list returns to listState at the position saved when
						// the map was opened.
						this.keyInput.setItems(this.backSequence);
						this.keyInput.setCursor(savedCursor);
						this.state = listState;
					}

					if ((index = this.keyInput.handleKey(key)) != -1)
					{
						// With mode 0 the six-entry list maps positions 0 to 5 directly. In the
						// shorter list position 4 opens ItemScreen(3), the same screen as position
						// 5 of the mode-0 list.
						if (GameState.getMapHandler().mode == 0)
						{
							switch (index)
							{
							case 0:
								Controller.getInstance().setLocked(true);
								this.showScreen(new StartScreen((byte)0));
								break;
							case 1:
								Controller.getInstance().setLocked(true);
								this.showScreen(ListScreen.getInstance());
								ListScreen.getInstance().setTab((byte)5);
								break;
							case 2:
								this.showScreen(new MapScreen((byte)9));
								break;
							case 3:
								Controller.getInstance().setLocked(true);
								this.showScreen(new ConfirmScreen());
								break;
							case 4:
								this.showScreen(new ItemScreen((byte)2));
								break;
							case 5:
								this.showScreen(new ItemScreen((byte)3));
								break;
							}
						}
						else
						{
							// Outside mode 0, every entry except the map at position 2 first
							// checks that the mode is not -1; a refused pick shows an alert and
							// returns.
							switch (index)
							{
							case 0:
								if (GameState.getMapHandler().mode == -1)
								{
									MessageBox.getAlert().show(Strings.mapNotJoined);
									this.messagePending = true;
									return;
								}

								Controller.getInstance().setLocked(true);
								this.showScreen(new StartScreen((byte)0));
								break;
							case 1:
								if (GameState.getMapHandler().mode == -1)
								{
									MessageBox.getAlert().show(Strings.mapNotJoined);
									this.messagePending = true;
									return;
								}

								Controller.getInstance().setLocked(true);
								this.showScreen(ListScreen.getInstance());
								ListScreen.getInstance().setTab((byte)5);
								break;
							case 2:
								this.showScreen(new MapScreen((byte)9));
								break;
							case 3:
								if (GameState.getMapHandler().mode == -1)
								{
									MessageBox.getAlert().show(Strings.mapNotJoined);
									messagePending = true;
									return;
								}

								Controller.getInstance().setLocked(true);
								this.showScreen(new ConfirmScreen());
								break;
							case 4:
								if (GameState.getMapHandler().mode == -1)
								{
									MessageBox.getAlert().show(Strings.mapNotJoined);
									this.messagePending = true;
									return;
								}

								this.showScreen(new ItemScreen((byte)3));
								break;
							}
						}
					}
				}
				else if (this.state == this.battleState)
				{
					byte index;

					if (key == 22)
					{
						this.keyInput.setItems(mainSequence);
						this.keyInput.setCursor(savedCursor);
						this.state = 0;
					}

					if ((index = this.keyInput.handleKey(key)) != -1)
					{
						// Every pick except position 5 locks the controller before its screen
						// opens; position 5 stays inside this screen.
						if (index == 5)
						{
							// Do nothing.
						}
						else
						{
							Controller.getInstance().setLocked(true);
						}

						switch (index)
						{
						case 0:
							this.showScreen(new SettingsScreen());
							break;
						case 1:
							this.showScreen(new InfoScreen());
							break;
						case 2:
							this.showScreen(new SoundScreen());
							break;
						case 3:
							this.showScreen(new LanguageScreen((byte)0));
							break;
						case 4:
							this.showScreen(new QuitScreen());
							break;
						case 5:
							// Stored in savedIndex, not savedCursor, so backing out of
							// confirmState and then out of battleState restores both levels.
							this.savedIndex = this.keyInput.getCursor();
							this.keyInput.setItems(this.confirmSequence);
							this.keyInput.setCursor((byte)0);
							// Clears any earlier side reply before a switch can be requested.
							GameState.getMenuHandler().sideReplied = false;
							this.state = this.confirmState;
							this.keyInput.setFocused(true);
							break;
						}
					}
				}
				else if (this.state == this.pauseState)
				{
					byte index;

					if (key == 22)
					{
						this.keyInput.setItems(backSequence);
						this.keyInput.setCursor(savedCursor);
						this.state = listState;
					}

					if ((index = this.keyInput.handleKey(key)) != -1)
					{
						// The list position is passed on unchanged as ChoiceScreen's argument.
						this.showScreen(new ChoiceScreen(index));
					}
				}
				else if (this.state == this.tutorialState)
				{
					byte index;

					if (key == 22)
					{
						this.keyInput.setItems(backSequence);
						this.keyInput.setCursor(savedCursor);
						this.state = listState;
					}

					// exitSequence has only positions 0 and 1; a result of -1 falls through with
					// nothing done.
					if ((index = this.keyInput.handleKey(key)) == 0)
					{
						this.showScreen(new LoadScreen());
						return;
					}
					if (index == 1)
					{
						this.showScreen(TutorialScreen.getInstance());
						return;
					}
				}
				else if (this.state == this.itemState)
				{
					byte index;

					if (key == 22)
					{
						this.keyInput.setItems(mainSequence);
						this.keyInput.setCursor(savedCursor);
						this.state = 0;
					}

					if ((index = this.keyInput.handleKey(key)) != -1)
					{
						byte userAction;

						Controller.getInstance().setLocked(false);

						// The action is chosen by item code rather than position, because
						// buildSequence returns two, three or six entries depending on the
						// campaign.
						switch (userAction = this.keyInput.getItem(index))
						{
						case 18:
							// Equipment status 1 blocks these prompts with an alert; buildSequence
							// also leaves out the later entries in that status.
							if (Game.getInstance().getCampaign().getEquipment().status == 1)
							{
								MessageBox.getAlert().show(Strings.equipmentLocked);
								this.messagePending = true;
								return;
							}

							this.showScreen(new PromptScreen((byte)0));
							return;
						case 19:
							if (Game.getInstance().getCampaign().getEquipment().status == 1)
							{
								MessageBox.getAlert().show(Strings.equipmentLocked);
								this.messagePending = true;
								return;
							}
							
							this.showScreen(new PromptScreen((byte)2));
							return;
						case 21:
							if (Game.getInstance().getCampaign().getEquipment().status == 1)
							{
								MessageBox.getAlert().show(Strings.equipmentLocked);
								this.messagePending = true;
								return;
							}
							
							this.showScreen(new PromptScreen((byte)1));
							return;
						case 82:
						case 83:
							if (!this.actionPending)
							{
								FrameTimer.tick();
								// Code 82 gives 0 and 83 gives 1. buildSequence offers 83 when the
								// current mode is 0 and 82 otherwise, so the request names a
								// different mode from the current one.
								this.pendingAction = ((byte)(userAction - 82));

								Packet packet = new Packet();
								packet.writeByte(this.pendingAction);
								packet.setType(56);
								GameState.getEquipHandler().send(packet);
								this.actionPending = true;
							}
							return;
						case 80:
							// The points are formatted and inserted into the pointsInfo text
							// before the question is asked.
							String race = StringTools.formatNumber(0, Game.getInstance().getCampaign().getEquipment().points);

							MessageBox.getQuestion().ask(Result.insert(Strings.pointsInfo, race, 0));
							return;
						case 123:
							this.showScreen(new PromptScreen((byte)3));
							return;
						case 79:
							MessageBox.getQuestion().ask(Strings.itemHelp);
							return;
						case -44:
							this.showScreen(new DetailScreen());
							return;
						}
					}
				}
				else if (this.state == this.confirmState)
				{
					byte index;

					if (key == 22)
					{
						// Back returns to the battleState list at savedIndex.
						this.keyInput.setItems(this.listSequence);
						this.keyInput.setCursor(this.savedIndex);
						this.state = this.battleState;
					}

					if ((index = this.keyInput.handleKey(key)) != -1)
					{
						Controller.getInstance().setLocked(false);
						// Remembered so that a yes answer in the question branch knows which
						// request to send.
						this.chosenOption = ((byte)index);

						switch (index)
						{
						case 0:
							MessageBox.getQuestion().ask(Strings.saveQuestion);
							this.choicePending = true;
							return;
						case 1:
							int color0;
							int color1;
							String races;
							String racesOpp;
							// The own faction comes first and the opposing faction second. Faction
							// 0 gives factionFirst then factionSecond, any other value the
							// reverse, each coloured to match.
							byte mispyraes = Game.getInstance().getHero().getProfile().faction;

							if ((color0 = ((mispyraes == 0) ? 0xffff : 0xd60093)) == 0xffff)
							{
								races = Strings.factionFirst;
							}
							else
							{
								races = Strings.factionSecond;
							}

							if ((color1 = ((mispyraes == 0) ? 0xd60093 : 0xffff)) == 0xffff)
							{
								racesOpp = Strings.factionFirst;
							}
							else
							{
								racesOpp = Strings.factionSecond;
							}

							String message = Result.format(Strings.switchQuestion, new String[] { ColorText.colorize(color0, races), ColorText.colorize(color1, racesOpp) });

							MessageBox.getQuestion().ask(message);

							this.choicePending = true;
							return;
						case 2:
							this.showScreen(new OptionScreen((byte)2));
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Draws only the overlays this screen owns. The alert takes precedence over the question, and
	 * the waiting overlay is drawn on top while a request is pending.
	 */
	@Override
	public final void paint(Graphics g)
	{
		if (this.messagePending)
		{
			MessageBox.getAlert().paint(g);
		}
		else if (this.choicePending)
		{
			MessageBox.getQuestion().paint(g);
		}

		if (this.actionPending)
		{
			Overlay.paintWaiting(g);
		}
	}

	/**
	 * Sets selection to 0, so the next init opens the top menu on its first entry.
	 */
	public final void resetSelection(byte index)
	{
		this.selection = 0;
	}

	/**
	 * Puts the screen back in listState on its first entry, with the list unfocused. resume calls
	 * it when the map handler asks for the map to close, and it needs keyInput, so init must have
	 * run.
	 */
	public final void resetToMain()
	{
		this.activeMenu = null;
		this.keyInput.setItems(this.backSequence);
		this.keyInput.setCursor((byte)0);
		this.state = listState;
		this.keyInput.setFocused(false);
	}
	
	/**
	 * Builds the item-menu list. With no campaign it gives {18, 21}. A campaign whose equipment
	 * status is 1 gives {18, 21, 19}. Otherwise it gives {18, 21, 19, 123, toggle, -44}, where
	 * toggle is 83 for mode 0 and 82 for any other mode.
	 */
	private byte[] buildSequence()
	{
		byte[] sequence = new byte[6];
		sequence[0] = keyCodes[0];
		sequence[1] = keyCodes[7];
		byte seqLength = 2;
		Campaign campaign;

		if ((campaign = Game.getInstance().getCampaign()) != null)
		{
			sequence[2] = keyCodes[5];
			seqLength = 3;
			Equipment teamEquipment = campaign.getEquipment();

			if (teamEquipment.status != 1)
			{
				sequence[3] = keyCodes[6];

				if (teamEquipment.getMode() == 0)
				{
					sequence[4] = keyCodes[3];		
				} 
				else
				{
					sequence[4] = keyCodes[2];
				}
				seqLength = 6;
				sequence[5] = keyCodes[8];
			}
		}

		// Keep only the filled entries
		byte[] tempSequence = new byte[seqLength];
		// Copies the non-zero entries in order. Every keyCodes entry used is non-zero, so exactly
		// seqLength entries are copied and the unused tail of sequence is dropped.
		byte counter = 0;
		for (int i = 0; i < sequence.length; i++)
		{
			if (sequence[i] != 0)
			{
				tempSequence[counter++] = sequence[i];
			}
		}
		return tempSequence;
	}

	/**
	 * Called when control returns to this screen: releases the controller lock and re-registers
	 * keyInput if no other menu is active. Back in mapState it either honours a pending close
	 * request through resetToMain or rebuilds the map list from the current mode and puts the
	 * cursor back.
	 */
	@Override
	public final void resume()
	{
		Controller.getInstance().setLocked(false);

		if (this.activeMenu == null)
		{
			Controller.getInstance().setMenu(this.keyInput);
			Controller.getInstance().setLocked(false);
		}

		if (this.state == this.mapState)
		{
			if (GameState.getMapHandler().closeRequested)
			{
				GameState.getMapHandler().closeRequested = false;
				this.resetToMain();
			}
			else
			{
				// The cursor is read before the items are replaced and set again afterwards.
				byte cursor = this.keyInput.getCursor();

				this.activeMenu = null;

				if (GameState.getMapHandler().mode == 0)
				{
					this.keyInput.setItems(this.teamSequence);
				}
				else
				{
					this.keyInput.setItems(this.teamSequenceAlt);
				}

				this.keyInput.setCursor((byte)0);
				this.state = this.mapState;
				this.keyInput.setCursor(cursor);
			}
		}
	}

	/**
	 * Whatever error arrives, the last top-menu entry goes back to 88, the value init uses when
	 * the hero is not in a group.
	 */
	@Override
	public final void handleError(int errorCode, byte errorIndex)
	{
		this.mainSequence[5] = 88;
	}

	/**
	 * Called from the static block; its body is empty.
	 */
	public static void resetStatics()
	{
	}

	/**
	 * Drops the singleton so the next getInstance creates a new screen; callers holding the old
	 * one keep it.
	 */
	public static void clears()
	{
		instance = null;
	}
}
