package app.battle;

/**
 * Walks the hero over the map: a step goes the way of its action (0 left, 1 down, 2 right, 3 up)
 * unless the tile under its feet there is solid, and the camera follows. A touch target is a
 * map point the hero is to reach; arrival is standing on its tile.
 */
public final class TouchController {
    private final PlayerCharacter owner;
    private boolean targetSet;
    private int targetX;
    private int targetY;

    public TouchController(PlayerCharacter owner) {
        this.owner = owner;
    }

    /** Steps speed pixels; a blocked step leaves the hero where it stands. */
    public final void move(byte speed) {
        int x = owner.posX;
        int y = owner.posY;
        switch (owner.action) {
            case 0:
                x -= speed;
                break;
            case 1:
                y += speed;
                break;
            case 2:
                x += speed;
                break;
            case 3:
                y -= speed;
                break;
            default:
                return;
        }
        CollisionMap collision = MapManager.getInstance().getCollision();
        if (collision == null || collision.isSolid(x, y)) {
            return;
        }
        owner.posX = (short) x;
        owner.posY = (short) y;
        MapManager.getInstance().moveCamera(x, y, owner.facing);
    }

    /** Takes a target on open ground; a solid tile is refused. */
    public final boolean setTarget(int x, int y) {
        CollisionMap collision = MapManager.getInstance().getCollision();
        if (collision == null || collision.isSolid(x, y)) {
            return false;
        }
        targetX = x;
        targetY = y;
        targetSet = true;
        return true;
    }

    public final boolean hasArrived() {
        if (!targetSet || owner.posX >> 4 != targetX >> 4 || owner.posY >> 4 != targetY >> 4) {
            return false;
        }
        targetSet = false;
        return true;
    }

    public final void stop() {
        targetSet = false;
    }
}
