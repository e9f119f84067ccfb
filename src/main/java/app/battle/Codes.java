package app.battle;

/**
 * The SMS top-up codes beside MenuScene: Settings.formatCode ends the charge text with the first
 * character of primary and then secondary; RechargeScreen writes a card's SMS text, separator and
 * codeBase in base 32. The client's own values are not in the first commit; these stand in.
 */
public final class Codes {
    public static String primary = "1";
    public static String secondary = "0";
    public static String separator = " ";
    public static int codeBase = 1;

    private Codes() {
    }
}
