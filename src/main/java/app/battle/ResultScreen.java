package app.battle;

import javax.microedition.lcdui.Graphics;

/** The wait box a screen pushes on the WidgetStack while a reply is awaited; it takes no key. */
public final class ResultScreen extends Widget {
    public ResultScreen() {
        kind = 7;
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        return new Result(-1);
    }

    public void draw(Graphics g) {
        Draw2.drawOverlay(g);
    }
}
