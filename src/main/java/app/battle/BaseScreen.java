package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A screen embedded in another: its owner hands it the frame's update, paint and keys, and reads
 * the key's result (type 0 chosen, 1 backed out) to decide what follows.
 */
public abstract class BaseScreen {
    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract Result handleKey(int key);
}
