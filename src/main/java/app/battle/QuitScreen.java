package app.battle;

import game.com.evrabex.GameThread;

import javax.microedition.lcdui.Graphics;

/** Asks whether to quit; yes ends the frame loop, which closes the game. */
public final class QuitScreen extends Activity {
    public void enter() {
        MessageBox.getConfirmBox().show(Strings.quitPrompt);
    }

    public void update() {
    }

    public void handleKey(int key) {
        Result r = MessageBox.getConfirmBox().handleKey(key);
        if (r.type == 0) {
            GameThread.running = false;
        } else if (r.type == 1) {
            close();
        }
    }

    public void paint(Graphics g) {
        MessageBox.getConfirmBox().draw(g);
    }
}
