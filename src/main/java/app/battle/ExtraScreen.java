package app.battle;

import javax.microedition.lcdui.Graphics;

/** The help page: how the keys work in the world and in the menus. */
public final class ExtraScreen extends Activity {
    private TextBlock text;

    public void enter() {
        text = TextBlock.create(Strings.extraText, RandomUtil.font, GameConfig2.screenWidth - 56);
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
