package app.battle;

import static app.battle.Steps.waitForState;
import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Job 14: the guild's member list; the leader removes a member and the list comes back without it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MemberListTest {
    @BeforeClass
    public static void start() throws Exception {
        Steps.enterWorld();
    }

    @Test
    public void aRemovedMemberDropsFromTheList() throws Exception {
        openGuild();
        press(-7);                                  // the guild page closes onto the guild's entries
        for (int i = 0; i < 3; i++) {
            press(-4);
        }
        press(-5);                                  // the fourth: the member list
        PlayerListScreen list = (PlayerListScreen) GameScene.getInstance().getScreen();
        MenuState members = FrameHooks.getState();
        waitForState(list, 101);
        int count = members.count;
        int second = members.ids[members.order[1]];
        press(-2);
        press(-5);
        assertEquals("fire on a row opens its options", 105, list.state);
        press(-2);
        press(-5);
        assertEquals("remove asks first", 104, list.state);
        press(-5);
        waitForState(list, 101);
        assertEquals("one member fewer", count - 1, members.count);
        for (int i = 0; i < members.count; i++) {
            assertTrue("the removed member is gone", members.ids[i] != second);
        }
    }

    @Test
    public void bSortingByLevelOrdersTheRowsAndIsKept() throws Exception {
        PlayerListScreen list = (PlayerListScreen) GameScene.getInstance().getScreen();
        MenuState members = FrameHooks.getState();
        press(-5);
        press(-2);
        press(-2);
        press(-5);
        assertEquals("sort opens its choices", 107, list.state);
        press(-5);
        waitForState(list, 101);
        for (int i = 1; i < members.count; i++) {
            assertTrue("highest level first", members.levels[members.order[i - 1]] >= members.levels[members.order[i]]);
        }
        press(-7);
        assertEquals("closing keeps the level sort", 2, AttributePoints.getInstance().getListSortFlags());
    }

    /**
     * From the world: the system menu (left soft key), its second row (right soft key, twice),
     * its fifth entry: the guild, which opens on the guild page. The world is shown anew first.
     */
    static NicknameScreen openGuild() throws InterruptedException {
        Thread.sleep(1500);
        WidgetStack.getInstance().clearAll();
        GameScene.getInstance().setScreen(null);
        MainMenu.clears();
        int[] keys = {-6, -7, -7, -4, -4, -4, -4, -5};
        for (int i = 0; i < keys.length; i++) {
            press(keys[i]);
        }
        return (NicknameScreen) GameScene.getInstance().getScreen();
    }
}
