package app.battle;

import javax.microedition.lcdui.Graphics;

/** Paints the column titles above a list's rows (StageList), their top left at (x, y). */
public interface HeaderPainter {
    void paintHeader(Graphics g, int x, int y);
}
