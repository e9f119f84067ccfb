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
    // The character screens' pictures. The game ships no such images, so each is drawn plainly:
    // an icon as a small square in a colour of its own, marks and arrows as lines.

    /** The bobbing of the selection arrows: offset moves by step, which turns every period ticks. */
    public static int arrowOffset;
    public static int arrowStep = 1;
    public static int arrowTick;
    public static int arrowPeriod = 4;
    /** Width and height of a digit of the number styles. */
    public static int[] digitSize = {7, 9};
    /** The sheet of item icons (the empty slot's placeholder is cut from it). */
    public static Image iconPack;
    /** The skill-point banner of the skill page. */
    public static Image skillPointImage = Image.createImage(1, 1);
    private static FrameDrawer frames;

    /** Loads /dir/name.png by number. */
    public static Image loadImage(String dir, int id) {
        Image image = loadImage(dir, String.valueOf(id));
        return image != null ? image : Image.createImage(24, 24);
    }

    /** Preloads the number and icon sheets; nothing to load while they are drawn plainly. */
    public static void preload(int a, int b, int c, int d) {
    }

    public static void load(int a, int b, int c, int d) {
        preload(a, b, c, d);
    }

    private static int iconColor(int index) {
        return 0x406080 + ((index * 0x2F1B37) & 0x7F7F7F);
    }

    /** What the stat icons stand for, by number: a short label is drawn in their place. */
    private static final String[] ICON_LABELS = {"AGI", "STR", "ICE", "FIR", "SHK", "PSN", "CON", "INT", "ATK",
        "CRT", "PTS", "EXP", "DMG", "DEF", null, null, null, null, "Lv", null, "HIT", "DOD"};

    /** Icon number index at (x, y), its top left corner. */
    public static void drawIcon(Graphics g, int index, int x, int y) {
        if (index >= 0 && index < ICON_LABELS.length && ICON_LABELS[index] != null) {
            g.setColor(0xFFF607);
            g.drawString(ICON_LABELS[index], x, y, Graphics.TOP | Graphics.LEFT);
            return;
        }
        drawItemIcon(g, index, x, y);
    }

    /** Item icon number index (a list's row) at (x, y), its top left corner. */
    public static void drawItemIcon(Graphics g, int index, int x, int y) {
        g.setColor(iconColor(index));
        g.fillRect(x, y, 12, 12);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, 11, 11);
    }

    /** A class's icon (the number is the class, not a stat). */
    public static void drawIcon(Graphics g, int index, int x, int y, int anchor) {
        drawJobIcon(g, index, x, y, anchor);
    }

    public static void drawIconAt(Graphics g, int index, int x, int y) {
        drawIcon(g, index, x, y);
    }

    public static void drawJobIcon(Graphics g, int job, int x, int y, int anchor) {
        g.setColor(Colors.nameColor((byte) job));
        g.fillRect(x, y, 12, 12);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, 11, 11);
    }

    public static void drawAdvancedJobIcon(Graphics g, int job, int x, int y, int anchor) {
        drawIcon(g, 40 + job, x, y);
    }

    public static void drawBadge(Graphics g, int badge, int x, int y, int anchor) {
        drawIcon(g, 50 + badge, x, y);
    }

    public static void drawKindIcon(Graphics g, int kind, int x, int y, int anchor) {
        drawIcon(g, 60 + kind, x, y);
    }

    /** The picture of an equipment set (code) at its level, its bottom right corner at (x, y). */
    public static void drawBlock(Graphics g, int code, int level, int x, int y) {
        drawIcon(g, 70 + code + level, x - 12, y - 12);
    }

    public static void drawPortrait(Graphics g, int code, int level, int x, int y) {
        drawBlock(g, code, level, x, y);
    }

    /** Arrow 2 points left, 3 right. */
    public static void drawArrow(Graphics g, int direction, int x, int y) {
        g.setColor(0xFFF607);
        for (int i = 0; i < 5; i++) {
            int cx = direction == 2 ? x + i : x + 4 - i;
            g.drawLine(cx, y + 4 - i, cx, y + 4 + i);
        }
    }

    /** A small mark after a number; gives the x after it. */
    public static int drawMark(Graphics g, int style, int x, int y) {
        g.setColor(0xFFFFFF);
        g.drawString("+", x, y, Graphics.TOP | Graphics.LEFT);
        return x + RandomUtil.stringWidth("+", g.getFont());
    }

    public static int drawSeparator(Graphics g, int style, int x, int y) {
        g.setColor(0xFFFFFF);
        g.drawString("-", x, y, Graphics.TOP | Graphics.LEFT);
        return x + RandomUtil.stringWidth("-", g.getFont());
    }

    public static int drawPercentSign(Graphics g, int style, int x, int y) {
        g.setColor(0xFFFFFF);
        g.drawString("%", x, y, Graphics.TOP | Graphics.LEFT);
        return x + RandomUtil.stringWidth("%", g.getFont());
    }

    public static void drawCount(Graphics g, int style, int x, int y) {
        drawPercentSign(g, style, x, y);
    }

    public static void drawLevelMark(Graphics g, int x, int y) {
        g.setColor(0xFFF607);
        g.drawLine(x, y + 8, x + 6, y + 8);
    }

    /** Label number index (the list's title and hint), centred on x. */
    public static void drawText(Graphics g, int index, int x, int y) {
        drawIcon(g, 90 + index, x - 6, y);
    }

    /**
     * A box in colour with alpha (0..255) over what is below. It is drawn as a picture of one row,
     * since the host's drawRGB writes the pixels without blending them.
     */
    public static void fillAlpha(Graphics g, int x, int y, int w, int h, int color, int alpha) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int argb = (alpha << 24) | (color & 0xFFFFFF);
        String key = w + ":" + argb;
        Image row = (Image) alphaRows.get(key);
        if (row == null) {
            int[] pixels = new int[w];
            for (int i = 0; i < w; i++) {
                pixels[i] = argb;
            }
            row = Image.createRGBImage(pixels, w, 1, true);
            alphaRows.put(key, row);
        }
        for (int j = 0; j < h; j++) {
            g.drawImage(row, x, y + j, Graphics.TOP | Graphics.LEFT);
        }
    }

    private static final java.util.Hashtable alphaRows = new java.util.Hashtable();

    /** The tiles, frames, corner pieces and slot icons of the pages. */
    public static FrameDrawer getFrames() {
        if (frames == null) {
            frames = new FrameDrawer();
        }
        return frames;
    }

    public static FrameDrawer getShadow() {
        return getFrames();
    }

    public static FrameDrawer getStyle() {
        return getFrames();
    }

    public static FrameDrawer getEffectIcons() {
        return getFrames();
    }

    public static FrameDrawer getSlotIcons() {
        return getFrames();
    }

    public static FrameDrawer getFrameDrawer() {
        return getFrames();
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

    // the world and the battles

    /** The hero's death animation; its frames play while he lies dead (StageScreen waits for them). */
    public static EffectAnim deathEffect = loadEffect("death");
    /** The marker over the hero's head: four frames. */
    public static FrameDrawer headMarker = new FrameDrawer();
    /** The countdown panels' picture: the header strip (9, 0, 180, 34) and the band below it. */
    public static Image iconMask = plainImage(189, 61, 0x5A3F6E, 0xC0A060, 255);
    private static Image markerImage;
    private static Image hintImage;
    private static EffectAnim signSprite;

    /** Loads the animation /ui_action/name.ani with its picture /ui/name.png. */
    private static EffectAnim loadEffect(String name) {
        EffectAnim anim = new EffectAnim("ui_action", name);
        anim.image = loadImage(name);
        return anim;
    }

    /** The big digits' strip: digit d in the 11 by 14 cell at x 11 + ((d + 9) % 10) * 11, y 104. */
    public static Image numberFont = digitStrip(11, 104, 11, 14, 9);

    /**
     * A strip of the digits drawn plainly, white on black: digit d in the w by h cell at
     * x0 + ((d + shift) % 10) * w, y.
     */
    public static Image digitStrip(int x0, int y, int w, int h, int shift) {
        Image image = Image.createImage(x0 + 10 * w, y + h);
        Graphics g = image.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(0xFFFFFF);
        for (int d = 0; d < 10; d++) {
            g.drawString(String.valueOf(d), x0 + ((d + shift) % 10) * w + w / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
        return image;
    }

    /** One digit of the number style at (x, y), its top left corner. */
    public static void drawDigit(Graphics g, int style, int digit, int x, int y) {
        g.setColor(0xFFFFFF);
        g.drawString(String.valueOf(digit), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /** A picture drawn plainly: a box in the colour framed in the border colour, alpha 0..255. */
    private static Image plainImage(int w, int h, int color, int border, int alpha) {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                boolean edge = x == 0 || y == 0 || x == w - 1 || y == h - 1;
                argb[y * w + x] = (edge ? 0xFF000000 | border : (alpha << 24) | color);
            }
        }
        return Image.createRGBImage(argb, w, h, true);
    }

    /** Drops the shared pictures of battle effects (the buffs' icons and animations). */
    public static void releaseBattleEffects() {
        EffectManager.clears();
    }

    /**
     * Loads what the world's fights and the hero's revival show when it is not loaded: the death
     * animation and the buffs' small icons (drawn plainly, a square in a colour of its own).
     */
    public static void loadAll() {
        if (deathEffect == null) {
            deathEffect = loadEffect("death");
        }
        if (EffectManager.images == null) {
            EffectManager.images = new Image[8];
            for (int i = 0; i < 8; i++) {
                EffectManager.images[i] = plainImage(9, 9, iconColor(i), 0xFFFFFF, 255);
            }
        }
    }

    /** The arrow that bobs over a map marker the hero stands at: 13 by 12, pointing down. */
    public static Image getMarkerImage() {
        if (markerImage == null) {
            int[] argb = new int[13 * 12];
            for (int y = 0; y < 12; y++) {
                for (int x = 0; x < 13; x++) {
                    // a triangle from the full top row to the point at the foot
                    argb[y * 13 + x] = Math.abs(x - 6) <= (11 - y) / 2 ? 0xFFFFF607 : 0;
                }
            }
            markerImage = Image.createRGBImage(argb, 13, 12, true);
        }
        return markerImage;
    }

    /** The hint strip beside a map marker, 126 by 14: a veiled bar framed in gold. */
    public static Image getHintImage() {
        if (hintImage == null) {
            hintImage = plainImage(126, 14, 0x000000, 0xC0A060, 160);
        }
        return hintImage;
    }

    /** Loads the sparkle of the ground loot marks once. */
    public static void loadSignSprite() {
        if (signSprite == null) {
            signSprite = loadEffect("sign");
        }
    }

    public static EffectAnim getSignSprite() {
        loadSignSprite();
        return signSprite;
    }

    /**
     * The cooldown veil over a 16-pixel skill slot whose left is x: height pixels of it from y
     * down, or up from y when the anchor says BOTTOM.
     */
    public static void drawCooldown(Graphics g, int x, int y, int height, int anchor) {
        fillAlpha(g, x, (anchor & Graphics.BOTTOM) != 0 ? y - height : y, 16, height, 0x000000, 160);
    }

    /** A number in the small digits from x on, over whatever clip was set; gives the x after it. */
    public static int drawNumber(Graphics g, int style, int value, int x, int y) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        return Draw2.drawNumber(g, style, value, x, y);
    }
}
