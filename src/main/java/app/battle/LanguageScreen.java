package app.battle;

import javax.microedition.lcdui.Graphics;

/** Picks the language of the game's texts (GameConfig2.language). */
public final class LanguageScreen extends Activity {
    private final OptionList list = new OptionList();

    /** The mode the menu opens it in; the menu opens it in mode 0. */
    public LanguageScreen(byte mode) {
    }

    public void enter() {
        list.count = 2;
        list.itemHeight = RandomUtil.lineHeight;
        list.width = 200;
        list.x = (GameConfig2.screenWidth - list.width) / 2;
        list.y = 70;
        list.focused = true;
        list.selected = GameConfig2.language == 0 ? 0 : 1;
    }

    public void update() {
    }

    public void handleKey(int key) {
        switch (key) {
            case 1:
            case 3:
                list.selected = 1 - list.selected;
                break;
            case 5:
            case 21:
                GameConfig2.language = (byte) list.selected;
                close();
                break;
            case 22:
                close();
                break;
        }
    }

    public void paint(Graphics g) {
        int w = GameConfig2.screenWidth;
        Draw2.drawPanel(g, 40, 30, w - 80, 110);
        list.draw(g);
        String[] names = {Strings.languageName0, Strings.languageName1};
        for (int i = 0; i < 2; i++) {
            g.setColor(list.getColor(i));
            int y = list.y + i * list.itemHeight + (list.itemHeight - RandomUtil.fontHeight) / 2;
            g.drawString(names[i], w / 2, y, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
