package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A framed text in the middle of the screen. The info box is closed by fire or either soft key
 * (result type 1); the confirm box answers yes to fire or the left soft key (type 0) and no to
 * the right soft key (type 1). Any other key gets type -1. A screen shows one by drawing it
 * itself or by pushing it on the WidgetStack.
 */
public final class MessageBox extends Widget {
    private static MessageBox infoBox;
    private static MessageBox confirmBox;
    private final boolean confirm;
    private String text = "";
    private TextBlock block;

    private MessageBox(boolean confirm) {
        this.confirm = confirm;
        kind = (byte) (confirm ? 1 : 0);
    }

    public static MessageBox getInfoBox() {
        if (infoBox == null) {
            infoBox = new MessageBox(false);
        }
        return infoBox;
    }

    public static MessageBox getConfirmBox() {
        if (confirmBox == null) {
            confirmBox = new MessageBox(true);
        }
        return confirmBox;
    }

    /** A new info box, for a screen that keeps its own. */
    public static MessageBox newBox() {
        return new MessageBox(false);
    }

    /** Sets the text the box shows. */
    public void show(String text) {
        this.text = text;
        block = null;
    }

    public Result handleKey(int key) {
        switch (key) {
            case 5:
            case 21:
                return new Result(confirm ? 0 : 1);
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
        int w = GameConfig2.screenWidth - 60;
        int lh = RandomUtil.lineHeight;
        if (block == null) {
            block = TextBlock.create(text, RandomUtil.font, w - 16);
        }
        int h = block.getLineCount() * lh + lh + 16;
        int x = (GameConfig2.screenWidth - w) / 2;
        int y = (GameConfig2.screenHeight - h) / 2;
        g.setColor(0x18284A);
        g.fillRect(x, y, w, h);
        g.setColor(0xC0A060);
        g.drawRect(x, y, w - 1, h - 1);
        block.draw(g, x + 8, y + 8, lh, 0xFFFFFF);
        int keys = y + h - lh;
        if (confirm) {
            TextBlock.create(GameConfig2.okText, RandomUtil.font, w / 2).draw(g, x + 8, keys, lh, 0xFFFFFF);
            String cancel = GameConfig2.cancelText;
            TextBlock.create(cancel, RandomUtil.font, w / 2)
                    .draw(g, x + w - 8 - RandomUtil.stringWidth(Strings.cancel, RandomUtil.font), keys, lh, 0xFFFFFF);
        } else {
            TextBlock.create(GameConfig2.okText, RandomUtil.font, w / 2)
                    .draw(g, x + w - 8 - RandomUtil.stringWidth(Strings.ok, RandomUtil.font), keys, lh, 0xFFFFFF);
        }
    }
}
