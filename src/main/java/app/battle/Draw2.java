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

    /** A framed panel. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setColor(0x18284A);
        g.fillRect(x, y, w, h);
        g.setColor(0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    /** A page of text in a panel, with the back key's label at its foot. */
    public static void drawPage(Graphics g, TextBlock text) {
        int w = GameConfig2.screenWidth;
        int h = GameConfig2.screenHeight;
        int lh = RandomUtil.lineHeight;
        drawPanel(g, 16, 16, w - 32, h - 32);
        text.draw(g, 28, 28, lh, 0xFFFFFF);
        TextBlock.create(GameConfig2.backText, RandomUtil.font, w / 2)
                .draw(g, w - 28 - RandomUtil.stringWidth(Strings.back, RandomUtil.font), h - 16 - lh, lh, 0xFFFFFF);
    }

    /** The offsets of the busy sign's dots from the middle, clockwise from the top. */
    private static final int[] DOTS = {0, -12, 8, -8, 12, 0, 8, 8, 0, 12, -8, 8, -12, 0, -8, -8};
}
