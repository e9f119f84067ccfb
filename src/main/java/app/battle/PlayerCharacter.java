/*
 * A hero unit driven by input and by an auto-battle mode: processAction turns key codes into an
 * action code, an animation and often a spawned BattleUnit, and update2 then plays that action out
 * each frame. update2 also runs timers, automatic potion use, arrival at touch targets with portal
 * entry, effects and periodic hp and mp regeneration. render, renderBase and renderOverlay draw
 * the result, and frameAdvanced carries a flag from update2 to render. setMap must run before
 * update, which builds the pose from the map ids; the action branches of update2 and processAction
 * use that pose, and release drops it along with map and stats. canRetaliate switches to the death
 * state, where render plays the death animation and the overlays and potion steps stop.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

import game.com.evrabex.GameThread;

/**
 * Fields used here without a declaration, such as action, pose, hp, mp, stats, touch, actions,
 * skills, effectManager, hitFlag and pendingCommand, come from Unit or its ancestors; the
 * constructor assigns the helper objects and this class drives them.
 */
public final class PlayerCharacter extends Unit {
    /** The clan the hero belongs to. */
    public int groupId;
    private int trialLevel;
    /**
     * Character data for the hero: update reads its body, head, effect and weapon ids, the attack
     * code reads attackType and clampBars reads the maxima; getSkill, getAppearance and getProfile
     * all return this same object.
     */
    private Colors map;
    private int stance;
    private int rank;
    private int combo;
    private int energy2;
    private int fatigue;
    private int heat;
    private int charge;
    /**
     * Set by registerHit when the touch controller accepts a target, and cleared by update2 once
     * touch.hasArrived reports arrival.
     */
    private boolean moveRequested;
    /**
     * Cycles 0..15 in renderOverlay, so the head marker frame animTick/4 runs 0..3 with each frame
     * held for four calls.
     */
    private int animTick;
    /**
     * Set by a quick double press of the same direction key; while it holds, cancelAttack leaves
     * the walking action running. playAnimation clears it when a step does not move the hero, and
     * resetAction, resetAttackLock and the attack key also clear it.
     */
    private boolean comboLocked;
    /**
     * True while auto-battle runs: update2 then lets the action handler pick moves and attacks,
     * and isIdle reports false.
     */
    private boolean engaged;
    /**
     * One Geometry reused by every getHitBox call.
     */
    private Geometry hitBox;
    private Equipment2 equipment;
    /**
     * Pause, counted in update2 calls, before the idle animation loops again; set to 80 each time
     * the idle loop returns to frame 0.
     */
    private short idleTimer;
    /**
     * Death flag: set by canRetaliate and cleared by update; it switches render to the death
     * effect and skips the shadow, the overlays and potion use.
     */
    private boolean dead2;
    /**
     * Limits how often a no-potion toast shows; set to 60000 when one is shown and reduced by
     * GameThread.frameDelta in update2, never below zero.
     */
    private int warnCooldown;
    /**
     * Started at 3000 by startCooldown and counted down by frameDelta at the end of update2;
     * isCooldownOver tests it for zero.
     */
    private int cooldownTimer;
    /**
     * Set by each update2 and consumed by render, which then adds one to stepCount, so stepCount
     * counts rendered frames that followed an update.
     */
    public boolean frameAdvanced;
    public byte tickCount;
    public byte stepCount;
    /**
     * update2 zeroes it while it is below 2, before the walking branch adds one, so walking alone
     * leaves it at 1 after each call; a value of 2 or more is kept.
     */
    public byte retryCount;
    /**
     * Death animation counter: render shows frame animFrame/3, holding each frame for three
     * renders; canRetaliate resets it to 0.
     */
    public byte animFrame;
    /**
     * Time of the last regeneration tick; it starts at 0, so the first update2 with hp above zero
     * regenerates at once.
     */
    private long lastRegenTime;
    private EffectAnim upgradeEffect;
    /**
     * 1 while the upgrade effect plays and 2 once its last frame has shown; renderOverlay drops
     * the effect in state 2. skillState follows the same scheme for skillEffect.
     */
    private int upgradeState;
    private int upgradeFrame;
    private EffectAnim skillEffect;
    private int skillState;
    private int skillFrame;
    private boolean linked;
    /**
     * Stays -1 until setLinkId, or setLinkRole for linkRole, assigns a value.
     */
    private short linkId = -1;
    private byte linkRole = -1;

    public final int getEnergy() {
        return energy2;
    }

    public final void setEnergy(int v) {
        energy2 = v;
    }

    public final int getFatigue() {
        return fatigue;
    }

    public final void setFatigue(int v) {
        fatigue = v;
    }

    public final int getHeat() {
        return heat;
    }

    public final void setHeat(int v) {
        heat = v;
    }

    public final int getCharge() {
        return charge;
    }

    public final void setCharge(int v) {
        charge = v;
    }

    public final boolean isMoveRequested() {
        return moveRequested;
    }

    public final void setMoveRequested(boolean v) {
        moveRequested = v;
    }

    /**
     * Only a target the touch controller accepts (setTarget returns true) raises moveRequested;
     * update2 later handles the arrival.
     */
    public final void registerHit(int px, int py) {
        if (touch.setTarget(px, py)) {
            moveRequested = true;
        }
    }

    /**
     * touch is created before actions because the ActionHandler is handed that controller;
     * actions, skills and the effect manager are all built with this unit as owner.
     */
    public PlayerCharacter() {
        moveRequested = false;
        hitBox = new Geometry();
        touch = new TouchController(this);
        actions = new ActionHandler(this, this, touch);
        skills = new SkillState(this);
        dead2 = false;
        comboLocked = false;
        effectManager = new EffectManager(this);
    }

    /**
     * Clears the hit flag, the hold state and the pending command, so the next action starts from
     * rest.
     */
    public final void initAnimation() {
        hitFlag = false;
        resetHold();
        setPendingCommand(false);
    }

    /**
     * Builds the pose once, from the map ids, with animation 2 in the current facing, and marks
     * the unit ready; later calls only clear dead2. setMap must have supplied map first.
     */
    public final void update() {
        dead2 = false;
        if (pose == null) {
            InfoPanel pose;
            ((pose = new InfoPanel())).init(this.map.bodyId, map.headId, map.effectId, map.weaponId);
            pose.setAnimation(((byte) 2), facing);
            this.pose = pose;
            setReady(true);
        }
    }

    public final void render(Graphics g) {
        // Death path: the pose is not drawn, only the death effect.
        if (dead2) {
            EffectAnim.draw(g, Resources.deathEffect, 0, animFrame / 3, screenX, screenY);
            // The counter advances to the last frame and then holds it: with four frames it stops
            // at 11, and 11/3 gives frame 3.
            if (animFrame + 1 < Resources.deathEffect.frames[0].length * 3) {
                animFrame = (byte) (animFrame + 1);
            }
            if (frameAdvanced) {
                frameAdvanced = false;
                stepCount = (byte) (stepCount + 1);
            }
        } else {
            if (frameAdvanced) {
                frameAdvanced = false;
                stepCount = (byte) (stepCount + 1);
            }
            InfoPanel pose;
            if ((pose = this.pose) != null) {
                // Action 100, the cast started for kind 10 skills, draws a shadow under the pose;
                // in that action a facing other than 0 or 1 draws no pose.
                if (action == 100) {
                    Resources.getShadow().drawFrame(g, screenX, screenY, 1, 3);
                    switch (facing) {
                        case 0:
                            pose.draw(g, screenX, screenY);
                            break;
                        case 1:
                            pose.draw(g, screenX, screenY);
                            break;
                    }
                } else {
                    pose.draw(g, screenX, screenY);
                }
            }
            // Resets the clip to the whole screen after the pose is drawn.
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        }
    }

    /**
     * Draws the ground shadow two pixels below the unit position, except while dead.
     */
    public final void renderBase(Graphics g) {
        if (dead2) {
            return;
        }
        Resources.getShadow().drawFrame(g, screenX, screenY + 2, 1, 3);
    }

    public final void renderOverlay(Graphics g) {
        if (dead2) {
            return;
        }
        animTick = (animTick + 1) % 16;
        Resources.headMarker.draw(g, screenX, screenY - 60, animTick / 4, 17);
        // Item and slot markers are drawn only when present; the item icons go to the fixed screen
        // point (100, 10), not next to the hero.
        if (effectManager.getItemCount() > 0) {
            effectManager.drawItems(g, screenX, screenY - 40);
        }
        if (effectManager.getSlotCount() > 0) {
            effectManager.drawSlots(g, screenX, screenY);
            effectManager.drawItemIcons(g, 100, 10);
        }
        // Each effect frame is shown for two calls: with five frames, upgradeFrame reaches 10 on
        // the tenth call and the state moves to 2.
        if (upgradeState == 1) {
            EffectAnim.draw(g, upgradeEffect, 0, upgradeFrame / 2, screenX, screenY);
            upgradeFrame = upgradeFrame + 1;
            if (upgradeFrame / 2 >= upgradeEffect.frames[0].length) {
                upgradeState = 2;
            }
        } else if (upgradeState == 2) {
            upgradeEffect = null;
        }
        // A pending level-up, only in scene mode 1, starts the upgrade1 effect and clears the flag
        // so it fires once; it is set after the draw block above, so it first shows on the next
        // call.
        if (GameState.getPlayer().levelUpPending && GameScene.getInstance().getMode() == 1) {
            upgradeEffect = new EffectAnim("ui_action", "upgrade1");
            (upgradeEffect).image = Resources.loadImage("upgrade1");
            upgradeState = 1;
            upgradeFrame = 0;
            GameState.getPlayer().levelUpPending = false;
        }
        // Same two-calls-per-frame playback for the skill effect; reaching the end returns early,
        // and nothing follows in this method anyway.
        if (skillState == 1) {
            EffectAnim.draw(g, skillEffect, 0, skillFrame / 2, screenX, screenY);
            skillFrame = skillFrame + 1;
            if (skillFrame / 2 >= skillEffect.frames[0].length) {
                skillState = 2;
                return;
            }
        } else if (skillState == 2) {
            skillEffect = null;
        }
    }

    /**
     * Per-frame logic, in this order: countdowns, auto-battle, automatic potions, arrival and
     * portal entry, the current action, effects, regeneration and the 3000 cooldown. A portal
     * entry returns early, so the action, effect, regeneration and cooldown steps wait for the
     * next call.
     */
    public final void update2() {
        if (warnCooldown > 0) {
            warnCooldown = (int) (warnCooldown - GameThread.frameDelta);
            if (warnCooldown < 0) {
                warnCooldown = 0;
            }
        }
        GameSettings.getInstance().tickEquip();
        tickCount = (byte) (tickCount + 1);
        frameAdvanced = true;
        // During auto-battle an attack still inside its animation keeps playing; only when none is
        // playing does the action handler pick the next step.
        if (engaged) {
            skills.updateSlots();
            // set when an attack or skill was started; the auto step below is then skipped
            boolean attacked = false;
            byte dir;
            // Move type 7 replays with applyChargeSpeed at the skill rate unless action is 101,
            // and types 3 to 8 replay with applyHoldSpeed at the attack rate unless action is 5 or
            // 101; either replay requires frames left in the pose.
            if ((dir = actions.getMoveType()) == 7 && action != 101) {
                int maxFrames = pose.getFrameCount();
                int curFrame = pose.getFrame();
                if (curFrame < maxFrames) {
                    applyChargeSpeed(stats.getSkillRate());
                    attacked = true;
                }
            } else if (action != 5 && action != 101 && (dir > 2 && dir < 9)) {
                int maxFrames = pose.getFrameCount();
                int curFrame = pose.getFrame();
                if (curFrame < maxFrames) {
                    applyHoldSpeed(stats.getAttackRate());
                    attacked = true;
                }
            }
            if (!attacked) {
                actions.update();
                // Auto-battle ends when the equipment slots do not report exactly one active
                // entry: the HUD flag is cleared, a panel shown, the handler set to state 0,
                // action phases 0 to 3 ended and a ticker line posted.
                if (EquipmentSlots.instance().activeCount() != 1) {
                    GameState.getHud().autoFlag = false;
                    GameState.getHud().showPanel((byte) 1, (byte) 0, null, null);
                    engaged = false;
                    actions.setState((byte) 0);
                    switch (getActionPhase()) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            setAction((byte) -1);
                            break;
                    }
                    Ticker.getInstance().addLine(Strings.autoBattleStopped);
                }
            }
        }
        // Potions are used only while attackDelay is zero and the hero is alive; otherwise
        // attackDelay is counted down by frameDelta, never below zero.
        if (attackDelay == 0) {
            if (!dead2) {
                int threshold;
                // The threshold is a percentage from 1 to 100; 0 or a value out of range disables
                // the check. With 30 and max hp 1000 the limit is 300, so hp 299 takes a potion.
                if ((threshold = AttributePoints.getInstance().getHpThreshold()) > 0 && threshold <= 100) {
                    int hpMax = threshold * stats.getMaxHp() / 100;
                    if (getHp() < hpMax) {
                        int slotIndex;
                        // Looks for a slot matching (10, 11, 0) and falls back to (10, 13, 0);
                        // applyEvent uses and consumes the found item. With none, the toast shows
                        // at most once per warnCooldown period.
                        if ((slotIndex = SlotList.get().find(10, 11, 0)) == -1) {
                            slotIndex = SlotList.get().find(10, 13, 0);
                        }
                        if (slotIndex >= 0) {
                            applyEvent(SlotList.get().get(slotIndex));
                        } else if (warnCooldown == 0) {
                            Toast.getInstance().show(Strings.noHpPotion);
                            warnCooldown = 60000;
                        }
                    }
                }
                if ((threshold = AttributePoints.getInstance().getMpThreshold()) > 0 && threshold <= 100) {
                    int mpMax = threshold * stats.getMaxMp() / 100;
                    if (getMp() < mpMax) {
                        int slotIndex;
                        // Mana follows the same steps with (10, 12, 0) first and the same
                        // fallback; both checks share one warnCooldown, so a hp warning in the
                        // same call also mutes the mp warning.
                        if ((slotIndex = SlotList.get().find(10, 12, 0)) == -1) {
                            slotIndex = SlotList.get().find(10, 13, 0);
                        }
                        if (slotIndex >= 0) {
                            applyEvent(SlotList.get().get(slotIndex));
                        } else if (warnCooldown == 0) {
                            Toast.getInstance().show(Strings.noMpPotion);
                            warnCooldown = 60000;
                        }
                    }
                }
            }
        } else {
            attackDelay = (int) (attackDelay - GameThread.frameDelta);
            if (attackDelay < 0) {
                attackDelay = 0;
            }
        }
        updateTimers();
        if (retryCount < 2) {
            retryCount = 0;
        }
        boolean arrived;
        // On arrival at a touch target the world goes to state 1 and the action to idle; standing
        // on a portal then enters it, plays a sound and ends this call.
        if (moveRequested && (arrived = touch.hasArrived())) {
            moveRequested = false;
            GameState.getWorld().setState((byte) 1);
            setAction((byte) -1);
            Portal portal;
            if ((portal = MapManager.getInstance().getOverlay().getPortal()) != null) {
                resetAction();
                GameScene.getInstance().setState((byte) 2);
                GameScene.getInstance().enter(portal);
                Sound.getInstance().play(new SoundCue((byte) 0));
                return;
            }
        }
        // Action codes: -1 idle, 0 to 3 walking, 5 attack, 100 and 101 skill casts; processAction
        // sets them.
        switch (action) {
            case -1: {
                // The idle animation runs only while the registry does not list this unit as busy:
                // it first switches to animation 0, then steps frames once idleTimer is zero, and
                // each return to frame 0 waits 80 calls.
                if (!(ActorRegistry.getInstance().isBusy(getId()))) {
                    hitFlag = false;
                    InfoPanel pose;
                    if ((pose = this.pose).getAnimation() != 0) {
                        pose.setAnimation((byte) 0);
                    } else {
                        if (idleTimer > 0) {
                            idleTimer = (short) (idleTimer - 1);
                        }
                        if (idleTimer == 0) {
                            pose.nextFrame();
                            if (pose.getFrame() == 0) {
                                idleTimer = 80;
                            }
                        }
                    }
                }
                break;
            }
            case 0:
            case 1:
            case 2:
            case 3: {
                hitFlag = false;
                ActiveEffect effect;
                // An active effect 4609 stops walking. A step uses key 4 for actions 1 and 3 and
                // key 5 for 0 and 2; animation 2 is restarted when the animation changed or, for 0
                // and 2, when the facing differs from the pose direction.
                if ((effect = effectManager.findEffect(4609)) == null) {
                    int x = 5;
                    if (action == 3 || action == 1) {
                        x = 4;
                    }
                    if (retryCount < 2) {
                        retryCount = (byte) (retryCount + 1);
                    }
                    playAnimation((byte) x);
                    InfoPanel pose;
                    (pose = this.pose).nextFrame();
                    byte dir = pose.getAnimation();
                    if (action == 3 || action == 1) {
                        if (dir != 2) {
                            pose.setAnimation((byte) 2, facing);
                        }
                    } else if (action == 0 || action == 2) {
                        if (pose.getAnimation() != 2) {
                            pose.setAnimation((byte) 2, facing);
                        } else if (facing != pose.getDirection()) {
                            pose.setAnimation((byte) 2, facing);
                        }
                    }
                }
                break;
            }
            case 5: {
                // The attack keeps its hold speed only while the registry reports a target;
                // without one it ends and the pending command is dropped.
                if (ActorRegistry.getInstance().hasTarget((int) getId())) {
                    applyHoldSpeed(stats.getAttackRate());
                } else {
                    hitFlag = false;
                    pendingCommand = false;
                    setAction((byte) -1);
                }
                break;
            }
            case 100: {
                InfoPanel pose;
                // Action 100 plays its animation to the end and then holds the last frame; this
                // branch never leaves action 100 itself.
                if (!(pose = this.pose).isFinished()) {
                    pose.nextFrame();
                }
                break;
            }
            case 101: {
                // Action 101 advances only while a target exists, and otherwise does not advance.
                if (ActorRegistry.getInstance().hasTarget((int) getId())) {
                    applyChargeSpeed(stats.getSkillRate());
                }
                break;
            }
            default:
                break;
        }
        effectManager.update();
        effectManager.removeExpiredItems();
        // regenerate hp and mp every five seconds while alive
        if (hp.get() > 0 && System.currentTimeMillis() - lastRegenTime > 5000L) {
            int max;
            int inc;
            // The tick time is taken before the checks, so a tick with full bars still waits
            // another five seconds.
            lastRegenTime = System.currentTimeMillis();
            max = getStats().getMaxHp();
            if (hp.get() < max && getStats().getHpRegen() > 0) {
                // Hp gain is level * hpRegen / 10, at least 1 and capped at max: level 10 with
                // regen 5 gives 5.
                inc = stats.getLevel() * stats.getHpRegen() / 10;
                // Above level 20 the divisor becomes 10 * (300 / max(1, 380 - 4*level)) in integer
                // math: it stays 10 up to level 57 (380-228 = 152), becomes 20 at level 58 (148),
                // and 3000 from level 95, where max(1, ...) prevents a zero divisor. Level 60 with
                // regen 5: 300/140 = 2, so 60*5/20 = 15.
                if (stats.getLevel() > 20) {
                    inc = stats.getLevel() * stats.getHpRegen() / (10 * (300 / Math.max(1, 380 - 4 * stats.getLevel())));
                }
                if (inc <= 0) {
                    inc = 1;
                }
                hp.add(inc);
                if (hp.get() > max) {
                    hp.set(max);
                }
                // Mirrors the new value into stats so both copies agree.
                stats.setHp(hp.get());
            }
            max = getStats().getMaxMp();
            if (mp.get() < max) {
                // Mana gain is (max + max*mpRegen/100) / 50: max 500 with regen 20 gives 600/50 =
                // 12. There is no minimum of 1 here, so a max below 50 with no regen adds nothing.
                inc = (max + max * getStats().getMpRegen() / 100) / 50;
                mp.add(inc);
                if (mp.get() > max) {
                    mp.set(max);
                }
                stats.setMp(mp.get());
            }
        }
        if (cooldownTimer > 0) {
            cooldownTimer = (int) (cooldownTimer - GameThread.frameDelta);
            if (cooldownTimer < 0) {
                cooldownTimer = 0;
            }
        }
    }

    /**
     * Fills hp and mp to the stats maxima and mirrors them into stats.
     */
    public final void refreshBars() {
        hp.set(getStats().getMaxHp());
        stats.setHp(hp.get());
        mp.set(getStats().getMaxMp());
        stats.setMp(mp.get());
    }

    /**
     * Returns true while hp is above zero. Otherwise it runs the death sequence and returns false:
     * auto-battle stops with a ticker line, the unit leaves the registry, battle effects and hold
     * state are cleared, stats fall back to HeroStats.DEFAULT and dead2 starts the death
     * animation. The sequence repeats on each call while hp stays at or below zero.
     */
    public final boolean canRetaliate() {
        if (getHp() <= 0) {
            if (engaged) {
                GameState.getHud().autoFlag = false;
                GameState.getHud().showPanel((byte) 1, (byte) 0, null, null);
                setEngaged(false);
                Ticker.getInstance().addLine(Strings.heroDied);
                MainMenu.getInstance().resetCodes(5, (byte) 88);
            }
            ActorRegistry.getInstance().remove((int) getId());
            Resources.releaseBattleEffects();
            refreshEffects();
            resetHold();
            hitFlag = false;
            stats = HeroStats.DEFAULT;
            dead2 = true;
            animFrame = 0;
            BattleEffect battleEffect;
            // A current target whose owner has kind 1 is given hp -1, and summoned NPC actors with
            // registry ids 1 to 29 are removed and their AI stopped.
            if ((battleEffect = ActorRegistry.getInstance().getTarget()) != null && battleEffect.getOwner().getKind() == 1) {
                battleEffect.getStats().setHp(-1);
            }
            for (int i = 1; i < 30; ++i) {
                BattleEntity actor = ActorRegistry.getInstance().get(i);
                if (actor instanceof NpcActor && ((NpcActor) actor).isSummoned()) {
                    ActorRegistry.getInstance().remove((int) actor.getId());
                    actor.getAi().stop();
                }
            }
            return false;
        }
        return true;
    }

    public final Colors getSkill() {
        return map;
    }

    public final Colors getAppearance() {
        return map;
    }

    public final Colors getProfile() {
        return map;
    }

    /** Takes the link state the link handler holds. */
    public final void refreshState() {
        linked = GameState.linkHandler().active;
    }

    public final boolean isLinked() {
        return linked;
    }

    public final void setLinked(boolean linked) {
        this.linked = linked;
    }

    public final void setLinkId(short linkId) {
        this.linkId = linkId;
    }

    public final byte getLinkRole() {
        return linkRole;
    }

    public final void setLinkRole(byte linkRole) {
        this.linkRole = linkRole;
    }

    /** The one following the hero in the link: his companion, or himself when he has none. */
    public final BattleEntity getLinkSlot() {
        BattleEffect companion = ActorRegistry.getInstance().getCampaign();
        return companion != null ? companion : this;
    }

    /** Busy while dead or while an attack, a channel or a cast plays. */
    public final boolean isBusy() {
        return dead2 || action == 5 || action == 100 || action == 101;
    }

    /**
     * The event is flagged synthetic, which makes processAction mark it handled after its
     * skill-key branch whatever the outcome.
     */
    public final void triggerSkill(int index) {
        InputEvent n;
        (n = new InputEvent(index, index)).synthetic = true;
        processAction(n);
    }

    /**
     * Turns one input event into an action; nothing new starts while action 5, 100 or 101 runs.
     * Keys 1, 2, 5 and 6 start walking actions 3, 0, 2 and 1, key 8 a basic attack, keys 49 to 54
     * the skill in equip slot key-49, and key 99 the auto-battle skill or attack.
     */
    public final void processAction(InputEvent input) {
        int key;
        if ((key = input.key) == 98) {
            for (int i = 0; i < 6; i++) {
                // Key 98 becomes a skill key when the touch hits one of six 40 by 40 buttons at y
                // 200 with left edges i*40+45: button 0 spans x 45 to 85 and button 5 starts at
                // 245; the first hit gives key 49+i.
                if (NodeQueue.isHit((i * 40 + 50) - 5, 200, 40, 40)) {
                    key = i + 49;
                    break;
                }
            }
        }
        if (action != 100 && action != 101 && action != 5) {
            updateAbilities();
            InfoPanel pose;
            pose = this.pose;
            // Walking starts only when the registry does not mark this unit busy and canSkill
            // holds.
            if (!(ActorRegistry.getInstance().isBusy(getId())) && canSkill) {
                switch (key) {
                    case 1:
                        resetHold();
                        setAction((byte) 3);
                        input.handled = true;
                        break;
                    case 2:
                        resetHold();
                        setAction((byte) 0);
                        input.handled = true;
                        break;
                    case 5:
                        resetHold();
                        setAction((byte) 2);
                        input.handled = true;
                        break;
                    case 6:
                        resetHold();
                        setAction((byte) 1);
                        input.handled = true;
                        break;
                }
            }
            if (key == 8) {
                // With a special slot the primary skill is cast as the attack (animation 25), only
                // if it is available and the template accepts it. Otherwise a unit is always
                // spawned, and a pending command advances the combo animation by one when
                // InfoPanel allows it, else animation 3. Here mode is the inherited field, as no
                // local of that name is in scope.
                if (canMove) {
                    int camX;
                    // Example: tick 40 gives 40/7 * (40-33) - 40 = 5*7 - 40 = -5.
                    int touchX = (camX = GameScene.getInstance().getTick()) / 7 * ((camX - 33)) - camX;
                    GameScene.getInstance().report((byte) 5, touchX);
                    holdCounter = 0;
                    comboLocked = false;
                    byte dir = computeDirection();
                    if (EquipmentSlots.instance().hasSpecialSlot()) {
                        boolean setup;
                        if (GameSettings.getPrimarySkill().isAvailable() && (setup = BattleUnit.createFromTemplate(GameSettings.getPrimarySkill(), this, map.attackType, dir))) {
                            setAction((byte) 5);
                            hitFlag = true;
                            mode = 3;
                            pose.setAnimation((byte) 25);
                        }
                    } else {
                        BattleUnit.createUnit(this, map.attackType, dir);
                        setAction((byte) 5);
                        hitFlag = true;
                        mode = 3;
                        if (pendingCommand) {
                            byte poseFrame;
                            if (InfoPanel.hasNextCombo(poseFrame = pose.getComboAnimation())) {
                                pose.setAnimation((byte) (poseFrame + 1), dir);
                            } else {
                                pose.setAnimation((byte) 3);
                            }
                        } else {
                            pose.setAnimation((byte) 3);
                        }
                    }
                }
            } else if (key >= 49 && key <= 54) {
                int touchX;
                GameSettings skillManager;
                SkillEntry slot;
                // A slot must exist and its skill be available, else a toast.
                if ((slot = (skillManager = GameSettings.getInstance()).getEquip(key - 49)) != null && slot.skill.isAvailable()) {
                    // The report value mixes the tick: tick 10 gives 10/3 + 10%7 + 20 = 3 + 3 + 20
                    // = 26.
                    touchX = (touchX = GameScene.getInstance().getTick()) / 3 + touchX % 7 + (touchX << 1);
                    GameScene.getInstance().report((byte) 6, touchX);
                    boolean consumeInput = false;
                    MonsterData data = slot.skill;
                    byte mode;
                    // The local mode shadows the inherited field, hence this.mode below. Kinds
                    // other than 3, 10 and 11 need reserved; those three kinds need canMove, or a
                    // pending command on the last hold step (holdCounter == holdLimit - 1) outside
                    // action 5.
                    if ((mode = TypeTable.getInstance().getKind(data.id)) != 3 && mode != 10 && mode != 11) {
                        if (reserved) {
                            consumeInput = true;
                        }
                    } else if (canMove) {
                        consumeInput = true;
                    } else if (pendingCommand && holdCounter == holdLimit - 1 && action != 5) {
                        consumeInput = true;
                    }
                    if (consumeInput) {
                        // Checks run in this order, each failure showing its own toast and
                        // clearing hitFlag: slot state 0, required gear, charm, prerequisite
                        // skill, then mp. A template that fails to create leaves mp and cooldown
                        // unchanged.
                        if (slot.state != 0) {
                            Toast.getInstance().show(Strings.skillNotReady);
                            hitFlag = false;
                        } else {
                            byte direction;
                            int mpAvailable;
                            if (hasRequiredGear(data.weaponType)) {
                                if (isQualified(data)) {
                                    if (!hasPrerequisite(data)) {
                                        Toast.getInstance().show(Strings.prerequisiteMissing);
                                        hitFlag = false;
                                    } else if ((mpAvailable = getMp()) < slot.skill.mpCost) {
                                        Toast.getInstance().show(Strings.notEnoughMp);
                                        hitFlag = false;
                                    } else {
                                        direction = computeDirection();
                                        if (BattleUnit.createFromTemplate(data, this, map.attackType, direction)) {
                                            // A slot whose cooldown is 0 takes the skill's
                                            // cooldown before starting; mp is then charged and
                                            // mirrored into stats.
                                            if (slot.cooldown == 0) {
                                                slot.cooldown = data.cooldown;
                                            }
                                            setMp(mpAvailable - slot.skill.mpCost);
                                            stats.setMp(getMp());
                                            slot.startCooldown();
                                            this.mode = mode;
                                            // The kind decides action and animation: 10 gives 100
                                            // with animation 8, 3 gives 5 with 3, 11 gives 5 with
                                            // 25 in the current direction, every other kind 101
                                            // with 7.
                                            if (mode != 3 && mode != 10 && mode != 11) {
                                                setAction((byte) 101);
                                                hitFlag = true;
                                                pose.setAnimation((byte) 7);
                                            } else if (mode == 10) {
                                                setAction((byte) 100);
                                                hitFlag = true;
                                                pose.setAnimation((byte) 8);
                                            } else if (mode == 3) {
                                                setAction((byte) 5);
                                                hitFlag = true;
                                                pose.setAnimation((byte) 3);
                                            } else if (mode == 11) {
                                                setAction((byte) 5);
                                                hitFlag = true;
                                                pose.setAnimation((byte) 25, computeDirection());
                                            }
                                            if (data.targetType == 1 && data.rangeType == 2) {
                                                hitFlag = true;
                                            }
                                        }
                                    }
                                } else {
                                    Toast.getInstance().show(Strings.charmRequired);
                                    hitFlag = false;
                                }
                            } else {
                                Toast.getInstance().show(Strings.weaponRequired);
                                hitFlag = false;
                            }
                        }
                    }
                } else {
                    Toast.getInstance().show(Strings.skillUnavailable);
                    hitFlag = false;
                }
                if (input.synthetic) {
                    input.handled = true;
                }
            } else if (key == 99) {
                MonsterData data;
                int mpAvailable;
                // Auto-battle uses the skill system's current slot and the action handler's
                // direction; the stance is set to that direction before casting.
                SkillEntry slot = this.skills.getCurrentSlot();
                data = slot.skill;
                if ((mpAvailable = getMp()) >= slot.skill.mpCost && slot.skill.isAvailable()) {
                    byte dir = actions.getDirection();
                    setStance(dir);
                    if (BattleUnit.createFromTemplate(data, this, map.attackType, dir)) {
                        byte mode;
                        mode = TypeTable.getInstance().getKind(data.id);
                        SkillEntry grade;
                        // The matching equip entry, when found, is kept in step: it is seeded with
                        // the same cooldown and started too.
                        grade = GameSettings.getInstance().findEquip(slot.skill.id);
                        if (slot.cooldown == 0) {
                            slot.cooldown = data.cooldown;
                            if (grade != null) {
                                grade.cooldown = data.cooldown;
                            }
                        }
                        slot.startCooldown();
                        if (grade != null) {
                            grade.startCooldown();
                        }
                        // The mp left after the cost is narrowed to short before storing.
                        setMp((int) (short) (mpAvailable - slot.skill.mpCost));
                        stats.setMp(getMp());
                        this.mode = mode;
                        // Kinds outside 3, 10 and 11 also put the handler in state 2 and stop
                        // touch movement before action 101.
                        if (mode != 3 && mode != 10 && mode != 11) {
                            actions.setState((byte) 2);
                            touch.stop();
                            setAction((byte) 101);
                            hitFlag = true;
                            pose.setAnimation((byte) 7, computeDirection());
                        } else {
                            hitFlag = true;
                            if (mode == 10) {
                                setAction((byte) 100);
                                pose.setAnimation((byte) 8, computeDirection());
                            } else if (mode == 3) {
                                setAction((byte) 5);
                                pose.setAnimation((byte) 3);
                            } else if (mode == 11) {
                                setAction((byte) 5);
                                pose.setAnimation((byte) 25, computeDirection());
                            }
                        }
                        if (data.targetType == 1 && data.rangeType == 2) {
                            hitFlag = true;
                        }
                    }
                } else {
                    // Without enough mp or an available skill, activeIndex is reset to -1 and the
                    // basic attack of key 8 runs in the handler's direction.
                    skills.activeIndex = -1;
                    byte dir = actions.getDirection();
                    setStance(dir);
                    if (EquipmentSlots.instance().hasSpecialSlot()) {
                        boolean skillResult;
                        if (GameSettings.getPrimarySkill().isAvailable() && (skillResult = BattleUnit.createFromTemplate(GameSettings.getPrimarySkill(), this, map.attackType, dir))) {
                            setAction((byte) 5);
                            hitFlag = true;
                            mode = 3;
                            pose.setAnimation((byte) 25);
                        }
                    } else {
                        BattleUnit.createUnit(this, map.attackType, dir);
                        setAction((byte) 5);
                        hitFlag = true;
                        mode = 3;
                        if (pendingCommand) {
                            byte poseFrame;
                            if (InfoPanel.hasNextCombo(poseFrame = pose.getComboAnimation())) {
                                pose.setAnimation((byte) (poseFrame + 1), dir);
                            } else {
                                pose.setAnimation((byte) 3);
                            }
                        } else {
                            pose.setAnimation((byte) 3);
                        }
                    }
                }
                NodeQueue.finishTail();
            }
            // a second press of the same direction within 400 ms locks the combo
            switch (key) {
                // Direction keys drop a pending command first. While locked, the same key arriving
                // more than 200 ms after the previous event unlocks and returns, otherwise the
                // lock stays. Unlocked, the same key within 400 ms of the previous event, measured
                // against the clock now, sets the lock and marks a double tap.
                case 1:
                case 2:
                case 5:
                case 6: {
                    int inputKey = input.previous.key;
                    if (pendingCommand) {
                        pendingCommand = false;
                    }
                    if (comboLocked) {
                        if (inputKey == key && input.time - input.previous.time > 200L) {
                            comboLocked = false;
                            return;
                        }
                        break;
                    }
                    long delta;
                    delta = System.currentTimeMillis() - input.previous.time;
                    if (inputKey == key && delta < 400L) {
                        comboLocked = true;
                        NodeQueue.markDoubleTap();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Ends a walking action 0 to 3 unless comboLocked holds; other actions are untouched.
     */
    public final void cancelAttack() {
        if (!comboLocked) {
            switch (action) {
                case 0:
                case 1:
                case 2:
                case 3:
                    setAction((byte) -1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only size 1 needs gear: slots 2, 3 and 1 are tried in that order, the first filled one
     * decides, and it fails when its durability entry is 0. An empty slot 2 with a slot 3 item at
     * durability 0 fails without trying slot 1. Every other size passes.
     */
    public static boolean hasRequiredGear(byte size) {
        EffectSource selected = null;
        int index = 0;
        if (size == 1) {
            index = 2;
            if ((selected = EquipmentSlots.instance().getSlot((byte) 2)) == null) {
                index = 3;
                if ((selected = EquipmentSlots.instance().getSlot((byte) 3)) == null) {
                    index = 1;
                    if ((selected = EquipmentSlots.instance().getSlot((byte) 1)) == null) {
                        return false;
                    }
                }
            }
        }
        if (selected != null && EquipmentSlots.instance().getDurability()[index] == 0) {
            return false;
        }
        return true;
    }

    /**
     * charmRequired 1 needs slot 3 filled with an item of type 200; any other value passes.
     */
    public static boolean isQualified(MonsterData data) {
        if (data.charmRequired == 1) {
            EffectSource trinket;
            if ((trinket = EquipmentSlots.instance().getSlot((byte) 3)) == null) {
                return false;
            }
            if (trinket.getType() == 200) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * A requiredSkill above 0 must be reported by EquipmentSlots.hasKind; 0 or less passes.
     */
    public static boolean hasPrerequisite(MonsterData data) {
        int requiredId;
        if ((requiredId = data.requiredSkill) > 0) {
            return EquipmentSlots.instance().hasKind(requiredId);
        }
        return true;
    }

    public final int getTrialLevel() {
        return trialLevel;
    }

    public final void setTrialLevel(int v) {
        trialLevel = v;
    }

    public final int getStance() {
        return stance;
    }

    public final void setStance(int v) {
        stance = v;
    }

    /**
     * Moves through touch.move(key) and posts an event zone message. A stale message 1 is removed
     * when the hero is outside a zone; after the step a new one is added only when none existed,
     * the hero was outside a zone before, is in one now and auto-battle is off. A step that leaves
     * the position unchanged clears comboLocked.
     */
    public final void playAnimation(byte key) {
        if (ScreenSender.getInstance().find((byte) 1) != null && MapManager.getInstance().getOverlay().getEventZone() == null) {
            ScreenSender.getInstance().remove((byte) 1);
        }
        EventZone zoneBefore = null;
        int before;
        if ((before = ScreenSender.getInstance().find((byte) 1) != null ? 1 : 0) == 0) {
            zoneBefore = MapManager.getInstance().getOverlay().getEventZone();
        }
        short oldX;
        short oldY;
        oldX = posX;
        oldY = posY;
        touch.move(key);
        if (oldX == posX && oldY == posY) {
            comboLocked = false;
        }
        EventZone zone;
        if (isIdle() && before == 0 && zoneBefore == null && (zone = MapManager.getInstance().getOverlay().getEventZone()) != null) {
            ScreenSender.getInstance().add(Message3.of(zone));
        }
    }

    /**
     * Box 24 wide and 16 high ending at posY; its left edge is 16 left of posX when facing 1, else
     * 8, so posX 100 facing 1 gives x 84 to 108. The same object comes back each time and its
     * fields change on the next call.
     */
    public final Geometry getHitBox() {
        hitBox.x = posX - (facing == 1 ? 16 : 8);
        hitBox.y = posY - 16;
        hitBox.width = 24;
        hitBox.height = 16;
        return hitBox;
    }

    /**
     * w, x, y and z are copied from the previous map into the new one before it is replaced, so
     * those values survive; the first call keeps data's own.
     */
    public final void setMap(Colors data) {
        if (map != null) {
            data.w = map.w;
            data.y = map.y;
            data.z = map.z;
            data.x = map.x;
        }
        map = data;
    }

    public final void setView(HeroStats view) {
        stats = view;
    }

    /**
     * Caps hp and mp at the map maxima, not the stats maxima used by refreshBars and regeneration.
     */
    public final void clampBars() {
        if (hp.get() > map.getMaxHp()) {
            hp.set(map.getMaxHp());
        }
        if (mp.get() > map.getMaxMp()) {
            mp.set(map.getMaxMp());
        }
    }

    /**
     * Played by renderOverlay at two calls per frame; it replaces any upgrade effect already
     * running.
     */
    public final void startUpgradeEffect() {
        upgradeEffect = new EffectAnim("ui_action", "upgrade");
        (upgradeEffect).image = Resources.loadImage("upgrade");
        upgradeState = 1;
        upgradeFrame = 0;
    }

    /**
     * Like cancelAttack, but comboLocked is cleared first, so a walking action 0 to 3 always ends.
     */
    public final void resetAction() {
        comboLocked = false;
        switch (action) {
            case 0:
            case 1:
            case 2:
            case 3:
                setAction((byte) -1);
                break;
        }
    }

    /** The hero's character data (what the character screens show). */
    public final Equipment getHero() {
        // Returns the Equipment singleton, not the equipment field behind getEquipment.
        return Equipment.getInstance();
    }

    public final Equipment2 getEquipment() {
        return equipment;
    }

    public final void setEquipment(Equipment2 e) {
        equipment = e;
    }

    public final int getRank() {
        return rank;
    }

    public final void setRank(int v) {
        rank = v;
    }

    /**
     * Clears the effect manager and drops stats, map and pose; update can rebuild the pose only
     * after setMap supplies a map again.
     */
    public final void release() {
        effectManager.clearItems();
        effectManager.clearSlots();
        effectManager.clearEffects();
        stats = null;
        map = null;
        pose = null;
    }

    public final void setDead2(boolean dead) {
        this.dead2 = dead;
    }

    public final boolean isDead() {
        return this.dead2;
    }

    public final boolean isEngaged() {
        return engaged;
    }

    /**
     * Idle means not in auto-battle; the action state is not consulted.
     */
    public final boolean isIdle() {
        if (engaged) {
            return false;
        }
        return true;
    }

    /**
     * Enabling anchors the action handler at the current position with all five ranges 12 and
     * resets it; disabling only clears the flag.
     */
    public final void setEngaged(boolean e) {
        engaged = e;
        if (engaged) {
            actions.setX(posX);
            actions.setY(posY);
            actions.setRanges(((byte) 12), ((byte) 12), ((byte) 12), ((byte) 12), ((byte) 12));
            actions.reset();
        }
    }

    /**
     * After the base class applies the item, command 772 with two zero bytes followed by the item
     * id is sent over the game connection, and one of that item is removed from the slot list.
     */
    public final void applyEvent(EffectSource item) {
        super.applyEvent(item);
        Connection2 connection;
        connection = GameState.getConnection();
        short itemId = item.getId();
        Connection2 connection1 = connection;
        Packet p;
        (p = new Packet()).setCommand(772);
        byte[] buf = new byte[2];
        p.write(buf);
        p.writeShort(itemId);
        connection1.send(p);
        SlotList.get().consume(item.getId(), 1);
    }

    public final boolean isCooldownOver() {
        if (cooldownTimer == 0) {
            return true;
        }
        return false;
    }

    public final void startCooldown() {
        cooldownTimer = 3000;
    }

    public final void resetAttackLock(boolean flag) {
        comboLocked = false;
    }

    public final boolean isComboLocked() {
        return comboLocked;
    }

    public final int getCombo() {
        return combo;
    }

    public final void setCombo(int v) {
        combo = v;
    }
}
