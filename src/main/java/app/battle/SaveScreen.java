package app.battle;

import javax.microedition.lcdui.Graphics;

/** Saves the player's profile and settings to the record store and says so. */
public final class SaveScreen extends Activity {
    public void enter() {
        AttributePoints.getInstance().save();
        MessageBox.getInfoBox().show(Strings.savedMessage);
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
