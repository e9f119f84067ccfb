/*
 * Resolves one skill use against a set of target actors. addActor gathers targets, and applySkill
 * reads the caster's stats and the skill's data into shared arrays (rolled stat bonuses, offsets,
 * rate chances, penetration, drain amounts) and queues pending effects. processTurn then walks the
 * targets, settles hit, block and damage by skill category, applies the queued effects and makes
 * idle targets respond. applySkill must run before processTurn, because processTurn reads skill
 * and the arrays applySkill fills. Bonuses accumulate with += across applySkill calls and
 * cachedBase is kept once rolled, until clear() reallocates the arrays and empties both lists.
 */
package unnamed;

public final class TurnProcessor
{
	private Actor				actor;
	/**
	 * Targets in insertion order; processTurn visits them from the last one back down to index sz.
	 */
	private ObjectList			actors				= new ObjectList();
	/**
	 * Rates read by processTurn: slot 0 drives the parry roll, 1 the critical roll, 2 the absorb
	 * roll, 3 accuracy, 5 sure hit, 6 and 7 the drain percentages, 8 and 9 the rank bonuses;
	 * clearRates zeroes all twelve.
	 */
	private int[]				chances				= new int[12];
	/**
	 * Rolled amounts per stat slot: 0 to 3 the four elements, 4 attack, 5 magic; these grow with
	 * += and are reset only by initFields.
	 */
	private int[]				statBonus;
	/**
	 * Offsets paired with the same statBonus slot in MathUtil.applyBonus or computeDamage; slot 4
	 * starts from skill power plus the caster's attack bonus.
	 */
	private short[]				statOffsets;
	/**
	 * Drain amounts set in applySkill, slot 0 from chances[6] and slot 1 from chances[7];
	 * processTurn gives each to the caster as a negative Damage.
	 */
	private int[]				ks;
	/**
	 * Caster penetration per slot, subtracted from the target's matching resistance before that
	 * resistance is clamped.
	 */
	private int[]				baseDefenses;
	/**
	 * Slot 0 is the percent and slot 1 the flat amount taken off the target's evasion before the
	 * hit roll.
	 */
	private int[]				reductions;
	/**
	 * Effects queued by applySkill and computeReduction; each is applied to every target of a
	 * processTurn pass and the queue is emptied only at the end of the pass.
	 */
	private ObjectList			pendingEffects		= new ObjectList(3, 1);
	/**
	 * Base roll from the caster's base range, made only while zero and reused by later applySkill
	 * calls until initFields resets it.
	 */
	private int					cachedBase;
	private SkillData			skill;
	private byte				mode;
	private int					level;
	/**
	 * Set when computeReduction queues effect 524; while it is set, the minimum damage of 1 is not
	 * enforced.
	 */
	private boolean				statusApplied;
	/**
	 * Index of the first target the next processTurn will handle.
	 */
	private byte				sz;
	/**
	 * Percent bonus taken from the caster's animation or leader, used in the damage and drain
	 * math.
	 */
	private int					levelBonus;

	public TurnProcessor()
	{
		initFields();
	}

	/**
	 * Identity check over all targets, so an actor is added at most once; a new target is paused,
	 * and a miss in processTurn unpauses it.
	 */
	public final void addActor(Actor target)
	{
		boolean found = false;
		for (int i = 0; i < actors.size(); i++)
		{
			if ((Actor) actors.get(i) == target)
			{
				found = true;
			}
		}

		if (!found)
		{
			target.setPaused(true);
			actors.add(target);
		}
	}

	public final	int	getActorCount()	{	return	actors.size(); }

	/**
	 * Resets sz so the next processTurn covers every target, then takes levelBonus from the
	 * animation for caster type 0, from the leader for type 3, and 0 otherwise.
	 */
	public final void applySkill(Actor cur, SkillData skill, int moveLevel)
	{
		sz = 0;
		actor = cur;
		level = moveLevel;
		this.skill = skill;

		if (actor.getActorType() == 0)
		{
			levelBonus = actor.getAnimation().bonus;

		} 
		else
		{
			if (actor.getActorType() == 3)
			{
				levelBonus = ((MinionActor) actor).getLeader().leaderBonus;
			} 
			else
			{
				levelBonus = 0;
			}
		}
		
		// itemSpread is passed into every effect queued here.
		byte itemSpread = skill.spread, num = skill.effectCount;

		if (num > 0)
		{
			byte p = skill.status, p2 = skill.effectTarget;
			
			int id;
			// Skill 3107 queues effects 29440 and 29449 with the duration from effect 4354, and
			// the per-effect loop is not run for it.
			if (skill.id == 3107)
			{
				int pp2 = skill.getEffectValue(4354), pp = skill.getEffectValue(523);
				ActorEffect effect = ActorEffect.create((short) 29440, skill.getEffectValue(2313), pp2, p, p2,
						itemSpread), effect2 = ActorEffect.create(
						(short) 29449, pp, pp2, p, p2, itemSpread);
				
				addPendingEffect(effect);
				addPendingEffect(effect2);
			} 
			else
			{
				id = skill.power;
				// Short-circuit: effect 4354 is read only when power is positive, and its value
				// becomes the duration; both must be positive for the effect to be queued.
				if (id > 0 && (id = skill.getEffectValue(4354)) > 0)
				{
					addPendingEffect(ActorEffect.create((short) 29451, skill.power, id, p, p2, itemSpread));
				}
				
				id = skill.extraPower;
				if (id > 0 && (id = skill.getEffectValue(4354)) > 0)
				{
					addPendingEffect(ActorEffect.create((short) 514, skill.extraPower, id, p, p2, itemSpread));
				}
								
				for (int i = 0; i < num; i++)
				{
					boolean addEffect = false;
					// The effect value is used as its duration and the value is zero.
					boolean durationOnly = false;
					int duration = 0;
					// Entries with ids 4354 and 4353 queue nothing; their values are read by other
					// entries as duration and chance.
					if (skill.effectIds[i] == 4354);
					else
					{
						if (skill.effectIds[i] == 4353);
						else
						{
							switch (skill.effectIds[i])
							{
								case 266:
								case 269:
								case 514:
								case 516:
								case 517:
								case 518:
								case 519:
								case 520:
								case 521:
								case 773:
								case 775:
								case 777:
								case 778:
								case 779:
								case 780:
								case 781:
								case 782:
								case 783:
								case 792:
								case 1025:
								case 1026:
								case 1027:
								case 1028:
								case 1029:
								case 1030:
								case 1031:
								case 1032:
								case 1034:
								case 2311:
								case 2312:
								case 2316:
								case 2317:
								case 2326:
								case 4097:
								case 4098:
								case 4871:
								case 4873:
									// These ids keep their own value as the effect value and take
									// the effect-4354 value as duration.
									duration = skill.getEffectValue(4354);
									addEffect = true;
									break;
								case 523:
								case 524:
									addEffect = true;
									durationOnly = true;
									break;
								case 2305:
								case 2306:
								case 2307:
								case 2308:
								case 2309:
									// A chance of 0 is treated as 100; with a chance of 30 the
									// effect is queued only when the roll is below 30.
									if ((id = skill.getEffectValue(4353)) == 0)
										id = 100;
									if (Metrics.random(100) < id)
									{
										addEffect = true;
										durationOnly = true;
									}
									break;
								case 2310:
									if ((id = skill.getEffectValue(4353)) == 0)
										id = 100;
									if (Metrics.random(100) < id)
									{
										addEffect = true;
									}
									break;
								case 2313:
									// With no effect-4354 duration the entry becomes an immediate
									// bonus instead: cachedBase 200 and value 25 give
									// 200*125/100-200 = 50, added to slots 0, 1 and 2.
									if ((duration = skill.getEffectValue(4354)) == 0)
									{
										if (cachedBase == 0)
										{
											cachedBase = Metrics.randomRange(actor.getLevel().getBaseMin(), actor.getLevel().getBaseMax());
										}
										int setBonus = (cachedBase * (100 + skill.effectValues[i]) / 100 - cachedBase);
										statBonus[1] += setBonus;
										statBonus[0] += setBonus;
										statBonus[2] += setBonus;
									} 
									else
									{
										addEffect = true;
									}
									break;
								default:
									break;
							}
							if (addEffect)
							{
								if (durationOnly)
									addPendingEffect(ActorEffect.create(skill.effectIds[i], 0, skill.effectValues[i],
											p, skill.effectTargets[i], itemSpread));
								else
									addPendingEffect(ActorEffect.create(skill.effectIds[i], skill.effectValues[i], duration,
											p, skill.effectTargets[i], itemSpread));
							}
						}
					}
				}
			}
		}

		// Categories 1 and 6 roll stat bonuses, fill the rate chances, load penetration and
		// compute the attack roll and drain amounts.
		if ((skill.category == 1) || (skill.category == 6))
		{
			int[] statMin = {0, 0, 0, 0, 0, 0};
			int[] statMax = {0, 0, 0, 0, 0, 0};
			int superPlus = skill.power;

			// statIndices must be below 6 here, or the store throws
			// ArrayIndexOutOfBoundsException; slots the skill does not list keep min and max of 0.
			for (int i = 0; i < skill.statCount; i++)
			{
				statMin[skill.statIndices[i]] = skill.statMins[i];
				statMax[skill.statIndices[i]] = skill.statMaxes[i];
			}

			for (int i = 0; i < 6; i++)
			{
				int bonus = Metrics.randomBetween(statMin[i], statMax[i]);
				statBonus[i] += bonus;
			}

			// Overwrites offset slot 4 with skill power; the caster's attack bonus is added
			// further down.
			statOffsets[4] = (short) superPlus;

			ActorStats t = actor.getLevel();
			chances[0] = t.getCounterRate() + skill.getEffectValue(522);
			chances[3] = MathUtil.applyBonus(t.getAccuracy(), t.getAccuracyBonus()) + skill.getEffectValue(513);
			chances[4] = t.getBlockRate();
			chances[2] = t.getCrushRate() + skill.getEffectValue(521);
			chances[1] = t.getCriticalRate() + skill.getEffectValue(520);
			chances[5] = t.getSureHitRate() + skill.getEffectValue(1038);
			// Sure hit is capped at 1, and processTurn only tests whether it is above 0.
			if (chances[5] > 1)
			{
				chances[5] = 1;
			}
			chances[6] = t.getHpDrainRate() + skill.getEffectValue(1281);
			chances[7] = t.getMpDrainRate() + skill.getEffectValue(1282);
			chances[8] = t.getRankThreeBonus() + skill.getEffectValue(272);
			chances[9] = t.getRankTwoBonus() + skill.getEffectValue(271);

			// modeType 0 gives mode 1, 2 gives 6, and 3 takes the effect-2314 value with 0 mapped
			// to 1; any other type keeps the current mode.
			if (skill.modeType == 0)
			{
				mode = 1;
			} 
			else if (skill.modeType == 2)
			{
				mode = 6;
			} 
			else if (skill.modeType == 3)
			{
				mode = (byte) skill.getEffectValue(2314);
				if (mode == 0)
				{
					mode = 1;
				}
			}

			loadBaseStats(t);
			{
				int[] rollMin = {0, 0, 0, 0, 0, 0, 0}, rollMax = {0, 0, 0, 0, 0, 0, 0};
				if (cachedBase == 0)
				{
					cachedBase = Metrics.randomBetween(t.getBaseMin(), t.getBaseMax());
				}

				// Percent of the base roll: cachedBase 200 and effect value 30 add 60; slot 4 gets
				// no such term.
				statBonus[0] += cachedBase * (skill.getEffectValue(2320)) / 100;
				statBonus[1] += cachedBase * (skill.getEffectValue(2321)) / 100;
				statBonus[2] += cachedBase * (skill.getEffectValue(2322)) / 100;
				statBonus[3] += cachedBase * (skill.getEffectValue(2323)) / 100;
				statBonus[5] += cachedBase * (skill.getEffectValue(2324)) / 100;

				int skill_HP1 = t.getAttackMin(), skill_HP2 = t.getAttackMax();
				// A minimum above the maximum is lowered to it, so the attack roll range is never
				// inverted.
				if (skill_HP1 > skill_HP2)
				{
					skill_HP1 = skill_HP2;
				}

				// The attack roll range is the base roll plus the caster's attack range.
				rollMin[4] = cachedBase + skill_HP1;
				rollMax[4] = cachedBase + skill_HP2;

				rollMin[5] = t.getMagicMin();
				rollMax[5] = t.getMagicMax();

				rollMin[0] = t.getFirstElementMin();
				rollMax[0] = t.getFirstElementMax();

				rollMin[1] = t.getSecondElementMin();
				rollMax[1] = t.getSecondElementMax();

				rollMin[2] = t.getThirdElementMin();
				rollMax[2] = t.getThirdElementMax();

				rollMin[3] = t.getFourthElementMin();
				rollMax[3] = t.getFourthElementMax();

				for (int i = 0; i < 6; i++)
				{
					int bonus = Metrics.randomBetween(rollMin[i], rollMax[i]);
					statBonus[i] += bonus;
				}

				// Drain base is cachedBase scaled by levelBonus, or by altBonus when macro is
				// enabled; 200 with bonus 20 gives 240, and a drain rate of 10 then gives ks[0] =
				// 24.
				skill_HP1 = cachedBase * (levelBonus + 100) / 100;

				if (actor.getActorType() == 0 && GameConfig.getInstance().isMacroEnabled())
				{
					skill_HP1 = (cachedBase * (((Hero) actor).getAnimation().altBonus + 100) / 100);
				} 

				if (actor.getActorType() == 3)
				{
					if (((MinionActor) actor).getLeader().getConfig().isMacroEnabled())
					{
						skill_HP1 = (cachedBase * (((MinionActor) actor).getAnimation().altBonus + 100) / 100);
					}
				}

				ks[0] = skill_HP1 * chances[6] / 100;
				ks[1] = skill_HP1 * chances[7] / 100;
				short offset = t.getAttackBonus();
				statOffsets[4] += (short) offset;

				if (skill.modeType == 3)
				{
					mode = (byte) skill.getEffectValue(2314);
					if (mode == 0)
					{
						mode = 1;
					}
				}
			}
		} 
		else if (skill.category == 2)
		{
			// Category 2 rolls each listed stat between the skill minimum plus the caster's stat
			// read with false and the skill maximum plus the stat read with true; statIndices must
			// be below 7 here.
			loadBaseStats(actor.getLevel());

			int[] superPluss = {0, 0, 0, 0, 0, 0, 0},
					superPluss2 = {0, 0, 0, 0, 0, 0, 0};
			for (int i = 0; i < skill.statCount; i++)
			{
				superPluss[skill.statIndices[i]] = skill.statMins[i] + actor.getLevel().getStat(skill.statIndices[i], false);
				superPluss2[skill.statIndices[i]] = skill.statMaxes[i] + actor.getLevel().getStat(skill.statIndices[i], true);
			}

			for (int i = 0; i < 7; i++)
			{
				int bonus = Metrics.randomBetween(superPluss[i], superPluss2[i]);
				statBonus[i] += bonus;
			}

			addStatBonuses(actor.getLevel());

			if (skill.modeType == 3)
			{
				mode = (byte) skill.getEffectValue(2314);
				if (mode == 0)
				{
					mode = 1;
				}
			}
			// Category 2 leaves every chance at zero, so no rate from an earlier skill carries
			// over.
			clearRates();
		} 
		else if (skill.category == 3)
		{
			// Category 3 only adds offsets and sets mode; processTurn applies its status and
			// badge.
			addStatBonuses(actor.getLevel());

			if (skill.modeType == 3)
			{
				mode = (byte) skill.getEffectValue(2314);
				if (mode == 0)
				{
					mode = 1;
				}
			}

			clearRates();
		} 
		else if (skill.category == 5)
		{
			// Category 5 takes the effect-2314 value as mode directly, 0 included.
			clearRates();
			mode = (byte) skill.getEffectValue(2314);
		}

		return;
	}

	/**
	 * Fills penetration slots 0 to 5 in the same slot order as the stat arrays, plus the two
	 * evasion cuts.
	 */
	private void loadBaseStats(ActorStats t)
	{
		baseDefenses[4] = t.getAttackPenetration();
		baseDefenses[5] = t.getMagicPenetration();
		baseDefenses[0] = t.getFirstElementPenetration();
		baseDefenses[1] = t.getSecondElementPenetration();
		baseDefenses[2] = t.getThirdElementPenetration();
		baseDefenses[3] = t.getFourthElementPenetration();
		reductions[1] = t.getEvasionIgnoreFlat();
		reductions[0] = t.getEvasionIgnorePercent();
	}

	private void clearRates()
	{
		for (int i = 0; i < chances.length; i++)
		{
			chances[i] = 0;
		}
	}

	/**
	 * Adds the four element bonuses to offsets 0 to 3 and the magic bonus to offset 5; offset 4
	 * gets 0.
	 */
	private void addStatBonuses(ActorStats t)
	{
		int[] superPluss = {t.getFirstElementBonus(), t.getSecondElementBonus(), t.getThirdElementBonus(), t.getFourthElementBonus(),
				0, t.getMagicBonus()};

		for (int i = 0; i < 6; i++)
		{
			statOffsets[i] += superPluss[i];
		}
	}

	private void addPendingEffect(ActorEffect e)
	{
		pendingEffects.add(e);
	}

	/**
	 * Needs a prior applySkill because it reads skill.category; visits targets from the last down
	 * to sz, so targets already handled in an earlier pass are skipped.
	 */
	public final void processTurn()
	{
		if (actors == null)
		{
			return;
		}

		int tmp;
		for (int i = actors.size() - 1; i >= sz; i--)
		{
			Actor targeted = (Actor) actors.get(i);
			Damage m = null;
			ActorStats t = targeted.getLevel();
			switch (skill.category)
			{
				// Category 3 adds and refreshes the skill status, then applies the badge with the
				// effect-4354 duration; spread is 0 when the caster targets itself.
				case 3:
				{
					if (skill.status > 0)
					{
						targeted.getStatusSet().addStatus(skill.status);
						targeted.getStatusSet().refreshStatus(skill.status);
					}
					tmp = skill.getEffectValue(4354);
					Badge.apply(targeted, skill.linkedId, tmp, true, 0, skill.status,
							(targeted == actor ? (byte) 0 : skill.spread));

					break;
				}
				case 1:
				case 6:
				{
					m = new Damage(targeted);

					boolean b = true;
					int max = 0;
					// Evasion after cuts: evasion 200 with a 25 percent and a 30 flat cut gives
					// 200*75/100-30 = 120, floored at 0.
					int baseAtk = MathUtil.applyBonus(t.getEvasion(), t.getEvasionBonus());
					max = (baseAtk * (100 - reductions[0]) / 100);
					max -= reductions[1];
					if (max < 0)
					{
						max = 0;
					}
					int tarDef = t.getHitLevel();
					// With sure hit, the target's evasion is passed as 0.
					if (chances[5] > 0)
					{
						b = MathUtil.rollHit(chances[3], 0, level, tarDef);
					} else
					{
						b = MathUtil.rollHit(chances[3], max, level, tarDef);
					}
					// 1 = missed, 2 = blocked, 0 = hit
					int hitResult = 0;
					if (!b)
					{
						hitResult = 1;
					} 
					else
					{
						// Block is rolled only after a hit, against the target's own block rate.
						if (Metrics.random(100) < t.getBlockRate())
						{
							hitResult = 2;
						}
					}

					if (hitResult == 1)
					{
						m.result = 1;
						targeted.setPaused(false);
					} 
					else if (hitResult == 2)
					{
						m.result = 2;
					} 
					else
					{
						byte h = 0;
						if ((h = skill.status) > 0)
						{
							targeted.getStatusSet().addStatus(h);
						}
						if (targeted.getStatusSet() != null && targeted.getStatusSet().hasEffect(2308))
						{
								targeted.getStatusSet().removeEffect(
										(short) 2308);
								targeted.getStatusSet().setCondition((byte) 4);
						}
						if (t.getKind() == 1)
						{
							if (t.getRank() == 3)
							{

								// The rank bonus is added to the shared offset in place, so it
								// also raises damage for targets processed later in the same pass.
								statOffsets[4] += chances[8];
							} 
							else if (t.getRank() == 2)
							{
									statOffsets[4] += chances[9];
							}
						}
						
						boolean crit = false;
						if (chances[1] > 0)
						{
							// Each rate is capped at 100 inside chances itself before its roll.
							if (chances[1] > 100)
								chances[1] = 100;
							int imp = Metrics.random(100);
							if (imp < chances[1])
							{
								crit = true;
							}
						}
						boolean keyblade = false;
						if (chances[2] > 0)
						{
							if (chances[2] > 100)
								chances[2] = 100;
							int absorb = Metrics.random(100);
							if (absorb < chances[2])
							{
								keyblade = true;
							}
						}
						boolean parry = false;
						if (chances[0] > 0)
						{
							if (chances[0] > 100)
								chances[0] = 100;
							int retr = Metrics.random(100);
							if (retr < chances[0])
							{
								parry = true;
							}
						}
						int mp = 0;

						if (keyblade)
						{
							// Absorb takes a share of the target's health: 800 gives 100 for kind
							// 1 with sub-rank 2 and 200 otherwise; it is added to the damage and
							// the target is marked done.
							int absorb = t.getHealth();
							if (t.getKind() == 1)
							{
								if (t.getSubRank() == 2)
								{
									absorb /= 8;
								} 
								else
								{
									absorb /= 4;
								}
							} 
							else
								absorb /= 4;

							mp = absorb;
							targeted.markDone(true);
						}

						// Base attack damage comes from slot 4; stance 5 swaps levelBonus for
						// altBonus.
						tmp = MathUtil.computeDamage(statBonus[4], statOffsets[4],
								levelBonus);
						if (actor.getActorType() == 0)
						{
							if (actor.getAnimation().stance == 5)
								tmp = MathUtil.computeDamage(statBonus[4],
										statOffsets[4],
										((Hero) actor).getAnimation().altBonus);
						}
						if (actor.getActorType() == 3)
						{
							if (((MinionActor) actor).getLeader().leaderStance == 5)
								tmp = MathUtil.computeDamage(statBonus[4],
										statOffsets[4],
										((MinionActor) actor).getAnimation().altBonus);
						}

						if (crit)
						{
							tmp *= 2;
							m.setCritical(true);

						}
						SkillEffect sEffect = null;
						// Effect 4097 on the caster hurts it by that percent of the damage so far,
						// skipped when macro is enabled for a hero or for a minion's leader.
						if ((sEffect = actor.getStatusSet().getEffect(4097)) != null)
						{
							if (!(actor instanceof Hero) || !GameConfig.getInstance().isMacroEnabled())
							{
								if (!(actor instanceof MinionActor) || !((MinionActor) actor).getLeader().getConfig().isMacroEnabled())
								{
									Damage selfDamage = new Damage(actor);
									selfDamage.setAmount((tmp * sEffect.value) / 100);

									selfDamage.setTargetType(actor.getActorType());

									actor.getStatusSet().addDamage(selfDamage);
								}
							}
						}

						if ((sEffect = targeted.getStatusSet().getEffect(4098)) != null)
						{
							EffectManager.getInstance().apply(
									(short) 523,
									sEffect.value, 0,
									(byte) 0, actor, null,
									(byte) 1);
						}
						int htd = 0, att = 0;
						// Physical resist is resistance minus penetration, capped at the second
						// resist value and floored at -75: 40-10 = 30 capped at 25 turns 1000 into
						// 1000*75/100 minus defense 50 = 700.
						if ((htd = (targeted.getLevel().getAttackResist()[0] - baseDefenses[4])) > targeted
								.getLevel().getAttackResist()[1])
						{
							htd = targeted.getLevel().getAttackResist()[1];
						} 
						else if (htd < -75)
						{
							htd = -75;
						}

						short effectDef = targeted.getLevel().getDefense();
						tmp = tmp * (100 - htd) / 100 - effectDef;
						if (tmp < 0)
						{
							tmp = 0;
						}
						int physical = tmp;

						// Magic resist uses the smaller of the two values.
						att = targeted.getLevel().getMagicResist()[0] > targeted.getLevel().getMagicResist()[1]
								? targeted.getLevel().getMagicResist()[1]
								: targeted.getLevel().getMagicResist()[0];
						// computeReduction may queue effects 523 and 524 and set statusApplied,
						// which changes this target's pending-effect loop and minimum damage.
						int hitRate = MathUtil.applyResistance(computeHitRate(),
								att - baseDefenses[5]) + computeReduction(t)
								- targeted.getLevel().getMagicDefense();

						if (hitRate < 0)
							hitRate = 0;

						// The total is the physical part plus absorb plus the magic and element
						// parts.
						tmp += mp;
						tmp += hitRate;

						if (parry)
						{
							// Parry queues effect type 1 with a third of the damage, and it stays
							// queued for the rest of the pass.
							int v = tmp / 3;
							addPendingEffect(ActorEffect.create(
									(short) 1, v,
									3000, (byte) 0, (byte) 2,
									(byte) 1));
						}
						// Drains are given to the caster as negative damage; slot 1 uses kind 1.
						if (ks[0] > 0)
						{
							Damage drain = new Damage(actor);
							drain.setAmount(-ks[0]);
							actor.getStatusSet().addDamage(drain);
						}
						if (ks[1] > 0)
						{
							Damage drain = new Damage(actor);
							drain.setKind((byte) 1);
							drain.setAmount(-ks[1]);
							actor.getStatusSet().addDamage(drain);
						}
						if ((sEffect = targeted.getStatusSet().getEffect(2317)) != null)
						{
							// Effect 2317 on the target adds its percent of the physical part
							// only.
							tmp += ((physical * sEffect.value) / 100);

						}

						byte tmp2;
						if ((tmp2 = targeted.getLevel().getDamageReduction()) > 100)
							tmp2 = 100;
						tmp = tmp - (MathUtil.percentOf(tmp, tmp2));

						int rec = 0;
						// Mana shield: rate 20 on 700 gives rec 140 and a mana cost of 210; with
						// 300 mana it costs 210 and damage drops to 560, with 150 mana it costs
						// 150, rec becomes 100 and damage 600.
						if (targeted.getLevel().getManaShieldRate() > 0)
						{
							byte percent = targeted.getLevel()
									.getManaShieldRate();
							int bs = (rec = (tmp * percent / 100));
							int rs = bs * 150 / 100;
							int has = targeted.getLevel().getMana();
							if (has > rs)
							{
								Damage shield = new Damage(targeted);
								shield.setAmount(rs);
								shield.setKind((byte) 1);
								targeted.getStatusSet().addDamage(shield);
							} 
							else
							{
								Damage shield = new Damage(targeted);
								shield.setAmount(has);
								shield.setKind((byte) 1);
								rec = ((has * 100) / 150);
								targeted.getStatusSet().addDamage(shield);
							}
							tmp -= rec;
						}

						m.setAmount(tmp);
						targeted.getStatusSet().update();
					}

					// A miss or block removes effects 2305 to 2309 from the queue, for this target
					// and all later ones in the pass.
					if (m.result > 0)
					{
						for (int j = pendingEffects.size() - 1; j >= 0; j--)
						{
							ActorEffect eff = (ActorEffect) pendingEffects
									.get(j);
							
							if ((eff.type == 2306)
									|| (eff.type == 2307)
									|| (eff.type == 2305)
									|| (eff.type == 2308)
									|| (eff.type == 2309))
							{
								pendingEffects.removeAt(j);
							}
						}
					}
					
					// A landed hit deals at least 1 unless statusApplied is set.
					if (m.getAmount() <= 0 && m.result == 0 && !statusApplied)
					{
						m.setAmount(1);
					}
					m.setTargetType(targeted.getActorType());
					m.setSourceType(actor.getActorType());

					targeted.getStatusSet().addDamage(m);
					break;
				}
				case 2:
				{
					m = new Damage(targeted);

					// Category 2 uses the magic roll, resistance minus penetration capped and
					// floored at -75 as in the physical branch, plus the element parts, floored at
					// 0.
					tmp = computeHitRate();
					int htd;
					if ((htd = t.getMagicResist()[0] - baseDefenses[5]) > t
							.getMagicResist()[1])
					{
						htd = t.getMagicResist()[1];
					} 
					else if (htd < -75)
					{
						htd = -75;
					}
					tmp = MathUtil.applyResistance(tmp, htd)
							+ computeReduction(t) - t.getMagicDefense();

					if (tmp < 0)
					{
						tmp = 0;
					}

					tmp += 0;
					SkillEffect stat;
					// Effect 2317 raises the total by its percent through applyBonus.
					if ((stat = targeted.getStatusSet().getEffect(2317)) != null)
					{
							tmp += MathUtil.applyBonus(tmp, stat.value)
									- tmp;
					}

					byte tmp2;
					if ((tmp2 = targeted.getLevel().getDamageReduction()) > 100)
						tmp2 = 100;
					tmp = tmp - (MathUtil.percentOf(tmp, tmp2));

					int rec = 0;
					if (targeted.getLevel().getManaShieldRate() > 0)
					{
						byte percent = targeted.getLevel().getManaShieldRate();
						int bs = (rec = (tmp * percent / 100));
						int rs = bs * 150 / 100;
						int has = targeted.getLevel().getMana();
						if (has > rs)
						{
							Damage shield = new Damage(targeted);
							shield.setAmount(rs);
							shield.setKind((byte) 1);
							targeted.getStatusSet().addDamage(shield);
						} 
						else
						{
							Damage shield = new Damage(targeted);
							shield.setAmount(has);
							shield.setKind((byte) 1);
							rec = ((has * 100) / 150);
							targeted.getStatusSet().addDamage(shield);
						}
						tmp -= rec;
					}
					if (reductions[2] > 0)
					{
						int hp = 0;
						if ((targeted.getActorType() == 1)
								|| (targeted.getActorType() == 0)
								|| (targeted.getActorType() == 3))
						{
							hp = targeted.getHp() * (reductions[2]) / 100;
						} 
						tmp += hp;
					}
					m.setKind((byte) 0);
					m.setAmount(tmp);
					// No hit roll here, so the minimum of 1 applies to every target unless
					// statusApplied is set; the status is added after the damage is computed.
					if (m.getAmount() <= 0 && !statusApplied)
					{
						m.setAmount(1);
					}
					targeted.getStatusSet().update();
					m.setTargetType(targeted.getActorType());
					m.setSourceType(actor.getActorType());
					if (skill.status > 0)
					{
						targeted.getStatusSet().addStatus(skill.status);
					}
					targeted.getStatusSet().addDamage(m);
					break;
				}
				default:
					break;
			}
			// Every queued effect is applied to each target, newest first; target 3 sends it to
			// the caster instead.
			for (int j = pendingEffects.size() - 1; j >= 0; j--)
			{
				Actor victim;
				ActorEffect eff = (ActorEffect) pendingEffects.get(j);
				byte p2 = 0;
				p2 = eff.param;
				victim = (eff.target == 3) ? actor : targeted;

				EffectManager.getInstance().apply(eff.type, eff.value, eff.duration,
						p2, victim, actor,
						(targeted == actor) ? (byte) 0 : skill.spread);
			}
			Actor targetActor = targeted;
			
			short nTime = actor.getId();

			// An idle target turns towards the attacker.
			if (targetActor.getTargetId() == -1 && targetActor != actor)
			{
				// Type 0 targets turn only with no pending target and when they count the caster
				// as hostile; others always take the caster as target, engage if hostile, and
				// otherwise counterattack unless a type 0 caster hits a type 3 target.
				if (targetActor.getActorType() == 0)
				{
					if (targetActor.getPendingTargetId() == -1)
					{
						if (targetActor.getHostiles().contains(actor))
						{
							targetActor.setTargetId(nTime);
							targetActor.setState(8);
						}
					}
				} 
				else
				{
					if (actor.getActorType() == 0)
					{
						// A type 0 caster also switches its own target to this actor.
						actor.setTargetId(targetActor.getId());
					}
					targetActor.setTargetId(nTime);
					if (targetActor.getHostiles().contains(actor))
					{
						targetActor.getBrain().engage();
					} 
					else
					{
						if (actor.getActorType() != 0
								|| targetActor.getActorType() != 3)
						{
							targetActor.getBrain().counterAttack();
						}
					}
				}
			}
		}
		// The queue is emptied and sz advanced, so the next pass covers only targets added after
		// this one.
		pendingEffects.clear();

		sz = (byte) actors.size();
	}

	/**
	 * Per element, resistance minus penetration is capped at the second resist value and floored
	 * at -75, and the base of applyBonus(statBonus, statOffsets) is scaled by (100 - resist)/100;
	 * base 100 with resist -75 gives 175. The first three parts are returned and the fourth
	 * becomes effect 524.
	 */
	private int computeReduction(ActorStats bt)
	{
		int[] resists = new int[4];
		resists[0] = (bt.getFirstElementResist()[0] - baseDefenses[0]);
		if (resists[0] > bt.getFirstElementResist()[1])
			resists[0] = bt.getFirstElementResist()[1];

		resists[1] = (bt.getSecondElementResist()[0] - baseDefenses[1]);
		if (resists[1] > bt.getSecondElementResist()[1])
			resists[1] = bt.getSecondElementResist()[1];

		resists[2] = (bt.getThirdElementResist()[0] - baseDefenses[2]);
		if (resists[2] > bt.getThirdElementResist()[1])
			resists[2] = bt.getThirdElementResist()[1];

		resists[3] = (bt.getFourthElementResist()[0] - baseDefenses[3]);
		if (resists[3] > bt.getFourthElementResist()[1])
			resists[3] = bt.getFourthElementResist()[1];

		for (int i = 0; i < 4; i++)
		{
			if (resists[i] < -75)
			{
				resists[i] = -75;
			}
		}

		int[] base = new int[4], reduce = new int[4];

		// Slots 0 to 2 are floored at 0.
		base[0] = MathUtil.applyBonus(statBonus[0], statOffsets[0]);
		if (base[0] < 0)
		{
			base[0] = 0;
		}
		base[1] = MathUtil.applyBonus(statBonus[1], statOffsets[1]);
		if (base[1] < 0)
		{
			base[1] = 0;
		}
		base[2] = MathUtil.applyBonus(statBonus[2], statOffsets[2]);
		if (base[2] < 0)
		{
			base[2] = 0;
		}
		base[3] = MathUtil.applyBonus(statBonus[3], statOffsets[3]);

		for (int i = 0; i < base.length; i++)
		{
			reduce[i] = base[i] * (100 - resists[i]) / 100;
		}

		ActorEffect eff = null;
		SkillEffect stat = null;
		int amt = 0;
		{
			// A queued effect 523 is reused and its duration raised to the caster minimum if its
			// duration, or the caster's effect-29449 value, is below it; otherwise a new 523 is
			// queued with the skill or 29449 value, at least the minimum.
			if (reduce[1] > 0)
			{
				// First pending effect of type 523, if any.
				for (int j = 0; j < pendingEffects.size(); j++)
				{
					ActorEffect effect = (ActorEffect) pendingEffects.get(j);
					if (523 == effect.type)
					{
						eff = effect;
						break;
					}
				}

				stat = actor.getStatusSet().getEffect(29449);
				if (eff != null)
				{
					int bR = eff.duration;

					if (stat != null)
					{
						bR = stat.value;
					}
					ActorStats stats = actor.getLevel();
					if (bR < stats.getMinSecondElementDuration())
					{
						eff.duration = stats.getMinSecondElementDuration();
					}
				} 
				else
				{
					amt = skill.getEffectValue(523);
					if (stat != null)
					{
						amt = stat.value;
					}
					ActorStats stats = actor.getLevel();
					if (amt < stats.getMinSecondElementDuration())
					{
						eff = ActorEffect.create((short) 523, 0,
								stats.getMinSecondElementDuration(), skill.status, skill.effectTarget,
								(byte) 1);
					} 
					else
					{
						eff = ActorEffect.create((short) 523, 0,
								amt, skill.status,
								skill.effectTarget, (byte) 1);
					}
					addPendingEffect(eff);
				}
			}

			// Duration comes from effect 524 or the caster's effect 29450, at least the caster
			// minimum, and 2000 if it is still 0.
			if (reduce[3] > 0)
			{
				ActorStats stats = actor.getLevel();
				amt = skill.getEffectValue(524);
								
				if ((stat = actor.getStatusSet().getEffect(29450)) != null)
				{
					amt = stat.value;
				}
				int t2 = stats.getMinFourthElementDuration();
				if (amt < t2)
				{
					amt = t2;
				}
				if (amt == 0)
				{
					amt = 2000;
				}
				// The value is reduce[3] divided by the whole thousands in the duration: 300 over
				// 3000 gives 100, and under 1000 the divisor is 1. Each call queues another 524,
				// which later targets of the pass also receive.
				addPendingEffect(ActorEffect.create((short) 524, reduce[3] / Math.max(1, amt / 1000),
						amt, (byte) 0, (byte) 0, (byte) 1));
				statusApplied = true;
			}
		}
		return reduce[0] + reduce[1] + reduce[2];
	}

	private int computeHitRate()
	{
		return MathUtil.applyBonus(statBonus[5], statOffsets[5]);
	}

	public final void setActor(Actor actor2)
	{
		this.actor = actor2;
	}

	public final	byte getMode()	{	return	mode; }
	
	public final void setMode(byte mode)
	{
		this.mode = mode;
	}

	/**
	 * Number of targets handled so far, set at the end of processTurn.
	 */
	public final	byte getProcessedCount()	{	return	sz; }
	
	/**
	 * Drops caster and skill, empties both lists and zeroes the rates before initFields
	 * reallocates the arrays.
	 */
	public final void clear()
	{
		this.actor = null;
		this.skill = null;

		actors.clear();
		pendingEffects.clear();
		clearRates();
		initFields();

	}

	/**
	 * Allocates fresh arrays and sets mode to 1 with levelBonus, cachedBase and sz at 0; used by
	 * the constructor and by clear.
	 */
	private void initFields()
	{
		statBonus = new int[7];
		statOffsets = new short[7];
		ks = new int[2];
		baseDefenses = new int[7];
		reductions = new int[3];
		
		mode = 1;
		levelBonus = 0;
		cachedBase = 0;
		sz = 0;
	}
}
