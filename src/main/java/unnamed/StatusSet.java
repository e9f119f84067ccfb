/*
 * Keeps an actor's passing combat state in three lists: floating pieces that move up on a fixed
 * schedule, skill effects, and badges drawn as status icons. updatePieces is the per-tick driver:
 * it advances and starts pieces, may roll for the owner to shake off certain effects, then runs
 * each effect's timer and removes expired ones. Effects of one type queue up; addEffect enables a
 * newcomer only when no entry of its type exists, or when it replaces a weaker one. When an
 * enabled effect expires, a later entry of the same type can take over. Badges are unique by id
 * and are laid out by updateSlots; the static image arrays are shared across instances and
 * released by clears.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

    /**
     * Bound to one actor, whose position, height, flags and stats it reads.
     */
    public final class StatusSet
    {
        
        /**
         * Damage entries, moving or waiting; inactive ones stay queued until updatePieces starts
         * them.
         */
        private ObjectList pieces = new ObjectList(3, 1);
        /**
         * SkillEffect entries in insertion order, which removeEffect relies on to pick the next
         * same-type entry.
         */
        private ObjectList effects = new ObjectList(3, 3);
        private ObjectList badges = new ObjectList(3, 1);
     
        /**
         * Running slot counts, rebuilt on every updateSlots call.
         */
        private byte topSlots;
        private byte bottomSlots;
      
        
        
    public static   Image[] pieceImages;
    public static   TextSprite[] effectImages;
    public static  ValueLabel[] badgeImages;

        
        private Actor owner;
        
        public StatusSet(Actor owner) {
            this.owner = owner;
        }

        public final void addPiece(Damage piece) {
            // This offset is overwritten when updatePieces activates the piece.
            piece.setOffset(this.owner.getY());
            this.pieces.add(piece);
        }

        public final int pieceCount() {
            return this.pieces.size();
        }

        private Damage getPiece(int index) {
            return (Damage) this.pieces.get(index);
        }

        
        /**
         * Order matters: pieces advance and finished ones leave before queued ones are started,
         * and the resist roll runs before effect timers tick.
         */
        public final void updatePieces() {
            // advance the running pieces and drop the finished ones
            if (this.pieces.size() > 0) {
                int count = this.pieces.size();

                for (int i = 0; i < count; ++i) {
                    Damage piece;
                    if ((piece = (Damage) this.pieces.get(i)).isActive()) {
                        byte frame;
                        byte next;
                        // Each step moves a piece up 6, then 4 twice, then 1 four times, then 0.
                        // Starting at -h/2 it ends 18 higher after step 7, stops blinking from
                        // step 4, and is removed on step 10.
                        if ((next = (byte) ((frame = piece.getFrame()) + 1)) >= 0 && next < 2) {
                            piece.setSpeed((byte) 6);
                        } else if (next > 1 && next < 4) {
                            piece.setSpeed((byte) 4);
                        } else if (next > 3 && next < 8) {
                            piece.setSpeed((byte) 1);
                            if (piece.isBlinking()) {
                                piece.setBlinking(false);
                            }
                        } else {
                            piece.setSpeed((byte) 0);
                        }

                        piece.setFrame(next);
                        int offset;
                        piece.setOffset((offset = piece.getOffset()) - piece.getSpeed());
                    }
                }

                // Walks backwards so removeAt does not shift entries not yet checked.
                for (int i = this.pieces.size() - 1; i >= 0; --i) {
                    Damage piece;
                    if ((piece = this.getPiece(i)).isActive() && piece.getFrame() == 10) {
                        this.pieces.removeAt(i);
                    }
                }
            }

            // start a waiting piece once the one before it is far enough
            if (this.pieces.size() > 0) {
                int count = this.pieces.size();

                for (int i = 0; i < count; ++i) {
                    Damage piece;
                    if (!(piece = this.getPiece(i)).isActive()) {
                        // The first queued piece starts at once; each later one waits until the
                        // piece before it passes frame 3, which staggers starts by four updates.
                        if (i == 0) {
                            piece.setOffset(-this.owner.getHeight() / 2);
                            piece.setFrame((byte) 0);
                            piece.activate();
                        } else {
                            Damage previous;
                            if ((previous = this.getPiece(i - 1)).getFrame() > 3) {
                                piece.setOffset(-this.owner.getHeight() / 2);
                                piece.setFrame((byte) 0);
                                piece.activate();
                            }
                        }
                    }
                }
            }

            // With owner flag 2, a roll at or below the owner's resist chance strips effects 4609
            // to 4613 of subType 2306 and badges with id 2. Stripped effects hand nothing over to
            // a same-type successor.
            if (this.owner.hasFlag((short) 2)) {
                ActorStats stats;
                byte resistChance = (stats = this.owner.getLevel()).getResistChance();
                int roll;
                if ((roll = Metrics.random(100)) <= resistChance) {
                    for (int i = this.effects.size() - 1; i >= 0; --i) {
                        SkillEffect effect;
                        short type;
                        if (((type = (effect = this.getEffect(i)).type) == 4613 || type == 4609 || type == 4610 || type == 4611 || type == 4612) && effect.subType == 2306) {
                            this.removeEffect(i, false);
                        }
                    }

                    this.owner.getStatusSet().removeBadgesByType((byte) 2);
                }
            }

            int count = this.effects.size();

            for (int i = 0; i < count; ++i) {
                SkillEffect effect;
                // Enabled effects not yet applied or active are triggered; otherwise they advance
                // their timer, and notifyStart fires when advanceTimer returns true. Disabled,
                // queued effects still age.
                if ((effect = this.getEffect(i)).enabled) {
                    if (!effect.applied && !effect.active) {
                        effect.trigger();
                    } else if (effect.advanceTimer()) {
                        effect.notifyStart();
                    }
                } else {
                    effect.advanceTimer();
                }

                // Expired effects are removed with hand-over, and i and count step back so the
                // shifted entry is visited.
                if (effect.duration <= 0) {
                    this.removeEffect(i, true);
                    --i;
                    --count;
                }
            }

        }

        
        public final void updateBadges() {
            // Walks backwards so removing expired badges does not skip any.
            for (int i = this.badges.size() - 1; i >= 0; --i) {
                Badge badge;
                if ((badge = this.getBadge(i)).isExpired()) {
                    this.badges.removeAt(i);
                }
            }

        }
        
        public final void drawPieces(Graphics graphics, int x, int y) {
            int count = this.pieces.size();

            for (int i = 0; i < count; ++i) {
                Damage piece;
                if ((piece = (Damage) this.pieces.get(i)).isActive()) {
                    // Each active piece is drawn at its own offset from y, and the base y is
                    // passed along as well.
                    piece.draw(graphics, x, y + piece.getOffset(), y);
                }
            }

        }

        
        public final void drawBadges(Graphics graphics, int x, int y) {
            int count = this.badges.size();

            for (int i = 0; i < count; ++i) {
                Badge badge;
                (badge = this.getBadge(i)).draw(graphics, x, y);
            }

        }
        
        public final void clearPieces() {
            this.pieces.clear();
        }

        /**
         * Queued pieces are activated before removal, and the final clear drops the active ones
         * too, so the list ends empty.
         */
        public final void settleAndClearPieces() {
            for (int i = this.pieces.size() - 1; i >= 0; --i) {
                Damage piece;
                if (!(piece = this.getPiece(i)).isActive()) {
                    piece.activate();
                    this.pieces.removeAt(i);
                }
            }

            this.pieces.clear();
        }

        private SkillEffect getEffect(int index) {
            return (SkillEffect) this.effects.get(index);
        }


        /**
         * Example: an enabled value-10 effect met by a value-20 one of the same type is reverted
         * and replaced in place, and the newcomer is triggered. A value-5 newcomer is appended
         * disabled and waits until the first one leaves.
         */
        public final void addEffect(SkillEffect effect) {
            boolean found = false;
            int count = this.effects.size();

            for (int i = 0; i < count; ++i) {
                SkillEffect existing;
                if ((existing = this.getEffect(i)).type == effect.type) {
                    found = true;
                    // Only a strictly weaker same-type entry is replaced, and only the first such
                    // entry.
                    if (existing.value < effect.value) {
                        // the stronger effect takes the place of the weaker one
                        if (existing.enabled) {
                            existing.revert();
                            existing.enabled = false;
                            effect.enabled = true;
                            if (!effect.active) {
                                effect.trigger();
                            }
                        }

                        this.effects.set(i, effect);
                        return;
                    }
                }
            }

            effect.enabled = !found;
            this.effects.add(effect);
        }

        
        /**
         * Reverts the removed effect only if it was enabled. With enableNext, the first later
         * same-type entry, now shifted to index, is enabled and triggered unless already active;
         * earlier entries are never searched.
         */
        private void removeEffect(int index, boolean enableNext) {
            SkillEffect effect = this.getEffect(index);
            this.removeEffectAt(index);
            if (effect.enabled) {
                effect.revert();
                if (enableNext) {
                    short type = effect.type;
                    int count = this.effects.size();

                    for (int i = index; i < count; ++i) {
                        SkillEffect next;
                        if ((next = this.getEffect(i)).type == type) {
                            next.enabled = true;
                            if (!next.active) {
                                next.trigger();
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        }

        /**
         * With owner flag 8, strips effects 4609 to 4612 of subType 2308 and badges with id 4,
         * without hand-over.
         */
        public final void clearFocusEffects() {
            if (this.owner.hasFlag((short) 8)) {
                for (int i = this.effects.size() - 1; i >= 0; --i) {
                    SkillEffect effect;
                    short type;
                    if (((type = (effect = this.getEffect(i)).type) == 4609 || type == 4610 || type == 4611 || type == 4612) && effect.subType == 2308) {
                        this.removeEffect(i, false);
                    }
                }

                this.owner.getStatusSet().removeBadgesByType((byte) 4);
            }

        }

        /**
         * Matches on subType; removed effects hand nothing over.
         */
        public final void removeEffectsByType(short subType) {
            for (int i = this.effects.size() - 1; i >= 0; --i) {
                SkillEffect effect;
                if ((effect = this.getEffect(i)).subType == subType) {
                    this.removeEffect(i, false);
                }
            }

        }

        /**
         * Searches from the end, so the most recently added match wins; returns null when none
         * match.
         */
        public final SkillEffect findEffect(int type) {
            for (int i = this.effects.size() - 1; i >= 0; --i) {
                SkillEffect effect;
                if ((effect = this.getEffect(i)).type == type) {
                    return effect;
                }
            }

            return null;
        }

        /**
         * Removes every effect of the given group, without hand-over.
         */
        public final void removeEffectsByGroup(byte group) {
            for (int i = this.effects.size() - 1; i >= 0; --i) {
                SkillEffect effect;
                if ((effect = this.getEffect(i)).group == group) {
                    this.removeEffect(i, false);
                }
            }

        }

        /**
         * Removes every effect of the given type, so no queued successor survives.
         */
        public final void removeEffectsById(int type) {
            for (int i = this.effects.size() - 1; i >= 0; --i) {
                SkillEffect effect;
                if ((effect = this.getEffect(i)).type == type) {
                    this.removeEffect(i, false);
                }
            }

        }

        /**
         * Matches subType 2308 whatever the argument is.
         */
        public final void removeEffectsByFocus(short subType) {
            for (int i = this.effects.size() - 1; i >= 0; --i) {
                SkillEffect effect;
                if ((effect = this.getEffect(i)).subType == 2308) {
                    this.removeEffect(i, false);
                }
            }

        }
        
        /**
         * Reverts enabled entries and removes everything, with no hand-over.
         */
        public final void clearEffects() {
            for (int i = this.effects.size() - 1; i >= 0; --i) {
                SkillEffect effect;
                if ((effect = this.getEffect(i)).enabled) {
                    effect.revert();
                }
                this.removeEffectAt(i);
            }

        }
      
        /**
         * Matches the effect's level field against owner, reverting enabled matches before
         * removing them.
         */
        public final void removeEffectsByOwner(byte owner) {
            for (byte i = (byte) (this.effects.size() - 1); i >= 0; --i) {
                SkillEffect effect;
                if ((effect = this.getEffect((int) i)) != null && effect.level == owner) {
                    if (effect.enabled) {
                        effect.revert();
                    }
                    this.removeEffectAt(i);
                }
            }

        }

        
        public final boolean hasEffect(int subType) {
            int count = this.effects.size();

            for (int i = 0; i < count; ++i) {
                SkillEffect effect;
                if ((effect = this.getEffect(i)).subType == subType) {
                    return true;
                }
            }

            return false;
        }

        public final void clearBadges() {
            if (this.badges.size() > 0) {
                this.badges.clear();
            }

        }
        
        private void removeEffectAt(int index) {
            this.effects.removeAt(index);
        }

        
        public final void updateSlots(Graphics graphics, int x, int y) {
            // Widens the clip to the full screen before any badge is drawn.
            graphics.setClip(0, 0, Layout.screen.width, Layout.height);
            this.topSlots = 0;
            this.bottomSlots = 0;
            int count = this.badges.size();

            for (int i = 0; i < count; ++i) {
                Badge badge;
                short id = (badge = this.getBadge(i)).id;
                byte kind;
                // kind 1 goes in the top row, the rest in rows of three below
                if ((kind = BadgeTable.getInstance().getKind(id)) == 1) {
                    badge.draw(graphics, x + this.topSlots * 10, y, 65280);
                    this.topSlots = (byte) (this.topSlots + 1);
                } else {
                    // Example: the fifth badge outside kind 1 (bottomSlots 4) lands at x + 10, y +
                    // 21.
                    badge.draw(graphics, x + this.bottomSlots % 3 * 10, y + 11 + this.bottomSlots / 3 * 10, 16711680);
                    this.bottomSlots = (byte) (this.bottomSlots + 1);
                }
            }

        }

        public final void removeBadgesByOwner(byte owner) {
            for (int i = this.badges.size() - 1; i >= 0; --i) {
                Badge badge;
                if ((badge = this.getBadge(i)) != null && badge.owner == owner) {
                    this.badges.removeAt(i);
                }
            }

        }

        public final void removeBadgesByType(byte id) {
            for (int i = this.badges.size() - 1; i >= 0; --i) {
                Badge badge;
                if ((badge = this.getBadge(i)).id == id) {
                    this.badges.removeAt(i);
                }
            }

        }

        /**
         * Ids are unique: a repeat only copies its count into the existing badge and returns
         * false.
         */
        public final boolean addBadge(Badge badge) {
            boolean found = false;
            Badge existing = null;
            int count = this.badges.size();

            for (int i = 0; i < count; ++i) {
                if ((existing = this.getBadge(i)).id == badge.id) {
                    found = true;
                    break;
                }
            }

            if (found) {
                existing.count = badge.count;
                return false;
            } else {
                this.badges.add(badge);
                return true;
            }
        }

        public final void removeBadgesByKind(byte kind) {
            for (int i = this.badges.size() - 1; i >= 0; --i) {
                Badge badge;
                if ((badge = this.getBadge(i)).kind == kind) {
                    this.badges.removeAt(i);
                }
            }

        }

        public final Badge findBadge(byte id) {
            for (int i = this.badges.size() - 1; i >= 0; --i) {
                Badge badge;
                if ((badge = this.getBadge(i)).id == id) {
                    return badge;
                }
            }

            return null;
        }

        private Badge getBadge(int index) {
            // Indexes past the end return null instead of failing.
            if (index > this.badges.size() - 1) {
                return null;
            } else {
                return (Badge) this.badges.get(index);
            }
        }

        public final int badgeCount() {
            return this.badges.size();
        }

        
        /**
         * Reapplies the attribute of every applied effect, whether enabled or queued.
         */
        public final void triggerEffects() {
            for (int i = 0; i < this.effects.size(); ++i) {
                SkillEffect effect;
                if ((effect = this.getEffect(i)).applied) {
                    effect.applyAttribute();
                }
            }

        }

    /**
     * Has no body; the static block still calls it after registering the class.
     */
    public static void resetStatics() {

    }

    /**
     * Releases the image arrays shared by every instance.
     */
    public static void clears() {
        pieceImages = null;
        effectImages = null;
        badgeImages = null;
    }

    static {
        // Registers class 89 when StatusSet is loaded.
        Static.regClass(89);
        StatusSet.resetStatics();
    }

    
        
    }
