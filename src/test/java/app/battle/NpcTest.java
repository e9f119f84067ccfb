package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;

import org.junit.Test;

import standin.StandIn;

/** Jobs 9 and 10 from the map: the hero walks onto the elder's zone (4, 3) and fire opens his shop. */
public class NpcTest {
    @Test
    public void fireOnTheEldersPromptOpensHisShop() throws Exception {
        StandIn.start();
        Emulator.start();
        LoginTest.logIn("demo", "demo");
        assertTrue("the world is loaded", WorldTest.waitFor(() -> GameScene.getInstance() != null && GameScene.getInstance().getMode() == 1));
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        walk(-3, () -> hero.getX() >> 4 == 4);
        walk(-1, () -> hero.getY() >> 4 == 3);
        assertEquals("the zone's prompt shows", "Elder: press fire to trade", ScreenSender.getInstance().find((byte) 1).text);
        walk(-5, () -> GameScene.getInstance().getScreen() instanceof PlaybackScreen);
        assertTrue("the shop lists the elder's wares", WorldTest.waitFor(() -> ItemCatalog.getShop() != null && ItemCatalog.getShop().getId(0) == 1));
    }

    /** Holds the key until the condition holds. */
    private static void walk(int key, WorldTest.Condition condition) throws Exception {
        GameCanvas.getInstance().leyPressed(key);
        boolean reached = WorldTest.waitFor(condition);
        Emulator.release(key);
        assertTrue("reached", reached);
    }
}
