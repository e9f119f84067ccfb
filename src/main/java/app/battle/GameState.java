package app.battle;

/** The handlers the world and its screens send through. Each is created on first use. */
public final class GameState {
    private GameState() {
    }

    /** The main connection. */
    public static Connection2 getConnection() {
        return Connection2.getInstance();
    }

    static void reset() {
        FrameHooks.forumData = null;
    }
}
