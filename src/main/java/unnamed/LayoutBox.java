/*
 * Stacks cells vertically inside a box whose height is the sum of each cell's count times its unit
 * size, grown by addCells and addSpacer. shrinkTo trims cells toward their floors and centers the
 * box vertically, while centerWithWidth centers it horizontally. draw walks the cells from the
 * top, handing each drawCell call its running y.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class LayoutBox extends Widget {
    private Rect bounds = new Rect();
    private ObjectList cells = new ObjectList(3, 1);

    public final Result getOption(int option) {
        return null;
    }

    public final int getCellSize(int index) {
        LayoutCell cell = (LayoutCell)cells.get(index);
        return cell.count;
    }

    /**
     * Each pass removes one unit from every cell above its maxCount. When no cell can shrink
     * further, it stops at that floor. For example, cells of 4×20 plus a 10 px spacer (90 px)
     * shrink to 60 as 90 → 70 → 50.
     */
    public final void shrinkTo(int targetWidth) {
        // Compared against bounds.height, so the target is a height in the same units as the cell
        // sizes.
        while (bounds.height > targetWidth) {
            boolean shrunk = false;
            for (int i = 0; i < cells.size(); ++i) {
                LayoutCell cell = (LayoutCell)cells.get(i);
                if (cell.count > cell.maxCount) {
                    --cell.count;
                    bounds.height -= cell.unitSize;
                    shrunk = true;
                }
            }
            if (!shrunk) {
                break;
            }
        }
        // Halving is done by a shift: a screenHeight of 240 and a height of 50 give a y of 95.
        bounds.y = (Layout.screenHeight - bounds.height) >> 1;
    }

    public final void centerWithWidth(int totalWidth) {
        bounds.x = (Layout.screenWidth - totalWidth) >> 1;
        bounds.width = totalWidth;
    }

    public final void addCells(int cellSize, int count, int unused) {
        LayoutCell cell = new LayoutCell(this);
        // A floor of 2 means shrinkTo can cut this group down to two units but no further.
        cell.maxCount = 2;
        cell.count = count;
        cell.unitSize = cellSize;
        cells.add(cell);
        bounds.height += count * cellSize;
    }

    public final void addSpacer(int spacerSize) {
        LayoutCell cell = new LayoutCell(this);
        // Count equals the floor, so shrinkTo never shrinks a spacer.
        cell.maxCount = 1;
        cell.count = 1;
        cell.unitSize = spacerSize;
        cells.add(cell);
        bounds.height += spacerSize;
    }

    public final void draw(Graphics g) {
        drawFrame(g, bounds.x, bounds.y,
                  bounds.width, bounds.height);

        int drawX = bounds.x;
        int drawY = bounds.y;
        int drawWidth = bounds.width;

        for (int i = 0; i < cells.size(); ++i) {
            LayoutCell cell = (LayoutCell)cells.get(i);
            int cellTotalHeight = cell.count * cell.unitSize;
            drawCell(g, i, drawX, drawY, drawWidth, cellTotalHeight, cell.unitSize);
            // Each cell starts where the previous one ended, matching how addCells and addSpacer
            // summed the heights.
            drawY += cellTotalHeight;
        }
    }

    protected abstract void drawCell(Graphics g, int index, int drawX, int drawY,
                                     int drawWidth, int cellTotalHeight, int unitSize);

    protected abstract void drawFrame(Graphics g, int drawX, int drawY,
                                      int drawWidth, int totalHeight);

    public final byte getType() {
        return 0;
    }
}
