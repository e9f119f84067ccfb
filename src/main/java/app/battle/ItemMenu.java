/*
 * Shows the shop entries of one catalog kind in a scrolling list and asks before buying one. Four
 * parallel arrays are loaded from the shop catalog with the same kind mask and are read by list
 * position. handleKey works in one of two modes switched by active: it either browses the list or
 * passes keys to the shared confirm box, and paint draws the list or the box to match.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Shop list for one catalog kind, to buy for the player it is opened on (its id and name). The
 * fire key opens a purchase question, and confirming it sends a kind 54 packet for the selected
 * entry.
 */
public final class ItemMenu extends BaseScreen implements ListListener {
    private String[] names;
    private int[] values;
    private byte[] types;
    private int[] counts;
    private ScrollList list;
    private int itemId;
    private String title;
    private byte kind;
    /**
     * Index of the entry being bought, -1 until the fire key is first pressed; list positions
     * above 127 would wrap when cast to byte.
     */
    private byte selected = -1;
    private boolean active;

    public ItemMenu(int itemId, byte kind, String title) {
        this.itemId = itemId;
        this.kind = kind;
        this.title = title;
        this.list = new ScrollList();

        this.names = FrameHooks.getShop().catalog.getNamesByMask(kind);
        this.values = FrameHooks.getShop().catalog.getIdsByMask(kind);
        this.types = FrameHooks.getShop().catalog.getTypesByMask(kind);
        this.counts = FrameHooks.getShop().catalog.getValuesByMask(kind);

        // Shifting by two multiplies by four, so with a character width of 8 the margin is 20 + 32
        // = 52 pixels, and advance drops from 1 to 0 only when the screen is narrower than that.
        int actionBtnWidth = RandomUtil.charWidth << 2;
        int leftMargin = 20 + actionBtnWidth;
        int advance = 1;
        // narrow screens get one less step
        if ((leftMargin) > GameConfig2.screenWidth) {
            advance -= 1;
        }
        this.list.setup(20, 45, RandomUtil.charWidth * 12, RandomUtil.lineHeight, 6, advance, names.length);
        this.list.setListener(this);
        this.active = false;
    }

    public final void update() {
    }

    public final void paint(Graphics graphics) {
        if (active) {
            MessageBox.getConfirmBox().draw(graphics);
            return;
        }

        // The panel starts 6 pixels left of and 18 above the list and is 6 wider and 34 taller,
        // leaving room for the scroll arrows drawn above and below the list's horizontal middle.
        Draw2.drawPanel(graphics, list.getX() - 6, list.getY() - 18, list.getWidth() + 6, list.getHeight() + 34);
        list.paint(graphics);
        if (list.canScrollUp()) {
            ProgressBar.getInstance().drawRight(graphics, list.getX() + list.getWidth() / 2, list.getY() - 8);
        }
        if (list.canScrollDown()) {
            ProgressBar.getInstance().drawLeft(graphics, list.getX() + list.getWidth() / 2, list.getY() + list.getHeight() + 2);
        }
    }

    /**
     * Draws the name at four one-pixel offsets in the outline colour, then once on top: focused
     * rows are red text on a white outline, others white text on a black outline. Anchor 20 is
     * Graphics.TOP | LEFT.
     */
    public final void drawOutlinedText(Graphics g, boolean focused, int index, int x, int y) {
        if (focused) {
            g.setColor(0xFFFFFF);
        } else {
            g.setColor(0);
        }
        g.drawString(names[index], x - 1, y, 20);
        g.drawString(names[index], x + 1, y, 20);
        g.drawString(names[index], x, y - 1, 20);
        g.drawString(names[index], x, y + 1, 20);
        if (focused) {
            g.setColor(0xFF0000);
        } else {
            g.setColor(0xFFFFFF);
        }
        g.drawString(names[index], x, y, 20);
    }

    public final Result handleKey(int key) {
        if (active) {
            Result r;
            // Confirm box result type 0 is taken as confirmation and type 1 as cancel; any other
            // type leaves the question open and the method returns Result(2).
            if ((r = MessageBox.getConfirmBox().handleKey(key)).type == 0) {
                // confirmed: send the selected entry
                Connection2 conn = FrameHooks.getShop();
                byte kind = this.kind;
                int value = values[selected];
                int id = itemId;
                String title = this.title;
                Packet packet;
                (packet = new Packet()).setKind(54);
                // The header carries the catalog kind as flag and a zero count; the body holds the
                // entry's catalog id from values, then the player id and title given to the
                // constructor.
                packet.setFlag(kind);
                packet.setCount(0);
                packet.writeInt(value);
                packet.writeInt(id);
                packet.writeString(title);
                conn.send(packet);
                active = false;
                return MessageBox.getConfirmBox().handleKey(key);
            }

            if (r.type == 1) {
                active = false;
                return MessageBox.getConfirmBox().handleKey(key);
            }
        } else {
            // Keys 21 and 5 both open the question, key 22 returns Result(1), and every other key
            // goes to the list.
            if (key == 21 || key == 5) {
                StringBuffer sb = new StringBuffer();
                selected = (byte) list.getSelected();
                sb.append(Result.formatWithText(Result.formatWithText(Strings.purchaseConfirmFormat, title, 0), names[selected], 1))
                        .append("/m");
                sb.append("(").append(Strings.priceLabel);
                byte type = types[selected];
                StringBuffer sb1 = new StringBuffer();
                // Types 1 to 3 add a unit label and unit; any other type adds no unit text, so the
                // question shows only the price label and the count.
                switch (type) {
                    case 1:
                        sb1.append(Strings.primaryUnitLabel).append(TextBlock.primaryUnit());
                        break;
                    case 2:
                        sb1.append(Strings.secondaryUnitLabel).append(TextBlock.secondaryUnit());
                        break;
                    case 3:
                        sb1.append(Strings.tertiaryUnitLabel).append(TextBlock.tertiaryUnit());
                        break;
                }
                sb.append(sb1.toString()).append(counts[selected]).append(")");
                MessageBox.getConfirmBox().show(sb.toString());
                active = true;
                // For kind 4 while the chapter stage is 0, the question is filled in but active is
                // cleared at once, so the list stays on screen and keeps receiving keys.
                if (kind == 4) {
                    if (ChapterState.getInstance().getStage() == 0) {
                        active = false;
                    }
                }
            } else if (key == 22) {
                return new Result(1);
            } else {
                list.onKey(key);
            }
        }

        return new Result(2);
    }

    public final void drawCell(Graphics graphics, int i, int x, int y) {
    }

    public final void drawRow(Graphics graphics, int i, int x, int y) {
    }
}
