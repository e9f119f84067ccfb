/*
 * Drives the consignment, buy and catalogue screens over the entered world with emulator key
 * presses, then checks the network reply, the bag's slot list and the hero's gold. The cases run
 * in name order and share state. The sale in the first case leaves one potion in slot 0, and the
 * second case expects that count unchanged. The last case takes every catalogue row out of the
 * StandIn data and puts them back in a finally block. Each screen is opened by open(), which calls
 * enter before making it the scene's screen.
 */
package app.battle;

import static game.com.evrabex.Emulator.assertInTime;
import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Data;
import standin.StandIn;

/**
 * Consigning from the bag the world sent (first the hero's three red potions), the buy
 * tab beside it, and the catalogue the system menu opens.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsignTest {
    @BeforeClass
    public static void start() throws Exception {
        // Fails the class unless the world is entered in time, then waits for a bag slot list with
        // at least one slot, since the first two cases read slot 0.
        assertTrue("in time", Steps.enterWorld());
        assertInTime(() -> SlotList.get() != null && SlotList.get().size() > 0);
    }

    @Test
    public void a_aSaleSendsTheItemAndItsCountAndTheItemLeavesTheBag() throws Exception {
        // Each press gives the frame loop KEY_MILLIS to take the key before the next one, so the
        // order of fires and the -3 press is the path through the picker.
        open(new ConsignScene());
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        press(-3, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        // The reply object is fetched once and read after the notice shows: 2 potions at 30 give
        // payload 60, and the first slot drops from 3 to 1.
        NetworkReply consignment = FrameHooks.getNetwork();
        assertInTime(() -> GameScene.getInstance().getScreen() instanceof ErrorScreen);
        assertEquals("consigned", 0, consignment.result);
        assertEquals("two potions at 30", 60, consignment.payload);
        assertEquals("two left the bag", 1, SlotList.get().get(0).getCount());
        // listReady is cleared before requestList so the wait below passes only on the freshly
        // requested list, not on a flag left set earlier.
        press(-5, KEY_MILLIS);
        consignment.listReady = false;
        consignment.requestList(true);
        assertInTime(() -> consignment.listReady);
        assertEquals("the server lists them", "Red potion", consignment.names[0]);
        assertEquals(2, consignment.counts[0]);
        press(-7, KEY_MILLIS);
        press(-7, KEY_MILLIS);
    }

    @Test
    public void b_aQuantityOfZeroSendsNothing() throws Exception {
        // Set before the scene is built and never reset here, so the later cases also run with
        // mode 1.
        StringTools.mode = 1;
        ConsignScene scene = new ConsignScene();
        open(scene);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        // -2 takes the place of the -3 in the sale, and the checks expect nothing to be sent.
        press(-2, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        // The fixed pause gives a reply time to arrive; pending still false afterwards shows no
        // request went out.
        Thread.sleep(500);
        assertFalse("no reply came", FrameHooks.getNetwork().pending);
        assertEquals("the picker is still up", scene, GameScene.getInstance().getScreen());
        assertEquals("the potion stays", 1, SlotList.get().get(0).getCount());
    }

    @Test
    public void c_theBuyTabBuysGoodsOnSaleWithTheHerosGold() throws Exception {
        // An Activity whose update, handleKey and paint do nothing, used only as the screen the
        // shop is shown from.
        Activity consigning = new Activity() {
            public void update() {
            }

            public void handleKey(int key) {
            }

            public void paint(Graphics g) {
            }
        };
        open(consigning);
        NetworkReply market = FrameHooks.getNetwork();
        // Cleared so the wait passes only once the shop's request has filled the listing ids
        // again.
        market.listingIds = null;
        consigning.showScreen(new ShopScene());
        assertInTime(() -> market.listingIds != null && !market.listReady);
        assertEquals("the rival's jade ring is on sale", "Jade ring", market.names[0]);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        assertInTime(() -> GameScene.getInstance().getScreen() instanceof ErrorScreen);
        assertEquals("bought", 0, market.boughtResult);
        // 500 gold less the ring's 300 leaves 200.
        assertEquals("its 300 came off the 500 gold", 200, GameState.getInstance().gold);
    }

    @Test
    public void d_theCatalogueBuysTheShownEntry() throws Exception {
        ConsignDetailScene catalogue = new ConsignDetailScene();
        open(catalogue);
        SessionState session = FrameHooks.getController();
        // Waits for the session's shop to arrive and responseReady to be false before any key is
        // pressed.
        assertInTime(() -> session.shop != null && !session.responseReady);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        assertInTime(() -> GameScene.getInstance().getScreen() instanceof ErrorScreen);
        assertEquals("You bought Silk robe.", session.detailText);
        // 200 gold less the robe's 120 leaves 80.
        assertEquals("its 120 came off the 200 gold", 80, GameState.getInstance().gold);
    }

    @Test
    public void e_fireOnAnEmptyCatalogueKeepsTheTabs() throws Exception {
        // Every catalogue row is taken out so the catalogue loads with count 0; the finally block
        // adds the same rows back even if an assertion fails.
        Data data = StandIn.start().data;
        List<String[]> offered = data.rows("catalogue");
        for (String[] row : offered) {
            data.remove(row);
        }
        try {
            ConsignDetailScene catalogue = new ConsignDetailScene();
            open(catalogue);
            // The shop count is read only after the screen reaches state 102.
            Steps.waitForState(catalogue, 102);
            assertEquals("nothing is offered", 0, FrameHooks.getController().shop.count);
            press(-5, KEY_MILLIS);
            // Fire with nothing to show must leave the screen in state 102.
            assertEquals("with no entry to show, the tabs keep the keys", 102, catalogue.state);
        } finally {
            for (String[] row : offered) {
                data.add(row);
            }
        }
    }

    /** Opens the screen over the world, as the NPC's service on the map does. */
    private static void open(Activity screen) {
        // enter runs before the screen is set on the scene.
        screen.enter();
        GameScene.getInstance().setScreen(screen);
    }

    /** The time the frame loop is given to take a key. */
    private static final long KEY_MILLIS = 200;
}
