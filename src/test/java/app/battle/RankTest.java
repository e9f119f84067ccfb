/*
 * Three tests run in name order and share one ItemListScreen kept in a static field: the first
 * opens the leaderboard and moves to its second page, the second opens the card of the row
 * selected there, and the third backs out to the tabs and switches to the records tab. The board's
 * state is waited on or asserted as it moves between the tab strip (102), the list (101) and a
 * record's details (103). Row data comes from GameState.getBattleRequest(), and private fields are
 * read through reflection.
 */
package app.battle;

import static app.battle.Steps.waitForState;
import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The leaderboard lists the stand-in's players by rank and pages on; a row's card. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RankTest {
    /**
     * Set only by the first test; the other two read it.
     */
    private static ItemListScreen board;

    @BeforeClass
    public static void start() throws Exception {
        Steps.enterWorld();
    }

    @Test
    public void aTheFirstTabListsThePlayersByFallingValueAndPagesOn() throws Exception {
        // The system menu (left soft key), its navigation bar (right soft key, twice), its second
        // entry: the leaderboard.
        Thread.sleep(1500);
        int[] keys = {-6, -7, -7, -4, -5};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
        }
        board = ItemListScreen.getInstance();
        assertEquals("the system menu opened the leaderboard", board, GameScene.getInstance().getScreen());
        // The entries are read only once the board is back at the tab-strip state.
        waitForState(board, 102);
        StageEntry[] rows = GameState.getBattleRequest().entries;
        assertEquals("the stand-in's nine players", 9, rows.length);
        assertEquals("the highest first", "Kestrel", rows[0].name);
        java.lang.reflect.Field own = ItemListScreen.class.getDeclaredField("infoText");
        own.setAccessible(true);
        String line = own.get(board).toString();
        // infoText holds the hero's own line; equal first and last indexes mean "Demo" appears at
        // most once (both are -1 if it is absent).
        assertEquals("the hero's own line names him once", line.indexOf("Demo"), line.lastIndexOf("Demo"));
        // Values must not rise from one row to the next; equal neighbours pass.
        for (int i = 1; i < rows.length; i++) {
            assertTrue("rank order", rows[i - 1].firstTabValue >= rows[i].firstTabValue);
        }
        press(-2);
        assertEquals("down enters the list", 101, board.state);
        java.lang.reflect.Field field = ItemListScreen.class.getDeclaredField("scrollList");
        field.setAccessible(true);
        StageList list = (StageList) field.get(board);
        // Page numbers start at 1; after right the selection jumps to index getRowsPerPage(), the
        // first row of page two.
        assertEquals(1, list.getPageIndex());
        press(-4);
        assertEquals("right shows the second page", 2, list.getPageIndex());
        assertEquals("its first row is selected", list.getRowsPerPage(), list.getSelectedIndex());
    }

    @Test
    public void bARowsCardShowsThatPlayer() throws Exception {
        // Begins on the row the first test left selected; these keys must end on that row's card.
        press(-5);
        press(-2);
        press(-5);
        long until = System.currentTimeMillis() + 5000;
        // Waits, up to five seconds, for both the card screen and a non-empty infoName, since the
        // name arrives separately.
        while (!(GameScene.getInstance().getScreen() instanceof ActorInfoScreen && GameState.getBattleRequest().infoName.length() > 0)
                && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        StageList list = (StageList) getList();
        // The selected index is used straight into entries, so it counts rows across all pages.
        StageEntry row = GameState.getBattleRequest().entries[list.getSelectedIndex()];
        assertEquals("the card is the chosen row's player", row.name, GameState.getBattleRequest().infoName);
        press(-7);
        assertEquals("closing the card goes back to the board", board, GameScene.getInstance().getScreen());
    }

    @Test
    public void cTheRecordsTabAsksForARecordsDetails() throws Exception {
        // Two right soft key presses leave the list and return to the tab strip.
        press(-7);
        press(-7);
        assertEquals("back on the tab strip", 102, board.state);
        // Left from the first tab wraps to tab 5; waiting for 102 again lets the records' entries
        // arrive before entry 0 is read.
        press(-3);
        waitForState(board, 102);
        assertEquals("left from the first tab wraps to the records' tab", 5, board.getTabIndex());
        StageEntry first = GameState.getBattleRequest().entries[0];
        assertEquals("the dearest record first", "Jade Blade", first.npc.name);
        press(-2);
        press(-5);
        press(-5);
        // State 103 is reached once the record's details are in GameState.getRequest().
        waitForState(board, 103);
        assertEquals("the stand-in's amount of that record", 2, GameState.getRequest().amount);
        assertEquals("Forged in the east.", GameState.getRequest().note);
    }

    /**
     * The same reflective read of scrollList that the first test uses.
     */
    private static Object getList() throws Exception {
        java.lang.reflect.Field field = ItemListScreen.class.getDeclaredField("scrollList");
        field.setAccessible(true);
        return field.get(board);
    }
}
