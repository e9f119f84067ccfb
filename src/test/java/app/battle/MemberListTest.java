package app.battle;

import static app.battle.Steps.waitForState;
import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Data;
import standin.StandIn;

/** The guild's member list; the leader removes a member and the list comes back without it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MemberListTest {
    @BeforeClass
    public static void start() throws Exception {
        Steps.enterWorld();
    }

    @Test
    public void aRemovedMemberOnTheSecondPageDropsFromTheListInOrder() throws Exception {
        openGuild();
        press(-7);                                  // the guild page closes onto the guild's entries
        for (int i = 0; i < 3; i++) {
            press(-4);
        }
        press(-5);                                  // the fourth: the member list
        PlayerListScreen list = (PlayerListScreen) GameScene.getInstance().getScreen();
        MenuState members = FrameHooks.getState();
        waitForState(list, 101);
        assertTrue("the rows are drawn over the dimmed screen", rowDrawn(list, 0));
        List<Integer> rows = shownIds(members);
        press(-2);
        press(-2);                                  // the third row, on the second page (two rows a page)
        press(-5);
        assertEquals("fire on a row opens its options", 105, list.state);
        press(-2);
        press(-5);
        assertEquals("remove asks first", 104, list.state);
        press(-5);
        waitForState(list, 101);
        rows.remove(2);
        assertEquals("the members left, in the order shown before", rows, shownIds(members));
        assertTrue("the first page shows its two rows", rowDrawn(list, 0) && rowDrawn(list, 1));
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
            assertTrue("a new sort turns the direction: lowest level first", members.levels[members.order[i - 1]] <= members.levels[members.order[i]]);
        }
        press(-7);
        assertEquals("closing keeps the level sort and its direction", 2 | 8, AttributePoints.getInstance().getListSortFlags());
    }

    @Test
    public void cAListSentAgainWithMoreMembersIsShownWhole() throws Exception {
        openGuild();
        press(-7);
        for (int i = 0; i < 3; i++) {
            press(-4);
        }
        press(-5);
        PlayerListScreen list = (PlayerListScreen) GameScene.getInstance().getScreen();
        MenuState members = FrameHooks.getState();
        waitForState(list, 101);
        int count = members.count;
        Data data = StandIn.start().data;             // two join while the list is open
        data.add("member", "1", "1010", "Aster", "Member", "0", "8", "5", "2026-05-01", "New.", "2");
        data.add("member", "1", "1011", "Birch", "Member", "0", "9", "6", "2026-05-02", "New.", "2");
        if (shownIds(members).get(0) == 1001) {
            press(-2);                                  // not the leader's own row
        }
        press(-5);
        press(-2);
        press(-5);
        press(-5);                                      // remove, and yes
        waitForState(list, 101);
        assertEquals("the list sent again is shown whole", count + 1, members.count);
    }

    private static List<Integer> shownIds(MenuState members) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < members.count; i++) {
            ids.add(members.ids[members.order[i]]);
        }
        return ids;
    }

    /** Paints the member list and answers whether white text shows in the place of its row i (of the page). */
    private static boolean rowDrawn(PlayerListScreen list, int i) {
        int h = RandomUtil.lineHeight + 8;
        Image screen = Image.createImage(320, 240);
        list.paint(screen.getGraphics());
        int[] rgb = new int[280 * h];
        screen.getRGB(rgb, 0, 280, 20, 66 + h * (i + 1) - 4, 280, h);
        for (int k = 0; k < rgb.length; k++) {
            if ((rgb[k] & 0xFFFFFF) == 0xFFFFFF) {
                return true;
            }
        }
        return false;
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
