package app.battle;

/** Reads the player's saved profile and settings back from the record store and says so. */
public final class LoadScreen extends NoticeScreen {
    public void enter() {
        AttributePoints.getInstance().load();
        MessageBox.getInfoBox().show(Strings.loadedMessage);
    }
}
