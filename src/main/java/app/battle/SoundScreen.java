/*
 * Flips the music and sound-effect flags in GameConfig2 when a row is chosen, and paints a panel
 * with a title, the list, and each row's label beside its current on or off text.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/** Turns the music and the sound effects on and off. */
public final class SoundScreen extends TwoOptionScreen {
    protected void choose() {
        // Row 0 is music; any other index toggles the sound effects.
        if (list.selected == 0) {
            GameConfig2.musicOn = !GameConfig2.musicOn;
        } else {
            GameConfig2.soundOn = !GameConfig2.soundOn;
        }
    }

    public void paint(Graphics g) {
        int w = GameConfig2.screenWidth;
        paintPanel(g);
        g.setColor(0xFFF607);
        g.drawString(Strings.soundLabel, w / 2, 40, Graphics.TOP | Graphics.HCENTER);
        list.draw(g);
        String[] labels = {Strings.musicLabel, Strings.soundLabel};
        boolean[] on = {GameConfig2.musicOn, GameConfig2.soundOn};
        for (int i = 0; i < 2; i++) {
            // Each row's label sits 8 pixels inside the list's left edge, and its state text ends
            // 8 pixels inside the right edge.
            int y = rowY(g, i);
            g.drawString(labels[i], list.x + 8, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(on[i] ? Strings.switchOn : Strings.switchOff, list.x + list.width - 8, y, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
