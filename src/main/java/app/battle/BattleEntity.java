package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * Anything that stands in the world and takes part in a fight: its id and side, its place on the
 * map and on the screen, its facing and current action, its box, what it plays and its action
 * controller. The type says what it is: 0 the hero, 1 a monster, 2 a summoned npc, 3 a minion, 4
 * a skill's hit box.
 */
public abstract class BattleEntity {
    protected short id;
    protected byte type;
    public byte side;
    public byte category;
    public short posX;
    public short posY;
    public int screenX;
    public int screenY;
    public byte facing;
    public byte action = -1;
    public byte state;
    public boolean active = true;
    public boolean visible;
    public short extentWidth;
    public short extentHeight;
    protected Bounds bounds = new Bounds();
    protected Callback animation;
    protected InfoPanel pose;
    protected TouchController touch;
    protected ActionHandler actions;
    protected SkillState skills;
    /** The map the controller works on. */
    protected Object map;
    /** Set once the figure is built and the entity can act. */
    protected boolean reserved;
    protected short targetId = -1;
    protected short sourceId = -1;
    protected short leaderTargetId = -1;
    protected byte layer;
    protected boolean pierced;
    private boolean selected;

    /** A body box 24 wide and 16 high, standing on the position, 8 behind it and 16 ahead. */
    protected BattleEntity() {
        this.bounds.setX((short) -8);
        this.bounds.setY((short) -16);
        this.bounds.setWidth((short) 24);
        this.bounds.setHeight((short) 16);
    }

    public final short getId() {
        return this.id;
    }

    public final void setId(short id) {
        this.id = id;
    }

    public final byte getType() {
        return this.type;
    }

    public final byte getKind() {
        return this.category;
    }

    public final short getX() {
        return this.posX;
    }

    public final short getY() {
        return this.posY;
    }

    public final short getScreenX() {
        return (short) this.screenX;
    }

    public final short getScreenY() {
        return (short) this.screenY;
    }

    public final void setScreenX(short x) {
        this.screenX = x;
    }

    public final byte getDirection() {
        return this.facing;
    }

    public final byte getFacing() {
        return this.facing;
    }

    public final short getWidth() {
        return this.bounds.getWidth();
    }

    public final short getHeight() {
        return this.bounds.getHeight();
    }

    public final Bounds getBounds() {
        return this.bounds;
    }

    public final void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setLayer(byte layer) {
        this.layer = layer;
    }

    public final void setAnimation(Callback animation) {
        this.animation = animation;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final void setReady(boolean ready) {
        this.reserved = ready;
    }

    /** The current action: -1 idle, 0 to 3 walking, 5 attacking, 100 channelling, 101 casting. */
    public final void setAction(byte action) {
        this.action = action;
    }

    public final byte getPhase() {
        return this.action;
    }

    public final byte getActionPhase() {
        return this.action;
    }

    public final byte getState() {
        return this.state;
    }

    public final void setState(int state) {
        this.state = (byte) state;
    }

    /** The action the end of a hold leaves the unit in (-1 idle). */
    public final void setCommand(short command) {
        this.action = (byte) command;
    }

    /** The action a hit box puts its owner in while it carries him (100 dashing, -1 done). */
    public final void setMotion(byte motion) {
        this.action = motion;
    }

    public final void setPierced(boolean pierced) {
        this.pierced = pierced;
    }

    public final short getTargetId() {
        return this.targetId;
    }

    public final void setTargetId(short targetId) {
        this.targetId = targetId;
    }

    public final void setSourceId(short sourceId) {
        this.sourceId = sourceId;
    }

    public final short getLeaderTargetId() {
        return this.leaderTargetId;
    }

    /** Moves a hit box on to its next state (see BattleUnit.update). */
    public final void changeState(byte state) {
        this.state = state;
    }

    /** Whether the entity can travel on: only while it is shown and playing. */
    public final boolean canAdvance() {
        return this.visible && this.active;
    }

    /** Whether a step of step pixels the way it faces runs into a wall of the map. */
    public final boolean isBlocked(byte step) {
        int x = this.facing == 1 ? this.posX - step : this.posX + step;
        return MapManager.getInstance().getCollision().isSolid(x, this.posY);
    }

    /** The side to face for a blow: toward the target when there is one (1 left, 0 right). */
    public final byte computeDirection() {
        BattleEntity target = ActorRegistry.getInstance().get(this.targetId);
        if (target != null && target.posX != this.posX) {
            this.facing = (byte) (target.posX < this.posX ? 1 : 0);
        }
        return this.facing;
    }

    public boolean isAlive() {
        return this.active;
    }

    public final ActionHandler getActions() {
        return this.actions;
    }

    public final ActionHandler getAi() {
        return this.actions;
    }

    /** Itself: its side decides who its enemies are. */
    public final BattleEntity getFaction() {
        return this;
    }

    public final boolean isEnemy(BattleEntity other) {
        return other != null && other.side != this.side;
    }

    /** An item's effects on this entity; plain entities take none. */
    public void applyEvent(EffectSource effectSource) {
    }

    public abstract void update();

    public void update2() {
    }

    public void renderBase(Graphics g) {
    }

    public void render(Graphics g) {
        paint(g);
    }

    public void renderOverlay(Graphics g) {
    }

    public void paint(Graphics g) {
    }
}
