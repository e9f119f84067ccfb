package app.battle;

import static game.com.evrabex.Emulator.press;
import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.GameThread;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;

/**
 * The system menu opens on the left soft key, its pages come from the hero's rows, its side
 * change goes to the stand-in, its quit entry ends the loop.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SystemMenuTest {
    private static GameServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = Steps.startAndLogIn();
        assertTrue("the world is loaded", waitFor(() -> GameScene.getInstance() != null
                && GameScene.getInstance().getMode() == 1 && ActorRegistry.getInstance().getPlayer() != null, 20));
        Thread.sleep(1000);
    }

    @Test
    public void aTheOverviewAndTheItemCategoryPagesComeFromTheHerosRows() throws Exception {
        PageHandler page = GameState.pageHandler();
        int[] keys = {-6, -7, -7, -5};              // the second row's first entry: the overview
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
        }
        String level = "Level " + server.data.find("stats", "1001")[2] + " ";
        assertTrue("the overview gives the hero's level", waitFor(() -> GameScene.getInstance().getScreen() instanceof OverviewScreen
                && page.text != null && page.text.contains(level), 20));
        int[] category = {-7, -4, -4, -5, -5};          // the third entry's first category: potions
        for (int i = 0; i < category.length; i++) {
            press(category[i]);
        }
        assertTrue("the category lists the bag's potions", waitFor(() -> GameScene.getInstance().getScreen() instanceof CategoryScreen
                && page.text.contains("Red potion x") && page.text.contains("Blue potion x"), 20));
        assertFalse("and nothing of another kind", page.text.contains("Iron Sword"));
        WidgetStack.getInstance().clearAll();
        GameScene.getInstance().setScreen(null);
        MainMenu.clears();
    }

    @Test
    public void bTheGuildEntriesFollowTheStandingTheLastOpeningGot() throws Exception {
        String[] demo = server.data.find("member", "1");         // the guild's first row, Demo the leader
        demo[10] = "1";                                          // a member for one opening
        MemberListTest.openGuild();
        assertTrue(waitFor(() -> GameState.mapHandler().status == 1, 20));
        press(-7);
        demo[10] = "0";                                          // the leader again
        try {
            MemberListTest.openGuild();
            assertTrue(waitFor(() -> GameState.mapHandler().status == 0, 20));
            press(-7);                              // the leader's entries
            press(-1);                              // up wraps to the last: the event screen's second mode
            press(-5);
            Activity shown = GameScene.getInstance().getScreen();
            assertTrue(shown instanceof GameScreen);
            java.lang.reflect.Field mode = GameScreen.class.getDeclaredField("mode");
            mode.setAccessible(true);
            assertEquals("the last entry opens the request exchange", 3, mode.getByte(shown));
        } finally {
            WidgetStack.getInstance().clearAll();
            GameScene.getInstance().setScreen(null);
            MainMenu.clears();
        }
    }

    @Test
    public void theSideChangeIsAnsweredAndQuitEndsTheFrameLoop() throws Exception {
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
