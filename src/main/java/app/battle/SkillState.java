/*
 * Keeps six primary skill entries per actor and picks the entry the actor acts with next;
 * BattleEffect owners also get six reserve entries and one extra entry. loadSlots sorts a skill
 * list into these entries, registerSlot adds or refreshes one skill for BattleEffect owners by
 * rebuilding that list, and updateSlots calls update on every filled entry. chooseActiveSlot may
 * first swap reserve or extra entries into the primaries, then picks an index from slot checks and
 * owner state, writes it to activeIndex and drives the owner's ActionHandler. inAttackRange,
 * canHitTarget, isReachable and canAttackCurrent all read the entry at activeIndex, so their
 * results follow the latest chooseActiveSlot call that proceeded.
 */
package app.battle;

// Per-actor skill slots, with reserve and extra slots, and the choice of
// which slot the actor uses next.
public final class SkillState {
    /**
     * Primary entries, indexed by slot number; index 0 is the fallback choice, and loadSlots fills
     * the others from each skill's gear, mode and subType fields.
     */
    private SkillEntry[] slots = new SkillEntry[6];
    /**
     * Stays null unless the owner is a BattleEffect; while null, chooseActiveSlot does no swapping
     * and loadSlots puts every skill straight into the primaries.
     */
    private SkillEntry[] reserveSlots;
    /**
     * At most one overflow entry, used when both the primary and the reserve at a skill's index
     * are taken; chooseActiveSlot can trade it with the primary at its stored index.
     */
    private SkillEntry extraSlot;
    private Unit owner;
    /**
     * Index into slots of the entry in use; set only by chooseActiveSlot when it proceeds, and
     * read by getCurrentSlot and the range checks.
     */
    public byte activeIndex;
    /**
     * Working choice inside chooseActiveSlot; 0 means no special slot was picked, so the actor
     * falls back to slot 0.
     */
    private byte fallbackIndex;
    /**
     * How chooseActiveSlot ends: 0 finishes the action at once, 1 sets action 0 and finishes only
     * if canHitTarget succeeds, 2 sets action 1 and finishes only if isReachable succeeds; a
     * failed check retries.
     */
    private byte actionMode;

    /**
     * The owner's type is checked only here, so whether reserve slots exist is fixed for the life
     * of this object.
     */
    public SkillState(Unit owner) {
        this.owner = owner;
        if (owner instanceof BattleEffect) {
            this.reserveSlots = new SkillEntry[6];
        }
    }

    /**
     * Filled entries in the reserves and the extra slot are updated as well, so entries parked
     * outside the primaries keep updating.
     */
    public final void updateSlots() {
        int i;
        for (i = 0; i < this.slots.length; i = i + 1) {
            if (this.slots[i] != null) {
                this.slots[i].update();
            }
        }
        if (this.reserveSlots != null) {
            for (i = 0; i < this.reserveSlots.length; i = i + 1) {
                if (this.reserveSlots[i] != null) {
                    this.reserveSlots[i].update();
                }
            }
        }
        if (this.extraSlot != null) {
            this.extraSlot.update();
        }
    }

    /**
     * All entries are cleared before filling, so each call fully replaces the previous layout and
     * every new entry starts with cooldown 0; a null list leaves everything empty.
     */
    public final void loadSlots(MonsterData[] skills) {
        byte usedByPlayerIndex;
        int i = 0;
        while (i < this.slots.length) {
            this.slots[i] = null;
            i = (byte) (i + 1);
        }
        if (this.reserveSlots != null) {
            i = 0;
            while (i < this.reserveSlots.length) {
                this.reserveSlots[i] = null;
                i = (byte) (i + 1);
            }
        }
        if (this.extraSlot != null) {
            this.extraSlot = null;
        }
        if (skills == null) {
            return;
        }
        // Player characters keep each skill at its own list position, so skills[2] lands in
        // slots[2] and null list entries leave gaps.
        if (this.owner instanceof PlayerCharacter) {
            i = 0;
            while (i < skills.length) {
                if (skills[i] != null) {
                    this.slots[i] = new SkillEntry(skills[i]);
                    this.slots[i].index = (byte) i;
                    this.slots[i].cooldown = (byte) 0;
                }
                i = (byte) (i + 1);
            }
            return;
        }
        // Other owners skip skills with gearId 0 and map the rest to a slot index from gearId plus
        // mode or subType; any combination not handled below keeps index 0.
        for (i = 0; i < skills.length; i++) {
            if (skills[i].gearId != (byte) 0) {
                usedByPlayerIndex = (byte) 0;
                // For gearId 1, 2 or 6: mode 0 or 4 gives slot 1 (slot 5 for id 4010), mode 2
                // gives slot 2, and mode 3 gives slot 1 when attribute 2314 is 1 and slot 2
                // otherwise, with id 1004 always sent to slot 1.
                if (skills[i].gearId == (byte) 1 || skills[i].gearId == (byte) 2 || skills[i].gearId == (byte) 6) {
                    switch (skills[i].mode) {
                        case (byte) 0:
                        case (byte) 4:
                            if (skills[i].id != (short) 4010) {
                                usedByPlayerIndex = (byte) 1;
                                break;
                            } else {
                                usedByPlayerIndex = (byte) 5;
                            }
                            break;
                        case (byte) 2:
                            usedByPlayerIndex = (byte) 2;
                            break;
                        case (byte) 3:
                            if (((byte) skills[i].getAttribute(2314)) == (byte) 1) {
                                usedByPlayerIndex = (byte) 1;
                            } else {
                                usedByPlayerIndex = (byte) 2;
                            }
                            if (skills[i].id == (short) 1004) {
                                usedByPlayerIndex = (byte) 1;
                                break;
                            }
                            break;
                        default:
                            break;
                    }
                } else if (skills[i].gearId == (byte) 3) {
                    switch (skills[i].subType) {
                        case (byte) 2:
                            usedByPlayerIndex = (byte) 5;
                            break;
                        case (byte) 3:
                        case (byte) 4:
                            usedByPlayerIndex = (byte) 3;
                            break;
                        default:
                            break;
                    }
                } else if (skills[i].gearId == (byte) 5) {
                    switch (skills[i].subType) {
                        case (byte) 1:
                        case (byte) 2:
                            usedByPlayerIndex = (byte) 5;
                            break;
                        case (byte) 4:
                            usedByPlayerIndex = (byte) 4;
                            break;
                        default:
                            break;
                    }
                }
                // The first skill for an index takes the primary, the second the reserve, and any
                // later one the extra slot, each overwriting the last. Four skills that all map to
                // slot 2 end with the first in slots[2], the second in reserveSlots[2] and the
                // fourth in extraSlot. Without reserves every skill overwrites the primary, so the
                // last one wins.
                if (this.reserveSlots == null || this.slots[usedByPlayerIndex] == null || usedByPlayerIndex >= this.reserveSlots.length) {
                    this.slots[usedByPlayerIndex] = new SkillEntry(skills[i]);
                    this.slots[usedByPlayerIndex].index = usedByPlayerIndex;
                    this.slots[usedByPlayerIndex].cooldown = (byte) 0;
                } else {
                    if (this.reserveSlots[usedByPlayerIndex] != null) {
                        this.extraSlot = new SkillEntry(skills[i]);
                        this.extraSlot.index = usedByPlayerIndex;
                        this.extraSlot.cooldown = (byte) 0;
                    } else {
                        this.reserveSlots[usedByPlayerIndex] = new SkillEntry(skills[i]);
                        this.reserveSlots[usedByPlayerIndex].index = usedByPlayerIndex;
                        this.reserveSlots[usedByPlayerIndex].cooldown = (byte) 0;
                    }
                }
            }
        }
    }

    /**
     * Returns the entry at activeIndex, which is null when that slot was never filled.
     */
    public final SkillEntry getCurrentSlot() {
        return this.slots[this.activeIndex];
    }

    /**
     * Owners that are not a BattleEffect always pass; for BattleEffect owners the skill must meet
     * three equipment conditions in turn.
     */
    private boolean isSlotValid(SkillEntry slot) {
        boolean isValid = true;
        if (this.owner instanceof BattleEffect) {
            int virtualSlot;
            EquipmentSlots slots = ((BattleEffect) this.owner).getSlots();
            EffectSource source = null;
            // A skill with weaponType 1 needs equipment in slot 2, 3 or 1, taking the first found
            // in that order.
            if (slot.skill.weaponType == (byte) 1) {
                if ((source = slots.getSlot((byte) 2)) == null && (source = slots.getSlot((byte) 3)) == null && (source = slots.getSlot((byte) 1)) == null) {
                    isValid = false;
                }
            }
            // source is set only by the weaponType 1 lookup, so the count test applies only to
            // those skills; a count of 0 fails.
            if (source != null && source.getCount() == 0) {
                isValid = false;
            }
            // A charm skill needs slot 3 filled with durability of exactly 200; an empty slot or
            // any other durability fails.
            if (isValid && slot.skill.charmRequired == (byte) 1) {
                source = slots.getSlot((byte) 3);
                if (source == null) {
                    isValid = false;
                }
                if (!(source == null || source.getDurability() == 200)) {
                    isValid = false;
                }
            }
            // A positive requiredSkill passes only if the equipment reports that kind.
            if (isValid && (virtualSlot = slot.skill.requiredSkill) > 0) {
                isValid = slots.hasKind(virtualSlot);
            }
        }
        return isValid;
    }

    /**
     * Runs in three stages: optional swaps from the extra and reserve entries into the primaries,
     * a choice of slot index and action mode, then usability checks that can fall back to slot 0
     * before the ActionHandler is driven. The random draws mean repeated calls on the same state
     * can choose differently.
     */
    public final void chooseActiveSlot() {
        SkillEntry slot;
        // Only owners with reserves, which the constructor gives to BattleEffect owners alone,
        // take part in swapping.
        if (this.reserveSlots != null) {
            boolean rotatePrimaries = true;
            if (this.extraSlot != null) {
                byte extraIndex = this.extraSlot.index;
                // The extra slot replaces the primary at its index only when it is ready
                // (remaining 0) and valid, and either RandomUtil.nextInt(100) is under 33, both the
                // primary and reserve there are still counting down, or neither is valid. The
                // displaced primary becomes the new extra slot, and no reserve rotation happens on
                // this call.
                if (this.extraSlot.remaining == (byte) 0 && isSlotValid(this.extraSlot) && (RandomUtil.nextInt(100) < 33 || (this.slots[extraIndex].remaining > (byte) 0 && this.reserveSlots[extraIndex].remaining > (byte) 0) || (!isSlotValid(this.slots[extraIndex]) && !isSlotValid(this.reserveSlots[extraIndex])))) {
                    slot = this.slots[extraIndex];
                    this.slots[extraIndex] = this.extraSlot;
                    this.extraSlot = slot;
                    rotatePrimaries = false;
                }
            }
            // Each ready, valid reserve swaps in on a 50 in 100 draw, or always when the primary
            // at the same index is not ready or not valid; the displaced primary then waits in the
            // reserve.
            if (rotatePrimaries) {
                int slotCount = this.reserveSlots.length;
                for (int i = 0; i < slotCount; i++) {
                    if (this.reserveSlots[i] != null && this.reserveSlots[i].remaining == (byte) 0 && isSlotValid(this.reserveSlots[i]) && (RandomUtil.nextInt(100) < 50 || this.slots[i].remaining > (byte) 0 || !isSlotValid(this.slots[i]))) {
                        slot = this.slots[i];
                        this.slots[i] = this.reserveSlots[i];
                        this.reserveSlots[i] = slot;
                    }
                }
            }
        }
        // The default is slot 0 with mode 1, raised to mode 2 for PlayerCharacter or BattleEffect
        // owners whose skill category is 5 and NpcActor owners whose skill kind is 1; the same
        // default is rebuilt wherever a choice is dropped below.
        SkillEntry[] slots = this.slots;
        this.fallbackIndex = (byte) 0;
        this.actionMode = (byte) 1;
        if ((this.owner instanceof PlayerCharacter) && ((PlayerCharacter) this.owner).getSkill().category == (byte) 5) {
            this.actionMode = (byte) 2;
        }
        if ((this.owner instanceof BattleEffect) && this.owner.getSkill().category == (byte) 5) {
            this.actionMode = (byte) 2;
        }
        if ((this.owner instanceof NpcActor) && this.owner.getSkill().kind == (byte) 1) {
            this.actionMode = (byte) 2;
        }
        // SkillEntry 3 takes priority whenever the owner's effects lack its skill definition. Mode 0
        // means the action finishes without any range check.
        if (slots[3] != null && this.owner.getEffects().findEffect(slots[3].skill.skillDefId) == null) {
            this.fallbackIndex = (byte) 3;
            this.actionMode = (byte) 0;
        }
        // SkillEntry 4 is picked only when slot 3 was not, and hp is below half of max hp by integer
        // division. With max hp 101 the limit is 50, so hp 49 picks slot 4 and hp 50 does not.
        if (!(this.fallbackIndex != (byte) 0 || slots[4] == null || this.owner.getHp() >= this.owner.getStats().getMaxHp() / 2)) {
            this.fallbackIndex = (byte) 4;
            this.actionMode = (byte) 0;
        }
        // Reached only when neither slot 3 nor slot 4 was picked. With no target id, or a dead
        // target, the method returns here without touching activeIndex or the ActionHandler,
        // though fallbackIndex and actionMode are already reset.
        if (this.fallbackIndex == (byte) 0) {
            short targetId = this.owner.getTargetId();
            if (targetId == (short) -1) {
                return;
            }
            Unit target = (Unit) ActorRegistry.getInstance().get(targetId);
            if (target.updateDead() || !target.isAlive()) {
                return;
            }
            // On a 4 in 10 draw with slot 5 filled, the slot-5 skill goes through id, gear and
            // flag checks; their combined result in canUseHealOrBuff decides whether fallbackIndex
            // moves to 5 with mode 2.
            if (RandomUtil.nextInt(10) < 4 && slots[5] != null) {
                boolean canUseHealOrBuff = true;
                MonsterData skill = slots[5].skill;
                if (skill.id == (short) 4010) {
                    canUseHealOrBuff = false;
                }
                // gearId 3 looks up the skill definition in the owner's effects; gearId 5 checks
                // owner flag 8 for id 2110 and flag 16 for id 4110.
                if (skill.gearId == (byte) 3) {
                    if (this.owner.getEffects().findEffect(skill.skillDefId) == null) {
                        canUseHealOrBuff = false;
                    }
                } else if (skill.gearId == (byte) 5) {
                    if (skill.id == (short) 2110) {
                        if (!this.owner.hasFlag((short) 8)) {
                            canUseHealOrBuff = false;
                        }
                    } else if (skill.id == (short) 4110 && !this.owner.hasFlag((short) 16)) {
                        canUseHealOrBuff = false;
                    }
                }
                if (!(canUseHealOrBuff || slots[5] == null)) {
                    this.fallbackIndex = (byte) 5;
                    this.actionMode = (byte) 2;
                }
            }
            if (this.fallbackIndex == (byte) 0) {
                // SkillEntry 2 is checked before slot 1, and either is used only when remaining is 0. A
                // skill with zero width and height uses mode 1, otherwise mode 2.
                if (slots[2] != null && slots[2].remaining == (byte) 0) {
                    this.fallbackIndex = (byte) 2;
                    if (slots[2].skill.width == 0 && slots[2].skill.height == 0) {
                        this.actionMode = (byte) 1;
                    } else {
                        this.actionMode = (byte) 2;
                    }
                } else if (slots[1] != null && slots[1].remaining == (byte) 0) {
                    this.fallbackIndex = (byte) 1;
                    if (slots[1].skill.width == 0 && slots[1].skill.height == 0) {
                        this.actionMode = (byte) 1;
                    } else {
                        this.actionMode = (byte) 2;
                    }
                }
            }
        }
        // When proceed ends false nothing below runs, so activeIndex keeps its previous value and
        // the ActionHandler is not touched.
        boolean proceed = true;
        // With no special slot picked, only a state-0 owner for which
        // PlayerCharacter.hasRequiredGear(1) is false is stopped.
        if (this.fallbackIndex <= (byte) 0) {
            if (this.owner.getState() == (byte) 0 && !PlayerCharacter.hasRequiredGear((byte) 1)) {
                proceed = false;
            }
        } else if (this.slots[this.fallbackIndex].remaining == (byte) 0) {
            slot = this.slots[this.fallbackIndex];
            MonsterData skillToUse = slot.skill;
            boolean canUse = true;
            int skillCost = skillToUse.cost;
            // Owners in state 0 or 3 need mp at least equal to the skill cost: cost 12 with mp 11
            // fails, and mp 12 passes.
            if ((this.owner.getState() == (byte) 0 || this.owner.getState() == (byte) 3) && skillCost > this.owner.getMp()) {
                canUse = false;
            }
            if (canUse) {
                // State-0 owners check gear, qualification and prerequisite in that order; the
                // first failure shows a toast of the skill name plus its suffix and stops, so at
                // most one message appears per call.
                if (this.owner.getState() == (byte) 0) {
                    boolean hasReqGearForSkill = PlayerCharacter.hasRequiredGear(skillToUse.weaponType);
                    if (hasReqGearForSkill) {
                        if (PlayerCharacter.isQualified(skillToUse)) {
                            if (!PlayerCharacter.hasPrerequisite(skillToUse)) {
                                Toast.getInstance().show(new StringBuffer(String.valueOf(skillToUse.name)).append(Strings.noPrereqSuffix).toString());
                                canUse = false;
                            }
                        } else {
                            Toast.getInstance().show(new StringBuffer(String.valueOf(skillToUse.name)).append(Strings.notQualifiedSuffix).toString());
                            canUse = false;
                        }
                    } else {
                        Toast.getInstance().show(new StringBuffer(String.valueOf(skillToUse.name)).append(Strings.noGearSuffix).toString());
                        canUse = false;
                    }
                } else if (this.owner.getState() == (byte) 3) {
                    canUse = isSlotValid(this.slots[this.fallbackIndex]);
                }
            }
            // A failed check returns to slot 0 with the default mode and reapplies the state-0
            // gear test used for slot 0.
            if (!canUse) {
                this.fallbackIndex = (byte) 0;
                this.actionMode = (byte) 1;
                if ((this.owner instanceof PlayerCharacter) && ((PlayerCharacter) this.owner).getSkill().category == (byte) 5) {
                    this.actionMode = (byte) 2;
                }
                if ((this.owner instanceof BattleEffect) && this.owner.getSkill().category == (byte) 5) {
                    this.actionMode = (byte) 2;
                }
                if ((this.owner instanceof NpcActor) && this.owner.getSkill().kind == (byte) 1) {
                    this.actionMode = (byte) 2;
                }
                if (this.owner.getState() == (byte) 0 && !PlayerCharacter.hasRequiredGear((byte) 1)) {
                    proceed = false;
                }
            }
        } else {
            // Slots 1 and 2 are picked only when ready, so this branch is reached only through
            // slots 3, 4 or 5; the choice drops back to slot 0 with the default mode.
            this.fallbackIndex = (byte) 0;
            this.actionMode = (byte) 1;
            if ((this.owner instanceof PlayerCharacter) && ((PlayerCharacter) this.owner).getSkill().category == (byte) 5) {
                this.actionMode = (byte) 2;
            }
            if ((this.owner instanceof BattleEffect) && this.owner.getSkill().category == (byte) 5) {
                this.actionMode = (byte) 2;
            }
            if ((this.owner instanceof NpcActor) && this.owner.getSkill().kind == (byte) 1) {
                this.actionMode = (byte) 2;
            }
        }
        // activeIndex is written before the queue is driven, so the range checks below read the
        // new slot; setAction gets mode minus 1, so mode 1 sends 0 and mode 2 sends 1.
        if (proceed) {
            byte chosenIndex = this.fallbackIndex;
            byte mode = this.actionMode;
            ActionHandler actionQueue = this.owner.getActions();
            this.activeIndex = chosenIndex;
            if (mode == (byte) 0) {
                actionQueue.finish();
                return;
            }
            actionQueue.setAction((byte) (mode - 1));
            // The target is looked up again because the slot-3 and slot-4 paths never fetched it;
            // a null result makes both checks return false, so the queue retries.
            Unit target = (Unit) ActorRegistry.getInstance().get(this.owner.getTargetId());
            if (mode == (byte) 1) {
                if (canHitTarget(target)) {
                    actionQueue.finish();
                    return;
                } else {
                    actionQueue.retry();
                    return;
                }
            }
            // Mode 2 compares world positions against the skill range instead of comparing hit
            // boxes.
            if (isReachable(target)) {
                actionQueue.finish();
            } else {
                actionQueue.retry();
            }
        }
    }

    /**
     * Returns 1 or 0 rather than a boolean: 0 for slot 0, an empty slot or skill, or a skill whose
     * TypeTable kind is 3, 10 or 11, and 1 otherwise.
     */
    public final int canAttackCurrent() {
        if (this.activeIndex == (byte) 0) {
            return 0;
        }
        MonsterData skill;
        if (getCurrentSlot() == null || (skill = getCurrentSlot().skill) == null) {
            return 0;
        }
        byte mt = TypeTable.getInstance().getKind(skill.id);
        if (mt == (byte) 3 || mt == (byte) 10 || mt == (byte) 11) {
            return 0;
        }
        return 1;
    }

    /**
     * Builds an attack box from the active slot and tests it against the target's box for the
     * target's own facing. Direction 1 is used when the owner's screen x is right of the target's;
     * own-bounds boxes are shifted to screen position only for NpcActor owners.
     */
    public final boolean inAttackRange(BattleEntity target) {
        short[] targetBox = target.getBounds().getRect(target.getDirection());
        // The target box is moved to the target's screen position.
        short targetBoxX = (short) (targetBox[0] + target.getScreenX());
        short targetBoxY = (short) (targetBox[1] + target.getScreenY());
        short targetBoxW = targetBox[2];
        short targetBoxH = targetBox[3];
        int[] attackBoxArr = null;
        short sx = this.owner.getScreenX();
        short sy = this.owner.getScreenY();
        short tbx = target.getScreenX();
        // Slot 0 uses the owner's bounds, except that a PlayerCharacter or BattleEffect with a
        // special equipment slot uses a forward strip sized from the secondary or primary skill
        // width.
        if (this.activeIndex == (byte) 0) {
            byte dir = sx > tbx ? (byte) 1 : (byte) 0;
            short[] ownBox = this.owner.getBounds().getRect(dir);
            attackBoxArr = new int[]{ownBox[0], ownBox[1], ownBox[2], ownBox[3]};
            // The strip starts at the owner's x, covers the upper half of its height and reaches
            // (w - 1) times 16 ahead, moving left for direction 1. With w 4 and sx 100 it is 48
            // wide, spanning 52 to 100 when facing left.
            if ((this.owner instanceof PlayerCharacter) && EquipmentSlots.instance().hasSpecialSlot()) {
                int w = GameSettings.getSecondarySkill().width;
                attackBoxArr[0] = sx;
                attackBoxArr[1] = sy - (this.owner.getHeight() / 2);
                attackBoxArr[3] = this.owner.getHeight() / 2;
                if (dir == (byte) 1) {
                    attackBoxArr[0] -= (w - 1) << 4;
                }
                attackBoxArr[2] = (w - 1) << 4;
            }
            if ((this.owner instanceof BattleEffect) && ((BattleEffect) this.owner).getSlots().hasSpecialSlot()) {
                int w = GameSettings.getPrimarySkill().width;
                attackBoxArr[0] = sx;
                attackBoxArr[1] = sy - (this.owner.getHeight() / 2);
                attackBoxArr[3] = this.owner.getHeight() / 2;
                if (dir == (byte) 1) {
                    attackBoxArr[0] -= (w - 1) << 4;
                }
                attackBoxArr[2] = (w - 1) << 4;
            }
            if (this.owner instanceof NpcActor) {
                attackBoxArr[0] += this.owner.getScreenX();
                attackBoxArr[1] += this.owner.getScreenY();
            }
        } else {
            SkillEntry slot = getCurrentSlot();
            if (slot == null) {
                return false;
            }
            MonsterData skill = slot.skill;
            int sw = skill.width;
            int sh = skill.height;
            byte shape = skill.shape;
            byte dir = sx > tbx ? (byte) 1 : (byte) 0;
            // Shapes 2, 3 and 5 use the same forward strip as the special-slot case, sized from
            // the skill width.
            if (shape == (byte) 3 || shape == (byte) 2 || shape == (byte) 5) {
                attackBoxArr = new int[4];
                attackBoxArr[0] = sx;
                attackBoxArr[1] = sy - (this.owner.getHeight() / 2);
                attackBoxArr[3] = this.owner.getHeight() / 2;
                if (dir == (byte) 1) {
                    attackBoxArr[0] = attackBoxArr[0] - ((sw - 1) << 4);
                }
                attackBoxArr[2] = (sw - 1) << 4;
            } else if (shape == (byte) 4 || shape == (byte) 6) {
                int radius = sh << 4;
                attackBoxArr = new int[4];
                attackBoxArr[0] = sx;
                attackBoxArr[1] = sy - (radius / 2);
                if (dir == (byte) 1) {
                    attackBoxArr[0] = attackBoxArr[0] - (sw << 4);
                } else {
                    attackBoxArr[0] = attackBoxArr[0] + (sw << 4);
                }
                attackBoxArr[2] = radius;
                attackBoxArr[3] = radius;
            } else if (shape == (byte) 1) {
                int radius = sh << 4;
                attackBoxArr = new int[4];
                attackBoxArr[0] = sx - (radius / 2);
                attackBoxArr[1] = sy - (radius / 2);
                attackBoxArr[2] = radius;
                attackBoxArr[3] = radius;
            } else if (shape == (byte) 0) {
                short[] ownBox = this.owner.getBounds().getRect(dir);
                attackBoxArr = new int[]{ownBox[0], ownBox[1], ownBox[2], ownBox[3]};
                if (this.owner instanceof NpcActor) {
                    attackBoxArr[0] += this.owner.getScreenX();
                    attackBoxArr[1] += this.owner.getScreenY();
                }
            }
        }
        return new Geometry(attackBoxArr[0], attackBoxArr[1], attackBoxArr[2], attackBoxArr[3]).intersects(targetBoxX, targetBoxY, targetBoxW, targetBoxH);
    }

    /** Whether target stands within the range of the chosen skill, in tiles of 16. */
    private boolean isReachable(BattleEntity target) {
        SkillEntry slot = getCurrentSlot();
        if (target == null || slot == null) {
            return false;
        }
        // The range is multiplied by 16 and tested per axis, so reach forms a square: with range 3
        // the limit is 48, and a target 40 across and 50 down is out of reach.
        int reach = slot.skill.range << 4;
        return Math.abs(target.getX() - this.owner.getX()) <= reach && Math.abs(target.getY() - this.owner.getY()) <= reach;
    }

    /**
     * Facing is 0 when the target's x is larger and 1 otherwise, equal x included; the owner's
     * bounds for that facing and the target's bounds for its own direction go to checkHit.
     */
    public final boolean canHitTarget(BattleEntity target) {
        if (target == null) {
            return false;
        }
        int dir;
        if (target.getX() > this.owner.getX()) {
            dir = 0;
        } else {
            dir = 1;
        }
        return checkHit(this.owner.getBounds().getRect((byte) dir), target.getBounds().getRect(target.getDirection()), target);
    }

    /**
     * Before ActorRegistry.hitTest, the target's screen y shifts by 5, subtracted when the owner's
     * world y is larger and added when smaller; the owner's screen x shifts by 9, subtracted when
     * the target is to the right and added otherwise.
     */
    public final boolean checkHit(short[] attackBox, short[] targetBox, BattleEntity target) {
        int tsy = target.getScreenY();
        if (this.owner.getY() > target.getY()) {
            tsy -= 5;
        } else if (this.owner.getY() < target.getY()) {
            tsy += 5;
        }
        return ActorRegistry.hitTest(attackBox, targetBox, target.getX() > this.owner.getX() ? this.owner.getScreenX() - 9 : this.owner.getScreenX() + 9, this.owner.getScreenY(), target.getScreenX(), tsy);
    }

    /**
     * Only BattleEffect owners are handled. A skill whose id is already held in any primary,
     * reserve or extra entry just replaces that entry's skill data and keeps the entry; otherwise
     * the count of filled entries sizes a rebuild.
     */
    public final void registerSlot(MonsterData skill) {
        if (this.owner instanceof BattleEffect) {
            int count = 0;
            MonsterData[] skills;
            int index;
            if (this.slots != null) {
                for (byte i = (byte) 0; i < this.slots.length; i = (byte) (i + 1)) {
                    if (this.slots[i] != null) {
                        count++;
                        if (this.slots[i].skill.id == skill.id) {
                            this.slots[i].skill = skill;
                            return;
                        }
                    }
                }
            }
            if (this.reserveSlots != null) {
                for (byte i = (byte) 0; i < this.reserveSlots.length; i = (byte) (i + 1)) {
                    if (this.reserveSlots[i] != null) {
                        count++;
                        if (this.reserveSlots[i].skill.id == skill.id) {
                            this.reserveSlots[i].skill = skill;
                            return;
                        }
                    }
                }
            }
            if (this.extraSlot != null) {
                count++;
                if (this.extraSlot.skill.id == skill.id) {
                    this.extraSlot.skill = skill;
                    return;
                }
            }
            // A new skill with gearId 0 is dropped. Otherwise every held skill is gathered in
            // primaries, reserves, extra order with the new one last, and loadSlots rebuilds the
            // layout with fresh cooldown-0 entries; if the primary and reserve at the new skill's
            // index are both taken, it ends up in extraSlot in place of the old extra.
            if (skill.gearId != (byte) 0) {
                skills = new MonsterData[(count + 1)];
                index = 0;
                if (this.slots != null) {
                    for (byte i = (byte) 0; i < this.slots.length; i = (byte) (i + 1)) {
                        if (this.slots[i] != null) {
                            skills[index] = this.slots[i].skill;
                            index++;
                        }
                    }
                }
                if (this.reserveSlots != null) {
                    for (byte i = (byte) 0; i < this.reserveSlots.length; i = (byte) (i + 1)) {
                        if (this.reserveSlots[i] != null) {
                            skills[index] = this.reserveSlots[i].skill;
                            index++;
                        }
                    }
                }
                if (this.extraSlot != null) {
                    skills[index] = this.extraSlot.skill;
                    index++;
                }
                skills[index] = skill;
                loadSlots(skills);
            }
        }
    }
}
