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
    public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    public static void fill(Graphics g, int x, int y, int w, int h, int color) {
        fillRect(g, x, y, w, h, color);
    }

    public static void fillBox(Graphics g, int x, int y, int w, int h, int color) {
        fillRect(g, x, y, w, h, color);
    }

    public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.drawRect(x, y, w, h);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }

    public static void drawString(Graphics g, String text, int x, int y, int anchor, int color) {
        drawAnchoredString(g, text, x, y, anchor, color);
    }

    public static void drawText(Graphics g, String text, int x, int y, int anchor, int color) {
        drawAnchoredString(g, text, x, y, anchor, color);
    }

    public static void drawText(Graphics g, String text, int x, int y, int color) {
        drawAnchoredString(g, text, x, y, Graphics.TOP | Graphics.LEFT, color);
    }

    /** The region (sx, sy, w, h) of the image at (x, y), placed by the anchor. */
    public static void drawRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h, int anchor) {
        if (sx + w <= img.getWidth() && sy + h <= img.getHeight()) {
            drawRegionAnchored(g, img, x, y, sx, sy, w, h, anchor);
        }
    }

    // forum and chat screens

    public static void drawString(Graphics g, String text, int x, int y, int color) {
        drawAnchoredString(g, text, x, y, Graphics.TOP | Graphics.LEFT, color);
    }

    /** Draws text in the colour, placed at (x, y) by the anchor. */
    public static void drawAnchoredString(Graphics g, String text, int x, int y, int anchor, int color) {
        g.setColor(color);
        g.drawString(text == null ? "" : text, x, y, anchor);
    }

    // the top-up centre

    /** Draws the region (sx, sy, w, h) of the image with its top left at (x, y). */
    public static void drawSprite(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        if (img != null) {
            drawRegionAnchored(g, img, x, y, sx, sy, w, h, Graphics.TOP | Graphics.LEFT);
        }
    }

    // the world

    /** The region (sx, sy, w, h) of the image at (x, y), its top left corner. */
    public static void drawRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        drawRegion(g, img, x, y, sx, sy, w, h, Graphics.TOP | Graphics.LEFT);
    }

    /** A map tile: the region (sx, sy, w, h) of the image turned by the Sprite transform, its top left at (x, y). */
    public static void drawTile(Graphics g, Image img, int x, int y, short w, short h, short sx, short sy, byte transform) {
        if (img != null && sx + w <= img.getWidth() && sy + h <= img.getHeight()) {
            g.drawRegion(img, sx, sy, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }
}
