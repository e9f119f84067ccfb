package app.battle;

/** The handlers the world and its screens send through. Each is created on first use. */
public final class GameState {
    private GameState() {
    }

    /** The main connection. */
    public static Connection2 getConnection() {
        return Connection2.getInstance();
    }

    private static SessionState session;

    /** The NPC service and catalogue session. */
    public static SessionState getInstance() {
        if (session == null) {
            session = new SessionState();
        }
        return session;
    }

    private static NetworkReply consignment;

    /** The consignment session. */
    public static NetworkReply getConsignment() {
        if (consignment == null) {
            consignment = new NetworkReply();
        }
        return consignment;
    }

    private static ShopSession shop;

    /** The shop lists by kind. */
    public static ShopSession getShop() {
        if (shop == null) {
            shop = new ShopSession();
        }
        return shop;
    }

    static void reset() {
        session = null;
        consignment = null;
        shop = null;
        ItemCatalog.reset();
    }
}
