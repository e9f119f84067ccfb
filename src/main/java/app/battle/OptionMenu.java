package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The option popup of the event screen: a list of the options a record can be set to (the
 * screen's GameSession names, entry 0, the unset state, left out). Up and down move the cursor
 * and wrap; fire or the left soft key picks the row under it (type 0), the right soft key backs
 * out (type 1). Its rows are painted by the painter attached to it.
 *
 * The guild page uses it as a page of text rows its screen paints (the row painter set with
 * setAcceptor): the rows show in the page's panel a screenful at a time, and up and down scroll
 * them.
 */
public final class OptionMenu extends Widget {
    private final GameScreen screen;
    private OptionMenu painter;
    private short rows;
    private int x;
    private int y;
    private int rowHeight;
    private short selected;
    /** The page's row painter, and the first row shown. */
    private Acceptor acceptor;
    private int firstRow;

    public OptionMenu(GameScreen screen) {
        this.screen = screen;
        kind = 2;
    }

    /** A page of rows the owner paints. */
    public OptionMenu(Acceptor owner) {
        this.screen = null;
        kind = 2;
    }

    /** The page's row count and row height; the flags are the list's options. */
    public void configure(short rows, int rowHeight, boolean wrap, boolean b1, boolean b2) {
        this.rows = rows;
        this.rowHeight = rowHeight;
        firstRow = Math.max(0, Math.min(firstRow, rows - PAGE_ROWS));
    }

    public void setAcceptor(Acceptor acceptor) {
        this.acceptor = acceptor;
    }

    /** The page's panel (13, 42, 294, 160): the rows shown in it. */
    private static final int PAGE_TOP = 50;
    private static final int PAGE_ROWS = 150 / RandomUtil.lineHeight;

    /** Row count, place, row height and how many rows show; the flags are the list's options. */
    public void configure(short rows, int x, int y, int rowHeight, short shown, boolean wrap, boolean b1, boolean b2) {
        this.rows = rows;
        this.x = x;
        this.y = y;
        this.rowHeight = rowHeight;
    }

    public void attach(OptionMenu painter) {
        this.painter = painter;
    }

    public void setSelected(short index) {
        selected = index;
    }

    public short getSelected() {
        return selected;
    }

    private int count() {
        if (acceptor != null) {
            return rows;
        }
        return Math.min(rows, GameScreen.getSettings(screen).optionNames.length - 1);
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        int count = count();
        if (acceptor != null && (key == 3 || key == 1)) {
            firstRow = Math.max(0, Math.min(firstRow + (key == 1 ? 1 : -1), count - PAGE_ROWS));
            return new Result(-1);
        }
        switch (key) {
            case 3:
                if (count > 0) {
                    selected = (short) ((selected + count - 1) % count);
                }
                break;
            case 1:
                if (count > 0) {
                    selected = (short) ((selected + 1) % count);
                }
                break;
            case 5:
            case 21:
                return count > 0 ? new Result(0, selected) : new Result(-1);
            case 22:
                return new Result(1);
        }
        return new Result(-1);
    }

    public void draw(Graphics g) {
        int count = count();
        if (acceptor != null) {
            for (int i = firstRow; i < count && i < firstRow + PAGE_ROWS; i++) {
                acceptor.paintRow(g, i, 24, PAGE_TOP + (i - firstRow) * rowHeight);
            }
            return;
        }
        int w = GameConfig2.screenWidth / 2;
        int left = x + (GameConfig2.screenWidth - w) / 2;
        int top = y + (GameConfig2.screenHeight - count * rowHeight) / 2;
        Draw2.drawPanel(g, left - 6, top - 6, w + 12, count * rowHeight + 12);
        for (int i = 0; i < count; i++) {
            if (i == selected) {
                g.setColor(0x3050A0);
                g.fillRect(left, top + i * rowHeight, w, rowHeight);
            }
            if (painter != null) {
                painter.paintRow(g, i, left + 4, top + i * rowHeight + (rowHeight - RandomUtil.lineHeight) / 2);
            }
        }
    }

    /** Paints row index: the name of option index + 1. */
    private void paintRow(Graphics g, int index, int left, int top) {
        g.setColor(0xFFFFFF);
        g.drawString(GameScreen.getSettings(screen).optionNames[index + 1], left, top, Graphics.TOP | Graphics.LEFT);
    }
}
