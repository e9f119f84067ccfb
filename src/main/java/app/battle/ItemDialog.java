package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The amount picker the screens push on the WidgetStack (a QuantityPicker from 0 to a top value):
 * fire or the left soft key answer type 0 with the number as the param, the right soft key type
 * 1, any other key type 2.
 *
 * A counter a screen draws itself (the guild's contribution count, the top-up amount) is a new
 * one: its value stays within its range, digit keys type it in, up and right count one up, down
 * one down.
 */
public final class ItemDialog extends Widget {
    private static ItemDialog instance;
    private QuantityPicker picker = new QuantityPicker((byte) 0, (byte) 0, (byte) 0);
    private int min;
    private int max;
    private int value;

    public ItemDialog() {
        kind = 8;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        setValue(value);
    }

    public void setValue(int value) {
        this.value = Math.max(min, Math.min(value, max));
    }

    public int getValue() {
        return value;
    }

    /** A key of the counter: a digit (the keypad code of the key held) types it in. */
    public void pressKey(int key) {
        int code = NodeQueue.getHeadValue();
        if (code >= 48 && code <= 57) {
            setValue(value * 10 + code - 48);
        } else if (key == 3 || key == 2) {
            setValue(value + 1);
        } else if (key == 1) {
            setValue(value - 1);
        }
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
