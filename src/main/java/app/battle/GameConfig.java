package app.battle;

/** Display flags of the world: whether the key hints beside map markers are shown (1). */
public final class GameConfig {
    public static byte hintMode;

    private GameConfig() {
    }
}
