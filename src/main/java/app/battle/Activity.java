package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game scene. The scene shows one screen at a time and hands it the keys, the
 * frame's update and the paint. A screen opens another over itself with showScreen; close hands
 * the scene back to the screen it was opened from, which then resumes.
 */
public abstract class Activity {
    /** The screen's own state code. */
    protected byte state;
    /** The state to go back to once an inner step (a dialog, a reply) is over. */
    protected byte returnState;
    /** The screen this one was opened from; null for a screen the scene opened. */
    protected Activity parent;
    /** The screen opened over this one, until it closes. */
    protected Activity pendingView;
    /** The map cell of the NPC whose service the screen opened from the map serves. */
    public static Bounds location = new Bounds();

    /** Called when the screen is shown. */
    public void enter() {
    }

    public abstract void update();

    /** Takes a key (the action code of the frame's key event). */
    public abstract void handleKey(int key);

    public abstract void paint(Graphics g);

    /** Called when the screen shown over this one has closed. */
    public void onResume() {
    }

    /** Shows screen over this one; it has the keys until it closes. */
    public final void showScreen(Activity screen) {
        screen.parent = this;
        pendingView = screen;
        GameScene.getInstance().setScreen(screen);
        screen.enter();
    }

    /** Closes this screen: the one it was opened from resumes, or else the world has the keys. */
    public void close() {
        GameScene.getInstance().setScreen(parent);
        if (parent != null) {
            parent.pendingView = null;
            parent.onResume();
        }
    }
}
