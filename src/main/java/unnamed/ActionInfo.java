/*
 * Reads one action record from a packet into public fields, in a fixed order: a short code, two
 * int times, two strings, a skipped byte, two shorts and two more strings.
 */
package unnamed;

public final class ActionInfo {
    public short code;
    public int startTime;
    public int endTime;
    public String title;
    public String detail;
    public short param1;
    public short param2;
    public String url;
    public String extra;

    public ActionInfo(Message3 packet) {
        this.code = packet.readShort();
        this.startTime = packet.readInt();
        this.endTime = packet.readInt();
        this.title = packet.readString();
        this.detail = packet.readString();
        // This byte is read and discarded, but it must still be consumed so that the fields after
        // it stay aligned.
        packet.readByte();
        this.param1 = packet.readShort();
        this.param2 = packet.readShort();
        this.url = packet.readString();
        this.extra = packet.readString();
    }
}
