/*
 * Logs in from the title menu through the emulator, against StandIn data started before the
 * emulator. The cases run in name order: a wrong password, reopening the form, a dropped
 * connection, then the accepted account, which leaves a game scene running. FrameTest also uses
 * logIn after leaving the world. Results are checked through the displayed form, the GameScene
 * instance, or a scan of a painted frame for one colour.
 */
package app.battle;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEInputMethod;

import standin.StandIn;

/** Log in from the menu scene through the stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {
    @BeforeClass
    public static void start() throws Exception {
        // StandIn is started first, so it is already up when the emulator starts the game.
        StandIn.start();
        Emulator.start();
    }

    @Test
    public void a_wrongPasswordStaysInTheMenuWithTheError() throws Exception {
        // A refused log-in must paint the red error and create no GameScene.
        logIn("demo", "wrong");
        assertTrue("the refusal is painted under the title", waitForRed());
        assertNull("no game scene", GameScene.getInstance());
    }

    @Test
    public void b_theFormOpenedAgainTakesTypedTextInItsFirstField() throws Exception {
        FormHolder form = openForm();
        // A DOWN key code is sent through the display to move to the password before Cancel; after
        // reopening, pasted text must land in field 0, the user name.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(GameCanvas.getInstance().getKeyCode(Canvas.DOWN));
        Thread.sleep(300);                          // on to the password, as a player goes, then Cancel
        MenuScene.getInstance().commandAction(form.getCancelCommand(), form);
        openForm();
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).clipboardPaste("x");
        String name = ((TextField) form.get(0)).getString();
        MenuScene.getInstance().commandAction(form.getCancelCommand(), form);
        assertTrue("the user name takes it", name.indexOf('x') >= 0);
    }

    @Test
    public void bb_aLinkTheServerDroppedIsNoLongerTakenForConnected() throws Exception {
        // The next case's log-in then connects again rather than sending into the dead link.
        try (java.net.ServerSocket gone = new java.net.ServerSocket(0)) {
            // Port 0 picks a free local port; the accepted socket is closed at once, so the game's
            // link is dropped from the far end, and try-with-resources closes the listener.
            Connection2.connect("127.0.0.1", gone.getLocalPort());
            gone.accept().close();
        }
        // The link must stop counting as connected, so the next log-in connects again.
        assertTrue("the dropped link no longer counts", Emulator.waitFor(() -> !Connection2.isConnected()));
    }

    @Test
    public void c_theStandInsAccountEntersTheGameScene() throws Exception {
        // Polls up to 5 seconds for a GameScene to exist.
        logIn("demo", "demo");
        long until = System.currentTimeMillis() + 5000;
        while (GameScene.getInstance() == null && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("the game scene started", GameScene.getInstance() != null);
    }

    /** Opens the log-in form with the left soft key, fills it and presses OK. */
    static void logIn(String user, String password) throws Exception {
        FormHolder form = openForm();
        ((TextField) form.get(0)).setString(user);
        ((TextField) form.get(1)).setString(password);
        MenuScene.getInstance().commandAction(form.getOkCommand(), form);
    }

    /** Once the game has the screen, the left soft key opens the log-in form; answers it when shown. */
    private static FormHolder openForm() throws Exception {
        // Waits until the canvas is shown, since a key sent before that would not reach the menu.
        assertTrue("the game has the screen", Emulator.waitFor(() -> GameCanvas.getInstance().isShown()));
        GameCanvas.getInstance().keyPressed(-6);
        Emulator.release(-6);
        FormHolder form = FormHolder.getForm();
        long until = System.currentTimeMillis() + 5000;
        // Polls up to 5 seconds for the form to become the displayed screen before returning it.
        while (Display.getDisplay(MainMidlet.getInstance()).getCurrent() != form && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertSame("the log-in form shows", form, Display.getDisplay(MainMidlet.getInstance()).getCurrent());
        return form;
    }

    private static boolean waitForRed() throws InterruptedException {
        // Every 100 ms the whole 320 by 240 frame is painted and scanned for a pixel equal to
        // 0xFF4040 after masking off alpha; returns false after 5 seconds.
        Image screen = Image.createImage(320, 240);
        int[] rgb = new int[320 * 240];
        long until = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < until) {
            Thread.sleep(100);
            MainMidlet.getInstance().getGameThread().paint(screen.getGraphics());
            screen.getRGB(rgb, 0, 320, 0, 0, 320, 240);
            for (int i = 0; i < rgb.length; i++) {
                if ((rgb[i] & 0xFFFFFF) == 0xFF4040) {
                    return true;
                }
            }
        }
        return false;
    }
}
