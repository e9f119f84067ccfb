package app.battle;

import javax.microedition.lcdui.Graphics;

/** A message over the screen that opened it; fire or a soft key closes it. */
public final class ErrorScreen extends Activity {
    private final MessageBox box = MessageBox.newBox();

    public ErrorScreen(String text) {
        box.show(text);
    }

    /** The text, after the mark when the mark is not '\0'. */
    public ErrorScreen(String text, char mark) {
        box.show(mark == '\0' ? text : mark + text);
    }

    public void update() {
    }

    public void handleKey(int key) {
        if (box.handleKey(key).type == 1) {
            close();
        }
    }

    public void paint(Graphics g) {
        box.draw(g);
    }
}
