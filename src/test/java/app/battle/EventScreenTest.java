package app.battle;

import static game.com.evrabex.Emulator.pauseAndPress;
import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The event screen sets a record's option, and sends the confirmed request (4918, 4888). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EventScreenTest {
    @BeforeClass
    public static void start() throws Exception {
        Steps.startAndLogIn();
        // The events come with the log-in's answer. This thread asks for the session only once
        // the world is in, when the frame loop has made it and handed it the events.
        long until = System.currentTimeMillis() + 20000;
        while ((GameScene.getInstance() == null || GameScene.getInstance().getMode() != 1
                || ActorRegistry.getInstance().getPlayer() == null || GameState.getSession().records.length == 0)
                && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
    }

    @Test
    public void a_theChosenOptionIsSetOnTheRecordAfterTheReply() throws Exception {
        GameSession session = GameState.getSession();
        assertEquals("the stand-in's events came after log-in", 2, session.records.length);
        GameScreen screen = new GameScreen(session.records[1], (short) 1, (byte) 1);
        screen.enter();
        GameScene.getInstance().setScreen(screen);

        pauseAndPress(-2);
        pauseAndPress(-5);
        pauseAndPress(-5);
        long until = System.currentTimeMillis() + 15000;
        while (session.records[1].option == 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("the second option (Join) is set on the record", 2, session.records[1].option);
        assertTrue("the saved notice is shown", waitForScreen(ErrorScreen.class));
    }

    @Test
    public void b_aConfirmedRequestIsAnsweredItsPageGoesBackAndASecondOneIsRefused() throws Exception {
        MemberListTest.openGuild();
        press(-7);                                  // the guild page closes onto the guild's entries
        for (int i = 0; i < 5; i++) {
            press(-4);                              // the sixth: the event's request
        }
        Activity entries = GameScene.getInstance().getScreen();
        assertTrue("the request is sent and its answer leads on", request() instanceof NextScreen);
        assertEquals(0, GameState.getSession().requestResult);
        press(-7);
        assertSame("the page goes back to the guild's entries", entries, GameScene.getInstance().getScreen());
        assertSame("they take keys: a second request is refused, and its answer only closes", entries, request());
        assertEquals(1, GameState.getSession().requestResult);
    }

    /** Fire on the request entry, confirm, wait for the answer and take it; the screen that follows. */
    private static Activity request() throws Exception {
        pauseAndPress(-5);
        pauseAndPress(-5);
        Thread.sleep(300);
        long until = System.currentTimeMillis() + 15000;
        while (!GameState.getSession().requestReplied && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        pauseAndPress(-5);
        Thread.sleep(500);
        return GameScene.getInstance().getScreen();
    }

    private static boolean waitForScreen(Class type) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (!type.isInstance(GameScene.getInstance().getScreen()) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        return type.isInstance(GameScene.getInstance().getScreen());
    }
}
