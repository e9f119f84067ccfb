package app.battle;

import static game.com.evrabex.Emulator.pauseAndPress;
import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;

/** A timed bonus is picked (2408) and its countdown runs from the stand-in's minutes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimedBonusTest {
    private static GameServer server;
    private static QuestScreen picker;

    @BeforeClass
    public static void start() throws Exception {
        server = Steps.startAndLogIn();
        waitFor(() -> GameScene.getInstance() != null && GameScene.getInstance().getMode() == 1
                && ActorRegistry.getInstance().getPlayer() != null && QuestScreen.getInstance().questData != null);
        picker = QuestScreen.getInstance();
        picker.enter();
        GameScene.getInstance().setScreen(picker);
    }

    @Test
    public void a_thePickIsSentAndTheCountdownRunsFromTheStandInsMinutes() throws Exception {
        // pauseAndPress returns as soon as the key is released, so the countdown's start is polled
        // every 50 ms for up to five seconds.
        pauseAndPress(-6);
        long until = System.currentTimeMillis() + 5000;
        while (!picker.timerActive && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("the countdown runs", picker.timerActive);
        assertEquals("for the category's 30 minutes", 30, FrameHooks.getChannel().waitMinutes);
        String[] pick = server.data.rows("bonusrun").get(0);
        assertEquals("the stand-in got category 1", "1", pick[4]);
        assertEquals("and the first item the hero reaches", "11", pick[5]);
    }

    @Test
    public void b_aSecondPickWhileOneRunsIsRefusedWithItsMessageAndTheCountdownGoesOn() throws Exception {
        // The result code is cleared first so that the loop below can tell when the answer to this
        // second pick has arrived.
        FrameHooks.getChannel().resultCode = 0;
        pauseAndPress(-6);
        long until = System.currentTimeMillis() + 5000;
        while (FrameHooks.getChannel().resultCode == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(1, FrameHooks.getChannel().resultCode);
        assertEquals("A bonus is still running.", FrameHooks.getChannel().message);
        assertEquals("one bonus runs", 1, server.data.rows("bonusrun").size());
        Steps.waitForState(picker, 103);
        assertTrue("the running countdown goes on", picker.timerActive);
    }
}
