package app.battle;

import javax.microedition.lcdui.Graphics;

/** Turns the music and the sound effects on and off. */
public final class SoundScreen extends Activity {
    private final OptionList list = new OptionList();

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
                if (list.selected == 0) {
                    GameConfig2.musicOn = !GameConfig2.musicOn;
                } else {
                    GameConfig2.soundOn = !GameConfig2.soundOn;
                }
                break;
            case 22:
                close();
                break;
        }
    }

    public void paint(Graphics g) {
        int w = GameConfig2.screenWidth;
        Draw2.drawPanel(g, 40, 30, w - 80, 110);
        g.setColor(0xFFF607);
        g.drawString(Strings.soundLabel, w / 2, 40, Graphics.TOP | Graphics.HCENTER);
        list.draw(g);
        String[] labels = {Strings.musicLabel, Strings.soundLabel};
        boolean[] on = {GameConfig2.musicOn, GameConfig2.soundOn};
        for (int i = 0; i < 2; i++) {
            g.setColor(list.getColor(i));
            int y = list.y + i * list.itemHeight + (list.itemHeight - RandomUtil.fontHeight) / 2;
            g.drawString(labels[i], list.x + 8, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(on[i] ? Strings.switchOn : Strings.switchOff, list.x + list.width - 8, y, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
