package app.battle;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A change to a unit's hp or mp, shown as a number rising over it. A positive amount is a loss
 * (damage), a negative one a gain; kind 0 is hp, 1 mp. result 1 is a miss and 2 a block, which
 * change nothing. A slot of a type above 0 only shows the icon of buff type - 3. The change is
 * made when the slot starts rising (reset), so the number and the bar move together.
 */
public final class BattleSlot {
    private Unit owner;
    private Unit source;
    private byte type;
    private int amount;
    private byte kind;
    private boolean critical;
    public byte result;
    private byte targetType;
    private byte sourceType;
    private int offset;
    private byte size;
    private byte stage;
    private boolean active;
    private boolean locked;

    public BattleSlot(Unit owner) {
        this.owner = owner;
        this.locked = true;
    }

    public BattleSlot(Unit owner, Unit source) {
        this(owner);
        this.source = source;
    }

    public BattleSlot(Unit owner, byte type, boolean locked, int amount) {
        this.owner = owner;
        this.type = type;
        this.locked = locked;
        this.amount = amount;
    }

    public final int getAmount() {
        return this.amount;
    }

    public final void setAmount(int amount) {
        this.amount = amount;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setCritical(boolean critical) {
        this.critical = critical;
    }

    public final void setTargetType(byte targetType) {
        this.targetType = targetType;
    }

    public final void setSourceType(byte sourceType) {
        this.sourceType = sourceType;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final int getPos() {
        return this.offset;
    }

    /** How far the number rises in a step. */
    public final void setSize(byte size) {
        this.size = size;
    }

    public final byte getSize() {
        return this.size;
    }

    public final byte getStage() {
        return this.stage;
    }

    public final void setStage(byte stage) {
        this.stage = stage;
    }

    public final boolean isActive() {
        return this.active;
    }

    /** A locked (new) number blinks until it has risen a while. */
    public final boolean isLocked() {
        return this.locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Starts the slot and makes its change: hp (kind 0) or mp (kind 1) drop by the amount, kept
     * within 0 and the unit's maximum, and the stat block follows. A unit whose hp runs out is
     * then asked whether it can fight on; a hero who cannot gets the revive prompt.
     */
    public final void reset() {
        this.active = true;
        if (this.type != 0 || this.result != 0) {
            return;
        }
        HeroStats stats = this.owner.getStats();
        if (this.kind == 0) {
            boolean alive = this.owner.getHp() > 0;
            int hp = this.owner.getHp() - this.amount;
            if (stats != null && hp > stats.getMaxHp()) {
                hp = stats.getMaxHp();
            }
            this.owner.setHp(hp < 0 ? 0 : hp);
            if (stats != null) {
                stats.setHp(this.owner.getHp());
            }
            if (alive && this.owner.getHp() <= 0 && !this.owner.canRetaliate() && this.owner instanceof PlayerCharacter) {
                StageScreen prompt = new StageScreen();
                GameScene.getInstance().setScreen(prompt);
                prompt.enter();
            }
        } else {
            int mp = this.owner.getMp() - this.amount;
            if (stats != null && mp > stats.getMaxMp()) {
                mp = stats.getMaxMp();
            }
            this.owner.setMp(mp < 0 ? 0 : mp);
            if (stats != null) {
                stats.setMp(this.owner.getMp());
            }
        }
    }

    /** The text shown: the amount lost with '-', gained with '+', or the miss or block word. */
    public final String getText() {
        if (this.result == 1) {
            return Strings.missText;
        }
        if (this.result == 2) {
            return Strings.blockText;
        }
        return (this.amount > 0 ? "-" : "+") + Math.abs(this.amount);
    }

    /**
     * Draws the number centred at x, y (baseY is the unit's foot line): red for lost hp, green for
     * gained hp, blue for mp, white for a miss or block, a critical one in a large font. A locked
     * number shows every other stage only.
     */
    public final void draw(Graphics g, int x, int y, int baseY) {
        if (this.locked && (this.stage & 1) == 1) {
            return;
        }
        if (this.type > 3) {
            if (EffectManager.images != null && this.type - 4 < EffectManager.images.length && EffectManager.images[this.type - 4] != null) {
                g.drawImage(EffectManager.images[this.type - 4], x, y, Graphics.BOTTOM | Graphics.HCENTER);
            }
            return;
        }
        int color = 16777215;
        if (this.result == 0) {
            color = this.kind == 1 ? 3381759 : (this.amount > 0 ? 16711680 : 65280);
        }
        Font font = this.critical ? Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE) : Font.getDefaultFont();
        g.setFont(font);
        g.setColor(color);
        g.drawString(getText(), x, y, Graphics.BOTTOM | Graphics.HCENTER);
    }
}
