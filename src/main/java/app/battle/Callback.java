package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * What an entity plays: one step per tick, drawn at a point.
 */
public abstract class Callback {
    /** One step; false once the animation has run out. */
    public abstract boolean tick();

    public abstract void paint(Graphics g, int x, int y);
}
