/*
 * Checks how chat from another client reaches the hero's screen. A second socket on the StandIn
 * server's port talks through send and read, and waitForColor paints the game off-screen, looking
 * for a colour inside a box. Tests run in name order within one world session, and test c starts
 * on the player options that test b leaves open.
 */
package app.battle;

import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Body;
import standin.StandIn;

/**
 * What another player posts comes to the world as a chat line (chat ticker, chat panel with
 * the sender as a player link) and an announcement (marquee).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChatTest {
    @BeforeClass
    public static void start() throws Exception {
        Steps.enterWorld();
        // Setup waits until the scene reports mode 1 before any test presses a key.
        Emulator.waitFor(() -> GameScene.getInstance().getMode() == 1);
    }

    @Test
    public void aTheChatPanelWithoutLinesTakesItsKeysAndCloses() throws Exception {
        press(48);
        assertTrue("'0' opens the chat panel", GameScene.getInstance().getScreen() instanceof TabHost);
        press(-2);                                  // down, fire and right: no line to go to
        press(-5);
        press(-4);
        press(-7);
        assertNull("the right soft key closes it", GameScene.getInstance().getScreen());
    }

    @Test
    public void bAnotherPlayersNewTopicShowsInTheChatTickerTheMarqueeAndTheChatPanel() throws Exception {
        // The ticker box sits 38 pixels plus two text lines above the screen's bottom: at a screen
        // height of 240 and a font height of 16 it starts at row 170 and spans 32 rows.
        int h = RandomUtil.fontHeight;
        int boxTop = GameConfig2.screenHeight - 38 - 2 * h;
        // These short waits can only prove absence: white must not appear within 300 and 100 ms
        // before the other player posts.
        assertFalse("no chat line yet", waitForColor(0, boxTop, 320, 2 * h, 0xFFFFFF, 300));
        assertFalse("no announcement yet", waitForColor(0, 45, 320, h, 0xFFFFFF, 100));
        try (Socket rival = new Socket("127.0.0.1", StandIn.start().getPort())) {
            send(rival, 0x0101, new Body().writeString("rival").writeString("rival"));
            read(rival);
            send(rival, 61 << 8 | 20, new Body().writeInt(1002).writeByte(1).writeByte(0)
                    .writeString("Trade").writeString("Selling potions").writeByte(8));
            read(rival);
            assertTrue("the chat line is written in the ticker's box", waitForColor(0, boxTop, 320, 2 * h, 0xFFFFFF, 5000));
            assertTrue("the announcement runs in the marquee", waitForColor(0, 45, 320, h, 0xFFFFFF, 5000));
        }
        GameCanvas.getInstance().keyPressed(48);
        Emulator.release(48);
        assertTrue("'0' opens the chat panel: the sender's name is a link", waitForColor(7, 47, 306, 158, 0x66CCFF, 3000));
        press(-2);                                  // the panel opens on its tabs; down goes to the lines
        GameCanvas.getInstance().keyPressed(-5);
        Emulator.release(-5);
        assertTrue("fire on the line opens the player's options", waitForColor(0, 0, 320, 240, 0x50709F, 3000));
    }

    @Test
    public void cAViewOpenedFromThePlayersOptionsShowsTheAnswerAndCloses() throws Exception {
        TabHost host = (TabHost) GameScene.getInstance().getScreen();
        press(-5);                                  // the first option: the action menu on the player
        press(-5);                                  // its question: yes sends the action
        assertTrue("the server's answer shows", Emulator.waitFor(() -> ActionMenu.getInstance().state == 2));
        // Fire dismisses the answer, leaving the host on its lines at state 101.
        press(-5);
        assertEquals("the view closes onto the lines", 101, host.state);
    }

    /**
     * One frame is a 4-byte kind, a zero byte, the body length as a 4-byte int, then the body,
     * sent in a single write.
     */
    static void send(Socket socket, int kind, Body body) throws Exception {
        byte[] bytes = body.toByteArray();
        OutputStream out = socket.getOutputStream();
        out.write(new Body().writeInt(kind).writeByte(0).writeInt(bytes.length).writeBytes(bytes).toByteArray());
        out.flush();
    }

    /** Reads one frame and answers its kind. */
    static int read(Socket socket) throws Exception {
        // The 9-byte header is 4 bytes of kind, one skipped byte and 4 bytes of length; the body
        // is read and dropped so the next read starts at the next frame.
        DataInputStream in = new DataInputStream(socket.getInputStream());
        byte[] head = new byte[9];
        in.readFully(head);
        Body header = new Body(head);
        int kind = header.readInt();
        header.readByte();
        in.readFully(new byte[header.readInt()]);
        return kind;
    }

    /** Paints the game into an image until a pixel of the colour shows in the box, for ms at most. */
    private static boolean waitForColor(int x, int y, int w, int h, int color, long ms) throws InterruptedException {
        // The image matches a 320 by 240 screen; rgb holds the box's w times h pixels.
        Image screen = Image.createImage(320, 240);
        int[] rgb = new int[w * h];
        long until = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < until) {
            // The sleep comes before each paint, so with ms of 0 or less nothing is painted and
            // the result is false.
            Thread.sleep(100);
            MainMidlet.getInstance().getGameThread().paint(screen.getGraphics());
            screen.getRGB(rgb, 0, w, x, y, w, h);
            for (int i = 0; i < rgb.length; i++) {
                // Alpha is masked off so only the red, green and blue parts are compared.
                if ((rgb[i] & 0xFFFFFF) == color) {
                    return true;
                }
            }
        }
        return false;
    }
}
