package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The chat panel the HUD opens: a MenuScreen panel under three tabs, every chat line the server
 * sent, the private lines (channel 1) and the system lines (channel 2 and up), newest last. While
 * the panel shows a view it opened (its kind 111), the view gets the frame's update.
 */
public final class TabHost extends Activity {
    /** The sheet the panel's tab frames are cut from. */
    public static FrameDrawer frameStyle;
    /** The chat lines kept for the panel, at most MAX_LINES. */
    private static final Vector lines = new Vector();
    private static final int MAX_LINES = 30;
    private static TabHost open;
    private MenuScreen panel;

    /** Keeps a chat line for the panel; an open panel lists it at once. */
    public static void addLine(ChatMessage message) {
        lines.addElement(message);
        if (lines.size() > MAX_LINES) {
            lines.removeElementAt(0);
        }
        if (open != null) {
            open.switchTab();
        }
    }

    public final void enter() {
        if (frameStyle == null) {
            frameStyle = new FrameDrawer();
            frameStyle.image = Resources.loadImage("chatTabs");
        }
        GameScene.getInstance().setPaused(true);
        panel = new MenuScreen(this);
        // The panel opens on its tabs; focus goes down to the lines only when there are some.
        panel.setVisible(true);
        state = 101;
        open = this;
        switchTab();
    }

    /** Lists the lines of the selected tab. */
    public final void switchTab() {
        byte tab = Draw2.getSelectedTab();
        Vector shown = new Vector();
        for (int i = 0; i < lines.size(); i++) {
            ChatMessage message = (ChatMessage) lines.elementAt(i);
            if (tab == 0 || (tab == 1 && message.getType() == 1) || (tab == 2 && message.getType() >= 2)) {
                shown.addElement(message.getPanelLine());
            }
        }
        String[] items = new String[shown.size()];
        shown.copyInto(items);
        panel.setItems(items);
    }

    public final void setState(byte state) {
        this.state = state;
    }

    public final void update() {
        if (state == 111) {
            panel.update();
        }
    }

    public final void handleKey(int key) {
        if (panel.getItemAt(key).type == 1) {
            close();
        } else if (panel.kind != 111) {
            state = 101;
        } else {
            // A view the panel opened (its kind 111) waits for its answer in update.
            state = 111;
        }
    }

    public final void close() {
        open = null;
        GameScene.getInstance().setPaused(false);
        super.close();
    }

    public final void paint(Graphics g) {
        panel.draw(g);
    }

    public static void clears() {
        lines.removeAllElements();
        frameStyle = null;
        open = null;
    }
}
