package app.battle;

/** The handlers the world and its screens send through. Each is created on first use. */
public final class GameState {
    private static OptionHandler optionHandler;
    private static EquipHandler equipHandler;
    private static LinkHandler linkHandler;
    private static MapHandler mapHandler;
    private static PageHandler pageHandler;

    private GameState() {
    }

    /** The main connection. */
    public static Connection2 getConnection() {
        return Connection2.getInstance();
    }

    /** The system menu's option and side requests (34, 36). */
    public static OptionHandler optionHandler() {
        if (optionHandler == null) {
            optionHandler = new OptionHandler();
        }
        return optionHandler;
    }

    /** The campaign mode request (56). */
    public static EquipHandler equipHandler() {
        if (equipHandler == null) {
            equipHandler = new EquipHandler();
        }
        return equipHandler;
    }

    public static LinkHandler linkHandler() {
        if (linkHandler == null) {
            linkHandler = new LinkHandler();
        }
        return linkHandler;
    }

    public static MapHandler mapHandler() {
        if (mapHandler == null) {
            mapHandler = new MapHandler();
        }
        return mapHandler;
    }

    /** The pages the system menu opens. */
    public static PageHandler pageHandler() {
        if (pageHandler == null) {
            pageHandler = new PageHandler();
        }
        return pageHandler;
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
        optionHandler = null;
        equipHandler = null;
        linkHandler = null;
        mapHandler = null;
        pageHandler = null;
        assets = null;
    }
}
