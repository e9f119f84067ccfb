package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The screens' chrome: panels, veils and the busy sign. */
public final class Draw2 {
    private Draw2() {
    }

    /**
     * The busy overlay shown while a reply is awaited: the screen is veiled and a ring of dots,
     * one of them lit in turn, turns in the middle.
     */
    public static void drawOverlay(Graphics g) {
        int w = GameConfig2.screenWidth;
        int h = GameConfig2.screenHeight;
        Resources.fillAlpha(g, 0, 0, w, h, 0x000000, 0x90);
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

    /** A screen's ground over the world: a framed panel over the whole screen. */
    public static void draw(Graphics g, boolean focused) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        drawPanel(g, 0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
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

    // The tab bar of the character screens: the codes of its tabs (MenuImageCache images), the
    // tab shown, the soft keys and the help line at the foot.
    private static byte[] tabs = new byte[0];
    private static byte tab;
    private static byte[] softKeys = new byte[0];
    private static String keyHint = "";

    /** The tabs of the screen that opens now; the first is shown. */
    public static void setKeys(byte[] codes) {
        tabs = codes == null ? new byte[0] : codes;
        tab = 0;
    }

    public static void load(byte[] codes) {
        setKeys(codes);
    }

    public static void setSoftKeys(byte[] codes) {
        softKeys = codes == null ? new byte[0] : codes;
    }

    public static void setTab(int index) {
        tab = (byte) index;
    }

    public static byte getMode() {
        return tab;
    }

    /** Left and right step through the tabs. */
    public static void pressKey(int key) {
        int count = Math.max(tabs.length, softKeys.length);
        if (count == 0) {
            return;
        }
        if (key == 0) {
            tab = (byte) ((tab + count - 1) % count);
        } else if (key == 2) {
            tab = (byte) ((tab + 1) % count);
        }
    }

    public static void setHelpText(String text) {
        keyHint = text == null ? "" : text;
    }

    public static void setKeyHint(String text) {
        setHelpText(text);
    }

    /** The page's ground and its tab bar; the bar's selected tab is lit while it has focus. */
    public static void drawBackground(Graphics g, boolean tabFocused) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0x4E4056);
        g.fillRect(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        drawTabs(g, tabFocused);
    }

    public static void drawBackdrop(Graphics g, boolean tabFocused) {
        drawBackground(g, tabFocused);
    }

    public static void drawTabs(Graphics g) {
        drawTabs(g, true);
    }

    private static void drawTabs(Graphics g, boolean focused) {
        byte[] codes = tabs.length > 0 ? tabs : softKeys;
        int w = GameConfig2.screenWidth;
        g.setColor(0x101830);
        g.fillRect(0, 0, w, 22);
        if (codes.length == 0) {
            return;
        }
        int slot = w / codes.length;
        for (int i = 0; i < codes.length; i++) {
            if (i == tab) {
                g.setColor(focused ? 0xC0A060 : 0x605030);
                g.fillRect(slot * i + 2, 2, slot - 4, 18);
            }
            MenuImageCache.getInstance().draw(g, codes[i], i == tab, slot * i + slot / 2, 11, 0);
        }
    }

    public static void drawFrame(Graphics g, int x, int y, int w, int h) {
        g.setColor(0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** The bare page while its data is awaited. */
    public static void drawFrame(Graphics g) {
        drawBackground(g, false);
        drawOverlay(g);
    }

    public static void drawWaiting(Graphics g) {
        drawOverlay(g);
    }

    public static void drawBorder(Graphics g) {
        drawFrame(g, 0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }

    public static void drawHeaderRule(Graphics g) {
        g.setColor(0x3242A9);
        g.drawLine(8, 48, GameConfig2.screenWidth - 8, 48);
    }

    /** The help line of the own sheet (its keys) and of another player's (only back). */
    public static void drawOwnFooter(Graphics g) {
        drawFooter(g, keyHint);
    }

    public static void drawOtherFooter(Graphics g) {
        drawFooter(g, GameConfig2.backText);
    }

    private static void drawFooter(Graphics g, String text) {
        int y = GameConfig2.screenHeight - RandomUtil.lineHeight - 2;
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0x101830);
        g.fillRect(0, y - 1, GameConfig2.screenWidth, RandomUtil.lineHeight + 3);
        TextBlock.create(text, RandomUtil.font, GameConfig2.screenWidth - 8).draw(g, 4, y, RandomUtil.lineHeight, 0xFFFFFF);
    }

    /** Colours of the number styles: 0 white, 1 green, 2 blue, 3 orange, 4 yellow. */
    private static final int[] STYLE_COLORS = {0xFFFFFF, 0x66FF66, 0x66CCFF, 0xFF9933, 0xFFF607};

    private static int styleColor(int style) {
        return STYLE_COLORS[style < 0 || style >= STYLE_COLORS.length ? 0 : style];
    }

    /** Draws text from x and gives the x after it. */
    private static int drawAt(Graphics g, int style, String text, int x, int y) {
        g.setColor(styleColor(style));
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        return x + RandomUtil.stringWidth(text, g.getFont());
    }

    /** A number from x in the style's colour; gives the x after it. */
    public static int drawSmallNumber(Graphics g, int style, int value, int x, int y) {
        return drawAt(g, style, String.valueOf(value), x, y);
    }

    public static int drawValue(Graphics g, int style, int value, int x, int y) {
        return drawSmallNumber(g, style, value, x, y);
    }

    public static int drawLabel(Graphics g, int style, int value, int x, int y) {
        return drawSmallNumber(g, style, value, x, y);
    }

    /** A number ending at right. */
    public static void drawDigitsRight(Graphics g, int style, int value, int right, int y) {
        String text = String.valueOf(value);
        drawAt(g, style, text, right - RandomUtil.stringWidth(text, g.getFont()), y);
    }

    /** "a/b" from x; gives the x after it. */
    public static int drawFraction(Graphics g, int style, int a, int b, int x, int y) {
        return drawAt(g, style, a + "/" + b, x, y);
    }

    public static int drawSmallFraction(Graphics g, int style, int a, int b, int x, int y) {
        return drawFraction(g, style, a, b, x, y);
    }

    public static int drawValuePair(Graphics g, int style, int a, int b, int x, int y) {
        return drawFraction(g, style, a, b, x, y);
    }

    public static int drawColoredFraction(Graphics g, int style, int a, int b, int x, int y, int color) {
        g.setColor(color);
        String text = a + "/" + b;
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        return x + RandomUtil.stringWidth(text, g.getFont());
    }

    /** "min-max" from x; gives its width. */
    public static int drawRange(Graphics g, int style, int min, int max, int x, int y) {
        return drawAt(g, style, min + "-" + max, x, y) - x;
    }

    /** "value%" ending at right, with the cap after a slash when it is not 100. */
    public static void drawRate(Graphics g, int style, int value, int cap, int right, int y) {
        String text = cap == 100 ? value + "%" : value + "%/" + cap;
        drawAt(g, style, text, right - RandomUtil.stringWidth(text, g.getFont()), y);
    }

    /** A box in colour with the alpha over what is below. */
    public static void fillBox(Graphics g, int x, int y, int w, int h, int color, int alpha) {
        Resources.fillAlpha(g, x, y, w, h, color, alpha);
    }

    public static void fillShade(Graphics g, int x, int y, int w, int h, int color, int alpha) {
        Resources.fillAlpha(g, x, y, w, h, color, alpha);
    }

    /** A box filled in fill with a border in border. */
    public static void drawBox(Graphics g, int x, int y, int w, int h, int border, int fill) {
        g.setColor(fill);
        g.fillRect(x, y, w, h);
        g.setColor(border);
        g.drawRect(x, y, w, h);
    }

    /** Text with a one-pixel outline. */
    public static void drawOutlinedString(Graphics g, String text, int style, int x, int y, int color, int outline, int anchor) {
        g.setColor(outline);
        g.drawString(text, x - 1, y, anchor);
        g.drawString(text, x + 1, y, anchor);
        g.drawString(text, x, y - 1, anchor);
        g.drawString(text, x, y + 1, anchor);
        g.setColor(color);
        g.drawString(text, x, y, anchor);
    }

    /** The offsets of the busy sign's dots from the middle, clockwise from the top. */
    private static final int[] DOTS = {0, -12, 8, -8, 12, 0, 8, 8, 0, 12, -8, 8, -12, 0, -8, -8};

    // forum and chat screens: the page chrome (background, header and hint bars, tab strip)

    /** The hint the hint bar shows, and the tab strip's tab count and selected tab. */
    private static TextBlock hint;
    private static int tabCount;
    private static byte selectedTab;

    /** Sets the hint shown in the foot bar; mode 0 is the only one. */
    public static void setHint(String text, int mode) {
        hint = TextBlock.create(text, RandomUtil.font, GameConfig2.screenWidth - 8);
    }

    public static void setHint(String text) {
        setHint(text, 0);
    }

    /** The page behind a screen's text. */
    public static void drawBackground(Graphics g) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0xF4F1E8);
        g.fillRect(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }

    /** The page's head bar and foot bar in the colour, with the hint in the foot bar. */
    public static void fillContent(Graphics g, int color) {
        int w = GameConfig2.screenWidth;
        int lh = RandomUtil.lineHeight;
        g.setClip(0, 0, w, GameConfig2.screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, w, 3);
        g.fillRect(0, GameConfig2.screenHeight - lh - 4, w, lh + 4);
        drawHint(g);
    }

    public static void drawHint(Graphics g) {
        if (hint != null) {
            int lh = RandomUtil.lineHeight;
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            hint.draw(g, 4, GameConfig2.screenHeight - lh - 2, 0, 1, lh, 0xFFFFFF);
        }
    }

    /** A panel in the colour; alpha 255 is opaque. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int color, int alpha) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        if (alpha < 255) {
            Resources.fillAlpha(g, x, y, w, h, color, alpha);
        } else {
            g.setColor(color);
            g.fillRect(x, y, w, h);
        }
        g.setColor(0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** A new tab strip of count tabs, the first selected. */
    public static void setTabCount(int count) {
        tabCount = count;
        selectedTab = 0;
    }

    public static void selectTab(byte tab) {
        selectedTab = tab;
    }

    public static byte getSelectedTab() {
        return selectedTab;
    }

    /**
     * A key on the tab strip: left and right select the next tab (type 0, param 98 or 99), down
     * (101) and fire or the left soft key (97) go into the page under it, the right soft key backs
     * out (type 1); other keys give type -1.
     */
    public static Result handleTabKey(int key) {
        switch (key) {
            case 0:
                selectedTab = (byte) ((selectedTab + tabCount - 1) % tabCount);
                return new Result(0, 98);
            case 2:
                selectedTab = (byte) ((selectedTab + 1) % tabCount);
                return new Result(0, 99);
            case 1:
                return new Result(0, 101);
            case 5:
            case 21:
                return new Result(0, 97);
            case 22:
                return new Result(1);
        }
        return new Result(-1);
    }

    /**
     * The tab strip at (x, 47 + dy): the selected tab's frame from on, the others' from off; the
     * selected tab is marked while the strip has the focus.
     */
    public static void drawTabs(Graphics g, Frame[] on, Frame[] off, boolean focused, int x, int dy) {
        int y = 47 + dy;
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        for (int i = 0; i < tabCount && i < on.length; i++) {
            Frame frame = i == selectedTab ? on[i] : off[i];
            int w = frame.geometry.width + 8;
            g.setColor(i == selectedTab ? 0xFFFFFF : 0xB8C8D8);
            g.fillRect(x, y, w, frame.geometry.height + 4);
            if (frame.image != null) {
                Backdrop.drawRegionAnchored(g, frame.image, x + 4, y + 2, frame.geometry.x, frame.geometry.y,
                        frame.geometry.width, frame.geometry.height, Graphics.TOP | Graphics.LEFT);
            }
            if (focused && i == selectedTab) {
                g.setColor(0xFF0000);
                g.drawRect(x, y, w - 1, frame.geometry.height + 3);
            }
            x += w + 2;
        }
    }

    /** The chat panel's tab strip, above its panel at (7, 47). */
    public static void drawTabs(Graphics g, Frame[] on, Frame[] off, boolean shade, boolean focused) {
        drawTabs(g, on, off, focused, 7, -16);
    }

    // consignment screens: the title, the strip of the three consignment tabs, the ground

    /** The title the screen shows, and the chrome's mode (1: the consignment tabs). */
    private static String title;
    private static int mode;

    public static void setTitle(String text) {
        title = text;
    }

    /** Mode 1: the strip of the three consignment tabs, the consigning tab (the middle one) selected. */
    public static void setMode(int value) {
        mode = value;
        setTabCount(3);
        selectTab((byte) 1);
    }

    /**
     * The screen's ground with the title and, in mode 1, the tab strip (buy, consign, own goods on
     * sale); the selected tab is marked while the strip has the focus.
     */
    public static void drawFrame(Graphics g, boolean focused) {
        draw(g, focused);
        drawHeader(g);
        if (mode == 1) {
            String[] labels = {Strings.consignBuyTab, Strings.consignTitle, Strings.consignOwnTab};
            int x = 12;
            for (int i = 0; i < labels.length; i++) {
                int w = RandomUtil.font.stringWidth(labels[i]) + 12;
                g.setColor(i == selectedTab ? 0xFFFFFF : 0xB8C8D8);
                g.fillRect(x, 30, w, RandomUtil.lineHeight + 4);
                g.setColor(0x000000);
                g.drawString(labels[i], x + 6, 32, Graphics.TOP | Graphics.LEFT);
                if (focused && i == selectedTab) {
                    g.setColor(0xFF0000);
                    g.drawRect(x, 30, w - 1, RandomUtil.lineHeight + 3);
                }
                x += w + 2;
            }
        }
    }

    /** The ground under a consignment list, below the tab strip. */
    public static void drawBackdrop(Graphics g) {
        drawPanel(g, 8, 34 + RandomUtil.lineHeight, GameConfig2.screenWidth - 16,
                GameConfig2.screenHeight - 42 - RandomUtil.lineHeight);
    }

    /** The title, centred at the top. */
    public static void drawHeader(Graphics g) {
        if (title != null) {
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            g.setColor(0xFFF607);
            g.drawString(title, GameConfig2.screenWidth / 2, 8, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** The digits of value in the game font, ending at right; gives the left edge they start at. */
    public static int drawDigits(Graphics g, int mode, int value, int right, int y) {
        String digits = String.valueOf(value);
        int left = right - RandomUtil.font.stringWidth(digits);
        g.setColor(0xFFFFFF);
        g.drawString(digits, left, y, Graphics.TOP | Graphics.LEFT);
        return left;
    }

    /** The digits of value in the game font from x on; gives the x after them. */
    public static int drawNumber(Graphics g, int mode, int value, int x, int y) {
        String digits = String.valueOf(value);
        g.setColor(0xFFFFFF);
        g.drawString(digits, x, y, Graphics.TOP | Graphics.LEFT);
        return x + RandomUtil.font.stringWidth(digits);
    }

    // ranking screens: their tab strip, one tab a button code drawn as its menu image

    private static byte[] tabCodes = new byte[0];

    /** The tab strip of button codes (its tab count), the first selected. */
    public static void setTabCodes(byte[] codes) {
        tabCodes = codes;
        setTabCount(codes.length);
    }

    /**
     * The ranking screens' ground and their tab strip across the top, the selected tab's image lit;
     * the selected tab is marked while the strip has the focus.
     */
    public static void drawTabStrip(Graphics g, boolean focused) {
        draw(g, focused);
        int slot = (GameConfig2.screenWidth - 16) / Math.max(1, tabCodes.length);
        for (int i = 0; i < tabCodes.length; i++) {
            int x = 8 + slot * i;
            if (i == selectedTab) {
                g.setColor(focused ? 0xC0A060 : 0x605030);
                g.fillRect(x + 1, 8, slot - 2, 19);
            }
            MenuImageCache.getInstance().draw(g, tabCodes[i], i == selectedTab, x + slot / 2, 11, 0);
        }
    }

    /** Veils the screen drawn so far, so that what is drawn next stands out (the member list). */
    public static void dimBackground(Graphics g) {
        int w = GameConfig2.screenWidth;
        g.setClip(0, 0, w, GameConfig2.screenHeight);
        Resources.fillAlpha(g, 0, 0, w, GameConfig2.screenHeight, 0x000000, 0x90);
    }

    // the top-up centre

    /** Fills the whole screen with the colour. */
    public static void clearScreen(Graphics g, int color) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(color);
        g.fillRect(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }

    /** The page's title: the region (sx, sy, w, h) of the image, centred at the top. */
    public static void drawBanner(Graphics g, Image img, int sx, int sy, int w, int h) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        if (img != null) {
            Backdrop.drawRegionAnchored(g, img, GameConfig2.halfWidth, 8, sx, sy, w, h, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /** The page's content panel in the colour, framed. */
    public static void fillPanel(Graphics g, int x, int y, int w, int h, int color) {
        drawPanel(g, x, y, w, h, color, 255);
        g.setColor(0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** The page's foot: the hint bar. */
    public static void endFrame(Graphics g) {
        drawHint(g);
    }

    /** The screen's frame of the given style around (x, y, w, h): a double line. */
    public static void drawBorder(Graphics g, int style, int x, int y, int w, int h) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
        g.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    /** A frame in the colour; with alpha above 0 its inside is filled in the colour first. */
    public static void drawBorder(Graphics g, int x, int y, int w, int h, int color, int alpha) {
        if (alpha > 0) {
            drawPanel(g, x, y, w, h, color, alpha);
        }
        g.setColor(color == 0xC0A060 ? 0xFFFFFF : 0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** Text in the colour with a one-pixel outline in the outline colour, placed by the anchor. */
    public static void drawText(Graphics g, String text, int font, int x, int y, int color, int outline, int anchor) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        drawOutlinedString(g, text, font, x, y, color, outline, anchor);
    }
}
