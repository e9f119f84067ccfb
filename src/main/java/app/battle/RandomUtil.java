package app.battle;

import java.util.Random;

import javax.microedition.lcdui.Font;

/** The game font with its metrics, and random-number helpers. */
public final class RandomUtil {
    public static Font font;
    public static int fontHeight;
    public static int height;
    /** Row height of lists and text blocks. */
    public static int lineHeight;
    /** Width of one digit. */
    public static int charWidth;
    private static final Random random = new Random();

    static {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        height = fontHeight;
        lineHeight = Math.max(fontHeight + 4, 25);
        charWidth = font.charWidth('0');
    }

    private RandomUtil() {
    }

    /** A random number in [0, n). */
    public static int nextInt(int n) {
        return n <= 0 ? 0 : Math.abs(random.nextInt() % n);
    }

    /** A random number in [low, high]; a reversed range is swapped. */
    public static int range(int low, int high) {
        if (high < low) {
            int t = low;
            low = high;
            high = t;
        }
        return low + nextInt(high - low + 1);
    }

    /** A random number in [low, high]. */
    public static int between(int low, int high) {
        return range(low, high);
    }

    public static int stringWidth(String text, Font f) {
        return text == null ? 0 : f.stringWidth(text);
    }

    public static int textWidth(String text, Font f) {
        return stringWidth(text, f);
    }

    /** Decimal digits of a number, with one more for a minus sign. */
    public static int digitCount(int value) {
        return String.valueOf(value).length();
    }

    public static int digits(int value) {
        return digitCount(value);
    }

    /** The stars a leaderboard value earns: one for each bit set in it. */
    public static int starCount(int value) {
        int stars = 0;
        for (; value != 0; value &= value - 1) {
            stars++;
        }
        return stars;
    }
}
