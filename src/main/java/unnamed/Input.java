/*
 * Keeps a doubly linked queue of input entries, each built from a key code and an event type.
 * resetStatics installs a sentinel entry as both head and tail. append links new entries after
 * tail, and removeHead moves head forward.
 */
package unnamed;

public final class Input {
    private static QueueEntry head;
    private static QueueEntry tail;

    /**
     * tail must be non-null, that is, between resetStatics and clears.
     */
    public static void append(int keyCode, int eventType) {
        QueueEntry entry = new QueueEntry(keyCode, eventType);
        entry.prev = tail;
        tail.hasNext = true;
        tail.next = entry;
        tail = entry;
    }

    public static void removeHead() {
        // Head advances only when it is handled, released and followed by another entry, so head
        // never becomes null.
        if (head.handled && head.released && head.next != null) {
            QueueEntry prev = head.prev;
            if (prev != null) {
                // Cuts the forward link into the old head from the entry before it.
                prev.next = null;
            }
            head.prev = null;
            head = head.next;
        }
    }

    public static QueueEntry getHead() {
        return head;
    }

    public static QueueEntry getTail() {
        return tail;
    }

    public static void processHead() {
        head.process();
    }

    public static void flushTail() {
        tail.process();
        // Entries between the old head and the tail are skipped; only the tail is processed before
        // it becomes the head.
        head = tail;
    }

    public static int getHeadValue() {
        return head.value;
    }

    public static boolean hitTest(int x, int y, int w, int h) {
        return false;
    }

    static {
        Static.regClass(36);
        resetStatics();
    }

    public static void resetStatics() {
        head = new QueueEntry(-1, -1);
        tail = head;

        int[] exts = new int[] { 125, 438, 104, 61 };
        int[] chars = new int[] { 49, 50, 51, 52, 53, 54, 55, 56, 57, 42, 48, 35 };
        int[] miscChars = new int[] { 6, 23, 8, 24, 5, 25, 7, 26, 9, 11, 10, 12 };
    }

    public static void clears() {
        head = null;
        tail = null;
    }
}
