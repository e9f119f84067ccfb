/*
 * Draws the quest settings rows of a QuestScreen as framed panels starting at the screen's list y,
 * and passes each row's content to the registered row painter. After the last row it hands the
 * next free y back to the screen, which draws its timer text there.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class QuestListPanel extends ListPanel {
    private QuestScreen screen;

    public QuestListPanel(QuestScreen screen) {
        this.screen = screen;
        init(4, 0, 0, Metrics.lineHeight + 12, 4, true, false, false);
    }

    public final void paintList(Graphics graphics) {
        graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        int rowY = QuestScreen.getListY(this.screen);
        short rows;
        // the number of rows shown depends on the selected group's type
        switch (this.screen.config.groupTypes[QuestScreen.getGroupIndex(this.screen)]) {
            case 1:
                rows = this.rowCount;
                break;
            case 2:
                rows = 2;
                break;
            default:
                rows = 1;
                break;
        }
        for (int i = 0; i < rows; i++) {
            Assets.drawPanel(graphics, 15, rowY, Layout.screenWidth - 30, this.rowHeight - 4, 0);
            graphics.setColor(16777215);
            graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
            if (this.rowPainter != null) {
                // Text is centred in the panel: with row height 32 and line height 20 it starts
                // (32 - 4 - 20) / 2 = 4 below the panel's top.
                this.rowPainter.paintRow(graphics, i, 20, rowY + (this.rowHeight - 4 - Metrics.lineHeight) / 2);
            }
            rowY += this.rowHeight;
        }
        QuestScreen.setTipY(this.screen, rowY);
    }
}
