/*
 * Shows a character sheet, either the player's own hero (no-argument constructor, then enter) with
 * editable stat points and HP/MP thresholds, or another character's read-only sheet built from a
 * given ActorAi and skill list. The field state drives a small state machine: 102 is plain
 * viewing, 101 moves a cursor (pos) over the editable rows, 104 confirms and sends a point
 * request, 103 shows its result, 108 edits a threshold in a number dialog, 7 shows the skill popup
 * and 9 shows a details box. handleKey changes state and pushes or pops widgets on the shared
 * WidgetStack. update replays held keys and reacts to the session's dataReady and responseReady
 * flags. paint redraws the whole sheet each frame and resets the count cursor that drawSkillRow
 * advances.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SettingsScreen extends Activity {
	// key codes handed to Draw2 when the screen is entered
	public static byte[] codes;

	static {
		Static.regClass(22);
		initCodes();
	}

	/**
	 * Refills the key table that enter passes to Draw2.setKeys; clearCodes sets it to null, so
	 * this must run again before another enter.
	 */
	public static void initCodes() {
		codes = new byte[] { 18, 20, 21, 19, -42 };
	}

	/**
	 * Indexed by pos. Rows 0, 3, 4 and 6 are the four point stats, and 5 and 7 are the HP and MP
	 * thresholds. Entries 1 and 2 are empty because pos 1 opens the summary and pos 2 is skipped
	 * by cursor movement.
	 */
	private String[] hints;
	private MonsterData[] skills;
	/**
	 * When above zero, the name passed to the constructor is kept and drawn in brackets after the
	 * character's name on another character's sheet.
	 */
	private int component2;
	/**
	 * X of the right-hand cursor arrow. paint sets it to 17 plus the width returned by drawRange,
	 * and then overrides it with a fixed value for every row except pos 1.
	 */
	private int arrowRightX;
	private PlayerCharacter character;
	private ActorAi data;
	private Image[] icons;
	/**
	 * Index of the next equip slot that drawSkillRow scans. It advances across rows within one
	 * frame and is reset to 0 in paint before the widgets draw.
	 */
	private byte count;
	/**
	 * Points added this session to the stats at rows pos 0, 3, 4 and 6, in that order. Each point
	 * comes out of the pool in data.stats[17], and only these points can be taken back.
	 */
	private short[] delta;
	/**
	 * Cursor row saved while the skill popup or the details box is open, so that closing either
	 * one restores it.
	 */
	private byte previous;
	/**
	 * Cursor row, 0 to 7 while editing. 2 is set while the skill popup is open and 8 while the
	 * details box is open, and both of these values hide the arrows.
	 */
	private int pos;
	private String name;
	private Popup popup;
	/**
	 * Set by keys 0 and 2 on the four point rows only, which turns on the auto-repeat in update.
	 * Threshold rows therefore never repeat.
	 */
	private boolean modified;
	/**
	 * True for the player's own sheet. The second constructor clears it, which makes the sheet
	 * read-only, shows full HP and MP bars, and leaves out the delta additions.
	 */
	private boolean viewedState;

	public final byte getState() {
		return state;
	}

	/**
	 * Builds the own-hero sheet. character, data and delta stay unset until enter fills them, so
	 * paint must not run before enter.
	 */
	public SettingsScreen() {
		arrowRightX = 0;
		viewedState = true;
		hints = new String[] { Strings.firstStatHint, "", "", Strings.secondStatHint,
				Strings.thirdStatHint, Strings.hpThresholdHint, Strings.fourthStatHint,
				Strings.mpThresholdHint };
	}

	/**
	 * Builds a read-only sheet for another character. It starts directly in viewing state 102, and
	 * returnState and position are not used here.
	 */
	public SettingsScreen(PlayerCharacter character, ActorAi data,
			boolean returnState, byte position, MonsterData[] skills,
			int component2, String name) {
		arrowRightX = 0;
		viewedState = true;
		hints = new String[] { Strings.firstStatHint, "", "", Strings.secondStatHint,
				Strings.thirdStatHint, Strings.hpThresholdHint, Strings.fourthStatHint,
				Strings.mpThresholdHint };

		this.character = character;
		this.data = data;
		state = 102;
		viewedState = false;
		this.component2 = component2;
		if (this.component2 > 0) {
			this.name = name;
		}
		this.skills = skills;
		int len = skills.length;
		icons = new Image[len];
		// Loads one small icon per skill, in the same order as skills, so that drawSkillRow can
		// use the same index for both arrays.
		for (byte i = 0; i < skills.length; i++) {
			short id = SkillCatalog.getInstance().getIconId(skills[i].id);
			icons[i] = Resources.loadImage("skill/small", id);
		}

		// Folds the given skills into the stats that paint and drawSkillRow read from data.stats.
		data.applySkills(skills);
	}

	/**
	 * Resets the screen for the player's own hero. It builds the help text, pauses the game scene,
	 * makes a fresh delta and ActorAi, asks the session for the hero record, and ends in viewing
	 * state 102.
	 */
	public final void enter() {
		WidgetStack.getInstance().clearAll();

		StringBuffer text = new StringBuffer();
		text.append(GameConfig2.exitText).append(Strings.exitKeyHelp);
		text.append(GameConfig2.startText).append(Strings.startKeyHelp);
		text.append(TextBlock.colorize(0xFFF607, "#")).append(Strings.titleKeyHelp);
		Draw2.setHelpText(text.toString());

		GameScene.getInstance().setPaused(true);

		delta = new short[4];
		character = ActorRegistry.getInstance().getPlayer();

		data = new ActorAi(character);
		SkillInfo.loadCatalog();
		// The answer to this request later sets dataReady, which update uses to recompute the
		// sheet.
		FrameHooks.getSession().requestHero();
		Draw2.setKeys(codes);
		state = 101;
		pos = 0;
		Resources.preload(0, 3, 1, 0);

		// startSelection runs while the state is briefly 101, and the state becomes 102 right
		// after.
		startSelection();
		state = 102;
	}

	private void startSelection() {
		// Clearing dataReady first makes the refresh in update run once per arrived record rather
		// than on every frame.
		FrameHooks.getSession().dataReady = false;
		ActorAi.apply(Equipment.getInstance(), character);
		data.recalc();
	}

	public final void update() {
		// repeat the held key while a value is being adjusted
		InputEvent entry = NodeQueue.peekHead();
		// Once the head event is older than 200 ms, is not marked inUse and modified is set, it is
		// replayed through handleKey on every update. For example, holding key 2 on row 0 keeps
		// moving points into delta[0] until the pool reaches zero. An event marked inUse clears
		// modified and ends the repeat.
		if ((!entry.inUse) && System.currentTimeMillis() - entry.createdAt > 200
				&& modified) {
			handleKey(entry.key);
		} else if (entry.inUse) {
			modified = false;
		}

		// The hero record asked for on entry refreshes the sheet while it is only viewed.
		if (state == 102 && viewedState && FrameHooks.getSession().dataReady) {
			startSelection();
		}

		// After the point request is sent, this waits for a widget of kind 7 on top and for both
		// session flags. It then reloads the stats, clears every delta and shows the outcome.
		if (state == 104) {
			if (WidgetStack.getInstance().getTopKind() == 7
					&& FrameHooks.getSession().responseReady && FrameHooks.getSession().dataReady) {
				FrameHooks.getSession().responseReady = false;
				FrameHooks.getSession().dataReady = false;

				startSelection();

				short i = 0;
				for (i = 0; i < delta.length; i++) {
					delta[i] = 0;
				}

				// A result of 0 or 1 picks a text; any other value shows an empty message.
				i = FrameHooks.getSession().result;

				StringBuffer buff = new StringBuffer();
				if (i == 0) {
					buff.append(Strings.resultText0);
				} else if (i == 1) {
					buff.append(Strings.resultText1);
				}

				MessageBox.getInfoBox().show(buff.toString());
				// Replaces the top widget with the result box and enters state 103, which returns
				// to editing once that box is dismissed.
				WidgetStack.getInstance().pop();
				WidgetStack.getInstance().push(MessageBox.getInfoBox());
				state = 103;
			}
		}
	}

	private void release() {
		this.character = null;
		this.data = null;
	}

	/**
	 * Keys 12 and 11 are handled first, in viewing or editing state. Everything else is resolved
	 * against the top widget and then dispatched by state. The cases that break, rather than
	 * return, fall through to the final step that sets state 101.
	 */
	public final void handleKey(int key) {
		if (state == 102 || state == 101) {
		    // Builds the details box from data.details. The last two entries are only used as
		    // bonuses for the first two items, so the loop stops two short of the end.
		    if(key == 12) {
			    returnState = state;
			    
			    StringBuffer text = new StringBuffer();
			    
			    data.calcDetails();
			    // With 17 details, i runs from 0 to 14. Items 0 and 1 append details 15 and 16 as
			    // "(+n)", items 2, 5, 8 and 11 are followed by a row break, and item 14 gets no
			    // separator.
			    for (int i = 0; i < data.details.length - 2; i++) {
			        StringBuffer desc = new StringBuffer();
			        switch (i) {
			            case 0: {
			                desc.append(Strings.detailLabel0);
			                break;
			            }

			            case 1: {
			                desc.append(Strings.detailLabel1);
			                break;
			            }

			            case 2: {
			                desc.append(Strings.detailLabel2);
			                break;
			            }

			            case 3: {
			                desc.append(Strings.detailLabel3);
			                break;
			            }

			            case 4: {
			                desc.append(Strings.detailLabel4);
			                break;
			            }

			            case 5: {
			                desc.append(Strings.detailLabel5);
			                break;
			            }

			            case 6: {
			                desc.append(Strings.detailLabel6);
			                break;
			            }

			            case 7: {
			                desc.append(Strings.detailLabel7);
			                break;
			            }

			            case 8: {
			                desc.append(Strings.detailLabel8);
			                break;
			            }

			            case 9: {
			                desc.append(Strings.detailLabel9);
			                break;
			            }

			            case 10: {
			                desc.append(Strings.detailLabel10);
			                break;
			            }

			            case 11: {
			                desc.append(Strings.detailLabel11);
			                break;
			            }

			            case 12: {
			                desc.append(Strings.detailLabel12);
			                break;
			            }

			            case 13: {
			                desc.append(Strings.detailLabel13);
			                break;
			            }

			            case 14: {
			                desc.append(Strings.detailLabel14);
			                break;
			            }
			        }

			        // Items are colored by group: 0 to 1 white, 2 to 4 yellow, 5 to 6 magenta, 7
			        // to 9 green and 10 to 14 orange. All items except the first two show a
			        // percent sign.
			        if (i < 2) {
			            desc.append(data.details[i]).append("(+").append(data.details[i + 15]).append(")");
			            text.append(TextBlock.colorize(16777215, desc.toString()));
			        } else if (i < 5) {
			            desc.append(data.details[i]).append("%");
			            text.append(TextBlock.colorize(16776960, desc.toString()));
			        } else if (i < 7) {
			            desc.append(data.details[i]).append("%");
			            text.append(TextBlock.colorize(16711935, desc.toString()));
			        } else if (i < 10) {
			            desc.append(data.details[i]).append("%");
			            text.append(TextBlock.colorize(65280, desc.toString()));
			        } else if (i < 15) {
			            desc.append(data.details[i]).append("%");
			            text.append(TextBlock.colorize(16736512, desc.toString()));
			        }

			        if (i != data.details.length - 3) {
			            // Three details a row, so that all fit in the box.
			            text.append(i % 3 == 2 ? "/m" : "  ");
			        }
			    }
			    MessageBox.getInfoBox().show(text.toString());
			    WidgetStack.getInstance().push(MessageBox.getInfoBox());
			    // Key 12 pressed again, or any resolved type other than 2, closes this box and
			    // restores the saved pos and state.
			    state = 9;
			    previous = (byte) pos;
			    pos = 8;
			    
			    return;
		    } else if(key == 11) {
		        returnState = state;
		        popup = new Popup();
		        // The popup lists the equipped skill count on the own sheet, or the given skills
		        // on another's.
		        popup.setup(viewedState ? (int) GameSettings.getInstance().getEquipCount() : skills.length, 250, false, false);
		        popup.setAcceptor(this);
		        WidgetStack.getInstance().push(popup);
		        state = 7;
		        previous = (byte) pos;
		        pos = 2;
		        return;
		    }
		    
		    // Another character's sheet is read only. In state 102 only keys 12 and 11 and the
		    // back key act.
		    if (!viewedState && state == 102 && key != 22) {
		        return;
		    }
		}

		// Throughout the cases, type 0 is treated as acceptance, with res.param carrying the
		// chosen value, and type 1 as dismissal of the top dialog.
		Result res = WidgetStack.getInstance().resolveItem(key);

		switch (state) {
			case 101: {
				// While a widget of kind 0 is on top, keys only go to it: type 1 pops it and
				// everything else is ignored.
				if (WidgetStack.getInstance().getTopKind() == 0) {
					if (res.type == 1) {
						WidgetStack.getInstance().pop();
					}
					return;
				}

				if (key == 5) {
					if (pos == 1) {
						showSummary();
					} else {
						MessageBox.getInfoBox().show(hints[pos]);
						WidgetStack.getInstance().push(MessageBox.getInfoBox());
					}
				} else if (key == 21) {
					// The confirm box opens only if points were moved, which shows up as a pool
					// that differs from the character's freePoints.
					if (pos == 0 || pos == 3 || pos == 4 || pos == 6) {
						if (data.stats[17] != character.getSkill().freePoints) {
							MessageBox.getConfirmBox().show(Strings.confirmPointsText);
							WidgetStack.getInstance().push(MessageBox.getConfirmBox());
							state = 104;
						}
					} else if (pos == 1) {
						showSummary();
					} else if (pos == 5) {
						// Opens a number dialog on the current threshold with an upper value of
						// 99. State 108 applies the result to the row still held in pos.
						ItemDialog.getInstance().setup(AttributePoints.getInstance().getHpThreshold(), 99, (byte) 1);
						WidgetStack.getInstance().push(ItemDialog.getInstance());
						state = 108;
					} else if (pos == 7) {
						ItemDialog.getInstance().setup(AttributePoints.getInstance().getMpThreshold(), 99, (byte) 1);
						WidgetStack.getInstance().push(ItemDialog.getInstance());
						state = 108;
					} else {
						final int i = pos;
						StringBuffer text = new StringBuffer();
						if (i <= 0) {
							text.append(hints[i]);
						} else if (i > 1) {
							text.append(hints[i - 1]);
						}

						MessageBox.getInfoBox().show(text.toString());
						WidgetStack.getInstance().push(MessageBox.getInfoBox());
					}
				} else if (key == 22) {
					// Leaving with key 22 commits the thresholds. The deltas and pool are kept as
					// they are until a confirmed request succeeds.
					AttributePoints.getInstance().commit();
					state = 102;
				} else if (key == 3) {
					// Moving up from 3 jumps to 1 and skips the empty row 2. Moving up from 0
					// leaves editing for viewing state 102.
					if (pos == 3) {
						pos = 1;
					} else if (pos > 0) {
						pos--;
					} else {
						state = 102;
					}
				} else if (key == 1) {
					// Moving down from 1 jumps to 3, and the cursor stops at row 7.
					if (pos == 1) {
						pos = 3;
					} else if (pos < 7) {
						pos++;
					}
				} else if (key == 2) {
					// On a point row, one point moves from the pool into that row's delta, and
					// only while the pool is above zero. On a threshold row the value rises by 10
					// and is capped at 100: 85 becomes 95, then 100.
					if (pos == 0) {
						modified = true;
						if (data.stats[17] > 0) {
							delta[0]++;
							data.stats[17]--;
						}
					} else if (pos == 3) {
						modified = true;
						if (data.stats[17] > 0) {
							delta[1]++;
							data.stats[17]--;
						}
					} else if (pos == 4) {
						modified = true;
						if (data.stats[17] > 0) {
							delta[2]++;
							data.stats[17]--;
						}
					} else if (pos == 6) {
						modified = true;
						if (data.stats[17] > 0) {
							delta[3]++;
							data.stats[17]--;
						}
					} else if (pos == 5) {
						final int f = AttributePoints.getInstance().getHpThreshold();

						AttributePoints.getInstance().setHpThreshold(f < 90 ? f + 10 : 100);
					} else if (pos == 7) {
						final int f = AttributePoints.getInstance().getMpThreshold();

						AttributePoints.getInstance().setMpThreshold(f < 90 ? f + 10 : 100);
					}

					return;
				} else if (key == 0) {
					// Only points added this session can be taken back. Thresholds drop by 10 with
					// a floor of 0: 15 becomes 5, then 0.
					if (pos == 0) {
						modified = true;
						if (delta[0] > 0) {
							delta[0]--;
							data.stats[17]++;
							return;
						}
					} else if (pos == 3) {
						modified = true;
						if (delta[1] > 0) {
							delta[1]--;
							data.stats[17]++;
							return;
						}
					} else if (pos == 4) {
						modified = true;
						if (delta[2] > 0) {
							delta[2]--;
							data.stats[17]++;
							return;
						}
					} else if (pos == 6) {
						modified = true;
						if (delta[3] > 0) {
							delta[3]--;
							data.stats[17]++;
							return;
						}
					} else if (pos == 5) {
						final int f = AttributePoints.getInstance().getHpThreshold();

						AttributePoints.getInstance().setHpThreshold(f > 10 ? f - 10 : 0);
					} else if (pos == 7) {
						final int f = AttributePoints.getInstance().getMpThreshold();

						AttributePoints.getInstance().setMpThreshold(f > 10 ? f - 10 : 0);
					}
				}
				return;
			}

			case 104:
				if (res.type == 0) {
					// With nothing to send, acceptance does nothing and the confirm box stays
					// open.
					if (delta[0] == 0 && delta[1] == 0 && delta[2] == 0 && delta[3] == 0) {
						return;
					}
					FrameHooks.getSession().responseReady = false;
					FrameHooks.getSession().dataReady = false;
					NetSession session = FrameHooks.getSession();
					// request: command 2, eight zero bytes, then the point deltas
					Packet packet = new Packet();
					// The flags are cleared before sending, so update only reacts to the answer to
					// this request.
					packet.write(2);
					packet.write(new byte[8]);
					packet.write(delta[0]);
					packet.write(delta[1]);
					// The deltas go out in the order 0, 1, 3, 2, which are the rows at pos 0, 3, 6
					// and 4.
					packet.write(delta[3]);
					packet.write(delta[2]);
					session.send(packet);
					WidgetStack.getInstance().pop();
					// The state stays 104, and update finishes once the session flags are set.
					WidgetStack.getInstance().push(new ResultScreen());
					return;
				}
				if (res.type == 1) {
					WidgetStack.getInstance().pop();
					break;
				}
				return;

			case 103:
				if (res.type == 1) {
					WidgetStack.getInstance().pop();
					break;
				}
				return;
			case 102:
				
				final int k = key;
				switch (k) {
					// Releases the actor references and closes the screen, which is the only way
					// out of viewing state.
					case 22: {
						release();
						close();
						return;
					}

					case 2: {
						showScreen(new InfoScreen());
						return;
					}

					// Keys 5, 21 and 1 all switch to editing and place the cursor on the current
					// pos.
					case 5:
					case 21:

					case 1: {
						state = 101;
						return;
					}

				}
				return;

			case 108:
				if (res.type == 1) {
					WidgetStack.getInstance().pop();
					break;
				} else if (res.type == 0) {
					WidgetStack.getInstance().pop();
					if (pos == 5) {
						AttributePoints.getInstance().setHpThreshold(res.param);
					} else if (pos == 7) {
						AttributePoints.getInstance().setMpThreshold(res.param);
					}
					break;
				}
				return;
		
			// Key 11 pressed again, or any resolved type other than 2, closes the popup and
			// restores the saved pos and state.
			case 7:
				if (res.type == 2 && key != 11) {
					return;
				}
				WidgetStack.getInstance().pop();
				pos = previous;
				state = returnState;
				return;
			case 8:
				if (res.type != 2) {
					WidgetStack.getInstance().pop();
					break;
				}
				return;
			case 9:
				if (res.type == 2 && key != 12) {
					return;
				}
				WidgetStack.getInstance().pop();
				pos = previous;
				state = returnState;
				return;
			default:
				return;
		}

		// Reached when a dialog case breaks, so closing any of them returns to editing.
		state = 101;
	}

	private void showSummary() {
		StringBuffer text = new StringBuffer();
		for (int index = 0; index < 7; index++) {
			switch (index) {
				case 0:
					text.append(Strings.summaryLabel0);
					break;
				case 1:
					text.append("/m");
					text.append(TextBlock.colorize(16771954, Strings.summaryLabel1));
					break;
				case 2:
					text.append("/m");
					text.append(Strings.summaryLabel2);
					break;
				case 3:
					text.append("/m");
					text.append(Strings.summaryLabel3);
					break;
				case 4:
					text.append("/m");
					text.append(Strings.summaryLabel4);
					break;
				case 5:
					text.append("/m");
					text.append(Strings.summaryLabel5);
					break;
				case 6:
					text.append("/m");
					text.append(Strings.summaryLabel6);
					break;
			}
			if (index < 6) {
				if (index != 1) {
					// Each line reads the first two of a three-slot group starting at stat 21. For
					// example, index 3 reads stats 30 and 31, and index 6 reads stats 39 and 40.
					int offset = 21 + index * 3;
					String string = new StringBuffer(String.valueOf(data.stats[offset]))
							.append("-").append(data.stats[offset + 1]).toString();
					if (index == 3) {
						text.append(TextBlock.colorize(14698240, string));
					} else if (index == 5) {
						text.append(TextBlock.colorize(15050515, string));
					} else {
						text.append(string);
					}
				}
			} else {
				int offset = 21 + index * 3;
				String line = Result.formatWithInts(Strings.summaryRangeFormat, new int[] {
						data.stats[offset], data.stats[offset + 1] });
				text.append(TextBlock.colorize(2616135, line));
			}
		}

		MessageBox.getInfoBox().show(text.toString());
		WidgetStack.getInstance().push(MessageBox.getInfoBox());
	}

	public final void paint(Graphics g) {
		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		String font;
		int x;
		int y;
		// The argument is true for another's sheet or while viewing, and false only while the own
		// sheet is being edited.
		Draw2.drawBackground(g, !viewedState || state == 102);
		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);

		font = character.getSkill().name;
		byte level = character.getSkill().job;
		Draw2.drawFrame(g, 8, 51, 305, 182);
		Backdrop.fillBox(g, 9, 26, 303, 24, 1646621);
		Draw2.drawFrame(g, 8, 25, 305, 26);
		g.setColor(1251604);

		g.drawLine(12, 50, 301, 50);
		g.drawLine(12, 78, 301, 78);
		g.drawLine(12, 104, 301, 104);
		g.drawLine(12, 153, 301, 153);

		if (viewedState) {
			if (Equipment.getInstance().clanName.length() == 0) {
				Backdrop.drawText(g, font, 50, 40 - RandomUtil.height / 2, 17, Colors
						.nameColor(level));
			} else {
				Backdrop.drawText(g, font, 50, 40 - RandomUtil.height / 2, 24, Colors
						.nameColor(level));
				g.setColor(0x3366FF);
				StringBuffer string = new StringBuffer();
				string.append(new StringBuffer("[").append(
						Equipment.getInstance().clanName).append("]").toString());
				g.drawString(string.toString(), 50, 40 - RandomUtil.height / 2, 20);

			}
		}

		if (!viewedState) {
			if (this.component2 > 0) {
				Backdrop.drawText(g, font, 21, 44, 68, Colors.nameColor(level));
				g.setColor(0x3366FF);
				StringBuffer string = new StringBuffer();
				string.append(new StringBuffer("[").append(name).append(
						"]").toString());
				g.drawString(string.toString(), 21 + RandomUtil.charWidth
						* font.length() + 2, 44, 68);
			} else {
				Backdrop.drawText(g, font, 21, 44, 68, Colors
						.nameColor(level));
			}
		}

		g.setColor(2305320);
		g.fillRect(23, 56, 75, 19);
		g.fillRect(23, 82, 75, 19);
		g.fillRect(23, 108, 75, 19);
		g.fillRect(23, 130, 75, 19);

		g.setColor(12630188);
		g.drawRect(23, 56, 75, 19);
		g.drawRect(23, 82, 75, 19);
		g.drawRect(23, 108, 75, 19);
		g.drawRect(23, 130, 75, 19);

		Resources.drawIcon(g, 1, 28, 60);
		int originalDamageAvoidance;
		// On the own sheet, the shown values include the points being added but not yet sent.
		originalDamageAvoidance = viewedState ? data.stats[7]
				+ delta[0] : data.stats[7];
		Draw2.drawDigitsRight(g, 0, originalDamageAvoidance, 95,
				62);
		Resources.drawIcon(g, 0, 28, 86);
		int maximalDamageAvoidance = viewedState ? data.stats[8]
				+ delta[1] : data.stats[8];

		Draw2.drawDigitsRight(g, 0, maximalDamageAvoidance, 95,
				88);
		Resources.drawIcon(g, 6, 28, 112);
		int points = viewedState ? data.stats[10]
				+ delta[2] : data.stats[10];

		Draw2.drawDigitsRight(g, 0, points, 95, 114);
		Resources.drawIcon(g, 7, 28, 134);
		int auxDefense = viewedState ? data.stats[9]
				+ delta[3] : data.stats[9];

		Draw2.drawDigitsRight(g, 0, auxDefense, 95,
				136);
		if (viewedState) {
			if (character.getSkill().hasAdvancedJob()) {
				Resources.drawAdvancedJobIcon(g, character.getSkill().advancedJob, 155, 32, 20);
			} else {
				Resources
						.drawJobIcon(g, level, 168, 33, 20);
			}
			Resources
					.drawIcon(
							g,
							18,
							Draw2.drawNumber(g, 0, data.stats[1], 255, 35)
									+ 1, 33);
		}

		if (!viewedState) {
			Resources.drawBadge(g, character.getSkill().badge, 228, 31, 24);

			if (character.getSkill().hasAdvancedJob()) {
				Resources.drawAdvancedJobIcon(g, character.getSkill().advancedJob, 229, 30, 20);
			} else {
				Resources
						.drawJobIcon(g, character.getSkill().job, 230, 31, 20);
			}
			Resources
					.drawIcon(
							g,
							18,
							Draw2.drawNumber(g, 0, character.getSkill().rank, 278, 33)
									+ 1, 31);
		}
		Resources.drawIcon(g, 12, 115, 60);

		// A stats[20] value of 0 or 1 selects digit set 0, and any higher value selects set
		// stats[20] minus 1. The returned width places the right arrow used for pos 1.
		if (data.stats[20] == 0 || data.stats[20] == 1)
			arrowRightX = 17 + Draw2.drawRange(g, 0, data.stats[18], data.stats[19], 180, 62);
		else
			arrowRightX = 17 + Draw2.drawRange(g, data.stats[20] - 1, data.stats[18], data.stats[19], 180, 62);
		Resources.drawIcon(g, 19, 203, 170);

		Resources.drawIcon(g, 13, 174, 80);
		Draw2.drawNumber(g, 0, data.stats[4], 174 + 28, 94);

		Resources.drawIcon(g, 8, 102, 80);
		Draw2.drawNumber(g, 0, data.stats[5], 102 + 24, 94);

		Resources.drawIcon(g, 9, 242, 80);
		x = Draw2.drawNumber(g, 0, data.stats[6], 242 + 24, 94);
		Resources.drawPercentSign(g, 0, x, 94);

		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		int maxhp = data.stats[15];
		int maxmp = data.stats[16];

		// This clamps the character's stored HP and MP to the maxima in stats 15 and 16, so
		// painting can change the character.
		if (character.getHp() > maxhp) {
			character.setHp(maxhp);
		}

		if (character.getMp() > maxmp) {
			character.setMp(maxmp);
		}

		int currenthp = character.getHp();
		// Another character's bars are always drawn full, and negative values are shown as 0.
		if (!viewedState) {
			currenthp = maxhp;
		}
		if (currenthp < 0) {
			currenthp = 0;
		}

		int currentmp = character.getMp();
		if (!viewedState) {
			currentmp = maxmp;
		}

		if (currentmp < 0) {
			currentmp = 0;
		}

		GameScene.drawHpBar(g, 106, 119, 175, currenthp, maxhp, true, true);
		if (viewedState) {
			// The marker sits at the threshold's share of the 175-pixel bar. A threshold of 50
			// gives x = 105 + 87 = 192.
			drawMarker(g, 0, 105
					+ AttributePoints.getInstance().getHpThreshold()
					* 175 / 100, 119);
		}

		GameScene.drawMpBar(g, 106, 141, 175, currentmp, maxmp, true, true);
		if (viewedState) {
			drawMarker(g, 1, 105
					+ AttributePoints.getInstance().getMpThreshold()
					* 175 / 100, 141);
		}

		// Centers "current/max" in the 175-pixel bar at 7 pixels per character, counting one
		// character for the slash. For 850/1200 the length is 8, (175 - 56) / 2 = 59, and the text
		// starts at 165.
		int strlen = RandomUtil.digitCount(currenthp)
				+ RandomUtil.digitCount(data.stats[15]);
		strlen++;

		int strloc = 106 + (175 - strlen * 7) / 2;
		Draw2.drawFraction(g, 0, currenthp, data.stats[15], strloc,
				108);

		strlen = RandomUtil.digitCount(currentmp)
				+ RandomUtil.digitCount(data.stats[16]);
		++strlen;

		strloc = 106 + (175 - strlen * 7) / 2;
		Draw2.drawFraction(g, 0, currentmp, data.stats[16], strloc,
				130);

		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		Resources.drawIcon(g, 5, 83, 161);
		Draw2.drawDigitsRight(g, 0, data.stats[11], 112, 175);
		Resources.drawIcon(g, 3, 138, 161);
		Draw2.drawDigitsRight(g, 0, data.stats[12], 170, 175);
		Resources.drawIcon(g, 2, 83, 185);
		Draw2.drawDigitsRight(g, 0, data.stats[13], 112, 199);
		Resources.drawIcon(g, 4, 133, 185);
		Draw2.drawDigitsRight(g, 0, data.stats[14], 165, 199);

		if (viewedState) {
			g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
			g.setColor(2305320);
			g.fillRect(15, 162, 64, 32);

			g.setColor(12630188);
			g.drawRect(15, 162, 64, 32);

			g.setColor(1646621);
			g.drawLine(22, 162, 74, 162);
			Resources.drawIcon(g, 10, 22, 158);
			// Centers the pool count in a 54-pixel span. With 12 points, x = 24 + (54 - 14) / 2 =
			// 44.
			x = 24 + (54 - RandomUtil.digitCount(data.stats[17]) * 7) / 2;

			Draw2.drawNumber(g, 0, data.stats[17], x, 178);
		}
		if (viewedState) {
			Draw2.drawOwnFooter(g);
		} else if (!viewedState) {
			Draw2.drawOtherFooter(g);

		}
		// Arrows show only while the own sheet is past viewing. The labeled break skips them for
		// pos 2 and pos 8, when a popup or details box covers the sheet.
		arrows: if (state != 102 && viewedState) {
			switch (pos) {
				case 0: {
					x = 16;
					y = 62;
					arrowRightX = 100;
					break;
				}

				case 1: {
					x = 105;
					y = 62;
					break;
				}

				case 3: {
					x = 16;
					y = 88;
					arrowRightX = 100;
					break;
				}

				case 4: {
					x = 16;
					y = 114;
					arrowRightX = 100;
					break;
				}

				case 6: {
					x = 16;
					y = 136;
					arrowRightX = 100;
					break;
				}

				case 5: {
					x = 98;
					y = 118;
					arrowRightX = 288;
					break;
				}

				case 7: {
					x = 98;
					y = 140;
					arrowRightX = 288;
					break;
				}

				case 2:
				case 8: {
					break arrows;
				}
				default: {
					x = 0;
					y = 0;
				}
					break;
			}

			Resources.drawArrow(g, 2, x - Resources.arrowOffset, y);
			Resources.drawArrow(g, 3, arrowRightX + Resources.arrowOffset, y);
			g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);

			// The shared arrow offset moves by arrowStep every frame, and the step flips sign
			// every arrowPeriod frames, so the arrows swing back and forth.
			Resources.arrowTick++;
			if (Resources.arrowTick == Resources.arrowPeriod) {
				Resources.arrowStep *= -1;
				Resources.arrowTick = 0;
			}

			Resources.arrowOffset += Resources.arrowStep;
		}

		// Must happen before the widget stack draws, so the popup rows scan the equip slots again
		// from slot 0.
		count = 0;

		if (viewedState) {
			WidgetStack.getInstance().drawAll(g);
		}

		if (state == 9) {
			MessageBox.getInfoBox().draw(g);
		}

		// The own sheet's popup is drawn through the widget stack. Another character's sheet skips
		// the stack, so its popup is painted directly here.
		if (state == 7) {
			if (!viewedState && popup != null) {
				popup.paint(g);

			}
		}
	}

	/**
	 * Each of four passes draws dots at the top and bottom of column ox and a 7-pixel line one
	 * column to the right, then moves ox by one. The result is a marker 9 pixels tall and 5 wide.
	 * The first two passes use the bar's color, and the last two use fixed colors drawn over them.
	 */
	private static void drawMarker(Graphics g, int whichColor, int ox, int oy) {
		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);

		int color;

		if (whichColor == 0) {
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

			g.drawLine(ox, oy + 0, ox, oy + 0);

			g.drawLine(ox + 1, oy + 1, ox + 1, oy + 7);

			g.drawLine(ox, oy + 8, ox, oy + 8);

			ox++;
		}
	}

	/**
	 * Draws only while pos is 2, that is while the skill popup is open. It shows the skill icon
	 * and name, then that row's values from stats 42 + 3 * index: the first value, the second
	 * value and a digit-set selector.
	 */
	public final void drawSkillRow(Graphics g, int index, int x, int y) {
		if (pos == 2) {
			boolean flag = false;
			g.setColor(0xffffff);
			x += 5;
			int nX;
			int nY;
			nX = x;
			nY = y;
			SkillEntry slot = null;
			if (viewedState) {
				// Advances count to the next non-empty slot among the first 6. When no slot is
				// left, the row draws nothing.
				while (!flag && count < 6) {
					slot = GameSettings.getInstance().getEquip((int) count);
					count++;
					if (slot != null) {
						flag = true;
					}
				}
				if (!flag) {
					return;
				}

				g.drawImage(GameSettings.getInstance().getSlotImage(
						count - 1), nX + 2, nY, 20);

				MonsterData entry = slot.skill;

				int textIndex = SkillCatalog.getInstance().indexOf(entry.id);
				String text = SkillCatalog.getInstance().names[textIndex];

				g.drawString(text, 23 + nX, nY, 20);
			} else {
				MonsterData entry = skills[index];

				g.drawImage(icons[index], nX + 2, nY, 20);

				int textIndex = SkillCatalog.getInstance().indexOf(entry.id);
				String text = SkillCatalog.getInstance().names[textIndex];

				g.drawString(text, 23 + nX, nY, 20);
			}
			// The gap after the name is 40 pixels for another's sheet, and the measured name width
			// for an equipped slot.
			int localLength = 40;
			if (slot != null) {
				g.drawImage(GameSettings.getInstance().getSlotImage(
						count - 1), nX + 2, nY, 20);

				MonsterData entry = slot.skill;

				int textIndex = SkillCatalog.getInstance().indexOf(entry.id);
				String text = SkillCatalog.getInstance().names[textIndex];

				localLength = RandomUtil.font.stringWidth(text);
				g.drawString(text, 23 + nX, nY, 20);
			}

			nX = 36 + nX + localLength;
			// Vertically centers the digit images on the text line.
			nY = nY
					+ (RandomUtil.height - Resources.digitSize[1]) / 2;
			MonsterData shownSkill = slot != null ? slot.skill : skills[index];
			if (shownSkill.kind == 3) {

				// Values appear only when the first one is above zero. Kind 3 shows "value, mark,
				// lead text, second value, tail text", and other kinds show "value, separator,
				// second value" with a digit-width gap on each side of the separator.
				if (data.stats[42 + (index * 3)] > 0) {
					// As with the range in paint, a selector of 0 or 1 means digit set 0, and any
					// higher value n means set n - 1.
					if (data.stats[42 + (index * 3) + 2] == 0 || data.stats[42 + (index * 3) + 2] == 1) {
						nX = Draw2.drawNumber(g, 0, data.stats[42 + (index * 3)], nX, nY);
					} else {
						nX = Draw2.drawNumber(g, data.stats[42 + (index * 3) + 2] - 1, data.stats[42 + (index * 3)], nX, nY);
					}
					if (data.stats[42 + (index * 3) + 2] == 0 || data.stats[42 + (index * 3) + 2] == 1) {
						nX = Resources.drawMark(g, 0, nX, nY);
					} else {
						nX = Resources.drawMark(g, data.stats[42 + (index * 3) + 2] - 1, nX, nY);
					}

					g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
					g.setColor(2616135);

					g.drawString(Strings.defenceLead, nX, 1 + y, 20);
					nX += RandomUtil.font.stringWidth(Strings.defenceLead);

					g.drawString(Strings.defenceJoin, nX, 1 + y, 20);
					nX += RandomUtil.font.stringWidth(Strings.defenceJoin);

					nX = Draw2.drawNumber(g, (data.stats[42 + (index * 3) + 2] == 0 || data.stats[42 + (index * 3) + 2] == 1) ? 0 : data.stats[42 + (index * 3) + 2] - 1, data.stats[42 + (index * 3) + 1], nX, nY);
					g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
					g.setColor(2616135);
					g.drawString(Strings.defenceTail, nX + 1, 1 + y, 20);
				}
			} else {
				if (data.stats[42 + (index * 3)] > 0) {
					if (data.stats[42 + (index * 3) + 2] == 0 || data.stats[42 + (index * 3) + 2] == 1) {
						nX = Draw2.drawNumber(g, 0, data.stats[42 + (index * 3)], nX, nY);
					} else {
						nX = Draw2.drawNumber(g, data.stats[42 + (index * 3) + 2] - 1, data.stats[42 + (index * 3)], nX, nY);
					}

					nX += Resources.digitSize[0];

					if (data.stats[42 + (index * 3) + 2] == 0 || data.stats[42 + (index * 3) + 2] == 1) {
						nX = Resources.drawSeparator(g, 0, nX, nY);
					} else {
						nX = Resources.drawSeparator(g, data.stats[42 + (index * 3) + 2] - 1, nX, nY);
					}

					nX += Resources.digitSize[0];

					if (data.stats[42 + (index * 3) + 2] == 0 || data.stats[42 + (index * 3) + 2] == 1) {
						nX = Draw2.drawNumber(g, 0, data.stats[42 + (index * 3) + 1], nX, nY);
					} else {
						nX = Draw2.drawNumber(g, data.stats[42 + (index * 3) + 2] - 1, data.stats[42 + (index * 3) + 1], nX, nY);
					}
				}
			}
		}
	}

	/**
	 * After this, initCodes must run before enter, which passes codes to Draw2.setKeys.
	 */
	public static void clearCodes() {
		codes = null;
	}

}
