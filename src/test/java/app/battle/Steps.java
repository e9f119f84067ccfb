package app.battle;

import static org.junit.Assert.assertEquals;

import game.com.evrabex.Emulator;

import standin.GameServer;
import standin.StandIn;

/** The start-up and waits the game's tests share. */
final class Steps {
    private Steps() {
    }

    /** Starts the stand-in and the emulator and logs the stand-in's demo account in; answers the stand-in. */
    static GameServer startAndLogIn() throws Exception {
        GameServer server = StandIn.start();
        Emulator.start();
        LoginTest.logIn("demo", "demo");
        return server;
    }

    /** Starts and logs in, then waits up to five seconds for the game scene; answers whether it came. */
    static boolean enterWorld() throws Exception {
        startAndLogIn();
        return Emulator.waitFor(() -> GameScene.getInstance() != null);
    }

    /** Waits up to five seconds for the screen's state, and fails the test if it does not come. */
    static void waitForState(Activity screen, int state) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (screen.state != state && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("the screen reached its state", state, screen.state);
    }
}
