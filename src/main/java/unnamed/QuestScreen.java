/*
 * Lets the player pick a quest group and, depending on the group's type, a tier and reward or a
 * level entry, then sends the choice to the server and shows a countdown once it is accepted. The
 * shared instance reads the saved choice from Currency, and loadEntries restores the selection
 * indexes from it on each setup. onKey moves the selection in state 101 and sends the request,
 * entering 106; onUpdate handles the reply, saves the choice back to Currency, may open a message
 * dialog (103) and rebuilds the timer text every frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class QuestScreen extends Screen implements ExitListener {
    private static QuestScreen instance;
    /**
     * Must be assigned before setup, since loadEntries and every key and paint path read it;
     * groupTypes and groupNames are indexed by groupIndex, tiers and tierNames by entryIndex.
     */
    public QuestConfig config;
    /**
     * Rewards for the player's class and level at one tier, chosen by subIndex for group type 1;
     * null is treated as none, which blanks the reward rows and blocks the send.
     */
    private RewardEntry[] rewardEntries;
    /**
     * Level entries for group type 2, chosen by entryIndex; null rather than empty when none
     * qualify.
     */
    private LevelEntry[] filteredEntries;

    private QuestListPanel list;
    private Scene background;
    private Gauge tooltip;

    /**
     * Indexes tiers and tierNames for group type 1 and filteredEntries for group type 2.
     */
    private byte entryIndex;
    private byte subIndex;
    private byte groupIndex;
    public boolean showTimer;
    private byte minutesLeft;
    /**
     * Group type of the saved or last accepted choice; it picks the timer text format, independent
     * of the group being browsed.
     */
    private byte questType;
    /**
     * Tier saved in Currency, read once at construction and used for the first reward lookup in
     * loadEntries.
     */
    private byte level;
    private int savedIdA;
    private int savedIdB;
    private String partName;
    private String partTag;
    private byte quality;
    private int listY;
    /**
     * Y just below the last list row, written by the list panel while it paints.
     */
    private int tipY;

    public static QuestScreen getInstance() {
        if (instance == null) {
            instance = new QuestScreen();
        }
        return instance;
    }

    /**
     * Currency is loaded only here, so questType and level reflect the save at construction; a
     * later setup on the same instance reuses them.
     */
    public QuestScreen() {
        Currency.getInstance().load();
        questType = Currency.getInstance().getType();
        level = Currency.getInstance().getLevel();
    }

    public final void setup() {
        Controller.getInstance().setEnabled(true);
        StringBuffer buffer;
        (buffer = new StringBuffer()).append(Layout.keyNameConfirm).append(Strings.hintConfirm);
        buffer.append(Layout.keyNameBack).append(Strings.hintBack);
        buffer.append(Layout.keyNameUpDown).append(Strings.hintUpDown);
        buffer.append(Layout.keyNameLeftRight).append(Strings.hintLeftRight);
        Draw.setHelpText(buffer.toString());
        listY = 55;
        background = new Scene();
        background.setBackground(new Animation(Assets.getSpriteSheet(), 60), null);
        loadEntries();
        QuestScreen screen = this;
        list = new QuestListPanel(screen);
        screen.list.setRowPainter(screen);
        // Every setup starts with the group row selected.
        screen.list.setSelectedIndex((short) 0);
        this.state = 101;
    }

    private void loadEntries() {
        // Rewards are looked up with the saved tier value, so they line up with the tier index
        // restored below.
        this.rewardEntries = this.config.findRewards(Game.getInstance().getPlayer().getInfo().classType, Game.getInstance().getPlayer().getInfo().level, this.level);
        QuestConfig cfg = this.config;
        byte type = Game.getInstance().getPlayer().getInfo().classType;
        int playerLevel = Game.getInstance().getPlayer().getInfo().level;
        byte typeCopy = type;
        QuestConfig configCopy = cfg;
        // entries the player's level reaches, for the player's type or for all types (3)
        Vector matches = new Vector<>();
        for (int i = 0; i < configCopy.levelEntries.length; i++) {
            if (configCopy.levelEntries[i].level <= playerLevel && (typeCopy == configCopy.levelEntries[i].type || configCopy.levelEntries[i].type == 3)) {
                matches.addElement(configCopy.levelEntries[i]);
            }
        }
        LevelEntry[] filtered;
        // With no matches the field becomes null, which key and paint code test instead of a
        // length.
        if (matches.size() > 0) {
            LevelEntry[] arr = new LevelEntry[matches.size()];
            for (int i = 0; i < matches.size(); i++) {
                arr[i] = (LevelEntry) matches.elementAt(i);
            }
            filtered = arr;
        } else {
            filtered = null;
        }
        this.filteredEntries = filtered;
        // The saved type decides what is restored. Each loop keeps the last match without
        // breaking, and when nothing matches the index keeps its previous value, 0 on a fresh
        // instance. Example: groupTypes {1, 2, 3} with saved type 2 gives groupIndex 1.
        switch (this.questType) {
            case 1:
                this.savedIdA = Currency.getInstance().getTargetId();
                for (byte idx = 0; idx < this.config.groupTypes.length; idx++) {
                    if (this.questType == this.config.groupTypes[idx]) {
                        this.groupIndex = idx;
                    }
                }
                // entryIndex comes from the tier whose value equals the saved tier, and subIndex
                // from the reward carrying the saved target id.
                for (byte idx = 0; idx < this.config.tiers.length; idx++) {
                    if (this.config.tiers[idx] == this.level) {
                        this.entryIndex = idx;
                        if (this.rewardEntries != null) {
                            for (byte sub = 0; sub < this.rewardEntries.length; sub++) {
                                if (this.savedIdA == this.rewardEntries[sub].id) {
                                    this.subIndex = sub;
                                }
                            }
                        }
                    }
                }
                return;
            case 2:
                this.savedIdB = Currency.getInstance().getTargetId();
                for (byte idx = 0; idx < this.config.groupTypes.length; idx++) {
                    if (this.questType == this.config.groupTypes[idx]) {
                        this.groupIndex = idx;
                    }
                }
                // Without qualifying entries only the group is restored.
                if (this.filteredEntries != null) {
                    for (byte idx = 0; idx < this.filteredEntries.length; idx++) {
                        if (this.filteredEntries[idx].id == this.savedIdB) {
                            this.entryIndex = idx;
                        }
                    }
                    return;
                }
                break;
            default:
                for (byte idx = 0; idx < this.config.groupTypes.length; idx++) {
                    if (this.questType == this.config.groupTypes[idx]) {
                        this.groupIndex = idx;
                    }
                }
                break;
        }
    }

    private void refreshEntries() {
        // Only group type 1 depends on the chosen tier, so only it recomputes rewards and restarts
        // subIndex at 0; filteredEntries depends only on the player and is kept.
        switch (this.config.groupTypes[this.groupIndex]) {
            case 1:
                this.rewardEntries = this.config.findRewards(Game.getInstance().getPlayer().getInfo().classType, Game.getInstance().getPlayer().getInfo().level, this.config.tiers[this.entryIndex]);
                this.subIndex = 0;
                return;
            default:
                return;
        }
    }

    public final void onKey(int key) {
        // While a server message dialog is open it takes the keys, and any non-null result returns
        // to the list.
        if (this.state == 103) {
            Result result;
            if ((result = Dialogs.getInstance().handleKey(key)) != null) {
                this.state = 101;
                return;
            }
        } else if (this.state == 101) {
            if (key == 22) {
                close();
                return;
            }
            // Key 3 moves the list and then clamps the selection to the last usable row: 2 for
            // type 1 with rewards (row 3 only shows the level), 1 for type 1 without rewards or
            // type 2 with entries. Type 2 without entries and the other types ignore it, leaving
            // row 0.
            if (key == 3) {
                switch (this.config.groupTypes[this.groupIndex]) {
                    case 1: {
                        if (this.rewardEntries == null) {
                            list.handleKey(key);
                            if (list.getSelectedIndex() > 1) {
                                list.setSelectedIndex((short) 1);
                                return;
                            }
                            return;
                        }
                        list.handleKey(key);
                        if (list.getSelectedIndex() > 2) {
                            list.setSelectedIndex((short) 2);
                            return;
                        }
                        return;
                    }
                    case 2: {
                        if (this.filteredEntries == null) {
                            return;
                        }
                        list.handleKey(key);
                        if (list.getSelectedIndex() > 1) {
                            list.setSelectedIndex((short) 1);
                            return;
                        }
                        break;
                    }
                }
                return;
            }

            // Key 1 also moves the list, but a selection beyond the last usable row is reset to
            // row 0; for type 1 with rewards, a selection landing on 3 becomes 0.
            if (key == 1) {
                switch (this.config.groupTypes[this.groupIndex]) {
                    case 1: {
                        if (this.rewardEntries == null) {
                            list.handleKey(key);
                            if (list.getSelectedIndex() > 1) {
                                list.setSelectedIndex((short) 0);
                                return;
                            }
                            return;
                        }
                        list.handleKey(key);
                        if (list.getSelectedIndex() > 2) {
                            list.setSelectedIndex((short) 0);
                            return;
                        }
                        return;
                    }
                    case 2: {
                        if (this.filteredEntries == null) {
                            return;
                        }
                        list.handleKey(key);
                        if (list.getSelectedIndex() > 1) {
                            list.setSelectedIndex((short) 0);
                            return;
                        }
                        break;
                    }
                }
                return;
            }

            // Key 0 steps the selected row's value backwards with wrap-around: row 0 the group,
            // row 1 the tier (type 1) or level entry (type 2), row 2 the reward. Changing the
            // group resets both lower indexes before refreshing rewards.
            if (key == 0) {
                if (list.getSelectedIndex() == 0) {
                    this.groupIndex--;
                    // With three groups, 0 - 1 = -1 wraps to 2.
                    if (this.groupIndex < 0) {
                        this.groupIndex = (byte) (this.config.groupTypes.length - 1);
                    }
                    this.entryIndex = 0;
                    this.subIndex = 0;
                    refreshEntries();
                    return;
                }
                if (list.getSelectedIndex() == 1) {
                    if (this.config.groupTypes[this.groupIndex] == 1) {
                        this.entryIndex--;
                        if (this.entryIndex < 0) {
                            this.entryIndex = (byte) (this.config.tiers.length - 1);
                        }
                        refreshEntries();
                        return;
                    }
                    if (this.config.groupTypes[this.groupIndex] == 2 && this.filteredEntries != null) {
                        this.entryIndex--;
                        if (this.entryIndex < 0) {
                            this.entryIndex = (byte) (this.filteredEntries.length - 1);
                            return;
                        }
                    }
                } else if (list.getSelectedIndex() == 2 && this.rewardEntries != null) {
                    this.subIndex--;
                    if (this.subIndex < 0) {
                        this.subIndex = (byte) (this.rewardEntries.length - 1);
                        return;
                    } else {
                        return;
                    }
                }
            } else if (key == 2) {
                // Key 2 mirrors key 0 forwards; with three groups, 2 + 1 = 3 exceeds 2 and wraps
                // to 0.
                if (list.getSelectedIndex() == 0) {
                    this.groupIndex++;
                    if (this.groupIndex > (byte) (this.config.groupTypes.length - 1)) {
                        this.groupIndex = 0;
                    }
                    this.entryIndex = 0;
                    this.subIndex = 0;
                    refreshEntries();
                    return;
                }
                if (list.getSelectedIndex() == 1) {
                    if (this.config.groupTypes[this.groupIndex] == 1) {
                        this.entryIndex++;
                        if (this.entryIndex > this.config.tiers.length - 1) {
                            this.entryIndex = 0;
                        }
                        refreshEntries();
                        return;
                    }
                    if (this.config.groupTypes[this.groupIndex] == 2 && this.filteredEntries != null) {
                        this.entryIndex++;
                        if (this.entryIndex > this.filteredEntries.length - 1) {
                            this.entryIndex = 0;
                            return;
                        }
                    }
                } else if (this.rewardEntries != null) {
                    // Any row other than 0 and 1 reaches this branch, and the clamps above leave
                    // only row 2.
                    this.subIndex++;
                    if (this.subIndex > this.rewardEntries.length - 1) {
                        this.subIndex = 0;
                        return;
                    }
                }
            } else if (key == 21) {
                // send the chosen settings as request 2408 and wait for the reply
                switch (this.config.groupTypes[this.groupIndex]) {
                    // The payload depends on the group type: type 1 sends the type byte, the tier
                    // value byte and the reward id short; type 2 sends the type byte and the entry
                    // id short; other types send only the type byte. Without the needed rewards or
                    // entries nothing is sent and the state stays 101.
                    case 1:
                        if (this.rewardEntries != null) {
                            Connection2 conn = GameContext.getConnection();
                            byte type = this.config.groupTypes[this.groupIndex];
                            byte levelValue = this.config.tiers[this.entryIndex];
                            short id = this.rewardEntries[this.subIndex].id;
                            byte levelCopy = levelValue;
                            byte typeCopy = type;
                            Connection2 conn2 = conn;
                            Message3 msg;
                            (msg = new Message3()).setCommand(2408);
                            msg.writeByte(typeCopy);
                            msg.writeByte(levelCopy);
                            msg.writeShort(id);
                            conn2.send(msg);
                            // onKey has no branch for 106, so keys are ignored until onUpdate
                            // handles the reply.
                            this.state = 106;
                            return;
                        }
                        break;
                    case 2:
                        if (this.filteredEntries != null) {
                            Connection2 conn = GameContext.getConnection();
                            byte type = this.config.groupTypes[this.groupIndex];
                            short id = this.filteredEntries[this.entryIndex].id;
                            byte typeCopy = type;
                            Connection2 conn2 = conn;
                            Message3 msg;
                            (msg = new Message3()).setCommand(2408);
                            msg.writeByte(typeCopy);
                            msg.writeShort(id);
                            conn2.send(msg);
                            this.state = 106;
                            return;
                        }
                        break;
                    default: {
                        Connection2 conn = GameContext.getConnection();
                        byte type = this.config.groupTypes[this.groupIndex];
                        Connection2 conn2 = conn;
                        Message3 msg;
                        (msg = new Message3()).setCommand(2408);
                        msg.writeByte(type);
                        conn2.send(msg);
                        this.state = 106;
                        return;
                    }
                }
            }
        }
    }

    public final void onUpdate() {
        // The responded flag is cleared at once so a reply is handled only once.
        if (this.state == 106 && GameContext.getConnection().responded) {
            GameContext.getConnection().responded = false;
            // On result code 0 the chosen settings are saved to Currency, so the next loadEntries
            // restores them, and questType switches to the chosen group so the timer text follows
            // it.
            if (GameContext.getConnection().resultCode == 0) {
                this.showTimer = true;
                GameContext.getConnection().responded = false;
                switch (this.config.groupTypes[this.groupIndex]) {
                    case 1:
                        Currency.getInstance().setType(this.config.groupTypes[this.groupIndex]);
                        Currency.getInstance().setLevel(this.config.tiers[this.entryIndex]);
                        Currency.getInstance().setTargetId(this.rewardEntries[this.subIndex].id);
                        Currency.getInstance().save();
                        this.questType = this.config.groupTypes[this.groupIndex];
                        this.partTag = this.config.tierNames[this.entryIndex];
                        this.partName = this.rewardEntries[this.subIndex].name;
                        // upgradedLevel is used when the tier value is 1 and baseLevel otherwise,
                        // the same rule paintRow applies to the level row.
                        this.quality = this.config.tiers[this.entryIndex] == 1 ? this.rewardEntries[this.subIndex].upgradedLevel : this.rewardEntries[this.subIndex].baseLevel;
                        break;
                    case 2:
                        Currency.getInstance().setType(this.config.groupTypes[this.groupIndex]);
                        // Types other than 1 save tier 0, and only type 1 has a tier.
                        Currency.getInstance().setLevel((byte) 0);
                        Currency.getInstance().setTargetId(this.filteredEntries[this.entryIndex].id);
                        Currency.getInstance().save();
                        this.questType = this.config.groupTypes[this.groupIndex];
                        this.quality = this.filteredEntries[this.entryIndex].level;
                        break;
                    default:
                        Currency.getInstance().setType(this.config.groupTypes[this.groupIndex]);
                        Currency.getInstance().setLevel((byte) 0);
                        Currency.getInstance().setTargetId(0);
                        Currency.getInstance().save();
                        this.questType = this.config.groupTypes[this.groupIndex];
                        break;
                }
                this.state = 101;
                // A server message, if present, opens a dialog in state 103 whether or not the
                // request succeeded; without one the list takes keys again.
                if (GameContext.getConnection().message != null) {
                    Dialogs.getInstance().show(GameContext.getConnection().message);
                    this.state = 103;
                }
            } else if (GameContext.getConnection().message != null) {
                Dialogs.getInstance().show(GameContext.getConnection().message);
                this.state = 103;
            } else {
                this.state = 101;
            }
        }
        QuestScreen screen = this;
        // This runs every frame in any state and follows the accepted questType, not the browsed
        // group. The text is rebuilt each time and wrapped to the screen width minus 40, matching
        // the 20-pixel margin it is drawn at.
        if (this.questType == 1) {
            if (screen.showTimer) {
                byte minutes;
                // minutes left: duration minus the time elapsed since the start
                if ((minutes = (byte) (int) (GameContext.getConnection().durationMinutes - (System.currentTimeMillis() - GameContext.getConnection().startTime - GameContext.getConnection().timeOffset) / 60000L)) <= 0) {
                    screen.showTimer = false;
                    return;
                }
                if (minutes != screen.minutesLeft) {
                    screen.minutesLeft = minutes;
                }
                StringBuffer buffer;
                (buffer = new StringBuffer()).append(Strings.timerPrefix).append("【").append(screen.partTag).append(Strings.timerPartSuffix).append("】");
                buffer.append(screen.partName).append("(").append(screen.quality).append("c\u1ea5p").append(")");
                buffer.append(Strings.timerEffect).append(",");
                buffer.append(Strings.timerRemaining).append(screen.minutesLeft).append("ph\u00fat\u3002");
                screen.tooltip = Gauge.wrap(buffer.toString(), Metrics.font, Layout.screenWidth - 40);
                return;
            }
        } else if (screen.questType == 2) {
            if (screen.showTimer) {
                byte minutes;
                if ((minutes = (byte) (int) (GameContext.getConnection().durationMinutes - (System.currentTimeMillis() - GameContext.getConnection().startTime - GameContext.getConnection().timeOffset) / 60000L)) <= 0) {
                    screen.showTimer = false;
                    return;
                }
                if (minutes != screen.minutesLeft) {
                    screen.minutesLeft = minutes;
                }
                StringBuffer buffer;
                (buffer = new StringBuffer()).append(Strings.timerPrefix).append(screen.quality).append(Strings.timerLevelSuffix).append(",");
                buffer.append(Strings.timerEffect).append(",");
                buffer.append(Strings.timerRemaining).append(screen.minutesLeft).append("ph\u00fat\u3002");
                screen.tooltip = Gauge.wrap(buffer.toString(), Metrics.font, Layout.screenWidth - 40);
                return;
            }
        } else {
            if (screen.showTimer) {
                byte minutes;
                if ((minutes = (byte) (int) (GameContext.getConnection().durationMinutes - (System.currentTimeMillis() - GameContext.getConnection().startTime - GameContext.getConnection().timeOffset) / 60000L)) <= 0) {
                    screen.showTimer = false;
                    return;
                }
                if (minutes != screen.minutesLeft) {
                    screen.minutesLeft = minutes;
                }
                StringBuffer buffer;
                (buffer = new StringBuffer()).append(Strings.timerPrefix).append(screen.acceptedGroupName()).append("nh\u00f3m");
                buffer.append(Strings.timerRemaining).append(screen.minutesLeft).append("ph\u00fat\u3002");
                screen.tooltip = Gauge.wrap(buffer.toString(), Metrics.font, Layout.screenWidth - 40);
                return;
            }
        }
    }

    /**
     * Returns the name of the first group whose type is the accepted questType, falling back to
     * the browsed group when none matches.
     */
    private String acceptedGroupName() {
        for (int i = 0; i < this.config.groupTypes.length; ++i) {
            if (this.config.groupTypes[i] == this.questType) {
                return this.config.groupNames[i];
            }
        }
        return this.config.groupNames[this.groupIndex];
    }

    public final void paintScreen(Graphics graphics) {
        this.background.paint(graphics);
        graphics.setClip(0, 0, Layout.screenWidth, Layout.screenHeight);
        // The timer text is drawn before the list, so tipY is the value left by the previous
        // frame's paintList. Within this class showTimer is turned on only in onUpdate, which in
        // the same call builds tooltip or turns showTimer off again.
        if (this.questType == 1) {
            if (this.showTimer) {
                this.tooltip.draw(graphics, 20, tipY, Metrics.lineHeight, 16777215);
            }
        } else if (this.questType == 2) {
            if (this.showTimer) {
                this.tooltip.draw(graphics, 20, tipY, Metrics.lineHeight, 16777215);
            }
        } else {
            if (this.showTimer) {
                this.tooltip.draw(graphics, 20, tipY, Metrics.lineHeight, 16777215);
            }
        }
        Draw.drawFrame(graphics, 4, 0, 0, Layout.screenWidth, Layout.screenHeight);
        Draw.drawSoftKeys(graphics);
        this.list.paintList(graphics);
        // The dialog or loading indicator is drawn last so it covers the list.
        if (this.state == 103) {
            Dialogs.getInstance().paint(graphics);
            return;
        }
        if (this.state == 106) {
            Draw.drawLoading(graphics);
        }
    }

    public final void paintRow(Graphics graphics, int index, int x, int y) {
        // Rows follow the browsed group's type: type 1 has group, tier, reward and level rows,
        // type 2 has group and minimum level, others only the group. Labels use anchor 20 (TOP |
        // LEFT) and values anchor 17 (TOP | HCENTER), centred at x + 180.
        if (this.config.groupTypes[this.groupIndex] == 1) {
            switch (index) {
                case 0:
                    graphics.drawString(Strings.labelGroup, x, y, 20);
                    graphics.drawString(this.config.groupNames[this.groupIndex], x + 180, y, 17);
                    break;
                case 1:
                    graphics.drawString(Strings.labelTier, x + 10, y, 20);
                    graphics.drawString(this.config.tierNames[this.entryIndex], x + 180, y, 17);
                    break;
                case 2:
                    graphics.drawString(Strings.labelItem, x + 10, y, 20);
                    if (this.rewardEntries == null) {
                        graphics.drawString(Strings.labelNone, x + 180, y, 17);
                        break;
                    } else {
                        graphics.drawString(this.rewardEntries[this.subIndex].name, x + 180, y, 17);
                        break;
                    }
                case 3:
                    graphics.drawString(Strings.labelLevel, x + 10, y, 20);
                    if (this.rewardEntries == null) {
                        graphics.drawString(Strings.labelNone, x + 180, y, 17);
                        break;
                    } else {
                        graphics.drawString(new StringBuffer(String.valueOf(this.config.tiers[this.entryIndex] == 1 ? this.rewardEntries[this.subIndex].upgradedLevel : this.rewardEntries[this.subIndex].baseLevel)).toString(), x + 180, y, 17);
                        break;
                    }
            }
        } else if (this.config.groupTypes[this.groupIndex] == 2) {
            switch (index) {
                case 0:
                    graphics.drawString(Strings.labelGroup, x + 10, y, 20);
                    graphics.drawString(this.config.groupNames[this.groupIndex], x + 180, y, 17);
                    break;
                case 1:
                    graphics.drawString(Strings.labelMinLevel, x + 10, y, 20);
                    if (this.filteredEntries == null) {
                        graphics.drawString(Strings.labelNone, x + 180, y, 17);
                        break;
                    } else {
                        graphics.drawString(new StringBuffer(String.valueOf(this.filteredEntries[this.entryIndex].level)).toString(), x + 180, y, 17);
                        break;
                    }
            }
        } else {
            switch (index) {
                case 0:
                    graphics.drawString(Strings.labelGroup, x + 10, y, 20);
                    graphics.drawString(this.config.groupNames[this.groupIndex], x + 180, y, 17);
                    break;
            }
        }
        if (index == this.list.getSelectedIndex()) {
            ProgressBar.getInstance().drawSelector(graphics, x + 130, y + 8, x + 230);
        }
    }

    public static void resetStatics() {
    }

    static {
        // At class load this registers under 25.
        Static.regClass(25);
        resetStatics();
    }

    /**
     * Dropping the instance makes the next getInstance build a new one, which reloads Currency and
     * starts every index at 0.
     */
    public static void clears() {
        instance = null;
    }

    /**
     * These accessors let QuestListPanel read the list y and the browsed group and report the y
     * below its last row.
     */
    static int getListY(QuestScreen screen) {
        return screen.listY;
    }

    static byte getGroupIndex(QuestScreen screen) {
        return screen.groupIndex;
    }

    static void setTipY(QuestScreen screen, int newTipY) {
        screen.tipY = newTipY;
    }
}
