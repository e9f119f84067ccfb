package app.battle;

/**
 * One of a character's six skills as the character screen shows it (SkillScreen's SkillEntry):
 * the skill id, its level and top level, whether it can be upgraded, its kind (7 needs no level),
 * the level it needs, its cooldown in ms, and the effect at this level and at the next.
 */
public final class SkillInfo {
    public short id = 998;
    public byte level;
    public byte maxLevel = 10;
    public byte upgradable;
    public byte kind;
    public int requiredLevel;
    public int cooldown;
    public String name = "";
    public String effect = "";
    public String nextEffect = "";

    /**
     * Reads the skill names and descriptions the pages show (skill.desc) if the skill bar has not
     * loaded them yet.
     */
    public static void loadCatalog() {
        if (SkillCatalog.getInstance().ids.length > 0) {
            return;
        }
        try {
            java.io.InputStream in = ResourceLoader.getInstance().open("/skill.desc");
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read()) {
                bytes.write(b);
            }
            in.close();
            SkillCatalog.getInstance().load(bytes.toByteArray());
        } catch (java.io.IOException e) {
            KeyActionHandler.log("skill.desc: " + e.getMessage());
        }
    }

    /** id, level, upgradable, kind, name, effect, next effect. */
    public static SkillInfo read(Packet packet) {
        SkillInfo skill = new SkillInfo();
        skill.id = packet.readShort();
        skill.level = packet.readByte();
        skill.upgradable = packet.readByte();
        skill.kind = packet.readByte();
        skill.name = packet.readString();
        skill.effect = packet.readString();
        skill.nextEffect = packet.readString();
        skill.requiredLevel = skill.level * 5;
        skill.cooldown = 1500 + 500 * skill.level;
        return skill;
    }
}
