package app.battle;

import static game.com.evrabex.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The hero fights the slime the stand-in puts beside him in town, dies and is revived. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CombatTest {
    /** The hero's hp as he enters the world. */
    private static int entered;

    @BeforeClass
    public static void enter() throws Exception {
        Steps.startAndLogIn();
        assertTrue("the world is loaded", waitFor(() -> GameScene.getInstance() != null && GameScene.getInstance().getMode() == 1
                && ActorRegistry.getInstance().get(3) != null && ActorRegistry.getInstance().getPlayer() != null, 20));
        entered = ActorRegistry.getInstance().getPlayer().getHp();
    }

    @Test
    public void a_theHerosBlowLowersTheMonstersHpAndShowsTheNumber() throws Exception {
        NpcActor slime = (NpcActor) ActorRegistry.getInstance().get(3);
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        int full = entered;
        int before = slime.getHp();
        // Beside the slime through a0 (over 5 s), not struck by the hero: it has not struck him.
        assertEquals(full, hero.getHp());
        // Slash ('1', a blow by its skill.desc row). A skill's first press loads its effect sprite
        // ("Skill unavailable"), so it is pressed until its cooldown starts, as in a0.
        SkillEntry slash = GameSettings.getInstance().getEquip(0);
        assertTrue("the skill is used", waitFor(() -> {
            GameCanvas.getInstance().keyPressed(49);
            Emulator.release(49);
            return slash.state == 1;
        }, 20));
        // It reaches the slime (its number shows, hit or miss), not the hero; only a slime reached
        // by a blow fights back, so it has not struck yet.
        assertTrue("the slime is reached", waitFor(() -> slime.getEffects().getSlotCount() > 0, 20));
        assertEquals(full, hero.getHp());
        // A blow may miss: Slash until one lands.
        for (int i = 0; i < 4 && slime.getHp() == before; i++) {
            waitFor(() -> {
                GameCanvas.getInstance().keyPressed(49);
                Emulator.release(49);
                return slime.getHp() < before;
            }, 50);
        }
        assertTrue("slashed", slime.getHp() < before);
        int hp = slime.getHp();
        // A blow may miss; the number shows either way.
        for (int i = 0; i < 4 && slime.getHp() == hp; i++) {
            waitFor(() -> {
                GameCanvas.getInstance().keyPressed(-5);
                Emulator.release(-5);
                return slime.getHp() < hp;
            }, 50);
        }
        assertTrue("the damage number is up", slime.getEffects().getSlotCount() > 0);
        // Damage 8 to 12 (twice on a critical blow) less the slime's armor 1.
        int lost = hp - slime.getHp();
        assertTrue("lost " + lost, lost >= 7 && lost <= 23);
    }

    @Test
    public void b_atZeroHpTheRevivePromptShowsAndRevivingRestoresTheHero() throws Exception {
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        // The slime the hero struck fights back, a blow a second, until he dies.
        int hp = hero.getHp();
        for (int i = 0; i < 4 && hero.getHp() >= hp; i++) {
            waitFor(() -> hero.getHp() < hp, 20);
        }
        assertTrue("the slime strikes", hero.getHp() < hp);
        for (int i = 0; i < 20 && !(GameScene.getInstance().getScreen() instanceof StageScreen); i++) {
            waitFor(() -> GameScene.getInstance().getScreen() instanceof StageScreen, 100);
        }
        assertTrue("the revive prompt shows", GameScene.getInstance().getScreen() instanceof StageScreen);
        assertTrue(hero.isDead());
        // The prompt answers once the death animation has played (state 0); the left soft key revives (request 18).
        assertTrue("revived", waitFor(() -> {
            Activity prompt = GameScene.getInstance().getScreen();
            if (prompt instanceof StageScreen && prompt.state == 0) {
                GameCanvas.getInstance().keyPressed(-6);
                Emulator.release(-6);
            }
            return prompt == null && !ActorRegistry.getInstance().getPlayer().isDead();
        }, 100));
        PlayerCharacter revived = ActorRegistry.getInstance().getPlayer();
        assertFalse(revived.isDead());
        assertEquals(revived.getStats().getMaxHp(), revived.getHp());
        // He walks again once the map he is put back on has loaded: an arrow held moves him.
        assertTrue("the map is loaded", waitFor(() -> GameScene.getInstance().getMode() == 1, 20));
        int y = revived.getY();
        GameCanvas.getInstance().keyPressed(-2);
        boolean walked = waitFor(() -> revived.getY() > y, 20);
        Emulator.release(-2);
        assertTrue("the revived hero walks", walked);
    }

    /** Runs first, before the slime fights back. */
    @Test
    public void a0_aSkillKeyUsesTheSkillOnTheBar() throws Exception {
        // The bar is filled from the hero record the world asks for at entry: Slash, then Guard.
        assertTrue("the bar is filled", waitFor(() -> GameSettings.getInstance().getEquip(1) != null, 20));
        SkillEntry guard = GameSettings.getInstance().getEquip(1);
        int armor = ActorRegistry.getInstance().getPlayer().getStats().getArmor();
        assertEquals(1002, guard.skill.id);
        assertTrue("the skill is used", waitFor(() -> {
            GameCanvas.getInstance().keyPressed(50);
            Emulator.release(50);
            return guard.state == 1;
        }, 20));
        assertTrue(guard.remaining > 0);
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        assertTrue("the cast ends " + hero.action, waitFor(() -> hero.action != 101, 20));
        // Guard is a buff (its skill.desc row): its icon on the hero and armor 10 more, for 5 s.
        assertTrue("the buff icon shows", waitFor(() -> hero.getEffects().getItemCount() == 1, 20));
        assertTrue("armor " + hero.getStats().getArmor(), waitFor(() -> hero.getStats().getArmor() == armor + 10, 20));
        Thread.sleep(3000);
        assertTrue("the buff ends", waitFor(() -> hero.getEffects().getItemCount() == 0, 20));
        assertTrue("armor " + hero.getStats().getArmor(), waitFor(() -> hero.getStats().getArmor() == armor, 20));
    }
}
