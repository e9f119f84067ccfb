package app.battle;

/** The confirmation page of the lobby (page 7). */
public final class ConfirmScreen extends PageScreen {
    public ConfirmScreen() {
        super(7, (byte) 0);
    }
}
