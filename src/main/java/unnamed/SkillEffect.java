/*
 * Models one timed modifier on an actor's stats. The static factories build an effect, add it to
 * the actor's status set, and trigger it at once when it is inactive or has zero duration.
 * trigger() makes the stat change through applyAttribute() only the first time, guarded by
 * applied. revert() undoes the change only while applied is set and then clears it. The numeric
 * type selects which fields of the owner's ActorStats change, and baseValue and lastDelta carry
 * what revert needs to restore them. advanceTimer() counts duration down by the frame delta and
 * reports each drop into a lower thousand, while notifyStart() queues a Damage when the effect is
 * active.
 */
package unnamed;

import com.evrabex.GameThread;

public final class SkillEffect {

    /**
     * Actor whose stats and status set every apply, revert and Damage in this class act on.
     */
    private Actor owner;

    /**
     * Second actor passed to applyPaired, otherwise null. Types 1025 to 1031 compare it with owner
     * to choose between raising pierce and lowering resist, and notifyStart passes it into the
     * Damage.
     */
    private Actor target;

    /**
     * Selects the branch in applyAttribute, revert and notifyStart; in applyAttribute and revert
     * an unmatched value changes nothing.
     */
    public short type;

    public byte level;

    /**
     * Remaining time. trigger() takes one off and advanceTimer() subtracts the frame delta, so it
     * only ever counts down.
     */
    public int duration;

    /**
     * Magnitude of the change. Several branches overwrite the local val during apply, but revert
     * always reads this field, so it must stay unchanged between apply and revert.
     */
    public int value;

    /**
     * Stat value that revert restores for types 516, 1032, 1034, 29449 and 29450. applyAttribute
     * overwrites it for 29449 and 29450; the other types keep what the factory passed in.
     */
    private int baseValue;

    /**
     * When false, the factories trigger the effect immediately; notifyStart queues a Damage only
     * when it is true.
     */
    public boolean active;

    /**
     * Read by revert for type 4610 to choose which owner flag to clear.
     */
    public int subType;

    public byte group;

    /**
     * Set on the first trigger so the stat change is made once. revert acts only while it is true
     * and clears it.
     */
    public boolean applied;

    /**
     * Whole thousands of duration last reported by advanceTimer. It starts at duration / 1000 and
     * is stored as a byte.
     */
    private byte tick;

    /**
     * Actual change made to anger or to an interval by types 517, 518, 1036 and 1037 after
     * clamping. revert removes exactly that amount rather than value.
     */
    private int lastDelta;

    public boolean enabled;

    /**
     * Private; instances come only from the static factories below.
     */
    private SkillEffect(Actor owner) {
        this.owner = owner;
    }

    private SkillEffect(Actor owner, Actor target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Shortcut for a single-actor, active effect with baseValue, group and subType all zero; it
     * delegates to applyEffectFull.
     */
    public static void applyEffect(Actor actor, short type, int duration, int value, byte level) {
        applyEffectFull(actor, type, duration, value, 0, true, (byte) 0, 0, (byte) 0);
    }

    /**
     * The effect is added to the status set before any trigger, so it is already tracked when its
     * stats change. tick is the duration in whole thousands: duration 3500 gives tick 3.
     */
    public static void applyEffectFull(Actor actor, short type_idx, int duration, int value, int baseValue, boolean active, byte group, int subType, byte level) {
        SkillEffect eff = new SkillEffect(actor);
        eff.type = type_idx;
        eff.duration = duration;
        eff.tick = (byte) (eff.duration / 1000);
        eff.value = value;
        eff.baseValue = baseValue;
        eff.active = active;
        eff.subType = subType;
        eff.group = group;
        eff.level = level;
        actor.getStatusSet().addEffect(eff);
        // An inactive effect applies at once and ends the call. An active one applies at once only
        // when it has no duration, after which trigger leaves duration at -1.
        if (!active) {
            eff.trigger();
            return;
        }
        if (eff.duration == 0) {
            eff.trigger();
        }
    }

    /**
     * Same flow as applyEffectFull, but records other as target. The two ignored parameters are
     * not read, and baseValue and subType are set to zero.
     */
    public static void applyPaired(Actor actor, Actor other, short type, int duration, int value, int ignoredBaseValue, boolean active, byte group, int ignoredSubType, byte level) {
        SkillEffect eff = new SkillEffect(actor, other);
        eff.type = type;
        eff.duration = duration;
        eff.tick = (byte) (eff.duration / 1000);
        eff.value = value;
        eff.baseValue = 0;
        eff.active = active;
        eff.subType = 0;
        eff.group = group;
        eff.level = level;
        actor.getStatusSet().addEffect(eff);
        if (!active) {
            eff.trigger();
            return;
        }
        if (eff.duration == 0) {
            eff.trigger();
        }
    }

    /**
     * Repeated calls only decrement duration; the stat change happens once until revert clears
     * applied. Calling applyAttribute directly bypasses this flag, and revert would then skip
     * undoing it.
     */
    public final void trigger() {
        if (!applied) {
            applied = true;
            applyAttribute();
        }
        duration--;
    }

    /**
     * Changes the owner's ActorStats in place, so applying twice stacks the change; callers reach
     * it through trigger. Many branches add value to one stat, which revert later subtracts.
     */
    public final void applyAttribute() {
        ActorStats st = owner.getLevel();
        int val = value;
        switch (type) {
            // Both max and min are set from the current max, so afterwards they are equal: max 40,
            // min 30 and val 5 give 45 and 45.
            case 263:
                {
                    int cur = st.getMagicAttackMax();
                    st.setMagicAttackMax(cur + val);
                    st.setMagicAttackMin(cur + val);
                    return;
                }
            case 264:
                {
                    int cur = st.getSkillAttackMax();
                    st.setSkillAttackMax(cur + val);
                    st.setSkillAttackMin(cur + val);
                    return;
                }
            case 266:

            	{
            	st.setParryRate((short) (st.getParryRate() + val));
            	return;
                }
            case 269:

            	{
                st.setCounterRate((short) (st.getCounterRate() + val));
                return;
            	}
            case 514:

            	{
                st.setHpRegen((short) (st.getHpRegen() + val));

                return;
            	}
            case 516:

            	{
            	st.setMpRegen((short) (st.getMpRegen() + val));

                return;
            	}
            case 517:
            	{
                // anger gain depends on the actor kind; the result is capped at 35
                int gain = 0;
                // Type 0 uses the animation's power and haste, and type 3 the minion area's; the
                // divisor is four times haste. Example: val 100, power 35 and haste 5 give 100 *
                // 20 / 20 = 100 before the cap.
                if (owner.getActorType() == 0) {
                    gain = val * (owner.getAnimation().power - 15) / (owner.getAnimation().haste << 2);
                } else if (owner.getActorType() == 3) {
                    MinionActor minion = (MinionActor) owner;
                    gain = val * (minion.getArea().power - 15) / (minion.getArea().haste << 2);
                } else if (owner.getActorType() == 1) {
                    // Integer division runs first, so val 150 gives 1 * 5 = 5, and any val below
                    // 100 gives 0.
                    gain = val / 100 * 5;
                }

                int newVal = st.getAnger() + gain;
                if (newVal > 35) {
                    newVal = 35;
                }
                // Recorded after the cap: anger 30 with gain 10 gives 35, so lastDelta is 5 and
                // revert takes back only 5.
                lastDelta = newVal - st.getAnger();
                st.setAnger((short) newVal);
                return;
            }

            case 518:
            	{
                // Shortens the attack interval by val percent, never below 5. Interval 10 with val
                // 30 gives 10 - 3 = 7 and lastDelta 3; interval 6 with val 50 gives 3, which is
                // raised to 5, so lastDelta is 1.
                int cur = st.getAttackInterval();
                int tmp = cur * val / 100;
                lastDelta = cur;
                if (cur - tmp < 5) {
                    tmp = 5;
                } else {
                    tmp = (cur - tmp);
                }
                lastDelta = lastDelta - tmp;
                st.setAttackInterval((short) tmp);
                // Type 0 actors also gain val attack speed, and the interval is recomputed from
                // that speed with mode 0. Other actors keep the clamped interval.
                if (owner.getActorType() == 0) {
                    int sp = (st.getAttackSpeed() + val);

                    st.setAttackSpeed((short) sp);
                    st.setAttackInterval(calcRecovery(sp, owner.getAnimation().job, (byte) 0));
                    return;
                }
                break;
            	}

            case 519:

            	{
                // Same shortening as type 518, applied to the cast interval, but no lastDelta is
                // kept; revert restores the base cast interval instead.
                int cur = st.getCastInterval();
                int tmp = cur * val / 100;
                if (cur - tmp < 5) {
                    tmp = 5;
                } else {
                    tmp = (cur - tmp);
                }
                st.setCastInterval((short) tmp);
                if (owner.getActorType() == 0) {
                    int sp = (st.getCastSpeed() + val);

                    st.setCastSpeed((short) sp);
                    st.setCastInterval(calcRecovery(sp, owner.getAnimation().job, (byte) 1));
                    return;
                }
                break;
            	}

            case 520:

            	{
                st.setHpStealRate((byte) (st.getHpStealRate() + val));

                return;
            	}
            case 521:

            	{
                st.setReflectRate((short) (st.getReflectRate() + val));

                return;
            	}

            case 522:

            	{
                st.setMpStealRate((byte) (st.getMpStealRate() + val));

                return;
            	}
            case 769:

            	{
                // Only the first element of the resist array is read and adjusted; the other
                // element resist cases below do the same.
                short[] v = st.getFireResists();
                st.setFireResist((short) (v[0] + val));
                return;
            	}

            case 770:

            	{
                st.setIceResist((short) (st.getIceResists()[0] + val));

                return;
            	}
            case 771:

            	{
                st.setLightningResist((short) (st.getLightningResists()[0] + val));

                return;
            	}
            case 772:

            	{
                st.setPoisonResist((short) (st.getPoisonResists()[0] + val));

                return;
            	}
            case 775:

            	{
                st.setLightResist((short) (st.getLightResists()[0] + val));

                return;
            	}
            case 777:

            	{
                st.setDarkResist((short) (st.getDarkResists()[0] + val));
                return;
            	}
            case 778:

            	{
                st.setStunResist((byte) (st.getStunResist() + val));
                return;
            	}
            case 779:

            	{
                st.setFreezeResist((byte) (st.getFreezeResist() + val));

                return;
            	}
            case 780:

            	{
                st.setSleepResist((byte) (st.getSleepResist() + val));

                return;
            	}
            case 781:

            	{
                st.setSilenceResist((byte) (st.getSilenceResist() + val));

                return;
            	}
            case 782:

            	{
                st.setSlowResist((byte) (st.getSlowResist() + val));

                return;
            	}
            case 783:

            {
                st.setBlindResist((byte) (st.getBlindResist() + val));

                return;
            }

            case 792:

            	{
                st.setKnockbackResist((byte) (st.getKnockbackResist() + val));

                return;
            	}
            case 1025:
                // When the effect's target is its owner, the owner gains pierce. Otherwise,
                // including single-actor effects whose target is null, the owner's resist drops by
                // val. Cases 1026 to 1031 follow the same rule.
                if (owner == target) {
                    st.setFirePierce((short) (st.getFirePierce() + val));
                    return;
                }
                st.setFireResist((short) (st.getFireResists()[0] - val));
                return;

            case 1026:
                if (owner == target) {
                    st.setIcePierce((short) (st.getIcePierce() + val));
                    return;
                }
                st.setIceResist((short) (st.getIceResists()[0] - val));
                return;

            case 1027:
                if (owner == target) {
                    st.setLightningPierce((short) (st.getLightningPierce() + val));
                    return;
                }
                st.setLightningResist((short) (st.getLightningResists()[0] - val));
                return;

            case 1028:
                if (owner == target) {
                    st.setPoisonPierce((short) (st.getPoisonPierce() + val));
                    return;
                }
                st.setPoisonResist((short) (st.getPoisonResists()[0] - val));
                return;

            case 1030:

            	{
                if (owner == target) {
                    st.setLightPierce((short) (st.getLightPierce() + val));

                    return;
                }
                st.setLightResist((short) (st.getLightResists()[0] - val));

                return;
            	}
            case 1031:

            	{
                if (owner == target) {
                    st.setDarkPierce((short) (st.getDarkPierce() + val));

                    return;
                }
                st.setDarkResist((short) (st.getDarkResists()[0] - val));
                return;
            	}
            case 1032:

            	{
                // Lowers MP regen. revert does not add val back; it restores baseValue, as it does
                // for 1034.
                st.setMpRegen((short) (st.getMpRegen() - val));
                return;
            	}
            case 1034:

            	{
                st.setHpRegen((short) (st.getHpRegen() - val));

                return;
            	}
            case 1036:

            	{
                // Lengthens the attack interval by val percent, capped at 15. Interval 10 with val
                // 30 gives 13 and lastDelta 3; interval 12 with val 50 gives 18, capped to 15, so
                // lastDelta is 3.
                int cur = st.getAttackInterval();
                int tmp = cur * val / 100;
                lastDelta = cur;
                if (cur + tmp > 15) {
                    tmp = 15;
                } else {
                    tmp = (cur + tmp);
                }
                lastDelta = tmp - lastDelta;
                st.setAttackInterval((short) tmp);
                // Type 0 actors lose val attack speed and the interval is recomputed from it,
                // mirroring 518.
                if (owner.getActorType() == 0) {
                    int sp = st.getAttackSpeed() - val;
                    st.setAttackSpeed((short) sp);
                    st.setAttackInterval(calcRecovery(sp, owner.getAnimation().job, (byte) 0));
                    return;
                }
                break;
            	}

            case 1037:

            	{
                // Cast-interval counterpart of 1036, with the same cap of 15 and a lastDelta that
                // revert subtracts.
                int cur = st.getCastInterval();
                int tmp = cur * val / 100;
                lastDelta = cur;
                if (cur + tmp > 15) {
                    tmp = 15;
                } else {
                    tmp = (cur + tmp);
                }
                lastDelta = tmp - lastDelta;
                st.setCastInterval((short) tmp);
                if (owner.getActorType() == 0) {
                    int sp = st.getCastSpeed() - val;
                    st.setCastSpeed((short) sp);
                    st.setCastInterval(calcRecovery(sp, owner.getAnimation().job, (byte) 1));
                    return;
                }
                break;
            	}

            case 1039:

            	{
                // Raises the speed factor by val percent and lowers the delay factor by the same
                // percent, floored at 1. Speed 20, delay 10 and val 50 give 30 and 5; delay 10
                // with val 100 gives 0, which becomes 1.
                int cur = st.getSpeedFactor();
                int tmp = cur * val / 100;
                st.setSpeedFactor((byte) (tmp + cur));
                cur = st.getDelayFactor();
                tmp = cur * val / 100;
                int tmp2 = cur - tmp;
                if (tmp2 <= 0) {
                    tmp2 = 1;
                }
                st.setDelayFactor((byte) tmp2);
                return;
            	}
            case 2052:
            case 2316:
                // Queues a Damage with the negated value instead of touching a stat, so revert has
                // nothing to undo here. Kind 0 is the kind this class pairs with HP; kind 1, used
                // by 2053, is paired with MP.
                Damage dmg = new Damage(owner);
                dmg.setAmount(-val);
                dmg.setKind((byte) 0);
                owner.getStatusSet().addDamage(dmg);
                return;

            case 2053:
                dmg = new Damage(owner);
                dmg.setAmount(-val);
                dmg.setKind((byte) 1);
                owner.getStatusSet().addDamage(dmg);
                return;

            case 2054:
                dmg = new Damage(owner);
                // The amount scales with max HP, or with max MP in 2055, through
                // MathUtil.percentOf.
                dmg.setAmount(-MathUtil.percentOf(st.getMaxHp(), val));
                dmg.setKind((byte) 0);
                owner.getStatusSet().addDamage(dmg);
                return;

            case 2055:
                int mid = st.getMaxMp();
                dmg = new Damage(owner);
                dmg.setAmount(-MathUtil.percentOf(mid, val));
                dmg.setKind((byte) 1);
                owner.getStatusSet().addDamage(dmg);
                return;

            case 2317:
                // Changes nothing, as in revert.
                return;

            case 4871:
                if (owner.getActorType() == 0) {
                    Area area = owner.getAnimation();
                    int before = st.getMaxHp();

                    // Max HP is rebuilt from the area's base, its bonus raised by val, and its
                    // growth. Only the part of the new max above the larger of the old max and
                    // current HP is queued, as a negative Damage: old max 100, hp 80 and new max
                    // 130 give 30.
                    val = MathUtil.calcStat(area.hpBase, area.hpBonus + val, area.hpGrowth);
                    st.setMaxHp(val);
                    dmg = new Damage(owner);
                    dmg.setKind((byte) 0);
                    val = val - Math.max(before, st.getHp());

                    if (val > 0) {
                        dmg.setAmount(-val);
                        owner.getStatusSet().addDamage(dmg);
                    }
                    // Uses the field value, not val, which by now holds the queued difference.
                    area.setExtraHp((short) (area.getExtraHp() + value));
                } else if (owner.getActorType() == 3) {

                	Area area = ((MinionActor) owner).getArea();
                    int before = st.getMaxHp();

                    val = MathUtil.calcStat(area.hpBase, area.hpBonus + val, area.hpGrowth);
                    st.setMaxHp(val);
                    dmg = new Damage(owner);
                    dmg.setKind((byte) 0);
                    // Minions measure the gain from current HP when it is below the old max: old
                    // max 100, hp 80 and new max 130 give 50, where type 0 would give 30.
                    int gain = val - before;
                    if (st.getHp() < before) {
                    	gain = val - st.getHp();
                    }

                    if (gain > 0) {
                        dmg.setAmount(-gain);
                        owner.getStatusSet().addDamage(dmg);
                    }
                    area.setExtraHp((short) (area.getExtraHp() + value));
                } else {
                    // Other actors get MathUtil.addPercent of their base max HP with val, and no
                    // Damage is queued.
                    st.setMaxHp(MathUtil.addPercent(st.getBaseMaxHp(), val));
                }
                return;

            case 4873:
                if (owner.getActorType() == 0) {
                    Area area = owner.getAnimation();
                    int before = st.getMaxMp();

                    // Same rebuild for MP with kind 1, except that any non-zero difference is
                    // queued and the area's extra HP is left alone.
                    val = MathUtil.calcStat(area.mpBase, area.mpBonus + val, area.mpGrowth);

                    st.setMaxMp(val);
                    val = val - Math.max(before, st.mp);
                    if (val != 0) {
                        dmg = new Damage(owner);
                        dmg.setKind((byte) 1);
                        dmg.setAmount(-val);
                        owner.getStatusSet().addDamage(dmg);
                        return;
                    }
                    break;
                } else {
                    st.setMaxMp(MathUtil.addPercent(st.getBaseMaxMp(), val));
                }
                return;

            case 29440:

            	{
                // Adds val to the min and max of attack, magic attack and skill attack alike; the
                // two locals are reused for each pair.
                int mpMax = st.getAttackMax();
                int mpMin = st.getAttackMin();
                mpMax = mpMax + val;
                mpMin = mpMin + val;
                st.setAttackMax(mpMax);
                st.setAttackMin(mpMin);
                mpMax = st.getMagicAttackMax();
                mpMin = st.getMagicAttackMin();
                mpMax = mpMax + val;
                mpMin = mpMin + val;
                st.setMagicAttackMax(mpMax);
                st.setMagicAttackMin(mpMin);
                mpMax = st.getSkillAttackMax();
                mpMin = st.getSkillAttackMin();
                mpMax = mpMax + val;
                mpMin = mpMin + val;
                st.setSkillAttackMax(mpMax);
                st.setSkillAttackMin(mpMin);
                return;
            	}
            case 29441:

            	{
                int mpMax = st.getAttackMax();
                mpMax = mpMax + val;
                st.setAttackMax(mpMax);

                return;
            	}
            case 29442:

            	{
                int mpMax = st.getAttackMin();
                mpMax = mpMax + val;
                st.setAttackMin(mpMax);

                return;
            	}
            case 29447:

            	{
                int mpMax = st.getAccuracy();
                mpMax = mpMax + val;
                st.setAccuracy(mpMax);

                return;
            	}
            case 29448:

            	{
                int mpMax = st.getEvasion();
                mpMax = mpMax + val;
                st.setEvasion(mpMax);

                return;
            	}
            case 29449:

            	{
                // the previous value is kept for revert()
                baseValue = st.getAttackRange();
                int range = st.getAttackRange();
                // The range only grows: range 3 with val 5 gives 5, while range 7 with val 5 stays
                // 7.
                if (range < val) {
                    range = val;
                }
                st.setAttackRange(range);

                return;
            	}
            case 29450:
                baseValue = st.getMoveSpeed();
                // Move speed becomes the mean of val and the current speed raised to at least
                // 4000: speed 3000 with val 6000 gives (4000 + 6000) / 2 = 5000. The old speed
                // stays in baseValue for revert.
                st.setMoveSpeed(((baseValue < 4000 ? 4000 : baseValue) + val) / 2);
                return;
            case 29451:

            	{
                short mp_d = st.getDamageAbsorb();
                mp_d = (short) (mp_d + val);
                st.setDamageAbsorb(mp_d);
                break;
            	}
            default:
                break;
        }
    }

    /**
     * Queues one Damage on the owner's status set when the effect is active, naming target as well
     * when there is one. Types 1, 2 and 524 use value as given, 2052 and 2316 its negation with
     * kind 0, and 2053 its negation with kind 1. Any other type still queues a Damage whose amount
     * this method leaves as constructed.
     */
    public final void notifyStart() {
        if (active) {
            Damage dmg;
            if (target != null) {
                dmg = new Damage(owner, target);
            } else {
                dmg = new Damage(owner);
            }
            dmg.setKind((byte) 0);

            switch (type) {
                case 1:
                    dmg.setAmount(value);
                    break;
                case 2:
                    dmg.setAmount(value);
                    break;
                case 524:
                    dmg.setAmount(value);
                    break;
                case 2052:
                    dmg.setAmount(-value);
                    break;
                case 2053:
                    dmg.setAmount(-value);
                    dmg.setKind((byte) 1);
                    break;
                case 2316:
                    dmg.setAmount(-value);
                    break;
            }
            owner.getStatusSet().addDamage(dmg);
        }
    }

    // Interval derived from a speed value; some job/mode combinations get one step more.
    private short calcRecovery(int i, byte job, byte mode) {

        // Callers pass mode 0 for attack speed and mode 1 for cast speed. Example: i 100 and haste
        // 20 give 100 * 80 / 1000 = 8, so the result is 12 - 8 = 4, or 13 - 8 = 5 for the listed
        // combinations.
        if ((mode == 1 && (job == 1 || job == 3 || job == 5)) || (mode == 0 && (job == 2 || job == 4))) {
            return (short) (13 - (i * (100 - owner.getAnimation().haste)) / 1000);
        }
        return (short) (12 - (i * (100 - owner.getAnimation().haste)) / 1000);
    }

    /**
     * Undoes applyAttribute only while applied is true, clearing the flag first, so a second call
     * does nothing. Many cases subtract value; some instead restore baseValue, base stats or
     * lastDelta.
     */
    public final void revert() {
        ActorStats st = owner.getLevel();
        if (applied) {
            applied = false;
            switch (type) {
            // Types 3 to 16 have no branch in applyAttribute. Here they add value, and 15 and 16
            // only raise move speed or attack range to value.
            case 3:
                st.setAccuracy(st.getAccuracy() + value);
                return;
            case 4:
                st.setEvasion(st.getEvasion() + value);
                return;
            case 5:
                st.setAttackMax(st.getAttackMax() + value);
                return;
            case 6:
                st.setAttackMin(st.getAttackMin() + value);
                return;
            case 7:
                st.setMagicAttackMax(st.getMagicAttackMax() + value);
                return;
            case 8:
                st.setMagicAttackMin(st.getMagicAttackMin() + value);
                return;
            case 9:
                st.setSkillAttackMax(st.getSkillAttackMax() + value);
                return;
            case 10:
                st.setSkillAttackMin(st.getSkillAttackMin() + value);
                return;
            case 11:
                st.setDefense(st.getDefense() + value);
                return;
            case 12:
                st.setMagicDefense(st.getMagicDefense() + value);
                return;
            case 13:
                st.setCriticalRate(st.getCriticalRate() + value);
                return;
            case 14:
                st.setCriticalDamage(st.getCriticalDamage() + value);
                return;
            case 15:
                if (value > st.getMoveSpeed()) {
                    st.setMoveSpeed(value);
                    return;
                }
                return;
            case 16:
                if (value > st.getAttackRange()) {
                    st.setAttackRange(value);
                    return;
                }
                return;
            case 263:
                {
                    // Sets both max and min from the current max minus value, mirroring apply.
                    int cur = st.getMagicAttackMax();
                    st.setMagicAttackMax(cur - value);
                    st.setMagicAttackMin(cur - value);
                    return;
                }
            case 264:
                {
                    int cur = st.getSkillAttackMax();
                    st.setSkillAttackMax(cur - value);
                    st.setSkillAttackMin(cur - value);
                    return;
                }
            case 266:
            	{
            	st.setParryRate((short) (st.getParryRate() - value));
            	return;
                }
            case 269:
            	{
                st.setCounterRate((short) (st.getCounterRate() - value));
                break;
            	}
            case 514:
            	{
                st.setHpRegen((short) (st.getHpRegen() - value));

                return;
            	}
            case 516:
            case 1032:
                // Restores the MP regen held in baseValue rather than subtracting value.
                st.setMpRegen((short) baseValue);
                return;
            case 517:
                // Subtracts lastDelta, the capped gain that apply actually made.
                st.setAnger((short) (st.getAnger() - lastDelta));
                return;
            case 518:
                // Adds back what apply removed. For type 0 actors, attack speed returns to its
                // base and the interval is recomputed from it.
                st.setAttackInterval((short) (st.getAttackInterval() + lastDelta));
                if (owner.getActorType() == 0) {
                    short sp = st.getBaseAttackSpeed();
                    st.setAttackSpeed(sp);
                    st.setAttackInterval(calcRecovery(st.getAttackSpeed(), owner.getAnimation().job, (byte) 0));
                }

                return;
            case 519:
                // No lastDelta is kept for this type, so the base cast interval is restored
                // directly.
                st.setCastInterval(st.getBaseCastInterval());
                if (owner.getActorType() == 0) {
                    short sp = st.getBaseCastSpeed();
                    st.setCastSpeed(sp);
                    st.setCastInterval(calcRecovery(st.getCastSpeed(), owner.getAnimation().job, (byte) 1));
                }

                return;
            case 520:
            	{
                st.setHpStealRate((byte) (st.getHpStealRate() - value));

                return;
            	}
            case 521:
            	{

                st.setReflectRate((short) (st.getReflectRate() - value));

                return;
            	}
            case 522:
            	{
                st.setMpStealRate((byte) (st.getMpStealRate() - value));

                return;
            	}
            case 769:
            	{
                short[] v = st.getFireResists();
                st.setFireResist((short) (v[0] - value));
                return;
            	}
            case 770:
            	{
                st.setIceResist((short) (st.getIceResists()[0] - value));

            	return;
            	}
            case 771:
            	{
                st.setLightningResist((short) (st.getLightningResists()[0] - value));

            	return;
            	}
            case 772:
            	{
                st.setPoisonResist((short) (st.getPoisonResists()[0] - value));

            	return;
            	}
            case 775:
            	{
                st.setLightResist((short) (st.getLightResists()[0] - value));

            	return;
            	}
            case 777:
            	{
                st.setDarkResist((short) (st.getDarkResists()[0] - value));
            	return;
            	}
            case 778:
            	{
                st.setStunResist((byte) (st.getStunResist() - value));
            	return;
            	}
            case 779:
            	{
                st.setFreezeResist((byte) (st.getFreezeResist() - value));

            	return;
            	}
            case 780:
            	{
                st.setSleepResist((byte) (st.getSleepResist() - value));

            	return;
            	}
            case 781:
            	{
                st.setSilenceResist((byte) (st.getSilenceResist() - value));

            	return;
            	}
            case 782:
            	{
                st.setSlowResist((byte) (st.getSlowResist() - value));

            	return;
            	}
            case 783:
            	{
                st.setBlindResist((byte) (st.getBlindResist() - value));

            	return;
            	}
            case 792:
            	{
                st.setKnockbackResist((byte) (st.getKnockbackResist() - value));

            	return;
            	}
            case 1025:
                // Uses the same owner-versus-target test as apply to decide whether pierce or
                // resist was changed; cases up to 1031 follow it.
                if (owner == target) {
                    st.setFirePierce((short) (st.getFirePierce() - value));
                    return;
                }
                st.setFireResist((short) (st.getFireResists()[0] + value));
                return;
            case 1026:
                if (owner == target) {
                    st.setIcePierce((short) (st.getIcePierce() - value));
                    return;
                }
                st.setIceResist((short) (st.getIceResists()[0] + value));
                return;
            case 1027:
                if (owner == target) {
                    st.setLightningPierce((short) (st.getLightningPierce() - value));
                    return;
                }
                st.setLightningResist((short) (st.getLightningResists()[0] + value));
                return;
            case 1028:
                if (owner == target) {
                    st.setPoisonPierce((short) (st.getPoisonPierce() - value));
                    return;
                }
                st.setPoisonResist((short) (st.getPoisonResists()[0] + value));
                return;
            case 1030:
            	{
                if (owner == target) {
                    st.setLightPierce((short) (st.getLightPierce() - value));

                	return;
                }
                st.setLightResist((short) (st.getLightResists()[0] + value));

            	return;
            	}
            case 1031:
            	{
                if (owner == target) {
                    st.setDarkPierce((short) (st.getDarkPierce() - value));

                	return;
                }
                st.setDarkResist((short) (st.getDarkResists()[0] + value));
            	return;
            	}
            case 1034:
                // Restores baseValue as the HP regen.
                st.setHpRegen((short) baseValue);
                return;
            case 1036:
                // Subtracts the capped increase that apply recorded.
                st.setAttackInterval((short) (st.getAttackInterval() - lastDelta));
                if (owner.getActorType() == 0) {
                    short sp = st.getBaseAttackSpeed();

                    st.setAttackSpeed(sp);
                    st.setAttackInterval(calcRecovery(st.getAttackSpeed(), owner.getAnimation().job, (byte) 0));
                }
                return;
            case 1037:
                st.setCastInterval((short) (st.getCastInterval() - lastDelta));
                if (owner.getActorType() == 0) {
                    short sp = st.getBaseCastSpeed();

                    st.setCastSpeed(sp);
                    st.setCastInterval(calcRecovery(st.getCastSpeed(), owner.getAnimation().job, (byte) 1));
                }
                return;
            case 1039:
                // Both factors return to their base values, whatever value was.
                st.setSpeedFactor(st.getBaseSpeedFactor());
                st.setDelayFactor(st.getBaseDelayFactor());
                return;
            case 4613:
                // These types have no apply branch here; revert clears an owner flag. For 4610 the
                // flag comes from subType, and an unlisted subType clears none.
                owner.clearFlag((short) 2);
                return;
            case 4612:
                owner.clearFlag((short) 16);
                return;
            case 4610:
                switch (subType) {
                    case 2305:
                        owner.clearFlag((short) 1);
                        return;

                    case 2307:
                        owner.clearFlag((short) 4);
                        return;

                    case 2308:
                        owner.clearFlag((short) 8);
                        return;

                    case 2326:
                        owner.clearFlag((short) 256);
                        break;
                }
                return;
            case 2317:
                break;
            case 2326:
                owner.clearFlag((short) 256);
                return;
            case 4871:
                if (owner.getActorType() == 0) {
                    Area area = owner.getAnimation();
                    int before = st.getMaxHp();

                    // The max HP goes back to its base, as apply built it. An event is
                    // posted when the max actually changed. The change is bounded by
                    // getMainCounter() - 1 first.
                    int val = MathUtil.calcStat(area.hpBase, area.hpBonus, area.hpGrowth);

                    st.setMaxHp(val);
                    val = before - val;
                    if (val >= owner.getMainCounter()) {
                        val = owner.getMainCounter() - 1;
                    }
                    if (val != 0) {
                        EventBus.getInstance().post(new CooldownEvent());
                    }
                    // Removes value from the area's extra HP, matching the addition made in apply.
                    area.setExtraHp((short) (area.getExtraHp() - value));
                } else if (owner.getActorType() == 3) {
                	Area area = ((MinionActor) owner).getArea();

                    // The max HP goes back to its base, as apply built it. Any HP above the new
                    // max is queued as a positive Damage. With hp 120 and a new max of 100, the
                    // amount is 20.
                    int val = MathUtil.calcStat(area.hpBase, area.hpBonus, area.hpGrowth);

                    st.setMaxHp(val);
                    val = st.getHp() - val;
                    if (val > 0) {
                    	Damage dmg = new Damage(owner);
                        dmg.setKind((byte) 0);

                        dmg.setAmount(val);
                        owner.getStatusSet().addDamage(dmg);
                    }
                    area.setExtraHp((short) (area.getExtraHp() - value));
                } else {
                    // Other actors return to their base max HP, with no Damage.
                    st.setMaxHp(st.getBaseMaxHp());
                }
                return;
            case 4873:
                if (owner.getActorType() == 0) {
                    Area area = owner.getAnimation();
                    int before = st.getMaxMp();
                    // Current MP is set to the old max before the max is rebuilt without the
                    // bonus. With old max 150 and new max 120 the difference is 30; once capped,
                    // it only decides whether the event is posted.
                    st.mp = before;
                    int val = MathUtil.calcStat(area.mpBase, area.mpBonus, area.mpGrowth);

                    st.setMaxMp(val);
                    val = before - val;
                    if (val >= owner.getSubCounter() - 1) {
                        val = owner.getSubCounter() - 1;
                    }
                    if (val != 0) {
                        EventBus.getInstance().post(new CooldownEndEvent());
                    }
                } else {
                    st.setMaxMp(st.getBaseMaxMp());
                }
                return;
            case 29440:

            	{
                // Subtracts value from all three min-max pairs, mirroring apply.
                int mpMax = st.getAttackMax();
                int mpMin = st.getAttackMin();
                mpMax = mpMax - value;
                mpMin = mpMin - value;
                st.setAttackMax(mpMax);
                st.setAttackMin(mpMin);
                mpMax = st.getMagicAttackMax();
                mpMin = st.getMagicAttackMin();
                mpMax = mpMax - value;
                mpMin = mpMin - value;
                st.setMagicAttackMax(mpMax);
                st.setMagicAttackMin(mpMin);
                mpMax = st.getSkillAttackMax();
                mpMin = st.getSkillAttackMin();
                mpMax = mpMax - value;
                mpMin = mpMin - value;
                st.setSkillAttackMax(mpMax);
                st.setSkillAttackMin(mpMin);
                return;
            	}
            case 29441:
            	{
                int mpMax = st.getAttackMax();
                mpMax = mpMax - value;
                st.setAttackMax(mpMax);

            	return;
            	}
            case 29442:
            	{
                int mpMax = st.getAttackMin();
                mpMax = mpMax - value;
                st.setAttackMin(mpMax);

            	return;
            	}
            case 29447:
            	{
                int mpMax = st.getAccuracy();
                mpMax = mpMax - value;
                st.setAccuracy(mpMax);

            	return;
            	}
            case 29448:
            	{
                int mpMax = st.getEvasion();
                mpMax = mpMax - value;
                st.setEvasion(mpMax);

            	return;
            	}
            case 29449:
                // Restores the range saved in baseValue by apply; 29450 does the same for move
                // speed.
                st.setAttackRange(baseValue);
                return;
            case 29450:
                st.setMoveSpeed(baseValue);
                return;
            case 29451:
                short mp_d = st.getDamageAbsorb();
                mp_d = (short) (mp_d - value);
                st.setDamageAbsorb(mp_d);
                return;
            default:
                return;
            }
            return;
        }
    }

    /**
     * Returns true once each time the remaining duration drops into a lower thousand, using the
     * count taken before this frame's subtraction. Example: duration 5000 sets tick 5; a call at
     * 5000 returns false and leaves 4950; the next call sees 4 < 5, sets tick 4 and returns true.
     * A duration of zero or less always returns false.
     */
    public final boolean advanceTimer() {
        if (duration > 0) {
            byte tmp = (byte) (duration / 1000);
            // Subtracts the game thread's frame delta, which can take duration below zero.
            duration = (int) (duration - GameThread.frameDelta);
            if (tmp < tick) {
                tick = tmp;
                return true;
            }
        }
        return false;
    }
}
