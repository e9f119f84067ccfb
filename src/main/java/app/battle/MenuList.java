/*
 * Keeps MenuItems in insertion order with one selected index, which moveUp and moveDown change and
 * getSelectedItem reads. layout sets the shared width from the widest text and a left x that
 * centres that width on the screen, and paint hands each item to the painter with its own y. The
 * painter must be set before paint. layout must run after the items are added, so that getX and
 * getItemWidth match them.
 */
package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical menu centred across the screen: items itemHeight apart plus gap, the first at top.
 * The screen's painter draws each item; up and down move the selection, wrapping at the ends
 * when wrap-around is on.
 */
public final class MenuList {
    private final Vector items = new Vector();
    private final int itemHeight;
    private final int gap;
    private final int top;
    private MenuItemPainter painter;
    private boolean wrapAround;
    private int selected;
    private int x;
    private int itemWidth;

    public MenuList(int itemHeight, int gap, int top) {
        this.itemHeight = itemHeight;
        this.gap = gap;
        this.top = top;
    }

    public final void setPainter(MenuItemPainter painter) {
        this.painter = painter;
    }

    public final void setWrapAround(boolean wrapAround) {
        this.wrapAround = wrapAround;
    }

    public final void clear() {
        this.items.removeAllElements();
        // The selection goes back to 0 so it cannot point past the end of a list that is refilled
        // with fewer items.
        this.selected = 0;
    }

    public final void addItem(MenuItem item) {
        this.items.addElement(item);
    }

    /** Sizes the items to the widest text and centres them. */
    public final void layout() {
        this.itemWidth = 0;
        for (int i = 0; i < this.items.size(); i++) {
            int w = RandomUtil.stringWidth(((MenuItem) this.items.elementAt(i)).getText(), RandomUtil.font);
            if (w > this.itemWidth) {
                this.itemWidth = w;
            }
        }
        // For a 176-pixel screen and a widest text of 60 pixels, x = (176 - 60) / 2 = 58. A text
        // wider than the screen makes x negative.
        this.x = (GameConfig2.screenWidth - this.itemWidth) / 2;
    }

    public final MenuItem getSelectedItem() {
        // Adding items never moves the selection, and an empty list has no element at the selected
        // index.
        return (MenuItem) this.items.elementAt(this.selected);
    }

    public final void moveUp() {
        if (this.selected > 0) {
            this.selected--;
        } else if (this.wrapAround) {
            this.selected = this.items.size() - 1;
        }
    }

    public final void moveDown() {
        if (this.selected < this.items.size() - 1) {
            this.selected++;
        } else if (this.wrapAround) {
            this.selected = 0;
        }
    }

    public final int getX() {
        return this.x;
    }

    public final int getItemWidth() {
        return this.itemWidth;
    }

    public final int getItemHeight() {
        return this.itemHeight;
    }

    public final void paint(Graphics g) {
        for (int i = 0; i < this.items.size(); i++) {
            // Item i's top is top + i * (itemHeight + gap). With a top of 50, a height of 20 and a
            // gap of 4, item 2 starts at 50 + 2 * 24 = 98.
            this.painter.paintItem(g, i, this.top + i * (this.itemHeight + this.gap), i == this.selected, (MenuItem) this.items.elementAt(i));
        }
    }
}
