package app.battle;

import javax.microedition.lcdui.Graphics;

/** The welcome page for a new player. */
public final class NewGameScreen extends Activity {
    private TextBlock text;

    public void enter() {
        text = TextBlock.create(Strings.newGameText, RandomUtil.font, GameConfig2.screenWidth - 56);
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
