package app.battle;

/** The page of an option's details (page 4), in the given mode. */
public final class OptionDetailScreen extends PageScreen {
    public OptionDetailScreen(byte mode) {
        super(4, mode);
    }
}
