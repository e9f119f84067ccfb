/*
 * Exercises the world scene after a real log-in: walking with the camera following, a wall
 * stopping the hero, a portal changing the map, using an item from the bag, and hp regeneration.
 * The tests share one hero and run in name order, so each one starts where the previous one left
 * him. The first walks him down, the second holds the key until the wall stops him, and the third
 * walks him left and then down through the portal onto field. The last two act on that map.
 */
package app.battle;

import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The world after log-in; the stand-in puts the hero on "town" (a wall down column 12 to row 13, a portal at rows 14-15). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldTest {
    @BeforeClass
    public static void enter() throws Exception {
        Steps.startAndLogIn();
        // Even with 20 ms polling, waitFor gives up after five seconds, and the assert then fails
        // if the mode never reached 1.
        assertTrue("the world is loaded", waitFor(() -> GameScene.getInstance() != null && GameScene.getInstance().getMode() == 1, 20));
    }

    @Test
    public void a_keysWalkTheHeroAndTheCameraFollows() throws Exception {
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        int y = hero.getY();
        // The key stays held while waitFor polls, so the hero keeps walking until the camera has
        // moved; it is released only afterwards.
        GameCanvas.getInstance().keyPressed(-2);
        boolean followed = waitFor(() -> MapManager.getInstance().getCameraY() > 0, 20);
        Emulator.release(-2);
        assertTrue("the hero walked down", hero.getY() > y);
        assertTrue("the camera followed", followed);
        assertEquals("town", MapManager.getInstance().getMapName());
    }

    @Test
    public void b_aBlockedTileStopsTheHero() throws Exception {
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        GameCanvas.getInstance().keyPressed(-4);
        // A condition that never holds turns this into a fixed five-second hold of the key.
        waitFor(() -> false, 20);
        Emulator.release(-4);
        // At 16 pixels a tile, column 12 starts at x 192, so any x from 176 to 191 lies on the
        // tile just before the wall.
        assertTrue("stopped before the wall at x 192: " + hero.getX(), hero.getX() < 192 && hero.getX() >= 176);
    }

    @Test
    public void c_takingThePortalLoadsTheOtherMap() throws Exception {
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        GameCanvas.getInstance().keyPressed(-3);
        // Walking left first to below x 150 lines the hero up with the portal rows before he walks
        // down.
        waitFor(() -> hero.getX() < 150, 20);
        Emulator.release(-3);
        GameCanvas.getInstance().keyPressed(-2);
        boolean moved = waitFor(() -> "field".equals(MapManager.getInstance().getMapName()), 20);
        Emulator.release(-2);
        assertTrue("the portal led to field", moved);
        assertTrue("field is loaded", waitFor(() -> GameScene.getInstance().getMode() == 1, 20));
        assertEquals(40, hero.getX());
    }

    @Test
    public void d_usingAnItemSends772AndTheBagDropsOnTheAnswer() throws Exception {
        SlotList bag = SlotList.get();
        int count = bag.get(0).getCount();
        ActorRegistry.getInstance().getPlayer().applyEvent(bag.get(0));
        assertTrue("the stand-in answered with the bag", waitFor(() -> SlotList.get() != bag, 20));
        assertNotSame(bag, SlotList.get());
        assertEquals(count - 1, SlotList.get().get(0).getCount());
    }

    @Test
    public void e_aLevel95HeroRegainsHp() throws Exception {
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        hero.getStats().setLevel(95);
        hero.getStats().setHpRegen(10);
        int max = hero.getStats().getMaxHp();
        // Hp is set one below the maximum, so a single regeneration tick is enough to restore it.
        hero.hp.set(max - 1);
        // Regeneration runs every five seconds.
        for (int i = 0; i < 2 && hero.getHp() < max; i++) {
            waitFor(() -> hero.getHp() == max, 50);
        }
        assertEquals(max, hero.getHp());
    }
}
