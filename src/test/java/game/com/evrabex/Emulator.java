package game.com.evrabex;

import static org.junit.Assert.assertTrue;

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
        GameCanvas.getInstance().keyReleased(keyCode);
    }

    /** Presses and releases a key, as the platform does, and gives the frame loop 300 ms to take it. */
    public static void press(int keyCode) throws InterruptedException {
        press(keyCode, 300);
    }

    /** Presses and releases a key, as the platform does, and gives the frame loop settleMillis to take it. */
    public static void press(int keyCode, long settleMillis) throws InterruptedException {
        GameCanvas.getInstance().keyPressed(keyCode);
        release(keyCode);
        Thread.sleep(settleMillis);
    }

    /** Lets the screen settle for 300 ms, then presses and releases a key. */
    public static void pauseAndPress(int keyCode) throws InterruptedException {
        Thread.sleep(300);
        GameCanvas.getInstance().keyPressed(keyCode);
        release(keyCode);
    }

    /** What a test waits for. */
    public interface Condition {
        boolean holds();
    }

    /** Waits up to five seconds for the condition, looking every 50 ms; answers whether it holds. */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        return waitFor(condition, 50);
    }

    /** Waits up to five seconds for the condition, looking every pollMillis; answers whether it holds. */
    public static boolean waitFor(Condition condition, long pollMillis) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < until) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(pollMillis);
        }
        return condition.holds();
    }

    /** Waits up to five seconds for the condition, looking every 50 ms, and fails the test if it does not hold. */
    public static void assertInTime(Condition condition) throws InterruptedException {
        assertTrue("in time", waitFor(condition));
    }
}
