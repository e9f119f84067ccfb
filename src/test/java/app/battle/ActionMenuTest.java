package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: the action menu on a selected player: its third entry opens the relation dialog on that player. */
public class ActionMenuTest {
    @Test
    public void theThirdEntryOpensTheDialogOnTheSelectedPlayer() throws Exception {
        MemberListTest.start();
        UnitInfo rival = new UnitInfo();
        rival.id = 1002;
        rival.name = "Rival";
        GameStateManager.setServer(new WorldEntry(rival));
        GameStateManager menu = new GameStateManager();
        GameScene.getInstance().setScreen(menu);
        menu.enter();
        assertEquals("the main menu is up", 101, menu.state);
        MemberListTest.press(-2);
        MemberListTest.press(-2);
        MemberListTest.press(-5);
        assertEquals("the third entry picked", 2, GameStateManager.getMainMenu().getSelection());
        assertEquals("a view of the player has the keys", 111, menu.state);
        assertTrue("the world is paused under it", GameScene.getInstance().isPaused());
    }
}
