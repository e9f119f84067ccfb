package app.battle;

import game.com.evrabex.GameThread;

/**
 * Work done around every frame of the game thread, the handlers the screens poll, and the release
 * of it all on exit. Each handler is created on first use and forgotten by dispose.
 */
public final class FrameHooks {
    private static PlayerLevelInfo resultInfo;
    private static RequestChannel channel;

    private FrameHooks() {
    }

    /** The timed-bonus requests (2408). */
    public static RequestChannel getChannel() {
        if (channel == null) {
            channel = new RequestChannel();
        }
        return channel;
    }

    /** The timed stage's result. */
    public static PlayerLevelInfo getResultInfo() {
        if (resultInfo == null) {
            resultInfo = new PlayerLevelInfo();
        }
        return resultInfo;
    }

    /** The main connection. */
    public static Connection2 getConnection() {
        return GameState.getConnection();
    }

    /** Hands the server's replies to their handlers, so reply flags rise inside the frame loop. */
    public static void beginFrame() {
        Connection2.dispatch();
    }

    /** Advances the game's timer by the frame's time. */
    public static void endFrame() {
        Sound.tick(GameThread.frameDelta);
    }

    static ProfileSession profile;
    static MenuState state;

    /** The guild page handler. */
    public static ProfileSession getProfile() {
        if (profile == null) {
            profile = new ProfileSession();
        }
        return profile;
    }

    /** The member list and revive session (the member list and the revive prompt poll it). */
    public static MenuState getState() {
        if (state == null) {
            state = new MenuState();
        }
        return state;
    }

    /** The catalogue session (the NPC service session). */
    public static SessionState getController() {
        return GameState.getInstance();
    }

    /** The consignment session. */
    public static NetworkReply getNetwork() {
        return GameState.getConsignment();
    }

    /** The shop lists by kind. */
    public static ShopSession getShop() {
        return GameState.getShop();
    }

    static ForumData forumData;

    /** The forum's handler: topic lists, a topic's posts, new topics and replies. */
    public static ForumData getForumData() {
        if (forumData == null) {
            forumData = new ForumData();
        }
        return forumData;
    }

    static NetSession session;
    static ProfileRequest profileRequest;
    static CatalogData catalog;

    /** The character session: the hero record and the character screens' requests. */
    public static NetSession getSession() {
        if (session == null) {
            session = new NetSession();
        }
        return session;
    }

    /** Another player's profile, for the equipment viewer. */
    public static ProfileRequest getRequest() {
        if (profileRequest == null) {
            profileRequest = new ProfileRequest();
        }
        return profileRequest;
    }

    /** Another player's profile, for the character screen. */
    public static ProfileRequest getHeroRequest() {
        return getRequest();
    }

    /** Another player's gear, pets and mounts. */
    public static CatalogData getCatalog() {
        if (catalog == null) {
            catalog = new CatalogData();
        }
        return catalog;
    }

    public static void dispose() {
        state = null;
        Connection2.close();
        GameState.reset();
        session = null;
        profileRequest = null;
        catalog = null;
        Equipment.clears();
        resultInfo = null;
        channel = null;
    }
}
