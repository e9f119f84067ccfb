package app.battle;

/** The handlers the world and its screens send through. Each is created on first use. */
public final class GameState {
    private GameState() {
    }

    /** The main connection. */
    public static Connection2 getConnection() {
        return Connection2.getInstance();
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

    static void reset() {
        battleRequest = null;
        request = null;
        FrameHooks.profile = null;
        FrameHooks.state = null;
    }
}
