/*
 * Turns a caster's action into damage and effects on a list of targets, in two steps. applyAction
 * records the caster, action and level, rolls the caster's attack, magic and element stats, fills
 * the rate table and queues effect entries. resolveTargets then handles each target that has not
 * yet been resolved. It adds a BattleSlot result to the target's effects, dispatches the queued
 * entries through EffectDispatcher and updates targeting and AI reactions. computeElementDamage
 * runs inside resolveTargets and can add entries to the same queue. applyAction must run before
 * resolveTargets. Only reset zeroes stats and statBonus, so each new use of the object should
 * start with reset.
 */
package app.battle;

public final class Combatant {
	/**
	 * Units to resolve, with no duplicates by reference (see addTarget); reset empties it.
	 */
	private ObjectList targets;
	private MonsterData action;
	
	private Unit unit;	
	
	/**
	 * Number of targets already resolved; resolveTargets only visits indices at or above this
	 * value and then moves it to the list size.
	 */
	private byte processedCount;

	/**
	 * Caster's crit bonus taken from its skill in applyAction; it feeds critValues and
	 * MathUtil.computeAttack.
	 */
	private int critBonus;
	
	/**
	 * Index 0 comes from rates[6], index 1 from rates[7]. Each hit target queues them as negative
	 * BattleSlots on the caster.
	 */
	private int[] reflectValues;
	/**
	 * Caster penetration taken by captureBaseStats: indices 0 to 3 are fire, ice, shock and
	 * poison, 4 is physical and 5 is magic. They are subtracted from the target's resistances.
	 */
	private int[] baseStats;
	/**
	 * Index 0 is the percent and index 1 the flat evasion reduction, both applied to the target's
	 * evasion. Index 2 is a percent of the target's max HP added to kind 2 damage.
	 */
	private int[] resistances;
	/**
	 * Rolled caster values per channel, with the same indices as baseStats; index 6 is only filled
	 * by kind 2 actions. Values are added with +=, so they build up until reset.
	 */
	private int[] stats;
	/**
	 * Percent bonuses paired with stats through MathUtil.applyBonus; index 4 holds the physical
	 * bonus from action.power plus the attack bonus.
	 */
	private short[] statBonus;
	
	/**
	 * Per-action rates: 0 wound, 1 critical, 2 pierce, 3 accuracy, 4 block, 5 true-hit, 6 life
	 * steal, 7 mana steal, 8 and 9 rage bonuses. Kinds 2, 3 and 5 zero them.
	 */
	private int[] rates;
	
	/**
	 * Targeting mode derived from action.targetMode; 1 is the fallback.
	 */
	private byte mode;
	
	/**
	 * Pending ItemRef entries built by applyAction and computeElementDamage. resolveTargets
	 * dispatches them to every target and empties the list only at the end.
	 */
	private ObjectList effects;
	private int level;
	/**
	 * Caster base damage, rolled once and then reused while it is nonzero. It scales the percent
	 * bonuses, the 2313 effect and critValues.
	 */
	private int baseValue;
	/**
	 * Set when computeElementDamage queues poison effect 524. While set, a zero or negative hit is
	 * not raised to 1.
	 */
	private boolean extraSpawned;
	
	/**
	 * The lists and the rate table are made once here; initFields rebuilds the per-use arrays, and
	 * reset reuses this same setup.
	 */
	public Combatant() {
		targets = new ObjectList();
		rates = new int[12];
		effects = new ObjectList(3, 1);
		initFields();
	}
	
	private void initFields() {
		stats = new int[7];
		statBonus = new short[7];
		reflectValues = new int[2];
		baseStats = new int[7];
		resistances = new int[3];
		mode = 1;
		critBonus = 0;
		baseValue = 0;
		processedCount = 0;
	}

	/**
	 * Targets are compared by reference, so adding the same unit twice does nothing.
	 * setSelected(true) is only called for a newly added target.
	 */
	public final void addTarget(Unit target) {
		boolean exists = false;
		for (int i = 0; i < targets.size(); i++) {
			if ((Unit)targets.elementAt(i) == target) {
				exists = true;
			}
		}
		if (!exists) {
			target.setSelected(true);
			targets.addElement(target);
		}
	}
	
	public final int getTargetCount() {
		return targets.size();
	}

	/**
	 * Runs before resolveTargets. It fills the shared fields that resolveTargets reads, and the
	 * work depends on action.kind: kinds 1 and 6 attack, 2 is magic, 3 applies buffs and 5 only
	 * sets the mode.
	 */
	public final void applyAction(Unit unit, MonsterData action, int level) {
		processedCount = 0;
		this.unit = unit;
		this.level = level;
		this.action = action;
		
		// Type 3 units are cast to BattleEffect and take their master's skill bonus; any type
		// other than 0 or 3 gets no crit bonus.
		if (this.unit.getType() == 0) {
			critBonus = this.unit.getSkill().critBonus;
			
		} else if (this.unit.getType() == 3) {
			critBonus = ((BattleEffect)this.unit).getMaster().getSkill().critBonus;
			
		} else {
			critBonus = 0;
		}
		
		byte b = action.casterFlag;
		byte qtdeAplic = action.effectCount;
		int auxInt = 0;
		
		// Action 3107 queues exactly two fixed entries and skips the per-effect loop. Every other
		// action queues the power and bonusPower entries and then walks its effect list.
		if (qtdeAplic > 0) {
			if (action.id == 3107) {
				auxInt = action.getAttribute(4354);
				int modAtkCtCura = action.getAttribute(523);
				
				ItemRef eEMorte = ItemRef.create((short)29440, action.getAttribute(2313), auxInt, action.effectLevel, action.effectTarget, b);
				addEffect(eEMorte);
				
				ItemRef eEAutoDano = ItemRef.create((short)29449, modAtkCtCura, auxInt, action.effectLevel, action.effectTarget, b);
				addEffect(eEAutoDano);
				
			} else {
				// Each entry is queued only when attribute 4354 is positive, so with no 4354 value
				// neither power nor bonusPower adds an effect.
				if (action.power > 0) {
					auxInt = action.getAttribute(4354);
					if (auxInt > 0) {
						ItemRef eEffAtk = ItemRef.create((short)29451, action.power, auxInt, action.effectLevel, action.effectTarget, b);
						addEffect(eEffAtk);						
					}
				}
				if (action.bonusPower > 0) {
					auxInt = action.getAttribute(4354);
					if (auxInt > 0) {
						ItemRef eEffAlcance = ItemRef.create((short)514, action.bonusPower, auxInt, action.effectLevel, action.effectTarget, b);
						addEffect(eEffAlcance);
					}
				}
				
				// Types 4354 and 4353 are skipped because they only hold parameters read through
				// getAttribute. Any type not listed in the switch leaves applyEffectFlag false and
				// is never queued.
				for (int i = 0; i < qtdeAplic; i++) {
					int valor = 0;
					boolean applyEffectFlag = false;
					boolean ignoreAmountFlag = false;

					if (!(action.effectTypes[i] == 4354 || 
					      action.effectTypes[i] == 4353)) {

						switch (action.effectTypes[i]) {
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
							valor = action.getAttribute(4354);
							applyEffectFlag = true;
							break;

						// These entries are queued with amount 0 and the effect value in the third
						// argument, instead of in the second argument.
						case 523:
						case 524:
							applyEffectFlag = true;
							ignoreAmountFlag = true;
							break;
							
						// A missing chance attribute counts as 100. The roll decides whether the
						// entry is queued at all. For example, with chance 30 a roll of 45 drops
						// the effect.
						case 2305:
						case 2306:
						case 2307:
						case 2308:
						case 2309:
							auxInt = action.getAttribute(4353);
							if (auxInt == 0) {
								auxInt = 100;
							}
							int chance = RandomUtil.nextInt(100);
							if (chance < auxInt) {
								applyEffectFlag = true;
								ignoreAmountFlag = true;
							}
							break;
							
						// Uses the same chance roll as the cases above, but the effect value stays
						// as the amount and valor stays 0.
						case 2310:
							auxInt = action.getAttribute(4353);
							if (auxInt == 0) {
								auxInt = 100;
							}
							chance = RandomUtil.nextInt(100);
							if (chance < auxInt) {
								applyEffectFlag = true;
							}
							break;

						// With no 4354 attribute, the effect raises stats 0 to 2 directly instead
						// of being queued. The base damage is rolled here if it has not been
						// rolled yet.
						case 2313:
							valor = action.getAttribute(4354);
							if (valor == 0) {
								if (this.baseValue == 0) {
									this.baseValue = RandomUtil.between(this.unit.getStats().getMinDamage(), this.unit.getStats().getMaxDamage());
								}

								// This is the percent increase over baseValue. For example,
								// baseValue 40 and effect value 25 give 40*125/100 - 40 = 10.
								auxInt = this.baseValue * (100 + action.effectValues[i]) / 100 - this.baseValue;

								stats[1] += auxInt;
								stats[0] += auxInt;
								stats[2] += auxInt;
							} else {									
								applyEffectFlag = true;
							}
							break;

						}

						if (applyEffectFlag) {
							if (ignoreAmountFlag) {
								ItemRef e = ItemRef.create(action.effectTypes[i], 0, action.effectValues[i], action.effectLevel, action.effectTargets[i], b);
								addEffect(e);
							} else {
								ItemRef e = ItemRef.create(action.effectTypes[i], action.effectValues[i], valor, action.effectLevel, action.effectTargets[i], b);
								addEffect(e);
							}
						}
								

					}
				}
			}
		}
			
		
		// The action's min/max ranges are spread onto stat indices, and index pairs that are not
		// set stay 0..0.
		int[] aMin = new int[6];
		int[] aMax = new int[6];
		int reflect = 0;
		
		if ((action.kind == 1)
				|| (action.kind == 6)) {
			
			for (int i = 0; i < action.statCount; i++) {
				int attr = action.statIndices[i];
				aMin[attr] = action.statMin[i];
				aMax[attr] = action.statMax[i];
			}

			// action.power becomes the physical percent bonus, replacing any earlier statBonus[4].
			reflect = action.power;
			int vlrAtaque;
			for (int i = 0; i < 6; i++) {
				vlrAtaque = RandomUtil.range(aMin[i], aMax[i]);
				stats[i] += vlrAtaque;
			}
			
			this.statBonus[4] = (short) reflect;

			HeroStats hSource = unit.getStats();
			
			rates[0] = hSource.getWoundRate() + action.getAttribute(522);
			
			rates[3] = MathUtil.applyBonus(hSource.getAccuracy(), hSource.getAccuracyBonus()) + action.getAttribute(513);

			rates[4] = hSource.getBlockChance();

			rates[2] = hSource.getPierceRate() + action.getAttribute(521);
			rates[1] = hSource.getCriticalRate() + action.getAttribute(520);
			rates[5] = hSource.getTrueHitRate() + action.getAttribute(1038);
			// True-hit is capped at 1, so it acts as a flag: resolveTargets only checks whether it
			// is above zero.
			if (rates[5] > 1) {
				rates[5] = 1;
			}
			rates[6] = hSource.getLifeStealRate() + action.getAttribute(1281);
			rates[7] = hSource.getManaStealRate() + action.getAttribute(1282);
			rates[8] = hSource.getRageAttackBonus() + action.getAttribute(272);
			rates[9] = hSource.getRageDefenseBonus() + action.getAttribute(271);

			
			// Only target modes 0, 2 and 3 change mode here; for other values mode keeps what it
			// had.
			if (action.targetMode == 0) {
				this.mode = 1;
				
			} else if (action.targetMode == 2) {
				this.mode = 6;
				
			} else if (action.targetMode == 3) {
				this.mode = (byte)action.getAttribute(2314);
				if (this.mode == 0) {
					this.mode = 1;
				}
			}

			captureBaseStats(hSource);



			int[] oponenteMin = new int[7];
			int[] oponenteMax = new int[7];

			// Reuses the value rolled by the 2313 branch so that both use the same base damage.
			if (baseValue == 0) {
				baseValue = RandomUtil.range(hSource.getMinDamage(), hSource.getMaxDamage());			
			}

			// Attributes 2320 to 2324 are percents of baseValue. For example, baseValue 80 and
			// 2320 = 25 add 20 to fire.
			stats[0] += baseValue * action.getAttribute(2320) / 100;
			stats[1] += baseValue * action.getAttribute(2321) / 100;
			stats[2] += baseValue * action.getAttribute(2322) / 100;
			stats[3] += baseValue * action.getAttribute(2323) / 100;
			stats[5] += baseValue * action.getAttribute(2324) / 100;

			int magicMin = hSource.getMinAttack();
			int magicMax = hSource.getMaxAttack();

			// If the hero's minimum attack is above its maximum, the minimum is lowered so the
			// rolled range is not inverted.
			if (magicMin > magicMax) { 
				magicMin = magicMax;
			}
			// Physical range is the hero's attack plus baseValue. Despite the array names, these
			// ranges come from the caster's own stats.
			oponenteMin[4] = magicMin + baseValue;
			oponenteMax[4] = magicMax + baseValue;
			oponenteMin[5] = hSource.getMinMagic();
			oponenteMax[5] = hSource.getMaxMagic();
			oponenteMin[0] = hSource.getMinFireDamage();
			oponenteMax[0] = hSource.getMaxFireDamage();
			oponenteMin[1] = hSource.getMinIceDamage();
			oponenteMax[1] = hSource.getMaxIceDamage();	
			oponenteMin[2] = hSource.getMinShockDamage();
			oponenteMax[2] = hSource.getMaxShockDamage();		
			oponenteMin[3] = hSource.getMinPoisonDamage();
			oponenteMax[3] = hSource.getMaxPoisonDamage();

			int auxAmount;
			for (int i = 0; i < 6; i++) {
				auxAmount = RandomUtil.range(oponenteMin[i], oponenteMax[i]);
				stats[i] += auxAmount;
			}

			// critBonus acts as a percent on baseValue. For example, 50 with bonus 20 gives 60.
			// When the special slot is present, altCritBonus is used instead.
			int critValues = baseValue * (critBonus + 100) / 100;

			if (this.unit.getType() == 0) {
				if (EquipmentSlots.instance().hasSpecialSlot()) {
					critValues = baseValue * (((PlayerCharacter)this.unit).getSkill().altCritBonus + 100) / 100;
				}
			}

			if (this.unit.getType() == 3) {

				if (EquipmentSlots.instance().hasSpecialSlot()) {
					critValues = baseValue * (((BattleEffect)this.unit).getSkill().altCritBonus + 100) / 100;							
				}					
			}						
			// Steal amounts are percents of critValues. For example, 60 * 10 / 100 = 6 for life
			// steal.
			reflectValues[0] = critValues * rates[6] / 100;
			reflectValues[1] = critValues * rates[7] / 100;												

			// The hero's attack bonus is cast to short and added on top of the power-based
			// physical bonus.
			short curAGI = (short) hSource.getAttackBonus();
			this.statBonus[4] += curAGI;												
									
			if (action.targetMode == 3) {
				this.mode = (byte)action.getAttribute(2314);
				if (this.mode == 0) {
					this.mode = 1;
				}
			}			
			
			
		} else if (action.kind == 2) {
			// Kind 2 needs penetration but no rates, so captureBaseStats runs and clearRates
			// zeroes the table afterwards.
			captureBaseStats(unit.getStats());	
			
        	int[] itemMin = new int[7];
        	int[] itemMax = new int[7];

        	// Each range is the action's range plus the hero's item stat, with the false and true
        	// flags for the low and high ends.
        	for (int i = 0; i < action.statCount; i++) {
        		itemMin[action.statIndices[i]] = action.statMin[i] + unit.getStats().getItemStat(action.statIndices[i], false);
        		itemMax[action.statIndices[i]] = action.statMax[i] + unit.getStats().getItemStat(action.statIndices[i], true);
			}

        	int valor;
			for (int i = 0; i < 7; i++) {
				valor = RandomUtil.range(itemMin[i], itemMax[i]);
				stats[i] += valor;
			}

			applyStatBonuses(unit.getStats());

			if (action.targetMode == 3) {
	        	this.mode = (byte)action.getAttribute(2314);
	        	if (this.mode == 0) {
	        		this.mode = 1;
	        	}
			} 
			
			clearRates();
			
		} else if (action.kind == 3) {
			applyStatBonuses(unit.getStats());
			if (action.targetMode == 3) {
	        	this.mode = (byte)action.getAttribute(2314);
	        	if (this.mode == 0) {
	        		this.mode = 1;
	        	}
			}
			clearRates();
			
		} else if (action.kind == 5) {
			// The mode comes straight from attribute 2314 with no fallback to 1, unlike the other
			// kinds.
			clearRates();
			this.mode = (byte)action.getAttribute(2314);
		}

	}
	
	/**
	 * Fills penetration and evasion reduction for the target math in resolveTargets and
	 * computeElementDamage.
	 */
	private void captureBaseStats(HeroStats hSource) {
		baseStats[4] = hSource.getPhysicalPenetration();				
		baseStats[5] = hSource.getMagicPenetration();
		baseStats[0] = hSource.getFirePenetration();
		baseStats[1] = hSource.getIcePenetration();
		baseStats[2] = hSource.getShockPenetration();
		baseStats[3] = hSource.getPoisonPenetration();
		resistances[1] = hSource.getEvasionReductionFlat();
		resistances[0] = hSource.getEvasionReductionPercent();
	}
	
	private void clearRates() {
		for (int i = 0; i < rates.length; i++) {
			rates[i] = 0;
		}
	}

	/**
	 * Adds the hero's magic and element bonuses onto statBonus; slot 4, physical, gets nothing
	 * from here.
	 */
	private void applyStatBonuses(HeroStats hSource) {
		int[] tempStats = new int[7];
		tempStats[5] = hSource.getMagicBonus();
		tempStats[0] = hSource.getFireBonus();
		tempStats[1] = hSource.getIceBonus();		
		tempStats[2] = hSource.getShockBonus(); 
		tempStats[3] = hSource.getPoisonBonus();		
		for (int i = 0; i < 6; i++) {
			statBonus[i] += tempStats[i];
		}
	}
	
	private void addEffect(ItemRef e) {
		effects.addElement(e);
	}
	
	/**
	 * Targets are visited from newest to oldest, down to processedCount, so a later call only
	 * handles targets added since the previous one.
	 */
	public final void resolveTargets() {
		if (targets == null) {
			return;
		}
		for (int i = targets.size() - 1; i >= processedCount; i--) {
			Unit target = (Unit) targets.elementAt(i);
			
			Object manip = null;
			HeroStats hTarget = target.getStats();
			byte subTipo = action.kind;

			switch(subTipo) {
				case 1:
				case 6: {
						BattleSlot slot = new BattleSlot(target);
						
						int chAcerto = rates[3];			
						int nivelMonstro = this.level;
							
						int valorSkill = rates[5];
							
						// Target evasion is reduced by the caster's percent and then flat
						// reduction, with a floor of 0. For example, 200 with 25% and 10 gives
						// 140.
						int baseAgi = MathUtil.applyBonus(hTarget.getEvasion(), hTarget.getEvasionBonus());
						baseAgi = baseAgi * (100 - resistances[0]) / 100 - resistances[1];
							
						if (baseAgi < 0) {
							baseAgi = 0;
						}
						// a positive true-hit rate ignores the target's evasion
						boolean Phits;
						if (valorSkill > 0) {
							Phits = MathUtil.rollHit(chAcerto, 0, nivelMonstro, hTarget.getLevel());
						} else {
							Phits = MathUtil.rollHit(chAcerto, baseAgi, nivelMonstro, hTarget.getLevel());							
						}
							
						int attType = 0;
							
						if (!Phits) {
							attType = 1;
							
						} else {
							// The target's block chance decides a block. A blocked hit keeps
							// result 2 and deals no damage.
							short chDoGolpeCritico = hTarget.getBlockChance();
							boolean golpeCritico = RandomUtil.nextInt(100) < chDoGolpeCritico;
							if (golpeCritico) {
								attType = 2;						
							}							
						}
							
						if (attType == 1) {
							slot.result = 1;
							target.setSelected(false);
		
						} else if (attType == 2) {
							slot.result = 2;
							
						} else {
							// A positive effectLevel strips items of that kind from a hit target
							// before damage.
							byte chReacao = this.action.effectLevel;
							if (chReacao > 0) {
								target.getEffects().removeItemsByKind(chReacao);
							}
		    				
							if (target.getEffects() != null) {
								if (target.getEffects().hasEffect(2308)) {
									target.getEffects().removeEffectsByType((short) 2308);
									target.getEffects().removeItemById((byte) 4);
								}				
							}
		    				
							// The rage bonuses add onto the shared statBonus[4], so they carry
							// over to every later target in the same call.
							if (hTarget.getStatus() == 1) {
								if (hTarget.getSituation() == 3) {
									statBonus[4] += rates[8];
								} else if (hTarget.getSituation() == 2) {
									statBonus[4] += rates[9];
								}
							}

							boolean rCritico = false;
							boolean rVAMPIRE = false;
							boolean rREFLET = false;
							// Each rate is capped at 100 in the shared table before it is rolled,
							// so the cap also holds for later targets.
							if (rates[1] > 0) {									
								if (rates[1] > 100) {
									rates[1] = 100;	
								}
								if (RandomUtil.nextInt(100) < rates[1]) {
									rCritico = true;
								}
							}
							if (rates[2] > 0) {
								if (rates[2] > 100) {
									rates[2] = 100;	
								}
								if (RandomUtil.nextInt(100) < rates[2]) {
									rVAMPIRE = true;
								}
							}
							if (rates[0] > 0) {
								if (rates[0] > 100) {
									rates[0] = 100;	
								}
								if (RandomUtil.nextInt(100) < rates[0]) {
									rREFLET = true;
								}
								
							}
							
							int vlrItens = 0;
							int vlrMag = 0;
							
							// Pierce adds a quarter of the target's vitality, or an eighth when
							// status is 1 and sub-status is 2.
							if (rVAMPIRE) {
								int ataque = hTarget.getVitality();
								if (hTarget.getStatus() == 1 && hTarget.getSubStatus() == 2) {
									vlrItens += ataque / 8;
								} else {
									vlrItens += ataque / 4;
								}
								target.setPierced(true);
							}
							
							// When the caster's skill kind is 5, altCritBonus replaces critBonus;
							// for type 3 the kind is read from the master's skill.
							int vlrAtaque = MathUtil.computeAttack(stats[4], statBonus[4], critBonus);
							if (unit.getType() == 0) {
								if (unit.getSkill().kind == 5) {
									vlrAtaque = MathUtil.computeAttack(stats[4], statBonus[4], ((PlayerCharacter)unit).getSkill().altCritBonus);
								}
							}
							if (unit.getType() == 3) {
								if (((BattleEffect)unit).getMaster().getSkill().kind == 5) {
									vlrAtaque = MathUtil.computeAttack(stats[4], statBonus[4], ((BattleEffect)unit).getSkill().altCritBonus);
								}
							}					
							
							if (rCritico) {
								vlrAtaque *= 2;
								slot.setCritical(true);
							}
							
							ActiveEffect eLightning;
							// Without the special slot, effect 4097 adds a slot on the caster
							// worth its percent of the attack. For example, 300 at 20 gives 60.
							if ((eLightning = unit.getEffects().findEffect(4097)) != null) {
								boolean lighinigHitTest = false;
								if (unit instanceof PlayerCharacter) {
									if (EquipmentSlots.instance().hasSpecialSlot()) {
										lighinigHitTest = true;
									}
								}
								if (unit instanceof BattleEffect) {
									if (EquipmentSlots.instance().hasSpecialSlot()) {
										lighinigHitTest = true;
									}
								}								
								if (!lighinigHitTest) {
									BattleSlot hit = new BattleSlot(unit);
									int val = vlrAtaque;
									hit.setAmount(val * eLightning.amount / 100);
									hit.setTargetType(unit.getType());
									unit.getEffects().addSlot(hit);
								}
							}
							ActiveEffect VAMPUP;
							if ((VAMPUP = target.getEffects().findEffect(4098)) != null) {
								EffectDispatcher.getInstance().apply((short)523, VAMPUP.amount, 0, (byte)0, unit, null, (byte)1);
							}
							
							int dbVlrAtq;
							// Physical resistance is lowered by penetration and capped at the
							// target's maximum. The -75 floor is only applied when the value is
							// not above that cap.
							if ((dbVlrAtq = target.getStats().getPhysicalResistance()[0] - baseStats[4]) > target.getStats().getPhysicalResistance()[1]) {
								dbVlrAtq = target.getStats().getPhysicalResistance()[1];
							} else {
								if (dbVlrAtq < -75) {
									dbVlrAtq = -75;
								}
							}
								
							short buffVlr = target.getStats().getArmor();
								
							// For example, attack 200, resistance 30 and armor 20 give 200*70/100
							// - 20 = 120; the result never goes below 0.
							int difer = vlrAtaque * (100 - dbVlrAtq) / 100 - buffVlr;
							if (difer < 0) {
								difer = 0;
							}
							vlrItens += difer;
								
							int atkMagico, buffMagico;									
							atkMagico = getMagicPower();
							// Magic resistance is the lower of the two resistance values before
							// penetration is subtracted.
							if (target.getStats().getMagicResistance()[0] > target.getStats().getMagicResistance()[1]) {
								buffMagico = target.getStats().getMagicResistance()[1];
							} else {
								buffMagico = target.getStats().getMagicResistance()[0];
							}											
							
							atkMagico = MathUtil.applyResistance(atkMagico, buffMagico - baseStats[5]);
							atkMagico += computeElementDamage(hTarget) - target.getStats().getMagicArmor();
							
							if (atkMagico < 0) {
								atkMagico = 0;
							}
							// Physical, pierce, magic and element damage are summed before the
							// modifiers applied to the whole hit.
							vlrMag = vlrItens + atkMagico;
							
							// The wound entry is added to the shared queue, so it is dispatched to
							// this target and every remaining one.
							if (rREFLET) {
								addEffect(ItemRef.create((short) 1, vlrMag / 3, 3000, (byte) 0, (byte) 2, (byte) 1));
							}
							
							// Steal slots are added to the caster for each target that is hit.
							if (reflectValues[0] > 0) {
								BattleSlot luz = new BattleSlot(unit);
								luz.setAmount(-reflectValues[0]);
								unit.getEffects().addSlot(luz);
							}
							if (reflectValues[1] > 0) {
								BattleSlot escuridao = new BattleSlot(unit);
								escuridao.setKind((byte)1);
								escuridao.setAmount(-reflectValues[1]);
								unit.getEffects().addSlot(escuridao);
							}
															
							ActiveEffect eDoubleReceive;
							// Effect 2317 adds a percent of the physical part only, not of the
							// total.
							if ((eDoubleReceive = target.getEffects().findEffect(2317)) != null) {
								vlrMag += difer * eDoubleReceive.amount / 100;
							}
								
							int pctVT = target.getStats().getDamageReduction();
							if (pctVT > 100) pctVT = 100;
								
							// Damage reduction is capped at 100 and removed as a percent of the
							// whole hit.
							vlrMag -= MathUtil.percentOf(vlrMag, pctVT);

							// the shield absorbs part of the damage, limited by its remaining points
							if (target.getStats().getShieldRate() > 0) {
								// The shield pays 150% of the drained amount. For example, 200
								// damage at 30% drains 60 and costs 90 points, leaving 140. With
								// only 60 points, all 60 are spent, 40 is drained and 160 remains.
								int valorEscudo = target.getStats().getShieldPoints();
								byte pctDesconto = target.getStats().getShieldRate();
									
								int valorDrenar;										
								valorDrenar = vlrMag * pctDesconto / 100;

								if (valorEscudo > valorDrenar * 150 / 100) {
									BattleSlot cicloVida = new BattleSlot(target);
									cicloVida.setAmount(valorDrenar * 150 / 100);
									cicloVida.setKind((byte)1);
									target.getEffects().addSlot(cicloVida);											
								} else {
									BattleSlot cicloVida = new BattleSlot(target);
									cicloVida.setAmount(valorEscudo);
									cicloVida.setKind((byte)1);
									valorDrenar = valorEscudo * 100 / 150;
									target.getEffects().addSlot(cicloVida);											
								}

								vlrMag -= valorDrenar;
							}
														
							slot.setAmount(vlrMag);
							target.getEffects().dispelEffects();
						}
						
						// A miss or block removes the chance-based 2305 to 2309 entries from the
						// shared queue, so later targets in this call do not get them either.
						if (slot.result > 0) {
							for (int q = effects.size() - 1; q >= 0; q--) {
								ItemRef eff = (ItemRef)effects.elementAt(q);
								if (eff.type == 2306
								     || eff.type == 2307 
								     || eff.type == 2305
								     || eff.type == 2308
								     || eff.type == 2309) {
									effects.removeElementAt(q);
								}
							}
						}
						
						int brutoDanoSocado = slot.getAmount();
						// A hit that landed but did 0 or less still deals 1, unless poison was
						// queued, because poison carries the damage over time.
						if (brutoDanoSocado <= 0 && slot.result == 0) {
							if (!extraSpawned) {
								slot.setAmount(1);
							}
						}
					
						slot.setTargetType(target.getType());
						slot.setSourceType(unit.getType());
						target.getEffects().addSlot(slot);								
						break;
					
				}
				case 2: {
					BattleSlot slot = new BattleSlot(target);
					int atkMagico = getMagicPower();
					int buffMagico;
					// Same clamps as physical: the value is capped at the target maximum or
					// floored at -75.
					if ((buffMagico = target.getStats().getMagicResistance()[0] - baseStats[5]) > target.getStats().getMagicResistance()[1]) {
						buffMagico = target.getStats().getMagicResistance()[1];
					} else if (buffMagico < -75) {
						buffMagico = -75;
					}
					
					int vlrMag = MathUtil.applyResistance(atkMagico, buffMagico) + computeElementDamage(target.getStats()) - target.getStats().getMagicArmor();
					if (vlrMag < 0) {
						vlrMag = 0;
					}
					
					int total = vlrMag;
					ActiveEffect eDoubleReceive;
					if ((eDoubleReceive = target.getEffects().findEffect(2317)) != null) {
						// Here 2317 raises the full magic total, unlike the physical case, which
						// only uses its physical part.
						total += MathUtil.applyBonus(vlrMag, eDoubleReceive.amount) - vlrMag;
					}
					
					int pctVT = target.getStats().getDamageReduction();
					if (pctVT > 100) pctVT = 100;
					
					total -= MathUtil.percentOf(total, pctVT);
					
					if (target.getStats().getShieldRate() > 0) {
						int valorEscudo = target.getStats().getShieldPoints();
						byte pctDesconto = target.getStats().getShieldRate();
						
						int valorDrenar;
						valorDrenar = total * pctDesconto / 100;
						
						if (valorEscudo > valorDrenar * 150 / 100) {
							BattleSlot cicloVida = new BattleSlot(target);
							cicloVida.setAmount(valorDrenar * 150 / 100);
							cicloVida.setKind((byte)1);
							target.getEffects().addSlot(cicloVida);
						} else {
							BattleSlot cicloVida = new BattleSlot(target);
							cicloVida.setAmount(valorEscudo);
							cicloVida.setKind((byte)1);
							valorDrenar = valorEscudo * 100 / 150;
							target.getEffects().addSlot(cicloVida);
						}
						
						total -= valorDrenar;
					}
					
					// The max HP bonus only counts for target types 0, 1 and 3.
					if (resistances[2] > 0) {
						int bonus = 0;
						if (target.getType() == 1 || target.getType() == 0 || target.getType() == 3) {
							bonus = target.getStats().getMaxHp() * resistances[2] / 100;
						}
						total += bonus;
					}
					
					slot.setKind((byte)0);
					slot.setAmount(total);
					// The floor of 1 is skipped once poison has been queued, which matches the
					// kind 1 rule.
					if (slot.getAmount() <= 0 && !extraSpawned) {
						slot.setAmount(1);
					}
					target.getEffects().dispelEffects();
					
					slot.setTargetType(target.getType());
					slot.setSourceType(unit.getType());
					if (action.effectLevel > 0) {
						target.getEffects().removeItemsByKind(action.effectLevel);
					}
					target.getEffects().addSlot(slot);
					break;
				}
				// Clears the old group and items for effectLevel and then adds a buff icon. The
				// caster flag is 0 when a unit buffs itself.
				case 3: {
					if (action.effectLevel > 0) {
						target.getEffects().removeItemsByKind(action.effectLevel);
						target.getEffects().removeEffectsByGroup(action.effectLevel);
					}
					int auxInt = action.getAttribute(4354);

					BuffIcon.create(target, action.iconId, auxInt, true, 0, action.effectLevel, (target == unit) ? (byte) 0 : action.casterFlag);
					break;
					
				}
				default:
					break;
			}
			
			// Entries are dispatched in reverse order. Those with targetKind 3 go to the caster
			// instead of the target.
			for (int j = effects.size() - 1; j >= 0; j--) {
				ItemRef eff = (ItemRef)effects.elementAt(j);
				int ak = eff.amount;
				byte chance = eff.level;
				
				Unit aux = target;
				if (eff.targetKind == 3) {
    				aux = this.unit;
				}
				
				EffectDispatcher.getInstance().apply(eff.type, ak, eff.duration, chance, aux, this.unit, (target == unit) ? (byte) 0 : action.casterFlag);
			}
			
			
			// A target that has no target yet is pointed at the caster. Type 0 targets only
			// respond to enemies and only when they have no leader target. Other types engage when
			// hostile and otherwise react, except type 3 units responding to a type 0 caster.
			BattleEntity entidade = target;
			short Damage = unit.getId();
			if (entidade.getTargetId() == -1) {
				if (entidade != unit)  {
					if (entidade.getType() == 0) {
						if (entidade.getLeaderTargetId() == -1) {
							if (entidade.getFaction().isEnemy(this.unit)) {
								entidade.setTargetId(Damage);
				    			entidade.setState(8);
							}
						}
					} else {
			    		if (unit.getType() == 0) {
				    		unit.setTargetId(entidade.getId());
			    		}
						entidade.setTargetId(Damage);
						if (entidade.getFaction().isEnemy(this.unit)) {
			    			entidade.getAi().engage();
			    		} else {
			    			if (!(unit.getType() == 0 && entidade.getType() == 3)) {
								entidade.getAi().react();
			    			}
			    		}
					}
				}
			}
		}
		
		// The queue is only emptied after all targets, so entries added during one target stay for
		// the next.
		effects.removeAllElements();
		
		// Marks every current target as resolved, so a later call without new targets does
		// nothing.
		processedCount = (byte) targets.size();
	}

	/**
	 * Returns scaled fire, ice and shock damage. Ice and poison also queue effects 523 and 524,
	 * and poison is delivered only through that effect, not through the return value.
	 */
	private int computeElementDamage(HeroStats hSource) {
		int[] asAtr = new int[4];
		// Each element's resistance is reduced by penetration, capped at the target's maximum and
		// then floored at -75.
		asAtr[0] = hSource.getFireResistance()[0] - baseStats[0];
		if (asAtr[0] > hSource.getFireResistance()[1]) {
			asAtr[0] = hSource.getFireResistance()[1];
		}

		asAtr[1] = hSource.getIceResistance()[0] - baseStats[1];
		if (asAtr[1] > hSource.getIceResistance()[1]) {
			asAtr[1] = hSource.getIceResistance()[1];
		}

		asAtr[2] = hSource.getShockResistance()[0] - baseStats[2];
		if (asAtr[2] > hSource.getShockResistance()[1]) {
			asAtr[2] = hSource.getShockResistance()[1];
		}

		asAtr[3] = hSource.getPoisonResistance()[0] - baseStats[3];
		if (asAtr[3] > hSource.getPoisonResistance()[1]) {
			asAtr[3] = hSource.getPoisonResistance()[1];
		}

		for (int i = 0; i < 4; i++) {
			if (asAtr[i] < -75) {
				asAtr[i] = -75;
			}
		}

		// Fire, ice and shock are floored at 0 before scaling.
		int[] valorOriginal = new int[4];
		valorOriginal[0] = MathUtil.applyBonus(stats[0],	statBonus[0]);
		if (valorOriginal[0] < 0) {
			valorOriginal[0] = 0;
		}

		valorOriginal[1] = MathUtil.applyBonus(stats[1],	statBonus[1]);
		if (valorOriginal[1] < 0) {
			valorOriginal[1] = 0;
		}

		valorOriginal[2] = MathUtil.applyBonus(stats[2],	statBonus[2]);
		if (valorOriginal[2] < 0) {
			valorOriginal[2] = 0;
		}

		valorOriginal[3] = MathUtil.applyBonus(stats[3],	statBonus[3]);

		int[] valorFinal = new int[valorOriginal.length];
		// Each value is scaled by the remaining resistance. For example, fire 100 at 20 gives 80,
		// and at -75 gives 175.
		for (int i = 0; i < valorOriginal.length; i++) {
			valorFinal[i] = valorOriginal[i] * (100 - asAtr[i]) / 100;
		}
		valorOriginal = valorFinal;

		// An existing 523 entry has its duration raised to the hero's ice duration instead of a
		// second entry being queued. Effect 29449's amount replaces the value that duration is
		// compared against.
		if (valorOriginal[1] > 0) {
			ItemRef eTroca = null;
			for (int i = 0, len = effects.size(); i < len; i++) {
				ItemRef es = (ItemRef) effects.elementAt(i);
				if (523 == es.type) {
					eTroca = es;
					break;
				}
			}

			ActiveEffect iItem = unit.getEffects().findEffect(29449);

			if (eTroca != null) {
				int cqr = eTroca.duration;
				if (iItem != null) {
					cqr = iItem.amount;
				}

				HeroStats hPlayer = unit.getStats();
				// When the hero's ice duration exceeds the entry's duration, or the 29449 effect's
				// amount, it becomes the entry's duration.
				if (cqr < hPlayer.getIceDuration()) {
					eTroca.duration = hPlayer.getIceDuration();
				}
			} else {
				int amm = action.getAttribute(523);
				if (iItem != null) {
					amm = iItem.amount;
				}

				HeroStats hPlayer = unit.getStats();
				ItemRef eExt;
				if (amm < hPlayer.getIceDuration()) {
					eExt = ItemRef.create((short) 523,
							0, hPlayer.getIceDuration(), action.effectLevel,
							action.effectTarget, (byte) 1);
				} else {
					eExt = ItemRef.create((short) 523,
							0, amm, action.effectLevel, action.effectTarget,
							(byte) 1);
				}
				addEffect(eExt);
			}
		}

		// The duration is the larger of attribute 524 (or effect 29450's amount) and the hero's
		// poison duration, with 2000 when both are 0.
		if (valorOriginal[3] > 0) {

			HeroStats hPlayer = unit.getStats();
			int auxInt = action.getAttribute(524);
			ActiveEffect iItem = unit.getEffects().findEffect(29450);

			if (iItem != null) {
				auxInt = iItem.amount;
			}

			auxInt = (auxInt >= hPlayer.getPoisonDuration()) ? auxInt : hPlayer.getPoisonDuration();
			if (auxInt == 0) {
				auxInt = 2000;
			}

			// The poison damage is split by the duration divided by 1000, using at least 1. For
			// example, 90 over 3000 gives 30.
			int minutos = valorOriginal[3] / Math.max(1, auxInt / 1000);

			ItemRef eExt = ItemRef.create((short) 524, minutos, auxInt, (byte) 0,
					(byte) 0, (byte) 1);
			addEffect(eExt);
			extraSpawned = true;
		}

		// Poison, index 3, is left out of the sum.
		int valorAbsoluto = 0;
		valorAbsoluto += valorOriginal[0];
		valorAbsoluto += valorOriginal[1];
		valorAbsoluto += valorOriginal[2];
		return valorAbsoluto;
	}


	/**
	 * The caster's magic stat with its percent bonus, used by both the kind 1 and the kind 2
	 * paths.
	 */
	private int getMagicPower() {
		return MathUtil.applyBonus(stats[5], statBonus[5]);
	}
	

	public final void setUnit(Unit unit) {
		this.unit = unit;
	}
	
	public final byte getMode() {
		return mode;
	}
	
	public final void setMode(byte mode) {
		this.mode = mode;
	}

	/**
	 * How many targets resolveTargets has already handled.
	 */
	public final byte getProcessedCount() {
		return processedCount;
	}

	/**
	 * Clears the caster, action, targets, queue and rates and rebuilds the arrays, so the next
	 * applyAction starts from zero.
	 */
	public final void reset() {
		unit = null;
		action = null;
		targets.removeAllElements();
		effects.removeAllElements();
		clearRates();
		initFields();
	}
	
}
