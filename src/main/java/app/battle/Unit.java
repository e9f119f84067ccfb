/*
 * Base battle unit that holds hp and mp counters, a bitmask of flags and an EffectManager, and
 * runs two timed lock states, hold and charge. startHold or startCharge resets a counter and the
 * shared energy; the speed methods set the limit and feed energy that advances the actions
 * handler. updateTimers counts each state up to its limit and then engages or stops the actions.
 * updateAbilities turns hitFlag, those states and effects of kinds 4609, 4610 and 4612 into the
 * canMove, canAct and canSkill answers. applyEvent turns an event's matrix into ActiveEffects.
 */
package app.battle;

public abstract class Unit extends BattleEntity {
    protected byte state = 0;
    protected EffectManager effectManager;
    protected HeroStats stats;
    protected boolean markDirty;
    protected int timer;
    public boolean hitFlag;
    protected boolean holdActive;
    public byte holdCounter;
    public byte holdLimit;
    private boolean chargeActive;
    private byte chargeCounter;
    private byte chargeLimit;
    private short energy;
    protected boolean canMove;
    protected boolean canAct;
    protected boolean canSkill;
    protected boolean pendingCommand;
    protected int attackDelay = 0;
    protected byte mode;
    protected Counter hp = new Counter(0);
    protected Counter mp = new Counter(0);
    protected boolean selected;
    protected byte moveIndex = 0;
    protected boolean dead;
    /**
     * Bit set tested by hasFlag; EffectManager reads the masks 2 and 8.
     */
    private int flags;

    public final boolean hasFlag(final short n) {
        return (this.flags & n) != 0x0;
    }

    public final void addFlag(final short n) {
        this.flags |= n;
    }

    /**
     * Subtracts only when some bit of n is set; for a single-bit n, this clears that bit and
     * leaves the others alone.
     */
    public final void removeFlag(final short n) {
        if ((this.flags & n) != 0x0) {
            this.flags -= n;
        }
    }

    public final void setDead(final boolean dead) {
        this.dead = dead;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * On side 1, a change from unselected to selected resets moveIndex and runs action 3 unless
     * the handler's phase is 2.
     */
    public final void setSelected(final boolean selected) {
        if (this.side == 1 && !this.selected && selected) {
            this.moveIndex = 0;
            if (this.actions.phase() != 2) {
                this.actions.run((byte) 3, this.map);
            }
        }
        this.selected = selected;
    }

    public final int getHp() {
        return this.hp.get();
    }

    public final void setHp(final int n) {
        this.hp.set(n);
    }

    public final int getMp() {
        return this.mp.get();
    }

    public final void setMp(final int n) {
        this.mp.set(n);
    }

    /**
     * Stores and returns whether hp is at or below zero.
     */
    public final boolean updateDead() {
        return this.dead = (this.hp.get() <= 0);
    }

    /**
     * Ends both states at once, without the engage or stop follow-up that updateTimers performs.
     */
    public final void resetHold() {
        this.holdActive = false;
        this.holdCounter = 0;
        this.chargeActive = false;
        this.chargeCounter = 0;
    }

    /**
     * Each call below chargeLimit increments the counter and clears hitFlag; the call that finds
     * the counter at the limit ends the charge, so a limit of 2 ends on the third call and a limit
     * of 0 on the first. At the end, non-player units always resume, and a PlayerCharacter resumes
     * only if its kind is not blocked and it is engaged. Resuming engages when the id is
     * non-negative and alive, and stops otherwise.
     */
    public final void updateTimers() {
        if (this.chargeActive) {
            if (this.chargeCounter >= this.chargeLimit) {
                this.chargeActive = false;
                this.chargeCounter = 0;
                this.hitFlag = false;
                boolean b = true;
                if (this instanceof PlayerCharacter) {
                    if (!ActorRegistry.getInstance().isBlocked(this.getKind())) {
                        b = ((PlayerCharacter) this).isEngaged();
                    } else {
                        b = false;
                    }
                }
                if (b) {
                    if (this.getId() >= 0 && ActorRegistry.getInstance().isAlive(this.getId())) {
                        this.actions.engage();
                    } else {
                        this.actions.stop();
                    }
                }
            } else if (this.chargeCounter < this.chargeLimit) {
                ++this.chargeCounter;
                this.hitFlag = false;
            }
        }
        // Hold ends the same way, but non-player units engage if alive and otherwise stop, while a
        // player of a blocked kind gets no follow-up at all.
        if (this.holdActive) {
            if (this.holdCounter >= this.holdLimit) {
                this.holdActive = false;
                this.holdCounter = 0;
                if (!(this instanceof PlayerCharacter)) {
                    if (ActorRegistry.getInstance().isAlive(this.getId())) {
                        this.actions.engage();
                        return;
                    }
                    this.actions.stop();
                } else if (!ActorRegistry.getInstance().isBlocked(this.getKind())) {
                    final boolean engaged = ((PlayerCharacter) this).isEngaged();
                    if (ActorRegistry.getInstance().isAlive(this.getId())) {
                        if (engaged) {
                            this.actions.engage();
                            // An engaged, alive player clears its pending command once the actions
                            // handler reaches phase 1.
                            if (this.pendingCommand && this.actions.phase() == 1) {
                                this.pendingCommand = false;
                            }
                        } else if (this.pendingCommand) {
                            // A pending command moves the unit to state 8 when there is no special
                            // slot, or when there is one but registry entry 0 is not ready.
                            if (!EquipmentSlots.instance().hasSpecialSlot()) {
                                this.setState(8);
                            } else if (!ActorRegistry.getInstance().isReady(0)) {
                                this.setState(8);
                            }
                        }
                    } else if (engaged) {
                        // For a player that is no longer alive, an engaged one stops; otherwise a
                        // pending command is dropped and the command is set to -1.
                        this.actions.stop();
                    } else if (this.pendingCommand) {
                        this.pendingCommand = false;
                        this.setCommand((short) (-1));
                    }
                }
            } else if (this.holdCounter < this.holdLimit) {
                ++this.holdCounter;
                // BattleEffect units have their action cleared on every tick while the hold runs.
                if (this instanceof BattleEffect) {
                    this.setAction((byte) (-1));
                }
            }
        }
    }

    /**
     * Does nothing while an effect of kind 4610 is present. holdLimit follows n: 8 or more gives
     * 3, 7 gives 2, 6 gives 1, and anything lower gives 0.
     */
    public final void applyHoldSpeed(final short n) {
        if (this.getEffects().findEffect(4610) != null) {
            return;
        }
        final int n2 = n - 4;
        if (n2 >= 4) {
            this.holdLimit = 3;
        } else if (n2 == 3) {
            this.holdLimit = 2;
        } else if (n2 > 1) {
            this.holdLimit = 1;
        } else {
            this.holdLimit = 0;
        }
        // The first call after startHold, with energy 0 and current action 0, only raises energy
        // to 1, so accumulation begins on the next call.
        if (this.energy == 0 && this.actions.current() == 0) {
            ++this.energy;
            return;
        }
        // Energy past 100 is spent instead of advancing the handler.
        this.energy += (short) ((this.holdLimit > 3) ? 3 : this.holdLimit) * 15;
        // Example: holdLimit 3 adds 45, so energy goes 1, 46, 91, and then 136 falls to 36 on a
        // call that does not advance. Every other call advances while current is below total.
        if (this.energy > 100) {
            this.energy -= 100;
        } else if (this.actions.current() < this.actions.total()) {
            this.actions.advance();
        }
    }

    /**
     * Same scheme as applyHoldSpeed on the same energy field, blocked by kind 4612 and shifted by
     * one: n of 9 or more gives chargeLimit 3, 8 gives 2, 7 gives 1, and lower gives 0.
     */
    public final void applyChargeSpeed(final short n) {
        if (this.getEffects().findEffect(4612) != null) {
            return;
        }
        final int n2 = n - 5;
        if (n2 >= 4) {
            this.chargeLimit = 3;
        } else if (n2 == 3) {
            this.chargeLimit = 2;
        } else if (n2 > 1) {
            this.chargeLimit = 1;
        } else {
            this.chargeLimit = 0;
        }
        if (this.energy == 0 && this.actions.current() == 0) {
            ++this.energy;
            return;
        }
        this.energy += (short) (this.chargeLimit * 15);
        if (this.energy > 100) {
            this.energy -= 100;
        } else if (this.actions.current() < this.actions.total()) {
            this.actions.advance();
        }
    }

    /**
     * Checks run in order and the first match wins: with total 6, current 4 gives 1, current 5
     * gives 2, and current 2 gives 4 only if isDone() is false.
     */
    public final byte getStage() {
        final int total = this.actions.total();
        final int current = this.actions.current();
        if (current == total - 2) {
            return 1;
        }
        if (current == total - 1) {
            return 2;
        }
        if (this.actions.isDone()) {
            return 3;
        }
        if (current == total - 4) {
            return 4;
        }
        return 0;
    }

    /**
     * hitFlag blocks all three abilities. Otherwise, hold or kind 4610 blocks moving, charge or
     * kind 4612 blocks acting, and kind 4609 blocks skills and clears the action while the phase
     * is 0 to 3.
     */
    public final void updateAbilities() {
        this.canSkill = true;
        this.canAct = true;
        this.canMove = true;
        if (this.hitFlag) {
            this.canSkill = false;
            this.canAct = false;
            this.canMove = false;
            return;
        }
        this.canSkill = true;
        this.canAct = true;
        this.canMove = true;
        if (this.holdActive) {
            this.canMove = false;
        } else if (this.getEffects().findEffect(4610) != null) {
            this.canMove = false;
        }
        if (this.chargeActive) {
            this.canAct = false;
        } else if (this.getEffects().findEffect(4612) != null) {
            this.canAct = false;
        }
        if (this.getEffects().findEffect(4609) != null) {
            this.canSkill = false;
            switch (this.getPhase()) {
                case 0:
                case 1:
                case 2:
                case 3: {
                    this.setAction((byte) (-1));
                    break;
                }
            }
        }
    }

    public void playAnimation(final byte b) {
        this.actions.handle(b);
    }

    public Colors getSkill() {
        return null;
    }

    public final HeroStats getStats() {
        return this.stats;
    }

    public final EffectManager getEffects() {
        return this.effectManager;
    }

    /**
     * Clears hitFlag and energy so that applyHoldSpeed restarts its accumulation, and drops the
     * current action.
     */
    public final void startHold() {
        this.hitFlag = false;
        this.holdActive = true;
        this.holdCounter = 0;
        this.energy = 0;
        this.setAction((byte) (-1));
    }

    /**
     * Same reset as startHold, for the charge state; both states share the energy field.
     */
    public final void startCharge() {
        this.hitFlag = false;
        this.chargeActive = true;
        this.chargeCounter = 0;
        this.energy = 0;
        this.setAction((byte) (-1));
    }

    public final boolean canAct() {
        return this.canAct;
    }

    public final boolean canMove() {
        return this.canMove;
    }

    public final void setPendingCommand(final boolean pendingCommand) {
        this.pendingCommand = pendingCommand;
    }

    protected boolean canRetaliate() {
        return false;
    }

    /**
     * For each matrix column, widths picks the effect code and cells[i][0] is the duration; when
     * kinds[i] is above 1, cells[i][1] is the amount.
     */
    @Override
    public void applyEvent(final EffectSource effectSource) {
        final MatrixTable matrix = effectSource.describer.matrix;
        if (matrix != null) {
            for (int i = 0; i < matrix.getColumns(); ++i) {
                final short n = matrix.getWidths()[i];
                final byte b = matrix.getKinds()[i];
                final int n2 = matrix.getCells()[i][0];
                int n3 = 0;
                if (b > 1) {
                    n3 = matrix.getCells()[i][1];
                }
                // Amount per second over a duration given in milliseconds.
                int n4 = 0;
                // Example: duration 3000 and amount 90 give 30; duration 500 gives 500/1000 = 0,
                // raised to 1, so 90; a negative duration gives 0.
                if (n2 > 0) {
                    n4 = n3 / Math.max(1, n2 / 1000);
                } else if (n2 == 0) {
                    n4 = n3;
                }
                switch (n) {
                    case 2052: {
                        // Code 2052's rate is scaled against the stats maximum through
                        // MathUtil.scale.
                        ActiveEffect.start(this, (short) 2052, n2, MathUtil.scale(n4, this.stats.getMax()), (byte) 0);
                        break;
                    }
                    case 2054: {
                        ActiveEffect.start(this, (short) 2054, n2, n4, (byte) 0);
                        break;
                    }
                    case 2055: {
                        ActiveEffect.start(this, (short) 2055, n2, n4, (byte) 0);
                        break;
                    }
                    case 2053: {
                        ActiveEffect.start(this, (short) 2053, n2, n4, (byte) 0);
                        break;
                    }
                    // Code 2061 starts both 2054 and 2055 with the same duration and rate.
                    case 2061: {
                        ActiveEffect.start(this, (short) 2054, n2, n4, (byte) 0);
                        ActiveEffect.start(this, (short) 2055, n2, n4, (byte) 0);
                        break;
                    }
                }
                // Set per column, so the last column decides; a zero duration gives 5000.
                this.attackDelay = ((n2 == 0) ? 5000 : n2);
            }
            return;
        }
    }

    /**
     * When a manager exists, its slots, effects (with flagged ones reverted) and icons are
     * cleared; the action is cleared either way.
     */
    public final void refreshEffects() {
        if (this.effectManager != null) {
            this.effectManager.clearSlots();
            this.effectManager.clearEffects();
        }
        if (this.effectManager != null) {
            this.effectManager.clearItems();
        }
        this.setAction((byte) (-1));
    }

    public final boolean isHolding() {
        return this.holdActive;
    }

    public final boolean isCharging() {
        return this.chargeActive;
    }

    public final void setMove(final boolean markDirty) {
        this.markDirty = true;
    }
}
