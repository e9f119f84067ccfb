package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that does its work as it is shown and says so in the info box; the key that closes the
 * box closes the screen.
 */
public abstract class NoticeScreen extends Activity {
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
