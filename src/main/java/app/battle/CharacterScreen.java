package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The lobby panel the system menu shows while its bar holds the lobby's entries: it shows the
 * lobby's description and leaves the keys to the menu, closing itself when the menu goes back.
 */
public final class CharacterScreen extends Activity {
    public void update() {
    }

    public void handleKey(int key) {
        Activity menu = parent;
        if (key == 22) {
            close();
        }
        menu.handleKey(key);
    }

    public void paint(Graphics g) {
        int w = GameConfig2.screenWidth;
        Draw2.drawPanel(g, 16, 16, w - 32, 110);
        TextBlock.create(GameState.mapHandler().text, RandomUtil.font, w - 56).draw(g, 28, 28, RandomUtil.lineHeight, 0xFFFFFF);
    }
}
