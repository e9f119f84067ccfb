package app.battle;

import javax.microedition.lcdui.Graphics;

/** A page of text the screen sets as it is shown; the right soft key closes it. */
public abstract class TextScreen extends Activity {
    private TextBlock text;

    /** Sets the page's text, wrapped to the page. */
    protected final void setText(String value) {
        text = TextBlock.create(value, RandomUtil.font, GameConfig2.screenWidth - 56);
    }

    public void update() {
    }

    public void handleKey(int key) {
        if (key == 22) {
            close();
        }
    }

    public void paint(Graphics g) {
        Draw2.drawPage(g, text);
    }
}
