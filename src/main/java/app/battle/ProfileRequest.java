package app.battle;

/**
 * Another player's profile (module 0x48). request(id, level, 4) fetches the character data the
 * character screen shows (done, kind 4, result, hero, stats or error); open(id, rank, mode) and
 * fetch(rank, 0, id) serve the equipment viewer: a reply to open raises active with kind = mode
 * (2: the summary in detail, 1: the stat sheet's character, skills and fight tab), a reply to
 * fetch raises ready with result 2 (go on to the stat sheet) or 0/1 and a text.
 */
public final class ProfileRequest extends Connection2 {
    public static final int MODULE = 0x48;

    /** request(): the character data. */
    public boolean done;
    public byte kind;
    public byte result;
    public Equipment hero;
    public HeroStats stats;
    public String error;

    /** open(): the viewer's parts. */
    public boolean active;
    public byte action;
    public String message;
    public UnitDetail detail;
    public Equipment equipment;
    public HeroStats view;
    public MonsterData[] skillA;
    public int skillB;
    public String skillC;
    public byte languageId;

    /** fetch(): the answer to leaving the summary. */
    public boolean ready;
    public String text;

    public ProfileRequest() {
        super(MODULE);
    }

    /** Asks for a player's character data; kind 4 is the character screen's. */
    public void request(int playerId, byte level, byte kind) {
        open(playerId, level, kind);
    }

    /** Asks for a part of a player's profile: mode 2 the summary, 1 the stat sheet. */
    public void open(int playerId, byte rank, byte mode) {
        Packet packet = new Packet(mode);
        packet.writeInt(playerId);
        packet.writeByte(rank);
        send(packet);
    }

    /** Asks whether the viewer may go on past the summary. */
    public void fetch(byte rank, byte part, int playerId) {
        Packet packet = new Packet(3);
        packet.writeInt(playerId);
        packet.writeByte(rank);
        packet.writeByte(part);
        send(packet);
    }

    public void parse(Packet packet) {
        int sub = packet.getKind() & 0xFF;
        byte code = packet.readByte();
        if (sub == 3) {
            result = code;
            text = packet.readString();
            ready = true;
            return;
        }
        Equipment data = null;
        HeroStats block = null;
        String refusal = null;
        if (code == 0) {
            data = new Equipment();
            data.readFrom(packet);
            data.clanName = packet.readString();
            data.avatarId = packet.readShort();
            data.animationId = packet.readShort();
            block = new HeroStats();
            data.applyStats(block);
        } else {
            refusal = packet.readString();
        }
        if (sub == 4) {
            kind = 4;
            result = code;
            hero = data;
            stats = block;
            error = refusal;
            done = true;
            return;
        }
        kind = (byte) sub;
        action = code;
        message = refusal;
        if (code == 0) {
            if (sub == 2) {
                detail = new UnitDetail(data);
            } else {
                equipment = data;
                view = block;
                skillA = data.toSkillData();
                skillB = data.clanName.length();
                skillC = data.clanName;
                languageId = data.job;
            }
        }
        active = true;
    }
}
