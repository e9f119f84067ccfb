package app.battle;

/**
 * The revive session (module 0x30). reset asks the server what it has to say about the hero's
 * death (request 17, no body; reply 17: byte choice, 1 when a notice is due) and raises pending
 * with the answer. A revive is request 18 (byte: 0 here, using the revive item; 1 in town); its
 * reply 18 (byte result, 0 when the hero is revived) raises ready.
 */
public final class MenuState extends Connection2 {
    public static final int MODULE = 0x30;
    public boolean pending;
    public byte choice;
    public boolean ready;
    public byte result;

    public MenuState() {
        super(MODULE);
    }

    public final void reset() {
        this.choice = 0;
        send(new Packet(17));
    }

    public final void parse(Packet packet) {
        switch (packet.getKind() & 0xFF) {
            case 17:
                this.choice = packet.readByte();
                this.pending = true;
                break;
            case 18:
                this.result = packet.readByte();
                this.ready = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
