/*
 * Keeps input events in a static doubly linked list, from head, the oldest event still held, to
 * tail, the newest. push appends behind tail. pop moves head forward only once the head event is
 * both closed and released and a newer one exists, so consumers mark the head done before popping.
 * finishTail ends the newest event and makes it head at once, skipping any events in between.
 */
package app.battle;

/** 输入事件队列 */
public final class NodeQueue {
    private static InputEvent head; 
    private static InputEvent tail;

    static {
        Static.regClass(36);
        resetStatics();
    }

    /** 初始化链表 */
    public static void resetStatics() {
        // Starts with a sentinel event (-1, -1) as both head and tail.
        head = new InputEvent(-1, -1);
        tail = head;
        int[] touchArea = {125, 438, 104, 61};
        int[] keyCodes = {49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 48, 35};
        int[] keyActions = {6, 23, 8, 24, 5, 25, 7, 26, 9, 11, 10, 12};
    }

    /** 新事件追加到链表尾部 */
    public static void push(int key, int value) {
        InputEvent newTail = new InputEvent(key, value);
        newTail.prev = tail;
        tail.inUse = true;
        tail.next = newTail;
        tail = newTail;
    }

    /** 从链表头部移除 */
    public static void pop() {
        if (head.closed && head.released && head.next != null) {
            InputEvent oldHead = head;
            if (oldHead.prev != null) {
                // Cuts the link from the event before the old head, so nothing ahead still points
                // back into the dropped part of the chain.
                oldHead.prev.next = null;
            }
            oldHead.prev = null;
            head = head.next;
        }
    }

    /** 获取链表头部事件 */
    public static InputEvent peekHead() {
        return head;
    }

    /** 获取链表尾部事件 */
    public static InputEvent peekTail() {
        return tail;
    }

    /** 标记头部事件已处理 */
    public static void finishHead() {
        head.markDone();
    }

    /** 标记尾部，头指向尾 */
    public static void finishTail() {
        tail.markDone();
        head = tail;
    }

    /** Latches the key being held: its release no longer reaches the game scene. */
    public static void markDoubleTap() {
        head.released = true;
    }

    /** 获取头部事件值 */
    public static int getHeadValue() {
        return head.value;
    }

    /** 点击测试，始终返回 false */
    public static boolean isHit(int keyCode, int touchX, int eventX, int eventY) {
        return false;
    }

    /** 类卸载 */
    public static void clears() {
        head = null;
        tail = null;
    }

}
