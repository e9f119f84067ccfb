/*
 * Shows a help text block under a two-entry menu. onEnter enables input, builds the text and sets
 * state 100; the next onUpdate builds the menu and switches to 101, the only state in which keys
 * are handled. Select opens a ForumScreen whose byte arguments depend on the chosen entry's kind,
 * and the menu calls paintOption here for each entry because this screen is its listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu screen with two entries that open forum screens.
 */
public final class HelpScreen2 extends GameScreen implements InputListener {

    private Menu menu;
    private Gauge helpText;  // Formatted help text

    // =========================================================================
    // Lifecycle Methods
    // =========================================================================

    @Override
    public void onEnter() {
        // Enable input
        Controller.getInstance().setEnabled(true);

        // Build help text
        StringBuffer sb = new StringBuffer();
        // The /c and /m markers go through unchanged for Gauge.create to interpret; it wraps the
        // joined text to the full screen width.
        sb.append("/c").append(Strings.wO);
        sb.append("/m");
        sb.append("/c").append(Strings.wP);
        sb.append("/m");
        sb.append("/c").append(Strings.wQ);

        helpText = Gauge.create(sb.toString(), Metrics.font, Layout.width);

        state = 100;

        Draw.showMessage(Result.format(Strings.k, new String[]{Gauge.colorize(0xFF0000, Strings.on), Gauge.colorize(0xFF0000, Strings.on)}), 0);
    }

    public void onExit() {
        Draw.showMessage(Result.format(Strings.k, new String[]{Gauge.colorize(0xFF0000, Strings.on), Gauge.colorize(0xFF0000, Strings.on)}), 0);
    }

    @Override
    public void onKeyPressed(int key) {
        // In state 100 the menu is still null, so every key is ignored until onUpdate has built
        // it.
        if (state != 101) return;

        // BACK
        if (key == 22) {
            goBack();
            return;
        }

        // FIRE/SELECT
        if (key == 21 || key == 5) {
            MenuItem selected = menu.getSelected();
            // Kind 0 opens ForumScreen(1, 0) and kind 1 opens ForumScreen(0, 1); any other kind
            // consumes the key without action.
            switch (selected.getKind()) {
                case 0:
                    show(new ForumScreen((byte) 1, (byte) 0));
                    break;
                case 1:
                    show(new ForumScreen((byte) 0, (byte) 1));
                    break;
            }
            return;
        }

        // UP
        if (key == 3) {
            menu.moveUp();
            return;
        }

        // DOWN
        if (key == 1) {
            menu.moveDown();
            return;
        }
    }

    @Override
    public void onUpdate() {
        if (state == 100) {
            // Create menu
            menu = new Menu(Metrics.lineHeight + 8, 0, 80);
            menu.setListener(this);  // InputListener callbacks
            menu.setWrap(true);
            menu.clear();

            // Menu options
            MenuItem firstItem = new MenuItem(Strings.wR, false, 0, 0);
            menu.add(firstItem);

            MenuItem secondItem = new MenuItem(Strings.wS, true, 1, 0);
            menu.add(secondItem);

            // layout runs after both entries are added; only then does state 101 enable input and
            // menu drawing.
            menu.layout();
            state = 101;
        }
    }

    @Override
    public void paint(Graphics g) {
        Draw.clearBackground(g);

        if (state == 100) {
            // Loading
            Draw.drawFrame(g);
        } else if (state == 101) {
            // Menu rendering
            menu.draw(g);

            // Draw help text
            int textY = Layout.height - 120;
            helpText.draw(g, 0, textY, Metrics.lineHeight, 0);
        }

        Draw.drawBar(g, 0x66A6D8);
    }

    @Override
    public void paintOption(Graphics g, int idx, int y, boolean selected, MenuItem option) {
        int x = menu.getX() - 30;
        int width = menu.getWidth() + 60;
        int height = menu.itemHeight - 4;

        // Check if disabled
        boolean disabled = (option.getDescription() == null && option.getValue() == null);

        // Set clip and color
        g.setClip(0, 0, Layout.width, Layout.height);

        // Only an entry with a value gets the dark fill; disabled entries and entries without a
        // value share the light one.
        if (disabled) {
            g.setColor(0xFFFFFF);
        } else if (option.getValue() != null) {
            g.setColor(0x191D19);
        } else {
            g.setColor(0xFFFFFF);
        }

        // Draw background
        g.fillRect(x, y + 1, width, height - 2);
        // The two fills, one a pixel short at top and bottom and one a pixel narrow at each side,
        // leave each corner pixel unpainted.
        g.fillRect(x + 1, y, width - 2, height);

        // Draw text
        g.setColor(0x000000);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the label starts 4 pixels right of and 1
        // pixel below the box corner.
        g.drawString(option.getLabel(), x + 4, y + 1, 20);

        // Draw border if selected
        if (selected) {
            Assets.drawFrame(g, x - 1, y - 1, width + 2, height + 2);
        }

        // Restore clip
        g.setClip(0, 0, Layout.width, Layout.height);
    }
}
