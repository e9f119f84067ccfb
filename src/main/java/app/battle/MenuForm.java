package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A menu whose entries are button codes, each drawn as the menu image of that code in a column
 * beside the entry it is about, under that entry's name. Up and down move the cursor; fire or
 * the left soft key picks the entry under it.
 */
public final class MenuForm {
    private static final int ROW_HEIGHT = 15;
    private final byte[] codes;
    private final int count;
    private byte selection;
    private boolean active;
    private WorldEntry entry;

    public MenuForm(byte[] codes, int count) {
        this.codes = codes;
        this.count = count;
    }

    /** Back to the first entry, not yet taking keys. */
    public void init() {
        selection = 0;
        active = false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The world entry the menu is about; its name heads the column. */
    public void setEntry(WorldEntry entry) {
        this.entry = entry;
    }

    /** The index of the entry under the cursor. */
    public byte getSelection() {
        return selection;
    }

    /** The index picked by this key, or -1. */
    public byte handleKey(int key) {
        if (!active || count == 0) {
            return -1;
        }
        switch (key) {
            case 5:
            case 21:
                return selection;
            case 3:
                selection = (byte) ((selection + count - 1) % count);
                break;
            case 1:
                selection = (byte) ((selection + 1) % count);
                break;
        }
        return -1;
    }

    public void paint(Graphics g) {
        int x = GameConfig2.screenWidth - GameConfig2.screenWidth / 6;
        int top = 20;
        g.setColor(0x101830);
        g.fillRect(x - GameConfig2.screenWidth / 6, top - 16, GameConfig2.screenWidth / 3, count * ROW_HEIGHT + 20);
        if (entry != null && entry.unit != null) {
            g.setColor(0xFFFFFF);
            g.drawString(entry.unit.name, x, top - 15, Graphics.TOP | Graphics.HCENTER);
        }
        for (int i = 0; i < count; i++) {
            MenuImageCache.getInstance().draw(g, codes[i], i == selection, x, top + i * ROW_HEIGHT, 0);
        }
    }
}
