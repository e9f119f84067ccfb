/*
 * Runs the short-lived helper entities that one attack of a battle unit spawns. The two factory
 * methods take a pooled instance, attach monster data, size its hit area from the source for the
 * data's attack type, register it with ActorRegistry and set state 0. update() then runs a small
 * state machine. State 0 waits for the owner's stage to change and places or offsets the unit.
 * State 1 plays the animation, moves the unit for travelling types, gathers hits into the shared
 * Combatant and resolves them. State 2 deselects and deactivates it. reset() drops the data so
 * acquire() can hand the instance out again from the static pool.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class BattleUnit extends BattleEntity {
   /**
    * A null value marks this instance as free in the pool: acquire() looks for null, the factories
    * set it and reset() clears it.
    */
   private MonsterData unitData;
   /**
    * Created once per instance and kept across pool reuse; reset() clears it. Its mode is passed
    * into every target query, and its target and processed counts decide when new hits need
    * resolving.
    */
   private Combatant targets = new Combatant();
   private short power;
   /**
    * Set whenever a pass adds hits (or, for some types, finds them already added). At the end of a
    * state 1 update it triggers resolveTargets() and is then cleared.
    */
   private boolean hasTargets;
   /**
    * State 1 does nothing until this is true. It is set on the way into state 1 and by
    * applyOffset(), and cleared in state 2 and by reset().
    */
   private boolean busy;
   private Unit owner;
   /**
    * Travel budget in pixels for the moving attack types, derived as reach << 4. For example,
    * reach 3 gives 48, so about ten 5-pixel steps.
    */
   private int stepLimit;
   /**
    * Pixels travelled so far, compared against stepLimit before each travel frame.
    */
   private int stepCount;
   /**
    * The id 999 branch of state 1 searches only while this is true; createUnit() sets it, and
    * attack types 0 and 1 set it on their hit frame.
    */
   private boolean scanned;
   /**
    * Origin of travel: type 2 measures its shortened stepLimit from spawnX, and placeAtSpawn()
    * resets it from the owner's map position.
    */
   private int spawnX;
   private int spawnY;
   /**
    * Shared by every instance; it grows in acquire() when no free unit exists and is only replaced
    * by resetStatics() or nulled by clears().
    */
   private static ObjectList pool;
   /**
    * Last owner stage seen in state 0, so each stage change is acted on once even though update()
    * runs every frame.
    */
   private byte lastAction;

   // Reuses a pooled unit whose data has been released, or creates a new one.
   private static BattleUnit acquire() {
      // Linear scan over all pooled units; the first one with null data wins, so reuse order
      // follows insertion order.
      int count = pool.size();

      for(int i = 0; i < count; ++i) {
         BattleUnit unit = (BattleUnit)pool.elementAt(i);
         // Callers must set unitData right away; until they do, the next acquire() would return
         // this same instance again.
         if (unit.unitData == null) {
            return unit;
         }
      }

      // Newly made units join the pool at once, so a later reset() makes them reusable.
      BattleUnit created = new BattleUnit();
      pool.addElement(created);
      return created;
   }

   private BattleUnit() {
   }

   /**
    * Builds a generic attack unit from fresh MonsterData with id 999, attack type 0 and placement
    * 1. It uses target filter 2 and mode 1, and takes its hit area from the source's oriented
    * rect. It returns true on every path.
    */
   public static boolean createUnit(Unit source, int param, byte team) {
      // Records a tick-derived value for sources not of type 1. For example, tick 10 gives 10 / 2
      // + 10 % 999 = 15.
      if(source.getType() != 1) {
         int tick = GameScene.getInstance().getTick();
         GameScene.getInstance().record((byte)1, tick / 2 + tick % 999);
      }

      // Type 3 sources also record a second value. For example, tick 10 gives (10 << 2) + 10 / 3 +
      // 35 = 40 + 3 + 35 = 78.
      if(source.getType() == 3) {
         int tick = GameScene.getInstance().getTick();
         GameScene.getInstance().record((byte)4, (tick << 2) + tick / 3 + 35);
      }

      BattleUnit unit;
      (unit = acquire()).unitData = new MonsterData();
      unit.unitData.id = 999;
      unit.unitData.attackType = 0;
      unit.unitData.placement = 1;
      unit.setLayer((byte)6);
      // The source is both the Combatant's unit and the first argument to applyAction. The filter
      // and mode lines after applyAction are written afterwards, so they hold whatever applyAction
      // leaves.
      unit.targets.setUnit(source);
      unit.targets.applyAction(source, unit.unitData, param);
      unit.unitData.targetFilter = 2;
      unit.targets.setMode((byte)1);
      unit.owner = source;
      unit.facing = team;
      // The rect is read as {x, y, width, height} for the source's facing, but X comes from the
      // unoriented bounds. For example, rect {4, -30, 20, 30} with bounds X 2 gives an area at (2,
      // -30), sized 20 by 30.
      short[] rect = source.getBounds().getRect(source.facing);
      Bounds area;
      (area = new Bounds()).setX(source.getBounds().getX());
      area.setWidth(rect[2]);
      area.setHeight(rect[3]);
      area.setY(rect[1]);
      // Copying both screen and map positions puts the hit area exactly over the source;
      // queryTargets() searches from posX and posY.
      unit.screenX = source.screenX;
      unit.screenY = source.screenY;
      unit.posX = source.posX;
      unit.posY = source.posY;
      unit.setBounds(area);
      unit.setVisible(true);
      // Without this, the id 999 branch of state 1 would never search, and the unit would stay
      // there.
      unit.scanned = true;
      unit.setLayer((byte)6);
      unit.setTargetId(source.getTargetId());
      unit.setSourceId(source.getId());
      // Registration comes last, once data, bounds and position are complete; state 0 then waits
      // for the owner's stage.
      ActorRegistry.getInstance().add(unit);
      unit.state = 0;
      return true;
   }

   /**
    * Builds an attack unit from caller-supplied data, which is held by reference, not copied. It
    * positions and sizes the unit by attack type and returns false, without taking a pool
    * instance, when the source carries effect 4612.
    */
   public static boolean createFromTemplate(MonsterData data, Unit source, int param, byte team) {
      // The check runs before acquire(), so a refused request leaves the pool untouched.
      if(source.getEffects().findEffect(4612) != null) {
         return false;
      } else {
         if(source.getType() != 1) {
            int tick = GameScene.getInstance().getTick();
            // For example, tick 10 records 10 * 3 + 7 = 37.
            GameScene.getInstance().record((byte)0, tick * 3 + 7);
         }

         if(source.getType() == 3) {
            int tick = GameScene.getInstance().getTick();
            GameScene.getInstance().record((byte)4, (tick << 2) + tick / 3 + 35);
         }

         BattleUnit unit;
         (unit = acquire()).unitData = data;
         // typeId is used for the effect-extent lookups in attack types 3 and 5.
         short typeId = data.id;
         unit.targets.applyAction(source, data, param);
         // owner is set here, before the switch, because case 1 reads unit.owner's bounds.
         unit.owner = source;
         unit.setVisible(true);
         unit.facing = team;
         unit.setLayer((byte)6);
         Bounds area = new Bounds();
         // The area offsets are relative to the unit's position. An attack type not listed keeps
         // an empty Bounds.
         switch(data.attackType) {
         // Type 0 matches createUnit(). effectKind 3 grows the area by 16 each way, centred
         // horizontally (X - 8) but grown only upward (Y - 16). For example, width 20 and height
         // 30 at Y -30 become 36 by 46 at Y -46.
         case 0: {
            short[] rect = source.getBounds().getRect(source.facing);
            area.setX(source.getBounds().getX());
            area.setWidth(rect[2]);
            area.setHeight(rect[3]);
            area.setY(rect[1]);
            if(data.effectKind == 3) {
               area.setWidth((short)(rect[2] + 16));
               area.setHeight((short)(rect[3] + 16));
               area.setX((short)(source.getBounds().getX() - 8));
               area.setY((short)(rect[1] - 16));
            }

            unit.screenX = source.screenX;
            unit.screenY = source.screenY;
            unit.posX = source.posX;
            unit.posY = source.posY;
            break;
         }
         // Type 1 uses a square of range << 4 centred on the unit, or the owner's size when range
         // is 0. For example, range 2 gives 32 by 32 at (-16, -16).
         case 1: {
            short width;
            short height;
            if(data.range > 0) {
               width = (short)(data.range << 4);
               height = (short)(data.range << 4);
            } else {
               width = unit.owner.getBounds().getWidth();
               height = unit.owner.getBounds().getHeight();
            }

            area.setX((short)(-width / 2));
            area.setY((short)(-height / 2));
            area.setWidth(width);
            area.setHeight(height);
            unit.screenX = source.screenX;
            unit.screenY = source.screenY;
            break;
         }
         // Type 2 travels, so its start point is saved in spawnX/spawnY and the step budget is
         // reach << 4.
         case 2: {
            unit.stepLimit = data.reach << 4;
            unit.stepCount = 0;
            unit.screenX = source.screenX;
            unit.screenY = source.screenY;
            unit.spawnX = source.screenX;
            unit.spawnY = source.screenY;
            short width;
            short height;
            // The area starts at X 0 and rises height pixels above the unit. Here spread 0 picks
            // the source's size and any other spread uses range << 4.
            if(data.spread == 0) {
               width = source.getBounds().getWidth();
               height = source.getBounds().getHeight();
            } else {
               width = (short)(data.range << 4);
               height = (short)(data.range << 4);
            }

            area.setX((short)0);
            area.setY((short)(-height));
            area.setWidth(width);
            area.setHeight(height);
            break;
         }
         case 3:
         case 5: {
            // For example, reach 4 gives 64, cut to 56 for id 998 launched by a type 0 source, or
            // for id 5004.
            unit.stepLimit = data.reach << 4;
            if(unit.unitData.id == 998 && source.getType() == 0 || unit.unitData.id == 5004) {
               unit.stepLimit -= 8;
            }

            unit.stepCount = 0;
            unit.screenX = source.screenX;
            unit.posX = source.posX;
            // The unit starts one pixel below the source's screen and map Y.
            if(source.getType() != 0 && source.getType() != 3) {
               unit.screenY = (short)(source.screenY + 1);
               unit.posY = (short)(source.posY + 1);
            } else {
               unit.screenY = (short)(source.screenY + 1);
               unit.posY = (short)(source.posY + 1);
            }

            // Effect extents come from TypeTable by type id; a width of 0 falls back to the
            // source's width.
            byte effectWidth = TypeTable.getInstance().getEffectWidth(typeId);
            byte effectHeight = TypeTable.getInstance().getEffectHeight(typeId);
            if(effectWidth == 0) {
               area.setWidth(source.getBounds().getWidth());
            } else {
               area.setWidth((short)effectWidth);
            }

            // Height is two thirds of the effect height plus the source height. For example,
            // effect height 30, source height 40 and width 24 give height 20 + 40 = 60, X -6 and Y
            // -60.
            area.setHeight((short)((effectHeight << 1) / 3 + source.getBounds().getHeight()));
            area.setX((short)(-area.getWidth() / 4));
            area.setY((short)(-area.getHeight()));
            // Stored for applyOffset(), which shifts types 3 and 5 forward by half extentWidth.
            unit.extentWidth = effectWidth;
            unit.extentHeight = effectHeight;
            break;
         }
         // Types 4 and 6 appear reach << 4 in front of the source: to the left for facing 1,
         // otherwise to the right. For example, reach 2 and source screenX 100 give 68 for facing
         // 1 and 132 otherwise.
         case 4:
         case 6: {
            short width = (short)(data.range << 4);
            short height = (short)(data.range << 4);
            if(source.getFacing() == 1) {
               unit.screenX = (short)(source.screenX - (data.reach << 4));
               unit.screenY = source.screenY;
               unit.posX = (short)(source.posX - (data.reach << 4));
               unit.posY = source.posY;
            } else {
               unit.screenX = (short)(source.screenX + (data.reach << 4));
               unit.screenY = source.screenY;
               unit.posX = (short)(source.posX + (data.reach << 4));
               unit.posY = source.posY;
            }

            // A square of range << 4, centred horizontally and raised by its height less half the
            // source's height. For example, range 3 and source height 20 give 48 by 48 at (-24,
            // -38).
            area.setY((short)(-height + source.getHeight() / 2));
            area.setX((short)(-width / 2));
            area.setWidth(width);
            area.setHeight(height);
            break;
         }
         default:
            break;
         }

         // Bounds are set once after the switch, so every case only fills in the local area.
         unit.setBounds(area);
         unit.setSourceId(source.getId());
         ActorRegistry.getInstance().add(unit);
         // State 0 makes update() wait for the owner's stage before the attack acts.
         unit.state = 0;
         return true;
      }
   }

   /**
    * Direction 0 moves right and 1 moves left. Only screenX changes, and other directions do not
    * move.
    */
   private void moveBy(byte distance) {
      switch(this.facing) {
      case 0:
         this.screenX += distance;
         break;
      case 1:
         this.screenX -= distance;
      default:
      }

   }

   /**
    * On selection, it builds the animation controller once, and only for ids above 999 or equal to
    * 998. Deselection only reaches the superclass; the controller stays attached until reset()
    * clears it.
    */
   public final void setSelected(boolean selected) {
      super.setSelected(selected);
      short typeId;
      // The && short-circuits on selected first, so deselecting never reads unitData; reset()
      // relies on this after nulling it.
      if(selected && this.animation == null && ((typeId = this.unitData.id) > 999 || typeId == 998)) {
         ActionController controller;
         (controller = new ActionController(this.unitData.spriteSet, this.unitData.spriteId)).setAnimationSet(TypeTable.getInstance().getAnimationSet(typeId));
         controller.setAction(TypeTable.getInstance().getInitialAction(typeId));
         // Actions are laid out in one block per side. Facing 1 uses the slot's action directly,
         // and other facings add getActionsPerSide(). For example, 3 actions per side and slot
         // action 1 give action 4 when facing 0.
         int slot = controller.getDefaultSlot();
         if(this.facing == 1) {
            controller.setAction(controller.actionForSlot(slot));
         } else {
            controller.setAction((byte)(controller.getActionsPerSide() + controller.actionForSlot(slot)));
         }

         this.setAnimation(controller);
      }

      // Runs for both arguments, so any attached controller is set playing after the superclass
      // call.
      if(this.animation != null) {
         ActionController controller = (ActionController)this.animation;
         controller.setPlaying(true);
      }

   }

   /**
    * State 0 waits for owner stages, state 1 acts, and state 2 tears down into state 3. State 3
    * has no branch, so a finished unit ignores further updates.
    */
   public final void update() {
      switch(this.state) {
      case 0:
         // The behaviour kind comes from TypeTable by id, except id 999, which is forced to kind
         // 3.
         byte behavior = TypeTable.getInstance().getKind(this.unitData.id);
         if(this.unitData.id == 999) {
            behavior = 3;
         }

         boolean refresh = false;
         byte stage;
         // Owners of category 0 use kind-specific stage triggers. Every other category uses the
         // generic stage 1/stage 2 path below.
         if(this.owner.category == 0) {
            switch(behavior) {
            // Kind 3: stage 1 places the unit at the owner (building the animation for ids above
            // 999), and stage 2 enters state 1 and asks the owner to hold.
            case 3:
               stage = this.owner.getStage();
               if(this.lastAction != stage) {
                  this.lastAction = stage;
                  switch(stage) {
                  case 1:
                     if(this.unitData.id > 999) {
                        refresh = true;
                     }

                     // placeAtSpawn() calls setSelected(true) itself. The later refresh call then
                     // finds the animation already built and only marks it playing.
                     this.placeAtSpawn();
                     break;
                  case 2:
                     this.state = 1;
                     this.owner.startHold();
                     this.busy = true;
                  }
               }
               break;
            // Kind 9: stage 1 offsets the unit, and stage 3 enters state 1 while the owner starts
            // charging.
            case 9:
               stage = this.owner.getStage();
               if(this.lastAction != stage) {
                  this.lastAction = stage;
                  switch(stage) {
                  case 1:
                     refresh = true;
                     this.applyOffset();
                     break;
                  case 3:
                     this.state = 1;
                     this.owner.startCharge();
                     this.busy = true;
                  }
               }
               break;
            // Kind 10 enters state 1 on its first update, without waiting for any owner stage.
            case 10:
               refresh = true;
               this.state = 1;
               this.busy = true;
               break;
            // Kind 11 reacts only to stage 4, offsetting, holding and entering state 1 in one
            // step.
            case 11:
               stage = this.owner.getStage();
               if(this.lastAction != stage) {
                  this.lastAction = stage;
                  switch(stage) {
                  case 4:
                     refresh = true;
                     this.applyOffset();
                     this.busy = true;
                     this.state = 1;
                     this.owner.startHold();
                     break;
                  default:
                     break;
                  }
               }
               break;
            default:
               break;
            }
         } else {
            // Generic path: stage 1 positions by placement (1 at the owner, else applyOffset()),
            // and stage 2 clears owner.hitFlag and enters state 1.
            stage = this.owner.getStage();
            if(this.lastAction != stage) {
               this.lastAction = stage;
               if(stage == 1) {
                  if(this.unitData.id > 999 || this.unitData.id == 998) {
                     refresh = true;
                  }

                  if(this.unitData.placement == 1) {
                     this.placeAtSpawn();
                  } else {
                     this.applyOffset();
                  }
               } else if(stage == 2) {
                  this.state = 1;
                  this.owner.hitFlag = false;
                  this.owner.startHold();
                  this.busy = true;
               }
            }
         }

         // Selecting after the stage handling means the animation exists before state 1 ticks it
         // on the next update.
         if(refresh) {
            this.setSelected(true);
         }

         // In state 0, the animation advances only while visible; otherwise the unit just waits.
         if(this.state == 0 && this.visible && this.animation != null) {
            this.animation.tick();
            return;
         }
         break;
      case 1:
         if(this.busy) {
            short typeId;
            // Id 999 has no animation work. It searches once with its factory bounds, queues every
            // hit and, for a type 0 owner, points the owner at the first hit with a pending
            // command.
            if((typeId = this.unitData.id) == 999) {
               if(this.scanned) {
                  Unit[] found;
                  if((found = this.findTargets()) != null && found.length > 0) {
                     this.hasTargets = true;

                     for(int i = 0; i < found.length; ++i) {
                        this.targets.addTarget(found[i]);
                     }

                     if(this.owner.getType() == 0) {
                        this.owner.setPendingCommand(true);
                        this.owner.setTargetId(found[0].getId());
                     }

                     // changeState(2) does not return, so the hasTargets block below still
                     // resolves these hits in this same call.
                     this.changeState((byte)2);
                  } else {
                     this.owner.setPendingCommand(false);
                     this.changeState((byte)2);
                  }

                  this.owner.hitFlag = false;
               }
            } else {
               byte attackType;
               // Type 0: in stages 0 and 1, a finished non-repeating action steps to the next one.
               // In stage 2, it searches on the second-to-last frame and ends when the frame
               // equals frameCount. For example, frameCount 6 searches at frame 5 and ends at 6.
               if((attackType = this.unitData.attackType) == 0) {
                  ActionController controller = (ActionController)this.animation;
                  if(this.visible) {
                     // With repeat off, tick() reports false at the end of an action, which drives
                     // the step to the next action.
                     controller.setRepeat((byte)0);
                     boolean playing = controller.tick();
                     switch(controller.getStage()) {
                     case 0:
                     case 1:
                        if(!playing) {
                           controller.setAction((byte)(controller.getAction() + 1));
                        }
                        break;
                     case 2:
                        if(!this.scanned) {
                           this.scanned = true;
                        }

                        int frameCount = controller.getFrameCount();
                        int frame;
                        if((frame = controller.getFrame()) == frameCount - 1) {
                           Unit[] found;
                           if((found = this.findTargets()) != null && found.length > 0) {
                              for(int i = 0; i < found.length; ++i) {
                                 this.targets.addTarget(found[i]);
                              }

                              this.hasTargets = true;
                           }
                        } else if(frame == frameCount) {
                           this.changeState((byte)2);
                        }
                        break;
                     default:
                        break;
                     }
                  }
               } else if(attackType == 1) {
                  ActionController controller = (ActionController)this.animation;
                  if(this.visible) {
                     controller.setRepeat((byte)0);
                     boolean playing = controller.tick();
                     switch(controller.getStage()) {
                     case 0:
                     case 1:
                        if(!playing) {
                           controller.setAction((byte)(controller.getAction() + 1));
                        }
                        break;
                     case 2:
                        int frameCount = controller.getFrameCount();
                        int frame;
                        if((frame = controller.getFrame()) == frameCount - 1) {
                           if(this.unitData.targetFilter == 3) {
                              this.hasTargets = true;
                              this.targets.addTarget(this.owner);
                              BattleEffect companion;
                              if(this.unitData.effectKind == 3 && this.targets.getMode() > 1 && this.owner instanceof PlayerCharacter
                                    && (companion = ActorRegistry.getInstance().getCampaign()) != null && companion.active) {
                                 this.targets.addTarget(companion);
                              }
                           } else if(this.unitData.targetFilter == 4) {
                              this.hasTargets = true;
                              this.targets.addTarget(this.owner);
                              BattleEffect companion;
                              if(this.unitData.effectKind == 3 && this.targets.getMode() > 1 && this.owner instanceof PlayerCharacter
                                    && (companion = ActorRegistry.getInstance().getCampaign()) != null && companion.active) {
                                 this.targets.addTarget(companion);
                              }
                           } else if(this.unitData.effectKind == 4) {
                              this.hasTargets = true;
                           } else {
                              // Otherwise it searches a centred square of range << 4 in mode 6.
                              // For example, range 3 gives {-24, -24, 48, 48}.
                              this.scanned = true;
                              this.targets.setMode((byte)6);
                              short[] area = new short[4];
                              int size = this.unitData.range << 4;
                              area[0] = (short)(-size / 2);
                              area[1] = (short)(-size / 2);
                              area[2] = (short)size;
                              area[3] = (short)size;
                              Unit[] found;
                              if((found = this.queryTargets(area)) != null && found.length > 0) {
                                 this.hasTargets = true;

                                 for(int i = 0; i < found.length; ++i) {
                                    this.targets.addTarget(found[i]);
                                 }
                              }
                           }
                        }

                        // A separate check, not an else, so the unit ends when the frame reaches
                        // frameCount, after the hit frame has run.
                        if(frame == frameCount) {
                           this.changeState((byte)2);
                        }
                        break;
                     default:
                        break;
                     }
                  }
               } else if(attackType == 2) {
                  ActionController controller = (ActionController)this.animation;
                  if(this.visible) {
                     boolean playing = controller.tick();
                     switch(controller.getStage()) {
                     case 0:
                     case 1:
                        controller.setRepeat((byte)0);
                        if(!playing) {
                           controller.setAction((byte)(controller.getAction() + 1));
                        }
                        break;
                     case 2:
                        controller.setRepeat((byte)1);
                        int result = 0;
                        if(this.stepCount < this.stepLimit) {
                           for(int attempt = 0; attempt < 3; ++attempt) {
                              byte step = 5;
                              if(this.unitData.spread == 0) {
                                 Unit[] found;
                                 // spread 0 locks onto the first target only. It then shortens
                                 // stepLimit to the distance from spawnX to a third of the
                                 // target's width past its near side. For example, screenX 100,
                                 // width 30, spawnX 40 and facing 1 give |100 + 10 - 40| = 70.
                                 if(this.targets.getTargetCount() == 0 && (found = this.findTargets()) != null && found.length > 0) {
                                    this.targets.addTarget(found[0]);
                                    BattleEntity target = found[0];
                                    if(this.getFacing() == 1) {
                                       this.stepLimit = Math.abs(target.screenX + target.getWidth() / 3 - this.spawnX);
                                    } else {
                                       this.stepLimit = Math.abs(target.screenX - target.getWidth() / 3 - this.spawnX);
                                    }
                                 }
                              } else {
                                 Unit[] found;
                                 if((found = this.findTargets()) != null && found.length > 0) {
                                    for(int i = 0; i < found.length; ++i) {
                                       this.targets.addTarget(found[i]);
                                    }
                                 }
                              }

                              // The step shrinks while the path is blocked, down to 0. For
                              // example, blocked at 5 and 4 but clear at 3 moves 3 pixels.
                              while(this.isBlocked(step) && step > 0) {
                                 --step;
                              }

                              // A step of 0 or 1 counts as stopped: 5 is added to stepCount
                              // without moving, and the travel ends with result 1.
                              if(step >= 0 && step < 2) {
                                 this.stepCount += 5;
                                 result = 1;
                                 break;
                              }

                              this.stepCount += step;
                              this.moveBy(step);
                              // The owner is told each step actually taken, after the unit has
                              // moved.
                              this.owner.playAnimation(step);
                           }
                        } else {
                           // Once stepCount reaches stepLimit, no move is tried and the unit
                           // finishes.
                           result = 1;
                        }

                        // Result 0 keeps the owner in motion 100 and resolves hits whenever more
                        // targets are queued than processed. Result 1 stops the owner's motion,
                        // clears hitFlag and moves to state 2.
                        switch(result) {
                        case 0:
                           this.owner.setMotion((byte)100);
                           if(this.targets.getTargetCount() > this.targets.getProcessedCount()) {
                              this.hasTargets = true;
                           }
                           break;
                        case 1:
                           this.owner.setMotion((byte)-1);
                           this.owner.hitFlag = false;
                           this.changeState((byte)2);
                           break;
                        default:
                           break;
                        }
                        break;
                     default:
                        break;
                     }
                  }
               } else if(attackType == 3) {
                  ActionController controller = (ActionController)this.animation;
                  if(this.visible) {
                     boolean playing = controller.tick();
                     switch(controller.getStage()) {
                     case 0:
                        controller.setRepeat((byte)0);
                        if(!playing) {
                           controller.setAction((byte)(controller.getAction() + 1));
                        }
                        break;
                     case 1:
                        controller.setRepeat((byte)1);
                        byte outcome;
                        // Outcomes 1 to 3 advance to the next action. A hit (3) resolves at once
                        // for effectKind 0 or 3. Outcome 4 skips straight to state 2. With spread
                        // 1, hits gathered while moving resolve as they arrive.
                        switch(outcome = this.advance()) {
                        case 0:
                           if(this.unitData.spread == 1 && this.targets.getTargetCount() > this.targets.getProcessedCount()) {
                              this.hasTargets = true;
                           }
                           break;
                        case 1:
                        case 2:
                        case 3:
                           controller.setAction((byte)(controller.getAction() + 1));
                           if(outcome == 3 && (this.unitData.effectKind == 0 || this.unitData.effectKind == 3)) {
                              this.hasTargets = true;
                           }
                           break;
                        case 4:
                           this.changeState((byte)2);
                           break;
                        default:
                           break;
                        }
                        break;
                     case 2:
                        controller.setRepeat((byte)0);
                        // While the closing action plays, each break leaves the stage before
                        // changeState(2), so the unit ends only on the update where tick() reports
                        // false.
                        if(playing) {
                           int frameCount = controller.getFrameCount();
                           if(controller.getFrame() == frameCount - 1) {
                              // On the second-to-last frame, range > 0 searches a centred square
                              // of range << 4 in mode 6. Otherwise effectKind 3 with mode above 1
                              // uses a fixed 64 by 64 square centred on the unit.
                              if(this.unitData.range > 0) {
                                 this.targets.setMode((byte)6);
                                 short width = (short)(this.unitData.range << 4);
                                 short height = (short)(this.unitData.range << 4);
                                 short left = (short)(-width / 2);
                                 short top = (short)(-height / 2);
                                 short[] area = new short[4];
                                 area[0] = left;
                                 area[1] = top;
                                 area[2] = width;
                                 area[3] = height;
                                 Unit[] found;
                                 if((found = this.queryTargets(area)) != null && found.length > 0) {
                                    this.hasTargets = true;

                                    for(int i = 0; i < found.length; ++i) {
                                       this.targets.addTarget(found[i]);
                                    }
                                 }
                                 break;
                              }

                              if(this.unitData.effectKind == 3 && this.targets.getMode() > 1) {
                                 short[] area = new short[4];
                                 area[0] = -32;
                                 area[1] = -32;
                                 area[2] = 64;
                                 area[3] = 64;
                                 Unit[] found;
                                 if((found = this.queryTargets(area)) != null && found.length > 0) {
                                    this.hasTargets = true;

                                    for(int i = 0; i < found.length; ++i) {
                                       this.targets.addTarget(found[i]);
                                    }
                                 }
                              }
                           }
                           break;
                        }

                        this.changeState((byte)2);
                        break;
                     default:
                        break;
                     }
                  }
               } else if(attackType == 5) {
                  ActionController controller = (ActionController)this.animation;
                  if(this.visible) {
                     boolean playing = controller.tick();
                     switch(controller.getStage()) {
                     case 1:
                        controller.setRepeat((byte)1);
                        byte outcome;
                        switch(outcome = this.advance()) {
                        case 0:
                           if(this.unitData.spread == 1 && this.targets.getTargetCount() > this.targets.getProcessedCount()) {
                              this.hasTargets = true;
                           }
                           break;
                        case 1:
                        case 2:
                        case 3:
                           byte action;
                           if((action = controller.getAction()) < (controller.getActionsPerSide() << 1) - 1 && controller.getActionsPerSide() > 1) {
                              controller.setAction((byte)(action + 1));
                           }

                           // With one action per side, there is no closing action to step into, so
                           // outcomes 1 and 2 end the unit at once.
                           if(outcome == 2 && controller.getActionsPerSide() == 1) {
                              this.changeState((byte)2);
                           }

                           if(outcome == 1 && controller.getActionsPerSide() == 1) {
                              this.changeState((byte)2);
                           }

                           if(outcome == 3) {
                              if(this.unitData.effectKind == 0) {
                                 // A hit by id 998 from a type 0 owner also makes the owner hold
                                 // and queue a pending command.
                                 if(this.owner.getType() == 0 && typeId == 998) {
                                    this.owner.startHold();
                                    this.owner.setPendingCommand(true);
                                 }

                                 this.hasTargets = true;
                              } else if(this.unitData.effectKind == 3) {
                                 this.hasTargets = true;
                              }
                           }
                           break;
                        case 4:
                           this.changeState((byte)2);
                           break;
                        default:
                           break;
                        }
                        break;
                     case 2:
                        controller.setRepeat((byte)0);
                        if(playing) {
                           int frameCount = controller.getFrameCount();
                           if(controller.getFrame() == frameCount - 1) {
                              if(this.unitData.range > 0) {
                                 if(this.unitData.effectKind == 3) {
                                    // For effectKind 3, the burst mode comes from the data's
                                    // attribute 2314, used as stored.
                                    this.targets.setMode((byte)this.unitData.getAttribute(2314));
                                 } else {
                                    this.targets.setMode((byte)6);
                                 }

                                 short width = (short)(this.unitData.range << 4);
                                 short height = (short)(this.unitData.range << 4);
                                 short left = (short)(-width / 2);
                                 short top = (short)(-height / 2);
                                 short[] area = new short[4];
                                 area[0] = left;
                                 area[1] = top;
                                 area[2] = width;
                                 area[3] = height;
                                 Unit[] found;
                                 if((found = this.queryTargets(area)) != null && found.length > 0) {
                                    this.hasTargets = true;

                                    for(int i = 0; i < found.length; ++i) {
                                       this.targets.addTarget(found[i]);
                                    }
                                 }
                                 break;
                              }

                              if(this.unitData.effectKind == 3 && this.targets.getMode() > 1) {
                                 short[] area = new short[4];
                                 area[0] = -32;
                                 area[1] = -32;
                                 area[2] = 64;
                                 area[3] = 64;
                                 Unit[] found;
                                 if((found = this.queryTargets(area)) != null && found.length > 0) {
                                    this.hasTargets = true;

                                    for(int i = 0; i < found.length; ++i) {
                                       this.targets.addTarget(found[i]);
                                    }
                                 }
                              }
                           }
                           break;
                        }

                        this.changeState((byte)2);
                        break;
                     default:
                        break;
                     }
                  }
               } else if(attackType == 4 || attackType == 6) {
                  ActionController controller = (ActionController)this.animation;
                  if(this.visible) {
                     controller.setRepeat((byte)0);
                     boolean playing = controller.tick();
                     switch(controller.getStage()) {
                     case 0:
                     case 1:
                        byte action;
                        if(!playing && (action = controller.getAction()) < (controller.getActionsPerSide() << 1) - 1 && controller.getActionsPerSide() > 1) {
                           controller.setAction((byte)(action + 1));
                        }
                        break;
                     case 2:
                        int frameCount = controller.getFrameCount();
                        if(controller.getFrame() == frameCount - 1) {
                           if(this.unitData.effectKind == 2) {
                              this.targets.setMode((byte)6);
                           } else if(this.unitData.effectKind == 3) {
                              byte mode;
                              if((mode = (byte)this.unitData.getAttribute(2314)) == 0) {
                                 mode = 1;
                              }

                              this.targets.setMode(mode);
                           } else {
                              this.targets.setMode((byte)1);
                           }

                           // The own-bounds search always runs first. effectKind 2, or 3 with mode
                           // above 1, then replaces its result with a 64 by 64 square.
                           Unit[] found = this.findTargets();
                           if(this.unitData.effectKind == 2 || this.unitData.effectKind == 3 && this.targets.getMode() > 1) {
                              short[] area = new short[4];
                              area[0] = -32;
                              area[1] = -32;
                              area[2] = 64;
                              area[3] = 64;
                              found = this.queryTargets(area);
                           }

                           if(found != null && found.length > 0) {
                              this.hasTargets = true;

                              for(int i = 0; i < found.length; ++i) {
                                 this.targets.addTarget(found[i]);
                              }
                           }
                        }

                        // The unit ends on the update where the non-repeating closing action stops
                        // playing.
                        if(!playing) {
                           this.changeState((byte)2);
                        }
                        break;
                     default:
                        break;
                     }
                  }
               }
            }

            // Hits are resolved once per update, after the type branch. Placements 1 and 6 also
            // end ids 999 and 998 right after resolving.
            if(this.hasTargets) {
               if(this.unitData.placement != 1 && this.unitData.placement != 6) {
                  this.targets.resolveTargets();
               } else {
                  this.targets.resolveTargets();
                  if(this.unitData.id == 999 || this.unitData.id == 998) {
                     this.changeState((byte)2);
                  }
               }

               // Cleared so the next update resolves only if new hits are flagged.
               this.hasTargets = false;
               return;
            }
         }
         break;
      // Teardown leaves unitData set, so acquire() reuses this instance only after reset() clears
      // it.
      case 2:
         this.setSelected(false);
         this.busy = false;
         this.active = false;
         this.state = 3;
         break;
      default:
         break;
      }

   }

   /**
    * The unit is placed 2 below the owner on the map, and the view position is map plus camera.
    * For example, posX 100 and cameraX -20 give screenX 80. setSelected(true) then builds the
    * animation.
    */
   private void placeAtSpawn() {
      this.spawnX = this.owner.posX;
      this.spawnY = this.owner.posY + 2;
      this.posX = (short)this.spawnX;
      this.posY = (short)this.spawnY;
      MapManager map;
      int cameraX = (map = MapManager.getInstance()).getCameraX();
      int cameraY = map.getCameraY();
      this.screenX = (short)(this.posX + cameraX);
      this.screenY = (short)(this.posY + cameraY);
      this.setSelected(true);
      this.setVisible(true);
   }

   /**
    * Marks the unit busy and visible, then moves it by attack type. Types 3 and 5 go half
    * extentWidth forward, and types 4 and 6 half of reach << 4 further. Type 1 with effectKind 4
    * jumps onto a random nearby target. Other types only change the flags.
    */
   private void applyOffset() {
      this.busy = true;
      this.setVisible(true);
      if(this.unitData.attackType == 3 || this.unitData.attackType == 5) {
         // Facing 1 moves left, otherwise right. For example, extentWidth 24 shifts 12 pixels.
         if(this.facing == 1) {
            this.setScreenX((short)(this.screenX - this.extentWidth / 2));
            this.posX -= this.extentWidth / 2;
            return;
         }

         this.setScreenX((short)(this.screenX + this.extentWidth / 2));
         this.posX += this.extentWidth / 2;
         return;
      }

      if(this.unitData.attackType == 4 || this.unitData.attackType == 6) {
         if(this.facing == 1) {
            this.screenX -= (this.unitData.reach << 4) / 2;
            this.posX -= (this.unitData.reach << 4) / 2;
            return;
         }

         this.screenX += (this.unitData.reach << 4) / 2;
         this.posX += (this.unitData.reach << 4) / 2;
         return;
      }

      // The search square is twice range << 4 per side, centred on the owner. For example, range 2
      // gives 64 by 64 at (-32, -32), searched in mode 10.
      if(this.unitData.attackType == 1 && this.unitData.effectKind == 4 && this.unitData.range > 0) {
         this.targets.setMode((byte)10);
         Bounds area;
         (area = new Bounds()).setWidth((short)(this.unitData.range << 4 << 1));
         area.setHeight((short)(this.unitData.range << 4 << 1));
         // The unit moves onto the owner before searching, because findTargets() queries from the
         // unit's own map position.
         this.posX = this.owner.posX;
         this.posY = this.owner.posY;
         this.screenX = this.owner.screenX;
         this.screenY = this.owner.screenY;
         area.setX((short)(-area.getWidth() / 2));
         area.setY((short)(-area.getHeight() / 2));
         this.setBounds(area);
         Unit[] found;
         if((found = this.findTargets()) != null && found.length > 0) {
            int index = RandomUtil.nextInt(found.length);
            this.targets.addTarget(found[index]);
            BattleEntity target;
            // The unit takes the chosen target's map and screen positions. With no hits, it stays
            // on the owner and adds no target.
            this.posX = (target = found[index]).posX;
            this.posY = target.posY;
            this.screenX = target.screenX;
            this.screenY = target.screenY;
         }

         return;
      }

   }

   // Returns 0 while still moving, 1 when the step limit is reached, 2 when blocked,
   // 3 when a target was hit, 4 when the unit cannot advance.
   private byte advance() {
      if(this.canAdvance()) {
         if(this.stepCount < this.stepLimit) {
            // Up to three moves per call, with a target query before each move, so a hit can end
            // travel partway through a frame.
            for(int attempt = 0; attempt < 3; ++attempt) {
               byte step = 5;
               short left = this.bounds.getX((int)this.facing);
               short top = this.bounds.getY();
               short width = this.bounds.getWidth();
               short height = this.bounds.getHeight();
               short[] area = new short[]{left, top, width, height};
               Unit[] found;
               // The query uses the current bounds oriented by facing, at the unit's map
               // position.
               if((found = this.queryTargets(area)) != null && found.length > 0) {
                  // With spread 0, the first contact ends travel with 3. A single hit is added and
                  // snapped to, several are all added when mode is above 1, and none are added
                  // otherwise.
                  if(this.unitData.spread == 0) {
                     if(found.length == 1) {
                        this.targets.addTarget(found[0]);
                        if(this.facing == 1) {
                           // Snaps the unit two thirds of its area width past the single target.
                           // For example, target screenX 100 and width 30 give 120 when facing 1,
                           // and 80 otherwise.
                           this.screenX = (short)(found[0].screenX + (area[2] << 1) / 3);
                        } else {
                           this.screenX = (short)(found[0].screenX - (area[2] << 1) / 3);
                        }

                        // The unit is snapped one pixel below the target, matching the one-pixel
                        // offset used at spawn.
                        this.screenY = (short)(found[0].screenY + 1);
                        this.posY = (short)(found[0].posY + 1);
                     } else if(this.targets.getMode() > 1) {
                        for(int i = 0; i < found.length; ++i) {
                           this.targets.addTarget(found[i]);
                        }
                     }

                     return 3;
                  }

                  // Other spreads queue every hit and keep moving, so one attack can pass through
                  // several targets.
                  for(int i = 0; i < found.length; ++i) {
                     this.targets.addTarget(found[i]);
                  }
               }

               while(this.isBlocked(step) && step > 0) {
                  --step;
               }

               // Unlike type 2, the shortened step is still moved and counted before a step of 0
               // or 1 returns 2.
               this.moveBy(step);
               this.stepCount += step;
               if(step >= 0 && step < 2) {
                  return 2;
               }
            }

            // All three moves of 2 or more pixels ran without a spread 0 contact.
            return 0;
         } else {
            return 1;
         }
      } else {
         return 4;
      }
   }

   /**
    * Draws only animated ids (above 999 or 998) while active. The position starts at the unit's
    * map position and is shifted per attack type by the owner's kind, body type and facing.
    */
   public final void paint(Graphics graphics) {
      if((this.unitData.id > 999 || this.unitData.id == 998) && this.animation != null && this.active) {
         ActionController controller = (ActionController)this.animation;
         byte attackType = this.unitData.attackType;
         short outerWidth = this.getBounds().getOuterWidth();
         short outerHeight = this.getBounds().getOuterHeight();
         int x = this.posX;
         int y = this.posY;
         switch(attackType) {
         // Type 0: player owners raise it 18 (body type 0) or 16 and push it 27 forward. Others
         // raise it a third of their height and push it half their width. For example, height 30,
         // width 20, facing 0 and position (100, 50) give (110, 40).
         case 0: {
            BattleEntity source;
            if((source = this.owner).getType() == 0) {
               if(((PlayerCharacter)source).getAppearance().bodyType == 0) {
                  y -= 18;
               } else {
                  y -= 16;
               }

               if(this.facing == 1) {
                  x -= 27;
               } else {
                  x += 27;
               }
            } else {
               y -= source.getHeight() / 3;
               short width = source.getWidth();
               if(this.facing == 1) {
                  x -= width / 2;
               } else {
                  x += width / 2;
               }
            }

            controller.paint(graphics, x, y);
            return;
         }
         case 1: {
            // Type 1 has no horizontal offset. Id 1010 skips the vertical lift, and id 3008 adds a
            // fixed (-4, +13).
            if(this.unitData.id != 1010) {
               BattleEntity source;
               if((source = this.owner).getType() == 0) {
                  if(((PlayerCharacter)source).getAppearance().bodyType == 0) {
                     y -= 18;
                  } else {
                     y -= 16;
                  }
               } else {
                  y -= source.getHeight() / 3;
               }
            }

            if(this.unitData.id == 3008) {
               x -= 4;
               y += 13;
            }

            controller.paint(graphics, x, y);
            return;
         }
         // Type 2 is drawn from the owner's position, not the unit's. For example, outer size 40
         // by 20 with facing 0 gives owner X + 20 and owner Y + 10.
         case 2: {
            if(this.facing == 1) {
               x = this.owner.posX;
               y = this.owner.posY + outerHeight / 2;
            } else {
               x = this.owner.posX + outerWidth / 2;
               y = this.owner.posY + outerHeight / 2;
            }

            controller.paint(graphics, x, y);
            return;
         }
         case 3: {
            x = this.posX;
            // Types 3 and 5 are raised a third of the owner's extentHeight. Facing offsets apply
            // only in states 0 to 2; a player owner adds 13/11 up and 13/6 forward by body type.
            y = this.posY - this.owner.extentHeight / 3;
            BattleEntity source = this.owner;
            if(this.state == 0 || this.state == 1 || this.state == 2) {
               if(source.getType() == 0) {
                  byte bodyType;
                  if((bodyType = ((PlayerCharacter)source).getAppearance().bodyType) == 0) {
                     y -= 13;
                  } else {
                     y -= 11;
                  }

                  if(this.facing == 1) {
                     if(bodyType == 0) {
                        x -= 13;
                     } else {
                        x -= 6;
                     }
                  } else if(bodyType == 0) {
                     x += 13;
                  } else {
                     x += 6;
                  }
               } else {
                  y -= source.getHeight() / 3;
                  short width = source.getWidth();
                  if(this.facing == 1) {
                     x -= width / 2;
                  } else {
                     x += width / 2;
                  }
               }
            }

            controller.paint(graphics, x, y);
            return;
         }
         case 4:
         case 6: {
            BattleEntity source;
            // Types 4 and 6 get only a vertical lift, because the unit was already placed in front
            // of the owner.
            if((source = this.owner).getType() == 0) {
               if(((PlayerCharacter)source).getAppearance().bodyType == 0) {
                  y -= 18;
               } else {
                  y -= 16;
               }
            } else {
               y -= source.getHeight() / 3;
            }

            controller.paint(graphics, x, y);
            return;
         }
         case 5: {
            x = this.posX;
            y = this.posY - this.owner.extentHeight / 3;
            BattleEntity source = this.owner;
            if(this.state == 0 || this.state == 1 || this.state == 2) {
               if(source.getType() == 0) {
                  PlayerCharacter player;
                  if((player = (PlayerCharacter)source).getAppearance().bodyType == 0) {
                     y -= 13;
                  } else {
                     y -= 11;
                  }

                  if(this.facing == 1) {
                     if(player.getAppearance().bodyType == 0) {
                        // Ids 998 and 5004 sit 36 pixels forward for player owners of either body
                        // type.
                        if(this.unitData.id == 998 || this.unitData.id == 5004) {
                           x -= 36;
                        } else {
                           x -= 13;
                        }
                     } else if(this.unitData.id == 998 || this.unitData.id == 5004) {
                        x -= 36;
                     } else {
                        x -= 6;
                     }
                  } else if(player.getAppearance().bodyType == 0) {
                     if(this.unitData.id == 998 || this.unitData.id == 5004) {
                        x += 36;
                     } else {
                        x += 13;
                     }
                  } else if(this.unitData.id == 998 || this.unitData.id == 5004) {
                     x += 36;
                  } else {
                     x += 6;
                  }
               } else if(source.getType() == 3) {
                  // Type 3 owners place id 998 at a fixed 14 up and 23 forward. Other non-player
                  // owners use a full width forward.
                  if(this.unitData.id == 998) {
                     y -= 14;
                     if(this.facing == 1) {
                        x -= 23;
                     } else {
                        x += 23;
                     }
                  } else {
                     y -= source.getHeight() / 3;
                     short width = source.getWidth();
                     if(this.facing == 1) {
                        x -= width / 2;
                     } else {
                        x += width / 2;
                     }
                  }
               } else {
                  y -= source.getHeight() / 3;
                  short width = source.getWidth();
                  if(this.facing == 1) {
                     x -= width;
                  } else {
                     x += width;
                  }
               }
            }

            // A category 0 owner is cast to PlayerCharacter, so this path needs such owners to be
            // players. The final lift is 3 or 5 by body type.
            if(this.owner.category == 0) {
               if(((PlayerCharacter)source).getAppearance().bodyType == 0) {
                  controller.paint(graphics, x, y - 3);
                  return;
               }

               controller.paint(graphics, x, y - 5);
               return;
            }

            controller.paint(graphics, x, y);
            break;
         }
         default:
            break;
         }
      }

   }

   /**
    * Everything is drawn in paint(), so the front and back passes draw nothing.
    */
   public final void paintFront(Graphics graphics) {
   }

   public final void paintBack(Graphics graphics) {
   }

   public final BattleEntity getOwner() {
      return this.owner;
   }

   /**
    * Searches with this unit's bounds oriented by facing.
    */
   private Unit[] findTargets() {
      return this.queryTargets(this.bounds.getRect(this.facing));
   }

   /**
    * The search starts at the unit's map position and uses the owner's side, the data's target
    * filter and the current mode.
    */
   private Unit[] queryTargets(short[] area) {
      return ActorRegistry.query(this.posX, this.posY, area, this.owner.side, this.unitData.targetFilter, this.targets.getMode());
   }

   /**
    * Only stored and returned here; nothing in this class reads it.
    */
   public final short getPower() {
      return this.power;
   }

   public final void setPower(short power) {
      this.power = power;
   }

   /**
    * Frees the instance for acquire() by clearing targets and nulling the data. It also detaches
    * the animation so the next selection builds a new controller. State, step counters and
    * lastAction keep their values until the next factory call sets what it uses.
    */
   public final void reset() {
      this.targets.reset();
      this.unitData = null;
      // Runs after unitData is nulled; the short-circuit in setSelected keeps the false case from
      // reading it.
      this.setSelected(false);
      this.setAnimation((Callback)null);
      this.busy = false;
   }

   public final MonsterData getData() {
      return this.unitData;
   }

   public static void resetStatics() {
      // Replaces the pool with an empty list, so instances from before are no longer handed out.
      pool = new ObjectList(5, 2);
   }

   /**
    * After this, acquire() throws NullPointerException until resetStatics() creates the pool again.
    */
   public static void clears() {
      pool = null;
   }

   static {
      // Registers the class with id 88 and builds the pool, so acquire() works as soon as the
      // class is loaded.
      Static.regClass(88);
      BattleUnit.resetStatics();
   }
}
