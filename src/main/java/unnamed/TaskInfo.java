/*
 * Reads a task record whose middle field depends on the packet's command: a byte for one command,
 * an int for another, and nothing otherwise.
 */
package unnamed;

public final class TaskInfo {
    public int key;
    public String label;
    public byte kind;
    public int value;
    public byte subKind;
    public int subValue;
    public byte flags;

    public TaskInfo(Message3 packet) {
        this.key = packet.readInt();
        this.label = packet.readString();
        this.kind = packet.readByte();
        this.value = packet.readInt();
        // The extra field depends on which command carried this record.
        if (packet.getCommand() == 4899) {
            this.subKind = packet.readByte();
        } else if (packet.getCommand() == 4953) {
            this.subValue = packet.readInt();
        }
        // flags is read last in every case, so the command check must run before this read.
        this.flags = packet.readByte();
    }
}
