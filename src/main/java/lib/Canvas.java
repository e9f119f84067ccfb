package lib;

import javax.microedition.lcdui.Graphics;

/** The game's canvas base: routes the platform's paint and key calls to PAINT, leyPressed and leyReleased. */
public abstract class Canvas extends javax.microedition.lcdui.Canvas {
    protected final void paint(Graphics g) {
        PAINT(g);
    }

    protected final void keyPressed(int keyCode) {
        leyPressed(keyCode);
    }

    protected final void keyReleased(int keyCode) {
        leyReleased(keyCode);
    }

    protected abstract void PAINT(Graphics g);

    public abstract void leyPressed(int keyCode);

    protected abstract void leyReleased(int keyCode);
}
