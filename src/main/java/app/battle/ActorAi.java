package app.battle;

/**
 * The derived stat sheet of a character (the stat sheet's numbers), worked out from its stat
 * block and class record. stats: 1 level, 4 defence, 5 attack, 6 critical %, 7..10 strength,
 * agility, intellect, constitution, 11..14 the resistances, 15 max hp, 16 max mp, 17 free points,
 * 18 and 19 the attack range and 20 its style, 21..40 the summary's pairs (three apart), 42 on
 * three per skill (value, second value, style). details: the fifteen detail lines' values, then
 * the two bonuses of the first two.
 */
public final class ActorAi {
    public int[] stats = new int[60];
    public int[] details = new int[17];
    private final PlayerCharacter character;
    private MonsterData[] skills = new MonsterData[0];

    public ActorAi(PlayerCharacter character) {
        this.character = character;
        recalc();
    }

    /**
     * Puts a character record on an actor: its class record (name, job, level, free points) and
     * its stat block. A record not read yet leaves the actor as it is.
     */
    public static void apply(Equipment data, PlayerCharacter player) {
        Colors record = player.getSkill();
        if (record == null || !data.loaded) {
            return;
        }
        record.name = data.name;
        record.job = data.job;
        record.rank = data.level;
        record.freePoints = data.freePoints;
        data.applyStats(player.getStats());
    }

    /** Works the sheet out again from the character as it is now. */
    public void recalc() {
        HeroStats block = character.getStats();
        Colors record = character.getSkill();
        if (block == null || record == null) {
            return;
        }
        int str = block.getStrength();
        int agi = block.getAgility();
        int intel = block.getIntellect();
        int con = block.getConstitution();
        stats[1] = block.getLevel();
        stats[4] = con + block.getArmor();
        stats[5] = str * 2 + block.getAttack();
        stats[6] = agi / 5;
        stats[7] = str;
        stats[8] = agi;
        stats[9] = intel;
        stats[10] = con;
        stats[11] = intel / 4;
        stats[12] = con / 4;
        stats[13] = str / 4;
        stats[14] = agi / 4;
        // Until the stat block knows the maxima, the vitals stand for them (the sheet lowers the
        // hero's hp and mp to these).
        stats[15] = block.getMaxHp() > 0 ? block.getMaxHp() : Math.max(character.getHp(), 1);
        stats[16] = block.getMaxMp() > 0 ? block.getMaxMp() : Math.max(character.getMp(), 1);
        stats[17] = record.freePoints;
        stats[18] = str * 2;
        stats[19] = str * 3;
        stats[20] = 0;
        for (int i = 0; i < 7; i++) {
            stats[21 + 3 * i] = str + i * intel / 2;
            stats[22 + 3 * i] = str * 2 + i * intel;
        }
        applySkills(skills);
    }

    /** The sheet's rows for these skills: the skill's level and its effect at that level. */
    public void applySkills(MonsterData[] skills) {
        this.skills = skills == null ? new MonsterData[0] : skills;
        for (int i = 0; i < this.skills.length && 44 + 3 * i < stats.length; i++) {
            stats[42 + 3 * i] = this.skills[i].level;
            stats[43 + 3 * i] = this.skills[i].level * 10;
            stats[44 + 3 * i] = 0;
        }
    }

    /** The detail lines: hit, dodge, block, critical and the rest in per cent. */
    public void calcDetails() {
        recalc();
        int agi = stats[8];
        int intel = stats[9];
        details[0] = stats[5];
        details[1] = stats[4];
        for (int i = 2; i < 15; i++) {
            details[i] = (i % 2 == 0 ? agi : intel) / (2 + i % 5);
        }
        // Critical and the fire, ice, shock and poison resistances as the sheet shows them.
        details[5] = stats[6];
        System.arraycopy(stats, 12, details, 7, 3);
        details[10] = stats[11];
        details[15] = stats[7] / 2;
        details[16] = stats[10] / 2;
    }
}
