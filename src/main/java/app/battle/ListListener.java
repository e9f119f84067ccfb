package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Paints the cells of a ScrollList grid: the cell's ground, its text (focused when it is the
 * selected cell) and what goes over the text.
 */
public interface ListListener {
    void drawCell(Graphics g, int index, int x, int y);

    void drawOutlinedText(Graphics g, boolean focused, int index, int x, int y);

    void drawRow(Graphics g, int index, int x, int y);
}
