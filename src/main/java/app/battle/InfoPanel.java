package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The hero's body-part sprite: body, head, effect and weapon images ("heropng/" + part letter +
 * id) drawn over each other at the hero's feet. A part image holds the frames of every animation
 * side by side in cells of CELL_WIDTH, one row per animation in ROWS order; direction 1 draws
 * them mirrored.
 */
public class InfoPanel {
    /** Cleared by the game thread before every paint. */
    public static boolean dirty;

    private static final int CELL_WIDTH = 32;
    /** Frames of each animation: 0 idle, 1 hurt, 2 walk, 3 to 6 the attack combo, 7 cast, 8 channel, 25 heavy attack. */
    private static final byte[] FRAME_COUNTS = {4, 2, 4, 3, 3, 3, 3, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3};
    /** The row of each animation in a part image. */
    private static final byte[] ROWS = {0, 1, 2, 3, 3, 3, 3, 4, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3};
    private static final byte FIRST_COMBO = 3;
    private static final byte LAST_COMBO = 6;
    private static final String[] PARTS = {"b", "h", "e", "w"};

    private final String[] partNames = new String[4];
    private byte animation;
    private byte direction;
    private byte frame;
    private byte comboAnimation = FIRST_COMBO;

    public final InfoPanel init(int body, int head, int effect, int weapon) {
        int[] ids = {body, head, effect, weapon};
        for (int i = 0; i < 4; i++) {
            // Id 0 means the part is not worn.
            partNames[i] = ids[i] > 0 ? "heropng/" + PARTS[i] + ids[i] : null;
            if (partNames[i] != null) {
                HeroImageCache.getInstance().load(partNames[i]);
            }
        }
        return this;
    }

    /** Shows what the equipment holds. */
    public final void setEquipment(Equipment2 equipment) {
        init(equipment.bodyId, equipment.headId, equipment.effectId, equipment.weaponId);
    }

    public final void setAnimation(byte animation) {
        setAnimation(animation, direction);
    }

    public final void setAnimation(byte animation, byte direction) {
        this.animation = animation;
        this.direction = direction;
        frame = 0;
        if (animation >= FIRST_COMBO && animation <= LAST_COMBO) {
            comboAnimation = animation;
        }
    }

    /** A combo animation has a follow-up while it is not the last of the combo. */
    public static boolean hasNextCombo(int animation) {
        return animation >= FIRST_COMBO && animation < LAST_COMBO;
    }

    /**
     * Steps to the next frame; past the last one the animation has played out (frame equals the
     * count, which a unit's stage 3 waits for) and the next step starts it over.
     */
    public final void nextFrame() {
        frame++;
        if (frame > getFrameCount()) {
            frame = 0;
        }
    }

    public final byte getFrame() {
        return frame;
    }

    public final int getFrameCount() {
        return FRAME_COUNTS[animation];
    }

    public final byte getAnimation() {
        return animation;
    }

    /** The combo animation last played. */
    public final byte getComboAnimation() {
        return comboAnimation;
    }

    public final byte getDirection() {
        return direction;
    }

    /** True on the last frame of the animation. */
    public final boolean isFinished() {
        return frame >= getFrameCount() - 1;
    }

    /** Draws the parts with their feet at (x, y). */
    public final void draw(Graphics g, int x, int y) {
        for (int i = 0; i < 4; i++) {
            Image image;
            if (partNames[i] == null || (image = HeroImageCache.getInstance().get(partNames[i])) == null) {
                continue;
            }
            int cellHeight = image.getHeight() / 5;
            int column = frame % Math.max(1, image.getWidth() / CELL_WIDTH);
            int width = Math.min(CELL_WIDTH, image.getWidth());
            g.drawRegion(image, column * width, ROWS[animation] * cellHeight, width, cellHeight,
                    direction == 1 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE, x, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }
}
