package app.battle;

import javax.microedition.lcdui.Graphics;

/** A text drawn wrapped in a box of the screen (a description beside a list or a page). */
public final class TextRenderer {
    private static TextRenderer instance;
    private TextBlock block;
    private int x;
    private int y;
    private int width;
    private int height;

    public static TextRenderer getInstance() {
        if (instance == null) {
            instance = new TextRenderer();
        }
        return instance;
    }

    /** Wraps text to the box at (x, y), w wide and h high. */
    public void setText(String text, int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
        block = TextBlock.create(text, RandomUtil.font, w);
    }

    public void draw(Graphics g) {
        if (block == null) {
            return;
        }
        g.setClip(x, y, width, height);
        block.draw(g, x, y, RandomUtil.lineHeight, 0xFFFFFF);
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }
}
