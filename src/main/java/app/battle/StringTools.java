package app.battle;

/**
 * Money texts. In mode 0 money is counted in three units of 100 (primary, secondary, tertiary:
 * 10203 is 1 primary, 2 secondary, 3 tertiary); any other mode counts one plain unit.
 */
public final class StringTools {
    /** The money mode of the server the player is on. */
    public static byte mode = 0;

    private StringTools() {
    }

    /** The money text of value in the given mode, highest unit first; a zero amount is "0" of the lowest. */
    public static String formatMoney(int mode, int value) {
        if (mode != 0) {
            return String.valueOf(value);
        }
        int low = value % 100;
        int rest = (value - low) / 100;
        int mid = rest % 100;
        int high = (rest - mid) / 100;
        StringBuffer text = new StringBuffer();
        if (high > 0) {
            text.append(high).append(' ').append(Strings.primaryUnitLabel);
        }
        if (mid > 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(mid).append(' ').append(Strings.secondaryUnitLabel);
        }
        if (low > 0 || text.length() == 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(low).append(' ').append(Strings.tertiaryUnitLabel);
        }
        return text.toString();
    }

    /** The width of formatMoney's text in the game font. */
    public static int moneyWidth(byte mode, int value) {
        return RandomUtil.font.stringWidth(formatMoney(mode, value));
    }

    /** The text of a money amount a reply carries, in the server's mode. */
    public static String decode(int value) {
        return formatMoney(mode, value);
    }

    /** A number with its thousands grouped by commas: 1234567 is "1,234,567". */
    public static String formatNumber(int value) {
        String digits = String.valueOf(Math.abs(value));
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                text.append(',');
            }
            text.append(digits.charAt(i));
        }
        return value < 0 ? "-" + text.toString() : text.toString();
    }
}
