package app.battle;

/** The overview page of the hero (page 1). */
public final class OverviewScreen extends PageScreen {
    public OverviewScreen() {
        super(1, (byte) 0);
    }
}
