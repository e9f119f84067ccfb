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
        Emulator.start();
    }

    /** A stat block as the server sends it (HeroStats.read). */
    static HeroStats stats(int hp, int damage, int hit, int dodge, int armor) {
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
        target.getEffects().update();
        assertEquals("30 damage less 5 armor", 75, target.getHp());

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
}
