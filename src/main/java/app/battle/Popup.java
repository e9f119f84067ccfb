package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The skill popup of the stat sheet: a box of rows, each drawn by the sheet (drawSkillRow). Up
 * and down scroll when there are more rows than fit; the right soft key answers type 1, any
 * other key type 2.
 */
public final class Popup extends Widget {
    private SettingsScreen owner;
    private int rows;
    private int width;
    private int first;

    public Popup() {
        kind = 9;
    }

    /** rows to show, the box's width; the flags (title, footer) are not drawn here. */
    public void setup(int rows, int width, boolean title, boolean footer) {
        this.rows = rows;
        this.width = width;
        first = 0;
    }

    public void setAcceptor(SettingsScreen owner) {
        this.owner = owner;
    }

    private int visibleRows() {
        return Math.min(rows, (GameConfig2.screenHeight - 80) / (RandomUtil.lineHeight + 6));
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        if (key == 22) {
            return new Result(1);
        }
        if (key == 3 && first > 0) {
            first--;
        } else if (key == 1 && first + visibleRows() < rows) {
            first++;
        }
        return new Result(2);
    }

    public void draw(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        int shown = visibleRows();
        int rowHeight = RandomUtil.lineHeight + 6;
        int h = Math.max(shown, 1) * rowHeight + 12;
        int x = (GameConfig2.screenWidth - width) / 2;
        int y = (GameConfig2.screenHeight - h) / 2;
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        Draw2.drawPanel(g, x, y, width, h);
        for (int i = 0; i < shown && owner != null; i++) {
            owner.drawSkillRow(g, first + i, x + 4, y + 6 + i * rowHeight);
        }
    }
}
