package app.battle;

import javax.microedition.lcdui.Graphics;

/** Draws a button the way a panel wants it. */
public interface Renderer {
    void draw(Graphics g, int x, int y, boolean selected, SelectableButton button);
}
