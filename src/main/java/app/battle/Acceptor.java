package app.battle;

import javax.microedition.lcdui.Graphics;

/** Paints one row of a list (StageList) at (x, y); the owner of the rows implements it. */
public interface Acceptor {
    void paintRow(Graphics g, int index, int x, int y);
}
