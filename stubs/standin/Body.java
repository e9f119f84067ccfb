/*
 * Game-server stand-in (not the game's server): the codec of a frame body, read and written in
 * the client's wire format: little-endian numbers, a string as its UTF-8 byte count (short) and
 * the bytes.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Body {
    private final byte[] data;
    private int position;
    private final ByteArrayOutputStream out;

    /** A body to read. */
    public Body(byte[] data) {
        this.data = data;
        this.out = null;
    }

    /** A body to write. */
    public Body() {
        this.data = null;
        this.out = new ByteArrayOutputStream();
    }

    public byte readByte() {
        return data[position++];
    }

    public short readShort() {
        int value = (data[position] & 0xFF) | (data[position + 1] << 8);
        position += 2;
        return (short) value;
    }

    public int readInt() {
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | (data[position + i] & 0xFF);
        }
        position += 4;
        return value;
    }

    public String readString() {
        int count = readShort() & 0xFFFF;
        String value = new String(data, position, count, StandardCharsets.UTF_8);
        position += count;
        return value;
    }

    public byte[] readBytes(int count) {
        byte[] bytes = new byte[count];
        System.arraycopy(data, position, bytes, 0, count);
        position += count;
        return bytes;
    }

    public int remaining() {
        return data.length - position;
    }

    public Body writeByte(int value) {
        out.write(value);
        return this;
    }

    public Body writeShort(int value) {
        out.write(value);
        out.write(value >> 8);
        return this;
    }

    public Body writeInt(int value) {
        for (int i = 0; i < 4; i++) {
            out.write(value >> (8 * i));
        }
        return this;
    }

    public Body writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeShort(bytes.length);
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public Body writeBytes(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
