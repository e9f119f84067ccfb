/*
 * Drives a start prompt through states 1, 3, 0 and 2. startGame shows the prompt and opens the
 * session, and updateState waits for the hero walk to reach a map-derived limit and then for the
 * session to become ready. onKeyPress sends the chosen option as command 18, and updateState then
 * applies the session result to the hero and the Controller. drawScreen shows the dialog in states
 * 0, 2 and 3 and draws nothing in state 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StartScreen extends GameScreen {
    /**
     * 0 when a stored "sss" record exists and the dialog returned status 0, otherwise 1; it
     * decides how updateState applies a zero result.
     */
    private byte choice;

    public final void updateState() {
        if (this.state == 1) {
            Hero hero;
            // The limit is tiles[0].length*3; for example, 10 columns give 30, so a walkFrame of
            // 29 or more moves to state 3.
            if(((hero = Game.getInstance().getHero()).walkFrame + 1 >= Assets.mapData.tiles[0].length * 3) ? true : false){
                this.state = 3;
            }
        } else if (this.state == 3) {
            if (GameContext.getSession().ready) {
                // Choice 1 also consumes the ready flag and sends a notice message; either way,
                // the dialog takes keys in state 0.
                if (GameContext.getSession().choice == 1) {
                    GameContext.getSession().ready = false;                              
                    Message2 message = Message2.create(Strings.noticeTitle, (byte)1);      
                    Messenger.getInstance().send(message); 
                }

                this.state = 0;
            }
        } else {
            Config session;
            if (this.state == 2 && (session = GameContext.getSession()).pending) {
                // onKeyPress clears pending before sending, so an earlier flag is not taken as the
                // reply. A nonzero result leaves the screen waiting in state 2.
                session.pending = false;
                if (session.result == 0) {
                    Controller.getInstance().setLocked(true);
                    this.finish();
                    Hero hero;
                    (hero = Game.getInstance().getHero()).syncStats();
                    hero.setDead(false);
                    // Choice 0 leaves the attack flag set; the next startGame consumes it instead
                    // of refreshing the panel.
                    if (this.choice == 0) {
                        Game.getInstance().getHero().setAttackPending(true);
                    } else {
                        Game.getInstance().getHero().getPanel().refresh();
                        Controller.getInstance().setMode((byte)0);
                        Controller.getInstance().setSpeed((byte)1);
                    }
                }
            }
        }

    }

    public final void startGame() {
        if (Game.getInstance().getHero().isAttackPending()) {
            Game.getInstance().getHero().setAttackPending(false);
        } else {
            Game.getInstance().getHero().getPanel().refresh();
        }

        Messenger.getInstance().setChannel((byte)1);
        String prefix = Strings.promptPrefix;
        String suffix;
        // The prompt suffix depends only on whether an "sss" record is stored; showPrompt builds
        // the same text.
        if (Storage.getInstance().read("sss") != null) {
            suffix = Strings.promptSuffixYes;
        } else {
            suffix = Strings.promptSuffixNo;
        }

        Assets.loadAll();
        Dialogs.getInstance().show((new StringBuffer(String.valueOf(prefix))).append(suffix).toString());
        Game.getInstance().getHero().getEquipment().clear();
        Game.getInstance().getHero().getEquipment().apply();
        // ready is cleared before open, so state 3 waits for a fresh signal.
        GameContext.getSession().ready = false;
        GameContext.getSession().open();
        this.state = 1;
    }

    public final void onKeyPress(int key) {
        boolean firstOption = false;
        Result result;
        if (this.state == 0 && ((result = Dialogs.getInstance().handleKey(key)).status == 0 || result.status == 1)) { 
            // Key 5 is ignored even when the dialog reports status 0 or 1.
            if (key != 5) {
                if (Storage.getInstance().read("sss") != null && result.status == 0) {
                    firstOption = true;
                }

                Controller.getInstance().setLocked(false);
                Controller.getInstance().setEnabled(true);
                this.choice = (byte)(firstOption ? 0 : 1);
                GameContext.getSession().pending = false;
                // send the chosen option to the server
                Session session = GameContext.getSession();
                Packet packet;
                (packet = new Packet()).setCommand(18);
                packet.writeByte(this.choice);
                session.send(packet);
                this.state = 2;
            }
        }

    }

    public final void drawScreen(Graphics graphics) {
        // State 1 draws nothing while the walk runs; state 2 adds an overlay over the dialog.
        if (this.state != 1) {
            if (this.state == 0 || this.state == 3) {
                Dialogs.getInstance().draw(graphics);
                return;
            }

            if (this.state == 2) {
                Dialogs.getInstance().draw(graphics);
                Draw.drawOverlay(graphics);
            }
        }

    }

    public final void showPrompt() {
        String prefix = Strings.promptPrefix;
        String suffix;
        if (Storage.getInstance().read("sss") != null) {
            suffix = Strings.promptSuffixYes;
        } else {
            suffix = Strings.promptSuffixNo;
        }

        Dialogs.getInstance().show((new StringBuffer(String.valueOf(prefix))).append(suffix).toString());
    }
}
