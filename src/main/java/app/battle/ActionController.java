package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Plays a skill's effect animation. Its actions are the sequences of the animation data, those
 * facing left first and then as many facing right; within a side, action i is stage i of the
 * effect (0 setting out, 1 on its way, 2 striking, 3 fading).
 */
public final class ActionController extends Callback {
    private TextLabel image;
    private AnimationPlayer data;
    private byte actionsPerSide;
    private byte action;
    private int frame;
    private byte repeat;
    private boolean playing;

    public ActionController(TextLabel image, AnimationPlayer data) {
        this.image = image;
        this.data = data;
    }

    /** The number of actions a side; 0 takes half the sequences of the data. */
    public final void setAnimationSet(byte actionsPerSide) {
        this.actionsPerSide = actionsPerSide;
    }

    public final byte getActionsPerSide() {
        if (this.actionsPerSide > 0) {
            return this.actionsPerSide;
        }
        EffectAnim anim = this.data.getAnimation();
        int half = anim == null ? 1 : anim.frames.length / 2;
        return (byte) (half > 0 ? half : 1);
    }

    /** Sets the action to play from its first frame. */
    public final void setAction(byte action) {
        this.action = action;
        this.frame = 0;
    }

    public final byte getAction() {
        return this.action;
    }

    /** The slot of the action set last. */
    public final int getDefaultSlot() {
        return this.action;
    }

    /** The action of a slot on the left side. */
    public final byte actionForSlot(int slot) {
        return (byte) (slot % getActionsPerSide());
    }

    public final byte getStage() {
        return (byte) (this.action % getActionsPerSide());
    }

    public final void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /** 1 plays the action over and over, 0 once. */
    public final void setRepeat(byte repeat) {
        this.repeat = repeat;
    }

    public final void setLooping(boolean looping) {
        this.repeat = (byte) (looping ? 1 : 0);
    }

    /** Played out: past the last frame of its action. */
    public final boolean isFinished() {
        return this.frame >= getFrameCount();
    }

    public final int getFrameCount() {
        EffectAnim anim = this.data.getAnimation();
        if (anim == null || this.action >= anim.frames.length) {
            return 0;
        }
        return anim.frames[this.action].length;
    }

    public final int getFrame() {
        return this.frame;
    }

    /**
     * One frame on. Played once, the frame stops one past the last and the result turns false;
     * repeated, it wraps to 0.
     */
    public final boolean tick() {
        if (!this.playing) {
            return false;
        }
        int count = getFrameCount();
        if (this.frame < count) {
            this.frame++;
        }
        if (this.frame >= count) {
            if (this.repeat == 1) {
                this.frame = 0;
                return true;
            }
            return false;
        }
        return true;
    }

    public final void paint(Graphics g, int x, int y) {
        int count = getFrameCount();
        if (count > 0) {
            this.data.drawFrame(g, this.image.getImage(), this.action, this.frame < count ? this.frame : count - 1, x, y);
        }
    }
}
