package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The consignment's grid of the bag's goods: seven cells a row, four rows at a time, each cell
 * painted by the Acceptor. While active, the arrows move the selection, fire or the left soft key
 * choose it (result type 0) and the right soft key leaves the grid (type 1); inactive, it takes no
 * key (type 2) and shows no selection.
 */
public final class MenuController extends Widget {
    private static final int COLUMNS = 7;
    private static final int ROWS = 4;
    private static final int CELL = 30;
    private int count;
    private int selected;
    private int offset;
    private Acceptor painter;

    public MenuController(Inventory inventory) {
        kind = 4;
        count = inventory.size();
    }

    public final void setListener(Acceptor painter) {
        this.painter = painter;
    }

    /** The number of goods changed (after a sale): the selection stays in range. */
    public final void setCount(int count) {
        this.count = count;
        if (selected >= count) {
            selected = count > 0 ? count - 1 : 0;
        }
        if (offset > selected) {
            offset = selected / COLUMNS * COLUMNS;
        }
    }

    public final short getSelected() {
        return (short) selected;
    }

    public final byte getKind() {
        return kind;
    }

    public final Result getItemAt(int key) {
        return onKey(key);
    }

    public final Result onKey(int key) {
        if (!active) {
            return new Result(2);
        }
        int next = selected;
        switch (key) {
            case 5:
            case 21:
                return new Result(0, selected);
            case 22:
                return new Result(1);
            case 0:
                next--;
                break;
            case 2:
                next++;
                break;
            case 3:
                next -= COLUMNS;
                break;
            case 1:
                next += COLUMNS;
                break;
        }
        if (next >= 0 && next < count) {
            selected = next;
        }
        int row = selected / COLUMNS;
        if (row < offset / COLUMNS) {
            offset = row * COLUMNS;
        } else if (row >= offset / COLUMNS + ROWS) {
            offset = (row - ROWS + 1) * COLUMNS;
        }
        return new Result(2);
    }

    public final void draw(Graphics g) {
        int left = (GameConfig2.screenWidth - COLUMNS * CELL) / 2;
        int top = 60;
        for (int i = 0; i < COLUMNS * ROWS; i++) {
            int x = left + i % COLUMNS * CELL;
            int y = top + i / COLUMNS * CELL;
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            g.setColor(0x182030);
            g.fillRect(x, y, CELL - 2, CELL - 2);
            g.setColor(0x6A5C3C);
            g.drawRect(x, y, CELL - 3, CELL - 3);
            int index = offset + i;
            if (index < count && painter != null) {
                painter.paintRow(g, index, x + CELL / 2 - 1, y + CELL / 2 - 1);
            }
            if (active && index == selected) {
                g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
                g.setColor(0xFFF607);
                g.drawRect(x - 1, y - 1, CELL - 1, CELL - 1);
            }
        }
    }
}
