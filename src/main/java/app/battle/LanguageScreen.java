package app.battle;

import javax.microedition.lcdui.Graphics;

/** Picks the language of the game's texts (GameConfig2.language). */
public final class LanguageScreen extends TwoOptionScreen {
    /** The mode the menu opens it in; the menu opens it in mode 0. */
    public LanguageScreen(byte mode) {
    }

    public void enter() {
        super.enter();
        list.selected = GameConfig2.language == 0 ? 0 : 1;
    }

    protected void choose() {
        GameConfig2.language = (byte) list.selected;
        close();
    }

    public void paint(Graphics g) {
        int w = GameConfig2.screenWidth;
        paintPanel(g);
        list.draw(g);
        String[] names = {Strings.languageName0, Strings.languageName1};
        for (int i = 0; i < 2; i++) {
            g.drawString(names[i], w / 2, rowY(g, i), Graphics.TOP | Graphics.HCENTER);
        }
    }
}
