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

    // forum rows: a one-line text in its box that scrolls sideways, once unpaused, when it is
    // wider than the box

    private boolean paused = true;
    private int speed;
    private int offset;
    private int wait;
    private int color;
    private boolean oneLine;

    /**
     * The text in the box at (x, y), w wide and h high, drawn in black for style 0 (white for
     * any other); wrap false keeps it on one line. It starts paused at its beginning.
     */
    public void setText(String text, int style, int x, int y, int w, int h, boolean wrap) {
        setText(text, x, y, w, h);
        oneLine = !wrap;
        if (oneLine) {
            block = TextBlock.create(text, RandomUtil.font, 100000);
        }
        color = style == 0 ? 0x000000 : 0xFFFFFF;
        paused = true;
        offset = 0;
        wait = speed;
    }

    /** The frames a one-line text waits before it scrolls, and again after each pass. */
    public void setSpeed(int frames) {
        speed = frames;
        wait = frames;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Draws the text, a step further along unless paused; framed draws the box's outline. */
    public void paint(Graphics g, boolean framed) {
        if (block == null) {
            return;
        }
        if (!paused && oneLine && block.getWidth() > width) {
            if (wait > 0) {
                wait--;
            } else if (++offset > block.getWidth()) {
                offset = 0;
                wait = speed;
            }
        }
        g.setClip(x, y, width, height);
        block.draw(g, x - offset, y, RandomUtil.lineHeight, color);
        if (framed) {
            g.setColor(color);
            g.drawRect(x, y, width - 1, height - 1);
        }
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }
}
