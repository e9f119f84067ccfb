package app.battle;

import static game.com.evrabex.Emulator.press;
import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.GameServer;

/**
 * The top-up centre shows the stand-in's config; the card top-up is refused (billing), an
 * empty code is not sent, the SMS top-up fails (billing), and gems bought with gold take the gold.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TopupTest {
    private static GameServer server;
    private static RechargeScreen centre;

    @BeforeClass
    public static void start() throws Exception {
        server = Steps.startAndLogIn();
        waitFor(() -> GameScene.getInstance() != null && GameScene.getInstance().getMode() == 1);
        centre = new RechargeScreen();
        GameScene.getInstance().setScreen(centre);
    }

    @Test
    public void a_theConfigFillsTheCardsAndTiersAndIsSaved() throws Exception {
        long until = System.currentTimeMillis() + 5000;
        // State 0 is the menu, which the screen reaches only once the config answer has come in;
        // the loop polls for up to five seconds.
        while (centre.state != 0 && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("the menu shows once the config came", 0, centre.state);
        Settings settings = Settings.getInstance();
        assertEquals("Gem pack", settings.getEntry(0).getName());
        assertEquals(2, settings.getTierCount());
        assertEquals("Vina", settings.getTier(1).getName());
        assertEquals("the config's version", 3, settings.getVersion());
        // Opening with false fails when the store does not exist, so this line also proves the
        // config was written.
        assertEquals("it is saved in record store 121", 1, RecordStore.openRecordStore("121", false).getNumRecords());
    }

    @Test
    public void b_aCardTopUpIsRefusedAndTheRefusalShows() throws Exception {
        // The raw key codes go straight into the canvas, and this sequence leads from the menu to
        // the card form, state 5.
        press(-2);
        press(-5);
        press(-6);
        press(-5);
        press(-6);
        assertEquals("the card form", 5, centre.state);
        fillCard("12345", "67890");
        // The two OK presses send the filled card; the refusal returns as the connection's
        // message, so the loop waits for that message.
        press(-6);
        press(-6);
        long until = System.currentTimeMillis() + 5000;
        while (GameState.getConnection().message == null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        // indexOf greater than 0 needs "refused" to appear after the first character, and the
        // message itself is the failure text.
        assertTrue(GameState.getConnection().message, GameState.getConnection().message.indexOf("refused") > 0);
        press(-5);
    }

    @Test
    public void c_anEmptyCodeIsNotSent() throws Exception {
        // Clearing the message first means that any answer to the empty code would show up here as
        // a non-null message.
        GameState.getConnection().message = null;
        fillCard("12345", "");
        press(-6);
        // No answer is expected, so a fixed one-second wait gives any stray answer time to arrive
        // before the check.
        Thread.sleep(1000);
        assertEquals("nothing answered", null, GameState.getConnection().message);
        press(-5);
        press(-7);
    }

    @Test
    public void d_anSmsTopUpFailsWithItsText() throws Exception {
        press(-2);
        press(-5);
        press(-6);
        press(-5);
        press(-6);
        press(-6);
        Thread.sleep(500);
        // The result code is read once after a 500 ms settle rather than polled, since the SMS
        // send fails at once.
        assertEquals("the billing stand-in does not send", 2, Settings.resultCode);
        press(-7);
        press(-7);
        press(-7);
    }

    @Test
    public void e_gemsBoughtWithEnoughGoldTakeTheGold() throws Exception {
        // The equipment is reloaded and its loaded flag awaited before the purchase screen is
        // built.
        Equipment.getInstance().refresh();
        long until = System.currentTimeMillis() + 5000;
        while (!Equipment.getInstance().loaded && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        RechargeScreen purchase = new RechargeScreen();
        purchase.setPaused(true);
        purchase.enter();
        GameScene.getInstance().setScreen(purchase);
        // Field 15 of hero 1001's stats row holds the gold; it is read before buying so the drop
        // can be checked afterwards.
        int gold = Integer.parseInt(server.data.find("stats", "1001")[15]);
        // Key code 50 is the character '2'.
        press(50);
        press(-6);
        press(-6);
        until = System.currentTimeMillis() + 5000;
        // The loop ends on either a gem count or a result text, so a refusal also stops the wait
        // rather than timing out.
        while (GameState.getConnection().resultB == 0 && GameState.getConnection().resultText == null
                && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("bought", 0, GameState.getConnection().resultType);
        assertEquals("20 gems for 2 gold", 20, GameState.getConnection().resultB);
        assertEquals("the hero's gold dropped", gold - 2, Integer.parseInt(server.data.find("stats", "1001")[15]));
    }

    /** Opens the serial and code form from the serial row, fills it and presses OK. */
    private static void fillCard(String serial, String code) throws Exception {
        press(-2);
        press(-5);
        // The form is fetched only after the two presses have opened it; its fields 0 and 1 are
        // the serial and the code.
        FormHolder form = FormHolder.getForm();
        ((TextField) form.get(0)).setString(serial);
        ((TextField) form.get(1)).setString(code);
        // OK is fired straight through commandAction with the form's own command, as the platform
        // would deliver it.
        centre.commandAction(form.getOkCommand(), form);
        press(-1);
    }
}
