package app.battle;

import javax.microedition.lcdui.Graphics;

/** The account the player is logged in with: name, player id, server and channel. */
public final class InfoScreen extends Activity {
    private TextBlock text;

    public void enter() {
        AttributePoints profile = AttributePoints.getInstance();
        String info = Result.formatWithStrings(Strings.infoFormat, new String[] {
            GameConfig2.userName, String.valueOf(profile.getPlayerId()), String.valueOf(profile.getServerId()),
            String.valueOf(GameEngine.getInstance().channel)
        });
        text = TextBlock.create(info, RandomUtil.font, GameConfig2.screenWidth - 56);
    }

    public void update() {
    }

    public void handleKey(int key) {
        if (key == 22) {
            close();
        }
    }

    public void paint(Graphics g) {
        Draw2.drawPage(g, text);
    }
}
