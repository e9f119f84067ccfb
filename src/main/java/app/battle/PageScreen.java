package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A page of the system menu whose text the server gives: it asks for the page when shown, shows
 * the busy sign until the text comes, and closes with the right soft key.
 */
public class PageScreen extends Activity {
    private final int page;
    private final byte mode;
    private TextBlock text;

    public PageScreen(int page, byte mode) {
        this.page = page;
        this.mode = mode;
    }

    public void enter() {
        text = null;
        GameState.pageHandler().request(page, mode);
    }

    public void update() {
        PageHandler handler = GameState.pageHandler();
        if (text == null && handler.replied) {
            handler.replied = false;
            text = TextBlock.create(handler.text, RandomUtil.font, GameConfig2.screenWidth - 56);
        }
    }

    public void handleKey(int key) {
        if (key == 22) {
            close();
        }
    }

    public void paint(Graphics g) {
        if (text == null) {
            Draw2.drawOverlay(g);
        } else {
            Draw2.drawPage(g, text);
        }
    }
}
