/*
 * Entry point of the MIDlet. Its constructor wires together the display, the full-screen canvas
 * and the game thread. Static helpers switch the shown screen and remember it in current, so
 * startApp can restore it. getInstance gives the canvas and the thread access to the running
 * instance.
 */
package com.evrabex;

import javax.microedition.lcdui.Displayable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Currency;
import unnamed.GameContext;
import unnamed.Layout;
import unnamed.Static;

public class MainMidlet extends MIDlet {
    public static String[] labels;

    private GameCanvas canvas;
    private GameThread gameThread;

    private static Display display;
    private static Displayable current;
    private static MainMidlet instance;

    static {
        Static.regClass(29);
        resetStatics();
    }

    public MainMidlet() {
        // Set first, because GameCanvas.paint reaches the game thread through getInstance().
        instance = this;
        display = Display.getDisplay(this);
        canvas = GameCanvas.getInstance();
        canvas.setFullScreenMode(true);
        // Layout gets the canvas size after full-screen mode is set and before the game thread
        // begins drawing.
        Layout.setScreenSize((short) canvas.getWidth(), (short) canvas.getHeight());
        current = canvas;
        gameThread = GameThread.getInstance(this, canvas);
    }

    public static String getLabel() {
        // labels must be assigned elsewhere before this call, and the current index must lie
        // within it.
        return labels[Currency.getInstance().currentIndex()];
    }

    protected void destroyApp(boolean unconditional) {
        notifyDestroyed();
        GameContext.dispose();
    }

    protected void pauseApp() {
    }

    protected void startApp() {
        setScreen(current);
    }

    public static void setScreen(Displayable screen) {
        display.setCurrent(screen);
        current = screen;
    }

    public static void showAlert(Alert alert, Displayable screen) {
        // -2 is Alert.FOREVER, so the alert stays until it is dismissed, and the display then
        // moves to screen.
        alert.setTimeout(-2);
        display.setCurrent(alert, screen);
        // Records the screen that follows the alert, not the alert, so startApp returns to that
        // screen.
        current = screen;
    }

    public static MainMidlet getInstance() {
        return instance;
    }

    public final GameThread getGameThread() {
        return gameThread;
    }

    public static void resetStatics() {
    }

    public static void clears() {
        display = null;
        current = null;
        instance = null;
        labels = null;
    }
}
