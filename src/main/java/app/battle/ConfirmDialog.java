/*
 * Fixed-position dialog built on BaseDialog. The constructor sets its frame geometry and a single
 * text button, and the paint hooks draw the backdrop plus two text resources centred above and
 * below the list area. getAction filters some keys before deferring to BaseDialog.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class ConfirmDialog extends BaseDialog {

    public ConfirmDialog() {
        this.originX = 17;
        this.originY = 55;
        this.width = 71;
        this.height = 130;
        this.padding = 4;
        this.titleOffset = 10;
        // With width 71 and padding 4 the inner width is 63; the list area is 6 rows of 18 pixels,
        // 108 in all.
        this.innerWidth = this.width - (this.padding * 2);
        this.rowHeight = 18;
        this.rowCount = 6;
        this.listHeight = this.rowCount * this.rowHeight;
        this.itemCount = 0;
        this.button = new TextButton("", true, -1, -1);
    }

    public final void paintFrame(Graphics screen) {
        Backdrop.fill(screen, this.originX, this.originY, this.width, this.height, 0);
    }

    protected final void paintLabel(Graphics screen) {
        // Title text is centred at x 17 + 35 = 52, at y 55 + 10 - 9 = 56.
        Resources.drawText(screen, 0, this.originX + this.width / 2, this.originY + this.titleOffset - 9);
    }

    protected final void paintHint(Graphics screen) {
        // The hint sits 5 pixels below the list: 55 + 10 + 108 + 5 = 178.
        Resources.drawText(screen, 1, this.originX + this.width / 2, this.originY + this.titleOffset + this.listHeight + 5);
    }

    /**
     * Key 22 never yields an action. Key 3 yields none while the list is empty, and key 2 yields
     * none when the current button has no target or is disabled.
     */
    public final Result getAction(int key) {
        if (key == 22) {
            return null;
        }

        if (key == 3) {
            if (this.itemCount == 0) {
                return null;
            }
        } else if (key == 2) {
            TextButton current = currentButton();
            if (current.getTarget() == null) {
                return null;
            }
            if (current.isDisabled()) {
                return null;
            }
        }

        return super.getAction(key);
    }
}
