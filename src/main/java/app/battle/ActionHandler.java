package app.battle;

/**
 * The action controller of a unit: paces its figure's frames, and in auto battle (state 1) walks
 * it to the nearest foe and says what to do next. State 0 is idle, 1 fighting, 2 casting, 3
 * fighting the foe that struck at it (a blow selects what it reaches, hit or miss).
 */
public final class ActionHandler {
    private Unit owner;
    private BattleEntity body;
    private TouchController touch;
    private byte state;
    private Object map;
    private short anchorX;
    private short anchorY;
    private byte[] ranges = new byte[5];
    /** What the unit does next: 0 to 3 walk, 4 attack, 7 cast the chosen skill, -1 nothing. */
    private byte moveType = -1;
    /** How the chosen action is checked: 0 with the hit boxes, 1 with the reach. */
    private byte checkMode;

    public ActionHandler(Unit owner, BattleEntity body, TouchController touch) {
        this.owner = owner;
        this.body = body;
        this.touch = touch;
    }

    public final byte phase() {
        return this.state;
    }

    public final void setState(byte state) {
        this.state = state;
        if (state == 0) {
            this.moveType = -1;
        }
    }

    /** Switches to a state on a map. */
    public final void run(byte state, Object map) {
        this.state = state;
        this.map = map;
    }

    /** The figure's current frame, its frame count, a step on, and whether it has played out. */
    public final int current() {
        return this.body.pose == null ? 0 : this.body.pose.getFrame();
    }

    public final int total() {
        return this.body.pose == null ? 0 : this.body.pose.getFrameCount();
    }

    public final void advance() {
        if (this.body.pose != null) {
            this.body.pose.nextFrame();
        }
    }

    public final boolean isDone() {
        return this.body.pose == null || this.body.pose.isFinished();
    }

    public final void setX(short x) {
        this.anchorX = x;
    }

    public final void setY(short y) {
        this.anchorY = y;
    }

    /** The five ranges, in tiles, within which the unit looks for and follows foes. */
    public final void setRanges(byte a, byte b, byte c, byte d, byte e) {
        this.ranges[0] = a;
        this.ranges[1] = b;
        this.ranges[2] = c;
        this.ranges[3] = d;
        this.ranges[4] = e;
    }

    /** Starts over: fighting from the anchor, with no target. */
    public final void reset() {
        this.state = 1;
        this.moveType = -1;
        this.owner.setTargetId((short) -1);
    }

    /** The side the unit faces for its next blow: 1 when its target is to the left. */
    public final byte getDirection() {
        BattleEntity target = ActorRegistry.getInstance().get(this.owner.getTargetId());
        if (target == null) {
            return this.owner.facing;
        }
        return (byte) (target.getX() < this.owner.getX() ? 1 : 0);
    }

    public final byte getMoveType() {
        return this.moveType;
    }

    /**
     * One auto-battle step: takes a foe within range of the anchor as target, and
     * either strikes it (4) once it is in reach or walks toward it.
     */
    public final void update() {
        if (this.state != 1 && this.state != 3) {
            return;
        }
        BattleEntity target = ActorRegistry.getInstance().get(this.owner.getTargetId());
        if (target == null || !this.owner.isEnemy(target)) {
            target = nearestFoe();
            this.owner.setTargetId(target == null ? (short) -1 : target.getId());
        }
        if (target == null) {
            this.moveType = -1;
            return;
        }
        int dx = target.getX() - this.owner.getX();
        int dy = target.getY() - this.owner.getY();
        if (Math.abs(dx) <= 24 && Math.abs(dy) <= 8) {
            this.owner.facing = (byte) (dx < 0 ? 1 : 0);
            this.moveType = 4;
        } else if (Math.abs(dx) > Math.abs(dy)) {
            this.moveType = (byte) (dx < 0 ? 0 : 2);
        } else {
            this.moveType = (byte) (dy < 0 ? 3 : 1);
        }
        if (this.moveType < 4) {
            this.owner.setAction(this.moveType);
        }
    }

    /** A unit of the other side within the first range around the anchor, or null. */
    private BattleEntity nearestFoe() {
        short reach = (short) (this.ranges[0] << 4);
        Unit[] found = ActorRegistry.query(this.anchorX, this.anchorY, new short[] {(short) -reach, (short) -reach, (short) (reach << 1), (short) (reach << 1)},
                this.owner.side, (byte) 2, (byte) 1);
        return found != null && found.length > 0 ? found[0] : null;
    }

    /** How the chosen action is checked before it is done (see SkillState). */
    public final void setAction(byte checkMode) {
        this.checkMode = checkMode;
    }

    /** The chosen action can be done now: a blow, or a cast of the chosen skill. */
    public final void finish() {
        this.moveType = (byte) (this.owner.skills != null && this.owner.skills.activeIndex > 0 ? 7 : 4);
    }

    /** The target is out of reach: walk on toward it. */
    public final void retry() {
        this.moveType = -1;
        update();
    }

    /** The unit has struck: it fights on. */
    public final void engage() {
        if (this.state == 0) {
            this.state = 1;
        }
    }

    /** A foe struck a friendly unit: it turns to the attacker. */
    public final void react() {
        this.state = 1;
    }

    public final void stop() {
        this.state = 0;
        this.moveType = -1;
    }

    /** A step of speed pixels the way the unit walks. */
    public final void handle(byte speed) {
        if (this.touch != null) {
            this.touch.move(speed);
        }
    }
}
