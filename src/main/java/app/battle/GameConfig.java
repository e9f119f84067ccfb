package app.battle;

/** Display flags of the world: whether the key hints beside map markers are shown (1). */
public final class GameConfig {
    public static byte hintMode;

    private GameConfig() {
    }

    /** The device game action of a normalised key: 0 left, 1 down, 2 right, 3 up, 5 fire; 0 for others. */
    public static int getGameAction(int key) {
        switch (key) {
            case 0: return javax.microedition.lcdui.Canvas.LEFT;
            case 1: return javax.microedition.lcdui.Canvas.DOWN;
            case 2: return javax.microedition.lcdui.Canvas.RIGHT;
            case 3: return javax.microedition.lcdui.Canvas.UP;
            case 5: return javax.microedition.lcdui.Canvas.FIRE;
            default: return 0;
        }
    }
}
