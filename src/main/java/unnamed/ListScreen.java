/*
 * Shows rows supplied by the connection (texts, flags, grades) in a scrolling ItemList boxed with
 * up and down arrows. The list calls drawItem for each row. handleKey scrolls one row per key and
 * returns 1 on key 22 and 2 otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListScreen extends BaseScreen implements ItemListener {
	private ItemList scrollBar;
	/**
	 * Field initialisers run before the constructor body, so items.length is ready for setup; the
	 * three arrays are read by the same row index.
	 */
	private String[] items = GameContext.getConnection().listTexts;
	private byte[] itemTypes = GameContext.getConnection().listFlags;
	private byte[] itemColors = GameContext.getConnection().listGrades;

	public ListScreen() {
		scrollBar = new ItemList();
		scrollBar.setup(10, 45, 100, Metrics.fontHeight, 4, 2, items.length);
		scrollBar.setListener(this);
	}

	public final void update() {
	}

	public final void paint(Graphics g) {
		// The box extends 6 px left and 18 px above the list, leaving room for the up arrow at
		// getY() - 8.
		Draw.paintBox(g, scrollBar.getX() - 6, scrollBar.getY() - 12 - 6,
				scrollBar.getWidth() + 6, scrollBar.getHeight() + 16 + 18, 0);

		scrollBar.paint(g);

		if (scrollBar.canScrollUp()) {
			Assets.drawScrollArrow(g, 0, scrollBar.getX() + scrollBar.getWidth() / 2, scrollBar.getY() - 8);
		}

		if (scrollBar.canScrollDown()) {
			Assets.drawScrollArrow(g, 1, scrollBar.getX() + scrollBar.getWidth() / 2, scrollBar.getY()
					+ scrollBar.getHeight() + 2);
		}
	}

	public final void drawItem(Graphics g, boolean isSelected, int index,
			int x, int y) {
		if (items.length == 0) {
			return;
		}

		int color;
		// Flag 1 rows take their colour from the grade; all others use one fixed colour.
		if (itemTypes[index] == 1) {
			color = Area.gradeColor(itemColors[index]);
		} else {
			color = 7039080;
		}

		g.setColor(color);
		// Anchor 20 is Graphics.TOP | LEFT (16 + 4).
		g.drawString(items[index], x, y, 20);
	}

	public final Result handleKey(int key) {
		if (key == 22) {
			return new Result(1);
		}

		// When all rows fit in the visible area there is nothing to scroll.
		if (scrollBar.getContentHeight() <= scrollBar.getRowHeight() * scrollBar.getVisibleRows()) {
			return new Result(2);
		}

		int cy = scrollBar.getScrollY();
		// Despite its name, pages counts rows; with 10 rows and 4 visible, key 1 scrolls only
		// while currentPage < 6, so the last scroll shows rows 6 to 9.
		int pages = scrollBar.getContentHeight() / scrollBar.getRowHeight();
		int currentPage = cy / scrollBar.getRowHeight();
		// Key 1 moves the view down one row and key 3 moves it up.
		if (key == 1) {
			if (currentPage < pages - scrollBar.getVisibleRows()) {
				cy += scrollBar.getRowHeight();
				scrollBar.setScrollY(cy);
			}
		} else if (key == 3) {
			if (currentPage > 0) {
				cy -= scrollBar.getRowHeight();
				scrollBar.setScrollY(cy);
			}
		}

		return new Result(2);
	}

	public final void drawSelection(Graphics graphics, int index, int i, int y) {
	}

	public final void drawDetail(Graphics graphics, int index, int i, int y) {
	}
}
