/*
 * Base for stack-managed UI parts: WidgetStack reads visible and active to pick the widget that
 * takes keys, and active alone to pick which widgets draw.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/** UI 组件基类 */
public abstract class Widget {
    protected boolean visible = true;
    protected boolean active = true;
    protected byte kind;

    public abstract byte getKind();

    public abstract Result getItemAt(int pos);

    public abstract void draw(Graphics g);

    public final boolean isVisible() { return this.visible; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public final void setActive(boolean active) { this.active = active; }
}
