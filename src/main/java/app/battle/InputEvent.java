package app.battle;

import java.io.UnsupportedEncodingException;

/** 输入事件 */
public class InputEvent {
    /**
     * prev and next link events into the queue that FrameTimer keeps. createdAt is stamped when
     * the event is built.
     */
    public long createdAt;
    public boolean inUse;
    public int key;
    public int value;
    public boolean closed;
    public boolean released;
    public InputEvent prev;
    public InputEvent next;
    /** The input before this one, when the hero reads it; time is when it was pressed. */
    public InputEvent previous;
    public long time;
    /** Set by the hero when it acted on the input; synthetic inputs come from code, not keys. */
    public boolean handled;
    public boolean synthetic;

    public InputEvent(int action, int touchY) {
        this.key = action;
        this.value = touchY;
        this.createdAt = System.currentTimeMillis();
    }

    public final void markDone() {
        // FrameTimer.pop needs both flags set before it moves past this event.
        this.closed = true;
        this.released = true;
    }

    /** 从 byte 数组中读取 short（小端） */
    public static short readShort(int start, byte[] data) {
        // Little-endian. The low byte is masked, and the short cast drops the high byte's sign
        // extension. For example, {0x34, 0x12} gives 0x1234.
        return (short) ((data[start++] & 0xFF) | (data[start] << 8));
    }

    /** 从 byte 数组中读取 UTF-8 字符串 */
    public static String readUtf8(int start, byte[] data) {
        // 前2字节为字符串长度
        short len = InputEvent.readShort(start, data);
        start += 2;
        String s = null;
        try {
            s = new String(data, start, len, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s == null ? null : s.trim();
    }

    /** 字符串转 GBK 编码；失败则使用默认编码 */
    public static byte[] encodeGbk(String s) {
        try {
            return s.getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default encoding.
            return s.getBytes();
        }
    }

    /** short 转 2 字节小端数组 */
    public static byte[] writeShort(short a) {
        byte[] buf = new byte[2];
        buf[0] = (byte) a;
        buf[1] = (byte) (a >> 8);
        return buf;
    }

    /** int 转 4 字节小端数组 */
    public static byte[] writeInt(int a) {
        byte[] buf = new byte[4];
        for (int i = 0; i < buf.length; i++) {
            buf[i] = (byte) a;
            a >>= 8;
        }
        return buf;
    }

    /** 从小端数组读取 int */
    public static int readInt(int start, byte[] src) {
        // Each byte is masked into its own position so sign extension cannot spill over. For
        // example, {1, 0, 0, 0x80} gives 0x80000001.
        return (src[start++] & 0xFF) |
               ((src[start++] << 8) & 0xFF00) |
               ((src[start++] << 16) & 0xFF0000) |
               ((src[start] << 24) & 0xFF000000);
    }

    /** 字符串编码为 UTF-8 字节数组，前2字节写入长度；失败返回 null */
    public static byte[] writeUtf8(String a) {
        try {
            byte[] raw = a.getBytes("UTF-8");
            // Text longer than 32767 bytes wraps len negative, and the allocation below throws.
            short len = (short) raw.length;
            byte[] result = new byte[2 + len];
            result[0] = (byte) len;
            result[1] = (byte) (len >> 8);
            System.arraycopy(raw, 0, result, 2, len);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public InputEvent() {
    }
}
