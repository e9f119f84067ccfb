package app.battle;

/** The page of the hero's rewards (page 2). */
public final class RewardScreen extends PageScreen {
    public RewardScreen() {
        super(2, (byte) 0);
    }
}
