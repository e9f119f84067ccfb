package app.battle;

import game.com.evrabex.GameThread;

/**
 * A skill in a slot of the bar or of a unit: its data, where it sits and its cooldown. state is
 * 1 while the cooldown runs; remaining counts it down in milliseconds from total.
 */
public final class SkillEntry {
    public MonsterData skill;
    public byte index;
    public byte slot;
    public int cooldown;
    public int remaining;
    public int total;
    public byte state;

    public SkillEntry(MonsterData skill) {
        this.skill = skill;
    }

    public final void startCooldown() {
        this.total = this.cooldown;
        this.remaining = this.cooldown;
        this.state = (byte) (this.remaining > 0 ? 1 : 0);
    }

    /** One frame of the cooldown. */
    public final void update() {
        if (this.remaining > 0) {
            this.remaining -= GameThread.frameDelta;
            if (this.remaining <= 0) {
                this.remaining = 0;
                this.state = 0;
            }
        }
    }
}
