package unnamed;

import com.evrabex.GameCanvas;
import com.evrabex.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Form;

public final class SelectScene extends GameScreen implements ExitListener, CommandListener {

	private static final int STATE_INITIAL = 100;
	private static final int STATE_BATTLE = 101;
	private static final int STATE_EDIT_NICK = 105;
	private static final int STATE_EDIT_STRING = 103;
	private static final int STATE_SHOW_MESSAGE = 107;
	private static final int STATE_BUY_WAIT = 112;
	private static final int STATE_CONFIRM = 113;

	
	private Scene scene;
	private GameData game;
	private OptionMenu menu;
	private String[] optionsA = new String[] { Strings.editFormHeader, Strings.sloganFormHint };
	private String[] optionsB = new String[] { Strings.editFormHeader, Strings.noticeFormHint };
	private AmountPicker slider;
	private int amount;
	private Gauge nameLabel;
	private String[] commands = new String[] { Strings.editSloganCommand, Strings.editNoticeCommand, Strings.contributeCommand };
	private TextField input;
	private ItemInfo detail;
	private byte returnState = 7;
	private byte editTarget;
	private Gauge infoText;
	private Gauge descText;

	@Override
    public final void handleKey(int keyCode) {
		if (super.state == STATE_BATTLE) {
			int i1 = keyCode;
			SelectScene n1 = this;
			Result result1;
			if ((result1 = Screens.getInstance().handleKey(i1)).code != 1) {
				if (i1 == 21 && GameContext.getState().role == 0) {
					Popup2.getInstance().show(n1.commands, 0, Layout.screenHeight - 90);
					((GameScreen) n1).state = STATE_EDIT_NICK;
				}
			} else {
				Screens.getInstance().close();
				((GameScreen) n1).finish();
			}
			return;
		} else if (super.state == STATE_EDIT_NICK) {
			Result result1 = Popup2.getInstance().handleKey(keyCode);
			SelectScene n1 = this;
			if (result1.code != 1) {
				if (result1.code == 0) {
					int b;
					if ((b = result1.index) == 0) {
						n1.editTarget = 1;
						n1.input = new TextField(Strings.sloganFieldLabel,
								n1.game.info.slogan, 20, 0);
						FormScreen ph1;
						((Form) (ph1 = FormScreen.getCurrent())).deleteAll();
						((Form) ph1).append(n1.input);
						((Form) ph1).append(n1.optionsA[0]);
						((Form) ph1).append(n1.optionsA[1]);
						((Displayable) ph1).setCommandListener(n1);
						MainMidlet.setScreen(FormScreen.getCurrent());
					} else if (b == 1) {
						n1.editTarget = 0;
						n1.input = new TextField(Strings.noticeFieldLabel,
								n1.game.info.notice, 50, 0);
						FormScreen ph1;
						((Form) (ph1 = FormScreen.getCurrent())).deleteAll();
						((Form) ph1).append(n1.input);
						((Form) ph1).append(n1.optionsB[0]);
						((Form) ph1).append(n1.optionsB[1]);
						((Displayable) ph1).setCommandListener(n1);
						MainMidlet.setScreen(FormScreen.getCurrent());
					} else if (b == 2) {
						Message3 message;
						n1.game.contributionReady = false;
						Connection2 connection1 = n1.game;
						(message = new Message3()).setMsgId(120);
						connection1.send(message);
						Screens.getInstance().push(new LoadingView());
						((GameScreen) n1).state = n1.returnState;
					}
				}
			} else {
				((GameScreen) n1).state = STATE_BATTLE;
			}
			return;
		} else {
			if (super.state == STATE_SHOW_MESSAGE) {
				if (keyCode == 22) {
					scene.show(new Animation(Assets.getSprites(), 34), null);
					if (this.game.role == 0) {
						String s;
						Draw.showMessage(s = Result.format(Strings.menuKeyHint,
								new String[] { Layout.okKeyName, Layout.backKeyName }));
					} else {
						Draw.showMessage(Result.format(Strings.backKeyHint,
								Layout.backKeyName, 0));
					}
					super.state = STATE_EDIT_NICK;
					return;
				} else if (keyCode == 21) {
					if (this.amount > Game.getInstance().getConfig().getBalance()) {
						Dialogs.getInstance().show(Strings.notEnoughBalance);
						this.slider.setValue(0);
						this.refreshAmount();
						super.state = STATE_CONFIRM;
						return;
					}
					this.game.contributionReplyReady = false;
					Connection2 connection1 = this.game;
					short ai = this.game.contributionLevel;
					short amount = (short) this.slider.getValue();
					short s = ai;
					Connection2 connection2 = connection1;
					Message3 message1;
					(message1 = new Message3()).setMsgId(128);
					message1.writeShort(s);
					message1.writeShort(amount);
					connection2.send(message1);
					super.state = STATE_BUY_WAIT;
					return;
				} else if (keyCode == 12) {
					this.slider.setValue(0);
					this.refreshAmount();
					return;
				} else if (keyCode == 0 && Input.getLastKey() != 52) {
					this.slider.setValue(this.slider.getValue() / 10);
					this.refreshAmount();
					return;
				} else {
					this.slider.handleKey(keyCode);
					this.refreshAmount();
				}
			} else if (super.state == STATE_CONFIRM) {
				Result result1;
				if ((result1 = Dialogs.getInstance().handleKey(keyCode)).code == 1) {
					super.state = STATE_SHOW_MESSAGE;
					return;
				}
			} else {
				Result result1;
				if (super.state == STATE_EDIT_STRING
						&& (result1 = Screens.getInstance().handleKey(keyCode)).code == 1) {
					Screens.getInstance().clear();
					super.state = STATE_EDIT_NICK;
				}
			}
		}
	}

	@Override
    public final void update() {
		if (super.state == STATE_INITIAL) {
			if (game.infoReady) {
				game.infoReady = false;
				detail = game.info;
				StringBuffer buffer = new StringBuffer();
				if (!detail.slogan.equals("")) {
					buffer.append(new StringBuffer("    ").append(detail.slogan).toString());
					buffer.append("/m");
				}
				buffer.append(detail.intro);
				this.infoText = Gauge.wrap(buffer.toString(), Metrics.font,
						264);
				this.descText = Gauge.wrap(
						new StringBuffer("    ").append(detail.notice).toString(),
						Metrics.font, 264);
				int b = this.infoText.lineCount();
				int b1 = this.descText.lineCount();
				this.menu = new OptionMenu(this);
				this.menu.setSize((short) (b + 6 + b1),
						Metrics.lineHeight, false, false, false);
				this.menu.setListener(this);
				Screens.getInstance().clear();
				Screens.getInstance().push(this.menu);
				String s = Result.format(Strings.infoKeyHint, new String[] {
						Layout.okKeyName, Layout.backKeyName });
				if (this.game.role == 0) {
					Draw.showMessage(s);
				} else {
					Draw.showMessage(Result.format(Strings.backKeyHint,
							Layout.backKeyName, 0));
				}
				super.state = STATE_BATTLE;
			}
		} else if (super.state == returnState) {
			if (this.game.editReady) {
				this.game.editReady = false;
				if (this.game.editResult == 0) {
					if (this.editTarget == 0) {
						this.detail.notice = this.input.getString();
						this.descText = Gauge.wrap(
								new StringBuffer("    ").append(this.detail.notice)
										.toString(), Metrics.font,
								264);
					} else if (this.editTarget == 1) {
						this.detail.slogan = this.input.getString();
						StringBuffer buffer = new StringBuffer();
						if (!this.detail.slogan.equals("")) {
							buffer.append(new StringBuffer("    ").append(this.detail.slogan).toString());
							buffer.append("/m");
						}
						buffer.append(this.detail.intro);
						this.infoText = Gauge.wrap(buffer.toString(), Metrics.font,
								264);
					}
					int b = this.infoText.lineCount();
					int b1 = this.descText.lineCount();
					this.menu
							.setSize((short) (b + 6 + b1),
									Metrics.lineHeight, false, false, false);
					((Form) FormScreen.getCurrent()).deleteAll();
					MainMidlet.setScreen(GameCanvas.getInstance());
					((GameScreen) this).show(
							new ErrorScreen(this.game.editMessage, '\u0000'));
					super.state = STATE_BATTLE;
				} else if (this.game.editResult == 1) {
					((Form) FormScreen.getCurrent()).deleteAll();
					MainMidlet.setScreen(GameCanvas.getInstance());
					((GameScreen) this).show(
							new ErrorScreen(this.game.editMessage, '\u0000'));
					super.state = STATE_BATTLE;
				}
			}
			if (this.game.contributionReady) {
				this.game.contributionReady = false;
				Screens.getInstance().clear();
				if (this.game.contributionStatus == 0) {
					this.scene.show(new Animation(Assets.getSprites(), 61), null);
					String s;
					Draw.showMessage((s = Result.format(Strings.contributeKeyHint,
							new String[] { Layout.okKeyName, Layout.numberKeysName, Layout.clearKeyName,
									Layout.backKeyName })).toString());
					if (this.slider == null) {
						this.slider = new AmountPicker();
					}
					this.slider.setRange(0, 999);
					this.amount = 0;
					super.state = STATE_SHOW_MESSAGE;
					return;
				} else if (this.game.contributionStatus == 1) {
					Dialogs.getInstance().show(this.game.contributionMessage);
					Screens.getInstance().push(Dialogs.getInstance());
					super.state = STATE_EDIT_STRING;
					return;
				}
			}
		} else if (super.state == STATE_BUY_WAIT && this.game.contributionReplyReady) {
			this.game.contributionReplyReady = false;
			Dialogs.getInstance().show(this.game.contributionReplyMessage);
			super.state = STATE_CONFIRM;
		}
	}

	@Override
    public final void enter() {
		this.scene = new Scene();
		this.scene.show(new Animation(Assets.getSprites(), 34), null);
		this.game = GameContext.getState();
		this.game.requestInfo();
		Screens.getInstance().push(new LoadingView());
		super.state = STATE_INITIAL;
	}

	@Override
    public final void paint(Graphics graphics) {
		if (this.detail != null) {
			this.scene.paint(graphics);
			Draw.drawBox(graphics, 13, 42, 294, 160, 2305320, 255);
			if (super.state != STATE_SHOW_MESSAGE
					&& super.state != STATE_CONFIRM
					&& super.state != STATE_BUY_WAIT) {
				Screens.getInstance().paint(graphics);
			}
			Draw.drawFrame(graphics);
			Assets.drawHud(graphics);
			if (super.state == STATE_EDIT_NICK) {
				Popup2.getInstance().paint(graphics);
			}
			if (super.state == STATE_SHOW_MESSAGE
					|| super.state == STATE_CONFIRM
					|| super.state == STATE_BUY_WAIT) {
				if (this.game.contributionLevel > 0) {
					ImageDrawer.drawString(graphics, Strings.contributedPrefix,
							25 + 0 * Metrics.charWidth, 60, 1020224);
					ImageDrawer.drawString(graphics, new StringBuffer(
							String.valueOf(this.game.contributionLevel)).toString(),
							25 + 8 * Metrics.charWidth, 60, 16630627);
					ImageDrawer.drawString(graphics, Strings.contributedSuffix,
							25
									+ 8
									* (Metrics.charWidth + Metrics
											.numberLength(this.game.contributionLevel)), 60, 1020224);
				}
				int i1 = 60 + Metrics.lineHeight;
				ImageDrawer.drawString(graphics, Strings.quantityLabel,
						25 + 0 * Metrics.charWidth, i1, 16777215);
				Assets.fillField(graphics, 25 + Metrics.charWidth * 6, i1, 50, Metrics.lineHeight,
						6311019);
				Assets.drawIcon(graphics, 2, 25 + Metrics.charWidth * 6 - 6, i1
						+ (Metrics.lineHeight - 9) / 2);
				Assets.drawIcon(graphics, 3, 25 + Metrics.charWidth * 6 + 50, i1
						+ (Metrics.lineHeight - 9) / 2);
				Draw.drawNumber(graphics, 0, this.slider.getValue(), 25 + Metrics.charWidth * 6 + 45, i1
						+ Metrics.lineHeight / 2 - 4);
				i1 += Metrics.lineHeight;
				ImageDrawer.drawString(graphics, Strings.costLabel,
						25 + 0 * Metrics.charWidth, i1, 8900331);
				Draw.drawNumber(graphics, 0, this.amount, 25 + Metrics.charWidth * 6 + 45, i1
						+ Metrics.lineHeight / 2 - 4);
				Assets.getIcons().draw(graphics, 25 + Metrics.charWidth * 6 + 45 + 10,
						i1 + Metrics.lineHeight / 2 - 5, 3);
				int i2 = i1 + Metrics.lineHeight;
				ImageDrawer.saveClip(graphics);
				graphics.setColor(10066329);
				graphics.fillRect(25, i2, Layout.viewport.width - 50, 1);
				ImageDrawer.restoreClip(graphics);
				if (this.nameLabel == null) {
					this.nameLabel = Gauge.wrap(Strings.contributeNote, Metrics.font,
							this.scene.width + this.scene.x - 2 - 23);
				} else {
					this.nameLabel.drawAll(graphics, 25, i2, Metrics.lineHeight, 16777215);
				}
				if (super.state == STATE_CONFIRM) {
					Dialogs.getInstance().paint(graphics);
				}
				if (super.state == STATE_BUY_WAIT) {
					Draw.drawWaiting(graphics);
				}
			}
		}
	}

	@Override
    public final void paintRow(Graphics graphics, int index, int y,
			int y2) {
		if (this.detail != null) {
			StringBuffer buffer;
			(buffer = new StringBuffer())
					.append(new StringBuffer("[").append(this.game.groupName)
							.append("]").toString());
			StringBuffer buffer2;
			(buffer2 = new StringBuffer())
					.append(new StringBuffer(
							String.valueOf(this.detail.memberCount)).append("/").append(
							this.detail.memberLimit).toString());
			if (index == 0) {
				ImageDrawer.drawString(graphics, buffer.toString(), 24, y2, 16777215);
			}
			if (index == 1) {
				ImageDrawer.drawString(graphics, Strings.levelLabel, 24, y2, 51543);
				ImageDrawer.drawString(graphics, new StringBuffer().append(
						this.detail.level).toString(), 24
						+ Metrics
								.stringWidth(Strings.levelLabel, Metrics.font), y2, 16777215);
				ImageDrawer.drawString(graphics, Strings.membersLabel,
						Metrics.stringWidth(Strings.levelLabel, Metrics.font) + 56, y2,
						51543);
				ImageDrawer.drawString(graphics, buffer2.toString(),
						Metrics.stringWidth(Strings.membersLabel, Metrics.font) + 160, y2,
						16777215);
			}
			if (index == 2) {
				ImageDrawer.drawString(graphics, Strings.leaderLabel,
						24 + 0 * Metrics.charWidth, y2, 51543);
				ImageDrawer.drawString(graphics, this.detail.leaderName,
						Metrics.stringWidth(Strings.leaderLabel, Metrics.font) + 24, y2,
						16766720);
			}
			if (index == 3) {
				ImageDrawer.drawString(graphics, Strings.scoreLabel,
						24 + 0 * Metrics.charWidth, y2, 51543);
				ImageDrawer.drawString(graphics, new StringBuffer().append(
						this.detail.score).toString(), 24
						+ Metrics.charWidth * 5, y2, 16777215);
			}
			if (index == 4) {
				ImageDrawer.drawString(graphics, Strings.fundsLabel,
						24 + 0 * Metrics.charWidth, y2, 51543);
				ImageDrawer.drawString(graphics, new StringBuffer().append(
						this.detail.funds).toString(), 24
						+ Metrics.charWidth * 7, y2, 16777215);
			}
			int b = this.infoText.lineCount();
			for (int i1 = 0; i1 < b; i1++) {
				if (index == i1 + 5) {
					this.infoText
							.drawLine(graphics, i1, 24, y2, 16777215);
				}
			}
			if (index == b + 5) {
				ImageDrawer.drawString(graphics, Strings.noticeLabel,
						24 + 0 * Metrics.charWidth, y2, 51543);
			}
			for (int i1 = 0; i1 < this.descText.lineCount(); i1++) {
				if (index == b + 6 + i1) {
					this.descText.drawLine(graphics, i1, 24, y2,
							16777215);
				}
			}
		}
	}

	@Override
    public final void commandAction(Command command, Displayable displayable) {
		if (command == FormScreen.getCurrent().getOkCommand()) {
			if (this.input.getString().length() == 0) {
				((Form) FormScreen.getCurrent()).deleteAll();
				MainMidlet.setScreen(GameCanvas.getInstance());
				((GameScreen) this).show(new ErrorScreen(Strings.emptyInputMessage, '\u0000'));
				super.state = STATE_BATTLE;
				return;
			}
			Connection2 connection1 = GameContext.getState();
			byte t = this.editTarget;
			String string = this.input.getString();
			byte b = t;
			Connection2 connection2 = connection1;
			Message3 message1;
			(message1 = new Message3()).setMsgId(4902);
			message1.setKind(b);
			message1.setText(string);
			connection2.send(message1);
			super.state = this.returnState;
		} else if (command == FormScreen.getCurrent().getCancelCommand()) {
			((Form) FormScreen.getCurrent()).deleteAll();
			MainMidlet.setScreen(GameCanvas.getInstance());
		}
	}

	private void refreshAmount() {
		this.amount = this.slider.getValue() * this.game.unitPrice;
	}
}
