/*
 * Marks the hero dead, opens a two-second countdown screen and waits until the Sound instance's
 * timer turns itself off. The screen must still be up after that. Setting the static stageDone
 * flag then has to close the screen, stand the hero up and clear the flag again.
 */
package app.battle;

import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The revive countdown runs out after its seconds, and the revival closes it and stands the hero up. */
public class CountdownTest {
    @Test
    public void theCountdownRunsOutAndTheRevivalStandsTheHeroUp() throws Exception {
        assertTrue(Steps.enterWorld());
        assertTrue("the hero is in", waitFor(() -> ActorRegistry.getInstance().getPlayer() != null));
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        hero.setDead2(true);
        TimedLevelScreen countdown = new TimedLevelScreen(2, (byte) 0);
        GameScene.getInstance().setScreen(countdown);
        countdown.enter();
        Sound timer = Sound.getInstance();
        // endTime minus currentLevel is in milliseconds; any gap from 2000 to 2999 gives 2 after
        // integer division, matching the 2 passed to the constructor.
        assertEquals("two seconds to go", 2, (timer.endTime - timer.currentLevel) / 1000);
        assertTrue("the frames count it down and it runs out", waitFor(() -> !timer.enabled));
        assertEquals("the panel stays until the revival", countdown, GameScene.getInstance().getScreen());

        // Setting this flag by hand is what starts the revival; the last check expects it cleared
        // again.
        TimedLevelScreen.stageDone = true;
        assertTrue("the revival closes the panel", waitFor(() -> GameScene.getInstance().getScreen() == null));
        assertFalse("and the hero stands again", hero.isDead());
        assertFalse(TimedLevelScreen.stageDone);
    }
}
