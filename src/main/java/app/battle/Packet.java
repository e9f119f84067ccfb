/*
 * Packet used both to send and to read messages: PacketBuffer holds the body, and this class adds
 * header fields that callers set and read, of which kind is the id handlers switch on. A kind of
 * -1 means no id yet; the two constructors differ only in whether kind is set at once.
 */
package app.battle;

public final class Packet extends PacketBuffer {
    /**
     * With new Packet(), write(54) then write(7) makes 54 the kind and puts only 7 in the body.
     */
    private int kind = -1;
    private int count = 0;
    private byte level = 1;
    private byte flag;
    private byte rank;
    private byte mode = 0;

    public Packet(int i) {
        this.kind = i;
    }

    public Packet() {
    }

    public final byte getFlag() {
        return this.flag;
    }

    public final void setFlag(byte b) {
        this.flag = b;
    }

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int i) {
        this.kind = i;
    }

    /**
     * Same effect as setKind.
     */
    public final void setCommand(int i) {
        this.kind = i;
    }

    /** The first int written to a packet without an id is its id; later ones go to the body. */
    public final void write(int i) {
        if (this.kind == -1) {
            this.kind = i;
        } else {
            super.write(i);
        }
    }

    public final byte getLevel() {
        return this.level;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final byte getMode() {
        return this.mode;
    }

    public final void setMode(byte b) {
        this.mode = b;
    }

    public final byte getRank() {
        return this.rank;
    }

    public final void setRank(byte b) {
        this.rank = b;
    }

    public final void setLevel(byte b) {
        this.level = b;
    }
}
