/*
 * Draws bobbing indicator icons through Resources.drawIndicator. Every draw call advances one
 * shared frame counter through 0 to 5, and the offset is frame / 2, so positions step by 0, 0, 1,
 * 1, 2, 2 pixels. drawPair moves its two icons apart as the offset grows. draw() paints nothing,
 * so the icons appear only where a screen calls these methods.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/** 带动画偏移的指示图标绘制器 */
public final class ProgressBar extends Widget {
    private static ProgressBar instance;
    private int frame; // 动画帧

    static {
        Static.regClass(37);
        resetStatics();
    }

    /** 获取单例 */
    public static ProgressBar getInstance() {
        if (instance == null) instance = new ProgressBar();
        return instance;
    }

    /** 在左右两侧成对绘制指示图标 */
    public final void drawPair(Graphics g, int left, int top, int right) {
        int offset = frame / 2;
        Resources.drawIndicator(g, 2, left - 7 - offset, top - 5);
        Resources.drawIndicator(g, 3, right + 1 + offset, top - 5);
        frame = (frame + 1) % 6; // 帧循环 0-5
    }

    /** 绘制向下偏移的指示图标 */
    public final void drawLeft(Graphics g, int x, int y) {
        int offset = frame / 2;
        Resources.drawIndicator(g, 1, x, y + offset);
        frame = (frame + 1) % 6;
    }

    /** 绘制向上偏移的指示图标 */
    public final void drawRight(Graphics g, int x, int y) {
        int offset = frame / 2;
        Resources.drawIndicator(g, 0, x, y - offset);
        frame = (frame + 1) % 6;
    }

    /** 在固定位置绘制向右偏移的指示图标 */
    public final void drawTop(Graphics g, int x, int y) {
        // x and y are not read here: the icon goes to the fixed point (20 + offset, 130), and
        // drawBottom mirrors it at 295 - offset.
        int offset = frame / 2;
        Resources.drawIndicator(g, 2, 20 + offset, 130);
        frame = (frame + 1) % 6;
    }

    /** 在固定位置绘制向左偏移的指示图标 */
    public final void drawBottom(Graphics g, int x, int y) {
        int offset = frame / 2;
        Resources.drawIndicator(g, 3, 295 - offset, 130);
        frame = (frame + 1) % 6;
    }

    @Override
    public final byte getKind() { return 0; }

    @Override
    public final Result getItemAt(int pos) { return null; }

    @Override
    public final void draw(Graphics g) { }

    public static void resetStatics() {
    }

    public static void clears() {
        instance = null;
    }
}
