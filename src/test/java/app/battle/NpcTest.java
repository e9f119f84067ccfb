/*
 * Logs in, waits for map mode 1, and moves the hero by holding a key until a condition on his
 * position holds. A position shifted right by 4 is its cell, so each cell is 16 units wide. The
 * hero walks to cell (4, 3), where the zone's prompt, id 1, must show the elder's text, and
 * holding fire until a PlaybackScreen appears must open a shop whose first item id is 1.
 */
package app.battle;

import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;

import org.junit.Test;

/** From the map: the hero walks onto the elder's zone (4, 3) and fire opens his shop. */
public class NpcTest {
    @Test
    public void fireOnTheEldersPromptOpensHisShop() throws Exception {
        Steps.startAndLogIn();
        assertTrue("the world is loaded", waitFor(() -> GameScene.getInstance() != null && GameScene.getInstance().getMode() == 1, 20));
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        // Left until the cell column is 4, then up until the cell row is 3.
        walk(-3, () -> hero.getX() >> 4 == 4);
        walk(-1, () -> hero.getY() >> 4 == 3);
        assertTrue("a prompt shows", waitFor(() -> ScreenSender.getInstance().find((byte) 1) != null, 20));
        assertEquals("the zone's prompt", "Elder: press fire to trade", ScreenSender.getInstance().find((byte) 1).text);
        walk(-5, () -> GameScene.getInstance().getScreen() instanceof PlaybackScreen);
        assertTrue("the shop lists the elder's wares", waitFor(() -> ItemCatalog.getShop() != null && ItemCatalog.getShop().getId(0) == 1, 20));
    }

    /** Holds the key until the condition holds. */
    static void walk(int key, Emulator.Condition condition) throws Exception {
        // The key stays down across frames until the condition holds or 20 waits pass; it is
        // released before the assertion, so a failed walk does not leave it held.
        GameCanvas.getInstance().keyPressed(key);
        boolean reached = waitFor(condition, 20);
        Emulator.release(key);
        assertTrue("reached", reached);
    }
}
