package app.battle;

/** Work done around every frame of the game thread, and the release of it all on exit. */
public final class FrameHooks {
    private FrameHooks() {
    }

    public static void beginFrame() {
    }

    public static void endFrame() {
    }

    public static void dispose() {
    }
}
