package app.battle;

/** The handlers the world and its screens send through. Each is created on first use. */
public final class GameState {
    private static GameSession session;

    private GameState() {
    }

    /** The event requests (4899, 4918, 4888). */
    public static GameSession getSession() {
        if (session == null) {
            session = new GameSession();
        }
        return session;
    }

    /** The main connection. */
    public static Connection2 getConnection() {
        return Connection2.getInstance();
    }

    static void reset() {
        session = null;
    }
}
