package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;

import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandIn;

/** Job 10: the consignment's buy tab buys goods another player put on sale. */
public class ConsignTest {
    @BeforeClass
    public static void start() throws Exception {
        StandIn.start();
        Emulator.start();
        LoginTest.logIn("demo", "demo");
        waitFor(() -> GameScene.getInstance() != null);
    }

    @Test
    public void theBuyTabBuysGoodsOnSaleWithTheHerosGold() throws Exception {
        Activity consigning = new Activity() {
            public void update() {
            }

            public void handleKey(int key) {
            }

            public void paint(Graphics g) {
            }
        };
        GameScene.getInstance().setScreen(consigning);
        NetworkReply market = FrameHooks.getNetwork();
        consigning.showScreen(new ShopScene());
        waitFor(() -> market.listingIds != null && !market.listReady);
        assertEquals("the rival's jade ring is on sale", 1, market.listingIds.length);
        press(-5);
        press(-5);
        press(-5);
        waitFor(() -> GameScene.getInstance().getScreen() instanceof ErrorScreen);
        assertEquals("bought", 0, market.boughtResult);
        assertEquals("its 300 came off the 500 gold", 200, GameState.getInstance().gold);
        press(-5);
        waitFor(() -> market.listingIds.length == 0);
    }

    private static void press(int key) throws InterruptedException {
        GameCanvas.getInstance().leyPressed(key);
        Emulator.release(key);
        Thread.sleep(200);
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
