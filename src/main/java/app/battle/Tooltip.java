/*
 * Draws a tooltip's text in a box of the given alpha, centred on x and kept on the screen, with
 * its top at y.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/** A name in a half-transparent box under a grid cell (the item or slot under the cursor). */
public final class Tooltip {
    private final String text;
    private final int x;
    private final int y;
    private final int color;
    private final int alpha;

    public Tooltip(String text, int x, int y, int color, int alpha) {
        // A null text becomes empty, so measuring and drawing never receive null.
        this.text = text == null ? "" : text;
        this.x = x;
        this.y = y;
        this.color = color;
        this.alpha = alpha;
    }

    public void draw(Graphics g) {
        int w = RandomUtil.stringWidth(text, RandomUtil.font) + 2 * RandomUtil.charWidth;
        int h = RandomUtil.lineHeight + 6;
        // Example: x 10 and w 60 give -20, so the box is clamped to 0; a box wider than the screen
        // also starts at 0.
        int left = Math.max(0, Math.min(x - w / 2, GameConfig2.screenWidth - w));
        Resources.fillAlpha(g, left, y, w, h, 0x232D28, alpha);
        g.setColor(color);
        g.drawString(text, left + RandomUtil.charWidth, y + 3, Graphics.TOP | Graphics.LEFT);
    }
}
