/*
 * Keeps the battle state attached to one owner unit in three ObjectLists: BattleSlot entries that
 * step through stages and are dropped at stage 10, ActiveEffect entries, and BuffIcon items keyed
 * by iconId. update() is the per-frame driver: it advances and restarts slots, may strip some
 * effects when the owner has flag 2, then advances every effect and removes those whose ticksLeft
 * reaches zero. Within the effect list, the flagged field marks an effect whose change is applied.
 * addEffect and removeEffect hand that flag between effects of the same kind, calling revert() on
 * the one that loses it. The static image, tile and sprite arrays are shared by all instances and
 * released by clears().
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EffectManager {
    /**
     * Slots keep insertion order, and update() starts each waiting slot only after the slot before
     * it has passed stage 3.
     */
    private ObjectList slots = new ObjectList(3, 1);
    private ObjectList effects = new ObjectList(3, 3);
    private ObjectList items = new ObjectList(3, 1);
    /**
     * leftCount and rightCount are scratch counters for drawItemIcons only and are zeroed at the
     * start of each call.
     */
    private byte leftCount;
    private byte rightCount;
    public static Image[] images;
    public static TextLabel[] tileSets;
    public static AnimationPlayer[] sprites;
    /**
     * The unit whose x position, height, flags, stats and effect manager drive this manager's
     * behaviour.
     */
    private Unit owner;


    public EffectManager(final Unit owner) {
        this.owner = owner;
    }

    public final void addSlot(final BattleSlot slot) {
        // A new slot starts at the owner's x position; update() later replaces this offset with
        // one derived from the slot's own pos and size.
        slot.setOffset(this.owner.getX());
        this.slots.add(slot);
    }

    public final int getSlotCount() {
        return this.slots.size();
    }

    private BattleSlot getSlot(final int n) {
        return (BattleSlot) this.slots.get(n);
    }

    public final void update() {
        if (this.slots.size() > 0) {
            for (int i = 0; i < this.slots.size(); ++i) {
                final BattleSlot battleSlot = (BattleSlot) this.slots.get(i);
                if (battleSlot.isActive()) {
                    final byte stage = battleSlot.getStage();
                    // The stage rises by one per update. New stages 0 to 1 give size 6, 2 to 3
                    // give size 4, and 4 to 7 give size 1 and unlock the slot. Stages 8 and 9 give
                    // size 0, and stage 10 is removed below.
                    final byte b = (byte) (stage + 1);
                    if (b >= 0 && b < 2) {
                        battleSlot.setSize((byte) 6);
                    } else if (b > 1 && b < 4) {
                        battleSlot.setSize((byte) 4);
                    } else if (b > 3 && b < 8) {
                        battleSlot.setSize((byte) 1);
                        if (battleSlot.isLocked()) {
                            battleSlot.setLocked(false);
                        }
                    } else {
                        battleSlot.setSize((byte) 0);
                    }
                    battleSlot.setStage(b);
                    // The offset is recomputed on every update as pos minus size, so it moves
                    // toward pos as the size falls from 6 to 0.
                    battleSlot.setOffset(battleSlot.getPos() - battleSlot.getSize());
                }
            }
            // Removal walks backwards so that deleting index j does not shift any slot still
            // waiting to be checked.
            for (int j = this.slots.size() - 1; j >= 0; --j) {
                final BattleSlot slot = this.getSlot(j);
                if (slot.isActive() && slot.getStage() == 10) {
                    this.slots.remove(j);
                }
            }
        }
        // An inactive slot is reset with stage 0 and an offset of minus half the owner's height.
        // Index 0 is always reset, and each later index only once its predecessor's stage is above
        // 3, which staggers consecutive slots by four stages.
        if (this.slots.size() > 0) {
            for (int k = 0; k < this.slots.size(); ++k) {
                final BattleSlot slot2 = this.getSlot(k);
                if (!slot2.isActive()) {
                    if (k == 0) {
                        slot2.setOffset(-this.owner.getHeight() / 2);
                        slot2.setStage((byte) 0);
                        slot2.reset();
                    } else if (this.getSlot(k - 1).getStage() > 3) {
                        slot2.setOffset(-this.owner.getHeight() / 2);
                        slot2.setStage((byte) 0);
                        slot2.reset();
                    }
                }
            }
        }
        // With owner flag 2, a roll from RandomUtil.nextInt(100) that is not above the owner's
        // chance strips effects of kinds 4609 to 4613 whose param is 2306. These are removed
        // without passing their flag on, and icon 2 is then dropped from the owner's effect
        // manager.
        if (this.owner.hasFlag((short) 2)) {
            int n = 0;
            final byte chance = this.owner.getStats().getChance();
            if (RandomUtil.nextInt(100) <= chance) {
                n = 1;
            }
            if (n != 0) {
                for (int l = this.effects.size() - 1; l >= 0; --l) {
                    final ActiveEffect effect = this.getEffect(l);
                    final short kind = effect.kind;
                    if ((kind == 4613 || kind == 4609 || kind == 4610 || kind == 4611 || kind == 4612) && effect.param == 2306) {
                        this.removeEffect(l, false);
                    }
                }
                this.owner.getEffects().removeItemById((byte) 2);
            }
        }
        // Flagged effects that are paused or ticking call advance() and send a notice when it
        // returns true; other flagged effects tick. Unflagged effects only advance, so a waiting
        // effect's time still runs out.
        for (int count = this.effects.size(), n2 = 0; n2 < count; ++n2) {
            final ActiveEffect effect2 = this.getEffect(n2);
            if (effect2.flagged) {
                if (effect2.paused || effect2.ticking) {
                    if (effect2.advance()) {
                        effect2.sendNotice();
                    }
                } else {
                    effect2.tick();
                }
            } else {
                effect2.advance();
            }
            // When an effect expires, its flag passes to a later effect of the same kind. n2 and
            // count both step back because the next entry has shifted into index n2.
            if (effect2.ticksLeft <= 0) {
                this.removeEffect(n2, true);
                --n2;
                --count;
            }
        }
    }

    /**
     * An icon whose update() returns true is finished; the loop runs backwards so that removals do
     * not skip entries.
     */
    public final void removeExpiredItems() {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (this.getItem(i).update()) {
                this.items.remove(i);
            }
        }
    }

    /**
     * Each active slot is drawn at vertical position n2 plus its pos, with n2 also passed on as
     * the base.
     */
    public final void drawSlots(final Graphics graphics, final int n, final int n2) {
        for (int i = 0; i < this.slots.size(); ++i) {
            final BattleSlot battleSlot = (BattleSlot) this.slots.get(i);
            if (battleSlot.isActive()) {
                battleSlot.draw(graphics, n, n2 + battleSlot.getPos(), n2);
            }
        }
    }

    public final void drawItems(final Graphics graphics, final int n, final int n2) {
        for (int i = 0; i < this.items.size(); ++i) {
            this.getItem(i).paint(graphics, n, n2);
        }
    }

    public final void clearSlots() {
        this.slots.clear();
    }

    /**
     * Inactive slots are reset before they are removed; the list is then emptied, active slots
     * included.
     */
    public final void settleAndClearSlots() {
        for (int i = this.slots.size() - 1; i >= 0; --i) {
            final BattleSlot slot = this.getSlot(i);
            if (!slot.isActive()) {
                slot.reset();
                this.slots.remove(i);
            }
        }
        this.slots.clear();
    }

    private ActiveEffect getEffect(final int n) {
        return (ActiveEffect) this.effects.get(n);
    }

    /**
     * The first existing effect of the same kind with a smaller amount is replaced in place. If
     * that old effect was flagged, it is reverted and the new one takes the flag, ticking unless
     * it is already ticking. With no same-kind entry, the newcomer is appended flagged; if
     * same-kind entries exist but none is weaker, it is appended unflagged to wait. Example: kind
     * K at amount 5 is flagged; adding amount 8 reverts the 5 and puts a flagged 8 in its place;
     * adding amount 3 then appends it unflagged.
     */
    public final void addEffect(final ActiveEffect activeEffect) {
        int n = 0;
        for (int i = 0, size = this.effects.size(); i < size; ++i) {
            final ActiveEffect effect = this.getEffect(i);
            if (effect.kind == activeEffect.kind) {
                n = 1;
                if (effect.amount < activeEffect.amount) {
                    if (effect.flagged) {
                        effect.revert();
                        effect.flagged = false;
                        activeEffect.flagged = true;
                        if (!activeEffect.ticking) {
                            activeEffect.tick();
                        }
                    }
                    this.effects.set(i, activeEffect);
                    return;
                }
            }
        }
        activeEffect.flagged = (n == 0);
        this.effects.add(activeEffect);
    }

    /**
     * The effect is taken out first and then reverted if it was flagged. When b is true, the first
     * effect of the same kind from index n onward (after removal, the entries that followed it)
     * takes the flag and ticks unless it is already ticking. With b false, no other effect is
     * touched.
     */
    private void removeEffect(final int n, final boolean b) {
        final ActiveEffect effect = this.getEffect(n);
        this.removeEffectAt(n);
        if (effect.flagged) {
            effect.revert();
            if (b) {
                for (int instance = (int) effect.kind, i = n, size = this.effects.size(); i < size; ++i) {
                    final ActiveEffect effect2 = this.getEffect(i);
                    if (effect2.kind == instance) {
                        effect2.flagged = true;
                        if (!effect2.ticking) {
                            effect2.tick();
                            return;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Acts only with owner flag 8: removes effects of kinds 4609 to 4612 whose param is 2308
     * without promotion, then drops icon 4 from the owner's effect manager.
     */
    public final void dispelEffects() {
        if (this.owner.hasFlag((short) 8)) {
            for (int i = this.effects.size() - 1; i >= 0; --i) {
                final ActiveEffect effect = this.getEffect(i);
                final short kind = effect.kind;
                if ((kind == 4609 || kind == 4610 || kind == 4611 || kind == 4612) && effect.param == 2308) {
                    this.removeEffect(i, false);
                }
            }
            this.owner.getEffects().removeItemById((byte) 4);
        }
    }

    public final void removeEffectsByType(final short n) {
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            if (this.getEffect(i).param == n) {
                this.removeEffect(i, false);
            }
        }
    }

    /**
     * Searches from the end, so among several effects of kind n the last one in the list is
     * returned; returns null when there is none.
     */
    public final ActiveEffect findEffect(final int n) {
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            final ActiveEffect effect = this.getEffect(i);
            if (effect.kind == n) {
                return effect;
            }
        }
        return null;
    }

    public final void removeEffectsByGroup(final byte b) {
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            if (this.getEffect(i).group == b) {
                this.removeEffect(i, false);
            }
        }
    }

    public final void removeEffectsById(final int n) {
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            if (this.getEffect(i).kind == n) {
                this.removeEffect(i, false);
            }
        }
    }

    /**
     * Every effect whose param is 2308 is removed without promotion.
     */
    public final void removeStatusEffects(final short n) {
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            if (this.getEffect(i).param == 2308) {
                this.removeEffect(i, false);
            }
        }
    }

    /**
     * Each flagged effect is reverted before removal so its applied change is undone; no flag is
     * passed on, since every entry goes.
     */
    public final void clearEffects() {
        for (int i = this.effects.size() - 1; i >= 0; --i) {
            final ActiveEffect effect = this.getEffect(i);
            if (effect.flagged) {
                effect.revert();
            }
            this.removeEffectAt(i);
        }
    }

    /**
     * Matches on the tier field. Flagged matches are reverted, and, as in clearEffects, no other
     * effect is flagged in their place.
     */
    public final void removeEffectsBySource(final byte b) {
        for (byte b2 = (byte) (this.effects.size() - 1); b2 >= 0; --b2) {
            final ActiveEffect effect = this.getEffect((int) b2);
            if (effect != null && effect.tier == b) {
                if (effect.flagged) {
                    effect.revert();
                }
                this.removeEffectAt(b2);
            }
        }
    }

    /**
     * Matches on param, not on kind as findEffect does.
     */
    public final boolean hasEffect(final int n) {
        for (int i = 0, size = this.effects.size(); i < size; ++i) {
            if (this.getEffect(i).param == n) {
                return true;
            }
        }
        return false;
    }

    public final void clearItems() {
        if (this.items.size() > 0) {
            this.items.clear();
        }
    }

    public final void removeItemsBySource(final byte b) {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            final BuffIcon item = this.getItem(i);
            if (item != null && item.rank == b) {
                this.items.remove(i);
            }
        }
    }

    /**
     * Icons are unique by iconId. A duplicate only refreshes the existing icon's duration and
     * returns false; a new id is appended and returns true.
     */
    public final boolean addItem(final BuffIcon buffIcon) {
        boolean b = false;
        BuffIcon item = null;
        for (int i = 0; i < this.items.size(); ++i) {
            item = this.getItem(i);
            if (item.iconId == buffIcon.iconId) {
                b = true;
                break;
            }
        }
        if (b) {
            item.duration = buffIcon.duration;
            return false;
        }
        this.items.add(buffIcon);
        return true;
    }

    public final void removeItemById(final byte b) {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (this.getItem(i).iconId == b) {
                this.items.remove(i);
            }
        }
    }

    public final BuffIcon findItem(final byte b) {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            final BuffIcon item = this.getItem(i);
            if (item.iconId == b) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns null for an index past the end, which removeItemsBySource checks for.
     */
    private BuffIcon getItem(final int n) {
        if (n > this.items.size() - 1) {
            return null;
        }
        return (BuffIcon) this.items.get(n);
    }

    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * The clip is reset to GameConfig2's clip width and the screen height before drawing. Example:
     * the fifth non-category-1 icon has rightCount 4, so it goes at x n+10 and y n2+21; the third
     * category-1 icon goes at x n+20 and y n2.
     */
    public final void drawItemIcons(final Graphics g, final int n, final int n2) {
        g.setClip(0, 0, GameConfig2.clipRect.width, GameConfig2.screenHeight);
        this.leftCount = 0;
        this.rightCount = 0;
        // Category 1 icons form one row; the rest fill rows of three below it.
        for (int i = 0, size = this.items.size(); i < size; ++i) {
            final BuffIcon item = this.getItem(i);
            final short iconId = item.iconId;
            if (EffectCatalog.getInstance().getCategory(iconId) == 1) {
                item.paintSelector(g, n + this.leftCount * 10, n2, 65280);
                ++this.leftCount;
            } else {
                item.paintSelector(g, n + this.rightCount % 3 * 10, n2 + 11 + this.rightCount / 3 * 10, 16711680);
                ++this.rightCount;
            }
        }
    }

    /**
     * Matches on each icon's slot field.
     */
    public final void removeItemsByKind(final byte b) {
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (this.getItem(i).slot == b) {
                this.items.remove(i);
            }
        }
    }

    /**
     * Calls apply() on every paused effect, whether or not it is flagged.
     */
    public final void tickPersistentEffects() {
        for (int i = 0; i < this.effects.size(); ++i) {
            final ActiveEffect effect = this.getEffect(i);
            if (effect.paused) {
                effect.apply();
            }
        }
    }

    private void removeEffectAt(final int n) {
        this.effects.remove(n);
    }

    static {
        Static.regClass(89);
        resetStatics();
    }

    public static void resetStatics() {
    }

    /**
     * Drops the shared static arrays so that they can be loaded again.
     */
    public static void clears() {
        EffectManager.images = null;
        EffectManager.tileSets = null;
        EffectManager.sprites = null;
    }
}
