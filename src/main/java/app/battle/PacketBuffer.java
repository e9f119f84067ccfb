package app.battle;

/**
 * A packet body: values are appended by the write methods and taken in the same order by the
 * read methods. Numbers are little-endian; a string is its UTF-8 byte count as a short, then the
 * bytes (the InputEvent codec).
 */
public class PacketBuffer {
    private byte[] data = new byte[32];
    private int length;
    private int position;

    /** Replaces the body with these bytes and reads from its start. */
    public final void setData(byte[] bytes) {
        data = bytes == null ? new byte[0] : bytes;
        length = data.length;
        position = 0;
    }

    public final void setPayload(byte[] bytes) {
        setData(bytes);
    }

    public final byte[] toByteArray() {
        byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        return copy;
    }

    public final void writeBytes(byte[] bytes) {
        if (length + bytes.length > data.length) {
            byte[] grown = new byte[Math.max(data.length * 2, length + bytes.length)];
            System.arraycopy(data, 0, grown, 0, length);
            data = grown;
        }
        System.arraycopy(bytes, 0, data, length, bytes.length);
        length += bytes.length;
    }

    public final void writeByte(int value) {
        writeBytes(new byte[] {(byte) value});
    }

    public final void writeFlag(byte value) {
        writeByte(value);
    }

    public final void writeShort(int value) {
        writeBytes(InputEvent.writeShort((short) value));
    }

    public final void writeInt(int value) {
        writeBytes(InputEvent.writeInt(value));
    }

    public final void writeString(String value) {
        writeBytes(InputEvent.writeUtf8(value == null ? "" : value));
    }

    public final void write(byte value) {
        writeByte(value);
    }

    public final void write(short value) {
        writeShort(value);
    }

    public void write(int value) {
        writeInt(value);
    }

    public final void write(byte[] bytes) {
        writeBytes(bytes);
    }

    public final byte readByte() {
        return data[position++];
    }

    public final short readShort() {
        short value = InputEvent.readShort(position, data);
        position += 2;
        return value;
    }

    public final int readInt() {
        int value = InputEvent.readInt(position, data);
        position += 4;
        return value;
    }

    public final String readString() {
        int count = readShort() & 0xFFFF;
        String value;
        try {
            value = new String(data, position, count, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            value = new String(data, position, count);
        }
        position += count;
        return value;
    }

    public final byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(data, position, bytes, 0, count);
        position += count;
        return bytes;
    }

    /** Reads count ints in a row (MatrixTable's column cells). */
    public final int[] readInts(int count) {
        int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = readInt();
        }
        return values;
    }

    /** Reads count strings in a row. */
    public final String[] readStrings(int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            values[i] = readString();
        }
        return values;
    }
}
