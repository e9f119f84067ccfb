package app.battle;

import javax.microedition.lcdui.Graphics;

/** The screens' chrome: panels, veils and the busy sign. */
public final class Draw2 {
    private static int[] veilRow;

    private Draw2() {
    }

    /**
     * The busy overlay shown while a reply is awaited: the screen is veiled and a ring of dots,
     * one of them lit in turn, turns in the middle.
     */
    public static void drawOverlay(Graphics g) {
        int w = GameConfig2.screenWidth;
        int h = GameConfig2.screenHeight;
        if (veilRow == null || veilRow.length != w) {
            veilRow = new int[w];
            for (int i = 0; i < w; i++) {
                veilRow[i] = 0x90000000;
            }
        }
        for (int y = 0; y < h; y++) {
            g.drawRGB(veilRow, 0, w, 0, y, w, 1, true);
        }
        int lit = (int) (System.currentTimeMillis() / 120 % 8);
        for (int i = 0; i < 8; i++) {
            g.setColor(i == lit ? 0xFFF607 : 0x606060);
            int x = w / 2 + DOTS[i * 2];
            int y = h / 2 + DOTS[i * 2 + 1];
            g.fillArc(x - 3, y - 3, 6, 6, 0, 360);
        }
    }

    /** The offsets of the busy sign's dots from the middle, clockwise from the top. */
    private static final int[] DOTS = {0, -12, 8, -8, 12, 0, 8, 8, 0, 12, -8, 8, -12, 0, -8, -8};
}
