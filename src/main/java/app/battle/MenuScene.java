package app.battle;

import game.com.evrabex.GameThread;

import javax.microedition.lcdui.Graphics;

/** The state-0 scene shown before the world: the title, with log-in and exit on the soft keys. */
public final class MenuScene {
    private static MenuScene instance;

    public MenuScene() {
        instance = this;
    }

    public static MenuScene getInstance() {
        return instance;
    }

    public void enter(byte mode) {
    }

    public void handleKey(int key) {
        switch (key) {
            case 22:
                GameThread.running = false;
                break;
        }
    }

    public void update() {
    }

    public void lateUpdate() {
    }

    public void paint(Graphics g) {
        int w = GameConfig2.screenWidth;
        int h = GameConfig2.screenHeight;
        g.setColor(0x000000);
        g.fillRect(0, 0, w, h);
        TextBlock title = TextBlock.create(GameConfig2.titleText, RandomUtil.font, w);
        title.draw(g, (w - RandomUtil.stringWidth(Strings.title, RandomUtil.font)) / 2, h / 3, RandomUtil.lineHeight, 0xFFFFFF);
        int y = h - RandomUtil.lineHeight;
        TextBlock.create(GameConfig2.loginText, RandomUtil.font, w / 2).draw(g, 4, y, RandomUtil.lineHeight, 0xFFFFFF);
        TextBlock.create(GameConfig2.exitText, RandomUtil.font, w / 2)
                .draw(g, w - 4 - RandomUtil.stringWidth(Strings.exit, RandomUtil.font), y, RandomUtil.lineHeight, 0xFFFFFF);
    }
}
