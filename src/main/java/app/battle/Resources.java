package app.battle;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The game's images, loaded from the resources packed with it. */
public final class Resources {
    private Resources() {
    }

    /** Loads /dir/name.png, or the path name itself when dir is null; null if it cannot be read. */
    public static Image loadImage(String dir, String name) {
        String path = dir == null ? name : "/" + dir + "/" + name + ".png";
        try {
            return Image.createImage(ResourceLoader.getInstance().open(path));
        } catch (IOException e) {
            KeyActionHandler.log("image " + path + ": " + e.getMessage());
            return null;
        }
    }

    // forum and chat screens

    /** Loads the screens' image /ui/name.png. */
    public static Image loadImage(String name) {
        return loadImage("ui", name);
    }

    /** The focus frame around a selected entry. */
    public static void drawFocus(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xFF3300);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** The soft keys' labels at the foot of the screen: OK on the left, back on the right. */
    public static void draw(Graphics g) {
        int lh = RandomUtil.lineHeight;
        int y = GameConfig2.screenHeight - 4 - lh;
        g.setColor(0xFFFFFF);
        g.drawString(Strings.ok, 6, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(Strings.back, GameConfig2.screenWidth - 6, y, Graphics.TOP | Graphics.RIGHT);
    }

    // the NPC shop's icons (the game ships no icon sheet for them)

    /** Icon number icon, 12 pixels square, its top left at (x, y): a framed square. */
    public static void drawIcon(Graphics g, int x, int y, byte icon) {
        g.setColor(0x6A5C3C);
        g.fillRect(x, y, 12, 12);
        g.setColor(0xE8D8A8);
        g.drawRect(x, y, 11, 11);
    }

    /** Coin n (0 gold, 1 silver, 2 copper), 8 pixels across, its top left at (x, y). */
    public static void drawCoin(Graphics g, int x, int y, int n) {
        g.setColor(n == 0 ? 0xFFCC00 : n == 1 ? 0xC8C8D0 : 0xD08040);
        g.fillArc(x, y, 8, 8, 0, 360);
    }

    /** Indicator arrow n (0 up, 1 down, 2 left, 3 right), 7 pixels across, its top left at (x, y). */
    public static void drawIndicator(Graphics g, int n, int x, int y) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0xFFF607);
        switch (n) {
            case 0:
                g.fillTriangle(x + 3, y, x, y + 4, x + 7, y + 4);
                break;
            case 1:
                g.fillTriangle(x, y, x + 7, y, x + 3, y + 4);
                break;
            case 2:
                g.fillTriangle(x, y + 3, x + 4, y, x + 4, y + 7);
                break;
            default:
                g.fillTriangle(x, y, x, y + 7, x + 4, y + 3);
        }
    }

    // the top-up centre

    /** The head of the top-up centre's menu panel. */
    public static Image frameImage = loadImage("frame");

    /** A slot: a dark box framed in the colour. */
    public static void drawSlot(Graphics g, int x, int y, int w, int h, int color) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0x202020);
        g.fillRect(x, y, w, h);
        g.setColor(color);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** The bar between the page number and the page count, at (x, y). */
    public static void drawBar(Graphics g, int style, int x, int y) {
        g.setColor(0xFFFFFF);
        g.drawString("/", x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** A page number: style 0 ends at x + 8, style 1 starts at x. */
    public static void drawMark(Graphics g, int style, int value, int x, int y) {
        g.setColor(0xFFFFFF);
        g.drawString(String.valueOf(value), style == 0 ? x + 8 : x, y, Graphics.TOP | (style == 0 ? Graphics.RIGHT : Graphics.LEFT));
    }

    public static void drawIcon(Graphics g, int x, int y, int icon) {
        drawIcon(g, x, y, (byte) icon);
    }
}
