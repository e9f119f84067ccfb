package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The character's figure on the equipment page, standing on (x, y): a plain figure in its job's
 * colour with a slow breathing bob (the game ships no body-part images for it), or another
 * player's avatar, its animation drawn with its image.
 */
public final class CharacterPreview {
    private final Equipment character;
    private int tick;
    private ActionController front;
    private ActionController back;
    private byte pose;

    public CharacterPreview(Equipment character) {
        this.character = character;
    }

    /** An item's figure seen from the front (pose 1) or from the back (any other pose). */
    public CharacterPreview(ActionController front, ActionController back) {
        this.character = null;
        this.front = front;
        this.back = back;
    }

    /** An avatar: its animation played with its image, whatever the pose. */
    public CharacterPreview(AnimationPlayer animation, TextLabel image) {
        this.character = null;
        this.front = new ActionController(image, animation);
        this.front.setPlaying(true);
        this.back = this.front;
    }

    public void setPose(byte pose) {
        this.pose = pose;
    }

    public void update() {
        tick++;
        if (front != null) {
            (pose == 1 ? front : back).tick();
        }
    }

    public void draw(Graphics g, int x, int y) {
        if (front != null) {
            (pose == 1 ? front : back).paint(g, x, y);
            return;
        }
        int bob = (tick / 8) % 2;
        g.setColor(Colors.nameColor(character.job));
        g.fillArc(x - 6, y - 52 + bob, 12, 12, 0, 360);
        g.fillRect(x - 7, y - 40 + bob, 14, 22);
        g.fillRect(x - 7, y - 18, 5, 18);
        g.fillRect(x + 2, y - 18, 5, 18);
    }
}
