package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of two options in a list on a panel: up and down switch between them, fire or the left
 * soft key picks the selected one (choose), the right soft key closes the screen.
 */
public abstract class TwoOptionScreen extends Activity {
    protected final OptionList list = new OptionList();

    public void enter() {
        list.count = 2;
        list.itemHeight = RandomUtil.lineHeight;
        list.width = 200;
        list.x = (GameConfig2.screenWidth - list.width) / 2;
        list.y = 70;
        list.focused = true;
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
                choose();
                break;
            case 22:
                close();
                break;
        }
    }

    /** Picks the selected option. */
    protected abstract void choose();

    /** Draws the panel the options stand on. */
    protected final void paintPanel(Graphics g) {
        Draw2.drawPanel(g, 40, 30, GameConfig2.screenWidth - 80, 110);
    }

    /** Sets the colour of option i's text and gives the y of its text. */
    protected final int rowY(Graphics g, int i) {
        g.setColor(list.getColor(i));
        return list.y + i * list.itemHeight + (list.itemHeight - RandomUtil.fontHeight) / 2;
    }
}
