package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The page the server sent for where the hero stands (or for the way out from there), headed by
 * the hero's name and place. It takes no key: the screen showing it closes it.
 */
public final class WaitScreen extends Widget {
    private final TextBlock text;

    public WaitScreen(PlayerCharacter hero, String page) {
        kind = 9;
        text = TextBlock.create(hero.getHero().name + " (" + hero.getX() + ", " + hero.getY() + ")/m" + page,
                RandomUtil.font, GameConfig2.screenWidth - 56);
    }

    public byte getKind() {
        return kind;
    }

    public Result getItemAt(int key) {
        return new Result(-1);
    }

    public void draw(Graphics g) {
        Draw2.drawPage(g, text);
    }
}
