package app.battle;

/** The start page of the map's lobby (page 5), in the given mode. */
public final class StartScreen extends PageScreen {
    public StartScreen(byte mode) {
        super(5, mode);
    }
}
