package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The amount picker the screens push on the WidgetStack (a QuantityPicker from 0 to a top value):
 * fire or the left soft key answer type 0 with the number as the param, the right soft key type
 * 1, any other key type 2.
 */
public final class ItemDialog extends Widget {
    private static ItemDialog instance;
    private QuantityPicker picker = new QuantityPicker((byte) 0, (byte) 0, (byte) 0);

    private ItemDialog() {
        kind = 8;
    }

    public static ItemDialog getInstance() {
        if (instance == null) {
            instance = new ItemDialog();
        }
        return instance;
    }

    /** Starts the picker on value, within 0..max (at most 127); it steps by one. */
    public void open(int value, int max, byte step) {
        picker = new QuantityPicker((byte) 0, (byte) Math.min(max, 127), (byte) Math.max(0, Math.min(value, 127)));
    }

    public void setup(int value, int max, byte step) {
        open(value, max, step);
    }

    public Result handleKey(int key) {
        Result result = picker.onKey(key);
        return result.type == 0 ? new Result(0, picker.getValue()) : result;
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        return handleKey(key);
    }

    public void draw(Graphics g) {
        picker.draw(g);
    }
}
