package app.battle;

/** The item page of the lobby (page 8), in the given mode. */
public final class ItemScreen extends PageScreen {
    public ItemScreen(byte mode) {
        super(8, mode);
    }
}
