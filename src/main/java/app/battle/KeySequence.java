package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The command bar a screen puts up at the foot of the world: its items are button codes, each
 * drawn as the menu image of that code, in a row or, expanded, in a column. The arrows move the
 * cursor, fire or the left soft key picks the item under it, and the right soft key closes a
 * collapsed bar.
 */
public final class KeySequence {
    private static final int ROW_HEIGHT = 15;
    private byte[] items;
    private int count;
    private byte selected;
    private boolean open;
    private boolean focused;
    private boolean expanded;

    public KeySequence(byte[] items, int count) {
        this.items = items;
        this.count = count;
    }

    /** Back to the first item, closed and collapsed. */
    public void init() {
        selected = 0;
        open = false;
        focused = false;
        expanded = false;
    }

    /** Opens the bar with the keys. */
    public void layout() {
        open = true;
        focused = true;
    }

    /** True while the bar is open. */
    public boolean isReady() {
        return open;
    }

    public void close() {
        open = false;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setItems(byte[] items) {
        this.items = items;
        count = items.length;
    }

    public byte getItem(int index) {
        return items[index];
    }

    /** Puts the cursor on an item, or on the last one when index is past the end. */
    public void select(byte index) {
        selected = index < count ? index : (byte) (count - 1);
    }

    public byte getSelected() {
        return selected;
    }

    /** The index picked by this key, or -1. */
    public byte handleKey(int key) {
        if (!open || !focused) {
            return -1;
        }
        switch (key) {
            case 5:
            case 21:
                return selected;
            case 22:
                if (!expanded) {
                    close();
                }
                break;
            case 0:
            case 3:
                selected = (byte) ((selected + count - 1) % count);
                break;
            case 1:
            case 2:
                selected = (byte) ((selected + 1) % count);
                break;
        }
        return -1;
    }

    public void paint(Graphics g) {
        if (!open) {
            return;
        }
        int w = GameConfig2.screenWidth;
        int bottom = GameConfig2.screenHeight - ROW_HEIGHT - 1;
        MenuImageCache images = MenuImageCache.getInstance();
        if (expanded) {
            int top = bottom - (count - 1) * ROW_HEIGHT;
            g.setColor(0x101830);
            g.fillRect(0, top - 2, w / 3, count * ROW_HEIGHT + 4);
            for (int i = 0; i < count; i++) {
                images.draw(g, items[i], i == selected, w / 6, top + i * ROW_HEIGHT, 0);
            }
        } else {
            g.setColor(0x101830);
            g.fillRect(0, bottom - 2, w, ROW_HEIGHT + 4);
            int slot = w / count;
            for (int i = 0; i < count; i++) {
                images.draw(g, items[i], i == selected, slot * i + slot / 2, bottom, 0);
            }
        }
    }
}
