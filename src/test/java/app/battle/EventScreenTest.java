package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;

import org.junit.Test;

import standin.StandIn;

/** Job 18: an event record's option is set through the option menu, confirmed and answered by the stand-in. */
public class EventScreenTest {
    @Test
    public void theChosenOptionIsSetOnTheRecordAfterTheReply() throws Exception {
        StandIn.start();
        Emulator.start();
        LoginTest.logIn("demo", "demo");
        GameSession session = GameState.getSession();
        long until = System.currentTimeMillis() + 5000;
        while ((GameScene.getInstance() == null || session.records.length == 0) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("the stand-in's events came after log-in", 2, session.records.length);
        GameScreen screen = new GameScreen(session.records[1], (short) 1, (byte) 1);
        screen.enter();
        GameScene.getInstance().setScreen(screen);

        press(-2);
        press(-5);
        press(-5);
        until = System.currentTimeMillis() + 5000;
        while (session.records[1].option == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("the second option (Join) is set on the record", 2, session.records[1].option);
        assertTrue("the saved notice is shown", GameScene.getInstance().getScreen() instanceof ErrorScreen);
    }

    private static void press(int key) throws InterruptedException {
        Thread.sleep(300);
        GameCanvas.getInstance().leyPressed(key);
        Emulator.release(key);
    }
}
