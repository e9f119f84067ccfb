/*
 * Three tests run in name order on one logged-in world and depend on each other's gold and bag.
 * The first buys a red potion (id 1) at the elder's cell, taking gold from 500 to 470. The second
 * walks to the trader's cell and sells one back, bringing gold to 500. The third tries to buy item
 * 302 and must leave the 500 untouched. stockCount asks the server for the bag afresh on each
 * call, and every key press is given KEY_MILLIS for the frame loop to take it.
 */
package app.battle;

import static game.com.evrabex.Emulator.assertInTime;
import static game.com.evrabex.Emulator.press;
import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The NPC shop at the town elder's cell (4, 3): buy, sell back at the trader's cell (6, 3), and a refused buy. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    @BeforeClass
    public static void start() throws Exception {
        assertTrue("in time", Steps.enterWorld());
    }

    @Test
    public void a_buyingCostsThePriceAndPutsTheItemInTheBag() throws Exception {
        // Counted from a fresh stock reply, so the later check compares the server's bag before
        // and after.
        int before = stockCount(1);
        open((byte) 0);
        // Three fires on the shop's first row, the red potion, buy it; the screen closes once the
        // purchase is done.
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        assertInTime(() -> GameScene.getInstance().getScreen() == null);
        assertEquals("the red potion cost its 30", 470, GameState.getInstance().gold);
        assertEquals("and is in the bag", before + 1, stockCount(1));
        // The slot list is updated on its own and must show the same new count.
        assertInTime(() -> SlotList.get().find("Red potion").getCount() == before + 1);
    }

    @Test
    public void b_sellingAtTheTradersCellRemovesItAndPays() throws Exception {
        int before = stockCount(1);
        assertTrue("the world is loaded", waitFor(() -> GameScene.getInstance().getMode() == 1, 20));
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        // Walks up until the cell row is 3; the prompt check confirms the cell reached is the
        // trader's.
        NpcTest.walk(-1, () -> hero.getY() >> 4 == 3);
        assertInTime(() -> ScreenSender.getInstance().find((byte) 1) != null);
        assertEquals("the trader's prompt", "Trader: press fire to sell", ScreenSender.getInstance().find((byte) 1).text);
        NpcTest.walk(-5, () -> GameScene.getInstance().getScreen() instanceof PlaybackScreen);
        assertInTime(() -> ItemCatalog.getStock() != null && ItemCatalog.getStock().count() > 0);
        Thread.sleep(300);
        // Presses down once for each row before the red potion's, so the selection lands on it.
        for (int i = 0; ItemCatalog.getStock().getId(i) != 1; i++) {
            press(-2, KEY_MILLIS);
        }
        press(48, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        // Waits for the sale reply: done flag cleared, code 0, and gold back at 500.
        assertInTime(() -> GameState.getInstance().isSellDone() == false && GameState.getInstance().sellCode == 0
                && GameState.getInstance().gold == 500);
        assertEquals("the price was paid", 500, GameState.getInstance().gold);
        press(-5, KEY_MILLIS);
        press(-7, KEY_MILLIS);
        assertInTime(() -> GameScene.getInstance().getScreen() == null);
        assertEquals("one fewer in the bag", before - 1, stockCount(1));
    }

    @Test
    public void c_buyingWithTooLittleGoldIsRefusedWithTheCodesText() throws Exception {
        open((byte) 0);
        // The same row walk as in the sale, this time to item 302.
        for (int i = 0; ItemCatalog.getShop().getId(i) != 302; i++) {
            press(-2, KEY_MILLIS);
        }
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        // Result code 3 is the refusal; after the 300 ms the alert's private text is read and
        // compared with code 3's message.
        assertInTime(() -> GameState.getInstance().hasResult == false && GameState.getInstance().resultCode == 3);
        Thread.sleep(300);
        java.lang.reflect.Field text = MessageBox.class.getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("the alert shows code 3's text", Strings.buyCode3Message, text.get(MessageBox.getInfoBox()));
        assertEquals("the gold is untouched", 500, GameState.getInstance().gold);
    }

    /** Opens the NPC's service at the elder's cell, as the map does. */
    private static PlaybackScreen open(byte mode) throws Exception {
        // Putting the location on the elder's cell and resetting ItemCatalog first means the
        // non-null wait below can only be met by this opening's reply.
        Activity.location.setX((short) 4);
        Activity.location.setY((short) 3);
        ItemCatalog.reset();
        PlaybackScreen screen = new PlaybackScreen(mode);
        screen.enter();
        GameScene.getInstance().setScreen(screen);
        // Mode 0 waits for the shop list; any other mode waits for the stock list.
        assertInTime(() -> (mode == 0 ? ItemCatalog.getShop() : ItemCatalog.getStock()) != null);
        // the list is built in the frame after the reply
        Thread.sleep(300);
        return screen;
    }

    /** How many of the item the stock screen lists (0 when none). */
    private static int stockCount(int item) throws Exception {
        // Clearing stockReady first means the wait is met only by the reply to this request, not
        // an earlier one.
        GameState.getInstance().stockReady = false;
        GameState.getInstance().requestStock();
        assertInTime(() -> GameState.getInstance().stockReady);
        ItemCatalog stock = ItemCatalog.getStock();
        for (int i = 0; i < stock.count(); i++) {
            if (stock.getId(i) == item) {
                return stock.getCount(i);
            }
        }
        // Also reached when the stock list is empty.
        return 0;
    }

    /** The time the frame loop is given to take a key. */
    private static final long KEY_MILLIS = 150;
}
