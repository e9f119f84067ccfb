/*
 * Runs one screen in one of three modes. In mode 1 the player picks an option for an event record
 * and it is sent to the server. In mode 2 keys go to a key sequence that can open a map or battle
 * screen. In mode 3 the player confirms a request that is then sent. Each mode steps through the
 * inherited state field: enter sets the start state, update builds dialogs and reacts to the
 * session's reply, and handleKey acts on the widget stack's selection. The states are 100 start,
 * 101 idle, 103 info box, 104 confirm box and 106 awaiting a reply.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class GameScreen extends Activity {

    private byte mode;     // selects the behaviour of every handler (1, 2 or 3)
    private EventInfo scene;
    private short index;
    private KeySequence input;
    private byte[] greetingBytes = { 104, 105 };  // 'h','i' in ASCII
    /**
     * This is the session shared with GameState. update polls its reply flags and results, and
     * handleKey indexes its option arrays.
     */
    private GameSession settings = GameState.getSession();
    private OptionMenu menu;
    /**
     * Mode 3 enters this state after a reply is shown. From it, handleKey closes the screen and
     * has the parent show NextScreen.
     */
    private byte returnState = 7;

    public GameScreen(byte mode) {
        this.mode = mode;
    }

    /**
     * Starts in mode 1 for the given event record. savedIndex selects the entry of the session's
     * records array that update writes when the server accepts the option.
     */
    public GameScreen(EventInfo scene, short savedIndex, byte mode) {
        this.scene = scene;
        this.mode = 1;
        this.index = savedIndex;
    }

    public final void enter() {
        switch (this.mode) {
            case 1:
                this.state = 100;
                break;
            case 2:
                // Mode 2 registers the key sequence with the scene before init and layout. It
                // starts collapsed in state 101, where handleKey forwards keys to it.
                this.input = new KeySequence(this.greetingBytes, this.greetingBytes.length);
                GameScene.getInstance().setKeySequence(this.input);
                this.input.init();
                this.input.layout();
                this.input.setExpanded(false);
                this.state = 101;
                break;
            case 3:
                this.state = 100;
                break;
            default:
        }
    }

    /**
     * In mode 2 this unpauses the scene, undoing the pause set before a map or battle screen was
     * shown.
     */
    public final void onResume() {
        switch (this.mode) {
            case 2:
                GameScene.getInstance().setPaused(false);
                break;
            default:
        }
    }

    public final void paint(Graphics g) {
        switch (this.mode) {
            case 1:
                Draw2.draw(g, false);
                WidgetStack.getInstance().drawAll(g);
                Resources.draw(g);
                break;
            case 2:
                break;
            case 3:
                WidgetStack.getInstance().drawAll(g);
                // In mode 3 the dialog for the current state is drawn over the widgets: the info
                // box in state 103, the confirm box in state 104.
                if (this.state == 103) {
                    MessageBox.getInfoBox().draw(g);
                }
                if (this.state == 104) {
                    MessageBox.getConfirmBox().draw(g);
                }
                break;
            default:
        }
    }

    public final void update() {
        switch (this.mode) {
            case 1:
                // Option menu for the event record
                if (this.state == 100) {
                    // Runs on the first update only. The menu is configured, attached, selected at
                    // row 0 and pushed, then the state moves to 101 so this branch does not run
                    // again.
                    this.menu = new OptionMenu(this);
                    this.menu.configure((short) 5, 0, 0, 20, (short) 5, true, false, false);
                    this.menu.attach(this.menu);
                    this.menu.setSelected((short) 0);
                    WidgetStack.getInstance().push(this.menu);
                    this.state = 101;
                } else if (this.state == 106 && settings.optionReplied) {
                    settings.optionReplied = false;
                    WidgetStack.getInstance().pop();
                    if (GameState.getSession().optionResult == 0) {
                        // Menu rows map to optionValues shifted by one, so row 0 stores
                        // optionValues[1]. An optionResult other than 0 or 1 leaves the state at
                        // 106.
                        GameState.getSession().records[this.index].option = settings.optionValues[this.menu.getSelected() + 1];
                        showScreen(new ErrorScreen(Strings.optionSavedMessage, '\0'));
                        this.state = 101;
                    } else if (GameState.getSession().optionResult == 1) {
                        showScreen(new ErrorScreen(settings.optionReplyText, '\0'));
                        this.state = 101;
                    }
                }
                break;
            case 2:
                // Key input is handled in handleResult
                break;
            case 3:
                if (this.state == 100) {
                    // A requestState of 0 only informs the player. Any other value asks for
                    // confirmation first.
                    if (settings.requestState == 0) {
                        MessageBox.getInfoBox().show(Strings.requestInfoMessage);
                        WidgetStack.getInstance().push(MessageBox.getInfoBox());
                        this.state = 103;
                    } else {
                        MessageBox.getConfirmBox().show(Strings.requestConfirmMessage);
                        WidgetStack.getInstance().push(MessageBox.getConfirmBox());
                        this.state = 104;
                    }
                } else if (this.state == 106 && settings.requestReplied) {
                    WidgetStack.getInstance().pop();
                    MessageBox.getInfoBox().show(settings.requestReplyText);
                    WidgetStack.getInstance().push(MessageBox.getInfoBox());
                    // A reply moves to returnState with the reply text shown. A requestResult of 1
                    // instead replaces the box with the same text and goes to state 103, where
                    // handleKey only closes the screen.
                    this.state = returnState;
                    if (settings.requestResult == 1) {
                        WidgetStack.getInstance().pop();
                        MessageBox.getInfoBox().show(settings.requestReplyText);
                        WidgetStack.getInstance().push(MessageBox.getInfoBox());
                        this.state = 103;
                    }
                }
                break;
        }
    }

    
    public final void handleKey(int cmd) {
        // This is resolved before the mode switch, so it runs in every mode. The branches below
        // treat type 0 as accept and type 1 as back.
        Result selected = WidgetStack.getInstance().resolveItem(cmd);
        switch (this.mode) {
            case 1:
                // Option menu dialogs
                if (this.state == 101) {
                    if (selected.type == 1) {
                        WidgetStack.getInstance().pop();
                        close();
                        this.state = 101;
                    } else if (selected.type == 0) {
                        // The prompt fills the template with the record's label and the option
                        // name, using the same shifted index that is used when sending.
                        String prompt = Result.formatWithStrings(Strings.confirmOptionTemplate, new String[] {
                            this.scene.label,
                            settings.optionNames[this.menu.getSelected() + 1]
                        });
                        MessageBox.getConfirmBox().show(prompt);
                        WidgetStack.getInstance().push(MessageBox.getConfirmBox());
                        this.state = 104;
                    }
                } else if (this.state == 106) {
                    selected = WidgetStack.getInstance().resolveItem(cmd);
                    if (selected.type == 1) {
                        WidgetStack.getInstance().pop();
                        this.state = 101;
                    }
                } else if (this.state == 104) {
                    if (selected.type == 0) {
                        WidgetStack.getInstance().pop();
                        // Sends the chosen option for the event record
                        settings.optionReplied = false;
                        Connection2 handler = GameState.getSession();
                        int recordId = this.scene.recordId;
                        byte option = settings.optionValues[this.menu.getSelected() + 1];
                        Packet packet = new Packet();
                        packet.setKind(4918);
                        packet.writeInt(recordId);
                        packet.writeByte(option);
                        handler.send(packet);
                        WidgetStack.getInstance().push(new ResultScreen());
                        this.state = 106;
                    } else if (selected.type == 1) {
                        WidgetStack.getInstance().pop();
                        this.state = 101;
                    }
                }
                break;
            case 2:
                if (this.state == 101) {
                    // Key 22 drops the sequence and closes the screen, and -1 is ignored. When the
                    // sequence returns 0 or 1 the scene is paused first: 0 opens MapScreen, 1
                    // opens BattleScreen, and any other result does nothing.
                    if (cmd == 22) {
                        this.input = null;
                        close();
                    } else if (cmd != -1) {
                        byte result = this.input.handleKey(cmd);
                        if (result == 0) {
                            GameScene.getInstance().setPaused(true);
                            showScreen(new MapScreen((byte) 4));
                        } else if (result == 1) {
                            GameScene.getInstance().setPaused(true);
                            showScreen(new BattleScreen((byte) 5));
                        }
                    }
                }
                return;
            case 3:
                if (this.state == 104) {
                    if (selected.type == 1) {
                        WidgetStack.getInstance().pop();
                        // Both exits finish the queue tail and clear every widget. Accept then
                        // sends a request packet with no body and waits in state 106.
                        NodeQueue.finishTail();
                        WidgetStack.getInstance().clearAll();
                        close();
                    } else if (selected.type == 0) {
                        WidgetStack.getInstance().pop();
                        NodeQueue.finishTail();
                        WidgetStack.getInstance().clearAll();
                        settings.requestReplied = false;
                        Connection2 handler = this.settings;
                        Packet packet = new Packet();
                        packet.setKind(4888);
                        handler.send(packet);
                        WidgetStack.getInstance().push(new ResultScreen());
                        this.state = 106;
                    }
                } else if (this.state == 103) {
                    if (selected.type == 1) {
                        WidgetStack.getInstance().pop();
                        NodeQueue.finishTail();
                        WidgetStack.getInstance().clearAll();
                        close();
                        this.state = 101;
                    }
                } else if (this.state == this.returnState) {
                    if (selected.type == 1) {
                        WidgetStack.getInstance().pop();
                        close();
                        parent.showScreen(new NextScreen());
                    }
                }
                return;
            default:
                return;
        }
    }

    static GameSession getSettings(GameScreen screen) {
        return screen.settings;
    }
}
