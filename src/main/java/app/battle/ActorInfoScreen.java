package app.battle;

import javax.microedition.lcdui.Graphics;

/**
 * A player's card over the screen it was opened from: it asks for the player (id) and shows the
 * name, level, guild and place on the first board in a box centred on x whose top is at y (kept
 * on the screen). Fire or either soft key closes it. A modal card veils the screens beneath it.
 */
public final class ActorInfoScreen extends Activity {
    public boolean modal;
    private final int actorId;
    private final byte mode;
    private final int anchorX;
    private final int anchorY;
    private BattleRequest request;
    private TextBlock text;

    public ActorInfoScreen(int actorId, byte mode, int x, int y) {
        this.actorId = actorId;
        this.mode = mode;
        this.anchorX = x;
        this.anchorY = y;
    }

    public final void enter() {
        request = GameState.getBattleRequest();
        request.requestInfo(actorId, mode);
        state = 100;
    }

    public final void update() {
        if (state == 100 && request.infoReady) {
            request.infoReady = false;
            StringBuffer sb = new StringBuffer();
            if (request.infoResult == 0) {
                sb.append(request.infoName).append("/m");
                sb.append(Strings.levelLabel).append(request.infoLevel).append("/m");
                if (request.infoGuild.length() > 0) {
                    sb.append("[").append(request.infoGuild).append("]/m");
                }
                sb.append(Strings.rankLabel).append(request.infoRank == 0 ? "-" : String.valueOf(request.infoRank));
                sb.append(" (").append(request.infoValue).append(")");
            } else {
                sb.append(request.infoMessage);
            }
            text = TextBlock.create(sb.toString(), RandomUtil.font, 180);
            state = 101;
        }
    }

    public final void handleKey(int key) {
        if (state == 101 && (key == 5 || key == 21 || key == 22)) {
            close();
        }
    }

    public final void paint(Graphics g) {
        if (state != 101) {
            Draw2.drawOverlay(g);
            return;
        }
        int lh = RandomUtil.lineHeight;
        int w = 196;
        int h = text.getLineCount() * lh + 16;
        int x = Math.max(0, Math.min(anchorX - w / 2, GameConfig2.screenWidth - w));
        int y = Math.max(0, Math.min(anchorY, GameConfig2.screenHeight - h));
        if (modal) {
            Resources.fillAlpha(g, 0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight, 0x000000, 0x80);
        }
        Draw2.drawPanel(g, x, y, w, h);
        text.draw(g, x + 8, y + 8, lh, 0xFFFFFF);
    }
}
