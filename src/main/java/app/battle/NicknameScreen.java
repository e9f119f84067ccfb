/*
 * Shows a profile information page whose detail and hint texts can be edited when the session role
 * is 0, and runs a contribution flow, all through a state machine in super.state that update and
 * handleKey advance together. update polls flags on the profile session for server replies (info,
 * edit, apply, submit), clears each flag once handled and moves to the next state. handleKey sends
 * the requests and switches between the page (101), the option dialog (105), the contribution
 * entry (107) and its message and waiting states. paint and paintRow draw nothing until the first
 * info reply has been copied into info.
 */
package app.battle;

import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Form;

public final class NicknameScreen extends Activity implements Acceptor, CommandListener {
    private ListView menu;
    private ProfileSession session;
    private OptionMenu page;
    private String[] confirmButtons;
    private String[] editButtons;
    private ItemDialog counter;
    /**
     * Cost of the amount now in counter, kept in step by updateRemaining after every counter
     * change and compared with the player's money before sending.
     */
    private int remaining;
    private TextBlock cachedText;
    private String[] menuItems;
    private TextField textField;
    private ShopInfo info;
    /**
     * Fixed at 7 by the constructor; both the edit reply and the contribution apply reply are
     * awaited in this state, and update checks both flags in it.
     */
    private byte returnState;
    /**
     * 1 selects the detail text and 0 the hint; the same value is sent as the packet flag and
     * chooses which text update replaces on success.
     */
    private byte editTarget;
    private TextBlock firstLine;
    private TextBlock secondLine;

    public NicknameScreen() {
        this.confirmButtons = new String[]{Strings.editNotice, Strings.detailEditNote};
        this.editButtons = new String[]{Strings.editNotice, Strings.hintEditNote};
        this.menuItems = new String[]{Strings.menuEditDetail, Strings.menuEditHint, Strings.menuContribute};
        this.returnState = 7;
    }

    public final void update() {
        if (super.state == 100) {
            // The flag is cleared before use so each reply is handled once; until it arrives the
            // ResultScreen pushed by enter stays on the widget stack.
            if (session.infoReceived) {
                session.infoReceived = false;
                info = session.shopInfo;
                StringBuffer content = new StringBuffer();
                // A non-empty detail is indented by four spaces and followed by /m ahead of the
                // title; an empty detail leaves the title alone in the first block.
                if (!info.detail.equals("")) {
                    content.append(new StringBuffer("    ").append(info.detail).toString());
                    content.append("/m");
                }
                content.append(info.title);
                firstLine = TextBlock.create(content.toString(), RandomUtil.font, 264);
                secondLine = TextBlock.create(new StringBuffer("    ").append(info.hint).toString(), RandomUtil.font,
                        264);
                int w1 = firstLine.getLineCount();
                int w2 = secondLine.getLineCount();
                page = new OptionMenu(this);
                // Row count is first-block lines + 6 + hint lines, matching paintRow: rows 0 to 4
                // are fixed fields, then the first block, one hint label row, then the hint lines.
                // With 2 and 3 lines that is 11 rows, the label on row 7.
                page.configure((short) (w1 + 6 + w2), RandomUtil.lineHeight, false, false, false);
                page.setAcceptor(this);
                WidgetStack.getInstance().pop();
                WidgetStack.getInstance().push(page);
                String text = Result.formatWithStrings(Strings.ownerInfoKeys, new String[]{
                        GameConfig2.titleText, GameConfig2.okText});
                if (session.role == 0) {
                    Draw2.setHint(text);
                } else {
                    Draw2.setHint(Result.formatWithText(Strings.viewerKeys, GameConfig2.okText, 0));
                }

                super.state = 101;
            }
        } else if (super.state == returnState) {
            if (session.editReceived) {
                session.editReceived = false;
                // Result 0 applies the edited text locally and result 1 only shows the message;
                // both clear the form, return to the game canvas and go back to the page. Any
                // other result clears the flag and changes nothing else.
                if (session.editResult == 0) {
                    if (editTarget == 0) {
                        info.hint = textField.getString();
                        secondLine = TextBlock.create(new StringBuffer("    ").append(info.hint).toString(), RandomUtil.font,
                                264);
                    } else if (editTarget == 1) {
                        info.detail = textField.getString();
                        StringBuffer content = new StringBuffer();
                        if (!info.detail.equals("")) {
                            content.append(new StringBuffer("    ").append(info.detail).toString());
                            content.append("/m");
                        }
                        content.append(info.title);
                        firstLine = TextBlock.create(content.toString(), RandomUtil.font, 264);
                    }

                    int w1 = firstLine.getLineCount();
                    int w2 = secondLine.getLineCount();
                    page.configure((short) (w1 + 6 + w2), RandomUtil.lineHeight, false, false, false);
                    ((Form) FormHolder.getForm()).deleteAll();
                    MainMidlet.setScreen(GameCanvas.getInstance());
                    showScreen(new ErrorScreen(session.editMessage, '\0'));
                    super.state = 101;
                } else if (session.editResult == 1) {
                    ((Form) FormHolder.getForm()).deleteAll();
                    MainMidlet.setScreen(GameCanvas.getInstance());
                    showScreen(new ErrorScreen(session.editMessage, '\0'));
                    super.state = 101;
                }
            }

            // Checked in the same call as the edit reply; the pop removes the ResultScreen pushed
            // when contribution was chosen from the dialog.
            if (session.applyReceived) {
                session.applyReceived = false;
                WidgetStack.getInstance().pop();
                if (session.applyResult == 0) {
                    // Switches the frame to item 61 for the contribution view; key 22 in that view
                    // switches it back to 34.
                    menu.setFrame(MenuImageCache.getInstance().createMenuItem((byte) 61, false), null);
                    String text = Result.formatWithStrings(Strings.contributeKeys, new String[]{
                            GameConfig2.titleText, GameConfig2.backText, GameConfig2.loginText, GameConfig2.okText});
                    Draw2.setHint(text);
                    if (counter == null) {
                        counter = new ItemDialog();
                    }

                    // The counter accepts 0 to 999; remaining is zeroed here and is next set by
                    // updateRemaining when a counter key is pressed.
                    counter.setRange(0, 999);
                    remaining = 0;
                    super.state = 107;
                } else if (session.applyResult == 1) {
                    // On refusal the message box is pushed on the widget stack, and state 103
                    // waits for it to be dismissed before returning to the dialog.
                    MessageBox.getInfoBox().show(session.applyMessage);
                    WidgetStack.getInstance().push(MessageBox.getInfoBox());
                    super.state = 103;
                }
            }
        } else if (super.state == 112) {
            // State 112 only waits for the submit reply; its message is shown in state 113, which
            // returns to entry when dismissed.
            if (session.submitReceived) {
                session.submitReceived = false;
                MessageBox.getInfoBox().show(session.submitMessage);
                super.state = 113;
            }
        }
    }

    public final void enter() {
        menu = new ListView();
        menu.setFrame(MenuImageCache.getInstance().createMenuItem((byte) 34, false), null);
        session = FrameHooks.getProfile();
        // The info request goes out before the waiting ResultScreen is pushed; update replaces
        // that screen once the reply arrives.
        session.requestInfo();
        WidgetStack.getInstance().push(new ResultScreen());
        super.state = 100;
    }

    public final void handleKey(int keyCode) {
        if (super.state == 101) {
            Result r = WidgetStack.getInstance().resolveItem(keyCode);
            // Result type 1 from the page clears the widget stack and closes the screen; otherwise
            // key 21 opens the option dialog 90 pixels above the bottom of the screen, but only
            // when the profile role is 0.
            if (r.type != 1) {
                if (keyCode == 21 && FrameHooks.getProfile().role == 0) {
                    DialogManager.getInstance().show(menuItems, 0, GameConfig2.screenHeight - 90);
                    ((Activity) this).state = 105;
                }

            } else {
                WidgetStack.getInstance().clearAll();
                ((Activity) this).close();
            }

        } else if (super.state == 105) {
            Result r = DialogManager.getInstance().handleKey(keyCode);
            if (r.type != 1) {
                // Dialog type 1 returns to the page; type 0 carries the chosen row in param, in
                // the order of menuItems.
                if (r.type == 0) {
                    int choice = r.param;
                    // Choice 0 edits the detail; state stays 105 while the form is shown, and
                    // commandAction moves it on after OK.
                    if (choice == 0) {
                        editTarget = 1;
                        // MIDP TextField rejects initial text longer than its maximum size, so the
                        // current detail must fit in 20 characters here, and the hint in 50 below.
                        textField = new TextField(Strings.detailFieldLabel, session.shopInfo.detail, 20, 0);
                        FormHolder form = FormHolder.getForm();
                        ((Form) form).deleteAll();
                        ((Form) form).append(textField);
                        ((Form) form).append(confirmButtons[0]);
                        ((Form) form).append(confirmButtons[1]);
                        ((Displayable) form).setCommandListener(this);
                        MainMidlet.setScreen(FormHolder.getForm());
                    } else if (choice == 1) {
                        editTarget = 0;
                        textField = new TextField(Strings.hintFieldLabel, session.shopInfo.hint, 50, 0);
                        FormHolder form = FormHolder.getForm();
                        ((Form) form).deleteAll();
                        ((Form) form).append(textField);
                        ((Form) form).append(editButtons[0]);
                        ((Form) form).append(editButtons[1]);
                        ((Displayable) form).setCommandListener(this);
                        MainMidlet.setScreen(FormHolder.getForm());
                    } else if (choice == 2) {
                        session.applyReceived = false;
                        Connection2 conn = session;
                        Packet packet;
                        (packet = new Packet()).setKind(120);
                        conn.send(packet);
                        WidgetStack.getInstance().push(new ResultScreen());
                        ((Activity) this).state = returnState;
                    }
                }

            } else {
                ((Activity) this).state = 101;
            }
        } else if (super.state == 107) {
            // Key 22 leaves the entry view for the dialog, not the page, restoring frame 34 and
            // the key hint.
            if (keyCode == 22) {
                menu.setFrame(MenuImageCache.getInstance().createMenuItem((byte) 34, false), null);
                if (session.role == 0) {
                    String text = Result.formatWithStrings(Strings.ownerMenuKeys, new String[]{
                            GameConfig2.titleText, GameConfig2.okText});
                    Draw2.setHint(text);
                } else {
                    Draw2.setHint(Result.formatWithText(Strings.viewerKeys, GameConfig2.okText, 0));
                }

                super.state = 105;
            } else {
                if (keyCode == 21) {
                    // remaining is counter value times unit cost, e.g. 5 at 20 each is 100; with
                    // 80 money the box reports insufficient funds and the counter is reset to 0.
                    if (remaining > Equipment.getInstance().money) {
                        MessageBox.getInfoBox().show(Strings.insufficientFunds);
                        counter.setValue(0);
                        updateRemaining();
                        super.state = 113;
                    } else {
                        session.submitReceived = false;
                        Connection2 conn = session;
                        // The kind 128 packet carries session.amount, then the counter value, each
                        // as a short, and state 112 waits for the submit reply.
                        short amount = session.amount;
                        short count = (short) counter.getValue();
                        Packet packet;
                        (packet = new Packet()).setKind(128);
                        packet.writeShort(amount);
                        packet.writeShort(count);
                        conn.send(packet);
                        super.state = 112;
                    }
                } else if (keyCode == 12) {
                    counter.setValue(0);
                    updateRemaining();
                } else if (keyCode == 0 && NodeQueue.getHeadValue() != 52) {
                    // drop the last digit
                    counter.setValue(counter.getValue() / 10);
                    updateRemaining();
                } else {
                    counter.pressKey(keyCode);
                    updateRemaining();
                }
            }
        } else {
            Result r;
            // State 113 returns to entry when the info box reports type 1; state 103 pops its box
            // and returns to the dialog.
            if (super.state == 113) {
                if ((r = MessageBox.getInfoBox().handleKey(keyCode)).type == 1) {
                    super.state = 107;
                }
            } else if (super.state == 103 && (r = WidgetStack.getInstance().resolveItem(keyCode)).type == 1) {
                WidgetStack.getInstance().pop();
                super.state = 105;
            }
        }
    }

    public final void paint(Graphics graphics) {
        // Nothing is drawn until update copies the first info reply.
        if (info != null) {
            menu.paint(graphics);
            Draw2.drawPanel(graphics, 13, 42, 294, 160, 2305320, 255);
            // The widget stack holding the page is hidden in the three contribution states, whose
            // own view is drawn below instead.
            if (super.state != 107 && super.state != 113 && super.state != 112) {
                WidgetStack.getInstance().drawAll(graphics);
            }
            Draw2.drawHint(graphics);
            Resources.draw(graphics);
            if (super.state == 105) {
                DialogManager.getInstance().draw(graphics);
            }

            if (super.state == 107 || super.state == 113 || super.state == 112) {
                int y;
                if (session.amount > 0) {
                    Backdrop.drawString(graphics, Strings.amountPrefix, 25, 60, 0x0F9140);
                    // Prefix at x 25, the amount at 25 + 8 × charWidth, and the suffix shifted a
                    // further 8 per digit: with charWidth 6 and amount 150 they sit at 25, 73 and
                    // 97.
                    Backdrop.drawString(graphics, new StringBuffer(String.valueOf(session.amount)).toString(),
                            25 + 8 * RandomUtil.charWidth, 60, 0xFDC363);
                    Backdrop.drawString(graphics, Strings.amountSuffix,
                            25 + 8 * (RandomUtil.charWidth + RandomUtil.digits(session.amount)), 60, 0x0F9140);
                }

                y = 60 + RandomUtil.lineHeight;
                Backdrop.drawString(graphics, Strings.countLabel, 25, y, 0xFFFFFF);
                // The count box starts 6 character widths in and is 50 pixels wide, with arrows
                // just outside each edge; the number is drawn 45 pixels into it, and the cost
                // figure lines up at the same x on the next row.
                Backdrop.fillBox(graphics, 25 + RandomUtil.charWidth * 6, y, 50, RandomUtil.lineHeight, 0x604C6B);
                Resources.drawArrow(graphics, 2, (25 + RandomUtil.charWidth * 6) - 6, y + (RandomUtil.lineHeight - 9) / 2);
                Resources.drawArrow(graphics, 3, 25 + RandomUtil.charWidth * 6 + 50, y + (RandomUtil.lineHeight - 9) / 2);
                Draw2.drawNumber(graphics, 0, counter.getValue(), (25 + RandomUtil.charWidth * 6) + 45,
                        y + RandomUtil.lineHeight / 2 - 4);
                y += RandomUtil.lineHeight;
                Backdrop.drawString(graphics, Strings.costLabel, 25, y, 0x87CEEB);
                Draw2.drawNumber(graphics, 0, remaining, (25 + RandomUtil.charWidth * 6) + 45,
                        y + RandomUtil.lineHeight / 2 - 4);
                Resources.getFrames().draw(graphics, (25 + RandomUtil.charWidth * 6) + 55, y + RandomUtil.lineHeight / 2 - 5, 3);
                y += RandomUtil.lineHeight;
                Backdrop.resetClip(graphics);
                graphics.setColor(0x999999);
                graphics.fillRect(25, y, GameConfig2.clipRect.width - 50, 1);
                Backdrop.resetClip(graphics);
                // The note is wrapped to menu.width + menu.x - 25 on the first paint of this view
                // and only drawn on later paints.
                if (cachedText == null) {
                    cachedText = TextBlock.create(Strings.contributeNote, RandomUtil.font, menu.width + menu.x - 25);
                } else {
                    cachedText.draw(graphics, 25, y, RandomUtil.lineHeight, 0xFFFFFF);
                }

                if (super.state == 113) {
                    MessageBox.getInfoBox().draw(graphics);
                }

                if (super.state == 112) {
                    Draw2.drawOverlay(graphics);
                }
            }

        }
    }

    /**
     * Called for each page row: 0 is the tag in brackets, 1 the type and the level range as
     * min/max, 2 summary, 3 value, 4 reward, then the first block's lines, the hint label and the
     * hint lines, in the order counted by the row count in update.
     */
    public final void paintRow(Graphics graphics, int i, int x, int y) {
        if (info != null) {
            StringBuffer sb1;
            (sb1 = new StringBuffer()).append(new StringBuffer("[").append(session.tag).append("]").toString());
            StringBuffer sb2;
            (sb2 = new StringBuffer())
                    .append(new StringBuffer(String.valueOf(info.minLevel))
                            .append("/")
                            .append(info.maxLevel)
                            .toString());
            if (i == 0) {
                Backdrop.drawString(graphics, sb1.toString(), 24, y, 0xFFFFFF);
            }

            if (i == 1) {
                Backdrop.drawString(graphics, Strings.typeLabel, 24, y, 0xC957);
                Backdrop.drawString(graphics, new StringBuffer().append(info.type).toString(),
                        RandomUtil.textWidth(Strings.typeLabel, RandomUtil.font) + 24, y, 0xFFFFFF);
                Backdrop.drawString(graphics, Strings.levelLabel, RandomUtil.textWidth(Strings.typeLabel, RandomUtil.font) + 56, y,
                        0xC957);
                Backdrop.drawString(graphics, sb2.toString(),
                        RandomUtil.textWidth(Strings.levelLabel, RandomUtil.font) + 160, y, 0xFFFFFF);
            }

            if (i == 2) {
                Backdrop.drawString(graphics, Strings.summaryLabel, 24, y, 0xC957);
                Backdrop.drawString(graphics, info.summary,
                        RandomUtil.textWidth(Strings.summaryLabel, RandomUtil.font) + 24, y, 0xFFD700);
            }

            if (i == 3) {
                Backdrop.drawString(graphics, Strings.valueLabel, 24, y, 0xC957);
                Backdrop.drawString(graphics, new StringBuffer().append(info.value).toString(),
                        (24) + (RandomUtil.charWidth) * 5, y, 0xFFFFFF);
            }

            if (i == 4) {
                Backdrop.drawString(graphics, Strings.rewardLabel, 24, y, 0xC957);
                Backdrop.drawString(graphics, new StringBuffer().append(info.reward).toString(),
                        (24) + (RandomUtil.charWidth) * 7, y, 0xFFFFFF);
            }

            int lineCount = firstLine.getLineCount();
            for (int i1 = 0; i1 < lineCount; i1++) {
                if (i == i1 + 5) {
                    firstLine.drawLine(graphics, i1, 24, y, 0xFFFFFF);
                }
            }

            if (i == lineCount + 5) {
                Backdrop.drawString(graphics, Strings.hintLabel, 24, y, 0xC957);
            }

            for (int i1 = 0; i1 < secondLine.getLineCount(); i1++) {
                if (i == lineCount + 6 + i1) {
                    secondLine.drawLine(graphics, i1, 24, y, 0xFFFFFF);
                }
            }

        }
    }

    public final void commandAction(Command label, Displayable screen) {
        if (label == FormHolder.getForm().getOkCommand()) {
            // Empty text is rejected without sending: the form is cleared and the error is shown
            // over the page in state 101.
            if (textField.getString().length() == 0) {
                ((Form) FormHolder.getForm()).deleteAll();
                MainMidlet.setScreen(GameCanvas.getInstance());
                showScreen(new ErrorScreen(Strings.emptyInputText, '\0'));
                super.state = 101;
                return;
            }

            Connection2 conn = FrameHooks.getProfile();
            byte target = this.editTarget;
            String text = textField.getString();
            Packet packet;
            (packet = new Packet()).setKind(4902);
            // Kind 4902 carries editTarget as the flag and the new text; the form stays on screen
            // until update handles the edit reply in returnState.
            packet.setFlag(target);
            packet.writeString(text);
            conn.send(packet);
            super.state = returnState;
        } else if (label == FormHolder.getForm().getCancelCommand()) {
            ((Form) FormHolder.getForm()).deleteAll();
            // Cancel returns to the game canvas without changing state, so keys go on to the
            // dialog state 105.
            MainMidlet.setScreen(GameCanvas.getInstance());
        }
    }

    private void updateRemaining() {
        // int product of the counter value, at most 999 by its range, and the session's unit cost.
        remaining = counter.getValue() * session.unitCost;
    }
}
