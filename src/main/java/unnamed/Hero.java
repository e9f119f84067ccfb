/*
 * Player-controlled actor: each frame update() advances battle cast or attack timing, automatic
 * potion use, touch arrival, a state machine over idle, walk, attack, hold and cast states, status
 * upkeep and timed regeneration. paint(), paintShadow() and paintOverlay() draw the body, the
 * shadow, the marker, the buffs and one-shot effects. handleInput() turns direction keys into walk
 * states, and the attack, skill-slot and selected-move keys into SkillCaster casts that set state
 * 5, 100 or 101 and a panel action. Input and update share the state field, actionBlocked and
 * castLocked, so a cast started in handleInput() is carried on by update(). checkAlive() moves the
 * hero into the dead branch that the paint methods check first.
 */
package unnamed;

import com.evrabex.FrameTimer;
import javax.microedition.lcdui.Graphics;

/**
 * Final Actor subclass; it relies on inherited fields such as state, facing, panel, stats,
 * statuses, mainCounter, subCounter and lastDamage as well as its own.
 */
public final class Hero extends Actor {
    private int level2;
    /**
     * Source of appearance and limits: respawn() reads its part ids, clampCounters() its max HP
     * and MP, and casts pass its skillTarget; setAnimation() carries w, x, y and z over when it is
     * replaced.
     */
    private Area mapData;
    private Equipment2 equipment;

    /**
     * Frames to wait between idle animation loops; state -1 sets it to 80 whenever the idle panel
     * wraps back to frame 0.
     */
    private short idleCounter;

    /**
     * Public walk-step counter; update() sets it to 0 whenever it is below 2, before the walking
     * states can raise it by one.
     */
    public byte idleStage;
    /**
     * paint() stops raising it once walkFrame + 1 reaches the death frame count times three, so
     * the last frame stays on screen.
     */
    public byte walkFrame;   // death animation frame counter, three ticks per frame
    /**
     * Remaining invincibility in milliseconds: startInvincibility() sets 3000, update() counts it
     * down by the elapsed milliseconds and clamps it at 0, and isVulnerable() is true only at 0.
     */
    private int invincibleMs;

    /**
     * Incremented once per update(); as a byte it wraps from 127 to -128.
     */
    public byte frameCounter;
    public byte hitIndex;

    /**
     * Set by update() and consumed by the next paint(), which then bumps hitIndex once, so
     * hitIndex counts updates that were followed by a paint, not paints.
     */
    public boolean frameAdvanced;
    /**
     * Set when a touch lands on the touch controller's target; update() clears it once the
     * controller reports arrival, then looks for a portal stage.
     */
    private boolean attackPending = false;

    /**
     * Shared quiet period for the missing-potion messages: after either the HP or the MP message
     * it is set to 60000, and both stay silent until update() has counted it back to 0.
     */
    private int cooldownMs;

    /**
     * These four values are only read and written through their getters and setters in this class;
     * the HP and MP logic here uses getHp(), getMp() and the counters instead.
     */
    private int energy;
    private int curHp;
    private int curMp;
    private int rage;

    /**
     * While true, update() runs the move slots and the action handler; update() clears it when
     * GameConfig's battle state stops being 1, and checkAlive() clears it on death.
     */
    private boolean inBattle;
    private boolean dead;
    /**
     * Lock set by a quick double press of the same direction key. While it is set, onKeyReleased()
     * keeps the walk state. It is cleared by a slow repeat press, an unchanged position after
     * move(), the attack key, cancelWalk() or clearCastLock().
     */
    private boolean castLocked;
    /**
     * Wall-clock time of the last regeneration pass, used to keep passes more than 5000 ms apart.
     */
    private long lastSyncTime;

    private int hitCount;
    private int comboCount;

    /**
     * Cycles 0 to 15 in paintOverlay(); divided by 4 it picks one of four marker frames, each held
     * for four paints.
     */
    private int frameTick;

    // One-shot animation playback via ui_action TileRenderer sprites
    private TileRenderer effect;
    private int effectTick;
    /**
     * 0 idle, 1 playing, 2 finished; in state 2 each paintOverlay() drops the renderer, and the
     * state stays 2 until a new effect sets it back to 1.
     */
    private int effectState;

    /**
     * Second one-shot effect with the same 0/1/2 scheme as effect, drawn at the hero's screen
     * position.
     */
    private TileRenderer skillEffect;
    private int skillEffectTick;
    private int skillEffectState;

    /**
     * Reused by every getHitBox() call, so callers share one instance whose fields change on the
     * next call.
     */
    private Geometry hitBox = new Geometry();
    /**
     * Holds the handler direction stored before a key-99 cast or a fallback attack in
     * handleInput().
     */
    private int pendingState;

    public final int getEnergy() { return this.energy; }
    public final void setEnergy(int val) { this.energy = val; }

    public final int getCurHp() { return this.curHp; }
    public final void setCurHp(int val) { this.curHp = val; }

    public final int getCurMp() { return this.curMp; }
    public final void setCurMp(int val) { this.curMp = val; }

    public final int getRage() { return this.rage; }
    public final void setRage(int val) { this.rage = val; }

    public final boolean isAttackPending() { return this.attackPending; }
    public final void setAttackPending(boolean val) { this.attackPending = val; }

    /**
     * Only marks the pending flag; the arrival check and the stage entry happen later in update().
     */
    public final void touchAt(int x, int y) {
        if (touch.isTouched(x, y)) {
            attackPending = true;
        }
    }

    /**
     * Builds the touch, action, move-slot and status helpers around this instance; mapData and
     * panel are not set here, so setAnimation() must come before respawn(), which reads mapData
     * when no panel exists.
     */
    public Hero() {
        touch = new TouchController(this);
        handler = new ActionHandler(this, this, touch);
        moveSlots = new MoveSlots(this);
        dead = false;
        castLocked = false;
        statuses = new StatusSet(this);
    }

    /**
     * Unblocks actions, stops movement and deactivates the actor, leaving state and panel as they
     * are.
     */
    public final void stopAll() {
        actionBlocked = false;
        stopMoving();
        setActive(false);
    }

    /**
     * Clears the dead flag and, only when there is no panel, builds one from mapData's skin, hair,
     * weapon and cloth ids with action 2 in the current facing; an existing panel is kept
     * unchanged.
     */
    public final void respawn() {
        dead = false;
        if (panel == null) {
            byte skinId = mapData.skinId;
            byte hairId = mapData.hairId;
            byte clothId = mapData.clothId;
            byte weaponId = mapData.weaponId;
            MenuPanel panel;
            (panel = new MenuPanel()).setParts(skinId, hairId, weaponId, clothId);
            panel.setAction((byte) 2, facing);
            this.panel = panel;
            setShown(true);
        }
    }

    /**
     * While dead, only the death animation is drawn. Otherwise the panel draws the body, except
     * that in state 100 the shadow is drawn first and the body only for facing 0 or 1.
     */
    public final void paint(Graphics g) {
        if (dead) {
            // death animation
            TileRenderer.draw(g, Assets.deathAnim, 0, walkFrame / 3, screenX, screenY);
            // walkFrame / 3 picks the frame, so each frame lasts three paints; with 8 frames the
            // counter stops at 23 and holds frame 7.
            if (walkFrame + 1 < Assets.deathAnim.frames[0].length * 3) {
                walkFrame++;
            }
            // hitIndex keeps advancing while dead, so it stays in step with updates.
            if (frameAdvanced) {
                frameAdvanced = false;
                hitIndex++;
            }
            return;
        }
        if (frameAdvanced) {
            frameAdvanced = false;
            hitIndex++;
        }
        MenuPanel panel = (MenuPanel) this.panel;
        if (panel != null) {
            // In state 100, facings other than 0 and 1 show the shadow alone.
            if (state == 100) {
                Assets.getShadow().draw(g, screenX, screenY, 1, 3);
                switch (facing) {
                    case 0:
                    case 1:
                        panel.draw(g, screenX, screenY);
                        break;
                    default:
                        break;
                }
            } else {
                panel.draw(g, screenX, screenY);
            }
        }
        // Restores the clip to the whole layout area for whatever is drawn next.
        g.setClip(0, 0, Layout.width, Layout.height);
    }

    public final void paintShadow(Graphics g) {
        if (dead) return;
        // Sits 2 px lower than the shadow that paint() draws in state 100.
        Assets.getShadow().draw(g, screenX, screenY + 2, 1, 3);
    }

    /**
     * Draws, above the hero, a cycling marker 60 px up and buff icons 40 px up, plus damage
     * numbers and the panel when any exist, then advances the one-shot effects; when dead it
     * returns first, so no effect advances.
     */
    public final void paintOverlay(Graphics g) {
        if (dead) return;
        frameTick = (frameTick + 1) % 16;
        Assets.marker.draw(g, screenX, screenY - 60, frameTick / 4, 17);
        if (this.statuses.getBuffCount() > 0) {
            this.statuses.drawBuffs(g, this.screenX, this.screenY - 40);
        }
        if (this.statuses.getNumberCount() > 0) {
            this.statuses.drawNumbers(g, this.screenX, this.screenY);
            this.statuses.drawPanel(g, 100, 10);
        }

        // One-shot animation playback
        if (effectState == 1) {
            // Each effect frame lasts two paints: effectTick 0 and 1 show frame 0, 2 and 3 show
            // frame 1; with 10 frames the state becomes 2 when effectTick reaches 20, after frame
            // 9 was drawn.
            int elapsed = effectTick / 2;
            TileRenderer.draw(g, effect, 0, (elapsed), screenX, screenY);
            effectTick++;
            if (effectTick / 2 >= effect.frames[0].length) {
                effectState = 2; // completed
            }
        } else if (effectState == 2) {
            // Animation done
            this.effect = null;
        }

        // level-up effect
        if (GameContext.getPlayer().leveledUp && Controller.getInstance().getState() == 1) {
            // The player's level-up flag is consumed only while the Controller is in state 1, so a
            // level-up waits until then; a playing effect is replaced and restarts from tick 0.
            effect = new TileRenderer("ui_action", "upgrade1");
            this.effect.frameData = Assets.loadFrames("upgrade1");
            effectState = 1;
            effectTick = 0;
            GameContext.getPlayer().leveledUp = false;
        }

        // Skill effect animation
        if (skillEffectState == 1) {
            // Same two-paints-per-frame timing as the effect above, on its own tick and state.
            int elapsed = skillEffectTick / 2;
            TileRenderer.draw(g, skillEffect, 0, (elapsed), screenX, screenY);
            skillEffectTick++;
            if (skillEffectTick / 2 >= skillEffect.frames[0].length) {
                skillEffectState = 2;
            }
        } else if (skillEffectState == 2) {
            skillEffect = null;
        }
    }

    /**
     * Runs once per frame in this order: cooldown countdown, settings tick, battle step, potion
     * check or damage-timer countdown, base update, touch arrival, state machine, statuses,
     * regeneration, invincibility countdown. Entering a portal returns before the state machine.
     */
    public final void update() {
        // Counted down by the frame's elapsed milliseconds and clamped at 0, because the potion
        // messages below wait for exactly 0.
        if (cooldownMs > 0) {
            cooldownMs -= FrameTimer.elapsedMs;
            if (cooldownMs < 0) cooldownMs = 0;
        }
        GameSettings.getInstance().tick();
        frameCounter++;
        frameAdvanced = true;

        // Breaking out of this labelled block skips the handler update and the battle-end check
        // for that frame while a cast or attack animation still has frames left.
        battle:
        if (inBattle) {
            Hero hero = this;
            hero.moveSlots.update();

            byte moveType;
            // Move type 7 outside state 101 drives the cast at cast speed until the panel frame
            // reaches its frame count; types 3 to 8 other than 7, outside states 5 and 101, do the
            // same for attacks at attack speed.
            if ((moveType = hero.getStatusSet().getMoveType()) == 7 && hero.state != 101) {
                int maxTimer = hero.panel.getFrameCount();
                int curTimer;
                if ((curTimer = hero.panel.getFrame()) < maxTimer) {
                    hero.updateCast(hero.stats.getCastSpeed());
                    break battle;
                }
            } else if (hero.state != 5 && hero.state != 101 && (moveType > 2 && moveType < 9)) {
                int maxTimer = hero.panel.getFrameCount();
                int curTimer;
                if ((curTimer = hero.panel.getFrame()) < maxTimer) {
                    hero.updateAttack(hero.stats.getAttackSpeed());
                    break battle;
                }
            }
            hero.handler.update();
            // The battle ends once GameConfig's battle state is not 1: the HUD is reset, battle
            // mode and handler mode are cleared, a walking state 0 to 3 falls back to idle -1, and
            // a battle-over notice is posted.
            if (GameConfig.getInstance().getBattleState() != 1) {
                GameContext.getHud().busy = false;
                GameContext.getHud().show(
                        (byte) 1,
                        (byte) 0,
                        null,
                        null
                );

                hero.inBattle = false;
                hero.handler.setMode((byte) 0);
                switch (hero.getState()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        hero.setState((byte) -1);
                    default:
                        break;
                }
                Notifier.getInstance().post(Strings.battleOver);
            }
        }


        // auto-use potions when HP/MP fall below the configured percentage
        Hero hero;
        // lastDamage works as a timer: potions are considered only once it is 0, and while it is
        // above 0 the elapsed milliseconds are taken off it instead.
        if ((hero = this).lastDamage == 0) {
            if (!hero.dead) {
                int hpPercent;
                // A threshold outside 1 to 100 disables the check. Example: 30 percent of 500 max
                // HP gives a limit of 150, so HP 149 triggers a potion.
                if ((hpPercent = Currency.getInstance().getHpThreshold()) > 0 && hpPercent <= 100) {
                    int hpLimit = hpPercent * hero.stats.getMaxHp() / 100;
                    if (hero.getHp() < hpLimit) {
                        int potion;
                        // Looks first for an item via find(10, 11, 0), then via find(10, 13, 0);
                        // -1 means not found, and the MP check below uses the same second lookup
                        // as its fallback.
                        if ((potion = Storage.getInstance().find(10, 11, 0)) == -1) {
                            potion = Storage.getInstance().find(10, 13, 0);
                        }

                        if (potion >= 0) {
                            hero.useItem(Storage.getInstance().get(potion));
                        } else if (hero.cooldownMs == 0) {
                            MessageOverlay.getInstance().show(Strings.noHpPotion);
                            hero.cooldownMs = 60000;
                        }
                    }
                }

                int mpPercent;
                // Same scheme for MP, with its own threshold, find(10, 12, 0) first and the shared
                // fallback.
                if ((mpPercent = Currency.getInstance().getMpThreshold()) > 0 && mpPercent <= 100) {
                    int mpLimit = mpPercent * hero.stats.getMaxMp() / 100;
                    if (hero.getMp() < mpLimit) {
                        int potion;
                        if ((potion = Storage.getInstance().find(10, 12, 0)) == -1) {
                            potion = Storage.getInstance().find(10, 13, 0);
                        }

                        if (potion >= 0) {
                            hero.useItem(Storage.getInstance().get(potion));
                        } else if (hero.cooldownMs == 0) {
                            MessageOverlay.getInstance().show(Strings.noMpPotion);
                            hero.cooldownMs = 60000;
                        }
                    }
                }
            }
        } else {
            hero.lastDamage -= FrameTimer.elapsedMs;
            if (hero.lastDamage < 0) {
                hero.lastDamage = 0;
            }
        }

        // Inherited per-frame update, run after the battle and potion steps and before touch
        // arrival and the state machine.
        updateBase();

        // Idle stage reset
        if (idleStage < (byte) 2) idleStage = 0;

        // touch target reached: enter the stage found there
        if (attackPending && this.touch.isArrived()) {
            // On arrival the world switches to mode 1 and the hero goes idle. If the sprite set
            // reports a portal, walking is cancelled, the controller moves to state 2, the screen
            // enters that stage, dialog request 0 is posted, and update() returns without
            // statuses, regeneration or the invincibility countdown.
            this.attackPending = false;
            GameContext.getWorld().setMode((byte) 1);
            this.setState((byte) -1);
            StageInfo stage;
            if ((stage = MapManager.getInstance().getSpriteSet().getPortal()) != null) {
                cancelWalk();
                Controller.getInstance().changeState((byte) 2);
                screen.enter(stage);
                Timer.getInstance().post(new DialogRequest((byte) 0));
                return;
            }
        }

        // state machine
        Hero self = this;
        // States: -1 idle, 0 to 3 walking (move gets 4 for states 1 and 3 and 5 for states 0 and
        // 2), 5 attack, 100 playing the panel to its end, 101 cast.
        switch (this.state) {
            case -1:
                // Idle animation runs only while the Game does not lock this actor: a non-zero
                // panel action is first reset to 0, then each frame waits out idleCounter before
                // advancing, and a full loop back to frame 0 starts an 80-frame pause.
                if (!Game.getInstance().isLocked(this.getId())) {
                    self.actionBlocked = false;
                    MenuPanel idlePanel;
                    if ((idlePanel = (MenuPanel) self.panel).getAction() != (byte) 0) {
                        idlePanel.setAction((byte) 0);
                    } else {
                        if (this.idleCounter > 0) {
                            this.idleCounter--;
                        }

                        if (this.idleCounter == 0) {
                            this.panel.nextFrame();
                            if (this.panel.getFrame() == (byte) 0) {
                                this.idleCounter = 80;
                            }
                        }
                    }
                }
                break;
            case 0:
            case 1:
            case 2:
            case 3:
                self.actionBlocked = false;
                GameEffect blocking;
                // While a status with id 4609 is present, walking does nothing for that frame;
                // position and panel are left as they are.
                if ((blocking = self.statuses.find(4609)) == null) {
                    int step = 5;
                    if (this.state == 3 || this.state == 1) {
                        step = 4;
                    }

                    if (this.idleStage < (byte) 2) {
                        this.idleStage++;
                    }

                    this.move((byte) step);
                    MenuPanel walkPanel;
                    (walkPanel = (MenuPanel) this.panel).nextFrame();
                    byte action = this.panel.getAction();
                    // Walk action 2 is set again when it is missing; for states 0 and 2 it is also
                    // set again when the panel direction differs from facing, while states 1 and 3
                    // check only the action.
                    if (this.state == 3 || this.state == 1) {
                        if (action != 2) {
                            walkPanel.setAction((byte) 2, self.facing);
                        }
                    } else if (this.state == 0 || this.state == 2) {
                        if (walkPanel.getAction() != 2) {
                            walkPanel.setAction((byte) 2, self.facing);
                        } else if (self.facing != walkPanel.getDirection()) {
                            walkPanel.setAction((byte) 2, self.facing);
                        }
                    }
                }
                break;
            case 5:
                // While the Game reports this actor acting, the attack advances at attack speed;
                // otherwise actions unblock, triggered clears and the hero returns to idle.
                if (Game.getInstance().isActing((int) this.getId())) {
                    this.updateAttack(this.stats.getAttackSpeed());
                } else {
                    self.actionBlocked = false;
                    self.triggered = false;
                    this.setState((byte) -1);
                }
                break;
            case 100:
                MenuPanel holdPanel;
                // Advances frames until the panel reports finished; this case itself never changes
                // state.
                if (!(holdPanel = (MenuPanel) this.panel).isFinished()) {
                    holdPanel.nextFrame();
                }
                break;
            case 101:
                // The cast advances only while the Game reports the actor acting; unlike state 5,
                // this case never returns to idle.
                if (Game.getInstance().isActing((int) this.getId())) {
                    this.updateCast(this.stats.getCastSpeed());
                }
        }

        this.statuses.update();
        this.statuses.cleanup();
        // HP/MP regeneration, at most every 5 seconds
        hero = this;
        // Regeneration needs positive HP in mainCounter and more than 5000 ms since the last pass;
        // the timestamp is renewed even when nothing is gained.
        if (hero.mainCounter.getValue() > 0
                && System.currentTimeMillis() - hero.lastSyncTime > 5000L) {
            hero.lastSyncTime = System.currentTimeMillis();
            int maxHp = hero.getLevel().getMaxHp();
            if (hero.mainCounter.getValue() < maxHp && hero.getLevel().getHpRegen() > 0) {
                // HP gain is level times regen over 10; above level 20 the divisor is 10 * (300 /
                // max(1, 380 - 4 * level)) in integer division. Examples with regen 5: level 10
                // gives 5; level 60 gives 380 - 240 = 140, 300 / 140 = 2, divisor 20, gain 300 /
                // 20 = 15.
                int gain = hero.stats.getLevel() * hero.stats.getHpRegen() / 10;
                if (hero.stats.getLevel() > 20) {
                    gain = hero.stats.getLevel() * hero.stats.getHpRegen() / (10 * (300 / Math.max(1, 380 - 4 * hero.stats.getLevel())));
                }

                // At least 1 HP per pass once HP regeneration applies.
                if (gain <= 0) {
                    gain = 1;
                }

                hero.mainCounter.add(gain);
                if (hero.mainCounter.getValue() > maxHp) {
                    hero.mainCounter.setValue(maxHp);
                }

                hero.stats.setHp(hero.mainCounter.getValue());
            }

            int maxMp = hero.getLevel().getMaxMp();
            if (hero.subCounter.getValue() < maxMp) {
                // MP gain is (maxMp + maxMp * mpRegen / 100) / 50, with no minimum; example maxMp
                // 200 and regen 25 gives (200 + 50) / 50 = 5, while maxMp 40 with regen 0 gives 0.
                int gain = (maxMp + maxMp * hero.getLevel().getMpRegen() / 100) / 50;
                hero.subCounter.add(gain);
                if (hero.subCounter.getValue() > maxMp) {
                    hero.subCounter.setValue(maxMp);
                }

                hero.stats.setMp(hero.subCounter.getValue());
            }
        }

        if (invincibleMs > 0) {
            invincibleMs -= FrameTimer.elapsedMs;
            if (invincibleMs < 0) invincibleMs = 0;
        }
    }

    /**
     * Fills both counters to the level's maxima and mirrors them into stats.
     */
    public final void restoreFull() {
        mainCounter.setValue(getLevel().getMaxHp());
        stats.setHp(mainCounter.getValue());
        subCounter.setValue(getLevel().getMaxMp());
        stats.setMp(subCounter.getValue());
    }

    /**
     * Returns true while HP is above 0. Otherwise, in battle it resets the HUD, leaves battle,
     * posts the death notice and opens menu screen 5 with 88. In every case it then removes the
     * actor from the Game, releases the asset cache, clears effects, stops moving, swaps stats for
     * ActorStats.EMPTY, marks the hero dead, restarts the death animation and returns false.
     */
    public final boolean checkAlive() {
        if (getHp() <= 0) {
            if (inBattle) {
                GameContext.getHud().busy = false;
                GameContext.getHud().show(
                        (byte) 1,
                        (byte) 0,
                        null,
                        null
                );
                setInBattle(false);
                Notifier.getInstance().post(Strings.diedInBattle);
                MainMenuScreen2.getInstance().open(
                        5,
                        (byte) 88
                );
            }
            Game.getInstance().removeActor((int) this.getId());
            Assets.releaseCache();
            clearEffects();
            stopMoving();
            actionBlocked = false;
            stats = ActorStats.EMPTY;
            dead = true;

            walkFrame = 0; // start death animation at first frame

            GameState2 gameState = Game.getInstance().getGameState();
            // Only for game-state info type 1 is the level's HP set to -1.
            if (gameState != null && gameState.getInfo().getType() == 1) {
                gameState.getLevel().setHp(-1);
            }

            // Scans actor ids 1 to 29; summoned minions are removed from the Game and their
            // behaviour stopped.
            for (int i = 1; i < 30; i++) {
                CompanionActor minion;
                if ((minion = (MinionActor) Game.getInstance().getActor(i)) != null && minion.isSummoned()) {
                    Game.getInstance().removeActor((int) minion.getId());
                    minion.getBehavior().stop();
                }
            }

            return false;
        }
        return true;
    }

    public final Area getAnimation() { return mapData; }

    /**
     * Wraps one key code in a forced InputEvent and runs it through handleInput(); forced
     * skill-slot events come back marked handled.
     */
    public final void pressKey(int key) {
        InputEvent event;
        (event = new InputEvent(key, key)).forced = true;
        handleInput(event);
    }

    /**
     * Handles one input. Pointer code 98 is mapped onto skill-slot keys, and states 5, 100 and 101
     * ignore everything after that. Direction keys 1, 2, 5 and 6 start walk states 3, 0, 2 and 1.
     * Key 8 is the basic attack, keys 49 to 54 use skill slots, and key 99 uses the selected move.
     * Direction keys finally update the double-press cast lock.
     */
    public final void handleInput(InputEvent event) {
        int key;
        if ((key = event.keyCode) == 98) {
            // pointer on the skill bar: map to slot keys 49..54
            for (int i = 0; i < 6; ++i) {
                // Six 40x40 boxes at y 200, box i starting at x 45 + 40 * i; a pointer at x 100
                // falls in box 1 (85 to 124) and becomes key 50. Outside every box the key stays
                // 98 and matches nothing below.
                if (Input.isPointerIn(50 + i * 40 - 5, 200, 40, 40)) {
                    key = i + 49;
                    break;
                }
            }
        }

        // This return comes after the pointer mapping but before resetIdle(), so input during an
        // attack, a hold or a cast neither resets idle nor starts anything.
        if (this.state == 100 || this.state == 101 || this.state == 5) return;

        resetIdle();

        MenuPanel panel = (MenuPanel) this.panel;
        // Walking needs the actor unlocked in the Game and canMove; each walk key stops current
        // movement first.
        if (!Game.getInstance().isLocked(this.getId())
                && this.canMove) {
            switch (key) {
                case 1:
                    stopMoving();
                    setState((byte) 3);
                    event.handled = true;
                    break;
                case 2:
                    stopMoving();
                    setState((byte) 0);
                    event.handled = true;
                    break;
                case 5:
                    stopMoving();
                    setState((byte) 2);
                    event.handled = true;
                    break;
                case 6:
                    stopMoving();
                    setState((byte) 1);
                    event.handled = true;
            }

        }

        // The basic attack needs moveReady and resets timerValue and the cast lock. In auto mode
        // it enters state 5 only if the default skill is ready and its cast succeeds. Otherwise it
        // always casts and enters state 5 with tier 3, and a triggered chain moves to the action
        // after the panel's last one while MenuPanel.hasNext allows it, else to action 3.
        if (key == 8) {
            if (moveReady) {
                // check value derived from the controller's token
                int token = Controller.getInstance().getToken();
                // Example: token 40 gives (40 - 33) * (40 / 7) - 40 = 7 * 5 - 40 = -5, set with
                // code 5.
                int checkValue = (token - 33) * (token / 7) - token;
                Controller.getInstance().setToken((byte) 5, checkValue);
                timerValue = 0;
                castLocked = false;
                byte moveCode = getActionCode();
                if (GameConfig.getInstance().isAutoMode()) {
                    boolean hasSkill;
                    if (GameSettings.getDefaultSkill().isReady() && (hasSkill = SkillCaster.cast(GameSettings.getDefaultSkill(), this, mapData.skillTarget, moveCode))) {
                        setState((byte) 5);
                        actionBlocked = true;
                        tier = 3;
                        panel.setAction((byte) 25);
                    }
                } else {
                    SkillCaster.cast(this, mapData.skillTarget, moveCode);
                    setState((byte) 5);
                    actionBlocked = true;
                    tier = 3;
                    if (triggered) {
                        byte triggerSlot = panel.getLastAction();
                        if (MenuPanel.hasNext(triggerSlot)) {
                            panel.setAction((byte) (triggerSlot + 1), moveCode);
                        } else {
                            panel.setAction((byte) 3);
                        }
                    } else {
                        panel.setAction((byte) 3);
                    }
                }
            }
        } else if (key >= 49 && key <= 54) {
            GameSettings gs;
            SkillEntry slot;
            // The slot must exist and its skill be ready; otherwise the skill-unavailable message
            // shows and actions unblock.
            if ((slot = (gs = GameSettings.getInstance()).getSlot(key - 49)) != null && slot.skill.isReady()) {

                int myToken = Controller.getInstance().getToken();
                // Example: token 40 gives 40 / 3 + 40 % 7 + (40 << 1) = 13 + 5 + 80 = 98, set with
                // code 6.
                int newCheckValue = myToken / 3 + myToken % 7 + (myToken << 1);
                Controller.getInstance().setToken((byte) 6, newCheckValue);

                boolean canCast = false;
                SkillData sd = slot.skill;
                byte category;
                // Categories other than 3, 10 and 11 need actionReady; those three need moveReady,
                // or else a triggered chain on its last timer step (timerValue == timerLimit - 1)
                // outside state 5.
                if ((category = TypeTable.getInstance().getCategory(sd.id)) != 3
                        && category != 10
                        && category != 11) {
                    if (actionReady) {
                        canCast = true;
                    }
                } else if (moveReady) {
                    canCast = true;
                } else if (triggered && timerValue == timerLimit - 1
                        && state != 5) {
                    canCast = true;
                }

                // Checks run in order: busy slot, weapon, required item, requirement, then MP, and
                // each failure shows its own message and unblocks actions; when canCast is false,
                // nothing is shown.
                if (canCast) {
                    if (slot.busy != 0) {
                        MessageOverlay.getInstance().show(Strings.skillBusy);
                        actionBlocked = false;
                    } else if (!hasWeaponFor(sd.weaponType)) {
                        MessageOverlay.getInstance().show(Strings.weaponMissing);
                        actionBlocked = false;
                    } else if (!hasRequiredItem(sd)) {
                        MessageOverlay.getInstance().show(Strings.itemMissing);
                        actionBlocked = false;
                    } else if (!meetsRequirement(sd)) {
                        MessageOverlay.getInstance().show(Strings.requirementMissing);
                        actionBlocked = false;
                    } else {
                        int mp;
                        // MP is spent only when SkillCaster.cast succeeds, and the slot's cooldown
                        // is set only if it is currently 0.
                        if ((mp = getMp()) >= slot.skill.mpCost) {
                            byte moveCode = getActionCode();
                            if (SkillCaster.cast(sd, this, mapData.skillTarget, moveCode)) {
                                if (slot.cooldown == 0) {
                                    slot.cooldown = sd.cooldown;
                                }
                                setMp(mp - slot.skill.mpCost);
                                stats.setMp(getMp());
                                slot.use();
                                tier = category;
                                // The category picks the result: any other category gives cast
                                // state 101 with action 7, 10 gives state 100 with action 8, 3
                                // gives state 5 with action 3, and 11 gives state 5 with action 25
                                // in the action code's direction.
                                if (tier != 3
                                        && tier != 10
                                        && tier != 11) {
                                    setState((byte) 101);
                                    actionBlocked = true;
                                    panel.setAction((byte) 7);
                                } else if (tier == 10) {
                                    setState((byte) 100);
                                    actionBlocked = true;
                                    panel.setAction((byte) 8);
                                } else if (tier == 3) {
                                    setState((byte) 5);
                                    actionBlocked = true;
                                    panel.setAction((byte) 3);
                                } else if (tier == 11) {
                                    setState((byte) 5);
                                    actionBlocked = true;
                                    panel.setAction((byte) 25, getActionCode());
                                }

                                if (sd.castType == 1 && sd.targetType == 2) {
                                    actionBlocked = true;
                                }
                            }
                        } else {
                            MessageOverlay.getInstance().show(Strings.notEnoughMp);
                            actionBlocked = false;
                        }
                    }
                }
            } else {
                MessageOverlay.getInstance().show(Strings.skillUnavailable);
                actionBlocked = false;
            }

            // Forced events, such as those from pressKey(), are marked handled after any slot
            // attempt, whether it succeeded or not.
            if (event.forced) {
                event.handled = true;
            }
        } else if (key == 99) {
            MoveSlots slots;
            SkillEntry entry;
            // Key 99 uses the move selected in moveSlots: if MP covers its cost and it is ready,
            // the handler's direction is stored as the pending state and used for the cast;
            // otherwise the selection is cleared to -1 and a basic attack is made as for key 8,
            // without the moveReady check.
            SkillData skill = (entry = (slots = moveSlots).getSelected()).skill;
            int mp;
            if ((mp = getMp()) >= entry.skill.mpCost
                    && entry.skill.isReady()) {
                byte dir = this.handler.getDirection();
                this.setPendingState(dir);
                if (SkillCaster.cast(skill, this, mapData.skillTarget, dir)) {
                    byte category = TypeTable.getInstance().getCategory(skill.id);
                    // The same skill in the settings' slot bar receives the same cooldown and use,
                    // so both views stay in step.
                    SkillEntry linked = GameSettings.getInstance().findSkill(entry.skill.id);
                    if (entry.cooldown == 0) {
                        entry.cooldown = skill.cooldown;
                        if (linked != null) {
                            linked.cooldown = skill.cooldown;
                        }
                    }

                    entry.use();
                    if (linked != null) {
                        linked.use();
                    }

                    setMp((short) (mp - entry.skill.mpCost));
                    stats.setMp(getMp());
                    this.tier = category;
                    if (tier == 3
                            || tier == 10
                            || tier == 11) {
                        this.actionBlocked = true;
                        if (tier == 10) {
                            this.setState((byte) 100);
                            panel.setAction((byte) 8, getActionCode());
                        } else if (tier == 3) {
                            this.setState((byte) 5);
                            panel.setAction((byte) 3);
                        } else if (tier == 11) {
                            this.setState((byte) 5);
                            panel.setAction((byte) 25, getActionCode());
                        }
                    } else {
                        // Categories other than 3, 10 and 11 switch the handler to mode 2 and
                        // clear touch movement before entering cast state 101.
                        this.handler.setMode((byte) 2);
                        this.touch.clear();
                        this.setState((byte) 101);
                        this.actionBlocked = true;
                        panel.setAction((byte) 7, getActionCode());
                    }

                    if (skill.castType == 1 && skill.targetType == 2) {
                        this.actionBlocked = true;
                    }
                }
            } else {
                this.moveSlots.activeIndex = -1;
                byte dir = this.handler.getDirection();
                this.setPendingState(dir);
                if (GameConfig.getInstance().isAutoMode()) {
                    boolean hasSkill;
                    if (GameSettings.getDefaultSkill().isReady() && (hasSkill = SkillCaster.cast(GameSettings.getDefaultSkill(), this, mapData.skillTarget, dir))) {
                        this.setState((byte) 5);
                        this.actionBlocked = true;
                        this.tier = 3;
                        panel.setAction((byte) 25);
                    }
                } else {
                    SkillCaster.cast(this, mapData.skillTarget, dir);
                    this.setState((byte) 5);
                    this.actionBlocked = true;
                    this.tier = 3;
                    if (this.triggered) {
                        byte lastAction = panel.getLastAction();
                        if (MenuPanel.hasNext(lastAction)) {
                            panel.setAction((byte) (lastAction + 1), dir);
                        } else {
                            panel.setAction((byte) 3);
                        }
                    } else {
                        panel.setAction((byte) 3);
                    }
                }
            }

            // Keys are reset after every key-99 attempt, whether it cast or not.
            Input.resetKeys();
        }

        // direction keys: a quick second press of the same key locks the cast
        switch (key) {
            case 1:
            case 2:
            case 5:
            case 6:
                // prevKey comes from the event's earlier press. Unlocked, a second press of the
                // same direction within 400 ms of that press sets the lock and holds keys; locked,
                // the same key more than 200 ms after its press clears the lock and returns.
                int prevKey = event.press.keyCode;
                if (this.triggered) {
                    this.triggered = false;
                }

                if (this.castLocked) {
                    // Example: press at 1000 ms and this event at 1300 ms give 300 > 200, so the
                    // lock clears.
                    if (prevKey == key && event.time - event.press.time > 200L) {
                        this.castLocked = false;
                        return;
                    }
                } else {
                    long now = System.currentTimeMillis();
                    long held;
                    if ((held = now - event.press.time) < 400L
                            && prevKey == key) {
                        this.castLocked = true;
                        Input.holdKeys();
                    }
                }
            default:
        }
    }

    /**
     * Unless cast-locked, releasing a key drops a walking state 0 to 3 back to idle -1; other
     * states stay.
     */
    public final void onKeyReleased() {
        if (!this.castLocked) {
            // back to idle after the direction key is released
            switch (this.state) {
                case 0:
                case 1:
                case 2:
                case 3:
                    this.setState((byte) -1);
                default:
                    return;
            }
        }
    }

    /**
     * For type 1 the first equipped item among slots 2, 3 and 1 is used, and the result is false
     * when none is equipped; that item passes if its slot's durability is not 0. Any other type
     * leaves item null and returns true.
     */
    public static boolean hasWeaponFor(byte type) {
        Item item = null;
        byte slot = 0;
        if (type == 1) {
            item = GameConfig.getInstance().getEquipped((byte) 2);
            slot = 2;
            if (item == null) {
                item = GameConfig.getInstance().getEquipped((byte) 3);
                slot = 3;
                if (item == null) {
                    item = GameConfig.getInstance().getEquipped((byte) 1);
                    slot = 1;
                    if (item == null) {
                        return false;
                    }
                }
            }
        }

        return item == null || GameConfig.getInstance().getDurabilities()[slot] != 0;
    }

    /**
     * itemSlotType 1 needs an item in equip slot 3 whose kind is 200; every other type passes.
     */
    public static boolean hasRequiredItem(SkillData data) {
        if (data.itemSlotType == 1) {
            Item item;
            if ((item = GameConfig.getInstance().getEquipped((byte) 3)) == null) {
                return false;
            }

            return item.getKind() == 200;
        }
        return true;
    }

    /**
     * A requirement of 0 or less passes; otherwise GameConfig must report that item as held.
     */
    public static boolean meetsRequirement(SkillData data) {
        int requirement;
        return (requirement = data.requirement) > 0 ? GameConfig.getInstance().hasItem(requirement) : true;
    }

    public final int getPendingState() { return pendingState; }

    public final void setPendingState(int val) { this.pendingState = val; }

    public final int getLevel2() { return level2; }

    public final void setLevel2(int val) { this.level2 = val; }

    /**
     * Steps the hero through the touch controller and keeps Messenger entry 1 matched to the
     * object in front: a stale entry is dropped first, and an object newly faced after the step is
     * added only outside battle, when no entry existed and nothing was faced before.
     */
    public final void move(byte dir) {
        // drop the stored target when nothing is in front of the hero any more
        if (Messenger.getInstance().get((byte) 1) != null && MapManager.getInstance().getSpriteSet().getFacingObject() == null) {
            Messenger.getInstance().remove((byte) 1);
        }
        MapObject entityNow = null;
        boolean hadTarget;
        if (!(hadTarget = Messenger.getInstance().get((byte) 1) != null)) {
            entityNow = MapManager.getInstance().getSpriteSet().getFacingObject();
        }
        // Save positions before pushing touch
        short px = this.posX;
        short py = this.posY;

        // Positions are saved before the step, so an unchanged position afterwards releases the
        // cast lock.
        touch.step(dir);

        // position did not change: release the cast lock
        if (px == this.posX && py == this.posY) {
            castLocked = false;
        }

        // remember an object newly reached by this step
        MapObject entityAfter;
        if (isOutOfBattle() && !hadTarget && entityNow == null
                && (entityAfter = MapManager.getInstance().getSpriteSet().getFacingObject()) != null) {
            Messenger.getInstance().add(Message2.of(entityAfter));
        }
    }

    /**
     * Builds a 24x16 box ending at the hero's feet; facing 1 shifts it 16 px left instead of 8.
     * Example: posX 100, posY 200 and facing 1 give x 84, y 184.
     */
    public final Geometry getHitBox() {
        hitBox.x = this.posX - (this.facing == 1 ? 16 : 8);
        hitBox.y = this.posY - 16;
        hitBox.width = 24;
        hitBox.height = 16;
        return hitBox;
    }

    /**
     * The new Area takes the old one's x, y, z and w, so swapping appearance keeps the position;
     * the first call keeps the new object's own values.
     */
    public final void setAnimation(Area object) {
        if (mapData != null) {
            object.w = mapData.w;
            object.y = mapData.y;
            object.z = mapData.z;
            object.x = mapData.x;
        }
        mapData = object;
    }

    public final void setStats(ActorStats stats) {
        this.stats = stats;
    }

    /**
     * Only lowers counters that are above mapData's maxima; lower values stay as they are.
     */
    public final void clampCounters() {
        if (mainCounter.getValue() > mapData.getMaxHp()) {
            mainCounter.setValue(mapData.getMaxHp());
        }
        if (subCounter.getValue() > mapData.getMaxMp()) {
            subCounter.setValue(mapData.getMaxMp());
        }
    }

    // start the upgrade effect animation
    public final void play() {
        // Uses the upgrade sprite, where the level-up path uses upgrade1, and restarts any playing
        // effect from tick 0.
        effect = new TileRenderer("ui_action", "upgrade");
        this.effect.frameData = Assets.loadFrames("upgrade");
        effectState = 1;
        effectTick = 0;
    }

    /**
     * Like onKeyReleased(), but clears the cast lock first, so walking always stops.
     */
    public final void cancelWalk() {
        castLocked = false;
        switch (this.state) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.setState((byte) -1);
            default:
        }
    }

    public final Equipment2 getEquipment() { return equipment; }

    public final void setEquipment(Equipment2 equip) { this.equipment = equip; }

    public final int getHitCount() { return hitCount; }

    public final void setHitCount(int val) { this.hitCount = val; }

    /**
     * Clears the status displays and drops stats, mapData and panel; respawn() then needs
     * setAnimation() again before it can rebuild the panel from mapData.
     */
    public final void dispose() {
        this.statuses.clearBuffs();
        this.statuses.clearNumbers();
        this.statuses.clearIcons();
        this.stats = null;
        this.mapData = null;
        this.panel = null;
    }

    public final void setDead(boolean val) { this.dead = val; }

    public final boolean isDead() { return dead; }

    public final boolean isInBattle() { return inBattle; }

    public final boolean isOutOfBattle() {
        return !inBattle;
    }

    // enter or leave battle mode
    public final void setInBattle(boolean val) {
        this.inBattle = val;
        // Entering battle centres the handler on the current position with range 12 on all five
        // values and starts it; leaving only clears the flag.
        if (val) {
            handler.setX(posX);
            handler.setY(posY);
            handler.setRange((byte) 12, (byte) 12, (byte) 12, (byte) 12, (byte) 12);
            handler.start();
        }
    }

    /**
     * After the inherited effect, sends command 772 with two zero bytes and the item id as a
     * short, then removes one of that item from Storage.
     */
    public final void useItem(Item item) {
        super.useItem(item);
        Connection connection = GameContext.getConnection();
        short itemId = item.getId();
        Packet packet;
        (packet = new Packet()).setCommand(772);
        packet.write(new byte[2]);
        packet.writeShort(itemId);
        connection.send(packet);
        Storage.getInstance().consume(item.getId(), 1);
    }

    /**
     * Vulnerable only at exactly 0, which update()'s clamp reaches once the timer expires.
     */
    public final boolean isVulnerable() { return invincibleMs == 0; }

    public final void startInvincibility() { invincibleMs = 3000; }

    public final void clearCastLock(boolean flag) {
        this.castLocked = false;
    }

    public final boolean isCastLocked() { return castLocked; }

    public final int getComboCount() { return comboCount; }

    public final void setComboCount(int val) { this.comboCount = val; }

}
