/*
 * Draws animated arrow markers for a singleton widget whose own draw paints nothing. All arrow
 * methods share one tick counter cycling 0..5, and the offset tick/2 steps 0,0,1,1,2,2. Every call
 * advances tick, so two calls per frame move the arrows twice as fast.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Spinner extends Widget {
    private static Spinner instance;
    private int tick;

    public static Spinner getInstance() {
        if (instance == null) {
            instance = new Spinner();
        }
        return instance;
    }

    public final void drawEdgePair(Graphics g, int x, int y, int w) {
        int offset = tick / 2;
        Assets.drawArrow(g, 2, x - 7 - offset, y - 5);
        // As the offset grows, the left arrow moves left and the right arrow moves right, each by
        // up to 2 px.
        Assets.drawArrow(g, 3, w + 1 + offset, y - 5);
        tick = (tick + 1) % 6;
    }

    public final void drawRight(Graphics g, int x, int y) {
        Assets.drawArrow(g, 1, x, y + tick / 2);
        tick = (tick + 1) % 6;
    }

    public final void drawLeft(Graphics g, int x, int y) {
        Assets.drawArrow(g, 0, x, y - tick / 2);
        tick = (tick + 1) % 6;
    }

    public final void drawTop(Graphics g, int x, int y) {
        // The position is fixed at y 130, with x moving from 20 to 22.
        Assets.drawArrow(g, 2, tick / 2 + 20, 130);
        tick = (tick + 1) % 6;
    }

    public final void drawBottom(Graphics g, int x, int y) {
        // Mirrors drawTop at y 130, with x moving from 295 to 293.
        Assets.drawArrow(g, 3, 295 - tick / 2, 130);
        tick = (tick + 1) % 6;
    }

    public final void draw(Graphics g) {
    }

    public final byte getType() {
        return 0;
    }

    public final Result getOption(int option) {
        return null;
    }

    static {
        Static.regClass(37);
        resetStatics();
    }

    public static void resetStatics() {
    }

    public static void clears() {
        instance = null;
    }
}
