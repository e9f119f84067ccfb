package app.battle;

/** The page that follows an answered event request (page 9): what the event holds next. */
public final class NextScreen extends PageScreen {
    public NextScreen() {
        super(9, (byte) 0);
    }
}
