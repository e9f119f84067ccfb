package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The pieces the character pages are framed with: tiles (corners and edges of the equipment
 * grid, slot frames, the locked-slot tile, potion slots), the figure's shadow and the slot-type
 * marks in empty cells. Drawn plainly: the game ships no tile sheet for them.
 */
public final class FrameDrawer {
    /** A sheet a screen cuts its frames from, and the frames {x, y, width, height} it cuts. */
    public Image image;
    public short[][] frames;

    /** Tile number n at (x, y), its top left corner. */
    public void drawTile(Graphics g, int x, int y, int n) {
        g.setColor(n == 14 ? 0x303030 : 0x7A6A48);
        if (n == 14) {
            g.fillRect(x, y, 26, 26);
        } else {
            g.drawRect(x, y, n == 13 ? 34 : 10, n == 13 ? 34 : 10);
        }
    }

    /** Tile n turned by transform t (the Sprite transforms). */
    public void drawTileRotated(Graphics g, int x, int y, int n, int t) {
        drawTile(g, x, y, n);
    }

    public void drawCorner(Graphics g, int x, int y, int n) {
        drawTile(g, x, y, n);
    }

    public void drawEdge(Graphics g, int x, int y, int n, int t) {
        drawTile(g, x, y, n);
    }

    /** Header label n of a list's column, its top left at (x, y). */
    public void draw(Graphics g, int x, int y, int n) {
        g.setColor(0x7A6A48);
        g.drawLine(x, y + RandomUtil.lineHeight, x + 30, y + RandomUtil.lineHeight);
    }

    /** Frame n (a shadow ellipse, a slot's type mark) centred on (x, y). */
    public void drawFrame(Graphics g, int x, int y, int n, int anchor) {
        g.setColor(0x2A2A2A);
        g.fillArc(x - 10, y - 4, 20, 8, 0, 360);
    }

    /** The empty cell's mark of slot type code, centred on (x, y). */
    public void drawEffect(Graphics g, int x, int y, int code, int anchor) {
        g.setColor(0x555555);
        g.drawRect(x - 8, y - 8, 16, 16);
    }

    /** Frame n of the hero's head marker placed at (x, y) by the anchor: an arrow that bobs a pixel a frame. */
    public void draw(Graphics g, int x, int y, int n, int anchor) {
        int left = (anchor & Graphics.HCENTER) != 0 ? x - 4 : (anchor & Graphics.RIGHT) != 0 ? x - 9 : x;
        int top = ((anchor & Graphics.BOTTOM) != 0 ? y - 6 : y) + (n < 2 ? n : 4 - n);
        g.setColor(0x00FF66);
        g.fillTriangle(left, top, left + 9, top, left + 4, top + 6);
    }
}
