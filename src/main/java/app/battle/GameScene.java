package app.battle;

import javax.microedition.lcdui.Graphics;

/** The state-1 scene: the world, once the player has logged in. */
public final class GameScene {
    private static GameScene instance;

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
    }

    public void handleInput(InputEvent event) {
        event.closed = true;
    }

    public void handleKey(int key) {
    }

    public void update() {
    }

    public void lateUpdate() {
    }

    public void paint(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }
}
