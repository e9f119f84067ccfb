/*
 * Provides the full-screen canvas singleton that turns key presses into queued input events and
 * presents frames drawn by the game thread. Construction reads "/gs.ini" into GameConfig2
 * settings. paint copies the thread's back buffer, reached through MainMidlet.getInstance().
 * keyPressed normalises raw codes in three passes and pushes the result onto NodeQueue, and
 * keyReleased marks the queue's tail event. The static paused flag follows canvas visibility, and
 * the game thread reads it to decide whether to present frames.
 */
package game.com.evrabex;

import app.battle.GameConfig2;
import app.battle.KeyActionHandler;
import app.battle.NodeQueue;
import app.battle.RandomUtil;
import app.battle.ResourceLoader;
import game.Static;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

import javax.microedition.lcdui.Canvas;

public final class GameCanvas extends Canvas {
    /**
     * Set by hideNotify and reset to false by showNotify, resetStatics and clears.
     */
    public static boolean paused;
    private static GameCanvas instance;

    static {
        Static.regClass(27);
        resetStatics();
    }

    public static void resetStatics() {
        paused = false;
    }

    /**
     * Lazily creates the single canvas, reading the settings resource on the first call. After
     * clears, it builds a new canvas and reads the resource again.
     */
    public static GameCanvas getInstance() {
        if (instance == null) {
            instance = new GameCanvas();
        }
        return instance;
    }

    private GameCanvas() {
        InputStream inputStream = null;
        try {
            inputStream = ResourceLoader.getInstance().openResource("/gs.ini");
            DataInputStream dataInputStream = new DataInputStream(inputStream);
            // Read order must match the resource: a short, three bytes, then a modified-UTF
            // string. A short or absent resource throws into the fallback.
            short i = dataInputStream.readShort();
            byte j = dataInputStream.readByte();
            byte k = dataInputStream.readByte();
            byte l = dataInputStream.readByte();
            String str = dataInputStream.readUTF();
            // Nothing is assigned until every read succeeds. On failure, only serverPort changes,
            // to 0.
            GameConfig2.loaded = (k == 1);
            GameConfig2.serverPort = i;
            GameConfig2.phase = j;
            GameConfig2.subPhase = l;
            GameConfig2.pendingText = str;
            // Closing the wrapper closes the underlying stream too, so only the failure path
            // closes inputStream directly.
            dataInputStream.close();
        } catch (Exception e) {
            GameConfig2.serverPort = 0;
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Runs whether the resource was read or not.
        GameConfig2.updatePhase();
    }

    protected final void paint(Graphics graphics) {
        graphics.setFont(RandomUtil.font);
        // Depends on MainMidlet's instance and game thread already existing. The canvas itself
        // only presents the thread's back buffer.
        GameThread gameThread = MainMidlet.getInstance().getGameThread();
        gameThread.paint(graphics);
    }

    public final void keyPressed(int keyCode) {
        // Normalise device and keyboard codes to the keypad codes used by the game
        switch (keyCode) {
            case -7:
            case -6:
            case -5:
                break;
            case -4:
                keyCode = 5;
                break;
            case -3:
                keyCode = 2;
                break;
            case -2:
                keyCode = 6;
                break;
            case -1:
                keyCode = 1;
                break;
            case 35:
            case 106:
                keyCode = 35;
                break;
            case 42:
            case 117:
                keyCode = 42;
                break;
            case 48:
            case 109:
                keyCode = 48;
                break;
            case 49:
            case 114:
                keyCode = 49;
                break;
            case 50:
            case 116:
                keyCode = 50;
                break;
            case 51:
            case 121:
                keyCode = 51;
                break;
            case 52:
            case 102:
                keyCode = 52;
                break;
            case 53:
            case 103:
                keyCode = 53;
                break;
            case 54:
            case 104:
                keyCode = 54;
                break;
            case 55:
            case 118:
                keyCode = 55;
                break;
            case 56:
            case 98:
                keyCode = 56;
                break;
            case 57:
            case 110:
                keyCode = 57;
                break;
            default:
                keyCode = -1;
                break;
        }
        // '#' (35) calls KeyActionHandler.dispatch right away and is still queued below like any
        // other key.
        if (keyCode == 35) {
            KeyActionHandler.dispatch();
        }
        // Second pass. -7 gives 22 and -6 gives 21, while normalised codes pass through. -1 stays
        // -1, and -5, the only remaining value, is resolved by getGameAction.
        int i = -1;
        switch (keyCode) {
            case -22:
            case -7:
            case 22:
                i = 22;
                break;
            case -21:
            case -6:
            case 21:
                i = 21;
                break;
            case -1:
                break;
            case 1:
            case 2:
            case 5:
            case 6:
            case 35:
            case 42:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                i = keyCode;
                break;
            default:
                i = getGameAction(keyCode);
        }
        // Third pass, which picks the event code b. Raw 98 becomes 56 and then b = 1, the same as
        // Canvas.DOWN (6). A getGameAction result of FIRE (8) gives 5, the same as key 53. 21, 22
        // and -1 hit the default and are kept as a byte.
        byte b;
        switch (i) {
            case 1:
            case 50:
                b = 3;
                break;
            case 2:
            case 52:
                b = 0;
                break;
            case 5:
            case 54:
                b = 2;
                break;
            case 6:
            case 56:
                b = 1;
                break;
            case 8:
                b = 5;
                break;
            case 35:
                b = 12;
                break;
            case 42:
                b = 11;
                break;
            case 48:
                b = 10;
                break;
            case 49:
                b = 6;
                break;
            case 51:
                b = 8;
                break;
            case 53:
                b = 5;
                break;
            case 55:
                b = 7;
                break;
            case 57:
                b = 9;
                break;
            default:
                b = (byte) i;
                break;
        }
        // Queues the event code together with the second-pass value.
        NodeQueue.push(b, i);
    }

    protected final void keyReleased(int keyCode) {
        // Acts on the queue's tail event and ignores keyCode. In the game state, the thread passes
        // a key to handleKey only once this flag is set.
        NodeQueue.peekTail().inUse = true;
    }

    protected final void hideNotify() {
        super.hideNotify();
        // Makes the game thread skip presenting frames until showNotify runs.
        paused = true;
    }

    protected final void showNotify() {
        super.showNotify();
        paused = false;
    }

    public static void clears() {
        // Lets the next getInstance create a fresh canvas.
        instance = null;
        paused = false;
    }
}
