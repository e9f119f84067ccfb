package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A list of rows that its owner paints: the header painter draws the column titles, the row
 * painter each row shown, and the overlay painter whatever goes over the list. The rows show a
 * page at a time; the first row is selected once the rows are set. Up and down move the
 * selection (-1 is none, and then the list takes no key), paging on when the selection runs over
 * the page's edge, and left and right turn the page of a paged list. Fire or the left soft key picks the selected row (result type 0, param its index),
 * the right soft key backs out (type 1); other keys give type -1.
 */
public class StageList extends Widget {
    /** Height of the list's area, rows and the title lines below them. */
    public static final int AREA = 140;
    /** Rows on a page. */
    public int pageSize;
    public int rowHeight = RandomUtil.lineHeight + 8;
    public int x = 20;
    public int y = 66;
    public int width = 280;
    private int itemCount;
    private short selectedIndex = -1;
    private int topIndex;
    private boolean framed;
    private boolean paged;
    private boolean arrows;
    private Frame headerBar;
    private HeaderPainter listListener;
    private Acceptor acceptor;
    private ChoiceListener choiceListener;

    public StageList() {
        kind = 3;
        pageSize = (AREA - rowHeight) / rowHeight;
    }

    /** count rows with a title line below them, without page turning. */
    public final void setup(int count, boolean framed) {
        setup(count, framed, false, 1, false);
    }

    /**
     * count rows; framed draws the list's panel; paged turns pages with left and right;
     * titleLines text lines are kept free below the rows (the page holds fewer rows); arrows
     * shows the page number and marks the pages before and after the one shown.
     */
    public final void setup(int count, boolean framed, boolean paged, int titleLines, boolean arrows) {
        itemCount = count;
        this.framed = framed;
        this.paged = paged;
        this.arrows = arrows;
        pageSize = Math.max(1, (AREA - titleLines * RandomUtil.lineHeight - rowHeight) / rowHeight);
        topIndex = 0;
        selectedIndex = (short) (count > 0 ? 0 : -1);
    }

    public final void setListListener(HeaderPainter listener) {
        listListener = listener;
    }

    public final void setAcceptor(Acceptor acceptor) {
        this.acceptor = acceptor;
    }

    public final void setChoiceListener(ChoiceListener listener) {
        choiceListener = listener;
    }

    /** The image frame drawn as the header bar above the rows. */
    public final void setHeaderBar(Frame frame) {
        headerBar = frame;
    }

    /** Selects a row (its page is shown), or none with -1. */
    public final void setSelectedIndex(short index) {
        selectedIndex = index;
        if (index >= 0) {
            topIndex = index / pageSize * pageSize;
        }
    }

    public final short getSelectedIndex() {
        return selectedIndex;
    }

    /** The first row of the page shown. */
    public final short getTopIndex() {
        return (short) topIndex;
    }

    public final int getItemCount() {
        return itemCount;
    }

    public final int getRowsPerPage() {
        return pageSize;
    }

    /** The y of the selected row (of the first row when none is selected). */
    public final int getSelectedY() {
        return y + rowHeight * ((selectedIndex < 0 ? 0 : selectedIndex - topIndex) + 1);
    }

    public int getPageCount() {
        return (itemCount + pageSize - 1) / pageSize;
    }

    /** The number of the page shown, the first being 1. */
    public int getPageIndex() {
        return topIndex / pageSize + 1;
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        if (selectedIndex < 0 || itemCount == 0) {
            return new Result(-1);
        }
        switch (key) {
            case 3:
                if (selectedIndex > 0) {
                    setSelectedIndex((short) (selectedIndex - 1));
                }
                break;
            case 1:
                if (selectedIndex < itemCount - 1) {
                    setSelectedIndex((short) (selectedIndex + 1));
                }
                break;
            case 0:
                if (paged && topIndex > 0) {
                    setSelectedIndex((short) (topIndex - pageSize));
                }
                break;
            case 2:
                if (paged && topIndex + pageSize < itemCount) {
                    setSelectedIndex((short) (topIndex + pageSize));
                }
                break;
            case 5:
            case 21:
                return new Result(0, selectedIndex);
            case 22:
                return new Result(1);
        }
        return new Result(-1);
    }

    public void draw(Graphics g) {
        int bottom = y + rowHeight * (pageSize + 1);
        if (framed) {
            Draw2.drawPanel(g, x - 8, y - 4, width + 16, bottom - y + 8);
        }
        if (headerBar != null && headerBar.image != null) {
            Geometry r = headerBar.geometry;
            Backdrop.drawRegionAnchored(g, headerBar.image, x, y, r.x, r.y, r.width, r.height, Graphics.TOP | Graphics.LEFT);
        }
        if (listListener != null && itemCount > 0) {
            listListener.paintHeader(g, x, y);
        }
        int end = Math.min(itemCount, topIndex + pageSize);
        for (int i = topIndex; i < end; i++) {
            int rowY = y + rowHeight * (i - topIndex + 1);
            if (i == selectedIndex) {
                g.setColor(0x50709F);
                g.fillRect(x - 4, rowY - 4, width + 8, rowHeight);
            }
            if (acceptor != null) {
                acceptor.paintRow(g, i, x, rowY);
            }
        }
        if (arrows) {
            g.setColor(0xFFFFFF);
            g.drawString(getPageIndex() + "/" + getPageCount(), x + width, y, Graphics.TOP | Graphics.RIGHT);
            g.setColor(0xFFF607);
            int mid = y + (bottom - y) / 2;
            if (getPageIndex() > 1) {
                g.fillTriangle(x - 6, mid, x - 1, mid - 5, x - 1, mid + 5);
            }
            if (getPageIndex() < getPageCount()) {
                g.fillTriangle(x + width + 6, mid, x + width + 1, mid - 5, x + width + 1, mid + 5);
            }
        }
        if (choiceListener != null) {
            choiceListener.paintOverlay(g, x, bottom);
        }
    }
}
