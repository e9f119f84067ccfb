package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The state-1 scene: the world, once the player has logged in. A screen (an Activity) can stand
 * over the world: it then has the keys, and it is painted over the world. A screen may put up a
 * key sequence, the command bar drawn at the foot of the world; once that bar closes, the world
 * has the keys again, and the right soft key brings the bar and its screen back.
 */
public final class GameScene {
    private static GameScene instance;
    /** The screen shown over the world, or null. */
    private Activity screen;
    /** The command bar a screen has put up, and that screen. */
    private KeySequence keySequence;
    private Activity keyOwner;
    /** Set while a screen covers the world: the bar is not drawn. */
    private boolean paused;

    private GameScene() {
    }

    public static GameScene create() {
        instance = new GameScene();
        return instance;
    }

    public static GameScene getInstance() {
        return instance;
    }

    public void start(byte mode) {
        // chat panel: the handler of the server's chat lines and notices listens from the start
        ScreenSender.getInstance();
    }

    public void handleInput(InputEvent event) {
        if (screen != null) {
            screen.handleKey(event.key);
        } else if (event.key == 22 && keySequence != null) {
            screen = keyOwner;
            keySequence.layout();
        }
        event.closed = true;
    }

    /** The screen shown over the world; null gives the world the keys. */
    public void setScreen(Activity screen) {
        this.screen = screen;
    }

    public Activity getScreen() {
        return screen;
    }

    /** Puts up the command bar of the screen shown now. */
    public void setKeySequence(KeySequence keySequence) {
        this.keySequence = keySequence;
        keyOwner = screen;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void handleKey(int key) {
    }

    public void update() {
        if (screen != null) {
            screen.update();
            // The screen the scene opened gives the world the keys once its command bar closed.
            if (screen == keyOwner && keySequence != null && !keySequence.isReady()) {
                screen = null;
            }
        }
    }

    public void lateUpdate() {
        // chat panel: the chat ticker scrolls
        ChatLog.getInstance().update();
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        if (keySequence != null && !paused) {
            keySequence.paint(g);
        }
        if (screen != null) {
            paintScreen(screen, g);
        } else {
            // chat panel: the notices on show and the chat ticker over the world
            ScreenSender.getInstance().render(g);
            ChatLog.getInstance().render(g);
            ChatLog.getInstance().renderHighlights(g);
        }
    }

    /** Paints a screen over the screens it was opened from. */
    private static void paintScreen(Activity screen, Graphics g) {
        if (screen.parent != null) {
            paintScreen(screen.parent, g);
        }
        screen.paint(g);
    }

    /** An hp bar w wide at (x, y): red over dark in proportion to current of max. */
    public static void drawHpBar(Graphics g, int x, int y, int w, int current, int max, boolean frame, boolean text) {
        drawBar(g, x, y, w, current, max, 0xD02020, frame);
    }

    public static void drawMpBar(Graphics g, int x, int y, int w, int current, int max, boolean frame, boolean text) {
        drawBar(g, x, y, w, current, max, 0x2050D0, frame);
    }

    private static void drawBar(Graphics g, int x, int y, int w, int current, int max, int color, boolean frame) {
        int filled = max <= 0 ? 0 : Math.max(0, Math.min(w, (int) ((long) w * current / max)));
        g.setColor(0x202020);
        g.fillRect(x, y, w, 8);
        g.setColor(color);
        g.fillRect(x, y, filled, 8);
        if (frame) {
            g.setColor(0xC0A060);
            g.drawRect(x - 1, y - 1, w + 1, 9);
        }
    }
}
