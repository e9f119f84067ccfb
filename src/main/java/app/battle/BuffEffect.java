/*
 * Keeps a looping frame index for a buff animation and draws the frame it points at. tick advances
 * the index and wraps it at the end of sequence 0, isVisible tells whether there is anything to
 * draw, and draw hands the current index to the animation data with the label's image.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A buff's looping animation over a unit: sequence 0 of the animation data, drawn with the
 * label's image, one frame a tick.
 */
public final class BuffEffect {
    private AnimationPlayer data;
    private TextLabel image;
    private boolean active;
    private int frame;

    public static BuffEffect create(AnimationPlayer data, TextLabel image) {
        BuffEffect effect = new BuffEffect();
        effect.data = data;
        effect.image = image;
        return effect;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    public final void tick() {
        EffectAnim anim = this.data.getAnimation();
        if (anim == null || anim.frames.length == 0 || anim.frames[0].length == 0) {
            return;
        }
        // Wraps at the length of sequence 0: with 6 frames, frame 5 goes back to 0. The return
        // above keeps an empty list from reaching the modulo.
        this.frame = (this.frame + 1) % anim.frames[0].length;
    }

    public final boolean isVisible() {
        // draw checks none of these, so callers test this first.
        return this.active && this.data.getAnimation() != null && this.image.getImage() != null;
    }

    public final void draw(Graphics g, int x, int y) {
        this.data.drawFrame(g, this.image.getImage(), 0, this.frame, x, y);
    }
}
