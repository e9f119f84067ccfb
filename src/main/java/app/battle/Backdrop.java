package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/** Graphics primitives the screens draw with. */
public final class Backdrop {
    private Backdrop() {
    }

    /** Draws the region (sx, sy, w, h) of the image at (x, y), placed by the anchor. */
    public static void drawRegionAnchored(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h, int anchor) {
        g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_NONE, x, y, anchor);
    }

    // forum and chat screens

    public static void drawString(Graphics g, String text, int x, int y, int color) {
        drawAnchoredString(g, text, x, y, Graphics.TOP | Graphics.LEFT, color);
    }

    /** Draws text in the colour, placed at (x, y) by the anchor. */
    public static void drawAnchoredString(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    // the top-up centre

    /** Draws the region (sx, sy, w, h) of the image with its top left at (x, y). */
    public static void drawSprite(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        if (img != null) {
            drawRegionAnchored(g, img, x, y, sx, sy, w, h, Graphics.TOP | Graphics.LEFT);
        }
    }
}
