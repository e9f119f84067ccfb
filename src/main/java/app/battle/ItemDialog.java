package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The amount picker: a number from 0 to a top value in a small box. Left and right step it by
 * the step, up and down by ten steps; fire or the left soft key answer type 0 with the number as
 * the param, the right soft key type 1, any other key type 2.
 */
public final class ItemDialog extends Widget {
    private static ItemDialog instance;
    private int value;
    private int max;
    private int step;

    private ItemDialog() {
        kind = 8;
    }

    public static ItemDialog getInstance() {
        if (instance == null) {
            instance = new ItemDialog();
        }
        return instance;
    }

    /** Starts the picker on value, within 0..max. */
    public void open(int value, int max, byte step) {
        this.max = max;
        this.step = step < 1 ? 1 : step;
        this.value = Math.max(0, Math.min(value, max));
    }

    public void setup(int value, int max, byte step) {
        open(value, max, step);
    }

    public int getValue() {
        return value;
    }

    public Result handleKey(int key) {
        switch (key) {
            case 0:
                value = Math.max(0, value - step);
                break;
            case 2:
                value = Math.min(max, value + step);
                break;
            case 1:
                value = Math.max(0, value - 10 * step);
                break;
            case 3:
                value = Math.min(max, value + 10 * step);
                break;
            case 5:
            case 21:
                return new Result(0, value);
            case 22:
                return new Result(1);
        }
        return new Result(2);
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        return handleKey(key);
    }

    public void draw(Graphics g) {
        int w = 120;
        int h = RandomUtil.lineHeight * 2 + 16;
        int x = (GameConfig2.screenWidth - w) / 2;
        int y = (GameConfig2.screenHeight - h) / 2;
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0x18284A);
        g.fillRect(x, y, w, h);
        g.setColor(0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0xFFFFFF);
        g.drawString("< " + value + " >", x + w / 2, y + 6, Graphics.TOP | Graphics.HCENTER);
        g.drawString("0 - " + max, x + w / 2, y + 8 + RandomUtil.lineHeight, Graphics.TOP | Graphics.HCENTER);
    }
}
