package app.battle;

import game.com.evrabex.GameThread;

import javax.microedition.lcdui.Graphics;

/**
 * Asks whether to leave the world; yes closes the connection, forgets the handlers and goes back
 * to the title scene, where the player can log in again.
 */
public final class ExitScreen extends Activity {
    public void enter() {
        MessageBox.getConfirmBox().show(Strings.exitPrompt);
    }

    public void update() {
    }

    public void handleKey(int key) {
        Result r = MessageBox.getConfirmBox().handleKey(key);
        if (r.type == 0) {
            close();
            FrameHooks.dispose();
            GameThread.resetState((byte) 0);
            MenuScene.getInstance().enter((byte) 0);
        } else if (r.type == 1) {
            close();
        }
    }

    public void paint(Graphics g) {
        MessageBox.getConfirmBox().draw(g);
    }
}
