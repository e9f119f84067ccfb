/*
 * Keeps a singleton stack of widgets in insertion order, with the last one treated as topmost.
 * Queries scan from the top for the first widget that is both visible and active. drawAll paints
 * from the bottom, so later widgets cover earlier ones.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Screens {
    private static Screens instance;
    private ObjectList widgets;

    public static Screens getInstance() {
        if (instance == null) {
            instance = new Screens();
        }
        return instance;
    }

    public final void addWidget(Widget widget) {
        // A widget already present is not appended a second time.
        int index = widgets.indexOf(widget);
        if (index == -1) {
            widgets.add(widget);
        } else {
            widgets.set(widget, index);
        }
    }

    public final void removeLast() {
        if (widgets.size() > 0) {
            widgets.removeAt(widgets.size() - 1);
        }
    }

    public final void removeLastTwo(int n) {
        // Removes up to two widgets from the top; removeLast does nothing once the list is empty.
        for (int i = 0; i < 2; i++) {
            removeLast();
        }
    }

    public final void clearAll() {
        widgets.clear();
    }

    private Widget getWidget(int index) {
        return (Widget)widgets.get(index);
    }

    public final void enableAll(boolean flag) {
        for (int i = widgets.size() - 1; i >= 0; --i) {
            // Sets active on every widget, so all of them draw again and can answer as top.
            getWidget(i).active = true;
        }
    }

    public final Result getTopOption(int option) {
        for (int i = widgets.size() - 1; i >= 0; --i) {
            Widget widget = getWidget(i);
            if (widget.visible & widget.active) {
                Result result = widget.getOption(option);
                return result;
            }
        }
        // With no visible and active widget, the caller gets a Result with code 2.
        return new Result(2);
    }

    public final void drawAll(Graphics g) {
        for (int i = 0; i < widgets.size(); ++i) {
            Widget widget = getWidget(i);
            // Visibility is not checked here, so an active but hidden widget still draws.
            if (widget.active) {
                widget.draw(g);
            }
        }
    }

    public final byte getTopType() {
        for (int i = widgets.size() - 1; i >= 0; --i) {
            Widget widget = getWidget(i);
            if (widget.visible & widget.active) {
                return widget.getType();
            }
        }
        return -1;
    }

    static {
        Static.regClass(38);
        resetStatics();
    }

    public static void resetStatics() {
    }

    public static void clears() {
        instance = null;
    }

    public Screens() {
        this.widgets = new ObjectList(5, 1);
    }
}
