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

    static ForumData forumData;

    /** The forum's handler: topic lists, a topic's posts, new topics and replies. */
    public static ForumData getForumData() {
        if (forumData == null) {
            forumData = new ForumData();
        }
        return forumData;
    }

    public static void dispose() {
        Connection2.close();
        GameState.reset();
    }
}
