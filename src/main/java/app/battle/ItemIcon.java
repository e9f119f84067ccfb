package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Draws an item in a cell: a square in its quality's colour with the first letter of its name,
 * and its count when it is a stack (the game ships no item icon sheet).
 */
public final class ItemIcon {
    private ItemIcon() {
    }

    /** The item's description for its info box: name in its quality's colour, kind and amount. */
    public static StringBuffer describe(EffectSource item) {
        StringBuffer text = new StringBuffer();
        text.append(TextBlock.colorize(Colors.getColor(item.describer.quality), item.getName()));
        text.append("/m").append(item.describer.kind == 1 ? Strings.itemAttack : Strings.itemDefence).append(amount(item));
        if (item.getDurability() > 0) {
            text.append("/m").append(Strings.itemDurability).append(item.getDurability());
        }
        return text;
    }

    /** What the item gives: the last value of its effect table's first column (0 without one). */
    public static int amount(EffectSource item) {
        MatrixTable table = item.describer.matrix;
        if (table == null || table.getColumns() == 0 || table.getCells()[0].length == 0) {
            return 0;
        }
        int[] values = table.getCells()[0];
        return values[values.length - 1];
    }

    /** The cursor frame around a grid cell whose top left corner is (x, y). */
    public static void drawCursor(Graphics g, int x, int y) {
        g.setColor(0xFFF607);
        g.drawRect(x, y, 25, 25);
        g.drawRect(x + 1, y + 1, 23, 23);
    }

    /** The item centred on (x, y); count tells whether a stack's count is written. */
    public static void draw(Graphics g, EffectSource item, int x, int y, boolean count) {
        if (item == null) {
            return;
        }
        String name = item.getName();
        g.setColor(Colors.getColor(item.describer.quality));
        g.fillRect(x - 9, y - 9, 18, 18);
        g.setColor(0x000000);
        g.drawRect(x - 9, y - 9, 17, 17);
        if (name != null && name.length() > 0) {
            g.drawString(name.substring(0, 1), x, y - 7, Graphics.TOP | Graphics.HCENTER);
        }
        if (count && item.getCount() > 1) {
            g.setColor(0xFFFFFF);
            g.drawString(String.valueOf(item.getCount()), x + 9, y + 9 - RandomUtil.lineHeight,
                Graphics.TOP | Graphics.RIGHT);
        }
    }
}
