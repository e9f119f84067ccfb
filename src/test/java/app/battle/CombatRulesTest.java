/*
 * Unit tests of damage, misses and timed effects with no server. stats writes a stat block into a
 * Packet and reads it back through HeroStats.read, and unit wraps it in an NpcActor at the origin.
 * Effects are applied through Combatant or EffectDispatcher and advanced by setting
 * GameThread.frameDelta before each effect update.
 */
package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameThread;

import org.junit.BeforeClass;
import org.junit.Test;

/** The hit rules of Combatant and the expiry of a timed effect, on units built from stat blocks. */
public class CombatRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        // Only the emulator is started; no test here enters the world.
        Emulator.start();
    }

    /** A stat block as the server sends it (HeroStats.read). */
    static HeroStats stats(int hp, int damage, int hit, int dodge, int armor) {
        // Values go in the order HeroStats.read takes them; hp and damage are each written twice,
        // and the fixed values are the same for every unit built here.
        Packet out = new Packet(1);
        out.writeShort(5);
        out.writeInt(hp);
        out.writeInt(hp);
        out.writeInt(50);
        out.writeInt(50);
        out.writeInt(damage);
        out.writeInt(damage);
        out.writeShort(hit);
        out.writeShort(dodge);
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(armor);
        // A second Packet reads back the bytes the first one wrote.
        Packet in = new Packet(1);
        in.setData(out.toByteArray());
        return HeroStats.read(in);
    }

    static NpcActor unit(int id, int side, HeroStats stats) {
        return new NpcActor((short) id, (byte) side, new Colors(), stats, (short) 0, (short) 0, false);
    }

    @Test
    public void aHitTakesTheDamageLessArmorAndAMissTakesNothing() {
        NpcActor attacker = unit(1, 0, stats(100, 30, 200, 0, 0));
        NpcActor target = unit(2, 1, stats(100, 5, 0, 0, 5));
        Combatant hit = new Combatant();
        hit.applyAction(attacker, new MonsterData(), 5);
        hit.addTarget(target);
        hit.resolveTargets();
        // The update runs before the check, which expects 100 - (30 - 5) = 75.
        target.getEffects().update();
        assertEquals("30 damage less 5 armor", 75, target.getHp());

        // A hit of 0 against a dodge of 100 is expected to miss, leaving hp at 100.
        NpcActor clumsy = unit(3, 0, stats(100, 30, 0, 0, 0));
        NpcActor nimble = unit(4, 1, stats(100, 5, 0, 100, 0));
        Combatant miss = new Combatant();
        miss.applyAction(clumsy, new MonsterData(), 5);
        miss.addTarget(nimble);
        miss.resolveTargets();
        nimble.getEffects().update();
        assertEquals(100, nimble.getHp());
    }

    @Test
    public void aTimedEffectEndsAfterItsTimeAndTakesItsChangeBack() {
        NpcActor unit = unit(5, 0, stats(100, 10, 50, 0, 0));
        EffectDispatcher.getInstance().apply((short) 516, 20, 1000, (byte) 0, unit, unit, (byte) 0);
        assertEquals(20, unit.getStats().getAttack());
        // Each update is given 100 ms, a tenth of the 1000 applied; the loop stops after 100
        // updates so the test ends even if the effect never expires.
        GameThread.frameDelta = 100;
        unit.getEffects().update();
        assertEquals("still on after a tenth of its time", 20, unit.getStats().getAttack());
        for (int i = 0; i < 100 && unit.getEffects().findEffect(516) != null; i++) {
            GameThread.frameDelta = 100;
            unit.getEffects().update();
        }
        assertNull("gone after its time", unit.getEffects().findEffect(516));
        assertEquals(0, unit.getStats().getAttack());
    }

    @Test
    public void aHasteEffectOnAMonsterAddsFivePerHundred() {
        NpcActor unit = unit(6, 1, stats(100, 10, 50, 0, 0));
        EffectDispatcher.getInstance().apply((short) 517, 200, 3000, (byte) 0, unit, unit, (byte) 0);
        // An amount of 200 at five per hundred gives 200 * 5 / 100 = 10 haste.
        assertEquals(10, unit.getStats().getHaste());
    }

    @Test
    public void anItemEffectShorterThanASecondStarts() {
        // The item record is written in EffectSource.read's order; its last effect entry carries
        // 2054, 500 and 50, and 50 must come back as that effect's amount.
        Packet out = new Packet(1);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(0);
        out.writeShort(11);
        out.writeByte(10);
        out.writeString("Red potion");
        out.writeByte(1);
        out.writeByte(1);
        out.writeString("");
        out.writeByte(1);
        out.writeShort(2054);
        out.writeByte(2);
        out.writeInt(500);
        out.writeInt(50);
        Packet in = new Packet(1);
        in.setData(out.toByteArray());
        NpcActor unit = unit(7, 0, stats(100, 10, 50, 0, 0));
        unit.applyEvent(EffectSource.read(in));
        assertEquals(50, unit.getEffects().findEffect(2054).amount);
    }

    @Test
    public void aPoisonHitShorterThanASecondPoisons() {
        NpcActor attacker = unit(8, 0, stats(100, 30, 200, 0, 0));
        NpcActor target = unit(9, 1, stats(100, 5, 0, 0, 0));
        MonsterData poison = new MonsterData();
        // One stat whose minimum and maximum are both 30 fixes the rolled amount, so the poison's
        // amount is certain.
        poison.statCount = 1;
        poison.statIndices = new byte[] {3};
        poison.statMin = new int[] {30};
        poison.statMax = new int[] {30};
        poison.attributeKeys = new short[] {524};
        poison.attributeValues = new int[] {500};
        Combatant hit = new Combatant();
        hit.applyAction(attacker, poison, 5);
        hit.addTarget(target);
        hit.resolveTargets();
        assertEquals(30, target.getEffects().findEffect(524).amount);
    }

    @Test
    public void aHeroMaxHpBoostEndsAtItsBase() {
        PlayerCharacter hero = new PlayerCharacter();
        Colors record = new Colors();
        // The record's base max hp is 500: the 200 boost raises it to 700, and after expiry it
        // falls back to 500, not to the boosted value or the minimum.
        record.hpMin = 100;
        record.hpBase = 500;
        record.hpMax = 2000;
        hero.setMap(record);
        hero.setView(stats(500, 10, 50, 0, 0));
        hero.setHp(500);
        EffectDispatcher.getInstance().apply((short) 4871, 200, 1000, (byte) 0, hero, hero, (byte) 0);
        assertEquals(700, hero.getStats().getMaxHp());
        for (int i = 0; i < 100 && hero.getEffects().findEffect(4871) != null; i++) {
            GameThread.frameDelta = 100;
            hero.getEffects().update();
        }
        assertEquals(500, hero.getStats().getMaxHp());
    }
}
