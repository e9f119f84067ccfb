package app.battle;

/**
 * Work done around every frame of the game thread, the handlers the screens poll, and the release
 * of it all on exit. Each handler is created on first use and forgotten by dispose.
 */
public final class FrameHooks {
    private FrameHooks() {
    }

    /** Hands the server's replies to their handlers, so reply flags rise inside the frame loop. */
    public static void beginFrame() {
        Connection2.dispatch();
    }

    public static void endFrame() {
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
        Connection2.close();
        GameState.reset();
        session = null;
        profileRequest = null;
        catalog = null;
    }
}
