/*
 * Pauses the game scene and shows a two-entry menu with a help banner below it and a key hint.
 * enter sets state 100, update builds the menu on the next tick and moves to 101, and only then
 * does handleKey act, moving the focus or opening ForumPage. The screen also paints each menu item
 * itself, and onResume sets the same hint again.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Two-entry menu that opens ForumPage with a different pair of flags for each entry.
 */
public final class TopicMenuScreen extends Activity implements MenuItemPainter {
    private MenuList menu;
    private TextBlock banner;

    public final void enter() {
        GameScene.getInstance().setPaused(true);
        StringBuffer buff;
        (buff = new StringBuffer()).append('/').append('c').append(Strings.helpLine1).append('/').append('m').append('/').append('c').append(Strings.helpLine2).append('/').append('m').append('/').append('c').append(Strings.helpLine3);
        this.banner = TextBlock.create(buff.toString(), RandomUtil.font, GameConfig2.screenWidth);
        this.state = 100;
        String s = Result.formatWithStrings(Strings.menuStatusFormat, new String[] {TextBlock.colorize(16711680, Strings.keyHint), TextBlock.colorize(16711680, Strings.keyHint) });
        Draw2.setHint(s, 0);
    }

    public final void handleKey(final int key) {
        if(this.state == 101) {
            if(key == 22) {
                this.close();
                return;
            }
            // Keys 5 and 21 both select the focused item.
            if(key == 5 || key == 21) {
                final MenuItem item;
                // The item ids set in update (0 and 1) decide which flags ForumPage gets.
                // Any other id does nothing.
                switch((item = this.menu.getSelectedItem()).getId()) {
                    case 0:
                        this.showScreen(new ForumPage((byte)1, (byte)0));
                        return;
                    case 1:
                        this.showScreen(new ForumPage((byte)0, (byte)1));
                        return;
                }
                return;
            }
            // Keys 3 and 1 move the focus up and down.
            if(key == 3) {
                this.menu.moveUp();
                return;
            }
            if(key == 1) {
                this.menu.moveDown();
            }
        }
    }

    public final void update() {
        if(this.state == 100) {
            // Built here rather than in enter, so the frame after entering shows the overlay of
            // state 100.
            this.menu = new MenuList(RandomUtil.lineHeight + 8, 0, 80);
            this.menu.setPainter(this);
            this.menu.setWrapAround(true);
            this.menu.clear();
            MenuItem item = new MenuItem(Strings.menuItemFirst, false, 0, 0);
            this.menu.addItem(item);
            item = new MenuItem(Strings.menuItemSecond, true, 1, 0);
            this.menu.addItem(item);
            this.menu.layout();
            this.state = 101;
        }
    }

    public final void paint(final Graphics graphics) {
        Draw2.drawBackground(graphics);
        if(this.state == 100) {
            Draw2.drawOverlay(graphics);
        }
        else if(this.state == 101) {
            this.menu.paint(graphics);
            this.banner.draw(graphics, 0, GameConfig2.screenHeight - 120, RandomUtil.lineHeight, 0);
        }
        Draw2.fillContent(graphics, 6727384);
    }

    public final void paintItem(final Graphics graphics, final int x, final int y, final boolean focused, final MenuItem item) {
        // The item box reaches 30 pixels left of the menu, is 60 pixels wider than its items and
        // is 4 pixels shorter than a row.
        final int left = this.menu.getX() - 30;
        final int width = this.menu.getItemWidth() + 60;
        final int height = this.menu.getItemHeight() - 4;
        final boolean plain = item.getIcon() == null && item.getSubmenu() == null;
        graphics.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        // The fill depends only on whether the item has a submenu, since having a submenu already
        // makes plain false.
        if(!plain && item.getSubmenu() != null) {
            graphics.setColor(1645849);
        }
        else {
            graphics.setColor(16777215);
        }
        // Two overlapping rectangles, each inset by one pixel on one axis, leave the four corner
        // pixels unfilled.
        graphics.fillRect(left, y + 1, width, height - 2);
        graphics.fillRect(left + 1, y, width - 2, height);
        graphics.setColor(0);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT.
        graphics.drawString(item.getText(), left + 4, y + 1, 20);
        if(focused) {
            // The focus frame sits one pixel outside the box on each side.
            Resources.drawFocus(graphics, left - 1, y - 1, width + 2, height + 2);
        }
        graphics.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
    }

    public final void onResume() {
        String s = Result.formatWithStrings(Strings.menuStatusFormat, new String[] {TextBlock.colorize(16711680, Strings.keyHint), TextBlock.colorize(16711680, Strings.keyHint) });
        Draw2.setHint(s, 0);
    }
}
