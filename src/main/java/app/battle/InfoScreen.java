package app.battle;

/** The account the player is logged in with: name, player id, server and channel. */
public final class InfoScreen extends TextScreen {
    public void enter() {
        AttributePoints profile = AttributePoints.getInstance();
        String info = Result.formatWithStrings(Strings.infoFormat, new String[] {
            GameConfig2.userName, String.valueOf(profile.getPlayerId()), String.valueOf(profile.getServerId()),
            String.valueOf(GameEngine.getInstance().channel)
        });
        setText(info);
    }
}
