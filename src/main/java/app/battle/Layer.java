package app.battle;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A grid of 16-pixel tiles cut from one image, which holds the tiles left to right, top to
 * bottom. A cell holds the tile number plus one; 0 leaves the cell empty. The layer is drawn at
 * the camera position its scroll methods were last given.
 */
public final class Layer extends MapObject {
    private final byte rows;
    private final byte columns;
    private final byte mode;
    private byte[][] cells;
    private Image image;
    private int cameraX;
    private int cameraY;

    public Layer(byte type, String name, String source, byte rows, byte columns, byte mode) {
        super(name, source, type);
        this.rows = rows;
        this.columns = columns;
        this.mode = mode;
    }

    /** Reads rows times columns cell bytes, row by row. */
    public final void load(DataInputStream input) throws IOException {
        cells = new byte[rows][columns];
        for (int row = 0; row < rows; row++) {
            input.readFully(cells[row]);
        }
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final byte getRowCount() {
        return rows;
    }

    public final byte getColumnCount() {
        return columns;
    }

    public final byte getMode() {
        return mode;
    }

    public final void initBackground(int cameraX, int cameraY) {
        scrollBackground(cameraX, cameraY);
    }

    public final void initScroll(int cameraX, int cameraY) {
        scroll(cameraX, cameraY);
    }

    public final void scrollBackground(int cameraX, int cameraY) {
        this.cameraX = cameraX;
        this.cameraY = cameraY;
    }

    public final void scroll(int cameraX, int cameraY) {
        this.cameraX = cameraX - offsetX;
        this.cameraY = cameraY - offsetY;
    }

    /**
     * Draws the cells on screen. Without its image a layer fills its cells with the colour the
     * caller set.
     */
    public final void paint(Graphics g) {
        if (cells == null) {
            return;
        }
        int firstColumn = Math.max(0, cameraX >> 4);
        int firstRow = Math.max(0, cameraY >> 4);
        int lastColumn = Math.min(columns - 1, (cameraX + GameConfig2.screenWidth) >> 4);
        int lastRow = Math.min(rows - 1, (cameraY + GameConfig2.screenHeight) >> 4);
        int perRow = image == null ? 0 : image.getWidth() >> 4;
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                int tile = (cells[row][column] & 0xFF) - 1;
                if (tile < 0) {
                    continue;
                }
                int x = (column << 4) - cameraX;
                int y = (row << 4) - cameraY;
                if (perRow == 0) {
                    g.fillRect(x, y, 16, 16);
                    continue;
                }
                g.setClip(x, y, 16, 16);
                g.drawImage(image, x - ((tile % perRow) << 4), y - ((tile / perRow) << 4), Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }
}
