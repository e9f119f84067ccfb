package app.battle;

import javax.microedition.lcdui.Graphics;

/** 列表布局抽象基类 */
public abstract class ListLayout extends Widget {
    /**
     * bounds.height is kept equal to the sum of value*size over all items.
     */
    private Geometry bounds = new Geometry();
    private ObjectList items = new ObjectList(3, 1);

    @Override
    public final byte getKind() { return 0; }

    @Override
    public final Result getItemAt(int pos) { return null; }

    /** 返回第 idx 个布局项的当前数量 */
    public final int getOffset(int idx) {
        return ((LayoutItem) items.get(idx)).value;
    }

    /** 逐步减少可缩减项的数量直到总高度不超过 viewY，然后垂直居中 */
    public final void scrollTo(int viewY) {
        // Each pass takes one unit from every item whose value exceeds its type. Spacers keep at
        // least 2 units and single items 1. If that floor still exceeds viewY, the loop stops at
        // the floor. Example: a spacer of 5x20 plus an item of 30 is 130 high; with viewY 90 it stops at
        // 3x20, height 90.
        while (bounds.height > viewY) {
            boolean shrunk = false;
            for (int i = 0; i < items.size(); i++) {
                LayoutItem item = (LayoutItem) items.get(i);
                int limit = item.type;
                int cur = item.value;
                if (cur > limit) {
                    item.value = cur - 1;
                    bounds.height -= item.size;
                    shrunk = true;
                }
            }
            if (!shrunk) {
                break;
            }
        }
        // Centers vertically. For example, screen 320 and height 90 give y=115.
        bounds.y = (GameConfig2.screenHeight - bounds.height) >> 1;
    }

    /** 设置容器宽度并居中 */
    public final void setWidth(int width) {
        // A width larger than the screen gives a negative x.
        bounds.x = (GameConfig2.screenWidth - width) >> 1;
        bounds.width = width;
    }

    /** 添加一段等长项 */
    public final void addSpacer(int type, int count, int size) {
        // type is stored as each unit's height and count as the unit count. size is not read. A
        // type of 2 makes 2 the floor for scrollTo.
        LayoutItem item = new LayoutItem(this);
        item.type = 2;
        item.value = count;
        item.size = type;
        items.add(item);
        bounds.height += count * type;
    }

    /** 添加单个项 */
    public final void addItem(int size) {
        LayoutItem item = new LayoutItem(this);
        item.type = 1;
        item.value = 1;
        item.size = size;
        items.add(item);
        bounds.height += size;
    }

    /** 绘制整个列表并回调 drawItem */
    public final void draw(Graphics g) {
        drawFrame(g, bounds.x, bounds.y, bounds.width, bounds.height);
        int x = bounds.x;
        int curY = bounds.y;
        // itemX carries the container width and is passed as w.
        int itemX = bounds.width;
        for (int i = 0; i < items.size(); i++) {
            LayoutItem item = (LayoutItem) items.get(i);
            int span = item.value * item.size;
            drawItem(g, i, x, curY, itemX, span, item.size);
            curY += span;
        }
    }

    protected abstract void drawItem(Graphics g, int idx, int x, int y, int w, int h, int size);

    protected abstract void drawFrame(Graphics g, int x, int y, int w, int h);

    public final byte getLayer() { return 0; }
}
