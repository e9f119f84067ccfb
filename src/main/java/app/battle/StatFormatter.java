package app.battle;

/**
 * The text of one MatrixTable column: its effect kind with its values, read as Unit.applyEvent
 * reads them: the first is a duration in milliseconds, the second (when there is one) the amount.
 * Kinds 2052/2053 change HP/MP by the amount, 2054/2055 by that percentage of the maximum, and
 * 2061 does both 2054 and 2055.
 */
public final class StatFormatter {

    private StatFormatter() {
    }

    public static String format(short kind, int[] values) {
        StringBuffer sb = new StringBuffer();
        switch (kind) {
            case 2052:
            case 2054:
                sb.append(Strings.hpLabel);
                break;
            case 2053:
            case 2055:
                sb.append(Strings.mpLabel);
                break;
            case 2061:
                sb.append(Strings.hpLabel).append("/").append(Strings.mpLabel);
                break;
            default:
                sb.append(Strings.effectLabel);
                break;
        }
        int duration = values.length > 0 ? values[0] : 0;
        int amount = values.length > 1 ? values[1] : 0;
        sb.append(" ").append(amount);
        if (kind == 2054 || kind == 2055 || kind == 2061) {
            sb.append("%");
        }
        if (duration > 0) {
            sb.append(" (").append(duration / 1000).append("s)");
        }
        return sb.toString();
    }
}
