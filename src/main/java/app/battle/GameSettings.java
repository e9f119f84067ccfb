/*
 * Keeps the player's skill grid, which the lookups treat as 2 rows of 10, up to six equipped skill
 * entries with their small icons, and a five-step loader for the skill data files. The caller
 * stores a MapListener with setListener first, because every finished step reports to it, and then
 * calls advanceLoad repeatedly. Each call polls the current LazyLoader. A finished step hands its
 * bytes to SkillCatalog, TypeTable or EffectCatalog, moves on, chains into the next step and
 * reports 2. isReady becomes true only at the last step, once the icons of the equipped skills are
 * loaded.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameSettings implements Lifecycle {
    // ── 技能网格与装备 ──
    private SkillSlot[][] grid;
    private byte equipCount;
    private SkillEntry[] equipSlots = new SkillEntry[6];

    // ── 加载状态 ──
    private byte loadStep = 0;
    private boolean ready;
    private Image[] slotImages = new Image[6];
    private LazyLoader descFile; // 技能描述
    private LazyLoader aniFile; // 技能动画
    private LazyLoader buffFile; // 技能BUFF
    private MapListener listener; // 加载进度监听

    // ── 单例 + 静态字段 ──
    private static MonsterData primarySkill;
    private static MonsterData secondarySkill;
    private static GameSettings instance;

    static {
        Static.regClass(34);
        resetStatics();
    }

    /**
     * Built on the first call and cached until clears. It differs from the secondary skill only in
     * effect 5 and its two labels.
     */
    public static MonsterData getPrimarySkill() {
        if (primarySkill == null) {
            primarySkill = new MonsterData();
            primarySkill.id = 998;
            primarySkill.name = Strings.defaultSkillName;
            primarySkill.level = 0;
            primarySkill.targetType = 4;
            primarySkill.range = 6;
            primarySkill.cost = 0;
            primarySkill.category = 2;
            primarySkill.animation = 5;
            primarySkill.effect = 5;
            primarySkill.cooldown = 0;
            primarySkill.label = new TextLabel(true, (byte) 19, new StringBuffer("51").append(Names.suffixes[0]).toString());
            primarySkill.valueLabel = new AnimationPlayer(true, (byte) 18, "51");
            primarySkill.init();
        }
        return primarySkill;
    }

    public static MonsterData getSecondarySkill() {
        if (secondarySkill == null) {
            secondarySkill = new MonsterData();
            secondarySkill.id = 998;
            secondarySkill.name = Strings.defaultSkillName;
            secondarySkill.level = 0;
            secondarySkill.targetType = 4;
            secondarySkill.range = 6;
            secondarySkill.cost = 0;
            secondarySkill.category = 2;
            secondarySkill.animation = 5;
            secondarySkill.effect = 4;
            secondarySkill.cooldown = 0;
            secondarySkill.label = new TextLabel(true, (byte) 7, new StringBuffer(String.valueOf(5004)).append(Names.suffixes[0]).toString());
            secondarySkill.valueLabel = new AnimationPlayer(true, (byte) 6, "5004");
            secondarySkill.init();
        }
        return secondarySkill;
    }

    public static GameSettings getInstance() {
        if (instance == null) instance = new GameSettings();
        return instance;
    }

    /**
     * The next getInstance builds an empty object: no grid, no equipped skills, load step 0.
     */
    public static void reset() { instance = null; }

    // ── 网格与装备方法 ──

    /**
     * @功能: 初始化技能网格
     */
    public final void setGrid(SkillSlot[][] g) { grid = g; }

    /**
     * @功能: 获取网格指定行
     */
    public final SkillSlot[] getGridRow(int row) {
        // Rows outside 0..1 give null instead of throwing. The other grid accessors do no bounds
        // check.
        if (row > 1) return null;
        if (row < 0) return null;
        return grid[row];
    }

    /**
     * @功能: 获取技能
     */
    public final SkillSlot getSkill(int row, int col) { return grid[row][col]; }

    /**
     * @功能: 设置技能
     */
    public final void setSkill(int row, int col, SkillSlot item) { grid[row][col] = item; }

    /**
     * @功能: 查找技能
     */
    public final SkillSlot findSkill(int row, int id) {
        // Every cell in the row must be non-null. The first cell with a matching id is returned,
        // otherwise null.
        for (int i = 0, l = grid[row].length; i < l; i++) {
            if (grid[row][i].id == id) {
                return grid[row][i];
            }
        }
        return null;
    }

    public final SkillEntry getEquip(int index) { return equipSlots[index]; }
    public final void setEquipSkill(int index, MonsterData item) { equipSlots[index].skill = item; }

    /**
     * @功能: 设置技能装备并统计已装备数量
     */
    public final void setEquip(int index, SkillEntry item) {
        // All six slots are recounted each time, so storing null also lowers the count. With slots
        // 0 and 3 filled, setEquip(5, e) gives 3, and a following setEquip(0, null) gives 2.
        equipSlots[index] = item;
        byte g = 0;
        for (int i = 0; i < equipSlots.length; i++) {
            if (equipSlots[i] != null) g++;
        }
        equipCount = g;
    }

    /**
     * @功能: 按掩码清除未激活的技能装备
     */
    public final void applyEquipMask(short[] mask) {
        // mask needs at least six entries, and a zero clears that slot. equipCount is not
        // recomputed here.
        for (int i = 0; i < equipSlots.length; i++) {
            if (mask[i] == 0) equipSlots[i] = null;
        }
    }

    public final byte getEquipCount() { return equipCount; }
    public final void setEquipCount(byte count) { equipCount = count; }

    /**
     * @功能: 清除所有装备技能
     */
    public final void clearEquip() {
        equipCount = 0;
        for(int i=0;i<6;i++){
            equipSlots[i]=null;
        }
    }

    // ── 加载方法 ──

    /** 按步骤加载技能描述、动画与BUFF数据 */
    public final void advanceLoad() {
        // Steps 0 to 2 create their loader on the first visit and call load on every visit until
        // isLoaded. Steps 3 and 4 go straight to finishLoadStep.
        if (loadStep == 0) {
            if (descFile == null) descFile = new LazyLoader(true, (byte) 5, "skill.desc");
            descFile.load();
            if (descFile.isLoaded()) finishLoadStep();
        } else if (loadStep == 1) {
            if (aniFile == null) aniFile = new LazyLoader(true, (byte) 5, "skill.ani");
            aniFile.load();
            if (aniFile.isLoaded()) finishLoadStep();
        } else if (loadStep == 2) {
            if (buffFile == null) buffFile = new LazyLoader(true, (byte) 5, "skill.buff");
            buffFile.load();
            if (buffFile.isLoaded()) finishLoadStep();
        } else if (loadStep == 3) {
            finishLoadStep();
        } else if (loadStep == 4) {
            finishLoadStep();
        }
    }

    /**
     * Each branch advances loadStep and calls advanceLoad before it reports, so finished steps
     * chain within one call and report from the last back. When step 2 finishes with
     * skillIconsDirty set, steps 3 and 4 follow at once and the listener gets 2 three times. The
     * five steps add up to 10, the amount setListener credits when loading is already done.
     */
    private void finishLoadStep() {
        if (loadStep == 0) {
            byte[] data = descFile.getData().getBytes();
            SkillCatalog.getInstance().load(data);
            // Dropping the loader releases its data, and after resetLoad step 0 builds a new one.
            descFile = null;
            loadStep++;
            advanceLoad();
            listener.addProgress(2);
        } else if (loadStep == 1) {
            byte[] data = aniFile.getData().getBytes();
            TypeTable.getInstance().load(data);
            aniFile = null;
            loadStep++;
            advanceLoad();
            listener.addProgress(2);
        } else if (loadStep == 2) {
            byte[] data = buffFile.getData().getBytes();
            EffectCatalog.getInstance().load(data);
            buffFile = null;
            loadStep++;
            advanceLoad();
            listener.addProgress(2);
        } else if (loadStep == 3) {
            loadStep++;
            advanceLoad();
            listener.addProgress(2);
        } else if (loadStep == 4) {
            // 最后一步：为已装备技能载入小图标
            if (GameState.getInstance().skillIconsDirty) {
                GameState.getInstance().skillIconsDirty = false;
                for (int i = 0; i < 6; i++) {
                	SkillEntry s;
                	if((s = getEquip(i)) != null) {
                		short id = s.skill.id;
                        // The icon id comes from SkillCatalog, which step 0 loaded, and names the
                        // file under skill/small. The image is stored at the entry's own slot
                        // index rather than at i.
                        short id2 = SkillCatalog.getInstance().getIconId(id);
                        slotImages[s.slot] = Resources.loadImage("skill/small", String.valueOf(id2));
                	}
                }
                ready = true;
                listener.addProgress(2);
            }
        }
    }

    public final void resetLoad(boolean full) {
        // Restarts at step 0 and clears ready. Catalogs and slot icons loaded earlier stay as they
        // are until the steps load them again.
        ready = false;
        loadStep = 0;
    }

    /**
     * @功能: 获取网格
     */
    public final SkillSlot[][] getGrid() { return grid; }

	/**
	 * @功能: 设置对应槽位图标
	 * @param i 位置
	 * @param image 图像
	 */
	public final void setSlotImage(int i,Image image) {
		slotImages[i] = image;
	}
	
    /**
	 * @功能: 获取对应槽位图标
	 * @param i 位置
	 * @return 图像
	 */
	public final Image getSlotImage(int i) {
		if (i < 0 || i > 5) {
			return null;
		} else return slotImages[i];
	}
	
	public final void tickEquip() {
        for (int i = 0; i < equipSlots.length; i++) {
            if (equipSlots[i] != null) equipSlots[i].update();
        }
    }

    // ── 查询方法 ──

    public final SkillSlot getSkillAt(byte index) {
        // index is row * 10 + col, the inverse of indexOfSkill: 13 gives row 1, column 3.
        int row = index / 10;
        int col = index % 10;
        return grid[row][col];
    }

    public final SkillSlot findSkillById(short id) {
        // Scans a fixed 2 by 10 grid in row order, and every cell must be non-null.
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 10; c++) {
                if (grid[r][c].id == id) return grid[r][c];
            }
        }
        return null;
    }

    public final int indexOfSkill(short id) {
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 10; c++) {
                if (grid[r][c].id == id) return r * 10 + c;
            }
        }
        return -1;
    }

    public final MonsterData findEquipSkill(short id) {
        // Slots are searched from 0 upward and the first match wins.
        for (int i = 0; i < equipSlots.length; i++) {
            if (equipSlots[i] != null && equipSlots[i].skill.id == id) {
                return equipSlots[i].skill;
            }
        }
        return null;
    }

    public final SkillEntry findEquip(short id) {
        for (int i = 0; i < equipSlots.length; i++) {
            if (equipSlots[i] != null && equipSlots[i].skill.id == id) {
                return equipSlots[i];
            }
        }
        return null;
    }

    @Override
    public final byte getKind() { return 1; }

    public final boolean isReady() { return this.ready; }

    public final void setListener(MapListener listener) {
        // When loading has already finished, the full 10 is credited at once and the listener is
        // not stored.
        if (ready)
            listener.addProgress(10);
        else
            this.listener = listener;
    }

	public final void drawSlots(Graphics g) {
        // Six slots 26 pixels apart, starting at x 88. Each icon is clipped to 16 by 16 at y 209,
        // and the anchor 20 is Graphics.TOP plus Graphics.LEFT.
        int x = 88;
        for (int i = 0; i < 6; i++) {
        	SkillEntry s;
        	if((s = getEquip(i)) != null) {
        		g.setClip(x, 209, 16, 16);
        		if (slotImages[i] != null) {
        			g.drawImage(slotImages[i], x, 209, 20);
        			int remaining = s.remaining;
        			int total = s.total;
        			if (remaining > 0 && total > 0) {
        				// The cooldown fill is 16 * remaining / total in whole units: remaining 3
        				// of total 4 gives 4800 / 4 / 100 = 12.
        				int ratio = 1600 * remaining / total / 100;
        				Resources.drawCooldown(g, x, 209, ratio, 17);
        			}
        		}
        	}
        	// The slot number 1 to 6 is drawn for empty slots too.
        	Resources.drawNumber(g, 0, i + 1, x + 14,221);
            x += 26;
        }
    }

    @Override
    public final byte getLayer() { return 0; }

    public static void resetStatics() {
    }

    public static void clears() {
        // Drops the cached default skills and the instance, so the next getter calls rebuild them.
        primarySkill = null;
        secondarySkill = null;
        instance = null;
    }
}
