package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The framed ground a list or a page is drawn on: a panel over the screen, with the image of the
 * frame set for it (and of the title's frame, if one is given) drawn at its top left.
 */
public final class ListView {
    public int x;
    public int y;
    public int width = GameConfig2.screenWidth;
    public int height = GameConfig2.screenHeight;
    private Frame frame;
    private Frame title;
    private String titleText;

    public void setFrame(Frame frame, Frame title) {
        this.frame = frame;
        this.title = title;
    }

    /** A title written at the top of the panel (a member's name over the member's details). */
    public void setTitle(String text) {
        titleText = text;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        Draw2.drawPanel(g, x, y, width, height);
        drawFrame(g, frame, x + 4, y + 4);
        drawFrame(g, title, x + 4, y + 4);
        if (titleText != null) {
            g.setColor(0xFFF607);
            g.drawString(titleText, x + width / 2, y + 6, Graphics.TOP | Graphics.HCENTER);
        }
    }

    private static void drawFrame(Graphics g, Frame frame, int x, int y) {
        if (frame != null && frame.image != null) {
            Geometry r = frame.geometry;
            if (r == null) {
                g.drawImage(frame.image, x, y, Graphics.TOP | Graphics.LEFT);
            } else {
                g.setClip(x, y, r.width, r.height);
                g.drawImage(frame.image, x - r.x, y - r.y, Graphics.TOP | Graphics.LEFT);
                g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            }
        }
    }
}
