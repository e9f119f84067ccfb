package app.battle;

/**
 * Starts the effects a hit leaves on a unit. Damage and healing over time (1, 2, 524, 2052, 2053,
 * 2316) tick a number each second; the controls 2305 to 2309 and 2326 hold the unit under a flag
 * (see ActiveEffect.revert) until they run out; any other type is a stat change for its
 * duration.
 */
public final class EffectDispatcher {
    private static EffectDispatcher instance;

    public static EffectDispatcher getInstance() {
        if (instance == null) {
            instance = new EffectDispatcher();
        }
        return instance;
    }

    /**
     * Starts effect type on target for duration ms, with a chance in percent (0 always). caster is
     * the unit the change is credited to; flag is the effect's group and source tier.
     */
    public final void apply(short type, int amount, int duration, byte chance, Unit target, Unit caster, byte flag) {
        if (chance > 0 && RandomUtil.nextInt(100) >= chance) {
            return;
        }
        switch (type) {
            case 1:
            case 2:
            case 524:
            case 2052:
            case 2053:
            case 2316:
                ActiveEffect.startWithTarget(target, caster, type, duration, amount, 0, true, flag, 0, flag);
                return;
            case 2305:
                control(target, (short) 4610, type, (short) 1, duration, flag);
                return;
            case 2306:
                control(target, (short) 4613, type, (short) 2, duration, flag);
                return;
            case 2307:
                control(target, (short) 4610, type, (short) 4, duration, flag);
                return;
            case 2308:
                control(target, (short) 4610, type, (short) 8, duration, flag);
                return;
            case 2309:
                control(target, (short) 4612, type, (short) 16, duration, flag);
                return;
            case 2326:
                control(target, (short) 4610, type, (short) 256, duration, flag);
                return;
            default:
                ActiveEffect.startWithStage(target, type, duration, amount, 0, false, flag, 0, flag);
        }
    }

    private void control(Unit target, short kind, short param, short unitFlag, int duration, byte flag) {
        target.addFlag(unitFlag);
        ActiveEffect.startWithStage(target, kind, duration, 0, 0, false, flag, param, flag);
    }
}
