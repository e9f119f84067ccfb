package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.StandIn;

/** Job 9: the NPC shop at the town elder's cell (4, 3): buy, sell back, and a refused buy. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
    @BeforeClass
    public static void start() throws Exception {
        StandIn.start();
        Emulator.start();
        LoginTest.logIn("demo", "demo");
        waitFor(() -> GameScene.getInstance() != null);
    }

    @Test
    public void a_buyingCostsThePriceAndPutsTheItemInTheBag() throws Exception {
        int before = stockCount(1);
        open((byte) 0);
        press(-5);
        press(-5);
        press(-5);
        waitFor(() -> GameScene.getInstance().getScreen() == null);
        assertEquals("the red potion cost its 30", 470, GameState.getInstance().gold);
        assertEquals("and is in the bag", before + 1, stockCount(1));
        waitFor(() -> SlotList.get().find("Red potion").getCount() == before + 1);
    }

    @Test
    public void b_sellingRemovesItAndPays() throws Exception {
        int before = stockCount(1);
        open((byte) 2);
        for (int i = 0; ItemCatalog.getStock().getId(i) != 1; i++) {
            press(-2);
        }
        press(48);
        press(-5);
        waitFor(() -> GameState.getInstance().isSellDone() == false && GameState.getInstance().sellCode == 0
                && GameState.getInstance().gold == 485);
        assertEquals("half the price was paid", 485, GameState.getInstance().gold);
        press(-5);
        press(-7);
        waitFor(() -> GameScene.getInstance().getScreen() == null);
        assertEquals("one fewer in the bag", before - 1, stockCount(1));
    }

    @Test
    public void c_buyingWithTooLittleGoldIsRefusedWithTheCodesText() throws Exception {
        open((byte) 0);
        for (int i = 0; ItemCatalog.getShop().getId(i) != 302; i++) {
            press(-2);
        }
        press(-5);
        press(-5);
        press(-5);
        waitFor(() -> GameState.getInstance().hasResult == false && GameState.getInstance().resultCode == 3);
        Thread.sleep(300);
        java.lang.reflect.Field text = MessageBox.class.getDeclaredField("text");
        text.setAccessible(true);
        assertEquals("the alert shows code 3's text", Strings.buyCode3Message, text.get(MessageBox.getInfoBox()));
        assertEquals("the gold is untouched", 485, GameState.getInstance().gold);
    }

    /** Opens the NPC's service at the elder's cell, as the map does. */
    private static PlaybackScreen open(byte mode) throws Exception {
        Activity.location.setX((short) 4);
        Activity.location.setY((short) 3);
        ItemCatalog.reset();
        PlaybackScreen screen = new PlaybackScreen(mode);
        screen.enter();
        GameScene.getInstance().setScreen(screen);
        waitFor(() -> (mode == 0 ? ItemCatalog.getShop() : ItemCatalog.getStock()) != null);
        // the list is built in the frame after the reply
        Thread.sleep(300);
        return screen;
    }

    /** How many of the item the stock screen lists (0 when none). */
    private static int stockCount(int item) throws Exception {
        GameState.getInstance().stockReady = false;
        GameState.getInstance().requestStock();
        waitFor(() -> GameState.getInstance().stockReady);
        ItemCatalog stock = ItemCatalog.getStock();
        for (int i = 0; i < stock.count(); i++) {
            if (stock.getId(i) == item) {
                return stock.getCount(i);
            }
        }
        return 0;
    }

    private static void press(int key) throws InterruptedException {
        GameCanvas.getInstance().leyPressed(key);
        Emulator.release(key);
        Thread.sleep(150);
    }

    interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (!condition.holds() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("in time", condition.holds());
    }
}
