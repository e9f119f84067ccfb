package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A minion (type 3): a unit fighting beside its master hero, with its own class record (the
 * linked skill), character data and gear.
 */
public final class BattleEffect extends Unit {
    private PlayerCharacter master;
    private Colors linkedSkill;
    private Equipment hero;
    /** Set when the minion's data changed; rebuild takes it over. */
    public boolean dirty;
    private EquipmentSlots slots;

    public BattleEffect(short id, PlayerCharacter master, Colors linkedSkill, Equipment hero, EquipmentSlots slots, HeroStats stats) {
        this.id = id;
        this.type = 3;
        this.side = master.side;
        this.master = master;
        this.linkedSkill = linkedSkill;
        this.hero = hero;
        this.slots = slots;
        this.stats = stats;
        this.hp.set(stats.getCurrentHp());
        this.mp.set(stats.getMaxMp());
        this.effectManager = new EffectManager(this);
        this.actions = new ActionHandler(this, this, null);
        this.skills = new SkillState(this);
    }

    public final PlayerCharacter getMaster() {
        return this.master;
    }

    public final BattleEntity getOwner() {
        return this.master;
    }

    public final Colors getLinkedSkill() {
        return this.linkedSkill;
    }

    public final Colors getSkill() {
        return this.linkedSkill;
    }

    /** The minion's character data. */
    public final Equipment getEquipment() {
        return this.hero;
    }

    /** Takes the skills of its character data again. */
    public final void rebuild() {
        this.skills.loadSlots(this.hero.toSkillData());
    }

    /** In mode the minion fights beside its master; out of it, it only follows. */
    public final void setMode(boolean fighting) {
        if (fighting) {
            this.actions.react();
        } else {
            this.actions.stop();
        }
    }

    public final void clearMode() {
        setMode(false);
    }

    public final EquipmentSlots getSlots() {
        return this.slots;
    }

    public final boolean isAlive() {
        return !this.dead;
    }

    public final void update() {
        this.effectManager.update();
        this.effectManager.removeExpiredItems();
        updateTimers();
    }

    public final void renderOverlay(Graphics g) {
        this.effectManager.drawSlots(g, this.screenX, this.screenY);
    }
}
