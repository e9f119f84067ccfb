/*
 * Applies and reverts timed stat modifiers on a Unit, each identified by a numeric kind, an amount
 * and a countdown. The static start methods build an effect, add it to the owner's effect list
 * and, for non-ticking or zero-length effects, apply it at once through tick. tick calls apply
 * only while paused is false and then sets it, so the stat change happens once; revert undoes it
 * only while paused is true and then clears it, which keeps apply and revert paired. advance
 * counts ticksLeft down by frame time, and sendNotice queues a BattleSlot describing the effect on
 * the owner's list.
 */
package app.battle;

import game.com.evrabex.GameThread;

public final class ActiveEffect {
	/**
	 * Owner-only effect: target stays null, so sendNotice builds a one-unit slot and the owner ==
	 * target branches of kinds 1025 to 1031 are not taken.
	 */
	private ActiveEffect(Unit owner) {
		this.owner = owner;
	}

	/**
	 * When target is the same object as owner, kinds 1025 to 1031 change the owner's bonus fields;
	 * any other target makes them change the first entry of the value arrays instead.
	 */
	private ActiveEffect(Unit owner, Unit target) {
		this.owner = owner;
		this.target = target;
	}

	/**
	 * Starts a ticking effect; savedValue, group, param and tier are all stored as zero.
	 */
	public static void start(Unit owner, short EffectKind, int TicksLeft, int amount, byte tier) {
		startWithStage(owner, EffectKind, TicksLeft, amount, 0, true, (byte) 0, 0, (byte) 0);
	}

	/**
	 * Builds the effect from the given values, registers it, then decides whether the first
	 * application happens now or waits for a later tick.
	 */
	public static void startWithStage(Unit owner, short EffectKind, int TicksLeft, int amount, int savedValue, boolean tick, byte group, int param, byte tier) {
		ActiveEffect effect = new ActiveEffect(owner);
		effect.kind = EffectKind;
		effect.ticksLeft = TicksLeft;
		// Records the starting thousand-count for advance, e.g. 5500 gives 5; a TicksLeft of
		// 128000 or more wraps in the byte cast.
		effect.lastStage = (byte) (TicksLeft / 1000);
		effect.amount = amount;
		effect.savedValue = savedValue;
		effect.ticking = tick;
		effect.param = param;
		effect.group = group;
		effect.tier = tier;
		// The effect is added to the owner's list before any tick, so an effect applied
		// immediately is already registered.
		owner.getEffects().addEffect(effect);
		// A non-ticking effect applies at once; a ticking one applies at once only when it starts
		// with zero ticks, otherwise apply waits for the next tick call.
		if (!tick) {
			effect.tick();
		} else if (TicksLeft == 0) {
			effect.tick();
		}
	}

	/**
	 * Same as startWithStage but keeps a target, and stores savedValue and param as zero whatever
	 * values are passed.
	 */
	public static void startWithTarget(Unit owner, Unit target, short EffectKind, int TicksLeft, int amount, int savedValue, boolean tick, byte group, int param, byte tier) {
		ActiveEffect effect = new ActiveEffect(owner, target);
		effect.kind = EffectKind;
		effect.ticksLeft = TicksLeft;
		effect.lastStage = (byte) (TicksLeft / 1000);
		effect.amount = amount;
		effect.savedValue = 0;
		effect.ticking = tick;
		effect.param = 0;
		effect.group = group;
		effect.tier = tier;
		owner.getEffects().addEffect(effect);
		if (!tick) {
			effect.tick();
		} else if (TicksLeft == 0) {
			effect.tick();
		}
	}

	/**
	 * Only the first call after a start or a revert applies the change; every call decrements
	 * ticksLeft by one, so it can go below zero.
	 */
	public final void tick() {
		if (!this.paused) {
			// Setting paused before apply marks the change as in force, which is what revert
			// checks before undoing it.
			this.paused = true;
			this.apply();
		}
		this.ticksLeft--;
	}

	/**
	 * Adds this effect's change to the owner's stats according to kind; kinds with no case here
	 * change nothing. Most cases have a mirror case in revert with the sign reversed.
	 */
	public final void apply() {
		var stats = this.owner.getStats();
		switch (this.kind) {
			case 263: {
				// Current and base intellect are both set to the same sum, e.g. intellect 20, base
				// 18, amount 5 gives 25 for both.
				var value = stats.getIntellect() + this.amount;
				stats.setIntellect(value);
				stats.setBaseIntellect(value);
				break;
			}
			case 264: {
				var value = stats.getConstitution() + this.amount;
				stats.setConstitution(value);
				stats.setBaseConstitution(value);
				break;
			}
			// Results are cast to short, so a sum past 32767 wraps.
			case 266:
				stats.setAttackDelay((short) (stats.getAttackDelay() + this.amount));
				break;
			case 269:
				stats.setAttackSpeed((short) (stats.getAttackSpeed() + this.amount));
				break;
			case 514:
				stats.setMagicAttack((short) (stats.getMagicAttack() + this.amount));
				break;
			case 516:
				stats.setAttack((short) (stats.getAttack() + this.amount));
				break;
			case 517: {
				var hastenBonus = 0;
				if (this.owner.getType() == 0) {
					// Integer division, e.g. amount 20, rating 35, rate 5 gives 20 * 20 / 20 = 20.
					hastenBonus = this.amount * (this.owner.getSkill().rating - 15) / (this.owner.getSkill().rate << 2);
				} else if (this.owner.getType() == 3) {
					var campaign = (BattleEffect) this.owner;
					// Type 3 owners are BattleEffect objects and take rating and rate from their
					// linked skill.
					hastenBonus = this.amount * (campaign.getLinkedSkill().rating - 15) / (campaign.getLinkedSkill().rate << 2);
				} else if (this.owner.getType() == 1) {
					// Division comes first, so amounts under 100 give 0; 250 gives 2 * 5 = 10.
					hastenBonus = this.amount / 100 * 5;
				}
				var haste = stats.getHaste() + hastenBonus;
				// Haste is capped at 35 after the bonus is added.
				if (haste > 35) {
					haste = 35;
				}
				// lastDelta holds the increase actually applied after the cap, e.g. haste 30 with
				// bonus 10 gives 35 and lastDelta 5, which revert subtracts.
				this.lastDelta = haste - stats.getHaste();
				stats.setHaste((short) haste);
				break;
			}
			case 518: {
				var recovery = stats.getPhysicalRecovery();
				// Cuts physical recovery by amount percent with a floor of 5; lastDelta ends as
				// old minus new, e.g. 12 at 50% gives 6 with lastDelta 6, and 8 at 50% floors to 5
				// with lastDelta 3.
				var reduction = recovery * this.amount / 100;
				this.lastDelta = recovery;
				var newRecovery = recovery - reduction;
				if (newRecovery < 5) {
					newRecovery = 5;
				}
				this.lastDelta -= newRecovery;
				stats.setPhysicalRecovery((short) newRecovery);
				// For type 0 owners the agent value rises by amount and recovery is recomputed
				// from it, replacing the percentage result set just above.
				if (this.owner.getType() == 0) {
					var agent = stats.getPhysicalAgent();
					stats.setPhysicalAgent((short) (agent + this.amount));
					stats.setPhysicalRecovery(this.computeRecovery(agent + this.amount, this.owner.getSkill().classCode, (byte) 0));
				}
				break;
			}
			case 519: {
				var recovery = stats.getMagicRecovery();
				// Same percentage cut and floor as kind 518, but no lastDelta is kept; revert
				// resets to the base magic recovery.
				var reduction = recovery * this.amount / 100;
				var newRecovery = recovery - reduction;
				if (newRecovery < 5) {
					newRecovery = 5;
				}
				stats.setMagicRecovery((short) newRecovery);
				if (this.owner.getType() == 0) {
					var agent = stats.getMagicAgent();
					stats.setMagicAgent((short) (agent + this.amount));
					stats.setMagicRecovery(this.computeRecovery(agent + this.amount, this.owner.getSkill().classCode, (byte) 1));
				}
				break;
			}
			case 520:
				stats.setRecoveryBonus((byte) (stats.getRecoveryBonus() + this.amount));
				break;
			case 521:
				stats.setArmor((short) (stats.getArmor() + this.amount));
				break;
			case 522:
				stats.setDamageBonus((byte) (stats.getDamageBonus() + this.amount));
				break;
			case 769:
				stats.setDodge((short) (stats.getDodgeValues()[0] + this.amount));
				break;
			case 770:
				stats.setHit((short) (stats.getHitValues()[0] + this.amount));
				break;
			case 771:
				stats.setBlock((short) (stats.getBlockValues()[0] + this.amount));
				break;
			case 772:
				stats.setCritical((short) (stats.getCriticalValues()[0] + this.amount));
				break;
			case 775:
				stats.setMagicDodge((short) (stats.getMagicDodgeValues()[0] + this.amount));
				break;
			case 777:
				stats.setMagicHit((short) (stats.getMagicHitValues()[0] + this.amount));
				break;
			case 778:
				stats.setMinAttackMod((byte) (stats.getMinAttackMod() + this.amount));
				break;
			case 779:
				stats.setMaxAttackMod((byte) (stats.getMaxAttackMod() + this.amount));
				break;
			case 780:
				stats.setMinMagicMod((byte) (stats.getMinMagicMod() + this.amount));
				break;
			case 781:
				stats.setMaxMagicMod((byte) (stats.getMaxMagicMod() + this.amount));
				break;
			case 782:
				stats.setMinCriticalMod((byte) (stats.getMinCriticalMod() + this.amount));
				break;
			case 783:
				stats.setMaxCriticalMod((byte) (stats.getMaxCriticalMod() + this.amount));
				break;
			case 792:
				stats.setRecoveryTimeBonus((byte) (stats.getRecoveryTimeBonus() + this.amount));
				break;
			case 1025:
				// Reference comparison: only an effect whose target is its own owner changes the
				// bonus field.
				if (this.owner == this.target) {
					stats.setDodgeBonus((short) (stats.getDodgeBonus() + this.amount));
					break;
				}
				// Any other target lowers the first entry of the dodge values by amount; the
				// following cases up to 1031 follow the same pattern.
				stats.setDodge((short) (stats.getDodgeValues()[0] - this.amount));
				break;
			case 1026:
				if (this.owner == this.target) {
					stats.setHitBonus((short) (stats.getHitBonus() + this.amount));
					break;
				}
				stats.setHit((short) (stats.getHitValues()[0] - this.amount));
				break;
			case 1027:
				if (this.owner == this.target) {
					stats.setBlockBonus((short) (stats.getBlockBonus() + this.amount));
					break;
				}
				stats.setBlock((short) (stats.getBlockValues()[0] - this.amount));
				break;
			case 1028:
				if (this.owner == this.target) {
					stats.setCriticalBonus((short) (stats.getCriticalBonus() + this.amount));
					break;
				}
				stats.setCritical((short) (stats.getCriticalValues()[0] - this.amount));
				break;
			case 1030:
				if (this.owner == this.target) {
					stats.setMagicDodgeBonus((short) (stats.getMagicDodgeBonus() + this.amount));
					break;
				}
				stats.setMagicDodge((short) (stats.getMagicDodgeValues()[0] - this.amount));
				break;
			case 1031:
				if (this.owner == this.target) {
					stats.setMagicHitBonus((short) (stats.getMagicHitBonus() + this.amount));
					break;
				}
				stats.setMagicHit((short) (stats.getMagicHitValues()[0] - this.amount));
				break;
			case 1032:
				stats.setAttack((short) (stats.getAttack() - this.amount));
				break;
			case 1034:
				stats.setMagicAttack((short) (stats.getMagicAttack() - this.amount));
				break;
			case 1036: {
				var recovery = stats.getPhysicalRecovery();
				// Raises physical recovery by amount percent with a cap of 15; lastDelta ends as
				// new minus old, e.g. 10 at 30% gives 13 with lastDelta 3.
				var increase = recovery * this.amount / 100;
				this.lastDelta = recovery;
				var newRecovery = recovery + increase;
				if (newRecovery > 15) {
					newRecovery = 15;
				}
				this.lastDelta = newRecovery - this.lastDelta;
				stats.setPhysicalRecovery((short) newRecovery);
				// For type 0 owners the agent drops by amount and recovery is recomputed from it.
				if (this.owner.getType() == 0) {
					var agent = stats.getPhysicalAgent();
					stats.setPhysicalAgent((short) (agent - this.amount));
					stats.setPhysicalRecovery(this.computeRecovery(agent - this.amount, this.owner.getSkill().classCode, (byte) 0));
				}
				break;
			}
			case 1037: {
				var recovery = stats.getMagicRecovery();
				var increase = recovery * this.amount / 100;
				this.lastDelta = recovery;
				var newRecovery = recovery + increase;
				if (newRecovery > 15) {
					newRecovery = 15;
				}
				// Same as 1036 for magic recovery; revert subtracts this lastDelta.
				this.lastDelta = newRecovery - this.lastDelta;
				stats.setMagicRecovery((short) newRecovery);
				if (this.owner.getType() == 0) {
					var agent = stats.getMagicAgent();
					stats.setMagicAgent((short) (agent - this.amount));
					stats.setMagicRecovery(this.computeRecovery(agent - this.amount, this.owner.getSkill().classCode, (byte) 1));
				}
				break;
			}
			case 1039: {
				var randomMin = stats.getRandomMin();
				// Raises randomMin by amount percent and lowers randomMax by the same percent,
				// e.g. min 10, max 20, amount 25 gives 12 and 15.
				stats.setRandomMin((byte) (randomMin * this.amount / 100 + randomMin));
				var randomMax = stats.getRandomMax();
				var newMax = randomMax - randomMax * this.amount / 100;
				// An amount of 100 or more would leave max at zero or below, so it is set to 1.
				if (newMax <= 0) {
					newMax = 1;
				}
				stats.setRandomMax((byte) newMax);
				break;
			}
			case 2052:
			// Queues a slot with the negated amount on kind 0; kind 2053 below uses slot kind 1.
			case 2316: {
				var hurt = new BattleSlot(this.owner);
				hurt.setAmount(-this.amount);
				hurt.setKind((byte) 0);
				this.owner.getEffects().addSlot(hurt);
				break;
			}
			case 2053: {
				var hurt = new BattleSlot(this.owner);
				hurt.setAmount(-this.amount);
				hurt.setKind((byte) 1);
				this.owner.getEffects().addSlot(hurt);
				break;
			}
			case 2054: {
				var hurt = new BattleSlot(this.owner);
				// The hurt is amount as a percentage of max HP, computed by MathUtil.percentOf and
				// negated.
				hurt.setAmount(-MathUtil.percentOf(stats.getMaxHp(), this.amount));
				hurt.setKind((byte) 0);
				this.owner.getEffects().addSlot(hurt);
				break;
			}
			case 2055: {
				var mpMax = stats.getMaxMp();
				var hurt = new BattleSlot(this.owner);
				hurt.setAmount(-MathUtil.percentOf(mpMax, this.amount));
				hurt.setKind((byte) 1);
				this.owner.getEffects().addSlot(hurt);
				break;
			}
			case 2317:
				// Kind 2317 changes no stats here or in revert.
				return;
			case 4871: {
				var unit = this.owner;
				if (unit.getType() == 0) {
					var skill = this.owner.getSkill();
					var existingHp = stats.getMaxHp();
					// New max HP comes from hpBase plus amount passed to MathUtil.clamp with the
					// skill's hpMin and hpMax.
					var limitedHp = MathUtil.clamp(skill.hpMin, skill.hpBase + this.amount, skill.hpMax);
					stats.setMaxHp(limitedHp);
					var effect = new BattleSlot(this.owner);
					effect.setKind((byte) 0);
					// The hurt is measured against the larger of old max and current HP, e.g. max
					// 100, current 80, new max 120 gives 20 and a slot of -20; zero or less queues
					// nothing.
					var injury = limitedHp - Math.max(existingHp, stats.getCurrentHp());
					if (injury > 0) {
						effect.setAmount(-injury);
						this.owner.getEffects().addSlot(effect);
					}
					// The skill's hpBonus accumulates amount; revert subtracts it again.
					skill.setHpBonus((short) (this.amount + skill.getHpBonus()));
					return;
				}
				if (unit.getType() == 3) {
					var skill = ((BattleEffect) this.owner).getLinkedSkill();
					var existingHp = stats.getMaxHp();
					var limitedHp = MathUtil.clamp(skill.hpMin, skill.hpBase + this.amount, skill.hpMax);
					stats.setMaxHp(limitedHp);
					var effect = new BattleSlot(this.owner);
					effect.setKind((byte) 0);
					// Type 3 measures from current HP when it is below the old max, e.g. old max
					// 100, current 60, new max 120 gives 60, where the type 0 branch would give
					// 20.
					var injury = limitedHp - existingHp;
					if (stats.getCurrentHp() < existingHp) {
						injury = limitedHp - stats.getCurrentHp();
					}
					if (injury > 0) {
						effect.setAmount(-injury);
						this.owner.getEffects().addSlot(effect);
					}
					skill.setHpBonus((short) (this.amount + skill.getHpBonus()));
					return;
				}
				// Owners of other types get max HP from MathUtil.applyPercent on their base max
				// HP.
				stats.setMaxHp(MathUtil.applyPercent(stats.getBaseMaxHp(), this.amount));
				break;
			}
			case 4873: {
				var unit = this.owner;
				if (unit.getType() == 0) {
					var skill = this.owner.getSkill();
					var existingMp = stats.getMaxMp();
					var limitedMp = MathUtil.clamp(skill.mpMin, skill.mpBase + this.amount, skill.mpMax);
					stats.setMaxMp(limitedMp);
					// Compares against stats.previousMaxMp, which revert of this kind writes; any
					// nonzero difference, even negative, queues a kind 1 slot with the negated
					// value.
					var injuryMp = limitedMp - Math.max(existingMp, stats.previousMaxMp);
					if (injuryMp != 0) {
						var effect = new BattleSlot(this.owner);
						effect.setKind((byte) 1);
						effect.setAmount(-injuryMp);
						this.owner.getEffects().addSlot(effect);
					}
					break;
				}
				stats.setMaxMp(MathUtil.applyPercent(stats.getBaseMaxMp(), this.amount));
				break;
			}
			case 29440: {
				var agility = stats.getAgility();
				var baseAgility = stats.getBaseAgility();
				// Kind 29440 adds amount to both current and base values of agility, intellect and
				// constitution.
				stats.setAgility(agility + this.amount);
				stats.setBaseAgility(baseAgility + this.amount);
				var intellect = stats.getIntellect();
				var baseIntellect = stats.getBaseIntellect();
				stats.setIntellect(intellect + this.amount);
				stats.setBaseIntellect(baseIntellect + this.amount);
				var constitution = stats.getConstitution();
				var baseConstitution = stats.getBaseConstitution();
				stats.setConstitution(constitution + this.amount);
				stats.setBaseConstitution(baseConstitution + this.amount);
				break;
			}
			case 29441:
				stats.setAgility(stats.getAgility() + this.amount);
				break;
			case 29442:
				stats.setBaseAgility(stats.getBaseAgility() + this.amount);
				break;
			case 29447:
				stats.setStrength(stats.getStrength() + this.amount);
				break;
			case 29448:
				stats.setBaseStrength(stats.getBaseStrength() + this.amount);
				break;
			case 29449: {
				// Keeps the regen in force before this effect so revert can restore it; regen is
				// raised to at least amount.
				this.savedValue = stats.getHpRegen();
				var regen = stats.getHpRegen();
				if (regen < this.amount) {
					regen = this.amount;
				}
				stats.setHpRegen(regen);
				break;
			}
			case 29450:
				this.savedValue = stats.getEnergyRegen();
				// Averages the larger of the old regen and 4000 with amount, e.g. old 3000, amount
				// 6000 gives (4000 + 6000) / 2 = 5000.
				stats.setEnergyRegen(((this.savedValue < 4000 ? 4000 : this.savedValue) + this.amount) / 2);
				break;
			case 29451:
				stats.setLuck((short) (stats.getLuck() + this.amount));
				break;
			default:
				break;
		}
	}

	/**
	 * Only ticking effects send a notice; the slot names the target as well when one is set.
	 */
	public final void sendNotice() {
		if (this.ticking) {
			BattleSlot effect;
			if (this.target != null) {
				effect = new BattleSlot(this.owner, this.target);
			} else {
				effect = new BattleSlot(this.owner);
			}
			effect.setKind((byte) 0);
			switch (this.kind) {
				// Kinds 1, 2 and 524 report amount as given, 2052 and 2316 report it negated on
				// slot kind 0, and 2053 negated on slot kind 1.
				case 1:
				case 2:
					effect.setAmount(this.amount);
					break;
				case 524:
					effect.setAmount(this.amount);
					break;
				case 2052:
				case 2316:
					effect.setAmount(-this.amount);
					break;
				case 2053:
					effect.setAmount(-this.amount);
					effect.setKind((byte) 1);
					break;
				// Other kinds still queue the slot, without setting its amount.
				default:
					break;
			}
			this.owner.getEffects().addSlot(effect);
		}
	}

	/**
	 * Returns 13 or 12 minus hp * (100 - rate) / 1000, e.g. 50 with rate 20 gives 4 off, so 9 or
	 * 8; the 13 base is used for type 1 with code 1, 3 or 5 and for type 0 with code 2 or 4.
	 * Callers pass an agent value as hp and call it only for type 0 owners.
	 */
	private short computeRecovery(int hp, byte code, byte type) {
		if (((type == 1 && (code == 1 || code == 3 || code == 5)) || (type == 0 && (code == 2 || code == 4)))) {
			return (short) (13 - hp * (100 - this.owner.getSkill().rate) / 1000);
		}
		return (short) (12 - hp * (100 - this.owner.getSkill().rate) / 1000);
	}

	/**
	 * Undoes the change apply made; returns at once if it is not in force, and clears paused so a
	 * later tick applies it again.
	 */
	public final void revert() {
		var stats = this.owner.getStats();
		if (!this.paused) {
			return;
		}
		this.paused = false;
		switch (this.kind) {
			// Kinds 3 to 16 have no case in apply and only add amount here.
			case 3:
				stats.setStrength(stats.getStrength() + this.amount);
				break;
			case 4:
				stats.setBaseStrength(stats.getBaseStrength() + this.amount);
				break;
			case 5:
				stats.setAgility(stats.getAgility() + this.amount);
				break;
			case 6:
				stats.setBaseAgility(stats.getBaseAgility() + this.amount);
				break;
			case 7:
				stats.setIntellect(stats.getIntellect() + this.amount);
				break;
			case 8:
				stats.setBaseIntellect(stats.getBaseIntellect() + this.amount);
				break;
			case 9:
				stats.setConstitution(stats.getConstitution() + this.amount);
				break;
			case 10:
				stats.setBaseConstitution(stats.getBaseConstitution() + this.amount);
				break;
			case 11:
				stats.setHpRecoveryTime(stats.getHpRecoveryTime() + this.amount);
				break;
			case 12:
				stats.setMpRecoveryTime(stats.getMpRecoveryTime() + this.amount);
				break;
			case 13:
				stats.setBaseHpRecoveryTime(stats.getBaseHpRecoveryTime() + this.amount);
				break;
			case 14:
				stats.setBaseMpRecoveryTime(stats.getBaseMpRecoveryTime() + this.amount);
				break;
			case 15:
				// Kinds 15 and 16 raise regen to amount when it is lower and leave it otherwise.
				if (this.amount > stats.getEnergyRegen()) {
					stats.setEnergyRegen(this.amount);
				}
				break;
			case 16:
				if (this.amount > stats.getHpRegen()) {
					stats.setHpRegen(this.amount);
				}
				break;
			case 263: {
				// Sets current and base intellect to current minus amount, mirroring apply.
				var value = stats.getIntellect() - this.amount;
				stats.setIntellect(value);
				stats.setBaseIntellect(value);
				break;
			}
			case 264: {
				var value = stats.getConstitution() - this.amount;
				stats.setConstitution(value);
				stats.setBaseConstitution(value);
				break;
			}
			case 266:
				stats.setAttackDelay((short) (stats.getAttackDelay() - this.amount));
				break;
			case 269:
				stats.setAttackSpeed((short) (stats.getAttackSpeed() - this.amount));
				break;
			case 514:
				stats.setMagicAttack((short) (stats.getMagicAttack() - this.amount));
				break;
			case 516:
			case 1032:
				// Attack is set directly to savedValue rather than reduced by amount.
				stats.setAttack((short) this.savedValue);
				break;
			case 517:
				// Subtracting lastDelta removes exactly the capped increase apply made.
				stats.setHaste((short) (stats.getHaste() - this.lastDelta));
				break;
			case 518:
				// Adds back the cut apply recorded, then for type 0 owners resets the agent to its
				// base and recomputes recovery from it.
				stats.setPhysicalRecovery((short) (stats.getPhysicalRecovery() + this.lastDelta));
				if (this.owner.getType() == 0) {
					stats.setPhysicalAgent(stats.getBasePhysicalAgent());
					stats.setPhysicalRecovery(this.computeRecovery(stats.getPhysicalAgent(), this.owner.getSkill().classCode, (byte) 0));
				}
				break;
			case 519:
				// Magic recovery returns to its base value instead of reversing the percentage
				// cut.
				stats.setMagicRecovery(stats.getBaseMagicRecovery());
				if (this.owner.getType() == 0) {
					stats.setMagicAgent(stats.getBaseMagicAgent());
					stats.setMagicRecovery(this.computeRecovery(stats.getMagicAgent(), this.owner.getSkill().classCode, (byte) 1));
				}
				break;
			case 520:
				stats.setRecoveryBonus((byte) (stats.getRecoveryBonus() - this.amount));
				break;
			case 521:
				stats.setArmor((short) (stats.getArmor() - this.amount));
				break;
			case 522:
				stats.setDamageBonus((byte) (stats.getDamageBonus() - this.amount));
				break;
			case 769:
				stats.setDodge((short) (stats.getDodgeValues()[0] - this.amount));
				break;
			case 770:
				stats.setHit((short) (stats.getHitValues()[0] - this.amount));
				break;
			case 771:
				stats.setBlock((short) (stats.getBlockValues()[0] - this.amount));
				break;
			case 772:
				stats.setCritical((short) (stats.getCriticalValues()[0] - this.amount));
				break;
			case 775:
				stats.setMagicDodge((short) (stats.getMagicDodgeValues()[0] - this.amount));
				break;
			case 777:
				stats.setMagicHit((short) (stats.getMagicHitValues()[0] - this.amount));
				break;
			case 778:
				stats.setMinAttackMod((byte) (stats.getMinAttackMod() - this.amount));
				break;
			case 779:
				stats.setMaxAttackMod((byte) (stats.getMaxAttackMod() - this.amount));
				break;
			case 780:
				stats.setMinMagicMod((byte) (stats.getMinMagicMod() - this.amount));
				break;
			case 781:
				stats.setMaxMagicMod((byte) (stats.getMaxMagicMod() - this.amount));
				break;
			case 782:
				stats.setMinCriticalMod((byte) (stats.getMinCriticalMod() - this.amount));
				break;
			case 783:
				stats.setMaxCriticalMod((byte) (stats.getMaxCriticalMod() - this.amount));
				break;
			case 792:
				stats.setRecoveryTimeBonus((byte) (stats.getRecoveryTimeBonus() - this.amount));
				break;
			case 1025:
				// Same owner == target test as apply, with the signs reversed.
				if (this.owner == this.target) {
					stats.setDodgeBonus((short) (stats.getDodgeBonus() - this.amount));
					break;
				}
				stats.setDodge((short) (stats.getDodgeValues()[0] + this.amount));
				break;
			case 1026:
				if (this.owner == this.target) {
					stats.setHitBonus((short) (stats.getHitBonus() - this.amount));
					break;
				}
				stats.setHit((short) (stats.getHitValues()[0] + this.amount));
				break;
			case 1027:
				if (this.owner == this.target) {
					stats.setBlockBonus((short) (stats.getBlockBonus() - this.amount));
					break;
				}
				stats.setBlock((short) (stats.getBlockValues()[0] + this.amount));
				break;
			case 1028:
				if (this.owner == this.target) {
					stats.setCriticalBonus((short) (stats.getCriticalBonus() - this.amount));
					break;
				}
				stats.setCritical((short) (stats.getCriticalValues()[0] + this.amount));
				break;
			case 1030:
				if (this.owner == this.target) {
					stats.setMagicDodgeBonus((short) (stats.getMagicDodgeBonus() - this.amount));
					break;
				}
				stats.setMagicDodge((short) (stats.getMagicDodgeValues()[0] + this.amount));
				break;
			case 1031:
				if (this.owner == this.target) {
					stats.setMagicHitBonus((short) (stats.getMagicHitBonus() - this.amount));
					break;
				}
				stats.setMagicHit((short) (stats.getMagicHitValues()[0] + this.amount));
				break;
			case 1034:
				// Magic attack is set directly to savedValue.
				stats.setMagicAttack((short) this.savedValue);
				break;
			case 1036:
				stats.setPhysicalRecovery((short) (stats.getPhysicalRecovery() - this.lastDelta));
				if (this.owner.getType() == 0) {
					stats.setPhysicalAgent(stats.getBasePhysicalAgent());
					stats.setPhysicalRecovery(this.computeRecovery(stats.getPhysicalAgent(), this.owner.getSkill().classCode, (byte) 0));
				}
				break;
			case 1037:
				stats.setMagicRecovery((short) (stats.getMagicRecovery() - this.lastDelta));
				if (this.owner.getType() == 0) {
					stats.setMagicAgent(stats.getBaseMagicAgent());
					stats.setMagicRecovery(this.computeRecovery(stats.getMagicAgent(), this.owner.getSkill().classCode, (byte) 1));
				}
				break;
			case 1039:
				// Random min and max return to their base values instead of reversing the
				// percentages.
				stats.setRandomMin(stats.getBaseRandomMin());
				stats.setRandomMax(stats.getBaseRandomMax());
				break;
			case 2317:
				break;
			case 2326:
				// Flag-clearing kinds each remove a fixed bit from the owner; kind 4610 picks the
				// bit from param.
				this.owner.removeFlag((short) 256);
				break;
			case 4610:
				// param is nonzero only when given to startWithStage, so effects made by start or
				// startWithTarget match no case here.
				switch (this.param) {
					case 2305:
						this.owner.removeFlag((short) 1);
						break;
					case 2307:
						this.owner.removeFlag((short) 4);
						break;
					case 2308:
						this.owner.removeFlag((short) 8);
						break;
					case 2326:
						this.owner.removeFlag((short) 256);
						break;
					default:
						break;
				}
				break;
			case 4612:
				this.owner.removeFlag((short) 16);
				break;
			case 4613:
				this.owner.removeFlag((short) 2);
				break;
			case 4871: {
				var basePlayer = this.owner;
				if (basePlayer.getType() == 0) {
					var skill = this.owner.getSkill();
					var existingHp = stats.getMaxHp();
					// Max HP returns to hpBase passed to MathUtil.clamp with hpMin and hpMax,
					// dropping the bonus.
					var targetHp = MathUtil.clamp(skill.hpMin, skill.hpBase, skill.hpMax);
					stats.setMaxHp(targetHp);
					var effectiveReduction = existingHp - targetHp;
					// The reduction is limited to one less than current HP, e.g. max 120 dropping
					// to 100 with HP 15 gives 14; a nonzero result posts a CooldownEvent.
					if (effectiveReduction >= basePlayer.getHp()) {
						effectiveReduction = basePlayer.getHp() - 1;
					}
					if (effectiveReduction != 0) {
						EventBus.getInstance().post(new CooldownEvent());
					}
					skill.setHpBonus((short) (skill.getHpBonus() - this.amount));
					return;
				}
				if (basePlayer.getType() == 3) {
					var skill = ((BattleEffect) this.owner).getLinkedSkill();
					var targetHp = MathUtil.clamp(skill.hpMin, skill.hpBase, skill.hpMax);
					stats.setMaxHp(targetHp);
					// Type 3 queues a kind 0 slot with the positive excess of current HP over the
					// new max, e.g. 115 over 100 gives 15.
					var excess = stats.getCurrentHp() - targetHp;
					if (excess > 0) {
						var effect = new BattleSlot(this.owner);
						effect.setKind((byte) 0);
						effect.setAmount(excess);
						this.owner.getEffects().addSlot(effect);
					}
					skill.setHpBonus((short) (skill.getHpBonus() - this.amount));
					return;
				}
				// Other owner types return to base max HP.
				stats.setMaxHp(stats.getBaseMaxHp());
				break;
			}
			case 4873: {
				var basePlayer = this.owner;
				if (basePlayer.getType() == 0) {
					var skill = this.owner.getSkill();
					var existingMp = stats.getMaxMp();
					// Stores the max MP in force before reverting, which the next apply of kind
					// 4873 compares against.
					stats.previousMaxMp = existingMp;
					var targetMp = MathUtil.clamp(skill.mpMin, skill.mpBase, skill.mpMax);
					stats.setMaxMp(targetMp);
					var deltaMp = existingMp - targetMp;
					// The difference is limited to one less than current MP; a nonzero result
					// posts a CooldownEndEvent.
					if (deltaMp >= basePlayer.getMp() - 1) {
						deltaMp = basePlayer.getMp() - 1;
					}
					if (deltaMp != 0) {
						EventBus.getInstance().post(new CooldownEndEvent());
					}
					return;
				}
				stats.setMaxMp(stats.getBaseMaxMp());
				break;
			}
			case 29440: {
				var agility = stats.getAgility();
				var baseAgility = stats.getBaseAgility();
				stats.setAgility(agility - this.amount);
				stats.setBaseAgility(baseAgility - this.amount);
				var intellect = stats.getIntellect();
				var baseIntellect = stats.getBaseIntellect();
				stats.setIntellect(intellect - this.amount);
				stats.setBaseIntellect(baseIntellect - this.amount);
				var constitution = stats.getConstitution();
				var baseConstitution = stats.getBaseConstitution();
				stats.setConstitution(constitution - this.amount);
				stats.setBaseConstitution(baseConstitution - this.amount);
				break;
			}
			case 29441:
				stats.setAgility(stats.getAgility() - this.amount);
				break;
			case 29442:
				stats.setBaseAgility(stats.getBaseAgility() - this.amount);
				break;
			case 29447:
				stats.setStrength(stats.getStrength() - this.amount);
				break;
			case 29448:
				stats.setBaseStrength(stats.getBaseStrength() - this.amount);
				break;
			case 29449:
				// Kinds 29449 and 29450 restore the regen value saved when apply ran.
				stats.setHpRegen(this.savedValue);
				break;
			case 29450:
				stats.setEnergyRegen(this.savedValue);
				break;
			case 29451:
				stats.setLuck((short) (stats.getLuck() - this.amount));
				break;
			default:
				break;
		}
	}

	// Counts the frame time down; returns true each time a new whole thousand is crossed.
	public final boolean advance() {
		// Once the count reaches zero or below, nothing changes and no stage is reported.
		if (this.ticksLeft <= 0) {
			return false;
		}
		// The stage is taken before this frame's subtraction, so a crossing shows on the call
		// after the count drops, e.g. 5500 to 4900 reports nothing, and the next call reads stage
		// 4 below 5 and returns true.
		var nextStage = (byte) (this.ticksLeft / 1000);
		this.ticksLeft = (int) (this.ticksLeft - GameThread.frameDelta);
		if (nextStage < this.lastStage) {
			this.lastStage = nextStage;
			return true;
		}
		return false;
	}

	/**
	 * Unit whose stats are changed and whose effect list receives the slots.
	 */
	private Unit owner;
	/**
	 * Null for owner-only effects; compared with owner by reference.
	 */
	private Unit target;
	public short kind;
	/**
	 * Lowered by one per tick and by the frame time per advance.
	 */
	public int ticksLeft;
	public int amount;
	/**
	 * Regen in force before kinds 29449 and 29450, otherwise the value passed to startWithStage;
	 * revert writes it back for several kinds.
	 */
	private int savedValue;
	public boolean ticking;
	public int param;
	public byte tier;
	public byte group;
	/**
	 * True while this effect's change is in force on the stats.
	 */
	public boolean paused;
	/**
	 * Thousand-count of ticksLeft last reported by advance.
	 */
	private byte lastStage;
	/**
	 * The change apply really made after floors and caps, for kinds 517, 518, 1036 and 1037, so
	 * revert undoes exactly that amount.
	 */
	private int lastDelta;
	public boolean flagged;
}
