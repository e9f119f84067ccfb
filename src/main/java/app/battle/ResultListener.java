package app.battle;

import javax.microedition.lcdui.Graphics;

/** Paints what a ScrollList shows below its rows for the selected row (its price). */
public interface ResultListener {
    void drawPrice(Graphics g, int x, int y);
}
