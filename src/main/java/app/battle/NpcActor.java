package app.battle;

import game.com.evrabex.GameThread;
import javax.microedition.lcdui.Graphics;

/**
 * A monster (type 1) or an npc a hero summoned (type 2): a unit of the other side with its own
 * class record, stats and figure, fighting through its action controller.
 */
public final class NpcActor extends Unit {
    private Colors record;
    private boolean summoned;

    public NpcActor(short id, byte side, Colors record, HeroStats stats, short x, short y, boolean summoned) {
        this.id = id;
        this.type = (byte) (summoned ? 2 : 1);
        this.side = side;
        this.record = record;
        this.stats = stats;
        this.summoned = summoned;
        this.posX = x;
        this.posY = y;
        this.hp.set(stats.getCurrentHp());
        this.mp.set(stats.getMaxMp());
        this.bounds.setX((short) -8);
        this.bounds.setY((short) -32);
        this.bounds.setWidth((short) 16);
        this.bounds.setHeight((short) 32);
        this.extentWidth = 16;
        this.extentHeight = 32;
        this.effectManager = new EffectManager(this);
        this.actions = new ActionHandler(this, this, null);
        this.skills = new SkillState(this);
        this.pose = new InfoPanel().init(record.bodyId, record.headId, record.effectId, record.weaponId);
        this.pose.setAnimation((byte) 0, this.facing);
    }

    public final Colors getSkill() {
        return this.record;
    }

    public final boolean isSummoned() {
        return this.summoned;
    }

    public final boolean isAlive() {
        return !this.dead;
    }

    /** Dies at 0 hp: it leaves the world and its controller stops. */
    protected final boolean canRetaliate() {
        if (getHp() > 0) {
            return true;
        }
        this.dead = true;
        this.actions.stop();
        ActorRegistry.getInstance().remove(this.id);
        return false;
    }

    public final void update() {
        this.effectManager.update();
        this.effectManager.removeExpiredItems();
        updateTimers();
        // It fights back: its controller keeps it on its foe, and in reach it strikes with a hit
        // box of its own (BattleUnit.createUnit), a blow a second.
        this.actions.update();
        if (this.attackDelay > 0) {
            this.attackDelay -= GameThread.frameDelta;
        } else if (this.actions.getMoveType() == 4 && !this.holdActive && !ActorRegistry.getInstance().hasTarget(this.id)) {
            BattleUnit.createUnit(this, this.record.attackType, this.facing);
            this.attackDelay = 1000;
        }
        if (this.pose != null) {
            this.pose.nextFrame();
        }
    }

    public final void render(Graphics g) {
        if (this.pose != null) {
            this.pose.draw(g, this.screenX, this.screenY);
        }
    }

    public final void renderOverlay(Graphics g) {
        this.effectManager.drawItems(g, this.screenX, this.screenY - 40);
        this.effectManager.drawSlots(g, this.screenX, this.screenY);
    }
}
