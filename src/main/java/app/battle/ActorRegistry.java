package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The actors of the world: the player's hero and the others on its map, each under its id. The
 * scene runs them every frame and paints them in the order of their feet, far ones first.
 */
public final class ActorRegistry {
    private static ActorRegistry instance;
    /** Reach within which an actor of the other side counts as a target, in pixels. */
    private static final int TARGET_RANGE = 48;

    private final Vector actors = new Vector();
    private PlayerCharacter player;
    private BattleEffect campaign;
    private Unit activeUnit;

    public static ActorRegistry getInstance() {
        if (instance == null) {
            instance = new ActorRegistry();
        }
        return instance;
    }

    private ActorRegistry() {
    }

    public final PlayerCharacter getPlayer() {
        return player;
    }

    /** Sets the hero, which is also an actor of the world. */
    public final void setPlayer(PlayerCharacter player) {
        if (this.player != null) {
            actors.removeElement(this.player);
        }
        this.player = player;
        add(player);
    }

    /**
     * Adds an actor; one already under its id is replaced, but hit boxes (type 4) all share id 0
     * and stay apart. A pooled hit box added again is kept once.
     */
    public final void add(BattleEntity actor) {
        if (actors.contains(actor)) {
            return;
        }
        BattleEntity old = actor.getType() == 4 ? null : get(actor.getId());
        if (old != null) {
            actors.removeElement(old);
        }
        actors.addElement(actor);
    }

    public final void remove(int id) {
        BattleEntity actor = get(id);
        if (actor != null) {
            actors.removeElement(actor);
        }
    }

    public final BattleEntity get(int id) {
        for (int i = 0; i < actors.size(); i++) {
            BattleEntity actor = (BattleEntity) actors.elementAt(i);
            if (actor.getId() == id && actor.getType() != 4) {
                return actor;
            }
        }
        return null;
    }

    /** Drops every actor but the hero, for a new map. */
    public final void clearOthers() {
        actors.removeAllElements();
        if (player != null) {
            actors.addElement(player);
        }
    }

    public final boolean isAlive(int id) {
        return get(id) != null;
    }

    /** The minion that follows the hero, or null: the one selected, else the first the hero owns. */
    public final BattleEffect getCampaign() {
        if (campaign != null && actors.contains(campaign)) {
            return campaign;
        }
        campaign = null;
        for (int i = 0; i < actors.size(); i++) {
            Object actor = actors.elementAt(i);
            if (actor instanceof BattleEffect && ((BattleEffect) actor).getOwner() == player) {
                return (BattleEffect) actor;
            }
        }
        return null;
    }

    /** Makes the minion with this id the one that follows the hero. */
    public final void selectCampaign(int id) {
        BattleEntity actor = get(id);
        if (actor instanceof BattleEffect) {
            campaign = (BattleEffect) actor;
        }
    }

    /**
     * The units an attack at (x, y) reaches: those whose body box meets area (x offset, y offset,
     * width, height from x, y), of the other side for filter 2 and of the owner's side otherwise,
     * at most mode of them (at least one).
     */
    public static Unit[] query(short x, short y, short[] area, byte ownerSide, byte targetFilter, byte mode) {
        Vector actors = getInstance().actors;
        int most = Math.max(1, mode);
        Vector found = new Vector();
        for (int i = 0; i < actors.size() && found.size() < most; i++) {
            Object actor = actors.elementAt(i);
            if (!(actor instanceof Unit)) {
                continue;
            }
            Unit unit = (Unit) actor;
            if ((unit.side != ownerSide) == (targetFilter == 2)
                    && hitTest(area, unit.getBounds().getRect(unit.facing), x, y, unit.getX(), unit.getY())) {
                found.addElement(unit);
            }
        }
        Unit[] units = new Unit[found.size()];
        found.copyInto(units);
        return units;
    }

    /** True when the attack box placed at (ax, ay) meets the target box placed at (tx, ty); boxes are x, y, width, height. */
    public static boolean hitTest(short[] attackBox, short[] targetBox, int ax, short ay, short tx, int ty) {
        Geometry attack = new Geometry(ax + attackBox[0], ay + attackBox[1], attackBox[2], attackBox[3]);
        return attack.intersects(tx + targetBox[0], ty + targetBox[1], targetBox[2], targetBox[3]);
    }

    /** Actors of a kind may not fight while the world stands still under a menu. */
    public final boolean isBlocked(byte kind) {
        return GameScene.getInstance() != null && GameScene.getInstance().isPaused();
    }

    /** True when the world's state (GameState.getWorld) is this one; 0 is plain walking. */
    public final boolean isReady(int state) {
        return GameState.getWorld().getState() == state;
    }

    /** An actor is busy while the world is frozen under a menu. */
    public final boolean isBusy(int id) {
        return get(id) != null && GameScene.getInstance().isPaused();
    }

    /** True while a hit box of the actor with this id is still at work (its attack goes on). */
    public final boolean hasTarget(int id) {
        for (int i = 0; i < actors.size(); i++) {
            Object actor = actors.elementAt(i);
            if (actor instanceof BattleUnit && ((BattleUnit) actor).active && ((BattleUnit) actor).getOwner().getId() == id) {
                return true;
            }
        }
        return false;
    }

    /** The unit the revive countdown sets going again once the hero is back, or null. */
    public final Unit getActiveUnit() {
        return activeUnit;
    }

    /** The minion within the hero's reach, or null. */
    public final BattleEffect getTarget() {
        BattleEntity target = findTarget(player);
        return target instanceof BattleEffect ? (BattleEffect) target : null;
    }

    private BattleEntity findTarget(BattleEntity actor) {
        if (actor == null) {
            return null;
        }
        BattleEntity nearest = null;
        int best = TARGET_RANGE * TARGET_RANGE + 1;
        for (int i = 0; i < actors.size(); i++) {
            BattleEntity other = (BattleEntity) actors.elementAt(i);
            if (other == actor || other.side == actor.side) {
                continue;
            }
            int dx = other.getX() - actor.getX();
            int dy = other.getY() - actor.getY();
            int distance = dx * dx + dy * dy;
            if (distance < best) {
                best = distance;
                nearest = other;
            }
        }
        return nearest;
    }

    /**
     * The actors to run and paint: the hero stays among them after remove took him out of the
     * lookups (his death plays until the world puts him back).
     */
    private BattleEntity[] running() {
        boolean extra = player != null && !actors.contains(player);
        BattleEntity[] all = new BattleEntity[actors.size() + (extra ? 1 : 0)];
        actors.copyInto(all);
        if (extra) {
            all[all.length - 1] = player;
        }
        return all;
    }

    /**
     * Runs every actor one frame. The hero's update builds his sprite once, when the world puts
     * him in it, so his frame step is update2 alone.
     */
    public final void update() {
        BattleEntity[] all = running();
        for (int i = 0; i < all.length; i++) {
            if (all[i] != player) {
                all[i].update();
            }
            all[i].update2();
        }
    }

    /** Paints the actors on the map, shadows first, then the figures by depth, then what floats over them. */
    public final void paint(Graphics g) {
        BattleEntity[] order = running();
        int count = order.length;
        for (int i = 1; i < count; i++) {
            BattleEntity actor = order[i];
            int j = i - 1;
            while (j >= 0 && order[j].getY() > actor.getY()) {
                order[j + 1] = order[j];
                j--;
            }
            order[j + 1] = actor;
        }
        int cameraX = MapManager.getInstance().getCameraX();
        int cameraY = MapManager.getInstance().getCameraY();
        for (int i = 0; i < count; i++) {
            order[i].screenX = order[i].getX() - cameraX;
            order[i].screenY = order[i].getY() - cameraY;
            order[i].renderBase(g);
        }
        for (int i = 0; i < count; i++) {
            order[i].render(g);
        }
        for (int i = 0; i < count; i++) {
            order[i].renderOverlay(g);
        }
    }

    public static void clears() {
        instance = null;
    }
}
