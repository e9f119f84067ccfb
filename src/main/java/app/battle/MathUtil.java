package app.battle;

/**
 * Percent arithmetic of the combat rules.
 */
public final class MathUtil {

    /** The part of value that percent stands for: 200 and 30 give 60. */
    public static int percentOf(int value, int percent) {
        return value * percent / 100;
    }

    /** Raises value by percent (a negative percent lowers it): 200 and 30 give 260. */
    public static int applyBonus(int value, int percent) {
        return value * (100 + percent) / 100;
    }

    public static int applyPercent(int value, int percent) {
        return applyBonus(value, percent);
    }

    /** Scales value by a percent factor: 20 and 150 give 30. */
    public static int scale(int value, int percent) {
        return percentOf(value, percent);
    }

    /** What is left of value after a resistance in percent: 200 and 25 give 150. */
    public static int applyResistance(int value, int resistance) {
        return value * (100 - resistance) / 100;
    }

    /** An attack value raised by its bonus and crit bonus percents. */
    public static int computeAttack(int value, int bonus, int critBonus) {
        return applyBonus(value, bonus + critBonus);
    }

    /** value kept within min..max. */
    public static int clamp(int min, int value, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Rolls a hit: the chance is the hit rate minus the target's evasion plus the level
     * difference, so 80 against 30 at equal levels hits half of the time.
     */
    public static boolean rollHit(int hitRate, int evasion, int level, int targetLevel) {
        return RandomUtil.nextInt(100) < hitRate - evasion + (level - targetLevel);
    }
}
