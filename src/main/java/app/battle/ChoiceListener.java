package app.battle;

import javax.microedition.lcdui.Graphics;

/** Paints over a list (StageList) once its rows are drawn; (x, y) is the foot of its rows. */
public interface ChoiceListener {
    void paintOverlay(Graphics g, int x, int y);
}
