package app.battle;

/**
 * A cell of the skill grid: the id of the skill learnt there.
 */
public final class SkillSlot {
    public short id;
}
