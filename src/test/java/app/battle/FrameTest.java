/*
 * Checks the screen stack under the game scene by sending key presses to the canvas. It then reads
 * either the current screen or a pixel the game thread paints into an off-screen 320 by 240 image.
 * After each press the test calls Emulator.release and polls for up to 3 seconds, because the key
 * is taken on the frame loop's thread. The cases run in name order, and the z-named case runs last
 * because it closes the connection and logs in again.
 */
package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The screen framework under the game scene: a page the server fills, keys, and back to the world. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FrameTest {
    @BeforeClass
    public static void start() throws Exception {
        Steps.enterWorld();
    }

    @Test
    public void aPageShowsTheServersTextAndTheBackKeyReturnsToTheWorld() throws Exception {
        OverviewScreen page = new OverviewScreen();
        page.enter();
        GameScene.getInstance().setScreen(page);
        // The pixel at (20, 20) turns to the panel's colour only once the page has its text, so
        // polling it shows the server answered.
        assertTrue("the page's panel is painted once the text came", waitForPixel(20, 20, 0x18284A));

        GameCanvas.getInstance().keyPressed(-7);
        Emulator.release(-7);
        long until = System.currentTimeMillis() + 3000;
        while (GameScene.getInstance().getScreen() != null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertNull("the right soft key closed the page", GameScene.getInstance().getScreen());
        assertTrue("the world is painted again", waitForPixel(20, 20, 0x000000));
    }

    @Test
    public void aConfirmBoxAnsweredNoClosesOnlyTheScreenOnTop() throws Exception {
        SoundScreen sound = new SoundScreen();
        sound.enter();
        GameScene.getInstance().setScreen(sound);
        // QuitScreen goes on top of the sound screen; -7 on it must pop only the quit screen.
        sound.showScreen(new QuitScreen());
        GameCanvas.getInstance().keyPressed(-7);
        Emulator.release(-7);
        long until = System.currentTimeMillis() + 3000;
        while (GameScene.getInstance().getScreen() != sound && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("no to quitting goes back to the screen under it", sound, GameScene.getInstance().getScreen());
        // The flag is read before fire and the test waits until it differs, so the check holds
        // whichever state the music starts in.
        boolean music = GameConfig2.musicOn;
        GameCanvas.getInstance().keyPressed(-5);
        Emulator.release(-5);
        until = System.currentTimeMillis() + 3000;
        while (GameConfig2.musicOn == music && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("fire on the music row switches the music", GameConfig2.musicOn != music);
        GameCanvas.getInstance().keyPressed(-7);
        Emulator.release(-7);
        until = System.currentTimeMillis() + 3000;
        while (GameScene.getInstance().getScreen() != null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertNull("back closes the sound screen", GameScene.getInstance().getScreen());
    }

    @Test
    public void zLeavingTheWorldGoesBackToTheTitleAndLogsInAgain() throws Exception {
        ExitScreen exit = new ExitScreen();
        exit.enter();
        GameScene.getInstance().setScreen(exit);
        // The scene is kept so the log-in below can be shown to build a new GameScene instance.
        GameScene world = GameScene.getInstance();
        GameCanvas.getInstance().keyPressed(-6);
        Emulator.release(-6);
        long until = System.currentTimeMillis() + 3000;
        // -6 on the exit screen must drop the connection within 3 seconds.
        while (Connection2.isConnected() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("the connection is closed", !Connection2.isConnected());
        // Logs in again through the title's form, with the same steps LoginTest uses.
        LoginTest.logIn("demo", "demo");
        until = System.currentTimeMillis() + 5000;
        while (GameScene.getInstance() == world && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("the title's log-in enters a new game scene", GameScene.getInstance() != world);
    }

    private static boolean waitForPixel(int x, int y, int rgb) throws InterruptedException {
        // Each 100 ms the game thread paints into this image, and the pixel is masked to 24 bits
        // so alpha is ignored; returns false after 5 seconds with no match.
        Image screen = Image.createImage(320, 240);
        int[] pixel = new int[1];
        long until = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < until) {
            Thread.sleep(100);
            MainMidlet.getInstance().getGameThread().paint(screen.getGraphics());
            screen.getRGB(pixel, 0, 1, x, y, 1, 1);
            if ((pixel[0] & 0xFFFFFF) == rgb) {
                return true;
            }
        }
        return false;
    }
}
