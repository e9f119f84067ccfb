package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;
import standin.StandIn;

/** Job 15: a timed bonus is picked (2408) and its countdown runs from the stand-in's minutes. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TimedBonusTest {
    private static GameServer server;
    private static QuestScreen picker;

    @BeforeClass
    public static void start() throws Exception {
        server = StandIn.start();
        Emulator.start();
        LoginTest.logIn("demo", "demo");
        long until = System.currentTimeMillis() + 5000;
        while ((GameScene.getInstance() == null || GameScene.getInstance().getMode() != 1
                || ActorRegistry.getInstance().getPlayer() == null || QuestScreen.getInstance().questData == null)
                && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        picker = QuestScreen.getInstance();
        picker.enter();
        GameScene.getInstance().setScreen(picker);
    }

    @Test
    public void a_thePickIsSentAndTheCountdownRunsFromTheStandInsMinutes() throws Exception {
        press(-6);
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
    public void b_aSecondPickWhileOneRunsIsRefusedWithItsMessage() throws Exception {
        FrameHooks.getChannel().resultCode = 0;
        press(-6);
        long until = System.currentTimeMillis() + 5000;
        while (FrameHooks.getChannel().resultCode == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals(1, FrameHooks.getChannel().resultCode);
        assertEquals("A bonus is still running.", FrameHooks.getChannel().message);
        assertEquals("one bonus runs", 1, server.data.rows("bonusrun").size());
    }

    private static void press(int key) throws InterruptedException {
        Thread.sleep(300);
        GameCanvas.getInstance().leyPressed(key);
        Emulator.release(key);
    }
}
