package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A panel of rows under a title label with a hint below: up and down move over the rows, fire
 * chooses one (type 0, its index as param), the right soft key backs out (type 1). The subclass
 * places it and draws its frame, label and hint.
 */
public abstract class BaseDialog extends Widget {
    protected int originX;
    protected int originY;
    protected int width;
    protected int height;
    protected int padding;
    protected int titleOffset;
    protected int innerWidth;
    protected int rowHeight;
    protected int rowCount;
    protected int listHeight;
    protected int itemCount;
    protected TextButton button;
    private int selected;

    protected final TextButton currentButton() {
        return button;
    }

    public abstract void paintFrame(Graphics g);

    protected abstract void paintLabel(Graphics g);

    protected abstract void paintHint(Graphics g);

    public Result getAction(int key) {
        switch (key) {
            case 3:
                selected = Math.max(0, selected - 1);
                return new Result(2);
            case 1:
                selected = Math.min(Math.max(itemCount - 1, 0), selected + 1);
                return new Result(2);
            case 2:
            case 5:
            case 21:
                return new Result(0, selected);
            case 22:
                return new Result(1);
        }
        return new Result(2);
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        Result result = getAction(key);
        return result != null ? result : new Result(2);
    }

    public void draw(Graphics g) {
        paintFrame(g);
        paintLabel(g);
        g.setColor(button.enabled ? 0xFFF607 : 0x808080);
        g.drawString(button.label, originX + padding, originY + titleOffset + selected * rowHeight,
            Graphics.TOP | Graphics.LEFT);
        paintHint(g);
    }
}
