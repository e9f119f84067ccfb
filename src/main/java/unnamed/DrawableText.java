/*
 * A text item that carries a font size, style and alignment, and draws by passing itself to the
 * visitor's renderText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DrawableText extends TextItem {
    public byte fontSize;
    public byte fontStyle;
    public byte align;

    public DrawableText(String content, boolean parsed, int width, int maxLines) {
        super(content, parsed, width, maxLines);
    }

    public final void render(Graphics g, int x, int y, boolean flag, Visitor visitor) {
        visitor.renderText(g, x, y, flag, this);
    }
}
