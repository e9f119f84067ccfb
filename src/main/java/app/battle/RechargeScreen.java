/*
 * Runs a recharge screen as a state machine held in the inherited state field. The states are: 0,
 * a menu; 1 and 4, account text with pages; 2, a card list that sends SMS; 5, a name and password
 * form that sends a packet; 6, a paged text view; 7 and 100, a purchase amount entry; 8 and 9, an
 * item picker with an SMS result. The constructor sends a request and waits in state 106. update()
 * polls connection flags, handleKey() moves between states, and paint() draws the current one.
 * Moves made through changeState() run enter() to rebuild labels and hints, while plain
 * assignments to state skip that setup.
 */
package app.battle;

import game.com.evrabex.MainMidlet;
import game.com.evrabex.GameCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Form;

/*充值页*/
public final class RechargeScreen extends Activity implements CommandListener {
    /**
     * True while the input prompt for menu action 5 is shown in state 1. The first confirm key
     * opens it, and the next confirm key is passed to messageBox.
     */
    private boolean phoneInputShown;
    private MessageBox messageBox = MessageBox.getConfirmBox();
    /**
     * Set once the SMS for menu action 5 has been sent. While it is true, state 1 passes confirm
     * keys to resultBox and paint draws that box.
     */
    private boolean pendingRequest;
    private MessageBox resultBox = MessageBox.newBox();
    /**
     * Menu action codes. enter() copies entry 0 every time, entry 2 when tiers exist and entry 5
     * when saveMode is 1, and puts them into menuItems.
     */
    private static byte[] cardIndices;
	/**
	 * Shared geometry for the menu icons in paint(). Index 0 scales horizontal cells, index 1
	 * scales vertical cells, and index 2 is an extra vertical shift into image.
	 */
	private static short[] cardSizes;
	/**
	 * One entry per menu action code, holding column, row and width in cells. Each is combined
	 * with cardSizes to clip one label out of image.
	 */
	private static byte[][] cardIcons;
	private Settings account;
	private static String titleText;
	private TextBlock listLabel;
	private TextBlock hintLabel;
	private TextBlock cardNameLabel;
	private TextBlock detailLabel;
	private TextBlock pathLabel;
	private TextBlock valueLabel;
	private TextBlock introLabel;
	private TextBlock itemLabel;
    private Image image;
    /**
     * Index 0 picks the card entry shown in state 2, and index 1 picks the tier in state 5. Both
     * wrap around at either end.
     */
    private byte[] selectedIndex;
    /**
     * Focused row in state 5: 0 is the tier selector, 1 the name and 2 the password. Keys 3 and 1
     * move it and clamp it to 0..2.
     */
    private byte inputMode;
    private String accountName;
    private String password;
    /**
     * Counts paints in state 5 so the text cursor can blink.
     */
    private byte cursorTick;
    private boolean cursorVisible;
    private boolean showDialog;
	private boolean showResult;
    /**
     * Lines per page for states 4 and 6, derived from the screen height in enter().
     */
    private byte pageRows;
    /**
     * First line drawn on the current page. navigate() keeps it equal to (pageIndex - 1) *
     * pageRows.
     */
    private byte pageOffset;
    /**
     * Zero-based index of the last page, so paint shows pageCount + 1 as the page total.
     */
    private byte pageCount;
    /**
     * Current page, counted from one.
     */
    private byte pageIndex;
    /**
     * Selects the text and read flag that states 1 and 4 use: 0 uses the title and the sent flag,
     * 1 uses the label and the received flag.
     */
    private byte accountType;
    private int panelHeight;
    /**
     * Action codes shown in the state 0 menu, a compacted copy of the cardIndices entries that
     * enter() picked.
     */
    private byte[] menuItems;
    /**
     * Highlighted row in menuItems. It wraps in both directions.
     */
    private byte cursorPos;
    /**
     * When true, dismissing the result box in state 5 re-enters state 5 through changeState(),
     * which clears the name and password.
     */
    private boolean retryOnResult;
    /**
     * Set while a state 5 request waits for its reply. Paint draws the overlay, and update()
     * clears the flag when a server message arrives.
     */
    private boolean overlayShown;

    private boolean paused; //锁定网络信息读取

    private MessageBox inputDialog;
  	private ListView background;
  	/**
  	 * Sub-step of states 7 and 100: 0 is amount entry, 30 the purchase confirmation, 10 the server
  	 * confirmation and 20 an information box.
  	 */
  	private byte stage;
  	/**
  	 * Cleared by buildItemText() so that drawItemPanel() loads the new description into the text
  	 * renderer once, on the next paint.
  	 */
  	private boolean needsRedraw;
  	/**
  	 * Current item within cardData's lists in state 8. It wraps between 0 and itemCount - 1.
  	 */
  	private int itemIndex;
  	private int itemCount;
  	private CardItem cardData;
  	private String cardTitle;
  	private MessageBox selectBox;
  	private MessageBox confirmBox;
  	/**
  	 * Stops paint in state 9 from calling show() on confirmBox again once the result text is set.
  	 */
  	private boolean confirmShown;
  	private boolean selectActive;
  	/**
  	 * Guards the SMS that paint sends on its first frame in state 9, so it goes out once for each
  	 * entry into that state.
  	 */
  	private boolean infoShown;

  	private TextField nameField;
  	private TextField passwordField;
  	/**
  	 * Action code of the highlighted menu row. paint() writes it in state 0, so handleKey() acts
  	 * on the row painted last. State 1 also reads it to choose its confirm and back branches.
  	 */
  	private int selectedAction;
  	/**
  	 * Amount entry for states 7 and 100, limited to 0..1,000,000 by initAmountView(). Its value
  	 * times ten is shown as gems.
  	 */
  	private ItemDialog amountPicker;

	/**
	 * While paused, enter() switches to state 7 whatever state was set, and update() does not
	 * return to state 0 after a reconnect.
	 */
	public final void setPaused(boolean p) {
		paused = p;
	}

    public RechargeScreen() {
		retryOnResult = false;
		overlayShown = false;
		paused = false;
		stage = 0;

		selectedIndex = new byte[2];
		accountName = "";
		password = "";

		GameScene.getInstance().setPaused(true);
		account = Settings.getInstance();
		if (image == null)
			image = Resources.loadImage("recharge");
		// The record is loaded before getVersion() so the version byte sent below comes from the
		// stored settings.
		Settings.getInstance().loadRecord();
		byte version = Settings.getInstance().getVersion();
		// Clearing the flag before sending means update() reacts only to a reconnect raised after
		// this request.
		GameState.getConnection().reconnect = false;
		// 请求列表
		Connection2 connection = GameState.getConnection();
		byte sentVersion = version;
		Connection2 connection2 = connection;
		Packet packet = new Packet();
		// The request carries one byte, the stored version, under packet kind 4608.
		packet.setKind(4608);
		byte[] payload = new byte[1];
		payload[0] = sentVersion;
		packet.setPayload(payload);
		connection2.send(packet);
		// State 106 paints only the overlay, and handleKey() ignores it. The screen stays here
		// until update() moves it on, for example to state 0 after a reconnect.
		super.state = 106;
    }

    /**
     * Returns the info text for item i of cardData. Along the way it sets cardTitle to that item's
     * level plus a suffix, clears needsRedraw so the description is reloaded, and puts a prompt
     * for the level into selectBox. selectBox must therefore exist whenever cardData is set, which
     * enter() ensures in state 8. With no cardData, every number stays 0 and the title becomes "0"
     * plus the suffix.
     */
    private String buildItemText(int i) {
    	byte tiersLeft = 0;
		short tiersRight = 0;
		short count = 0;
		cardTitle = new StringBuffer(String.valueOf(0)).append(Strings.cardSuffix).toString();
		needsRedraw = false;
    	if (cardData != null) {
			tiersLeft = cardData.getLevels()[i];
			tiersRight = cardData.getValues()[i];
			count = cardData.getBonuses()[i];
			cardTitle = new StringBuffer(String.valueOf(cardData.getLevels()[i])).append(Strings.cardSuffix).toString();
    		selectBox.show(Result.formatWithInt(Strings.inputPrompt, tiersLeft, 0));
    	}

    	String info = Result.formatWithInts(Strings.itemInfoFormat, new int[] {
    		tiersLeft,
    		tiersRight
    	});

    	// A count of 0 ends the text with "." and a count of 3 appends the amount format filled
    	// with 3. formatCardInfo() builds its text the same way.
    	String suffix = ".";
    	if (count > 0) {
    		suffix = Result.formatWithInt(Strings.itemAmountFormat, count, 0);
    	}

    	return new StringBuffer(String.valueOf(info)).append(suffix).toString();
    }

    // 有结果返回时
	public final void update() {
		// 重连
		if (GameState.getConnection().reconnect) {
			// The flag is consumed at once. Unless paused, the screen then restarts in state 0
			// through enter(), which rebuilds the menu.
			GameState.getConnection().reconnect = false;
			if (!paused) {
				super.state = 0;
				enter();
			}
		}

		// The server text goes into the info box. showResult makes states 2 and 5 pass keys to
		// that box first, and overlayShown is cleared because the state 5 wait is over.
		if (GameState.getConnection().hasMessage) {
			GameState.getConnection().hasMessage = false;
			MessageBox.getInfoBox().show(GameState.getConnection().message);
			showResult = true;
			overlayShown = false;
		}

		// Only state 100 consumes a purchase result. It pops the ResultScreen pushed when stage 30
		// was confirmed, then shows a confirmation for type 0 (stage 10) or plain text for type 1
		// (stage 20), returning to state 7. Any other result type leaves the state at 100.
		if ((super.state == 100) && (GameState.getConnection().resultReady)) {
			GameState.getConnection().resultReady = false;
			WidgetStack.getInstance().pop();

			if (GameState.getConnection().resultType == 0) {
				MessageBox.getConfirmBox().show(Result.formatWithStrings(Strings.resultMessage, new String[] {
					String.valueOf(GameState.getConnection().resultA),
					TextBlock.getPlayerName(), String.valueOf(GameState.getConnection().resultB),
					TextBlock.getPlayerId()
				}));
				stage = 10;
				super.state = 7;
			} else if (GameState.getConnection().resultType == 1) {
				MessageBox.getInfoBox().show(GameState.getConnection().resultText);
				stage = 20;
				super.state = 7;
			}
		}
	}

	/**
	 * Sets up the state already stored in super.state. Callers assign the state first, as
	 * changeState() does.
	 */
	public final void enter() {
		if (paused) {
			super.state = 7;
		}
		switch(super.state) {
			default:
				break;
			case 0:
				// With a line height of 16 this gives 144 + 64 + 6 = 214 pixels. paint() uses it
				// to center the menu panel vertically.
				panelHeight = 144 + 4 * RandomUtil.lineHeight + 6;
				// When tiers exist and saveMode is 1, items becomes {0, 2, 5} and menuItems gets
				// length 3. With neither, menuItems is just {0}.
				byte[] items = new byte[cardIndices.length - 1];
				int ii = 0;
				items[ii++] = cardIndices[0];
				introLabel = TextBlock.create(new StringBuffer("    ").append(account.getSecret()).toString(), RandomUtil.font, 190);
				if (account.getTierCount() > 0) {
					items[ii++] = cardIndices[2];
				}

				if (Settings.getInstance().saveMode == 1) {
					items[ii++] = cardIndices[5];
				}

				menuItems = new byte[ii];
				System.arraycopy(items, 0, menuItems, 0, ii);
				break;

			// 设置菜单区
			case 1:
				String str = null;
				// listLabel is rebuilt only when the version is above 0 and str is set. Otherwise
				// states 1 and 4 keep drawing the label built earlier.
				if (accountType == 0) {
					str = account.getTitle();
				} else if (accountType == 1) {
					str = account.getLabel();
				}

				if ((account.getVersion() > 0) && (str != null)) {
					listLabel = TextBlock.create(str, RandomUtil.font, GameConfig2.screenWidth - 60);
				}

				hintLabel = TextBlock.create(titleText, RandomUtil.font, GameConfig2.screenWidth - 80);
				Draw2.setHint(Result.formatWithStrings(Strings.selectTitle, new String[] {
					GameConfig2.noticeText,
					GameConfig2.titleText,
					GameConfig2.okText
				}));
				break;

			case 2:
				refreshCardView();
				break;

			case 4:
				// With a height of 320 and a line height of 16 this gives (320 - 113) / 16 = 12
				// rows. A 30-line text then gives pageCount = 29 / 12 = 2, which means three
				// pages.
				pageRows = (byte)((GameConfig2.screenHeight - 56 - 57) / RandomUtil.lineHeight);
				pageOffset = 0;
				pageCount = (byte)((listLabel.getLineCount() - 1) / pageRows);
				pageIndex = 1;
				Draw2.setHint(Result.formatWithStrings(Strings.pageMessage, new String[] {
					GameConfig2.titleText,
					GameConfig2.startText,
					GameConfig2.okText
				}));
				break;

			case 5:
				// Entering state 5 always starts on the tier row with an empty name and password.
				inputMode = 0;
				accountName = "";
				password = "";
				Draw2.setHint(Result.formatWithStrings(Strings.accountMenu, new String[] {
					GameConfig2.exitText,
					GameConfig2.loginText,
					GameConfig2.titleText,
					GameConfig2.okText
				}));
				break;

			case 6:
				// Here pageCount divides the full line count: 24 lines at 12 rows gives 2. The
				// account text drawn in paint uses the same paging.
				valueLabel = TextBlock.create(new StringBuffer("/m/m    ").append(account.getToken()).toString(), RandomUtil.font, GameConfig2.screenWidth - 60);
				pageRows = (byte)((GameConfig2.screenHeight - 76 - 31) / RandomUtil.lineHeight);
				pageOffset = 0;
				pageCount =(byte)( valueLabel.getLineCount() / pageRows);
				pageIndex = 1;
				Draw2.setHint(Result.formatWithStrings(Strings.pathMessage, new String[] {
					GameConfig2.startText,
					GameConfig2.okText
				}));
				break;

			case 7:
				initAmountView();
				break;

			case 8:
				Draw2.setHint(Result.formatWithStrings(Strings.confirmMessage, new String[] {
					GameConfig2.startText,
					GameConfig2.titleText,
					GameConfig2.okText
				}));
				// Starts at item 0 of entry 0. If that entry has no items, an ErrorScreen is shown
				// and the state goes back to 0 by plain assignment, so the menu setup is not
				// rerun.
				itemIndex = 0;
				cardData = account.getEntry(0);
				if (cardData != null) {
					itemCount = cardData.getCount();
					if (itemCount == 0) {
						//弹窗提示无卡
						showScreen(new ErrorScreen(Strings.noCardsMessage, (char)0));
						super.state = 0;
						break;
					}
				}

				// selectBox must exist before buildItemText() runs below, because that method
				// calls show() on it.
				if (selectBox == null) {
					selectBox = MessageBox.getConfirmBox();
				}

				itemLabel = TextBlock.create(buildItemText(itemIndex), RandomUtil.font, GameConfig2.screenWidth - 60);
				selectActive = false;
				break;

			case 9:
				// confirmBox is created once and reused. The flags are reset so paint sends one
				// SMS for this entry into state 9.
				if (confirmBox == null) {
					confirmBox = MessageBox.newBox();
				}

				confirmShown = false;
				infoShown = false;
				break;
		}
	}

	/**
	 * Rebuilds three text blocks for the card at selectedIndex[0]: its id line, its details from
	 * the first level, value and bonus, and a balance line with the label colored. State 2 calls
	 * this after every key and after a result box is dismissed.
	 */
	private void refreshCardView() {
		CardItem card = account.getEntry(selectedIndex[0]);
		cardNameLabel = TextBlock.create(new StringBuffer(String.valueOf(card.getId())).append(")").toString(), RandomUtil.font, GameConfig2.screenWidth - 60);
        detailLabel = TextBlock.create(formatCardInfo(card.getLevels()[0], card.getValues()[0], card.getBonuses()[0]), RandomUtil.font, GameConfig2.screenWidth - 60);
        StringBuffer buffer = new StringBuffer();
        buffer.append(TextBlock.colorize(15793920, Strings.balanceLabel));
        buffer.append(':');
        buffer.append(card.getDescription());
        pathLabel = TextBlock.create(buffer.toString(), RandomUtil.font, GameConfig2.screenWidth - 60);
        Draw2.setHint(Result.formatWithStrings(Strings.confirmMessage, new String[] {
             GameConfig2.startText,
             GameConfig2.titleText,
             GameConfig2.okText
         }));
    }

	/**
	 * Shows the entered name and password in the shared confirm box. While showDialog is set,
	 * state 5 passes keys to inputDialog, and a confirm sends the packet.
	 */
	private void submitRecharge() {
        String message = Result.formatWithStrings(Strings.loginMessage, new String[] {
            accountName,
            password
        });

        inputDialog = MessageBox.getConfirmBox();
        inputDialog.setActive(true);
        inputDialog.show(message);
        showDialog = true;
    }

	/**
	 * Shows the card's name, first level and note for confirmation. On confirm, state 2 builds and
	 * sends the SMS.
	 */
	private void showCardDetail() {
		CardItem card = account.getEntry(selectedIndex[0]);
        String detail = Result.formatWithStrings(Strings.rechargeMessage, new String[] {
        	card.getName(),
			String.valueOf(card.getLevels()[0]),
			card.getNote()
        });
        MessageBox.getConfirmBox().show(detail);
        showDialog = true;
    }

	/**
	 * Fills cardInfoFormat with type and value, then appends "." or the amount format when bonus
	 * is positive, e.g. a bonus of 5 adds the amount text for 5.
	 */
	private static String formatCardInfo(int type, int value, int bonus) {
		String info = Result.formatWithInts(Strings.cardInfoFormat, new int[] {
			type,
			value
		});

		String suffix = ".";
		if (bonus > 0) {
			suffix = Result.formatWithInt(Strings.amountFormat, bonus, 0);
		}

		return new StringBuffer(String.valueOf(info)).append(suffix).toString();
	}

  	/**
  	 * Builds a new background and a new amount picker on each entry into state 7, with the picker
  	 * range set to 0..1,000,000.
  	 */
  	private void initAmountView() {
        background = new ListView();
        background.setFrame(new Frame(Resources.getFrames(), 38), null);
        amountPicker = new ItemDialog();
        amountPicker.setRange(0, 1000000);

        // The text area starts 75 pixels below five lines and stops 50 pixels above the bottom.
        // With a line height of 16 on a 320-pixel screen it starts at y 155 with height 115.
        TextRenderer.getInstance().setText(Strings.listTitle, 32, RandomUtil.lineHeight * 5 + 75, GameConfig2.screenWidth - 62, GameConfig2.screenHeight - (RandomUtil.lineHeight * 5 + 75) - 50);
        Draw2.setHint(Result.formatWithStrings(Strings.menuText, new String[] {
            GameConfig2.titleText,
            GameConfig2.backText,
            GameConfig2.loginText,
            GameConfig2.okText
        }));
    }

	/**
	 * The only path that runs enter() after a state change. Branches that assign super.state
	 * directly keep the labels and menu built earlier.
	 */
	private void changeState(byte state) {
		super.state = state;
		enter();
	}

    /**
     * Routes each key by state. Where a state has popups, an open box takes the key before the
     * state's own navigation.
     */
    public final void handleKey(int key) {
    	switch(super.state) {
    		default:
    			break;

    		case 0:
    			// Keys 3 and 1 move the cursor up and down with wrap: key 3 on row 0 jumps to the
    			// last row, and key 1 on the last row jumps to row 0.
    			if (key == 3) {
    				if (cursorPos > 0) {
    					cursorPos--;
    				} else {
    					cursorPos = (byte)(menuItems.length - 1);
    				}
    			} else if (key == 22) {
    				Settings.releaseInstance();
    				close();
    			} else if (key == 21 || key == 5) {
    				// selectedAction was set by the last paint of the highlighted row. Action 4
    				// does nothing, actions 1 and 5 open state 1 with account type 1, action 2
    				// opens it with type 0, action 0 opens the pages of state 6 and action 3 opens
    				// amount entry.
    				switch(selectedAction) {
	    				case 0:
	    					changeState((byte) 6);
	    					break;
	    				case 1:
	    					accountType = 1;
	    					changeState((byte) 1);
	    		        	break;
	    				case 2:
	    					accountType = 0;
	    					changeState((byte) 1);
	    		   		    break;
	    				case 3:
	    					changeState((byte) 7);
	    					break;
	    				case 4:
	    					break;
		                case 5:
		            	    accountType = 1;
		        		    changeState((byte) 1);
                            break;
                    }
    			} else if (key == 1) {
    				if (cursorPos < menuItems.length - 1) {
    					cursorPos++;
    				} else {
    					cursorPos = 0;
    				}
    			}
    			break;

    		case 1:
    			if (key == 5) {
    				changeState((byte) 4);
    			} else if (key == 21) {
    				// Until the text for this account type has been read (flag 0), confirm opens
    				// its pages in state 4 instead of acting.
    				if ((accountType == 0 && account.getSentFlag() == 0) || (accountType == 1 && account.getReceivedFlag() == 0)) {
    					changeState((byte) 4);
    					break;
    				}

    				if (selectedAction == 1) {
    					changeState((byte) 2);
    				} else if (selectedAction == 2) {
    					changeState((byte) 5);
    				} else if (selectedAction == 5) {
    					// For action 5, the first confirm shows the prompt and returns. The next
    					// confirm goes to messageBox: type 1 closes it, and type 0 sends an SMS to
    					// caption whose body is hint, a space and the player id.
    					if (!pendingRequest) {
    						if (!phoneInputShown) {
	    					    phoneInputShown = true;
	    					    messageBox.show(Result.formatWithText(Strings.inputPrompt, "", 0));
	    					    break;
    						}
    					    Result result = messageBox.handleKey(key);
    						if (result.type == 1) {
    						    phoneInputShown = false;
    						} else if (result.type == 0) {
    							phoneInputShown = false;
    							StringBuffer buffer = new StringBuffer();
                                buffer.append(Settings.getInstance().hint)
                                .append(" ")
                                .append(AttributePoints.getInstance().getPlayerId());
		                        Settings.sendSms(Settings.getInstance().caption, buffer.toString());
    						    pendingRequest = true;
    						    // A negative resultCode leaves pendingRequest set without putting
    						    // text into resultBox. A code of 1 shows one fixed message, and
    						    // any other non-negative code shows the other.
    						    if (Settings.resultCode < 0) {
    							    break;
    						    } else if (Settings.resultCode != 1) {
    							    resultBox.show("Y\u00eau c\u1ea7u n\u1ea1p th\u1ebb g\u1eedi th\u1ea5t b\u1ea1i! H\u00e3y th\u1eed l\u1ea1i!");
    						    } else {
    							    resultBox.show("Y\u00eau c\u1ea7u n\u1ea1p th\u1ebb g\u1eedi th\u00e0nh c\u00f4ng!");
    						    }
    						}
    					} else {
    						// 显示发送结果提示
    						if (pendingRequest && resultBox != null) {
    							// While pendingRequest is set, confirm keys go to resultBox, and
    							// either answer clears the request.
    							Result selectionResult2 = resultBox.handleKey(key);
    							if (selectionResult2.type == 1 || selectionResult2.type == 0) {
    								pendingRequest = false;
    							}
    						}
    					}
    				}

    			} else if (key == 22) {
    				// For type 1 with unread text, back opens the pages. For action 5, back first
    				// closes the open prompt or the pending result, one per press. Otherwise it
    				// returns to the menu by assignment, so menuItems is not rebuilt.
    				if (accountType == 1) {
    					if (account.getReceivedFlag() == 0) {
    						changeState((byte) 4);
    						break;
    					}
    					if (selectedAction == 5) {
	    					if (phoneInputShown) {
	    						phoneInputShown = false;
	    						break;
	    					} else if (pendingRequest) {
	    						pendingRequest = false;
	    						break;
	    					}
    					}
    				}
    				super.state = 0;
    			}
    			break;

    		case 2:
    			// The info box takes keys first, then the confirm dialog. Keys move through the
    			// card list only when neither is open.
    			if (showResult) {
    				Result res = MessageBox.getInfoBox().handleKey(key);
    				if (res.type == 1) {
    					refreshCardView();
    					showResult = false;
    				}
    				return;
    			}
    			if (showDialog) {
    				Result selectionResult = MessageBox.getConfirmBox().handleKey(key);
    				if (selectionResult.type == 0) {
    					CardItem card = account.getEntry(selectedIndex[0]);
    					// The SMS body is the first label, then the first character of the
    					// separator, then codeBase in base 32; a codeBase of 1000 gives "v8". It
    					// goes to the card's first key.
    					String label = card.getLabels()[0];
                        char lead = Codes.separator.charAt(0);
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(label);
                        buffer.append(lead);
                        buffer.append(Integer.toString(Codes.codeBase, 32));
                        Settings.sendSms(card.getKeys()[0], buffer.toString());
                        showDialog = false;
                        // A code of 2 shows the failure text, and any other code except 1 closes
                        // the dialog silently. Only 1 shows the success text.
                        if (Settings.resultCode != 1) {//发送短信不成功
                        	if (Settings.resultCode == 2) {
                        		MessageBox.getInfoBox().show(Strings.failMessage);
                        		showResult = true;
                        	}
                        	return;
                        }
                        MessageBox.getInfoBox().show(Strings.successMessage);
                        showResult = true;
                    } else if (selectionResult.type == 1) {
                        showDialog = false;
                    }

                    return;
                }
    			// Keys 0 and 2 step through the entries with wrap, so key 0 at entry 0 moves to
    			// getEntryCount() - 1. The view is rebuilt after any key, back included.
    			if (key == 0) {
    				if (selectedIndex[0] > 0) {
    					selectedIndex[0]--;
    				} else {
    					selectedIndex[0] = (byte)(account.getEntryCount() - 1);
    				}
    			} else if (key == 2) {
    				if (selectedIndex[0] < account.getEntryCount() - 1) {
    					selectedIndex[0]++;
    				} else {
    					selectedIndex[0] = 0;
    				}
    			} else if (key == 21) {
    				showCardDetail();
    			} else if (key == 22) {
    				super.state = 0;
    			}
    			refreshCardView();
    			break;

    		case 4:
    			// Confirm marks the text as read for the current account type, so state 1 stops
    			// sending confirm here and paints the read mark. Back returns without marking.
    			// Both assign state 1 directly, so its setup is not rerun.
    			switch(navigate(key)) {
    				case 0:
		    			if (accountType == 0 && account.getSentFlag() == 0) {
		    				account.markSent((byte)1);
		    			} else if (accountType == 1 && account.getReceivedFlag() == 0) {
		    				account.markReceived((byte)1);
		    			}
		    			super.state = 1;
    					break;
	    			case 1:
	    				super.state = 1;
	    				break;
    				default:
    					break;
    			}

    			break;

    		case 5:

    			// Keys go to the info box first, then to the submit dialog, and only then to field
    			// editing.
    			if (showResult) {
	    			Result res = MessageBox.getInfoBox().handleKey(key);
	    			if (res.type == 1) {
	    				showResult = false;
	    				if (retryOnResult) {
	    					changeState((byte)5);
	    				}
	    				retryOnResult = false;
	    			}
    			} else if (showDialog) {
    				Result selectionResult = inputDialog.handleKey(key);

    				if (selectionResult.type == 0) {

    					// hasMessage is cleared before sending, so the info box that update()
    					// shows is the reply to this request. Dismissing it with retryOnResult set
    					// restarts the form.
    					Tier tier = account.getTier(selectedIndex[1]);
    					GameState.getConnection().hasMessage = false;
    					Settings.sendPacket(tier.getId(), accountName, password);
                        showDialog = false;
                        retryOnResult = true;
                        overlayShown = true;
                        inputDialog = null;
                    } else if (selectionResult.type == 1) {
                        showDialog = false;
                        retryOnResult = false;
                        inputDialog = null;
	                }
    			} else if (key == 5) {
    				//打开输入框
    				if (inputMode == 1 || inputMode == 2) {
    					Form form = FormHolder.getForm();
    					form.deleteAll();
    					form.setTitle(Strings.editTitle);
                        if (nameField == null) {
                            nameField = new TextField(Strings.nameLabel, accountName, 20, TextField.ANY);
                            passwordField = new TextField(Strings.passwordLabel, password, 20, TextField.ANY);
                        } else {
                            nameField.setString(accountName);
                            passwordField.setString(password);
                        }

                        form.append(nameField);
                        form.append(passwordField);
                        form.setCommandListener(this);
                        MainMidlet.setScreen(form);
                    }
    			} else if (key == 3) {
    				if (inputMode > 0) {
    					inputMode--;
    				}
    			} else if (key == 1) {
    				if (inputMode < 2) {
    					inputMode ++;
    				}
    			} else if (key == 0) {
    				// Key 0 cycles the tier backward on row 0 and deletes the last character on
    				// rows 1 and 2. Empty text stays empty.
    				if (inputMode == 0) {
    					if (selectedIndex[1] > 0) {
    						selectedIndex[1]--;
    					} else {
    						selectedIndex[1] =(byte)(account.getTierCount() - 1);
    					}
    				} else if (inputMode == 1) {
    					if (accountName.length() > 1) {
    						//回退
    						accountName = accountName.substring(0, accountName.length() -1);
    					} else if (accountName.length() == 1) {
    					    accountName = "";
    					}
    				} else if (inputMode == 2) {
    					if (password.length() > 1) {
    						//回退
    						password = password.substring(0, password.length() -1);
    					} else if (password.length() == 1) {
    						password = "";
    					}
    				}
    			} else if (key == 2) {
    					// Key 2 affects only the tier row, moving forward and wrapping to 0 at
    					// getTierCount().
    					if (inputMode == 0) {
    						selectedIndex[1]++;
    						if (selectedIndex[1] >= account.getTierCount()) {
    							selectedIndex[1] = 0;
    						}
    					}
    			} else if (key == 21) {
    					// Both fields are required. Otherwise the info box names the first one
    					// missing, checking the name first, and the form is not restarted when
    					// that box closes.
    					if (accountName.length() > 0 && password.length() > 0) {
    						//提交信息
    						submitRecharge();
    					} else if (accountName.length() == 0) {
    						//提示输入
    						MessageBox.getInfoBox().show(Strings.noNameMessage);
                            retryOnResult = false;
                            showResult = true;
    					} else if (password.length() == 0) {
    						MessageBox.getInfoBox().show(Strings.noPasswordMessage);
                            retryOnResult = false;
                            showResult = true;
    					}
    			} else if (key == 22) {
    					// Returns to the menu by assignment, so enter() does not run.
    					super.state = 0;
    			}
    			break;

    		case 6:
    			// A confirm or back key returns to the menu. Paging keys return -1 and keep this
    			// view.
    			if ((navigate(key) >= 0)) {
    				super.state = 0;
    			}
    			break;

    		case 7:
    			// In stage 20, back, confirm or key 5 closes the box, resets the amount to 0 and
    			// calls NodeQueue.finishTail().
    			if (stage == 20) {
    				if (key == 22 || key == 21 || key == 5) {
    					stage = 0;
    					amountPicker.setValue(0);
    					NodeQueue.finishTail();
    				}
    			} else if (stage == 10) {
    	    			// In stage 10, confirm closes the box the same way. Back sends packet kind
    	    			// 4616 with no payload and dismisses the sound, staying in stage 10.
    	    			if (key == 21 || key == 5) {
    	    				stage = 0;
    	    				amountPicker.setValue(0);
    	    				NodeQueue.finishTail();
    	    			} else if (key == 22) {
	    	    			Connection2 connection = GameState.getConnection();
	    	    			Packet packet = new Packet();
	    	    			packet.setKind(4616);
	    	    			connection.send(packet);
	    	    			Sound.getInstance().dismiss();
    	    			}
    	    		} else if (stage == 30) {
    	    			// In stage 30, confirm pushes a ResultScreen, which update() pops later,
    	    			// and sends packet kind 4614 with the amount as an int. It then moves to
    	    			// state 100, where update() waits for resultReady.
    	    			if (key == 21 || key == 5) {
    	    				WidgetStack.getInstance().push(new ResultScreen());
    	    				Connection2 connection = GameState.getConnection();
    	    				int value = amountPicker.getValue();
    	    				Connection2 connection2 = connection;

    	    				Packet packet = new Packet();
    	    				packet.setKind(4614);
    	    				packet.writeInt(value);
    	    				connection2.send(packet);
    	    				stage = 0;
    	    				super.state = 100;
    	    			} else if (key == 22) {
    	    				stage = 0;
    	    				amountPicker.setValue(0);
    	    				NodeQueue.finishTail();
    	    			}
    	    		} else {
    	    			// In stage 0, back releases Settings and closes the screen, then clears
    	    			// paused.
    	    			if (key == 22) {
    	    				Settings.releaseInstance();
    	    				close();
    	    				paused = false;
                            break;
    	    			}
    	    			if (key == 21) {
    	    				// resultReady is cleared before the checks so that state 100 reacts
    	    				// only to a result arriving after this purchase. With money 50, an
    	    				// amount of 60 shows noMoneyMessage, and an amount of 0 shows
    	    				// noAmountMessage.
    	    				GameState.getConnection().resultReady = false;
    	    				if (amountPicker.getValue() > Equipment.getInstance().money) {
    	    					MessageBox.getInfoBox().show(Strings.noMoneyMessage);
    	    					stage = 20;
    	    					break;
    	    				}

    	    				if (amountPicker.getValue() == 0) {
    	    					MessageBox.getInfoBox().show(Strings.noAmountMessage);
    	    					stage = 20;
    	    					break;
    	    				}

    	    				// The confirmation shows the amount and ten times the amount as gems,
    	    				// so 25 shows 250.
    	    				String confirmText = Result.formatWithStrings(Strings.confirmPurchaseFormat,
    	    						new String[]
    	    					   {
    	    					             String.valueOf(amountPicker.getValue()),
    	    					             TextBlock.getPlayerName(),
    	    					             String.valueOf(amountPicker.getValue() * 10),
    	    					             TextBlock.getPlayerId()
    	    				    });
    	    				MessageBox.getConfirmBox().show(confirmText);
    	    				stage = 30;
    	    				break;
    	    			}
    	    			if (key == 12) {
    	    				amountPicker.setValue(0);
    	    				break;
    	    			}
    	    			// Keys other than 0 go to the picker. Key 0 goes to the picker only when
    	    			// NodeQueue.getHeadValue() returns 52; otherwise it drops the last digit,
    	    			// turning 1234 into 123.
    	    			if ((key != 0) || (NodeQueue.getHeadValue() == 52)) {
    	    				amountPicker.pressKey(key);
    	    				return;
    	    			}
    	    			amountPicker.setValue(amountPicker.getValue() / 10);
    	    		}
    			break;

    		case 8:
    			// While selectBox is active, keys go to it. Cancel closes it, and confirm switches
    			// to state 9, where paint sends the SMS.
    			if (selectActive) {
	    			Result selectionResult = selectBox.handleKey(key);
	    			if (selectionResult.type == 1) {
	    				selectActive = false;
	    			} else if (selectionResult.type == 0) {
	    				selectActive = false;
	    				changeState((byte) 9);
	    			}
    			} else {
    				if (key == 22) {
                        super.state = 0;
                        return;
                    }

                    // Up and down wrap through the items. The text is rebuilt on each step, which
                    // also refreshes cardTitle and the prompt in selectBox.
                    if (key == 0) {
                        if (itemIndex > 0) {
                            itemIndex--;
                        } else {
                            itemIndex = itemCount - 1;
                        }

                        itemLabel = TextBlock.create(buildItemText(itemIndex), RandomUtil.font, GameConfig2.screenWidth - 60);
                        return;
                    }

                    if (key == 2) {
                        if (itemIndex < itemCount - 1) {
                            itemIndex++;
                        } else {
                            itemIndex = 0;
                        }

                        itemLabel = TextBlock.create(buildItemText(itemIndex), RandomUtil.font, GameConfig2.screenWidth - 60);
                        return;
                    }

                    if ((key == 21) || (key == 5)) {
                        selectActive = true;
                        return;
                    }
    			}
    			break;

    		case 9:
    			// Keys are ignored until resultCode turns positive after the send in state 9's
    			// paint. Then either answer returns to state 8, whose setup starts again at item
    			// 0.
    			if (confirmBox != null) {
                    if (Settings.resultCode > 0) {
                    	Result result = confirmBox.handleKey(key);
                        if ((result.type == 1) || (result.type == 0)) {
                            changeState((byte) 8);
                        }
                    }
                } else {
                    changeState((byte) 8);
                }
    			break;
    	}
	}

	/**
	 * Returns 0 for confirm, 1 for back and -1 for every other key, paging keys included. Key 0
	 * pages back no further than page 1, and key 2 pages forward up to pageCount + 1. With 12
	 * rows, page 3 gives an offset of 24.
	 */
	private byte navigate(int key) {
        if (key == 0) {
            if (pageIndex > 1) {
                pageIndex--;
                pageOffset =(byte)((pageIndex - 1) * pageRows);
            }
        } else if (key == 2) {
            if (pageIndex - 1 < pageCount) {
                pageIndex++;
                pageOffset =(byte)((pageIndex - 1) * pageRows);
            }
        } else {
            if ((key == 21) || (key == 5)) {
                return 0;
            }

            if (key == 22) {
                return 1;
            }
        }

        return -1;
    }

  	public final void paint(Graphics g) {
  		switch(super.state) {

  		default:
  			break;

  		case 0:
	        // The panel is 198 pixels wide and centered: a 240-pixel screen gives x 21, and y
	        // centers panelHeight.
	        int x = GameConfig2.screenWidth / 2 - 99;
	        int y = GameConfig2.screenHeight / 2 - panelHeight / 2;
	        g.setClip(x, y, 198, 34);
	        g.drawImage(Resources.frameImage, x, y, 20);
	        Draw2.drawText(g, Strings.headerText, 0, GameConfig2.halfWidth, y + 17 - RandomUtil.lineHeight / 2 + 2, 16776960, 0, 17);
	        g.setClip(x, y + 34, 198, panelHeight - 34);
	        Draw2.drawPanel(g, x, y + 34, 198, panelHeight - 34, 6311019, 204);
	        Draw2.drawBorder(g, x, y, 198, panelHeight, 6311019, 0);
	        y += 34;
	        y += 3;
	        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
	        int len = y + introLabel.getLineCount() * RandomUtil.lineHeight;
	        // Draws every intro line, since the first condition reduces to y < len.
	        for (int i = 0; (y + RandomUtil.lineHeight < len + RandomUtil.lineHeight) && (i < introLabel.getLineCount()); i++) {
	            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
	            introLabel.drawLine(g, i, x + 10, y, 16777215);
	            y += RandomUtil.lineHeight;
	        }

	        // The menu is pushed down 8 pixels for each of the five optional slots left unused:
	        // with 3 items that is (6 - 3 - 1) << 3 = 16 pixels.
	        y = len + ((cardIndices.length -  menuItems.length - 1) << 3);
	        int rhomb1 = GameConfig2.screenWidth / 2 - 45;
	        for (int i = 0; i < menuItems.length; i++) {
	            int border = 3285309;

	            if (i == cursorPos) {
	                border = 6311019;
	                // selectedAction is assigned here, so handleKey() always sees the action of
	                // the row highlighted in the last paint.
	                selectedAction = menuItems[i];
	            }

	            // Action 2 gets a 24-pixel slot and a 28-pixel step, and the others 18 and 22.
	            // Each icon clip is its cell width times cardSizes[0], centered on screen. The
	            // image is shifted left by column times cardSizes[0] and up by row times
	            // cardSizes[1] plus cardSizes[2].
	            if (menuItems[i] == 2) {
	            	Resources.drawSlot(g, rhomb1, y, 89, 24, border);
	                int len1 = cardIcons[menuItems[i]][2] * cardSizes[0];
	                int scl = (GameConfig2.screenWidth - len1) / 2;
	                g.setClip(scl, y + 3 + 3, len1, cardSizes[1]);
	                g.drawImage(image, scl - cardIcons[menuItems[i]][0] * cardSizes[0], (y + 3) - cardIcons[menuItems[i]][1] * cardSizes[1] - cardSizes[2] + 3, 20);
	                y += 28;
	            } else {
	                Resources.drawSlot(g, rhomb1, y, 89, 18, border);
	                int len1 = cardIcons[menuItems[i]][2] * cardSizes[0];
	                int scl = (GameConfig2.screenWidth - len1) / 2;
	                g.setClip(scl, y + 3, len1, cardSizes[1]);
	                g.drawImage(image, scl - cardIcons[menuItems[i]][0] * cardSizes[0], (y + 3) - cardIcons[menuItems[i]][1] * cardSizes[1] - cardSizes[2], 20);
	                y += 22;
	            }
	        }
	        break;

  		case 1:
            Draw2.clearScreen(g, 0);
            Draw2.drawBanner(g, image, 0, 0, 158, 14);
            Draw2.fillPanel(g, 13, 29, GameConfig2.screenWidth - 26, GameConfig2.screenHeight - 69, 1712158);
            // Text lines start at y 57 and stop two lines above the point 56 pixels from the
            // bottom. With a height of 320 and a line height of 16 that is 232, where the read box
            // and hintLabel are drawn.
            int contentEnd = GameConfig2.screenHeight - 56 - 2 * RandomUtil.lineHeight;
            int line = 0;
            for (int contentStart = 57;
            	 (contentStart + RandomUtil.lineHeight < contentEnd)
            	 && (line < listLabel.getLineCount());
            	 contentStart += RandomUtil.lineHeight, line++) {

                g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
                listLabel.drawLine(g, line, 31, contentStart, 16777215);
            }
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            g.setColor(16777215);
            g.fillRect(31, contentEnd, 16, 16);
            hintLabel.draw(g, 51, contentEnd, RandomUtil.lineHeight, 15793920);
            // The mark over the white square appears once this account type's text has been read
            // in state 4.
            if ((accountType == 0 && account.getSentFlag() > 0)
            	|| (accountType == 1 && account.getReceivedFlag() > 0)) {
            	 Backdrop.drawSprite(g, image, 31, contentEnd, 86, 32, 11, 16);
            }

            Draw2.endFrame(g);
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            // Popups are drawn after endFrame with the full clip restored, so they sit on top of
            // the page.
            if (phoneInputShown && messageBox != null) {
                messageBox.draw(g);
            }
			if (pendingRequest && resultBox != null) {
                resultBox.draw(g);
            }

            break;

		case 2:
            Draw2.clearScreen(g, 0);
            Draw2.drawBanner(g, image, 175, 1, 108, 13);
            Draw2.fillPanel(g, 13, 29, GameConfig2.screenWidth - 26, GameConfig2.screenHeight - 69, 1712158);
            Backdrop.drawSprite(g, image, 31, 57, 0, 29, 79, 11);

            CardItem item = account.getEntry(selectedIndex[0]);
            int cardNameWidth = item.getName().length() * RandomUtil.charWidth;

            Resources.drawSlot(g, 42, 76, cardNameWidth + 10, RandomUtil.font.getBaselinePosition() + 6, 6311019);
            Resources.drawArrow(g, 2, 31 - Resources.arrowOffset, 83);
            Resources.drawArrow(g, 3, cardNameWidth + 42 + 15 + Resources.arrowOffset, 83);
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);

            // arrowTick counts paints, and every arrowPeriod paints arrowStep changes sign, so
            // arrowOffset swings the arrows back and forth. These counters are static on Resources
            // and are shared with states 4 and 6.
            if (++Resources.arrowTick == Resources.arrowPeriod) {
                Resources.arrowStep = (byte)-Resources.arrowStep;
                Resources.arrowTick = 0;
            }

            Resources.arrowOffset += Resources.arrowStep;
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            g.setColor(16777215);
            g.drawString(item.getName(), 47, 77, 20);
            g.setColor(15793920);
            g.drawString(Strings.changeLabel, 123, 76, 20);
            cardNameLabel.draw(g, 31, 76 + RandomUtil.lineHeight, RandomUtil.lineHeight, 15793920);
            detailLabel.draw(g, 31, 160, RandomUtil.lineHeight, 16777215);
            g.setColor(16777215);
            g.drawLine(35, 211, 204, 211);
            pathLabel.draw(g, 31, 220, RandomUtil.lineHeight, 16777215);
            Draw2.endFrame(g);
            Resources.draw(g);
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            if (showDialog) {
                MessageBox.getConfirmBox().draw(g);
            }

            if (showResult) {
                MessageBox.getInfoBox().draw(g);
            }

            break;

		case 4:
            Draw2.clearScreen(g, 0);
            Draw2.drawBanner(g, image, 0, 0, 158, 14);
            Draw2.fillPanel(g, 13, 29, GameConfig2.screenWidth - 26, GameConfig2.screenHeight - 69, 1712158);
            // Only pageRows lines from pageOffset are drawn. The marks show the current page and
            // the total of pageCount + 1, the left arrow is hidden on page 1 and the right arrow
            // on the last page.
            listLabel.draw(g, 31, 57, pageOffset, pageRows, RandomUtil.lineHeight, 16777215);
            int barPositionY = GameConfig2.screenHeight - 56;
            int barPositionX = GameConfig2.screenWidth / 2 - 2;
            Resources.drawBar(g, 0, barPositionX, barPositionY);
            Resources.drawMark(g, 0, pageIndex, barPositionX - 9, barPositionY);
            Resources.drawMark(g, 1, pageCount + 1, barPositionX + 5, barPositionY);
            if (pageIndex > 1) {
                Resources.drawArrow(g, 2, GameConfig2.screenWidth / 2 - 20 - Resources.arrowOffset, barPositionY);
            }

            if (pageIndex < pageCount + 1) {
                Resources.drawArrow(g, 3, GameConfig2.screenWidth / 2 + 17 + Resources.arrowOffset, barPositionY);
            }

            if (++Resources.arrowTick == Resources.arrowPeriod) {
                Resources.arrowStep = (byte)-Resources.arrowStep;
                Resources.arrowTick = 0;
            }

            Resources.arrowOffset += Resources.arrowStep;
            Draw2.endFrame(g);
            Resources.draw(g);
            break;

		case 5:
            Draw2.clearScreen(g, 0);
            Draw2.drawBanner(g, image, 0, 13, 85, 13);
            Draw2.fillPanel(g, 13, 29, GameConfig2.screenWidth - 26, GameConfig2.screenHeight - 69, 1712158);
            Backdrop.drawSprite(g, image, 31, 48, 0, 41, 79, 11);
            Backdrop.drawSprite(g, image, 31, 101, 0, 53, 73, 11);
            Backdrop.drawSprite(g, image, 31, 152, 88, 53, 53, 11);
            for (int i = 0; i < 3; i++) {
                // Three slots 52 pixels apart starting at y 60. The first, for the tier, is 110
                // wide and the others 190, and the focused slot is highlighted.
                Resources.drawSlot(g, 31, 60 + i * 52, i == 0 ? 110 : 190, 22, i == inputMode ? 6311019 : 3285309);
            }

            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            g.setColor(16777215);
            Tier tier = account.getTier(selectedIndex[1]);
            g.drawString(tier.getName(), 86, 60 + (22 - RandomUtil.lineHeight) / 2, 17);
            // In MIDP, anchor 36 is BOTTOM | LEFT, so the name and password end at y 133 and 185.
            // The cursor line is drawn just above them, at 131 and 183.
            g.drawString(accountName, 34, 133, 36);
            g.drawString(password, 34, 185, 36);
            int textWidth = 34;
            int textPositionY = 0;
            // On the tier row the cursor is hidden and two arrows flank the tier name.
            if (inputMode == 0) {
                cursorVisible = false;
                Resources.drawArrow(g, 2, 25, 65);
                Resources.drawArrow(g, 3, 141, 65);

            } else {
                if (inputMode == 1) {
                	//光标位置趋近字符串尾巴
                    textWidth = 34 + RandomUtil.stringWidth(accountName, RandomUtil.font);

                    textPositionY = 131;
                } else if (inputMode == 2) {
                	//光标位置趋近字符串尾巴
                    textWidth = 34 + RandomUtil.stringWidth(password, RandomUtil.font);
                    textPositionY = 183;
                }
                //光标闪烁
                cursorTick++;
                // cursorTick is a byte that wraps past 127, and the remainder test still hits 0 on
                // every third value, so the cursor keeps toggling every third paint.
                if (cursorTick % 3 == 0) {
                	cursorVisible = !cursorVisible;
                }
            }

            if (cursorVisible) {
                g.setColor(15793920);
                g.drawLine(textWidth, textPositionY, textWidth + 5 , textPositionY);
            }

            Draw2.endFrame(g);
            Resources.draw(g);
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            if (showDialog && inputDialog != null) {
            	inputDialog.draw(g);
            }

            if (showResult) {
                MessageBox.getInfoBox().draw(g);
            }

            if (overlayShown) {
                Draw2.drawOverlay(g);
            }

            break;

        case 6:
            Draw2.clearScreen(g, 0);
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            Draw2.fillPanel(g, 13, 29, GameConfig2.screenWidth - 26, GameConfig2.screenHeight - 69, 1712158);
            g.setColor(16777215);
            StringBuffer buffer = new StringBuffer();
            // The account text block is rebuilt on every paint. It shares pageOffset and pageRows
            // with valueLabel, which is drawn one line lower.
            buffer.append(new StringBuffer("    ").append(account.getAccount()).toString());

            TextBlock tex = TextBlock.create(buffer.toString(), RandomUtil.font, 190);

            tex.draw(g, 31, 35, pageOffset, pageRows, RandomUtil.lineHeight, 16777215);
            valueLabel.draw(g, 31, 35 + RandomUtil.lineHeight, pageOffset, pageRows, RandomUtil.lineHeight, 16777215);
            int posy = GameConfig2.screenHeight - 56;
            int posx = GameConfig2.screenWidth / 2 - 2;

            Resources.drawBar(g, 0, posx, posy);
            Resources.drawMark(g, 0, pageIndex, posx - 9, posy);
            Resources.drawMark(g, 1, pageCount + 1, posx + 5, posy);
            if (pageIndex > 1) {
                Resources.drawArrow(g,2, GameConfig2.screenWidth / 2 - 20 - Resources.arrowOffset, posy);
            }

            if (pageIndex < pageCount + 1) {
                Resources.drawArrow(g, 3, GameConfig2.screenWidth / 2 + 17 + Resources.arrowOffset, posy);
            }

            if (++Resources.arrowTick == Resources.arrowPeriod) {
                Resources.arrowStep = (byte)-Resources.arrowStep;
                Resources.arrowTick = 0;
            }

            Resources.arrowOffset += Resources.arrowStep;
            Draw2.endFrame(g);
            Resources.draw(g);
            break;

        case 7:
        case 100:
            background.paint(g);
            Draw2.drawBorder(g, 13, 42, GameConfig2.screenWidth - 26, GameConfig2.screenHeight - 80, 2305320, 255);
            Backdrop.drawString(g, Strings.amountHeader, 25, 60, 16777215);
            int tt = 60 + RandomUtil.lineHeight + 2;
            Resources.drawSlot(g, 25, tt, 50, RandomUtil.lineHeight,6311019);
            // Shows the amount with its icon, then the amount times ten as gems, then the money
            // and the connection's gems on the price row. drawNumber() returns the end x, which
            // places each icon.
            Draw2.drawDigits(g, (byte)0, amountPicker.getValue(), 70, tt + RandomUtil.lineHeight / 2 - 4);

            Resources.drawIcon(g, 80, tt + RandomUtil.lineHeight / 2 - 5, (byte) 4);
            tt += RandomUtil.lineHeight + 2;
            Backdrop.drawString(g, Strings.gemLabel, 25, tt, 16750848);

            tt = tt + RandomUtil.lineHeight + 2;
            int xtt = Draw2.drawNumber(g, (byte)0, amountPicker.getValue() * 10, 25, tt + (RandomUtil.lineHeight / 2) -4);
            Resources.drawIcon(g,xtt + 6, tt + (RandomUtil.lineHeight /2) -4, (byte) 3);

	        tt += RandomUtil.lineHeight + 2;
            Backdrop.drawString(g, Strings.priceLabel, 25, tt, 6737151);
            xtt = Draw2.drawNumber(g, (byte)0, Equipment.getInstance().money, 25 + RandomUtil.font.stringWidth(Strings.priceLabel) + 10, tt + RandomUtil.lineHeight / 2 - 4);
            Resources.drawIcon(g,xtt + 6, tt + (RandomUtil.lineHeight /2) -4 , (byte) 4);
            xtt = Draw2.drawNumber(g, (byte)0, GameState.getConnection().gems, xtt + 20, tt + RandomUtil.lineHeight / 2 - 4);
            Resources.drawIcon(g,xtt + 6, tt + (RandomUtil.lineHeight /2) -4, (byte) 3);

            tt += RandomUtil.lineHeight + 2;
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            g.setColor(10066329);
            g.fillRect(25, tt, GameConfig2.clipRect.width - 62, 1);
            TextRenderer.getInstance().draw(g);
            Draw2.endFrame(g);
            WidgetStack.getInstance().drawAll(g);
            // Popups are drawn on top according to stage. Stages 10 and 30 both use the shared
            // confirm box.
            if (stage == 20) {
                MessageBox.getInfoBox().draw(g);
            }

            if (stage == 10) {
                MessageBox.getConfirmBox().draw(g);
            }

            if (stage == 30) {
                MessageBox.getConfirmBox().draw(g);
            }

            break;

        case 8:
        	drawItemPanel(g);
        	break;

        case 9:
        	drawItemPanel(g);
        	// 首次进入时发送请求
            if (!infoShown) {

                Draw2.drawOverlay(g);
                // Sent from paint on the first frame: the current item's label, "#" and the
                // formatted id, to the first key. The overlay stays until resultCode is positive,
                // then confirmBox shows the success text for 1 and the failure text otherwise.
                String message = new StringBuffer(String.valueOf(cardData.getLabels()[itemIndex])).append("#").append(Settings.formatCode(cardData.getId())).toString();
                Settings.sendSms(cardData.getKeys()[0], message);

                infoShown = true;
            }

            if (Settings.resultCode > 0) {
                if (!confirmShown) {
                    if (Settings.resultCode == 1) {
                        confirmBox.show(Strings.smsSuccessMessage);
                    } else {
                        confirmBox.show(Strings.sendFailMessage);
                    }

                    confirmShown = true;
                }

                confirmBox.draw(g);
            } else {
                Draw2.drawOverlay(g);
           }
           break;
       /*遮罩*/
		case 106:
			// Waiting state set by the constructor: only the overlay is drawn.
			Draw2.drawOverlay(g);
		}
	}

	/**
	 * Draws the item view shared by states 8 and 9: the banner, the title slot sized to cardTitle,
	 * the item text, a divider, and the description below it through TextRenderer, with selectBox
	 * on top while active.
	 */
	private void drawItemPanel(Graphics g) {
        Draw2.clearScreen(g, 0);
        Draw2.drawBanner(g, image, 0, 115, 84, 13);
        Draw2.drawFrame(g, 7, 30, GameConfig2.screenWidth - 14, GameConfig2.screenHeight - 59);
        Draw2.fillPanel(g, 13, 33, GameConfig2.screenWidth - 26, GameConfig2.screenHeight - 70, 1712158);
        Backdrop.drawSprite(g, image, 31, 50, 128, 79, 79, 11);
        // The slot is the title's width plus 10 pixels, and the title is centered in it.
        int labelWidth = RandomUtil.font.stringWidth(cardTitle) + 10;
        Resources.drawSlot(g, 45, 70, labelWidth, RandomUtil.lineHeight + 4, 6311019);
        g.setColor(16777215);
        g.drawString(cardTitle, 45 + labelWidth / 2,  72, 17);
        ProgressBar.getInstance().drawPair(g, 45, 70 + (RandomUtil.lineHeight + 4) / 2 - 1, labelWidth + 45);
        int listY = 70 + (RandomUtil.lineHeight + 4 + 15);
        itemLabel.draw(g, 30, listY, RandomUtil.lineHeight, 16777215);
        int dividerY = listY + (itemLabel.getLineCount() * RandomUtil.lineHeight + 5);

        g.setColor(16777215);
        g.drawLine(30, dividerY, GameConfig2.screenWidth - 30, dividerY);
        int descriptionY = dividerY + 5;
        // needsRedraw limits setText() to once per buildItemText() call; every later frame just
        // draws the stored text.
        if (!needsRedraw) {
            TextRenderer.getInstance().setText(cardData.getDescription(), 1, 30, descriptionY, GameConfig2.screenWidth - 60, GameConfig2.screenHeight - descriptionY - 40, false);
            needsRedraw = true;
        }

        TextRenderer.getInstance().draw(g);
        Draw2.endFrame(g);
        if (selectActive) {
            selectBox.draw(g);
        }
	}

	// 输入面板点击确认或取消后的命令处理
	  public final void commandAction(Command c, Displayable arg1) {
		FormHolder form = FormHolder.getForm();

		// Only the OK command copies the field text back. The cancel command returns to the canvas
		// and keeps the previous name and password.
		if (c == form.getCancelCommand()) {
			MainMidlet.setScreen(GameCanvas.getInstance());
		} else if (c == form.getOkCommand()) {
			// 记录充值输入的用户名,用户密码
			accountName = nameField.getString();
			password = passwordField.getString();
			MainMidlet.setScreen(GameCanvas.getInstance());
		}
		  // The form comes from FormHolder.getForm(), which state 5 also fills, so its title is
		  // reset after any command.
		  form.setTitle("");
	  }


    /**
     * Drops the layout tables and the title text used by enter() and paint().
     */
    public static void clears() {
    	// After this call, resetStatics must run again before a new screen is built, because the
    	// menu code reads these tables.
    	cardIndices = null;
    	cardSizes = null;
    	cardIcons = null;
    	titleText = null;
    }

    static {
		// When the class loads, it registers with Static under 14 and fills the tables.
		Static.regClass(14);
		resetStatics();
	}

    /**
     * Refills the menu tables. cardIcons has one entry for each of the six action codes in
     * cardIndices, and titleText is taken from Strings.stageTitle at the time of the call.
     */
    public static void resetStatics() {
        cardIndices = new byte[]{
            0, 1, 2, 3, 4, 5
        };

        cardSizes = new short[]{
        	12, 11, 65
        };

        cardIcons = new byte[][]{
            new byte[]{
            	0, 0, 7
            },

            new byte[]{
            	8, 0, 3
            },

            new byte[]{
            	12, 0, 4
            },

            new byte[]{
            	8, 0, 4
            },

            new byte[]{
           	    4, 1, 2
            },
            new byte[]{
           	    8, 0, 3
            }
        };

        titleText = Strings.stageTitle;

    }

}
