package app.battle;

import game.com.evrabex.GameThread;

/**
 * Work done around every frame of the game thread, the handlers the screens poll, and the release
 * of it all on exit. Each handler is created on first use and forgotten by dispose.
 */
public final class FrameHooks {
    private static PlayerLevelInfo resultInfo;

    private FrameHooks() {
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

    public static void dispose() {
        Connection2.close();
        GameState.reset();
        resultInfo = null;
    }
}
