/*
 * Keeps a byte count inside a fixed range and draws it as a framed box holding a "value/max" label
 * and a fill bar. The constructor clamps the start value. onKey changes the count or reports fire,
 * back or other keys as a Result type; the caller reads getValue after a type 0.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Picks a count between min and max: left and right step by one, up and down jump to max and min.
 * Fire or the left soft key takes the count (result type 0), the right soft key backs out (1);
 * other keys give type 2.
 */
public final class QuantityPicker {
    private final byte min;
    private final byte max;
    private byte value;

    public QuantityPicker(byte min, byte max, byte value) {
        this.min = min;
        this.max = max;
        // Clamps the start value into range; for example min 1, max 10 and value 15 start at 10.
        this.value = value < min ? min : value > max ? max : value;
    }

    public final Result onKey(int key) {
        switch (key) {
            // Key 0 steps down and key 2 steps up by one, never past the bounds.
            case 0:
                if (value > min) {
                    value--;
                }
                break;
            case 2:
                if (value < max) {
                    value++;
                }
                break;
            // Key 3 jumps straight to max and key 1 jumps to min.
            case 3:
                value = max;
                break;
            case 1:
                value = min;
                break;
            case 5:
            case 21:
                return new Result(0);
            case 22:
                return new Result(1);
        }
        return new Result(2);
    }

    public final int getValue() {
        return value;
    }

    public final byte getMax() {
        return max;
    }

    public final void draw(Graphics g) {
        int w = 200;
        int h = RandomUtil.lineHeight * 2 + 28;
        int x = (GameConfig2.screenWidth - w) / 2;
        int y = (GameConfig2.screenHeight - h) / 2;
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0x18284A);
        g.fillRect(x, y, w, h);
        g.setColor(0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
        g.setColor(0xFFFFFF);
        g.drawString(Strings.quantityLabel + value + "/" + max, x + w / 2, y + 8, Graphics.TOP | Graphics.HCENTER);
        // The bar sits one text line below the label, with 8 pixels of padding.
        int barY = y + 16 + RandomUtil.lineHeight;
        int barW = w - 40;
        g.setColor(0x404860);
        g.fillRect(x + 20, barY, barW, 8);
        // The max > 0 test prevents a division by zero. The fill width is barW * value / max; for
        // example 160 * 5 / 10 gives 80 pixels.
        if (max > 0) {
            g.setColor(0xFFF607);
            g.fillRect(x + 20, barY, barW * value / max, 8);
        }
        g.setColor(0xFFFFFF);
        g.drawString("<", x + 8, barY - 3, Graphics.TOP | Graphics.LEFT);
        g.drawString(">", x + w - 8, barY - 3, Graphics.TOP | Graphics.RIGHT);
    }
}
