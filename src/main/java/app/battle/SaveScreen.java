package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Saves the player's profile and settings to the record store and says so. */
public final class SaveScreen extends Activity {
    /** The small digits' strip: digit d in the 5 by 8 cell at x d * 5, y 36. */
    public static Image smallDigits = Resources.digitStrip(0, 36, 5, 8, 0);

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
