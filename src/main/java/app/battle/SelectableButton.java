/*
 * TextButton with three extra byte settings; it hands all drawing to a supplied Renderer, passing
 * the position, selection state and itself.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class SelectableButton extends TextButton {

    public byte mode;
    public byte align;
    public byte variant;

    public SelectableButton(String label, boolean enabled, int delta, int step) {
        super(label, enabled, delta, step);
    }

    public final void drawWith(Graphics screen, int x, int y, boolean selected, Renderer renderer) {
        renderer.draw(screen, x, y, selected, this);
    }
}
