package app.battle;

import javax.microedition.lcdui.Graphics;

/** Paints the header above a ScrollList's rows. */
public interface CancelListener {
    void drawHeader(Graphics g, int x, int y);
}
