/*
 * Plays the character screens end to end against the StandIn server: spending a stat point,
 * equipping a cap, a refused rename, another player's profile, the companion's mode, a profile
 * reached from the chat panel, a refused potion slot and a failing profile fetch. Tests run in
 * name order, a to h, within one logged-in session, so whatever a test changes in the bag, the
 * stats or the StandIn data stays changed for the tests after it. Each test opens its screen with
 * open, drives it by key presses and closes it with close.
 */
package app.battle;

import static game.com.evrabex.Emulator.press;
import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Body;
import standin.Data;
import standin.GameServer;
import standin.StandIn;

/** The stat sheet, the character modes and another player's profile. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CharacterTest {
    private static final int DOWN = -2;
    private static final int RIGHT = -4;
    private static final int FIRE = -5;
    private static final int LEFT_SOFT = -6;
    /** The time the frame loop is given to take a key. */
    private static final long KEY_MILLIS = 250;

    @BeforeClass
    public static void start() throws Exception {
        // Every test needs the hero, so setup waits until the registry holds him.
        Steps.startAndLogIn();
        assertTrue("the hero is in the world", waitFor(() -> ActorRegistry.getInstance().getPlayer() != null));
    }

    @Test
    public void aSpendingAPointRaisesTheStatTheStandInReturnsAndTheFreePointsDrop() throws Exception {
        // The system menu (a soft key in the world), its second entry, then its first: the stat sheet.
        press(LEFT_SOFT, KEY_MILLIS);
        press(DOWN, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);
        assertTrue("the system menu opens the stat sheet", waitFor(() -> GameScene.getInstance().getScreen() instanceof SettingsScreen));
        SettingsScreen sheet = (SettingsScreen) GameScene.getInstance().getScreen();
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        // Strength is read only once the record shows 5 free points, so it is the value the spent
        // point is added to.
        assertTrue("the hero record came", waitFor(() -> hero.getSkill().freePoints == 5));
        int strength = hero.getStats().getStrength();

        // These four keys spend one point; the checks then wait for the StandIn server's value to
        // show on the sheet and in its stored row.
        press(DOWN, KEY_MILLIS);
        press(RIGHT, KEY_MILLIS);
        press(LEFT_SOFT, KEY_MILLIS);
        press(LEFT_SOFT, KEY_MILLIS);

        assertTrue("the stand-in's strength is on the sheet", waitFor(() -> hero.getStats().getStrength() == strength + 1));
        assertEquals("one free point fewer", 4, hero.getSkill().freePoints);
        // Column 5 of a "stats" row holds strength, the same column the chat-panel profile test
        // reads as strength.
        assertEquals("the stand-in kept the point", String.valueOf(strength + 1),
            StandIn.start().data.find("stats", "1001")[5]);
        close(sheet);
    }

    @Test
    public void bEquippingAnItemMovesItFromTheBagToItsSlot() throws Exception {
        // Item 102 is the cap; the assertions below expect it in slot 5 once worn and gone from
        // the bag.
        assertTrue("the cap is in the bag", waitFor(() -> find(102) != null));
        SkillScreen gear = new SkillScreen((byte) 1);
        open(gear);
        press(DOWN, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);

        assertTrue("the cap is worn on the head", waitFor(() -> EquipmentSlots.instance().getSlot((byte) 5) != null));
        assertEquals(102, EquipmentSlots.instance().getSlot((byte) 5).getId());
        assertTrue("and left the bag", waitFor(() -> find(102) == null));
        close(gear);
    }

    @Test
    public void cANameWithASpaceIsRefusedWithItsAlertAndNothingIsSent() throws Exception {
        SkillScreen stats = new SkillScreen((byte) 0);
        open(stats);
        press(DOWN, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);
        FormHolder form = FormHolder.getForm();
        assertTrue("the rename form shows", waitFor(() -> current() == form));

        ((TextField) form.get(0)).setString("Big Demo");
        // The name goes straight into the form's text field and OK is sent through commandAction,
        // so no text entry by keys is needed.
        stats.commandAction(form.getOkCommand(), form);

        assertTrue("an alert shows", waitFor(() -> current() instanceof Alert));
        assertEquals(Strings.nameSpaceError, ((Alert) current()).getString());
        // The pause gives any request time to reach the StandIn server before its log is checked,
        // so a rename sent late would still be caught.
        Thread.sleep(300);
        for (String request : StandIn.characterRequests()) {
            assertFalse("no rename was sent", request.startsWith("rename"));
        }
        // The alert took the display, so the canvas is put back before the screen is closed.
        MainMidlet.setScreen(GameCanvas.getInstance());
        close(stats);
    }

    @Test
    public void dAnotherPlayersProfileShowsWhatTheStandInHoldsForThem() throws Exception {
        // The assertions expect player 1002 to come back as Rival of the Dragons; state 102 marks
        // the profile's arrival.
        SkillScreen profile = new SkillScreen(1002, (byte) 30, (byte) 0, false);
        open(profile);
        ProfileRequest request = FrameHooks.getHeroRequest();
        assertTrue("the profile came", waitFor(() -> profile.getState() == 102));
        assertEquals("Rival", request.hero.name);
        assertEquals("Dragons", request.hero.clanName);
        assertEquals("the blade the stand-in holds for Rival", "Dragon Blade",
            request.hero.getEquipment().getSlot((byte) 4).getName());
        close(profile);
    }

    @Test
    public void eTheSystemMenusCharacterEntryOpensTheCompanionsFirstMode() throws Exception {
        BattleEffect companion = ActorRegistry.getInstance().getCampaign();
        assertEquals("the stand-in sent the hero's companion", "Fox kit", companion.getEquipment().name);
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        // An area query around the hero for his side must not return the companion, so the hero's
        // own companion is never among his targets.
        assertFalse("out of the hero's targets", java.util.Arrays.asList(ActorRegistry.query(hero.posX, hero.posY,
            new short[] {-50, -50, 100, 100}, hero.side, (byte) 2, (byte) 9)).contains(companion));
        // The system menu, its fourth entry (the character entries), then the first: mode 0.
        press(LEFT_SOFT, KEY_MILLIS);
        press(DOWN, KEY_MILLIS);
        press(DOWN, KEY_MILLIS);
        press(DOWN, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);
        press(FIRE, KEY_MILLIS);
        assertTrue("SkillScreen opened", waitFor(() -> GameScene.getInstance().getScreen() instanceof SkillScreen));
        // mode is private, so reflection reads it to check the screen opened in mode 0.
        java.lang.reflect.Field mode = SkillScreen.class.getDeclaredField("mode");
        mode.setAccessible(true);
        assertEquals("its first mode", (byte) 0, mode.get(GameScene.getInstance().getScreen()));
        close((Activity) GameScene.getInstance().getScreen());
    }

    @Test
    public void fAnotherPlayersProfileFromTheChatPanelShowsHisDamageAndRatings() throws Exception {
        // A second client on the StandIn server's port sends two frames, reading a reply after
        // each, so the chat panel holds a line from player 1002. The socket closes when the block
        // ends, after the keys are pressed.
        try (Socket rival = new Socket("127.0.0.1", StandIn.start().getPort())) {
            ChatTest.send(rival, 0x0101, new Body().writeString("rival").writeString("rival"));
            ChatTest.read(rival);
            ChatTest.send(rival, 61 << 8 | 20, new Body().writeInt(1002).writeByte(1).writeByte(0)
                    .writeString("Trade").writeString("Selling potions").writeByte(8));
            ChatTest.read(rival);
            // '0' opens the chat panel on its tabs; down to Rival's line, fire, then the options' third entry: his profile.
            press(48, 1000);
            press(DOWN, KEY_MILLIS);
            press(FIRE, KEY_MILLIS);
            press(DOWN, KEY_MILLIS);
            press(DOWN, KEY_MILLIS);
            press(FIRE, KEY_MILLIS);
        }
        ProfileRequest request = FrameHooks.getRequest();
        assertTrue("the profile came", waitFor(() -> request.detail != null));
        Data data = StandIn.start().data;
        String[] stats = data.find("stats", "1002");
        int str = Integer.parseInt(stats[5]);
        int blade = Integer.parseInt(data.find("item", "104")[7]);
        int helm = Integer.parseInt(data.find("item", "105")[7]);
        // Expected values come from the StandIn data rows, with column 7 of an item row as its
        // value. With strength 10 and a blade of 7, hp must be 27 and mp 37. Integer division
        // drops remainders, so an agility of 12 gives a speed of 2.
        assertEquals("DMG: his strength twice and thrice, with his blade", 2 * str + blade, request.detail.hp);
        assertEquals(3 * str + blade, request.detail.mp);
        assertEquals("DEF: his constitution with his helm", Integer.parseInt(stats[8]) + helm, request.detail.defense);
        assertEquals("CRT: a fifth of his agility", Integer.parseInt(stats[6]) / 5, request.detail.speed);
        assertEquals("FIR: a quarter of his constitution", Integer.parseInt(stats[8]) / 4, request.detail.critical);
    }

    @Test
    public void gARefusedPotionSlotLeavesTheBagAsItWas() throws Exception {
        GameServer server = StandIn.start();
        // The normal handler is kept so the substitute can hand it a fixed 9-byte body and the
        // finally block can put it back.
        GameServer.Handler potion = server.handler(0x4726);
        // The stand-in answers as for a potion it does not hold: refused, then the bag again.
        server.on(0x4726, (session, request) -> potion.handle(session, new Body(new byte[9])));
        // Bag size and request count are taken before the screen opens, so the checks below see
        // only what this test caused.
        int before = SlotList.get().size();
        int sent = StandIn.characterRequests().size();
        SkillScreen stats = new SkillScreen((byte) 0);
        open(stats);
        try {
            // The name header, the first potion slot (empty), fire: the bag's potions; fire takes the first.
            press(DOWN, KEY_MILLIS);
            press(DOWN, KEY_MILLIS);
            press(FIRE, KEY_MILLIS);
            press(FIRE, KEY_MILLIS);
            assertTrue("the slot was asked for", waitFor(() -> StandIn.characterRequests().size() > sent));
            // State 101 and a short pause let any bag reply land before the size is compared.
            Steps.waitForState(stats, 101);
            Thread.sleep(300);
        } finally {
            // Restored even when an assertion fails, so the tests after this one get the normal
            // handler.
            server.on(0x4726, potion);
        }
        assertEquals("the bag holds what it held", before, SlotList.get().size());
        close(stats);
    }

    @Test
    public void hAProfileThatCannotBeFetchedDrawsWithoutItsDataOnceTheErrorIsRead() throws Exception {
        // The fetch for 9999 fails, so the screen shows the server's error; fire dismisses it.
        SkillScreen profile = new SkillScreen(9999, (byte) 30, (byte) 0, false);
        open(profile);
        assertTrue("the stand-in's error shows", waitFor(() -> profile.isMessageShown()));
        press(FIRE, KEY_MILLIS);
        assertFalse(profile.isMessageShown());
        // Painting into an off-screen 320 by 240 image passes only if drawing with no profile data
        // does not throw.
        profile.paint(javax.microedition.lcdui.Image.createImage(320, 240).getGraphics());
        close(profile);
    }

    /**
     * Linear search of the bag by item id; null when no item has it.
     */
    private static EffectSource find(int id) {
        Inventory bag = SlotList.get();
        for (int i = 0; i < bag.size(); i++) {
            if (bag.get(i).getId() == id) {
                return bag.get(i);
            }
        }
        return null;
    }

    private static Object current() {
        return Display.getDisplay(MainMidlet.getInstance()).getCurrent();
    }

    /**
     * enter runs before the screen is set, and the 300 ms sleep lets the frame loop take the new
     * screen before keys arrive.
     */
    private static void open(Activity screen) throws InterruptedException {
        screen.enter();
        GameScene.getInstance().setScreen(screen);
        Thread.sleep(300);
    }

    /**
     * Clearing the scene's screen returns to the world; the 200 ms wait lets the frame loop act on
     * it before the check.
     */
    private static void close(Activity screen) throws InterruptedException {
        GameScene.getInstance().setScreen(null);
        Thread.sleep(200);
        assertNull(GameScene.getInstance().getScreen());
        assertNotNull(screen);
    }
}
