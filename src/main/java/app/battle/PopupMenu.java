package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The item picker: the items of an inventory in a column, each with its icon and name. Up and
 * down move the cursor; fire or the left soft key pick the item (type 0, its index as param),
 * the right soft key backs out (type 1), other keys give type 2. An empty list only backs out.
 */
public final class PopupMenu extends Widget {
    private final Inventory items;
    private int selected;
    private int first;

    public PopupMenu(Inventory items) {
        this.items = items;
        kind = 3;
    }

    public void open() {
        selected = 0;
        first = 0;
    }

    /** Where the picked item stands in the list. */
    public int getPosition() {
        return selected;
    }

    public EffectSource getSelected() {
        return items.get(selected);
    }

    private int rows() {
        return Math.max(1, (GameConfig2.screenHeight - 80) / (RandomUtil.lineHeight + 8));
    }

    public Result handleKey(int key) {
        int count = items.size();
        switch (key) {
            case 3:
                if (selected > 0) {
                    selected--;
                }
                break;
            case 1:
                if (selected < count - 1) {
                    selected++;
                }
                break;
            case 5:
            case 21:
                return count > 0 ? new Result(0, selected) : new Result(1);
            case 22:
                return new Result(1);
        }
        if (selected < first) {
            first = selected;
        } else if (selected >= first + rows()) {
            first = selected - rows() + 1;
        }
        return new Result(2);
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        return handleKey(key);
    }

    public void draw(Graphics g) {
        int rowHeight = RandomUtil.lineHeight + 8;
        int count = items.size();
        int shown = Math.max(1, Math.min(count, rows()));
        int w = 200;
        int h = shown * rowHeight + 8;
        int x = (GameConfig2.screenWidth - w) / 2;
        int y = (GameConfig2.screenHeight - h) / 2;
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        Draw2.drawPanel(g, x, y, w, h);
        if (count == 0) {
            g.setColor(0xFFFFFF);
            g.drawString(Strings.noItems, x + w / 2, y + 4 + (rowHeight - RandomUtil.fontHeight) / 2,
                Graphics.TOP | Graphics.HCENTER);
            return;
        }
        for (int i = first; i < count && i < first + shown; i++) {
            int rowY = y + 4 + (i - first) * rowHeight;
            if (i == selected) {
                g.setColor(0x50709F);
                g.fillRect(x + 3, rowY, w - 6, rowHeight);
            }
            EffectSource item = items.get(i);
            ItemIcon.draw(g, item, x + 16, rowY + rowHeight / 2, true);
            g.setColor(i == selected ? 0xFFF607 : Colors.getColor(item.describer.quality));
            g.drawString(item.getName(), x + 32, rowY + (rowHeight - RandomUtil.fontHeight) / 2,
                Graphics.TOP | Graphics.LEFT);
        }
    }
}
