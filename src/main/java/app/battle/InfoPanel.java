package app.battle;

/** The hero's body-part sprite. */
public class InfoPanel {
    /** Cleared by the game thread before every paint. */
    public static boolean dirty;
}
