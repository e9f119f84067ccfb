/*
 * Drives the log-in screen. The left soft key opens the shared native form with the name and
 * password fields, and the right soft key stops the game thread. When the form closes, the canvas
 * comes back; the name is checked, the connection is opened if needed, and a log-in or register
 * packet is sent. The reply handler then either enters the game scene or records the error. error
 * and waiting are shared by the key handler, the form callback, the reply handler and paint.
 */
package app.battle;

import game.com.evrabex.GameCanvas;
import game.com.evrabex.GameThread;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * The state-0 scene shown before the world: the title, with log-in and exit on the soft keys.
 * Log-in asks for the user name and password in the native form, connects to the server that
 * /ip.ini names, and enters the game scene when the server accepts them.
 */
public final class MenuScene implements CommandListener {
    /** Log-in and register requests; the reply has the same kind. */
    public static final int LOGIN = 0x0101;
    public static final int REGISTER = 0x0103;

    private static MenuScene instance;
    /**
     * Added each time the form is shown and removed again in commandAction, before the form is
     * cleared.
     */
    private final Command registerCommand = new Command(Strings.register, Command.SCREEN, 2);
    private TextField nameField;
    private TextField passwordField;
    /** The last log-in error, shown under the title. */
    private String error;
    /**
     * True from the send until the reply is parsed. Meanwhile the left soft key does not reopen
     * the form, and paint shows the connecting text instead of the error.
     */
    private boolean waiting;

    /** Takes the server's answer to log-in or register. */
    private final Connection2 login = new Connection2(0) {
        public void parse(Packet packet) {
            waiting = false;
            // The reply starts with a status byte. 0 is followed by two ints for the attribute
            // ids; anything else is followed by the error text.
            if (packet.readByte() == 0) {
                AttributePoints.getInstance().setIds(packet.readInt(), packet.readInt());
                error = null;
                GameThread.enterGameScene((byte) 0, (byte) 0);
            } else {
                error = packet.readString();
            }
        }
    };

    public MenuScene() {
        // The last scene constructed is the one getInstance returns.
        instance = this;
    }

    public static MenuScene getInstance() {
        return instance;
    }

    public void enter(byte mode) {
        // Re-entering the title drops the text of an earlier failed attempt.
        error = null;
        waiting = false;
    }

    public void handleKey(int key) {
        switch (key) {
            case 21:
                if (!waiting) {
                    showForm();
                }
                break;
            case 22:
                GameThread.running = false;
                break;
        }
    }

    private void showForm() {
        FormHolder form = FormHolder.getForm();
        form.deleteAll();
        form.setTitle(Strings.login);
        // The fields are created once and reused, so what was typed stays between openings. They
        // start from the saved name and password.
        if (nameField == null) {
            nameField = new TextField(Strings.userNameLabel, GameConfig2.userName, 20, TextField.ANY);
            passwordField = new TextField(Strings.passwordLabel, GameConfig2.password, 20, TextField.PASSWORD);
        }
        form.append(nameField);
        form.append(passwordField);
        form.addCommand(registerCommand);
        form.setCommandListener(this);
        MainMidlet.setScreen(form);
    }

    public void commandAction(Command command, Displayable displayable) {
        FormHolder form = FormHolder.getForm();
        // The form is torn down and the canvas restored before either command is handled, so
        // cancel just returns to the title.
        form.removeCommand(registerCommand);
        form.deleteAll();
        MainMidlet.setScreen(GameCanvas.getInstance());
        if (command == form.getCancelCommand()) {
            return;
        }
        // The name is trimmed and the password is not. A name of only spaces counts as empty, and
        // then nothing is connected or sent.
        GameConfig2.userName = nameField.getString().trim();
        GameConfig2.password = passwordField.getString();
        if (GameConfig2.userName.length() == 0) {
            error = Strings.noNameMessage;
            return;
        }
        try {
            // Connects only when no connection is open. Any exception, including a port that is
            // not a number, leaves the connect-failed text and sends nothing.
            if (!Connection2.isConnected()) {
                String[] address = GameConfig2.loadServerConfig();
                Connection2.connect(address[0], Integer.parseInt(address[1]));
            }
        } catch (Exception e) {
            error = Strings.connectFailed;
            return;
        }
        // Every command but register, such as OK, sends a log-in request.
        Packet packet = new Packet(command == registerCommand ? REGISTER : LOGIN);
        packet.writeString(GameConfig2.userName);
        packet.writeString(GameConfig2.password);
        error = null;
        waiting = true;
        login.send(packet);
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
        // While waiting, the connecting text replaces any error.
        String line = waiting ? Strings.connecting : error;
        if (line != null) {
            TextBlock.create(line, RandomUtil.font, w - 8).draw(g, 4, h / 2, RandomUtil.lineHeight, 0xFF4040);
        }
        // The soft-key labels sit on the bottom line: log-in at the left, and exit right-aligned 4
        // pixels from the edge.
        int y = h - RandomUtil.lineHeight;
        TextBlock.create(GameConfig2.loginText, RandomUtil.font, w / 2).draw(g, 4, y, RandomUtil.lineHeight, 0xFFFFFF);
        TextBlock.create(GameConfig2.exitText, RandomUtil.font, w / 2)
                .draw(g, w - 4 - RandomUtil.stringWidth(Strings.exit, RandomUtil.font), y, RandomUtil.lineHeight, 0xFFFFFF);
    }
}
