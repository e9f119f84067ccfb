/*
 * Boots the MIDlet headless and paints the game thread's frame into an off-screen 320 by 240 image
 * every 100 ms, for up to ten seconds, until it is clearly painted. It then sends the right soft
 * key and waits up to five seconds for the frame loop's running flag to drop.
 */
package game.com.evrabex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The MIDlet starts in the emulator, paints the menu scene and takes keys. */
public class StartTest {
    @Test
    public void startsPaintsTheMenuAndTakesKeys() throws Exception {
        Emulator.start();
        GameThread thread = MainMidlet.getInstance().getGameThread();
        Image screen = Image.createImage(320, 240);
        long until = System.currentTimeMillis() + 10000;
        boolean painted = false;
        while (!painted && System.currentTimeMillis() < until) {
            Thread.sleep(100);
            thread.paint(screen.getGraphics());
            // Requiring more than 50 lit pixels keeps a handful of stray pixels from counting as a
            // painted menu.
            painted = countLit(screen) > 50;
        }
        assertTrue("the menu scene is painted into the back buffer", painted);

        // The right soft key (-7) reaches MenuScene.handleKey as 22, which ends the frame loop.
        GameCanvas canvas = GameCanvas.getInstance();
        canvas.keyPressed(-7);
        canvas.keyReleased(-7);
        until = System.currentTimeMillis() + 5000;
        while (GameThread.running && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertFalse("exit from the menu ends the frame loop", GameThread.running);
    }

    private static int countLit(Image image) {
        int[] rgb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(rgb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        int lit = 0;
        for (int i = 0; i < rgb.length; i++) {
            // The mask drops the alpha byte, so a pixel counts as lit only when it has some red,
            // green or blue.
            if ((rgb[i] & 0xFFFFFF) != 0) {
                lit++;
            }
        }
        return lit;
    }
}
