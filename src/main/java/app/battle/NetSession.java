package app.battle;

/**
 * The character session (module 0x47): the hero's record and the requests of the character
 * screens. Sub-ids: 0 the hero record (an empty request asks for it), 2 spend attribute points,
 * 34 equip, 36 unequip, 38 and 40 the potion slots, 44 the mode choice, 80 a skill upgrade, 86 a
 * rename; 6 and 5650 the pages of the hero's place and of the way out (the ranking screens).
 * Each reply sets its done flag and result for the screen that polls it.
 */
public final class NetSession extends Connection2 {
    public static final int MODULE = 0x47;

    /** The hero record came in (spending points is answered by one). */
    public boolean dataReady;
    /** The points request was answered; result 0 taken, 1 refused. */
    public boolean responseReady;
    public byte result;

    public boolean equipDone;
    public byte equipResult;
    public byte equipSlot;
    public boolean unequipDone;
    public byte unequipResult;
    public boolean extraEquipDone;
    public byte extraEquipResult;
    public boolean extraUnequipDone;
    public byte extraUnequipResult;
    public boolean skillUpgradeDone;
    public byte skillUpgradeResult;
    public int skillUpgradeMoney;
    public SkillInfo upgradedSkill;
    public String skillUpgradeError;
    public boolean renameDone;
    public byte renameResult;
    public String newName;
    public String renameError;
    /** The page of the place the hero stands at (sub-id 6) and of the way out (5650). */
    public boolean pendingEnter;
    public String enterPage;
    public boolean pendingExit;
    public String exitPage;

    public NetSession() {
        super(MODULE);
    }

    /** Asks for the hero record; dataReady rises when it is in. */
    public void requestHero() {
        send(new Packet(0));
    }

    /** The mode choice of the character screen's fourth mode. */
    public void sendChoice(byte choice) {
        Packet packet = new Packet(44);
        packet.writeByte(choice);
        send(packet);
    }

    public void parse(Packet packet) {
        if (packet.getKind() == 5650) {
            exitPage = packet.readString();
            pendingExit = true;
            return;
        }
        switch (packet.getKind() & 0xFF) {
            case 0:
                Equipment.getInstance().readFrom(packet);
                // The skill bar holds the learned skills in their order; its loader then loads their icons.
                MonsterData[] skills = Equipment.getInstance().toSkillData();
                GameSettings bar = GameSettings.getInstance();
                bar.clearEquip();
                SkillInfo.loadCatalog();
                for (int i = 0; i < skills.length && i < 6; i++) {
                    // What the skill does and whom it reaches: its row of skill.desc.
                    SkillCatalog.getInstance().fill(skills[i]);
                    // The skill's effect sprite, as for the placeholder skills (GameSettings).
                    String sprite = String.valueOf(skills[i].id);
                    skills[i].label = new TextLabel(true, (byte) 7, new StringBuffer(sprite).append(Names.suffixes[0]).toString());
                    skills[i].valueLabel = new AnimationPlayer(true, (byte) 6, sprite);
                    skills[i].init();
                    SkillEntry entry = new SkillEntry(skills[i]);
                    entry.slot = (byte) i;
                    bar.setEquip(i, entry);
                }
                GameState.getInstance().skillIconsDirty = true;
                bar.resetLoad(false);
                dataReady = true;
                break;
            case 2:
                result = packet.readByte();
                responseReady = true;
                break;
            case 6:
                enterPage = packet.readString();
                pendingEnter = true;
                break;
            case 34:
                equipResult = packet.readByte();
                equipSlot = packet.readByte();
                equipDone = true;
                break;
            case 36:
                unequipResult = packet.readByte();
                unequipDone = true;
                break;
            case 38:
                extraEquipResult = packet.readByte();
                extraEquipDone = true;
                break;
            case 40:
                extraUnequipResult = packet.readByte();
                extraUnequipDone = true;
                break;
            case 44:
                break;
            case 80:
                skillUpgradeResult = packet.readByte();
                if (skillUpgradeResult == 0) {
                    skillUpgradeMoney = packet.readInt();
                    upgradedSkill = SkillInfo.read(packet);
                } else {
                    skillUpgradeError = packet.readString();
                }
                skillUpgradeDone = true;
                break;
            case 86:
                renameResult = packet.readByte();
                if (renameResult == 0) {
                    newName = packet.readString();
                } else {
                    renameError = packet.readString();
                }
                renameDone = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
