/*
 * Holds the per-actor turn state that the game polls each tick: a flag bitmask, pause state, two
 * counters, and two countdowns (a timer and a cooldown). When a countdown ends, it hands control
 * to the success or fail handler based on tile visibility and, for heroes, on team and battle
 * state. applyFastTick and applySlowTick set the countdown limits from an input value and advance
 * the controller's animation through a shared gauge. updateActionFlags turns the countdowns and
 * status effects 4609, 4610 and 4612 into move, action and attack permissions. applyEffects adds
 * status effects from an item's effect table and resetStatus wipes them; start a countdown with
 * startTimer or startCooldown, then call updateTimers once per tick.
 */
package unnamed;

public abstract class Actor extends BaseActor {
    
    
    protected byte direction = 0;
    /**
     * Status pieces, effects and badges for this actor; resetStatus tolerates it being null, but
     * the tick and permission methods call into it directly.
     */
    protected StatusSet statuses;
    protected ActorStats level;
    protected boolean done;
    protected int delay;
    /**
     * Cleared by startTimer, startCooldown and every cooldown step; while set, updateActionFlags
     * denies all three permissions.
     */
    public boolean actionBlocked;
    
    /**
     * Timer countdown: started by startTimer, timerValue counts up to timerLimit in updateTimers,
     * and applyFastTick sets the limit to a value from 0 to 3.
     */
    protected boolean timerActive;
    public byte timerValue;
    public byte timerLimit;
    /**
     * Cooldown countdown, the twin of the timer; its limit comes from applySlowTick.
     */
    private boolean cooldownActive;
    private byte cooldownValue;
    private byte cooldownLimit;
    /**
     * Progress accumulator shared by both tick methods; each call adds 15 per limit step, and the
     * frame advances unless the sum wraps past 100.
     */
    private short gauge;
    
    /**
     * Permissions rebuilt from scratch by updateActionFlags.
     */
    protected boolean moveReady;
    protected boolean actionReady;
    protected boolean attackReady;
    /**
     * Set through setTriggered; read, and sometimes cleared, when a hero's timer ends.
     */
    protected boolean triggered;
    /**
     * Set by applyEffects to the duration of the last processed entry, or to 0x1388 when that
     * duration is zero.
     */
    protected int lastDamage = 0;
    protected byte tier;
    
    protected Counter mainCounter = new Counter(0);
    protected Counter subCounter = new Counter(0);
    protected boolean paused;
    protected byte pauseTicks = 0;
    protected boolean ready;
    /**
     * Bitmask read and written only through hasFlag, setFlag and clearFlag.
     */
    private int flags;
    
    
    public final boolean hasFlag(short flag) {
        if ((this.flags & flag) != 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public final void setFlag(short flag) {
        this.flags |= flag;
    }
    
    public final void clearFlag(short flag) {
        // Clearing works by subtraction, so this guard stops an already clear single-bit flag from
        // being subtracted again.
        if ((this.flags & flag) != 0) {
            this.flags -= flag;
        }
    }
    
    public final void setReady(boolean value) {
        this.ready = value;
    }
    
    public final boolean isPaused() {
        return this.paused;
    }
    
    public final void setPaused(boolean value) {
        // The pause counter restarts, and the controller switches to mode 3 unless it is in mode
        // 2, only on the change from running to paused while screenState is 1; any other call just
        // stores the value.
        if (super.screenState == 1 && !this.paused && value) {
            this.pauseTicks = 0;
            if (super.controller.getMode() != 2) {
                ((Controller2) super.controller).setMode((byte) 3, super.mapScreen);
            }
        }
        
        this.paused = value;
    }
    
    public final int getMainCounter() {
        return this.mainCounter.getValue();
    }
    
    public final void setMainCounter(int value) {
        this.mainCounter.setValue(value);
    }
    
    public final int getSubCounter() {
        return this.subCounter.getValue();
    }
    
    public final void setSubCounter(int value) {
        this.subCounter.setValue(value);
    }
    
    public final boolean checkCounterEmpty() {
        // Caches the result in ready, so a main counter at zero or below marks the actor ready.
        this.ready = this.mainCounter.getValue() <= 0;
        return this.ready;
    }
    
    
    /**
     * Stops both countdowns but keeps their limits, so the next start reuses the limits last set
     * by the tick methods.
     */
    public final void resetTimers() {
        this.timerActive = false;
        this.timerValue = 0;
        this.cooldownActive = false;
        this.cooldownValue = 0;
    }
    
    /**
     * Advances each running countdown by one per call; a countdown with limit L ends on call L+1
     * after its start. For example, limit 2 counts 0, 1, 2 and ends on the third call, and limit 0
     * ends on the first.
     */
    public final void updateTimers() {
        Actor self;
        if (this.cooldownActive) {
            if (this.cooldownValue >= this.cooldownLimit) {
                this.cooldownActive = false;
                this.cooldownValue = 0;
                self = this;
                self.actionBlocked = false;
                // Non-heroes always count as in battle; a hero counts only if its team is active
                // and it reports being in battle.
                boolean inBattle = true;
                if (this instanceof Hero) {
                    if (!Game.getInstance().isTeamInactive(getTeamId())) {
                        inBattle = ((Hero) this).isInBattle();
                    } else {
                        inBattle = false;
                    }
                }

                if (inBattle) {
                    // A negative tile index is checked before visibility is asked, and either
                    // failure takes the fail path.
                    if (this.getTileIndex() < 0 || !Game.getInstance().isTileVisible(this.getTileIndex())) {
                        this.failHandler.reset();
                    } else {
                        this.successHandler.activate();
                    }
                }
            } else if (this.cooldownValue < this.cooldownLimit) {
                ++this.cooldownValue;
                self = this;
                self.actionBlocked = false;
            }
        }

        if (this.timerActive) {
            if (this.timerValue >= this.timerLimit) {
                this.timerActive = false;
                this.timerValue = 0;
                // Non-heroes pick the handler by visibility alone; a hero whose team is inactive
                // gets no handler call when its timer ends.
                if (!(this instanceof Hero)) {
                    if (Game.getInstance().isTileVisible(this.getTileIndex())) {
                        this.successHandler.activate();
                    } else {
                        this.failHandler.reset();
                    }
                } else if (!Game.getInstance().isTeamInactive(getTeamId())) {
                    boolean inBattle = ((Hero) this).isInBattle();
                    if (Game.getInstance().isTileVisible(this.getTileIndex())) {
                        if (inBattle) {
                            this.successHandler.activate();
                            // On a visible, in-battle hero, a pending trigger is consumed when the
                            // fail handler reports state 1.
                            if (this.triggered && this.failHandler.getState() == 1) {
                                this.triggered = false;
                                return;
                            }
                        } else if (this.triggered) {
                            // Visible but out of battle, a triggered hero switches to action 8
                            // when the config is disabled or game state 0 does not hold.
                            if (!GameConfig.getInstance().isEnabled()) {
                                this.setAction(8);
                                return;
                            }

                            if (!Game.getInstance().checkState(0)) {
                                this.setAction(8);
                                return;
                            }
                        }
                    } else if (inBattle) {
                        this.failHandler.reset();
                    } else if (this.triggered) {
                        this.triggered = false;
                        this.playAnimation((short) -1);
                    }
                }
            } else if (this.timerValue < this.timerLimit) {
                ++this.timerValue;
                // Minions refresh on every timer step.
                if (this instanceof MinionActor) {
                    this.refresh((byte) -1);
                }
            }
        }
    }
    
    
    
    /**
     * Skipped entirely while status 4610 is present; otherwise value 8 or more gives timerLimit 3,
     * 7 gives 2, 6 gives 1, and anything lower gives 0.
     */
    public final void applyFastTick(short value) {
        Actor self = this;
        SkillEffect effect;
        if ((effect = self.statuses.findEffect(4610)) != null) {
            return;
        } else {
            byte limit = 0;
            int steps;
            if ((steps = value - 4) >= 4) {
                limit = 3;
            } else if (steps == 3) {
                limit = 2;
            } else if (steps > 1) {
                limit = 1;
            }

            this.timerLimit = limit;
            // With an empty gauge on frame 0, the call only seeds the gauge to 1 and does not
            // advance the frame.
            if (this.gauge == 0 && super.controller.getFrame() == 0) {
                ++this.gauge;
                return;
            }

            // Example: limit 2 adds 30 per call, so the gauge goes 1, 31, 61, 91, 121; the last
            // value wraps to 21 and that call does not advance the frame. Limit 0 adds nothing, so
            // every call advances.
            this.gauge = (short) (this.gauge + (this.timerLimit > 3 ? (byte) 3 : this.timerLimit) * 15);
            if (this.gauge > 100) {
                this.gauge = (short) (this.gauge - 100);
                return;
            }

            // Frames stop advancing once they reach the controller's frame count.
            if (super.controller.getFrame() < super.controller.getFrameCount()) {
                super.controller.nextFrame();
            }

        }
    }

    
    /**
     * Mirrors applyFastTick for the cooldown: it is blocked by status 4612 and offset by 5, so
     * value 9 or more gives 3, 8 gives 2, 7 gives 1. It shares the same gauge, so mixing the two
     * calls mixes their progress.
     */
    public final void applySlowTick(short value) {
        Actor self = this;
        SkillEffect effect;
        if ((effect = self.statuses.findEffect(4612)) != null) {
            return;
        } else {
            byte limit = 0;
            int steps;
            if ((steps = value - 5) >= 4) {
                limit = 3;
            } else if (steps == 3) {
                limit = 2;
            } else if (steps > 1) {
                limit = 1;
            }

            this.cooldownLimit = limit;
            if (this.gauge == 0 && super.controller.getFrame() == 0) {
                ++this.gauge;
                return;
            }

            this.gauge = (short) (this.gauge + this.cooldownLimit * 15);
            if (this.gauge > 100) {
                this.gauge = (short) (this.gauge - 100);
                return;
            }

            if (super.controller.getFrame() < super.controller.getFrameCount()) {
                super.controller.nextFrame();
            }

        }
    }
    
    /**
     * Reports the controller's position near the end of its animation, checked in this order:
     * second-to-last frame 1, last frame 2, finished 3, four frames from the end 4, else 0.
     * Example: with 10 frames, frame 6 gives 4; a finished controller still on frame 8 or 9 gives
     * 1 or 2.
     */
    public final byte countAdjacent() {
        byte result = 0;
        int frameCount = super.controller.getFrameCount();
        int frame;
        if ((frame = super.controller.getFrame()) == frameCount - 2) {
            result = 1;
        } else if (frame == frameCount - 1) {
            result = 2;
        } else if (super.controller.isFinished()) {
            result = 3;
        } else if (frame == frameCount - 4) {
            result = 4;
        }

        return result;
    }
    
    
    /**
     * A block denies everything; otherwise a running timer or status 4610 denies movement, a
     * running cooldown or status 4612 denies actions, and status 4609 denies attacks.
     */
    public final void updateActionFlags() {
        SkillEffect effect;
        Actor self;
        this.attackReady = this.actionReady = this.moveReady = true;
        if (this.actionBlocked) {
            this.attackReady = this.actionReady = this.moveReady = false;
        } else {
            this.attackReady = this.actionReady = this.moveReady = true;
            if (this.timerActive) {
                this.moveReady = false;
            } else {
                self = this;
                if ((effect = self.statuses.findEffect(4610)) != null) {
                    this.moveReady = false;
                }
            }

            if (this.cooldownActive) {
                this.actionReady = false;
            } else {
                self = this;
                if ((effect = self.statuses.findEffect(4612)) != null) {
                    this.actionReady = false;
                }
            }

            self = this;
            if ((effect = self.statuses.findEffect(4609)) != null) {
                this.attackReady = false;
                // Under 4609, only actors in action states 0 to 3 are refreshed.
                switch (this.getActionState()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        this.refresh((byte) -1);
                }
            }

        }
    }
    
    public void onByte(byte value) {
        super.handler.handle(value);
    }
    
    /**
     * Returns null here; the method is not final, so subclasses may return an area.
     */
    public Area getAnimation() {
        return null;
    }
    
    public final ActorStats getLevel() {
        return this.level;
    }
    
        
    public final StatusSet getStatusSet() {
        return this.statuses;
    }
    
    public final void startTimer() {
        Actor self = this;
        self.actionBlocked = false;

        this.timerActive = true;
        this.timerValue = 0;
        // Zeroing the gauge makes the next tick call on frame 0 take its seeding branch.
        this.gauge = 0;
        this.refresh((byte) -1);
    }
    
    public final void startCooldown() {
        Actor self = this;
        self.actionBlocked = false;

        this.cooldownActive = true;
        this.cooldownValue = 0;
        this.gauge = 0;
        this.refresh((byte) -1);
    }

    
    
    public final boolean isActionReady() {
        return this.actionReady;
    }
    
    public final boolean isMoveReady() {
        return this.moveReady;
    }
    
    public final void setTriggered(boolean value) {
        this.triggered = value;
    }
    
    protected boolean isSpecial() {
        return false;
    }
        
    /**
     * Applies every entry of the item's effect table to this actor. Each entry needs at least one
     * value; the second value is read only when the entry's value count exceeds 1.
     */
    public void applyEffects(Item item) {
        ItemEffects effData = item.data.getEffects();
        
        if(effData != null){
            
           for(int i = 0; i < effData.size(); i++){
               
                short effType = effData.getTypes()[i];
                byte effVariationType = effData.getValueCounts()[i];
                int[] effectValues = effData.getValues()[i];

                int value2 = 0;
                int value1 = effectValues[0];
                if(effVariationType > 0x1){
                    value2 = effectValues[1];
                }

                // amount per second of the duration, or the whole amount when the duration is zero
                int v1 = 0;
                // Example: duration 3000 with amount 90 gives 90 / 3 = 30; duration 500 divides by
                // the floor of 1, giving 90; a negative duration leaves 0.
                if(value1 > 0){
                    v1 = value2 / Math.max(1, value1 / 1000);
                }else if(value1 == 0){
                    v1 = value2;
                }

                switch(effType){
                    case 0x804:
                        // Only 0x804 turns v1 into a percentage of the base value through
                        // MathUtil.percent; the other types pass v1 unchanged.
                        SkillEffect.applyEffect(this, (short) 0x804, value1, MathUtil.percent(v1, this.level.getBaseValue()), (byte) 0);
                        break;                                    
                        
                    case 0x805:
                        SkillEffect.applyEffect(this, (short) 0x805, value1, v1, (byte) 0);
                        break;
                        
                    case 0x806:
                        SkillEffect.applyEffect(this, (short) 0x806, value1, v1, (byte) 0);
                        break;   
                        
                    case 0x807:
                        SkillEffect.applyEffect(this, (short) 0x807, value1, v1, (byte) 0);
                        break;

                    case 0x80D:
                        // 0x80D applies both 0x806 and 0x807 with the same duration and amount.
                        SkillEffect.applyEffect(this, (short) 0x806, value1, v1, (byte) 0);
                        SkillEffect.applyEffect(this, (short) 0x807, value1, v1, (byte) 0);
                        break;
                }

                // Runs for every entry, unknown types included, so the last entry decides
                // lastDamage.
                this.lastDamage = value1 == 0 ? 0x1388 : value1;
            }
        }
    }
    
    /**
     * Drops all pieces, reverts and removes all effects and empties the badges; a null status set
     * is skipped, but the refresh still runs.
     */
    public final void resetStatus() {
        if (this.statuses != null) {
            this.statuses.clearPieces();
            this.statuses.clearEffects();
        }

        if (this.statuses != null) {
            this.statuses.clearBadges();
        }

        this.refresh((byte) -1);
    }
    
    public final boolean isTimerActive() {
        return this.timerActive;
    }

    public final boolean isCooldownActive() {
        return this.cooldownActive;
    }
    
        
    public final void markDone(boolean value) {
        this.done = value;
    }

    
    
}
