package app.battle;

import javax.microedition.lcdui.Graphics;

/** Paints the frame of a ScrollList row, highlighted when it is the selected one. */
public interface SelectListener {
    void drawSlotFrame(Graphics g, int x, int y, boolean selected);
}
