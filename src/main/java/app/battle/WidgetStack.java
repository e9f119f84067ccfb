/*
 * Keeps the on-screen widgets in an ObjectList, with the last one added on top. Keys go to the
 * topmost widget that is both visible and active, or Result(2) comes back when there is none.
 * drawAll paints every active widget from the bottom up, visible or not, so later widgets cover
 * earlier ones. getTopKind uses the same top search and gives -1 on an empty or fully hidden
 * stack.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/** UI 组件管理器 */
public final class WidgetStack {
    private static WidgetStack instance;
    private ObjectList widgets = new ObjectList(5, 1);

    static {
        Static.regClass(38);
        resetStatics();
    }

    /** 获取单例 */
    public static WidgetStack getInstance() {
        if (instance == null) instance = new WidgetStack();
        return instance;
    }

    /** 添加组件；已存在则替换其原位置 */
    public final void push(Widget widget) {
        // A widget already on the stack keeps its depth and is not raised to the top.
        int idx = widgets.indexOf(widget);
        if (idx == -1) {
            widgets.add(widget);
        } else {
            widgets.set(idx, widget);
        }
    }

    /** 移除最顶层组件 */
    public final void pop() {
        if (widgets.size() > 0) {
            widgets.removeAt(widgets.size() - 1);
        }
    }

    /** 弹出顶层两个组件（参数未使用） */
    public final void popTwo(int arg) {
        // Each pop checks for an empty stack, so popping two from a stack of one just empties it.
        for (int i = 0; i < 2; i++) {
            pop();
        }
    }

    /** 清空所有组件 */
    public final void clearAll() { widgets.clear(); }

    private Widget widgetAt(int idx) {
        return (Widget) widgets.get(idx);
    }

    /** 重置所有组件活动状态 */
    public final void resetActive(boolean arg) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Widget w = widgetAt(i);
            w.active = true;
        }
    }

    /** 从顶层可见组件获取结果 */
    public final Result resolveItem(int code) {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Widget w = widgetAt(i);
            if (w.visible & w.active) {
                return w.getItemAt(code);
            }
        }
        return new Result(2);
    }

    /** 绘制所有活动组件 */
    public final void drawAll(Graphics g) {
        for (int i = 0; i < widgets.size(); i++) {
            Widget w = widgetAt(i);
            if (w.active) {
                w.draw(g);
            }
        }
    }

    public final byte getTopKind() {
        for (int i = widgets.size() - 1; i >= 0; i--) {
            Widget w = widgetAt(i);
            if (w.visible & w.active) {
                return w.getKind();
            }
        }
        return -1;
    }

    public static void resetStatics() {
    }

    public static void clears() {
        instance = null;
    }
}
