package app.battle;

/** The handlers the world and its screens send through. Each is created on first use. */
public final class GameState {
    private GameState() {
    }

    /** The main connection. */
    public static Connection2 getConnection() {
        return Connection2.getInstance();
    }

    private static AssetStore assets;

    /** Fetches resources the game does not carry from the server. */
    public static AssetStore getAssets() {
        if (assets == null) {
            assets = new AssetStore();
        }
        return assets;
    }

    /** Whether resources may be requested from the server now. */
    public static boolean canLoadNow() {
        return Connection2.isConnected();
    }

    static void reset() {
        assets = null;
    }
}
