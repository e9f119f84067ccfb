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
}
