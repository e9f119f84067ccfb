package game.com.evrabex;

import org.microemu.app.Headless;

/** Starts the game's MIDlet in MicroEmulator without a window, as README's headless start does. */
public final class Emulator {
    private Emulator() {
    }

    public static void start() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "--resizableDevice", "320", "240",
            "game.com.evrabex.MainMidlet"});
        long until = System.currentTimeMillis() + 10000;
        while ((MainMidlet.getInstance() == null || MainMidlet.getInstance().getGameThread() == null)
                && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
    }

    /** Releases a key on the game canvas, as the platform does. */
    public static void release(int keyCode) {
        GameCanvas.getInstance().leyReleased(keyCode);
    }
}
