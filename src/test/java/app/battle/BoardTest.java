/*
 * Checks two BattleScreen pages filled from the StandIn server: a guild board that pages through
 * ranked players, and the hero's place screen, which shows the page for the spot nearest him. Both
 * tests share one world entered in the class setup.
 */
package app.battle;

import static app.battle.Steps.waitForState;
import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** A ranking board pages through the stand-in's players; the hero's place sends where he stands. */
public class BoardTest {
    @BeforeClass
    public static void start() throws Exception {
        Steps.enterWorld();
        Thread.sleep(1500);
    }

    @Test
    public void rightAsksTheStandInForTheNextPageInRankOrder() throws Exception {
        MemberListTest.openGuild();
        press(-7);                   // the guild page closes onto the guild's entries
        press(-5);                   // the first: the guild's board
        BattleScreen board = (BattleScreen) GameScene.getInstance().getScreen();
        waitForState(board, 102);
        BattleRequest rows = GameState.getBattleRequest();
        assertEquals("all the stand-in's players are ranked", 9, rows.totalCount);
        // The first name and last value of this page are kept to compare with the page that
        // follows.
        String first = rows.actorNames[0];
        int last = rows.actorValues[rows.count - 1];
        // Down then right asks for the next page, and state 101 is awaited before comparing. Its
        // first value must not exceed the previous page's last, so values fall or stay level from
        // page to page.
        press(-2);
        press(-4);
        waitForState(board, 101);
        assertTrue("another page came", !rows.actorNames[0].equals(first));
        assertTrue("it goes on in rank order", rows.actorValues[0] <= last);
    }

    @Test
    public void theHerosPlaceShowsTheStandInsPageForWhereHeStands() throws Exception {
        BattleScreen here = new BattleScreen((byte) 6);
        GameScene.getInstance().setScreen(here);
        here.enter();
        waitForState(here, 101);
        assertTrue("the page of the spot nearest the hero", FrameHooks.getSession().enterPage.startsWith("The town square."));
        // The right soft key closes the screen and leaves the scene with none.
        press(-7);
        assertNull("back to the world", GameScene.getInstance().getScreen());
    }
}
