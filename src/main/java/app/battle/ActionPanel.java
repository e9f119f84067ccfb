/*
 * Lists the viewed character's skills in a panel and moves a highlight among them; both onKey and
 * paint read the skill array from the equipment taken at construction, and skip skills of level 0
 * or below.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The equipment viewer's third tab: the viewed character's skills, one a row, with level and
 * effect. Up and down move the cursor; the state stays 101 (the viewer leaves on the back key).
 */
public final class ActionPanel {
    private final Equipment character;
    private byte state;
    private int selected;

    public ActionPanel(byte mode, byte state, boolean own, byte languageId, PlayerCharacter player) {
        this.state = state;
        this.character = FrameHooks.getRequest().equipment;
    }

    public byte getState() {
        return state;
    }

    public void onKey(int key) {
        SkillInfo[] skills = character == null ? new SkillInfo[0] : character.getSkills();
        // Key 3 steps up, key 1 steps down; any other key does nothing.
        int step = key == 3 ? -1 : (key == 1 ? 1 : 0);
        if (step == 0) {
            return;
        }
        // Scans from the next index in that direction to the first learnt skill, e.g. from 2 over
        // level-0 skills 3 and 4 to 5; with none, the cursor stays.
        for (int i = selected + step; i >= 0 && i < skills.length; i += step) {
            if (skills[i].level > 0) {
                selected = i;
                return;
            }
        }
    }

    public void paint(Graphics g) {
        Draw2.drawPanel(g, 7, 28, GameConfig2.screenWidth - 14, GameConfig2.screenHeight - 60);
        if (character == null) {
            return;
        }
        SkillInfo[] skills = character.getSkills();
        int y = 36;
        for (int i = 0; i < skills.length; i++) {
            if (skills[i].level <= 0) {
                continue;
            }
            g.setColor(i == selected ? 0xFFF607 : 0xFFFFFF);
            g.drawString(skills[i].name + "  Lv " + skills[i].level, 20, y, Graphics.TOP | Graphics.LEFT);
            g.setColor(0xC0C0C0);
            g.drawString(skills[i].effect, 30, y + RandomUtil.lineHeight, Graphics.TOP | Graphics.LEFT);
            // Each shown skill takes two lines plus a 4-pixel gap; skipped ones take no space.
            y += 2 * RandomUtil.lineHeight + 4;
        }
    }
}
