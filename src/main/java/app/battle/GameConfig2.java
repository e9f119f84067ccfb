/*
 * Screen size, ip.ini settings and UI labels live here as statics that the rest of the game reads.
 * Loading the class registers it with Static and applies resetStatics. setScreenSize must run
 * before halfWidth, the two rects or any colorized label is used, since until then they are zero
 * or null. loadServerConfig fills language, fontSize, maxRooms and sessionId, gives the fifth
 * value to GameEngine's channel, and returns the first two lines. updatePhase only ever turns
 * musicOn or soundOn off, depending on phase and subPhase.
 */
package app.battle;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide static screen metrics, values parsed from /ip.ini, and colorized UI strings.
 * resetStatics sets the startup defaults and clears() zeroes everything.
 */
public final class GameConfig2 {
    public static boolean loaded = false;
    /** 屏幕尺寸与区域 */
    public static short screenWidth = 0;
    public static short screenHeight = 0;
    public static short halfWidth = 0;
    public static short halfHeight = 0;
    public static Geometry screenRect = null;
    public static Geometry clipRect = null;
    public static String serverHost = null;
    public static short serverPort = 0;
    public static String userName = null;
    public static String password = null;
    /** 阶段与状态 */
    public static byte phase = 0;
    public static byte subPhase = 0;
    public static String pendingText = null;
    public static byte language = 0;
    public static byte fontSize = 0;
    public static short maxRooms = 0;
    public static short sessionId = 0;
    public static boolean musicOn = false;
    public static boolean soundOn = false;
    public static boolean fullScreen = false;
    public static boolean debugMode = false;
    /** UI文本字符串 */
    public static String titleText = null;
    public static String okText = null;
    public static String cancelText = null;
    public static String helpText = null;
    public static String backText = null;
    public static String startText = null;
    public static String exitText = null;
    public static String optionsText = null;
    public static String aboutText = null;
    public static String noticeText = null;
    public static String loginText = null;
    public static String registerText = null;
    /** The keys of the NPC stock screen's two actions (1 exchange, 0 sell), coloured. */
    public static String labelText = null;
    public static String valueText = null;

    static {
        // Registers under 35 with Static, then applies the defaults, so the fields hold them
        // before any other code reads them.
        Static.regClass(35);
        resetStatics();
    }

    /**
     * @功能: 设置屏幕尺寸并初始化相关字符串
     */
    public static void setScreenSize(short width, short height) {
        GameConfig2.screenWidth = width;
        GameConfig2.screenHeight = height;
        // Half sizes are truncated by integer division: a width of 241 gives 120.
        GameConfig2.halfWidth = (short) (width / 2);
        GameConfig2.halfHeight = (short) (height / 2);
        // Both rects cover the full screen but are separate objects, so changing clipRect leaves
        // screenRect as it is.
        GameConfig2.screenRect = new Geometry(0, 0, width, height);
        GameConfig2.clipRect = new Geometry(0, 0, width, height);
        // Every label gets the same colour; labelText and valueText wrap the literal digits rather
        // than entries of Strings.
        int textColor = 0xFFF607;
        GameConfig2.titleText = TextBlock.colorize(textColor, Strings.title);
        GameConfig2.okText = TextBlock.colorize(textColor, Strings.ok);
        GameConfig2.cancelText = TextBlock.colorize(textColor, Strings.cancel);
        GameConfig2.helpText = TextBlock.colorize(textColor, Strings.help);
        GameConfig2.backText = TextBlock.colorize(textColor, Strings.back);
        GameConfig2.startText = TextBlock.colorize(textColor, Strings.start);
        GameConfig2.exitText = TextBlock.colorize(textColor, Strings.exit);
        GameConfig2.optionsText = TextBlock.colorize(textColor, Strings.options);
        TextBlock.colorize(textColor, Strings.menuTitle);
        GameConfig2.aboutText = TextBlock.colorize(textColor, Strings.about);
        GameConfig2.noticeText = TextBlock.colorize(textColor, Strings.notice);
        GameConfig2.loginText = TextBlock.colorize(textColor, Strings.login);
        GameConfig2.registerText = TextBlock.colorize(textColor, Strings.register);
        GameConfig2.labelText = TextBlock.colorize(textColor, "1");
        GameConfig2.valueText = TextBlock.colorize(textColor, "0");
    }

    /**
     * @功能: 加载配置文件（/ip.ini），解析前两行地址信息和其余设置项
     */
    public static String[] loadServerConfig() {
        // Up to 200 bytes are read, so a longer file is cut off. Unused buffer bytes stay zero,
        // and trim() strips them from the last field.
        byte[] ini = new byte[200];
        String iniStr = null;
        InputStream in = null;
        try {
            in = ResourceLoader.getInstance().open("/ip.ini");
            DataInputStream dis = new DataInputStream(in);
            int total = 0;
            int n;
            // read may return fewer bytes than asked for, so the loop keeps going until 200 bytes
            // are in or read stops giving bytes, which it signals with -1 at end of stream.
            while (total < ini.length && (n = dis.read(ini, total, ini.length - total)) > 0) {
                total += n;
            }
            // The whole 200-byte buffer is decoded with the platform's default encoding, trailing
            // zeros included.
            iniStr = new String(ini);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String delim = "\r\n";
        // Each search starts two past the previous CRLF to step over it: in "a\r\nb\r\n...", j1 is
        // 1 and j2 is 4, so ipParts[1] is substring(3, 4), which is "b".
        int j1 = iniStr.indexOf(delim);
        int j2 = iniStr.indexOf(delim, j1 + 2);
        int j3 = iniStr.indexOf(delim, j2 + 2);
        int j4 = iniStr.indexOf(delim, j3 + 2);
        int j5 = iniStr.indexOf(delim, j4 + 2);
        // The file needs six CRLF line breaks, and everything after the sixth is the last field.
        int j6 = iniStr.indexOf(delim, j5 + 2);
        String[] ipParts = new String[2];
        ipParts[0] = iniStr.substring(0, j1).trim();
        ipParts[1] = iniStr.substring(j1 + 2, j2).trim();
        // Byte.parseByte throws NumberFormatException for text that is not a number in -128..127.
        language = Byte.parseByte(iniStr.substring(j2 + 2, j3).trim());
        fontSize = Byte.parseByte(iniStr.substring(j3 + 2, j4).trim());
        // The fifth line goes to the GameEngine instance, not to a field of this class.
        GameEngine.getInstance().channel = Byte.parseByte(iniStr.substring(j4 + 2, j5).trim());
        maxRooms = Short.parseShort(iniStr.substring(j5 + 2, j6).trim());
        String version = iniStr.substring(j6 + 2).trim();
        // 跳过两个字符的前缀后按十六进制解析
        String cloudSub = version.substring(2);
        // For example "ab1F" becomes "1F", which is 31. Values above 7FFF make Short.parseShort
        // throw NumberFormatException.
        sessionId = Short.parseShort(cloudSub, 16);
        return ipParts;
    }

    /** 更新指定阶段的选项状态 */
    public static void updatePhase() {
        // Other phases and other subPhase values leave both flags alone, and nothing here turns
        // them back on.
        switch (GameConfig2.phase) {
            case 0:
                if (GameConfig2.subPhase == 1)
                    GameConfig2.musicOn = false;
                break;
            case 1:
                if (GameConfig2.subPhase == 0)
                    GameConfig2.soundOn = false;
                break;
        }
    }

    /**
     * @功能: 清空所有静态字段
     */
    public static void clears() {
        // Afterwards the screen metrics are zero and the rects are null until setScreenSize runs
        // again, and music and sound are off, unlike after resetStatics.
        GameConfig2.loaded = false;
        GameConfig2.screenWidth = 0;
        GameConfig2.screenHeight = 0;
        GameConfig2.halfWidth = 0;
        GameConfig2.halfHeight = 0;
        GameConfig2.screenRect = null;
        GameConfig2.clipRect = null;
        GameConfig2.serverHost = null;
        GameConfig2.serverPort = 0;
        GameConfig2.userName = null;
        GameConfig2.password = null;
        GameConfig2.phase = 0;
        GameConfig2.subPhase = 0;
        GameConfig2.pendingText = null;
        GameConfig2.language = 0;
        GameConfig2.fontSize = 0;
        GameConfig2.maxRooms = 0;
        GameConfig2.sessionId = 0;
        GameConfig2.musicOn = false;
        GameConfig2.soundOn = false;
        GameConfig2.fullScreen = false;
        GameConfig2.debugMode = false;
        GameConfig2.titleText = null;
        GameConfig2.okText = null;
        GameConfig2.cancelText = null;
        GameConfig2.helpText = null;
        GameConfig2.backText = null;
        GameConfig2.startText = null;
        GameConfig2.exitText = null;
        GameConfig2.optionsText = null;
        GameConfig2.aboutText = null;
        GameConfig2.noticeText = null;
        GameConfig2.loginText = null;
        GameConfig2.registerText = null;
    }
 
    /** 类初始化 */
    public static void resetStatics() {
        // The startup defaults are phase 3, fontSize 16, music and sound on, and pendingText
        // empty. Screen metrics, rects, host, credentials and labels are not touched here.
        GameConfig2.loaded = false;
        GameConfig2.serverPort = 0;
        GameConfig2.phase = 3;
        GameConfig2.subPhase = 0;
        GameConfig2.pendingText = "";
        GameConfig2.language = 0;
        GameConfig2.fontSize = 16;
        GameConfig2.maxRooms = 0;
        GameConfig2.sessionId = 0;
        GameConfig2.musicOn = true;
        GameConfig2.soundOn = true;
        GameConfig2.fullScreen = false;
    }
}
