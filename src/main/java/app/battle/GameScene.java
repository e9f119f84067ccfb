package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * The state-1 scene: the world, once the player has logged in. It asks the server where the hero
 * is, loads that map (mode 0), runs the world and its HUD (mode 1), and loads the next map after
 * a portal (mode 2). A screen (an Activity) can stand over the world: it then has the keys, and
 * it is painted over the world. A screen may put up a key sequence, the command bar drawn at the
 * foot of the world; once that bar closes, the world has the keys again, and the right soft key
 * brings the bar and its screen back.
 */
public final class GameScene implements MapListener {
    private static GameScene instance;

    /** Frames between two position reports while the hero moves. */
    private static final int MOVE_INTERVAL = 4;

    private byte mode;
    private int progress;
    private int tick;
    private final int[] checks = new int[7];
    /** Set while a screen covers the world: the world stands still and the bar is not drawn. */
    private boolean paused;
    /** The screen shown over the world, or null. */
    private Activity screen;
    /** The command bar a screen has put up, and that screen. */
    private KeySequence keySequence;
    private Activity keyOwner;
    /** The menu put up over the world for a selected target, and the screen that put it up. */
    private MenuForm menu;
    private Activity menuOwner;
    private boolean visible = true;
    private byte kind;
    private byte level = 1;
    private InputEvent lastInput;
    private int sentX = -1;
    private int sentY = -1;
    private boolean onPortal;

    private GameScene() {
    }

    public static GameScene create() {
        // A new entry into the world starts from no hero and no map.
        ActorRegistry.clears();
        MapManager.clears();
        instance = new GameScene();
        return instance;
    }

    public static GameScene getInstance() {
        return instance;
    }

    /** Enters the world: the server answers with the hero and its map. */
    public void start(byte mode) {
        // chat panel: the handler of the server's chat lines and notices listens from the start
        ScreenSender.getInstance();
        // the shop lists by kind: the server sends them as the hero enters
        GameState.getShop();
        this.mode = 0;
        progress = 0;
        GameSettings.getInstance().setListener(this);
        Resources.loadAll();
        GameState.getWorld().enter();
    }

    /** Loads a map the server placed the hero on. */
    public final void loadMap(String name) {
        MapManager map = MapManager.getInstance();
        map.reset();
        map.setMapName(name);
        map.start((byte) 0, this);
        progress = 0;
        mode = mode == 1 ? 2 : mode;
        onPortal = true;
    }

    /** Takes the portal the hero stands on: the server answers with the other map. */
    public final void enter(Portal portal) {
        GameState.getWorld().takePortal(portal);
    }

    public final void addProgress(int amount) {
        progress += amount;
    }

    /**
     * A key goes to the hero as the keypad code it was pressed as, linked to the one before so
     * the hero can tell a double press.
     */
    public void handleInput(InputEvent event) {
        event.closed = true;
        if (screen != null) {
            screen.handleKey(event.key);
            return;
        }
        if (event.key == 22 && keySequence != null) {
            screen = keyOwner;
            keySequence.layout();
            return;
        }
        // system menu: a soft key the world does not take opens it
        if (event.key == 21 || event.key == 22) {
            screen = MainMenu.getInstance();
            screen.enter();
            return;
        }
        // chat panel: '0' opens the chat panel over the world
        if (event.key == 10) {
            screen = new TabHost();
            screen.enter();
            return;
        }
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        if (mode != 1 || paused || hero == null) {
            return;
        }
        // Fire on the prompt of the zone the hero stands in opens the zone's screen at its cell:
        // kinds 0 to 3 the NPC's services, 4 the consignment.
        Message3 prompt = ScreenSender.getInstance().find((byte) 1);
        if (event.key == 5 && prompt != null && prompt.zone != null) {
            Activity.location.setX(prompt.zone.tileX);
            Activity.location.setY(prompt.zone.tileY);
            screen = prompt.zone.kind == 4 ? (Activity) new ConsignScene() : new PlaybackScreen(prompt.zone.kind);
            screen.enter();
            return;
        }
        InputEvent input = new InputEvent(event.value, event.value);
        input.time = event.createdAt;
        if (lastInput == null) {
            lastInput = new InputEvent(-1, -1);
        }
        // Only one input back is kept, so the inputs do not pile up behind the last.
        lastInput.previous = null;
        input.previous = lastInput;
        lastInput = input;
        hero.processAction(input);
    }

    /** A released key stops the hero's walk. */
    public void handleKey(int key) {
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        if (mode == 1 && hero != null) {
            hero.cancelAttack();
        }
    }

    /** The screen shown over the world; null gives the world the keys. */
    public void setScreen(Activity screen) {
        this.screen = screen;
    }

    public Activity getScreen() {
        return screen;
    }

    /** Puts up the command bar of the screen shown now. */
    public void setKeySequence(KeySequence keySequence) {
        this.keySequence = keySequence;
        keyOwner = screen;
    }

    public void showMenu(MenuForm menu) {
        this.menu = menu;
        menuOwner = screen;
    }

    public void update() {
        tick++;
        // The skill data loads beside the map; the world does not wait for it.
        if (!GameSettings.getInstance().isReady()) {
            GameSettings.getInstance().advanceLoad();
        }
        if (screen != null) {
            screen.update();
            // The screen the scene opened gives the world the keys once its command bar closed.
            if (screen == keyOwner && keySequence != null && !keySequence.isReady()) {
                screen = null;
            }
        }
        MapManager map = MapManager.getInstance();
        if (mode != 1) {
            if (map.getMapName() != null && !map.isReady()) {
                map.advanceLoad();
            }
            // The world goes on once its map has loaded, also after a revival that froze it.
            if (map.isReady()) {
                mode = 1;
                paused = false;
            }
            return;
        }
        if (paused) {
            return;
        }
        for (int i = 0; i < level; i++) {
            ActorRegistry.getInstance().update();
        }
        map.updateOverlay();
    }

    /** Reports the hero's moves and walks it through a portal it stepped on. */
    public void lateUpdate() {
        // chat panel: the chat ticker scrolls
        ChatLog.getInstance().update();
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        if (mode != 1 || hero == null) {
            return;
        }
        if ((hero.getX() != sentX || hero.getY() != sentY) && tick % MOVE_INTERVAL == 0) {
            sentX = hero.getX();
            sentY = hero.getY();
            GameState.getWorld().sendMove(sentX, sentY, hero.facing, hero.action, checks);
        }
        // A portal is taken on stepping onto it, not while still standing on the arrival point.
        boolean portal = MapManager.getInstance().getOverlay().getPortal() != null;
        if (portal && !onPortal) {
            hero.registerHit(hero.getX(), hero.getY());
        }
        onPortal = portal;
    }

    public void paint(Graphics g) {
        if (mode != 1) {
            paintLoading(g);
        } else if (visible) {
            MapManager.getInstance().paintScene(g, true);
            ActorRegistry.getInstance().paint(g);
            if (kind == 0) {
                paintHud(g);
            }
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        }
        if (keySequence != null && !paused) {
            keySequence.paint(g);
        }
        if (menu != null && !paused && screen == menuOwner) {
            menu.paint(g);
        }
        if (screen != null) {
            paintScreen(screen, g);
        } else {
            // chat panel: the marquee, the notices on show and the chat ticker over the world
            Ticker.getInstance().render(g);
            ScreenSender.getInstance().render(g);
            ChatLog.getInstance().render(g);
            ChatLog.getInstance().renderHighlights(g);
        }
    }

    /** Paints a screen over the screens it was opened from. */
    private static void paintScreen(Activity screen, Graphics g) {
        if (screen.parent != null) {
            paintScreen(screen.parent, g);
        }
        screen.paint(g);
    }

    private void paintLoading(Graphics g) {
        g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        int width = GameConfig2.screenWidth - 40;
        int y = GameConfig2.screenHeight / 2;
        g.setColor(0x808080);
        g.drawRect(20, y, width, 6);
        g.setColor(0xE0C040);
        // The first load adds the skill data's 10 to the map's 30.
        int total = mode == 0 ? 40 : 30;
        g.fillRect(21, y + 1, Math.min(progress, total) * (width - 1) / total, 5);
    }

    private void paintHud(Graphics g) {
        PlayerCharacter hero = ActorRegistry.getInstance().getPlayer();
        if (hero == null || hero.getStats() == null) {
            return;
        }
        int x = GameConfig2.screenWidth - 84;
        drawHpBar(g, x, 4, 80, hero.getHp(), hero.getStats().getMaxHp(), true, false);
        drawMpBar(g, x, 16, 80, hero.getMp(), hero.getStats().getMaxMp(), true, false);
        GameSettings.getInstance().drawSlots(g);
    }

    /** An hp bar w wide at (x, y): red over dark in proportion to current of max. */
    public static void drawHpBar(Graphics g, int x, int y, int w, int current, int max, boolean frame, boolean text) {
        drawBar(g, x, y, w, current, max, 0xD02020, frame);
    }

    public static void drawMpBar(Graphics g, int x, int y, int w, int current, int max, boolean frame, boolean text) {
        drawBar(g, x, y, w, current, max, 0x2050D0, frame);
    }

    private static void drawBar(Graphics g, int x, int y, int w, int current, int max, int color, boolean frame) {
        int filled = max <= 0 ? 0 : Math.max(0, Math.min(w, (int) ((long) w * current / max)));
        g.setColor(0x202020);
        g.fillRect(x, y, w, 8);
        g.setColor(color);
        g.fillRect(x, y, filled, 8);
        if (frame) {
            g.setColor(0xC0A060);
            g.drawRect(x - 1, y - 1, w + 1, 9);
        }
    }

    /** Freezes the world under a menu. */
    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final boolean isPaused() {
        return paused;
    }

    /** False while the world is not drawn. */
    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The HUD shown over the world; 0 is the bars. */
    public final void setKind(byte kind) {
        this.kind = kind;
    }

    /** World steps per frame; 0 stops the world. */
    public final void setLevel(byte level) {
        this.level = level;
    }

    /** 0 loading the first map, 1 in play, 2 loading the next map. */
    public final void setState(byte mode) {
        this.mode = mode;
    }

    public final byte getMode() {
        return mode;
    }

    public final int getTick() {
        return tick;
    }

    /** Keeps a check value; the next position report carries it. */
    public final void record(byte slot, int value) {
        checks[slot] = value;
    }

    public final void report(byte slot, int value) {
        record(slot, value);
    }
}
