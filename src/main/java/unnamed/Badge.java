/*
 * Holds one timed status badge on an actor. create builds the badge and registers it with the
 * actor's status set, and if the set accepts it, also queues a matching piece. tick is then called
 * each frame: it loads the sprite and animation lazily, steps the animation and counts down the
 * remaining time. draw and drawIcon render the badge. Types 6 to 8 reuse shared images from
 * StatusSet arrays, while other types load their own TextSprite and TextRef.
 */
package unnamed;

import com.evrabex.GameThread;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Badge {
    public short type;
    public byte level;
    /**
     * Time left, reduced by GameThread.frameDelta on each tick; tick reports expiry once this is
     * zero or below.
     */
    public int remaining;

    private TextSprite sprite;
    private TextRef textRef;
    private AnimationPlayer animation;
    private Image icon;
    private Actor owner;
    private boolean isActive;
    /**
     * Vertical anchor read from SkillBuffStore on the first tick; it selects the offset used in
     * draw.
     */
    private byte align;
    public byte strength;
    private byte frameCounter;

    private Badge() {
    }

    private void initAnimation() {
        this.animation = AnimationPlayer.create(this.textRef, this.sprite);
        this.animation.setLooping(true);
    }

    /**
     * Returns true once the badge has run out and false while time remains. The call that brings
     * remaining to zero or below still returns false, so expiry is reported one tick later.
     */
    public final boolean tick() {
        if (this.sprite == null) {
            String typeStr = new StringBuffer(String.valueOf(this.type)).toString();
            if (this.isActive) {
                this.align = SkillBuffStore.getInstance().getAnchor(this.type);
                // Types 6 to 8 reuse shared images at index type - 6; for example, type 7 uses
                // index 1.
                if (this.type > 5 && this.type < 9) {
                    this.sprite = StatusSet.effectImages[this.type - 6];
                    this.textRef = StatusSet.badgeImages[this.type - 6];
                    initAnimation();
                } else {
                    this.sprite = new TextSprite(true, (byte) 17, new StringBuffer(String.valueOf(typeStr)).append(StringTable.suffixes[0]).toString());
                    this.textRef = new TextRef(true, (byte) 16, typeStr);
                    this.sprite.load();
                    this.textRef.load();
                    // Loading may not finish at once; if either part is still unloaded, the
                    // animation is created on a later tick by the check below.
                    if (this.sprite.isLoaded() && this.textRef.isLoaded()) {
                        initAnimation();
                    }
                }
            }
        }
        if (this.isActive) {
            if (this.animation == null) {
                if (this.sprite.isLoaded() && this.textRef.isLoaded()) {
                    initAnimation();
                }
            } else {
                // The effect animation advances every fourth tick.
                this.frameCounter++;
                if (this.frameCounter % 4 == 0) {
                    this.animation.nextFrame();
                    this.frameCounter = 0;
                }
            }
        }
        if (this.remaining > 0) {
            this.remaining = (int) (this.remaining - GameThread.frameDelta);
            return false;
        }
        return true;
    }

    public static void create(Actor actor, short type, int duration, boolean active, int align, byte strength, byte level) {
        Badge badge = new Badge();
        badge.owner = actor;
        badge.type = type;
        badge.remaining = duration;
        badge.level = level;
        // Type 8 never animates; other types animate only if SkillBuffStore reports an animation
        // for them.
        if (type == 8) {
            badge.isActive = false;
        } else {
            badge.isActive = SkillBuffStore.getInstance().hasAnimation(type);
        }
        badge.strength = strength;
        // type must be at least 1, since the icon is looked up at index type - 1.
        badge.icon = StatusSet.pieceImages[type - 1];
        // A Damage piece is added only when the status set accepts the badge, and its kind is type
        // + 3; for example, type 2 gives kind 5.
        if (actor.getStatusSet().addBadge(badge)) {
            byte buffType = (byte) (badge.type + 3);
            Damage damage = new Damage(actor, buffType, false, 0);
            actor.getStatusSet().addPiece(damage);
        }
    }

    public final void draw(Graphics g, int x, int y) {
        if (this.isActive && this.animation != null && this.animation.isReady()) {
            short height = this.owner.getHeight();
            // Align 0 draws half the owner's height above y, 1 draws the full height plus 8 pixels
            // above y, and 2 draws a quarter of the height above y; any other value draws nothing.
            switch (this.align) {
                case 0:
                    this.animation.draw(g, x, y - (height / 2));
                    break;
                case 1:
                    this.animation.draw(g, x, (y - height) - 8);
                    break;
                case 2:
                    this.animation.draw(g, x, y - (height / 4));
                    break;
            }
        }
    }

    public final void drawIcon(Graphics g, int x, int y, int color) {
        g.setColor(color);
        g.drawRect(x, y, 10, 10);
        // The icon is drawn one pixel inside the 10 by 10 frame; anchor 20 is Graphics.TOP |
        // Graphics.LEFT.
        g.drawImage(this.icon, x + 1, y + 1, 20);
    }
}
