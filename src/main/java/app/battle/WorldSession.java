package app.battle;

/**
 * The world's requests and replies, module 3. Requests: 769 enter the world (no body); 770 the
 * hero's position (x, y shorts, facing, action, state bytes, check count byte and the check
 * ints); 774 take a portal (portal id byte, target map string); 772 use an item (the hero sends
 * it). Replies: 769 where the hero is (hero, his companion, map name, map contents), 771 the
 * other actors, 773 the bag.
 */
public final class WorldSession extends Connection2 {
    public static final int ENTER = 769;
    public static final int MOVE = 770;
    public static final int ACTORS = 771;
    public static final int BAG = 773;
    public static final int PORTAL = 774;

    private byte state;

    public WorldSession() {
        super(3);
    }

    public final void enter() {
        send(new Packet(ENTER));
    }

    /** The hero's state as the world sees it: 0 walking, 1 after it reached a touch target. */
    public final void setState(byte state) {
        this.state = state;
    }

    public final byte getState() {
        return state;
    }

    public final void sendMove(int x, int y, byte facing, byte action, int[] checks) {
        Packet packet = new Packet(MOVE);
        packet.writeShort(x);
        packet.writeShort(y);
        packet.writeByte(facing);
        packet.writeByte(action);
        packet.writeByte(state);
        packet.writeByte(checks.length);
        for (int i = 0; i < checks.length; i++) {
            packet.writeInt(checks[i]);
        }
        send(packet);
    }

    public final void takePortal(Portal portal) {
        Packet packet = new Packet(PORTAL);
        packet.writeByte(portal.id);
        packet.writeString(portal.targetMap);
        send(packet);
    }

    public final void parse(Packet packet) {
        switch (packet.getKind()) {
            case ENTER:
                readPlace(packet);
                break;
            case ACTORS:
                readActors(packet);
                break;
            case BAG:
                readBag(packet);
                break;
        }
    }

    /**
     * Hero: id short, then its look (readLook), its stats (HeroStats.read), x and y shorts
     * (pixels), facing byte. Then a byte, 1 when the hero has a companion (readCompanion follows),
     * the map name string and the map contents (Overlay.read).
     */
    private void readPlace(Packet packet) {
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        if (hero == null) {
            hero = new PlayerCharacter();
            // The hero's record brings his skills to the skill bar.
            Equipment.getInstance().refresh();
        }
        hero.setId(packet.readShort());
        Colors look = readLook(packet);
        hero.setMap(look);
        HeroStats stats = HeroStats.read(packet);
        hero.setView(stats);
        hero.setHp(stats.getHp());
        hero.setMp(stats.getMp());
        Equipment2 worn = new Equipment2();
        worn.bodyId = look.bodyId;
        worn.headId = look.headId;
        worn.effectId = look.effectId;
        worn.weaponId = look.weaponId;
        hero.setEquipment(worn);
        // Builds his sprite before a key can reach him.
        hero.update();
        hero.posX = packet.readShort();
        hero.posY = packet.readShort();
        hero.facing = packet.readByte();
        ActorRegistry.getInstance().clearOthers();
        ActorRegistry.getInstance().setPlayer(hero);
        if (packet.readByte() == 1) {
            readCompanion(packet, hero);
        }
        String map = packet.readString();
        MapManager.getInstance().getOverlay().read(packet);
        GameScene.getInstance().loadMap(map);
    }

    /**
     * The hero's companion: id short, look (readLook), stats (HeroStats.read), then its character
     * data (the hero record's layout, Equipment.readFrom). It stands at the hero's place and is
     * the minion that follows him.
     */
    private static void readCompanion(Packet packet, PlayerCharacter hero) {
        short id = packet.readShort();
        Colors look = readLook(packet);
        HeroStats stats = HeroStats.read(packet);
        Equipment data = new Equipment();
        data.readFrom(packet);
        BattleEffect companion = new BattleEffect(id, hero, look, data, data.getEquipment(), stats);
        companion.posX = hero.posX;
        companion.posY = hero.posY;
        ActorRegistry.getInstance().add(companion);
        ActorRegistry.getInstance().selectCampaign(id);
    }

    /** Name string, body, head, effect and weapon ids (ints), attack type byte. */
    private static Colors readLook(Packet packet) {
        Colors look = new Colors();
        look.name = packet.readString();
        look.bodyId = packet.readInt();
        look.headId = packet.readInt();
        look.effectId = packet.readInt();
        look.weaponId = packet.readInt();
        look.attackType = packet.readByte();
        return look;
    }

    /** Count byte, then each actor: id short, side byte, look (readLook), stats (HeroStats.read), x and y shorts. */
    private void readActors(Packet packet) {
        for (int i = packet.readByte(); i > 0; i--) {
            short id = packet.readShort();
            byte side = packet.readByte();
            Colors look = readLook(packet);
            HeroStats stats = HeroStats.read(packet);
            ActorRegistry.getInstance().add(new NpcActor(id, side, look, stats, packet.readShort(), packet.readShort(), false));
        }
    }

    /** Capacity short, count byte, then the items (EffectSource.read). */
    private void readBag(Packet packet) {
        SlotList.reset(packet.readShort());
        for (int i = packet.readByte(); i > 0; i--) {
            SlotList.get().add(EffectSource.read(packet));
        }
    }
}
