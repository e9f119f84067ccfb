/*
 * Keeps an actor's skills in six primary slots, plus, for MinionActor owners, six secondary slots
 * and one pending entry, and picks which slot to act with each turn. setSlots empties every slot
 * and then places skill data by index (Hero) or by category, style and subType (others);
 * updateSlot refreshes one skill in place or rebuilds all slots through setSlots. updateSlots
 * ticks every held entry. chooseAction may first swap secondary or pending entries into primary
 * slots, then chooses targetIndex and actionType, writes activeIndex and drives the owner's
 * ActionHandler. getActiveSlot, getActionKind and isInRange all read activeIndex; index 0 is the
 * default when no other slot is chosen.
 */
package unnamed;

public final class MoveSlots
{
	/**
	 * Always six entries; chooseAction reads indexes 3, 4, 5, 2 and 1 by fixed role, so setSlots
	 * decides what each skill is used for by where it puts it.
	 */
	private SkillEntry[] primarySlots;
	public byte activeIndex;
	/**
	 * Allocated only for MinionActor owners and null otherwise; every use checks for null first.
	 */
	private SkillEntry[] secondarySlots;
	/**
	 * One extra candidate for a slot whose primary and secondary entries are both filled; its
	 * slotIndex says which primary slot it competes for.
	 */
	private SkillEntry pendingSlot;
	private Actor owner;
	/**
	 * Working results of chooseAction: actionType 0 performs at once, 1 performs when the target
	 * is visible, 2 performs when the target is reachable; otherwise the owner approaches.
	 */
	private byte targetIndex;
	private byte actionType;
	
	
	public MoveSlots(Actor owner)
	{
		this.primarySlots = new SkillEntry[6];
		this.owner = owner;
		if (owner instanceof MinionActor) {
			this.secondarySlots = new SkillEntry[6];
		}
	}
	
	public final void updateSlots() {
		int n = this.primarySlots.length;
		for (int i = 0; i < n; ++i) {
			if (this.primarySlots[i] != null) {
				this.primarySlots[i].update();
			}
		}
		if (this.secondarySlots != null) {
			n = this.secondarySlots.length;
			for (int i = 0; i < n; ++i) {
				if (this.secondarySlots[i] != null) {
					this.secondarySlots[i].update();
				}
			}
		}
		if (this.pendingSlot != null) {
			this.pendingSlot.update();
		}
	}

	/**
	 * Every slot is cleared first, so passing null or an empty array leaves the owner with no
	 * skills. New SkillEntry objects start at state 0.
	 */
	public final void setSlots(final SkillData[] items) {
		for (int i = 0; i < this.primarySlots.length; ++i) {
			this.primarySlots[i] = null;
		}
		if (this.secondarySlots != null) {
			for (int i = 0; i < this.secondarySlots.length; ++i) {
				this.secondarySlots[i] = null;
			}
		}
		if (this.pendingSlot != null) {
			this.pendingSlot = null;
		}
		if (items != null) {
			if (this.owner instanceof Hero) {
				// Item j goes straight into slot j, so a Hero owner must pass at most six entries;
				// null entries leave their slot empty.
				for (byte j = 0; j < items.length; ++j) {
					SkillData item;
					if ((item = items[j]) != null) {
						this.primarySlots[j] = new SkillEntry(items[j]);
						this.primarySlots[j].slotIndex = j;
						this.primarySlots[j].state = 0;
					}
				}
			} else {
				for (int k = 0; k < items.length; ++k) {
					SkillData item;
					// Entries with category 0 are skipped. When no case below matches, slot stays
					// 0.
					if ((item = items[k]).category != 0) {
						// Pick the slot this skill belongs to
						int slot = 0;
						if (item.category == 1 || item.category == 2 || item.category == 6) {
							switch (item.style) {
								case 4:
								case 0: {
									slot = 1;
									if (item.id == 4010) {
										slot = 5;
										break;
									}
									break;
								}
								case 2: {
									slot = 2;
									break;
								}
								case 3: {
									byte attribute;
									// When attribute 2314 reads 1 the skill goes to slot 1,
									// otherwise to slot 2; id 1004 is forced into slot 1 either
									// way.
									if ((attribute = (byte)item.getAttribute(2314)) == 1) {
										slot = 1;
									} else {
										slot = 2;
									}
									if (item.id == 1004) {
										slot = 1;
										break;
									}
									break;
								}
							}
						} else if (item.category == 3) {
							switch (item.subType) {
								case 2: {
									slot = 5;
									break;
								}
								case 3:
								case 4: {
									slot = 3;
									break;
								}
							}
						} else if (item.category == 5) {
							switch (item.subType) {
								case 1:
								case 2: {
									slot = 5;
									break;
								}
								case 4: {
									slot = 4;
									break;
								}
							}
						}
						// Placement for a chosen slot: primary first; if primary is taken and
						// secondary slots exist, secondary; if both are taken, the pending entry
						// is replaced, so only the last such skill is kept. Example: three skills
						// all mapped to slot 1 on a minion fill primary[1], secondary[1], then
						// pendingSlot. Without secondary slots a later skill overwrites
						// primary[slot].
						if (this.secondarySlots != null && this.primarySlots[slot] != null && slot < this.secondarySlots.length) {
							if (this.secondarySlots[slot] != null) {
								(this.pendingSlot = new SkillEntry(items[k])).slotIndex = (byte)slot;
								this.pendingSlot.state = 0;
							}
							else {
								(this.secondarySlots[slot] = new SkillEntry(items[k])).slotIndex = (byte)slot;
								this.secondarySlots[slot].state = 0;
							}
						}
						else {
							(this.primarySlots[slot] = new SkillEntry(items[k])).slotIndex = (byte)slot;
							this.primarySlots[slot].state = 0;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns null when the active slot is empty.
	 */
	public final SkillEntry getActiveSlot() {
		return this.primarySlots[this.activeIndex];
	}
	
	/**
	 * Non-minion owners always pass. For a minion, weaponReq 1 needs an item at battlefield index
	 * 2, 3 or 1, tried in that order, and the first one found must not have quantity 0; ammoReq 1
	 * needs an item at index 3 of kind 200; a positive requiredItem must be held.
	 */
	private boolean canUse(final SkillEntry entry) {
		boolean usable = true;
		if (this.owner instanceof MinionActor) {
			final Battlefield battlefield = ((MinionActor)this.owner).getLeader().getBattlefield();
			Item item = null;
			if (entry.data.weaponReq == 1 && (item = battlefield.getItem((byte)2)) == null
					&& (item = battlefield.getItem((byte)3)) == null && (item = battlefield.getItem((byte)1)) == null) {
				usable = false;
			}
			if (item != null && item.getQuantity() == 0) {
				usable = false;
			}
			if (usable && entry.data.ammoReq == 1) {
				final Item ammo;
				if ((ammo = battlefield.getItem((byte)3)) == null) {
					usable = false;
				}
				if (ammo != null && ammo.getKind() != 200) {
					usable = false;
				}
			}
			final int requiredItem;
			if (usable && (requiredItem = entry.data.requiredItem) > 0) {
				usable = battlefield.hasItem(requiredItem);
			}
		}
		return usable;
	}

	public final void chooseAction() {
		if (this.secondarySlots != null) {
			boolean checkSecondary = true;
			// Sometimes swap the pending skill into its primary slot
			if (this.pendingSlot != null) {
				final byte slot = this.pendingSlot.slotIndex;
				if (this.pendingSlot.cooldown == 0 && this.canUse(this.pendingSlot)
						&& (Metrics.random(100) < 33
							|| this.primarySlots[slot].cooldown > 0 && this.secondarySlots[slot].cooldown > 0
							|| !this.canUse(this.primarySlots[slot]) && !this.canUse(this.secondarySlots[slot]))) {
					final SkillEntry skillEntry = this.primarySlots[slot];
					this.primarySlots[slot] = this.pendingSlot;
					this.pendingSlot = skillEntry;
					checkSecondary = false;
				}
			}
			if (checkSecondary) {
				// Each ready, usable secondary entry swaps with its primary when the draw is below
				// 50, or the primary is cooling down or unusable; the displaced primary becomes
				// the secondary, so both are kept.
				for (int i = 0, n2 = this.secondarySlots.length; i < n2; ++i) {
					if (this.secondarySlots[i] != null && this.secondarySlots[i].cooldown == 0 && this.canUse(this.secondarySlots[i])
							&& (Metrics.random(100) < 50 || this.primarySlots[i].cooldown > 0 || !this.canUse(this.primarySlots[i]))) {
						final SkillEntry skillEntry2 = this.primarySlots[i];
						this.primarySlots[i] = this.secondarySlots[i];
						this.secondarySlots[i] = skillEntry2;
					}
				}
			}
		}
		final SkillEntry[] primarySlots = this.primarySlots;
		// Default choice: slot 0 with actionType 1, raised to 2 by the owner-specific mode checks
		// below; the same checks are repeated wherever the choice falls back to the default.
		this.targetIndex = 0;
		this.actionType = 1;
		if (this.owner instanceof Hero && ((Hero)this.owner).getAnimation().mode == 5) {
			this.actionType = 2;
		}
		if (this.owner instanceof MinionActor && ((Equipment)((MinionActor)this.owner).getEquipment()).mode == 5) {
			this.actionType = 2;
		}
		if (this.owner instanceof Summon && ((Summon)this.owner).getBehavior().getMode() == 1) {
			this.actionType = 2;
		}
		// Slot 3 is chosen when the owner does not already have the status its skill names.
		if (primarySlots[3] != null) {
			final byte statusId = primarySlots[3].data.statusId;
			if (this.owner.getStatusSet().getStatus(statusId) == null) {
				this.targetIndex = 3;
				this.actionType = 0;
			}
		}
		// Slot 4 is chosen below half the level's maximum counter; with a maximum of 100, a
		// counter of 49 qualifies and 50 does not.
		if (this.targetIndex == 0 && primarySlots[4] != null && this.owner.getMainCounter() < this.owner.getLevel().getMaxCounter() / 2) {
			this.targetIndex = 4;
			this.actionType = 0;
		}
		if (this.targetIndex == 0) {
			final short targetId;
			// These early returns leave activeIndex unchanged and call no handler.
			if ((targetId = this.owner.getTargetId()) == -1) {
				return;
			}
			final Actor target = Game.getInstance().getActor(targetId);
			if (target.checkCounterEmpty() || !target.isActive()) {
				return;
			}
			// Slot 5 is considered only when the draw is below 4; id 4010 always qualifies,
			// category 3 qualifies when its status is absent, and ids 2110 and 4110 qualify when
			// owner flags 8 and 16 are unset.
			if (Metrics.random(10) < 4 && primarySlots[5] != null) {
				boolean useSpecial = false;
				final SkillData special;
				if ((special = this.primarySlots[5].data).id == 4010) {
					useSpecial = true;
				}
				else if (special.category == 3) {
					if (this.owner.getStatusSet().getStatus(special.statusId) == null) {
						useSpecial = true;
					}
				}
				else if (special.category == 5) {
					if (special.id == 2110) {
						if (!this.owner.hasFlag((short)8)) {
							useSpecial = true;
						}
					}
					else if (special.id == 4110 && !this.owner.hasFlag((short)16)) {
						useSpecial = true;
					}
				}
				if (useSpecial && this.primarySlots[5] != null) {
					this.targetIndex = 5;
					this.actionType = 2;
				}
			}
			// Slot 2 is preferred over slot 1, and each needs cooldown 0. A skill with area 0 and
			// range 0 uses actionType 1; any other uses 2.
			if (this.targetIndex == 0) {
				if (primarySlots[2] != null && primarySlots[2].cooldown == 0) {
					this.targetIndex = 2;
					final SkillData skill;
					if ((skill = primarySlots[2].data).area == 0 && skill.range == 0) {
						this.actionType = 1;
					}
					else {
						this.actionType = 2;
					}
				}
				else if (primarySlots[1] != null && primarySlots[1].cooldown == 0) {
					this.targetIndex = 1;
					final SkillData skill;
					if ((skill = primarySlots[1].data).area == 0 && skill.range == 0) {
						this.actionType = 1;
					}
					else {
						this.actionType = 2;
					}
				}
			}
		}
		boolean proceed = true;
		// The chosen slot is checked again: if it is cooling down, or the owner is kind 0 or 3 and
		// cannot pay the cost from its sub counter, the choice falls back to the default. For kind
		// 0 the Hero checks run in order and only the first failure shows a message.
		if (this.targetIndex > 0) {
			if (this.primarySlots[this.targetIndex].cooldown == 0) {
				final SkillData skill = this.primarySlots[this.targetIndex].data;
				boolean allowed = true;
				final int cost = skill.cost;
				if ((this.owner.getKind() == 0 || this.owner.getKind() == 3) && cost > this.owner.getSubCounter()) {
					allowed = false;
				}
				if (allowed) {
					if (this.owner.getKind() == 0) {
						if (!(allowed = Hero.canUseSkill(skill.weaponReq))) {
							MessageOverlay.getInstance().show(skill.name + Strings.skillReqSuffix);
						}
						else if (!(allowed = Hero.meetsTitleReq(skill))) {
							MessageOverlay.getInstance().show(skill.name + Strings.titleReqSuffix);
						}
						else if (!(allowed = Hero.meetsLevelReq(skill))) {
							MessageOverlay.getInstance().show(skill.name + Strings.levelReqSuffix);
						}
					}
					else if (this.owner.getKind() == 3) {
						allowed = this.canUse(this.primarySlots[this.targetIndex]);
					}
				}
				if (!allowed) {
					this.targetIndex = 0;
					this.actionType = 1;
					if (this.owner instanceof Hero && ((Hero)this.owner).getAnimation().mode == 5) {
						this.actionType = 2;
					}
					if (this.owner instanceof MinionActor && ((Equipment)((MinionActor)this.owner).getEquipment()).mode == 5) {
						this.actionType = 2;
					}
					if (this.owner instanceof Summon && ((Summon)this.owner).getBehavior().getMode() == 1) {
						this.actionType = 2;
					}
					// A kind 0 owner that falls back proceeds only if Hero.canUseSkill accepts 1.
					if (this.owner.getKind() == 0) {
						proceed = Hero.canUseSkill((byte)1);
					}
				}
			}
			else {
				this.targetIndex = 0;
				this.actionType = 1;
				if (this.owner instanceof Hero && ((Hero)this.owner).getAnimation().mode == 5) {
					this.actionType = 2;
				}
				if (this.owner instanceof MinionActor && ((Equipment)((MinionActor)this.owner).getEquipment()).mode == 5) {
					this.actionType = 2;
				}
				if (this.owner instanceof Summon && ((Summon)this.owner).getBehavior().getMode() == 1) {
					this.actionType = 2;
				}
			}
		}
		else if (this.owner.getKind() == 0) {
			proceed = Hero.canUseSkill((byte)1);
		}
		if (!proceed) {
			return;
		}
		// activeIndex is written before perform or approach is called, so anything reading it
		// during those calls sees the new choice.
		final byte targetIndex = this.targetIndex;
		final byte actionType = this.actionType;
		final byte targetIndex2 = targetIndex;
		final MoveSlots moveSlots = this;
		final ActionHandler handler = this.owner.getActionHandler();
		moveSlots.activeIndex = targetIndex2;
		if (actionType == 0) {
			handler.perform();
		}
		else {
			// The handler mode is actionType minus one: 0 for type 1, 1 for type 2. Type 0
			// performs without looking up the target.
			handler.setMode((byte)(actionType - 1));
			final Actor target = Game.getInstance().getActor(moveSlots.owner.getTargetId());
			if (actionType == 1) {
				if (moveSlots.isTargetVisible(target)) {
					handler.perform();
				}
				else {
					handler.approach();
				}
			}
			else if (moveSlots.owner.getPathing().canReach(target)) {
				handler.perform();
			}
			else {
				handler.approach();
			}
		}
	}
	
	/**
	 * Returns 0 for slot 0, for an empty slot, for null data and for TypeTable types 3, 10 and 11;
	 * any other skill returns 1.
	 */
	public final int getActionKind() {
		final byte activeIndex = this.activeIndex;
		int kind = 0;
		if (activeIndex == 0) {
			kind = 0;
		}
		else if (this.getActiveSlot() != null) {
			final SkillData data;
			if ((data = this.getActiveSlot().data) != null) {
				final byte type;
				if ((type = TypeTable.getInstance().getType(data.id)) == 3 || type == 10 || type == 11) {
					kind = 0;
				}
				else {
					kind = 1;
				}
			}
		}
		return kind;
	}

	public final boolean isInRange(final BaseActor baseActor) {
		// Only the x and y of the target's body box are shifted by its position; width and height
		// are kept.
		final short[] bodyBox = baseActor.getSprite().getBodyBox(baseActor.getFrame());
		final short[] targetBox = { bodyBox[0], bodyBox[1], bodyBox[2], bodyBox[3] };
		targetBox[0] += baseActor.getX();
		targetBox[1] += baseActor.getY();
		int[] box = null;
		final short x = this.owner.getX();
		final short y = this.owner.getY();
		final short targetX = baseActor.getX();
		if (this.activeIndex == 0) {
			// facing is 1 when the owner stands right of the target.
			final int facing = (x > targetX) ? 1 : 0;
			final short[] attackBox = this.owner.getSprite().getAttackBox((byte)facing);
			box =  new int[] { attackBox[0], attackBox[1], attackBox[2], attackBox[3] };
			if (this.owner instanceof Hero && Battlefield.getInstance().isActive()) {
				// The sprite box is replaced by a strip from the owner's position: width (range -
				// 1) << 4, since subtraction binds tighter than the shift, so range 3 gives 32;
				// facing 1 moves the left edge back by that width so the strip ends at x. The top
				// is y minus half the height and the box is half the height tall.
				final int range = GameSettings.heroSettings().meleeRange;
				box[0] = x;
				box[1] = y - this.owner.getHeight() / 2;
				box[3] = this.owner.getHeight() / 2;
				if (facing == 1) {
					box[0] -= range - 1 << 4;
				}
				box[2] = range - 1 << 4;
			}
			if (this.owner instanceof MinionActor) {
				final Equipment equipment;
				if ((equipment = (Equipment)((MinionActor)this.owner).getEquipment()).getBattlefield().isActive()) {
					final int range = GameSettings.minionSettings().meleeRange;
					box[0] = x;
					box[1] = y - this.owner.getHeight() / 2;
					box[3] = this.owner.getHeight() / 2;
					if (facing == 1) {
						box[0] -= range - 1 << 4;
					}
					box[2] = range - 1 << 4;
				}
			}
			// Only for Summon owners are the sprite box offsets moved to the owner's position
			// here.
			if (this.owner instanceof Summon) {
				box[0] += this.owner.getX();
				box[1] += this.owner.getY();
			}
		}
		else {
			final SkillEntry activeSlot;
			if ((activeSlot = this.getActiveSlot()) == null) {
				return false;
			}
			final SkillData data;
			final int range = (data = activeSlot.data).range;
			final int area = data.area;
			final byte shape = data.shape;
			final int facing = (x > targetX) ? 1 : 0;
			// Shapes 2, 3 and 5 use the same strip as the melee case. Shapes 4 and 6 use a square
			// of side area << 4 whose left edge is range << 4 left or right of x, depending on
			// facing; shape 1 centres that square on the owner; shape 0 uses the sprite attack
			// box.
			if (shape == 3 || shape == 2 || shape == 5) {
				(box = new int[4])[0] = x;
				box[1] = y - this.owner.getHeight() / 2;
				box[3] = this.owner.getHeight() / 2;
				if (facing == 1) {
					box[0] -= range - 1 << 4;
				}
				box[2] = range - 1 << 4;
			}
			else if (shape == 4 || shape == 6) {
				final int size = area << 4;
				(box = new int[4])[0] = x;
				box[1] = y - size / 2;
				if (facing == 1) {
					box[0] -= range << 4;
				}
				else {
					box[0] += range << 4;
				}
				box[2] = size;
				box[3] = size;
			}
			else if (shape == 1) {
				final int size = area << 4;
				(box = new int[4])[0] = x - size / 2;
				box[1] = y - size / 2;
				box[2] = size;
				box[3] = size;
			}
			else if (shape == 0) {
				final short[] attackBox = this.owner.getSprite().getAttackBox((byte)facing);
				box = new int[] { attackBox[0], attackBox[1], attackBox[2], attackBox[3] };
				if (this.owner instanceof Summon) {
					box[0] += this.owner.getX();
					box[1] += this.owner.getY();
				}
			}
		}
		// Both boxes are laid out as x, y, width, height.
		return Geometry.intersects(box[0], box[1], box[2], box[3], targetBox[0], targetBox[1], targetBox[2], targetBox[3]);
	}

	public final boolean isTargetVisible(final BaseActor baseActor) {
		// Returns false for a null target. The attack box side is chosen by column, here 0 when
		// the target's column is greater, not by x as in isInRange.
		return baseActor != null && this.checkCollision(this.owner.getSprite().getAttackBox((baseActor.getColumn() > this.owner.getColumn()) ? (byte)0 : (byte)1), baseActor.getSprite().getBodyBox(baseActor.getFrame()), baseActor);
	}

	public final boolean checkCollision(final short[] attackBox, final short[] bodyBox, final BaseActor baseActor) {
		// The target's y moves by 5 when the two actors are on different rows, and the owner's x
		// is offset by 9 depending on which column is greater, before Game.hitTest compares the
		// boxes.
		int targetY = baseActor.getY();
		if (this.owner.getRow() > baseActor.getRow()) {
			targetY -= 5;
		}
		else if (this.owner.getRow() < baseActor.getRow()) {
			targetY += 5;
		}
		return Game.hitTest(attackBox, bodyBox, (baseActor.getColumn() > this.owner.getColumn()) ? (this.owner.getX() - 9) : (this.owner.getX() + 9), this.owner.getY(), baseActor.getX(), targetY);
	}

	/**
	 * Acts only for MinionActor owners. An entry with the same id anywhere gets the new data in
	 * place, searching primary, then secondary, then pending, and keeps its slot and state.
	 */
	public final void updateSlot(final SkillData skillData) {
		if (this.owner instanceof MinionActor) {
			int count = 0;
			if (this.primarySlots != null) {
				for (byte i = 0; i < this.primarySlots.length; ++i) {
					if (this.primarySlots[i] != null) {
						++count;
						if (this.primarySlots[i].data.id == skillData.id) {
							this.primarySlots[i].data = skillData;
							return;
						}
					}
				}
			}
			if (this.secondarySlots != null) {
				for (byte i = 0; i < this.secondarySlots.length; ++i) {
					if (this.secondarySlots[i] != null) {
						++count;
						if (this.secondarySlots[i].data.id == skillData.id) {
							this.secondarySlots[i].data = skillData;
							return;
						}
					}
				}
			}
			if (this.pendingSlot != null) {
				++count;
				if (this.pendingSlot.data.id == skillData.id) {
					this.pendingSlot.data = skillData;
					return;
				}
			}
			// Otherwise count holds every filled entry, since no loop returned; with three primary
			// and one secondary entry, merged has five places. setSlots then places all skills
			// again as new entries, so they may move and their state restarts at 0.
			if (skillData.category != 0) {
				// Rebuild all slots with the new skill added
				final SkillData[] merged = new SkillData[count + 1];
				int index = 0;
				if (this.primarySlots != null) {
					for (byte i = 0; i < this.primarySlots.length; ++i) {
						if (this.primarySlots[i] != null) {
							merged[index++] = this.primarySlots[i].data;
						}
					}
				}
				if (this.secondarySlots != null) {
					for (byte i = 0; i < this.secondarySlots.length; ++i) {
						if (this.secondarySlots[i] != null) {
							merged[index++] = this.secondarySlots[i].data;
						}
					}
				}
				if (this.pendingSlot != null) {
					merged[index++] = this.pendingSlot.data;
				}
				merged[index] = skillData;
				this.setSlots(merged);
			}
		}
	}
}
