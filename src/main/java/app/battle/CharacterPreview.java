package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The character's figure on the equipment page, standing on (x, y): a plain figure in its job's
 * colour with a slow breathing bob (the game ships no body-part images for it).
 */
public final class CharacterPreview {
    private final Equipment character;
    private int tick;

    public CharacterPreview(Equipment character) {
        this.character = character;
    }

    public void update() {
        tick++;
    }

    public void draw(Graphics g, int x, int y) {
        int bob = (tick / 8) % 2;
        g.setColor(Colors.nameColor(character.job));
        g.fillArc(x - 6, y - 52 + bob, 12, 12, 0, 360);
        g.fillRect(x - 7, y - 40 + bob, 14, 22);
        g.fillRect(x - 7, y - 18, 5, 18);
        g.fillRect(x + 2, y - 18, 5, 18);
    }
}
