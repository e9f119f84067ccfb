package app.battle;

import javax.microedition.lcdui.Graphics;

/** Reads the player's saved profile and settings back from the record store and says so. */
public final class LoadScreen extends Activity {
    public void enter() {
        AttributePoints.getInstance().load();
        MessageBox.getInfoBox().show(Strings.loadedMessage);
    }

    public void update() {
    }

    public void handleKey(int key) {
        if (MessageBox.getInfoBox().handleKey(key).type == 1) {
            close();
        }
    }

    public void paint(Graphics g) {
        MessageBox.getInfoBox().draw(g);
    }
}
