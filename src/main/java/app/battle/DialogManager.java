package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The popup option menu: a column of options at a point of the screen. Up and down move the
 * cursor; fire or the left soft key picks the option under it (result type 0, param its index),
 * the right soft key backs out (type 1); other keys give type -1. A screen draws the shared one
 * itself; the primary and secondary menus are pushed on the WidgetStack.
 */
public final class DialogManager extends Widget {
    private static DialogManager instance;
    private static DialogManager primaryMenu;
    private static DialogManager secondaryMenu;
    private String[] options = new String[0];
    private int selected;
    private int x;
    private int y;
    private int width;

    private DialogManager() {
        kind = 2;
    }

    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public static DialogManager getPrimaryMenu() {
        if (primaryMenu == null) {
            primaryMenu = new DialogManager();
        }
        return primaryMenu;
    }

    public static DialogManager getSecondaryMenu() {
        if (secondaryMenu == null) {
            secondaryMenu = new DialogManager();
        }
        return secondaryMenu;
    }

    /**
     * Shows the options with the menu's top left corner at (x, y), moved in so that the menu stays
     * on the screen; -1 centres it that way. The cursor starts on the first option.
     */
    public void show(String[] options, int x, int y) {
        this.options = options;
        selected = 0;
        width = 0;
        for (int i = 0; i < options.length; i++) {
            width = Math.max(width, RandomUtil.stringWidth(options[i], RandomUtil.font));
        }
        width += 16;
        int height = options.length * RandomUtil.lineHeight + 4;
        this.x = clamp(x, width, GameConfig2.screenWidth);
        this.y = clamp(y, height, GameConfig2.screenHeight);
    }

    private static int clamp(int at, int size, int room) {
        if (at < 0) {
            return (room - size) / 2;
        }
        return Math.max(0, Math.min(at, room - size));
    }

    public Result handleKey(int key) {
        switch (key) {
            case 3:
                selected = (selected + options.length - 1) % options.length;
                break;
            case 1:
                selected = (selected + 1) % options.length;
                break;
            case 5:
            case 21:
                return new Result(0, selected);
            case 22:
                return new Result(1);
        }
        return new Result(-1);
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        return handleKey(key);
    }

    public void draw(Graphics g) {
        int lh = RandomUtil.lineHeight;
        Draw2.drawPanel(g, x, y, width, options.length * lh + 4);
        for (int i = 0; i < options.length; i++) {
            int rowY = y + 2 + i * lh;
            if (i == selected) {
                g.setColor(0x50709F);
                g.fillRect(x + 3, rowY, width - 6, lh);
            }
            g.setColor(i == selected ? 0xFFF607 : 0xFFFFFF);
            g.drawString(options[i], x + 8, rowY + (lh - RandomUtil.fontHeight) / 2, Graphics.TOP | Graphics.LEFT);
        }
    }
}
