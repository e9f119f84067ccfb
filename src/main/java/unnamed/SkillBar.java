/*
 * Owns the skill grid of two rows by ten, six equipped slots with their icons, and a staged loader
 * for the skill description, animation and buff data. Callers set a LoadListener with
 * setScreenController, then call loadSkillData repeatedly. Each finished stage advances loadStage
 * and reports progress of 2; in the fifth stage the equipped icons are loaded and ready turns
 * true. draw renders the six slots with their cooldown masks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SkillBar implements Loadable {
    private static final int SLOT_COUNT = 6;

    private static SkillData defaultSkillA;
    private static SkillData defaultSkillB;
    private static SkillBar instance;
    private Skill[][] skillSlots;  // 2 rows × 10 cols
    private EquippedSkill[] equipped = new EquippedSkill[SLOT_COUNT];
    private byte equippedCount;
    private boolean ready;
    private byte loadStage = 0;
    private ResourceLoader descLoader;
    private ResourceLoader aniLoader;
    private ResourceLoader buffLoader;
    private Image[] icons = new Image[SLOT_COUNT];
    private LoadListener screen;

    public static SkillData getDefaultSkillA() {
        // Built on the first request and then shared; clears drops it so the next call rebuilds
        // it.
        if (defaultSkillA == null) {
            defaultSkillA = new SkillData();
            defaultSkillA.id = 998;
            defaultSkillA.name = Strings.defaultSkillName;
            defaultSkillA.category = 0;
            defaultSkillA.targetMode = 4;
            defaultSkillA.range = 6;
            defaultSkillA.cost = 0;
            defaultSkillA.castTime = 2;
            defaultSkillA.level = 5;
            defaultSkillA.effectType = 5;
            defaultSkillA.buffId = 0;
            defaultSkillA.sprite = new TextSprite(true, (byte) 19, "51" + StringTable.fileSuffixes[0]);
            defaultSkillA.textRef = new TextRef(true, (byte) 18, "51");
            defaultSkillA.init();
        }
        return defaultSkillA;
    }

    public static SkillData getDefaultSkillB() {
        if (defaultSkillB == null) {
            defaultSkillB = new SkillData();
            defaultSkillB.id = 998;
            defaultSkillB.name = Strings.defaultSkillName;
            defaultSkillB.category = 0;
            defaultSkillB.targetMode = 4;
            defaultSkillB.range = 6;
            defaultSkillB.cost = 0;
            defaultSkillB.castTime = 2;
            defaultSkillB.level = 5;
            // Differs from the first default only in effectType and in the resource ids passed to
            // its sprite and text.
            defaultSkillB.effectType = 4;
            defaultSkillB.buffId = 0;
            defaultSkillB.sprite = new TextSprite(true, (byte) 7, "5004" + StringTable.fileSuffixes[0]);
            defaultSkillB.textRef = new TextRef(true, (byte) 6, "5004");
            defaultSkillB.init();
        }
        return defaultSkillB;
    }

    public static SkillBar getInstance() {
        if (instance == null) {
            instance = new SkillBar();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public final void setSkillSlots(Skill[][] slots) {
        skillSlots = slots;
    }

    /**
     * Negative rows and rows above 1 return null. Any other row indexes skillSlots directly.
     */
    public final Skill[] getSkillRow(int row) {
        if (row > 1) return null;
        if (row < 0) return null;
        return skillSlots[row];
    }

    public final Skill getSkill(int row, int col) {
        // There is no bounds check, so a row or col outside the grid throws
        // ArrayIndexOutOfBoundsException.
        return skillSlots[row][col];
    }

    public final void setSkill(int row, int col, Skill skill) {
        skillSlots[row][col] = skill;
    }

    public final Skill findSkillInRow(int row, int id) {
        for (int i = 0; i < skillSlots[row].length; i++) {
            // Every slot in the row must be non-null, since each one is dereferenced for its id;
            // the first match wins.
            if (skillSlots[row][i].id == id) {
                return skillSlots[row][i];
            }
        }
        return null;
    }

    public final EquippedSkill getEquipped(int index) {
        return equipped[index];
    }

    public final void setEquippedTemplate(int index, SkillData template) {
        equipped[index].data = template;
    }

    public final void setEquipped(int index, EquippedSkill skill) {
        equipped[index] = skill;
        // The count is recomputed from scratch, so it is the number of occupied slots, not the
        // highest index. Setting slot 4 on an empty bar gives 1.
        byte count = 0;
        for (int i = 0; i < equipped.length; i++) {
            if (equipped[i] != null) {
                count++;
            }
        }
        equippedCount = count;
    }

    public final void clearUnusedEquipped(short[] flags) {
        for (int i = 0; i < equipped.length; i++) {
            // flags needs at least six entries, and equippedCount keeps its previous value.
            if (flags[i] == 0) {
                equipped[i] = null;
            }
        }
    }

    public final byte getEquippedCount() {
        return equippedCount;
    }

    public final void setEquippedCount(byte count) {
        equippedCount = count;
    }

    public final void clearEquipped() {
        equippedCount = 0;
        for (int i = 0; i < SLOT_COUNT; i++) {
            equipped[i] = null;
        }
    }

    /**
     * 分阶段加载技能数据（3个配置文件和技能图标）
     * loadStage 0: skill.desc
     * loadStage 1: skill.ani
     * loadStage 2: skill.buff
     * loadStage 3: 直接进入下一阶段
     * loadStage 4: 等待GameContext.userDataLoaded后加载技能图标
     */
    public final void loadSkillData() {
        if (loadStage == 0) {
            // Each stage builds its loader once and reuses it across calls, so the caller keeps
            // calling loadSkillData until the stage reports done.
            if (descLoader == null) {
                descLoader = new ResourceLoader(true, (byte) 5, "skill.desc");
            }
            descLoader.update();
            if (descLoader.isDone()) {
                onLoadStageDone();
            }
        } else if (loadStage == 1) {
            if (aniLoader == null) {
                aniLoader = new ResourceLoader(true, (byte) 5, "skill.ani");
            }
            aniLoader.update();
            if (aniLoader.isDone()) {
                onLoadStageDone();
            }
        } else if (loadStage == 2) {
            if (buffLoader == null) {
                buffLoader = new ResourceLoader(true, (byte) 5, "skill.buff");
            }
            buffLoader.update();
            if (buffLoader.isDone()) {
                onLoadStageDone();
            }
        } else if (loadStage == 3) {
            // Stage 3 has no file to load and finishes at once.
            onLoadStageDone();
        } else if (loadStage == 4) {
            onLoadStageDone();
        }
    }

    private void onLoadStageDone() {
        if (loadStage == 0) {
            // getResult is read only after isDone has returned true for this loader.
            byte[] data = descLoader.getResult().getBytes();
            SkillDescStore.getInstance().load(data);
            // Nulling the loader lets a later pass through stage 0 create a fresh one.
            descLoader = null;
            loadStage++;
            // The recursive call lets several stages finish in one outer call. Progress for this
            // stage is reported only after the deeper stages return, so reports can arrive with
            // the later stage first.
            loadSkillData();
            // Five stages each report 2, for a total of 10, the same value setScreenController
            // reports at once when loading has already finished. screen must be set before loading
            // starts, or this throws.
            screen.onProgress(2);
        } else if (loadStage == 1) {
            byte[] data = aniLoader.getResult().getBytes();
            SkillAniStore.getInstance().load(data);
            aniLoader = null;
            loadStage++;
            loadSkillData();
            screen.onProgress(2);
        } else if (loadStage == 2) {
            byte[] data = buffLoader.getResult().getBytes();
            SkillBuffStore.getInstance().load(data);
            buffLoader = null;
            loadStage++;
            loadSkillData();
            screen.onProgress(2);
        } else if (loadStage == 3) {
            loadStage++;
            loadSkillData();
            screen.onProgress(2);
        } else if (loadStage == 4) {
            // Stage 4 does nothing on each call until user data is flagged as loaded, then
            // consumes the flag by clearing it.
            if (GameContext.getInstance().userDataLoaded) {
                GameContext.getInstance().userDataLoaded = false;
                // 加载装备技能的图标
                for (int i = 0; i < equipped.length; i++) {
                    EquippedSkill es = (EquippedSkill) equipped[i];
                    if (es != null) {
                        short skillId = es.data.id;
                        short iconFrame = SkillDescStore.getInstance().getIconId(skillId);
                        Image icon = Assets.loadImage("skill/small", iconFrame);
                        // Icons are stored by the entry's slot field, not by its position in
                        // equipped.
                        icons[es.slot] = icon;
                    }
                }
                // Only this line sets ready to true, so isReady stays false until the icons are
                // loaded.
                ready = true;
                screen.onProgress(2);
            }
        }
    }

    public final void reset(boolean force) {
        // Restarting at stage 0 makes the next loadSkillData calls repeat every stage.
        ready = false;
        loadStage = 0;
    }

    public final Skill[][] getSkillSlots() {
        return skillSlots;
    }

    public final void setIcon(int index, Image icon) {
        icons[index] = icon;
    }

    public final Image getIcon(int index) {
        // Indices outside 0..5 return null instead of throwing.
        if (index < 0) return null;
        if (index > 5) return null;
        return icons[index];
    }

    public final void updateEquipped() {
        for (int i = 0; i < equipped.length; i++) {
            if (equipped[i] != null) {
                equipped[i].update();
            }
        }
    }

    public final byte getKind() {
        return 1;
    }

    public final boolean isReady() {
        return ready;
    }

    public final void setScreenController(LoadListener controller) {
        if (ready) {
            controller.onProgress(10);
        } else {
            screen = controller;
        }
    }

    public final byte getLayer() {
        return 0;
    }

    // ========== 查询方法 ==========

    public final Skill getSkillByCode(byte code) {
        // A code packs row and column in decimal, the inverse of indexOfSkill: 13 gives row 1,
        // column 3.
        int row = code / 10;
        int col = code % 10;
        return skillSlots[row][col];
    }

    public final Skill findSkill(short id) {
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 10; col++) {
                // Scans all 20 slots row by row, so every slot must be non-null; the first match
                // is returned.
                if (skillSlots[row][col].id == id) {
                    return skillSlots[row][col];
                }
            }
        }
        return null;
    }

    public final int indexOfSkill(short id) {
        for (int row = 0; row < 2; row++) {
            for (int col = 0; col < 10; col++) {
                if (skillSlots[row][col].id == id) {
                    // Row 1, column 3 gives 13, which getSkillByCode decodes back to the same
                    // slot.
                    return row * 10 + col;
                }
            }
        }
        return -1;
    }

    public final SkillData findEquippedTemplate(short id) {
        for (int i = 0; i < equipped.length; i++) {
            // Empty slots are skipped before their data is read.
            if (equipped[i] != null && equipped[i].data.id == id) {
                return equipped[i].data;
            }
        }
        return null;
    }

    public final EquippedSkill findEquipped(short id) {
        for (int i = 0; i < equipped.length; i++) {
            if (equipped[i] != null && equipped[i].data.id == id) {
                return equipped[i];
            }
        }
        return null;
    }

    static {
        Static.regClass(34);
        resetStatics();
    }

    public static void resetStatics() {
    }

    public static void clears() {
        // Unlike clearInstance, this also drops both default skills.
        defaultSkillA = null;
        defaultSkillB = null;
        instance = null;
    }

    public final void draw(Graphics g) {
        // Slots start at x 88 and are 26 px apart, so the sixth slot is at 218.
        int x = 88;
        for (int i = 0; i < 6; i++) {
            if (equipped[i] != null) {
                // Clips each icon to a 16 by 16 box at y 209.
                g.setClip(x, 209, 16, 16);
                if (getIcon(i) != null) {
                    // An anchor of 20 is TOP | LEFT in MIDP Graphics.
                    g.drawImage(getIcon(i), x, 209, 20);
                    int cooldown = ((EquippedSkill) equipped[i]).cooldown;
                    int maxCooldown = ((EquippedSkill) equipped[i]).maxCooldown;
                    if (cooldown > 0 && maxCooldown > 0) {
                        // The mask size scales the remaining cooldown to 16 with integer division:
                        // a cooldown of 30 out of 60 gives 1600*30/60/100 = 8.
                        Assets.drawCooldownMask(g, x, 209, 1600 * cooldown / maxCooldown / 100, 17);
                    }
                }
            }
            // The slot number 1..6 is drawn for every slot, whether equipped or not.
            Assets.drawNumber(g, 0, i + 1, x + 14, 221);
            x += 26;
        }
    }
}
