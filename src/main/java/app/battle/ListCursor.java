/*
 * Draws QuestScreen's selection rows as stacked panels, starting at the owner's timerValue, and
 * asks the row painter for each row's text. The row count follows the category the owner is
 * browsing. The y below the last row goes back through setTimerY, and QuestScreen draws its
 * countdown label there.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class ListCursor extends ListWidget
{
    private QuestScreen owner;
    
    public ListCursor(final QuestScreen owner) {
        this.owner = owner;
        this.init(4, 0, 0, RandomUtil.lineHeight + 12, 4, true, false, false);
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        short rows = 0;
        int rowIndex = 0;
        graphics.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        final int top = QuestScreen.getTimerValue(this.owner);
        // Category 1 shows the widget's full rowCount, category 2 shows two rows and any other
        // category shows one.
        switch (this.owner.questData.categoryIds[QuestScreen.getSelectedIndex(this.owner)]) {
            case 1: {
                rows = this.rowCount;
                break;
            }
            case 2: {
                rows = 2;
                break;
            }
            default: {
                rows = 1;
                break;
            }
        }
        short counter = 0;
        int y = top;
        while (counter < rows) {
            Draw2.drawPanel(graphics, 15, y, GameConfig2.screenWidth - 30, this.rowHeight - 4);
            graphics.setColor(16777215);
            graphics.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            if (this.rowPainter != null) {
                // Text is centred in its panel: with a rowHeight of 30 and a lineHeight of 18, it
                // starts (30-4-18)/2 = 4 pixels below the panel top.
                this.rowPainter.paintRow(graphics, rowIndex, 20, y + (this.rowHeight - 4 - RandomUtil.lineHeight) / 2);
                ++rowIndex;
            }
            y += this.rowHeight;
            ++counter;
        }
        QuestScreen.setTimerY(this.owner, y);
    }
}
