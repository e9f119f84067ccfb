/*
 * Drives the action menu opened on another player through the emulator. Each test builds a unit
 * named Rival in the hero's group, sets it as GameStateManager's target, opens a fresh menu and
 * presses keys. It then checks the menu's state, the main menu's selection or the message left on
 * Connection2. The class setup enters the world once, so both tests share one session and one
 * hero.
 */
package app.battle;

import static game.com.evrabex.Emulator.press;
import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The action menu on a selected player: its third entry opens the relation dialog on that
 * player; its fifth entry's shop list buys a good for him.
 */
public class ActionMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        // The hero must exist before openOnRival copies his group id; the pause lets the frame
        // loop run before any key is pressed.
        Steps.enterWorld();
        Thread.sleep(1500);
    }

    @Test
    public void theThirdEntryOpensTheDialogOnTheSelectedPlayer() throws Exception {
        GameStateManager menu = openOnRival();
        // Two downs move from index 0 to index 2, the third entry, before fire picks it.
        press(-2);
        press(-2);
        press(-5);
        assertEquals("the third entry picked", 2, GameStateManager.getMainMenu().getSelection());
        assertEquals("a view of the player has the keys", 111, menu.state);
        assertTrue("the world is paused under it", GameScene.getInstance().isPaused());
    }

    @Test
    public void theFifthEntrysShopListBuysAGoodForTheSelectedPlayer() throws Exception {
        GameStateManager menu = openOnRival();
        // Four downs move from index 0 to index 4, the fifth entry.
        for (int i = 0; i < 4; i++) {
            press(-2);
        }
        press(-5);
        assertEquals("the kinds of goods", 0, menu.state);
        press(-5);
        assertEquals("the first kind's list has the keys", 111, menu.state);
        // Clearing the message first means the wait below can only match a message written after
        // this purchase.
        Connection2.getInstance().message = null;
        press(-5);
        press(-5);
        assertTrue("the stand-in sold the first good of that kind for him",
                waitFor(() -> "You bought Bronze key for Rival.".equals(Connection2.getInstance().message), 20));
    }

    /**
     * The rival shares the hero's group id, and the menu is entered only after it becomes the
     * scene's screen.
     */
    private static GameStateManager openOnRival() throws Exception {
        UnitInfo rival = new UnitInfo();
        rival.id = 1002;
        rival.name = "Rival";
        rival.groupId = ActorRegistry.getInstance().getPlayer().groupId;
        GameStateManager.setServer(new WorldEntry(rival));
        GameStateManager menu = new GameStateManager();
        GameScene.getInstance().setScreen(menu);
        menu.enter();
        assertEquals("the main menu is up", 101, menu.state);
        return menu;
    }
}
