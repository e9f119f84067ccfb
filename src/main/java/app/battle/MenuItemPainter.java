package app.battle;

import javax.microedition.lcdui.Graphics;

/** Paints the items of a MenuList; the screen that shows the list does. */
public interface MenuItemPainter {
    /** Paints item number index, whose top is at y; focused marks the selected item. */
    void paintItem(Graphics graphics, int index, int y, boolean focused, MenuItem item);
}
