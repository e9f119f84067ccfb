/*
 * Base for entries in the Screens stack. Both flags start true. Screens needs a widget to be
 * visible and active to treat it as top, but only active to draw it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
    protected byte type;
    protected boolean visible = true;
    protected boolean active = true;

    public abstract Result getOption(int option);

    public abstract void draw(Graphics g);

    public abstract byte getType();

    public final boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
