/*
 * Runs the game loop on a dedicated thread. Each frame pops NodeQueue, takes its head event and
 * gives it to the menu scene (state 0) or the game scene (state 1). It then updates that scene,
 * paints it into a 320×240 back buffer and repaints the canvas. The static state picks the scene,
 * the frame interval and what gets painted. Between frames the thread yields. Setting running to
 * false ends the loop and destroys the MIDlet.
 */
package game.com.evrabex;

import app.battle.FrameHooks;
import app.battle.GameConfig2;
import app.battle.GameScene;
import app.battle.InfoPanel;
import app.battle.MenuScene;
import app.battle.NodeQueue;
import app.battle.RandomUtil;
import game.Static;
import app.battle.InputEvent;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameThread implements Runnable {
    /**
     * Minimum milliseconds between frame starts per state: 120 for the menu and 60 for the game.
     */
    private static int[] frameIntervals;

    /**
     * 0 means the menu scene and 1 the game scene. It indexes frameIntervals, so only these two
     * values work.
     */
    private static byte state;

    private MenuScene menuScene;
    private GameScene gameScene;
    private static GameThread instance;

    private GameCanvas owner;
    private Image backBuffer;
    private Thread thread;
    public static long frameDelta;
    public static boolean running;

    static {
        Static.regClass(28);
        resetStatics();
    }

    public static void resetStatics() {
        running = true;
        frameIntervals = new int[]{
            120,
            60
        };
    }

    public static GameThread getInstance(MainMidlet midlet, GameCanvas canvas) {
        if (instance == null) {
            instance = new GameThread(midlet, canvas);
        }
        return instance;
    }

    /**
     * The thread is started only after the buffer, owner and menu scene exist, because run uses
     * them immediately.
     */
    private GameThread(MainMidlet midlet, GameCanvas canvas) {
        backBuffer = Image.createImage(320, 240);
        owner = canvas;
        state = 0;
        initScene();
        running = true;
        thread = new Thread(this);
        thread.start();
    }

    public static void resetState(byte value) {
        state = 0;
    }

    /**
     * Moves to the game scene. initScene creates a new game scene on each call, and that scene is
     * started with 0.
     */
    public static void enterGameScene(byte first, byte second) {
        state = 1;
        instance.initScene();
        switch (state) {
            case 0:
                MenuScene.getInstance().enter((byte) 0);
                break;
            case 1:
                instance.gameScene.start((byte) 0);
                break;
        }
    }

    private void initScene() {
        switch (state) {
            case 0:
                // The menu scene survives state changes once created, while the game scene is
                // rebuilt on every entry.
                if (menuScene == null) {
                    menuScene = new MenuScene();
                }
                break;
            case 1:
                gameScene = GameScene.create();
                break;
        }
    }

    public final void run() {
        // An initial value of 0 lets the first frame run without waiting.
        long lastFrameTime = 0L;

        // Frame loop: update and draw into the back buffer at the interval of the current state
        while (running) {
            // In state 1, 60 ms must have passed since the last frame began, so the loop runs at
            // most about 16 frames a second. In state 0 it runs about 8.
            frameDelta = System.currentTimeMillis() - lastFrameTime;
            if (frameDelta > frameIntervals[state]) {
                lastFrameTime = System.currentTimeMillis();
                NodeQueue.pop();
                // No null check is made. A null head event would throw inside the try and lose
                // that frame's update and paint.
                InputEvent keyEvent = NodeQueue.peekHead();

                try {
                    FrameHooks.beginFrame();
                    switch (state) {
                        case 0:
                            if (menuScene != null) {
                                // The menu consumes a key once by closing the event, and it always
                                // marks the event released so no later frame reacts to it.
                                if (!keyEvent.closed) {
                                    menuScene.handleKey(keyEvent.key);
                                    keyEvent.closed = true;
                                }
                                keyEvent.released = true;
                                menuScene.update();
                                menuScene.lateUpdate();
                            }
                            break;
                        case 1:
                            if (gameScene != null) {
                                // The game scene gets the full event while it is open. handleKey
                                // is called only for an event that is closed, not yet released and
                                // marked inUse by keyReleased. Setting released afterwards limits
                                // this to one call.
                                if (!keyEvent.closed) {
                                    gameScene.handleInput(keyEvent);
                                }
                                if ((keyEvent.closed) && (!keyEvent.released) && (keyEvent.inUse)) {
                                    gameScene.handleKey(keyEvent.key);
                                    keyEvent.released = true;
                                }
                                gameScene.update();
                                gameScene.lateUpdate();
                            }
                            break;
                    }

                    Graphics g = backBuffer.getGraphics();
                    g.setFont(RandomUtil.font);
                    // Reset before painting, so the scene's paint can raise it again for this
                    // frame.
                    InfoPanel.dirty = false;
                    switch (state) {
                        case 0:
                            if (menuScene != null) {
                                menuScene.paint(g);
                            }
                            break;
                        case 1:
                            if (gameScene != null) {
                                gameScene.paint(g);
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A hidden canvas still gets updates and drawing into the buffer, but no repaint.
                if (!GameCanvas.paused) {
                    owner.repaint();
                    owner.serviceRepaints();
                }
                FrameHooks.endFrame();
            } else {
                // Busy-waits until the next frame is due, yielding the processor meanwhile.
                Thread.yield();
            }
        }

        // Only reached once running has been cleared, for example by clears, and it shuts the
        // MIDlet down.
        if (!running) {
            try {
                MainMidlet.getInstance().destroyApp(true);
            } catch (Exception e) {
            }
        }
    }

    public final void paint(Graphics g) {
        // Anchor 20 is Graphics.TOP | LEFT. The clip uses GameConfig2's screen size, while the
        // buffer stays 320×240.
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.drawImage(backBuffer, 0, 0, 20);
    }

    public static void clears() {
        instance = null;
        state = (byte) 0;
        // Clearing running stops the loop at its next check.
        running = false;
        frameDelta = 0L;
        frameIntervals = null;
    }
}
