/*
 * Represents a timed status effect attached to a unit. create builds it, adds it to the owner's
 * effect list and, when that list accepts it, adds a matching battle slot. Each update first
 * obtains two render layers, loaded by icon id or shared from EffectManager for ids 6 to 8. It
 * builds the BuffEffect once both layers are loaded, advances it on every fourth call and counts
 * the duration down. paint draws the effect above the owner at a height set by the catalog anchor,
 * while paintSelector draws the icon image in a framed box.
 */
package app.battle;

import game.com.evrabex.GameThread;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BuffIcon {

    /**
     * Unit the effect belongs to; its height decides where paint places the effect.
     */
    private Unit owner;
    public short iconId;
    /**
     * Remaining time, reduced by GameThread.frameDelta on each update while it is positive.
     */
    public int duration;
    public byte rank;
    public byte slot;
    /**
     * False for icon 8 and otherwise taken from EffectCatalog; while false, no layers are loaded
     * and paint draws nothing.
     */
    private boolean active;
    /**
     * Vertical placement code from EffectCatalog; paint handles 0, 1 and 2 and draws nothing for
     * any other value.
     */
    private byte anchor;
    private Image icon;
    private BuffEffect effect;
    private TextLabel secondaryLayer;
    private AnimationPlayer primaryLayer;
    /**
     * Counts update calls so the effect advances only on every fourth one.
     */
    private byte tickCounter;

    private BuffIcon() {
    }

    /**
     * Runs only once both layers are assigned, and switches the new effect on at once.
     */
    private void initEffect() {
        this.effect = BuffEffect.create(this.primaryLayer, this.secondaryLayer);
        this.effect.setActive(true);
    }

    public final boolean update() {
        // Layers are assigned once; after that first pass for an active buff secondaryLayer is
        // non-null and this block is skipped.
        if (this.secondaryLayer == null) {
            String suffix = new StringBuffer(String.valueOf(this.iconId)).toString();
            if (this.active) {
                this.anchor = EffectCatalog.getInstance().getAnchor(this.iconId);
                if (this.iconId <= 5 || this.iconId >= 9) {
                    this.secondaryLayer = new TextLabel(true, (byte) 17, new StringBuffer(String.valueOf(suffix)).append(Names.suffixes[0]).toString());
                    this.primaryLayer = new AnimationPlayer(true, (byte) 16, suffix);
                    BuffIcon self = this;
                    self.secondaryLayer.load();
                    self.primaryLayer.load();
                    // If either layer is not loaded yet, the effect is built later by the
                    // null-effect check below, on a following update.
                    if (self.secondaryLayer.isLoaded() && self.primaryLayer.isLoaded()) {
                        this.initEffect();
                    }
                } else {
                    // Icons 6..8 use preloaded shared resources.
                    this.secondaryLayer = EffectManager.tileSets[this.iconId - 6];
                    this.primaryLayer = EffectManager.sprites[this.iconId - 6];
                    this.initEffect();
                }
            }
        }

        if (this.active) {
            if (this.effect == null) {
                if (this.secondaryLayer.isLoaded() && this.primaryLayer.isLoaded()) {
                    this.initEffect();
                }
            } else {
                // The counter is reset to 0 whenever it reaches a multiple of 4, so it cycles 1,
                // 2, 3, 4 and stays within byte range.
                this.tickCounter = (byte) (this.tickCounter + 1);
                if (this.tickCounter % 4 == 0) {
                    this.effect.tick();
                    this.tickCounter = 0;
                }
            }
        }

        // Returns true once duration is zero or below. For example, duration 100 with frameDelta
        // 40 goes 60, 20, -20 over three calls that return false, and the fourth call returns
        // true.
        if (this.duration > 0) {
            this.duration -= GameThread.frameDelta;
            return false;
        }
        return true;
    }

    public static void create(Unit owner, short iconId, int duration, boolean ignoreIfExists, int x, byte slot, byte rank) {
        BuffIcon buff = new BuffIcon();
        buff.owner = owner;
        buff.iconId = iconId;
        buff.duration = duration;
        buff.rank = rank;
        if (iconId == 8) {
            buff.active = false;
        } else {
            buff.active = EffectCatalog.getInstance().isActive(iconId);
        }
        buff.slot = slot;
        // Images are indexed from icon id 1, so iconId 1 maps to images[0].
        buff.icon = EffectManager.images[iconId - 1];
        if (owner.getEffects().addItem(buff)) {
            // Slot type is the icon id offset by 3, so icon 5 gives slot type 8.
            byte slotType = (byte) (buff.iconId + 3);
            BattleSlot battleSlot = new BattleSlot(owner, slotType, false, 0);
            owner.getEffects().addSlot(battleSlot);
        }
    }

    public final void paint(Graphics screen, int x, int y) {
        if (!this.active) {
            return;
        }

        if (this.effect != null && this.effect.isVisible()) {
            short height = this.owner.getHeight();
            // With owner height 40 and y 100, anchor 0 draws at 80, anchor 1 at 52 and anchor 2 at
            // 90.
            switch (this.anchor) {
                case 0:
                    this.effect.draw(screen, x, y - height / 2);
                    return;
                case 1:
                    this.effect.draw(screen, x, y - height - 8);
                    return;
                case 2:
                    this.effect.draw(screen, x, y - height / 4);
                    return;
                default:
                    return;
            }
        }
    }

    public final void paintSelector(Graphics screen, int x, int y, int color) {
        screen.setColor(color);
        screen.drawRect(x, y, 10, 10);
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so the image sits one pixel inside the
        // frame's top-left corner.
        screen.drawImage(this.icon, x + 1, y + 1, 20);
    }
}
