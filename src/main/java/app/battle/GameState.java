package app.battle;

/** The handlers the world and its screens send through. Each is created on first use. */
public final class GameState {
    private static GameSession gameSession;
    private static OptionHandler optionHandler;
    private static EquipHandler equipHandler;
    private static LinkHandler linkHandler;
    private static MapHandler mapHandler;
    private static PageHandler pageHandler;

    private GameState() {
    }

    /** The event requests (4899, 4918, 4888). */
    public static GameSession getSession() {
        if (gameSession == null) {
            gameSession = new GameSession();
        }
        return gameSession;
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

    private static BattleRequest battleRequest;
    private static Request request;

    /** The ranking handler (board pages and leaderboard tabs). */
    public static BattleRequest getBattleRequest() {
        if (battleRequest == null) {
            battleRequest = new BattleRequest();
        }
        return battleRequest;
    }

    /** Asks for a record's details (4870). */
    public static Request getRequest() {
        if (request == null) {
            request = new Request();
        }
        return request;
    }

    private static AssetStore assets;
    private static WorldSession world;

    /** The world: where the hero is, its moves, the map and its actors. */
    public static WorldSession getWorld() {
        if (world == null) {
            world = new WorldSession();
        }
        return world;
    }
    private static Hud hud;
    private static PlayerState player;

    /** The world's HUD state. */
    public static Hud getHud() {
        if (hud == null) {
            hud = new Hud();
        }
        return hud;
    }

    public static PlayerState getPlayer() {
        if (player == null) {
            player = new PlayerState();
        }
        return player;
    }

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
        FrameHooks.forumData = null;
        ScreenSender.clears();
        TabHost.clears();
        ChatLog.clears();
        gameSession = null;
        optionHandler = null;
        equipHandler = null;
        linkHandler = null;
        mapHandler = null;
        pageHandler = null;
        battleRequest = null;
        request = null;
        FrameHooks.profile = null;
        FrameHooks.state = null;
        assets = null;
        world = null;
        hud = null;
        player = null;
        session = null;
        consignment = null;
        shop = null;
        ItemCatalog.reset();
    }
}
