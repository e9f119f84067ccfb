/*
 * Runs a countdown screen in one of two modes chosen at construction. Mode 0 shows a boxed
 * remaining-time readout and, when the static resetPending flag is raised, restores the hero and
 * may restart the current actor's timer. Mode 1 shows a remaining-seconds header over a text panel
 * and drives a key-driven state machine of dialogs and menus pushed on Screens. Both modes share
 * the Timer singleton: the constructor arms it and updateState clears it once current reaches
 * start. startGame sets the state that the key and draw methods branch on.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LevelScreen extends GameScreen {
    /**
     * While true, mode 0 ignores keys, and the next mode 0 updateState runs the revive-and-reset
     * sequence and then clears it; clears() also resets it.
     */
    public static boolean resetPending;
    /**
     * Help text built only by mode 1 startGame; it stays null in mode 0, so drawScreen checks it
     * before drawing.
     */
    private Gauge panel;

    /**
     * end is seconds*1000+999, so the displayed (end-current)/1000 rounds up: with seconds 30,
     * current 0 shows 30 and current 1500 shows 29. current itself starts at the raw seconds
     * value, not at a millisecond count.
     */
    public LevelScreen(int seconds, byte mode) {
        this.mode = mode;
        Timer.getInstance().running = true;
        Timer.getInstance().current = seconds;
        Timer.getInstance().end = seconds * 1000 + 999;
        Timer.getInstance().start = seconds * 1000;
    }

    public final void startGame() {
        if (this.mode == 0) {
            Messenger.getInstance().setChannel((byte)1);
            Assets.loadAll();
            // Sets walkFrame to tiles[0].length*3, the same limit StartScreen.updateState tests
            // with walkFrame+1 >= limit, so that test is already met.
            Game.getInstance().getHero().walkFrame = (byte)(Assets.mapData.tiles[0].length * 3);
            this.state = 0;
        } else if (this.mode == 1) { 
            StringBuffer buffer;                                              
            (buffer = new StringBuffer()).append(Strings.helpLine1).append("/m");                                         
            buffer.append(Strings.helpLine2).append("/m");
            buffer.append(Strings.helpLine3).append("/m"); 
            this.panel = Gauge.create(buffer.toString(), Metrics.font, 180);              
            Screens.getInstance().show();                                               
            // 101 is the idle state that mode 1 onKeyPress dispatches from.
            this.state = 101;
        }

    }

    public final void onKeyPress(int key) {
        if (this.mode == 0) {
            // A getState value of 48 opens the menu only in state 0, and not while a reset is
            // pending.
            if (!LevelScreen.resetPending && this.state == 0 && Input.getState() == 48) {
                this.pushScreen(Keys.buildMenu());
            }
        } else {
            Timer timer;
            // In mode 1, every key is ignored once updateState has stopped the timer.
            if (this.mode == 1 && (timer = Timer.getInstance()).running) {
                if (this.state == 101) {
                    // In state 101, key 10 opens the exit prompt (state 107) and 22 opens help. 21
                    // or 5 either shows the pending dialog text (state 104) when its kind is 1, or
                    // leaves for the menu (state 106).
                    if (key == 10) {
                        Dialogs.getInstance().show(Strings.exitPrompt);
                        Screens.getInstance().push(Dialogs.getInstance());
                        this.state = 107;
                    } else if (key == 22) {
                        this.pushScreen(new HelpScreen());
                    } else if (key == 21 || key == 5) {
                        if (GameContext.getDialogInfo().kind == 1) {
                            Dialogs.getInstance().show(GameContext.getDialogInfo().text);
                            Screens.getInstance().push(Dialogs.getInstance());
                            this.state = 104;
                        } else {
                            GameContext.getPlayerState().pausedFlag = false;
                            GameContext.getPlayerState().setMode((byte)0);
                            Screens.getInstance().push(new MenuScreen());
                            this.state = 106;
                        }
                    }

                } else if (this.state != 104) {
                    if (this.state == 107) {       
                        if (key == 21 || key == 5) {
                            // Confirming the exit clears resultFlag and resets the player state
                            // before the prompt is swapped for MenuScreen.
                            GameContext.getPlayerState().resultFlag = false;
                            GameContext.getPlayerState().reset();
                            Screens.getInstance().pop();
                            Screens.getInstance().push(new MenuScreen());
                            this.state = 106;
                            return;
                        } else if (key != 22) {
                            return;
                        }

                        Screens.getInstance().pop();
                        this.state = 101;
                    } else if (this.state == 103 && (key == 22 || key == 21 || key == 5)) {
                        Screens.getInstance().pop();
                        this.state = 101;
                    }
                } else {
                    // Matches the state 101 menu branch but pops the shown dialog first.
                    if (key == 21 || key == 5) {
                        GameContext.getPlayerState().pausedFlag = false;
                        GameContext.getPlayerState().setMode((byte)0);
                        Screens.getInstance().pop();
                        Screens.getInstance().push(new MenuScreen());
                        this.state = 106;
                        return;
                    } else if (key != 22) {
                        return;
                    }

                    Screens.getInstance().pop();
                    this.state = 101;
                }
            }
        }

    }

    public final void updateState() {
        Timer timer;
        if (this.mode == 0) {
            // Once current reaches start, the Timer is zeroed and stopped, which also ends mode 1
            // key handling.
            if ((timer = Timer.getInstance()).running && Timer.getInstance().current >= Timer.getInstance().start) {
                Timer.getInstance().current = 0;
                Timer.getInstance().end = 0;
                Timer.getInstance().start = 0;
                Timer.getInstance().running = false;
            }

            if (LevelScreen.resetPending) {
                // Reset sequence: finish the screen, resync the hero and mark it alive, and zero
                // the timer. The actor's timer is restarted only if the actor exists, is in phase
                // 1, has timerActive 0 and its counter is not empty.
                this.finish();
                Hero hero;
                (hero = Game.getInstance().getHero()).syncStats();
                hero.setDead(false);
                Timer.getInstance().current = 0;
                Timer.getInstance().end = 0;
                Timer.getInstance().start = 0;
                Timer.getInstance().running = false;
                if (Game.getInstance().getActor() != null
                    && Game.getInstance().getActor().getTimerState().getPhase() == 1
                    && Game.getInstance().getActor().getTimerState().timerActive == 0
                    && !Game.getInstance().getActor().checkCounterEmpty()) {
                    Game.getInstance().getActor().setActive(true);
                    Game.getInstance().getActor().getTimerHandle().start();
                }

                // Cleared last, so the sequence runs once for each time the flag is raised.
                LevelScreen.resetPending = false;
            }
        } else if (this.mode == 1) {
            if ((timer = Timer.getInstance()).running && Timer.getInstance().current >= Timer.getInstance().start) {
                Timer.getInstance().current = 0;
                Timer.getInstance().end = 0;
                Timer.getInstance().start = 0;
                Timer.getInstance().running = false;
            }

            GameContext.getPlayerState();
            GameContext.getPlayerState();
        }

    }

    public final void drawScreen(Graphics g) {
        if (this.mode == 0) {
            if (this.state == 0) {
                Draw.drawPanel(g, Layout.centerX - 101, 70, 202, 140, 0x32213D, 0xBF);

                Image icon = Assets.icon;
                // The icon is shown through two clips starting at x 70 and x 241, 171 and 9 pixels
                // wide, covering y 115 for 26 rows; drawing at y 80 exposes icon rows 35 to 60.
                // The full-screen clip is then restored for the later drawing.
                g.setClip(70, 115, 171, 26);
                g.drawImage(icon, 70, 80, 0);
                g.setClip(241, 115, 9, 26);
                g.drawImage(icon, 241, 80, 0);
                g.setClip(0, 0, Layout.width, Layout.height);

                g.setColor(0x32213D);
                g.fillRect(70, 120, 180, Metrics.lineHeight);       

                g.setColor(0xFFFFFF);

                int remaining = (Timer.getInstance().end - Timer.getInstance().current) / 1000;
                // Anchor 17 is Graphics.HCENTER|TOP, so the text is centred on Layout.centerX.
                g.drawString(Result.format(Strings.remainingFormat, remaining, 0), Layout.centerX, 121, 17);
                g.drawString(Strings.remainingLabel, Layout.centerX, 160, 17);
            }
        } else if (this.mode == 1) {
            int x = Layout.centerX - 100;
            int y = Layout.centerY - 100;
            Draw.drawPanel(g, x, y, 200, 200, 0x32213D, 0xBF);

            ImageDrawer.drawRegion(g, Assets.icon, x + 10, y, 9, 0, 180, 34);
            ImageDrawer.flush(g);

            g.setColor(0xFFFFFF);
            int remaining = (Timer.getInstance().end - Timer.getInstance().current) / 1000;
            StringBuffer text;
            (text = new StringBuffer()).append(Strings.countPrefix);
            text.append(String.valueOf(remaining));
            text.append(Strings.countSuffix);

            // Centres one text line vertically in the 34-pixel header strip; for example,
            // lineHeight 14 puts it at y+10.
            g.drawString(text.toString(), Layout.centerX, y + (34 - Metrics.lineHeight) / 2, 17);
            if (this.panel != null) {
                this.panel.draw(g, x + 10, y + 50, Metrics.lineHeight, 0xFFFFFF);
            }

            // Pushed dialogs and menus are drawn last so they cover the panel.
            Screens.getInstance().draw(g);
        }

    }

    /**
     * Leaves resetPending untouched; clears() is what resets it.
     */
    public static void resetStatics() {}

    public static void clears() {
        resetPending = false;
    }

    static {
        Static.regClass(18);
        resetStatics();
    }
}
