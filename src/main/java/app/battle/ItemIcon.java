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
        text.append("/m").append(item.getKind() == 1 ? Strings.itemAttack : Strings.itemDefence).append(item.getAmount());
        if (item.getDurability() > 0) {
            text.append("/m").append(Strings.itemDurability).append(item.getDurability());
        }
        return text;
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
