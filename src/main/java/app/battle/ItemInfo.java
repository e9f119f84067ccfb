/*
 * Parses one item record from a packet and turns its stats into display text. readFrom reads the
 * fields in a fixed wire order, including a counted list of slot sources. hasStats gates both
 * renderers. appendDetails writes indented, labelled lines under a coloured header, while summary
 * writes short-labelled lines joined by "/m" in a different field order. resetStatics fills the
 * static name tables when the class loads and clears empties them; ItemEntry and ItemTable look
 * names up in these tables.
 */
package app.battle;

public final class ItemInfo {

    public int id;
    public String title;
    public String description;
    private int attack;
    private String effect;
    public byte slotCount;
    public EffectSource[] slots;
    private int hp;
    private int mp;
    private byte strength;
    private byte agility;
    private short defense;
    private short speed;
    private short luck;
    public String note;

    // Group names, indexed by group id
    public static String[] typeNames;
    
    // Entry type names, shown when an entry has no attribute sums
    public static String[] categoryNames;

    static {
        // Registers the class with Static before filling the name tables.
        Static.regClass(65);
        resetStatics();
    }

    public static void resetStatics() {
        // Indexed by group id, so a group id above 5 has no name. The sixth entry is a literal
        // rather than a Strings constant.
        typeNames = new String[] {
             Strings.groupName0,
             Strings.groupName1,
             Strings.groupName2,
             Strings.groupName3,
             Strings.groupName4,
            "活动"   
        };
        
        // Indexed by an entry's type byte in ItemEntry.describe, which covers types 0 to 4.
        categoryNames = new String[] {
            Strings.entryTypeName0,
            Strings.entryTypeName1,
            Strings.entryTypeName2,
            Strings.entryTypeName3,  
            Strings.entryTypeName4
        };
    }

    public static ItemInfo readFrom(Packet pkt) {
        ItemInfo info = new ItemInfo();
        info.id = pkt.readInt();
        info.title = pkt.readString();
        info.description = pkt.readString();
        info.attack = pkt.readInt();
        info.effect = pkt.readString();
        info.slotCount = pkt.readByte();
        // slots stays null when slotCount is zero or negative. Both renderers check slotCount
        // before touching it.
        if (info.slotCount > 0) {
            info.slots = new EffectSource[info.slotCount];
            for (byte i = 0; i < info.slotCount; i++) {
                info.slots[i] = EffectSource.read(pkt);
            }
        }
        info.hp = pkt.readInt();
        info.mp = pkt.readInt();
        info.strength = pkt.readByte();
        info.agility = pkt.readByte();
        info.defense = pkt.readShort();
        info.speed = pkt.readShort();
        info.luck = pkt.readShort();
        info.note = pkt.readString();
        return info;
    }

    /** @return false only when attack, effect, hp, mp, strength, agility, defense, speed and luck are all unset */
    public final boolean hasStats() {
        // The non-short-circuit & evaluates every operand, so effect must be non-null even when
        // attack is set. note is not checked.
        if (this.attack == 0 & this.effect.equals("")
                & this.hp == 0 & this.mp == 0
                & this.strength == 0 & this.agility == 0
                & this.defense == 0 & this.speed == 0
                & this.luck == 0) {
            return false;
        }
        return true;
    }

    // Appends full stat text to the provided string buffer
    public final void appendDetails(StringBuffer sb) {
        // Nothing is appended when no stat is set. Each present stat starts a new "/m" line.
        // Numbers print only when positive, and hp goes through StringTools.formatNumber.
        if (hasStats()) {
            // Coloured header line
            sb.append("/m");
            sb.append(formatText(Strings.bonusHeader));
            if (this.attack > 0) {
                sb.append("/m");
                sb.append("    ").append(Strings.attackLabel).append(this.attack);
            }
            if (this.hp > 0) {
                sb.append("/m");
                sb.append("    ").append(Strings.hpLabel).append(StringTools.formatNumber(this.hp));
            }
            if (!this.effect.equals("")) {
                sb.append("/m");
                // The effect label and the effect text are joined in their own buffer before being
                // appended.
                sb.append("    ").append(new StringBuffer(String.valueOf(

                Strings.effectLabel)).append(this.effect).toString());
            }
            if (this.slotCount > 0) {
                // Lists the slot items, separated by commas and ended with a full stop
                sb.append("/m");
                // Slot sources are numbered from 1. The first follows the label directly, later
                // ones are indented with ideographic spaces, and each is followed by an
                // ideographic comma and "/m". The last source ends with an ideographic full stop,
                // so two slots give label, item 1, comma, "/m", indent, item 2, full stop.
                sb.append("\u3000\u3000").append(Strings.slotsLabel);
                for (byte i = 0; i < this.slotCount; i++) {
                    if (i > 0) {
                        sb.append("\u3000\u3000\u3000\u3000\u3000\u3000 ").append(TextBlock.formatItem(this.slots[i], i + 1));
                    } else {
                        sb.append(TextBlock.formatItem(this.slots[i], i + 1));
                    }
                    if (i == this.slotCount - 1) {
                        sb.append("\u3002"); // ideographic period
                    } else {
                        sb.append("\u3001").append("/m");
                    }
                }
            }
            if (this.mp > 0) {
                sb.append("/m");
                sb.append("    ").append(Strings.mpLabel).append(this.mp);
            }
            if (this.strength > 0) {
                sb.append("/m");
                sb.append("    ").append(Strings.strengthLabel).append(this.strength);
            }
            if (this.agility > 0) {
                sb.append("/m");
                sb.append("    ").append(Strings.agilityLabel).append(this.agility);
            }
            if (this.defense > 0) {
                sb.append("/m");
                // Defense is indented with ideographic spaces rather than the four ASCII spaces
                // used for the other stats.
                sb.append("\u3000\u3000").append(Strings.defenseLabel).append(this.defense);
            }
            if (this.speed > 0) {
                sb.append("/m");
                sb.append("    ").append(Strings.speedLabel).append(this.speed);
            }
            if (this.luck > 0) {
                sb.append("/m");
                sb.append("    ").append(Strings.luckLabel).append(this.luck);
            }
        }
    }

    // Returns the set fields as lines separated by "/m"
    public final String summary() {
        // Returns an empty string when hasStats is false.
        StringBuffer sb = new StringBuffer();
        if (hasStats()) {
            // isFirst suppresses the separator before the first field written. For example, attack
            // 5 and hp 1200 give the attack label, 5, "/m", the hp label and the formatted 1200,
            // while a lone luck value gets no separator.
            boolean isFirst = true;
            if (this.attack > 0) {
                isFirst = false;
                sb.append(Strings.attackShortLabel).append(this.attack);
            }
            if (this.hp > 0) {
                if (!isFirst) {
                    sb.append("/m");
                }
                isFirst = false;
                sb.append(Strings.hpShortLabel).append(StringTools.formatNumber(this.hp));
            }
            if (!this.effect.equals("")) {
                if (!isFirst) {
                    sb.append("/m");
                }
                isFirst = false;
                sb.append(new StringBuffer(String.valueOf(Strings.effectShortLabel)).append(this.effect).toString());
            }
            if (this.slotCount > 0) {
                if (!isFirst) {
                    sb.append("/m");
                }
                isFirst = false;
                // Slots show only a label here, not the sources themselves.
                sb.append(Strings.slotsShortLabel);
            }
            if (this.defense > 0) {
                if (!isFirst) {
                    sb.append("/m");
                }
                isFirst = false;
                sb.append(Strings.defenseLabel).append(this.defense);
            }
            if (this.mp > 0) {
                if (!isFirst) {
                    sb.append("/m");
                }
                isFirst = false;
                // The mp value is followed by TextBlock.getSuffix().
                sb.append(Strings.mpShortLabel).append(this.mp).append(TextBlock.getSuffix());
            }
            if (this.strength > 0) {
                if (!isFirst) {
                    sb.append("/m");
                }
                isFirst = false;
                sb.append(Strings.strengthLabel).append(this.strength);
            }
            if (this.agility > 0) {
                if (!isFirst) {
                    sb.append("/m");
                }
                isFirst = false;
                sb.append(Strings.agilityLabel).append(this.agility);
            }
            if (this.speed > 0) {
                if (!isFirst) {
                    sb.append("/m");
                }
                isFirst = false;
                sb.append(Strings.speedLabel).append(this.speed);
            }
            if (this.luck > 0) {
                if (!isFirst) {
                    sb.append("/m");
                }
                // Luck is the last field, so isFirst is no longer updated.
                sb.append(Strings.luckLabel).append(this.luck);
            }
        }
        return sb.toString();
    }

    // Colours the text with colour value 196258
    public static String formatText(String text) {
        // Used for the header lines here and in AttributeTable.toText.
        return TextBlock.colorize(196258, text);
    }

    /**
     * resetStatics must run again before any lookup by name.
     */
    public static void clears() {
        typeNames = null;
        categoryNames = null;
    }
}
