package app.battle;

import static game.com.evrabex.Emulator.press;
import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.GameThread;

import org.junit.Test;

/** Job 4: the system menu opens on the left soft key, its side change goes to the stand-in, its quit entry ends the loop. */
public class SystemMenuTest {
    @Test
    public void theSideChangeIsAnsweredAndQuitEndsTheFrameLoop() throws Exception {
        Steps.startAndLogIn();
        assertTrue("the world is loaded", waitFor(() -> GameScene.getInstance() != null
                && GameScene.getInstance().getMode() == 1 && ActorRegistry.getInstance().getPlayer() != null, 20));
        Thread.sleep(1000);
        Colors profile = ActorRegistry.getInstance().getPlayer().getProfile();
        byte side = profile.side;

        press(-6);
        assertSame("the left soft key opens the system menu", MainMenu.getInstance(), GameScene.getInstance().getScreen());
        java.lang.reflect.Field field = MainMenu.class.getDeclaredField("menu");
        field.setAccessible(true);
        KeySequence menu = (KeySequence) field.get(MainMenu.getInstance());
        assertEquals(0, menu.getSelected());
        press(-2);
        assertEquals("down moves the selection", 1, menu.getSelected());
        press(-5);                                  // the settings list
        press(-1);                                  // up wraps to its last entry, the options
        assertEquals(5, menu.getSelected());
        press(-5);
        press(-2);                                  // the side change
        press(-5);
        press(-5);                                  // yes: request 36 goes out
        assertTrue("the stand-in's reply changed the hero's side",
                waitFor(() -> profile.side == (side == 0 ? 1 : 0), 20));

        press(-7);                                  // back to the settings list, on the options
        press(-1);                                  // quit
        press(-5);
        assertTrue(GameScene.getInstance().getScreen() instanceof QuitScreen);
        press(-5);                                  // yes
        assertTrue("quitting ends the frame loop", waitFor(() -> !GameThread.running, 20));
        assertFalse(GameThread.running);
    }
}
