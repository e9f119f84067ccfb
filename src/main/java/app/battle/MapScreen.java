package app.battle;

/** The guild's map page (page 6), in the given mode. */
public final class MapScreen extends PageScreen {
    public MapScreen(byte mode) {
        super(6, mode);
    }
}
