package app.battle;

import javax.microedition.lcdui.Graphics;

/** A strip of rich text (TextBlock markup) across the foot of the screen, over a dark band. */
public final class TextPanel {
    private TextBlock block;

    public final void setText(String text) {
        block = TextBlock.create(text, RandomUtil.font, GameConfig2.screenWidth - 16);
    }

    public final void paint(Graphics g) {
        if (block == null) {
            return;
        }
        int lh = RandomUtil.lineHeight;
        int h = block.getLineCount() * lh + 8;
        int y = GameConfig2.screenHeight - h;
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0x101830);
        g.fillRect(0, y, GameConfig2.screenWidth, h);
        g.setColor(0xC0A060);
        g.drawLine(0, y, GameConfig2.screenWidth, y);
        block.draw(g, 8, y + 4, lh, 0xFFFFFF);
    }
}
