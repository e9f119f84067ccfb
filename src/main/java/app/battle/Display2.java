package app.battle;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Process-wide static screen metrics, values parsed from /ip.ini, and colorized UI strings.
 * cinitclone sets the startup defaults and clears() zeroes everything.
 */
public final class Display2 {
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

    static {
        Static.regClass(35);
        cinitclone();
    }

    /**
     * @功能: 设置屏幕尺寸并初始化相关字符串
     */
    public static void setScreenSize(short width, short height) {
        Display2.screenWidth = width;
        Display2.screenHeight = height;
        // Halves use integer division, so 240x320 gives 120x160 and an odd width rounds down.
        Display2.halfWidth = (short) (width / 2);
        Display2.halfHeight = (short) (height / 2);
        // screenRect and clipRect are separate objects, so changing one leaves the other as it
        // was.
        Display2.screenRect = new Geometry(0, 0, width, height);
        Display2.clipRect = new Geometry(0, 0, width, height);
        int textColor = 0xFFF607;
        Display2.titleText = ColorText.colorize(textColor, Strings.title);
        Display2.okText = ColorText.colorize(textColor, Strings.ok);
        Display2.cancelText = ColorText.colorize(textColor, Strings.cancel);
        Display2.helpText = ColorText.colorize(textColor, Strings.help);
        Display2.backText = ColorText.colorize(textColor, Strings.back);
        Display2.startText = ColorText.colorize(textColor, Strings.start);
        Display2.exitText = ColorText.colorize(textColor, Strings.exit);
        Display2.optionsText = ColorText.colorize(textColor, Strings.options);
        ColorText.colorize(textColor, Strings.menuTitle);
        Display2.aboutText = ColorText.colorize(textColor, Strings.about);
        Display2.noticeText = ColorText.colorize(textColor, Strings.notice);
        Display2.loginText = ColorText.colorize(textColor, Strings.login);
        Display2.registerText = ColorText.colorize(textColor, Strings.register);
    }

    /**
     * @功能: 加载配置文件（/ip.ini），解析前两行地址信息和其余设置项
     */
    public static String[] loadServerConfig() {
        // Only one read of up to 200 bytes is done, so a longer file is cut off. Unused buffer
        // bytes stay zero, and trim() strips them from the last field.
        byte[] ini = new byte[200];
        String iniStr = null;
        try {
            InputStream in = ResourceLoader.getInstance().open("/ip.ini");
            DataInputStream dis = new DataInputStream(in);
            dis.read(ini);
            iniStr = new String(ini);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The file needs at least seven CRLF-separated lines: two address parts, language, font
        // size, channel, max rooms and a final line. Each +2 skips the "\r\n".
        String delim = "\r\n";
        int j1 = iniStr.indexOf(delim);
        int j2 = iniStr.indexOf(delim, j1 + 2);
        int j3 = iniStr.indexOf(delim, j2 + 2);
        int j4 = iniStr.indexOf(delim, j3 + 2);
        int j5 = iniStr.indexOf(delim, j4 + 2);
        int j6 = iniStr.indexOf(delim, j5 + 2);
        String[] ipParts = new String[2];
        ipParts[0] = iniStr.substring(0, j1).trim();
        ipParts[1] = iniStr.substring(j1 + 2, j2).trim();
        // Byte and Short parsing throws NumberFormatException on non-numeric or out-of-range text.
        language = Byte.parseByte(iniStr.substring(j2 + 2, j3).trim());
        fontSize = Byte.parseByte(iniStr.substring(j3 + 2, j4).trim());
        GameEngine.getInstance().channel = Byte.parseByte(iniStr.substring(j4 + 2, j5).trim());
        maxRooms = Short.parseShort(iniStr.substring(j5 + 2, j6).trim());
        String version = iniStr.substring(j6 + 2).trim();
        // 跳过两个字符的前缀后按十六进制解析
        String cloudSub = version.substring(2);
        // The final line minus its first two characters is read as hex. For example, "ab7F" gives
        // 127. Values above 7FFF do not fit a short and throw.
        sessionId = Short.parseShort(cloudSub, 16);
        return ipParts;
    }

    /** 更新指定阶段的选项状态 */
    public static void updatePhase() {
        // Phase 0 with subPhase 1 turns music off, and phase 1 with subPhase 0 turns sound off.
        // Nothing here turns either back on, and other phases change nothing.
        switch (Display2.phase) {
            case 0:
                if (Display2.subPhase == 1)
                    Display2.musicOn = false;
                break;
            case 1:
                if (Display2.subPhase == 0)
                    Display2.soundOn = false;
                break;
        }
    }

    /**
     * @功能: 清空所有静态字段
     */
    public static void clears() {
        Display2.loaded = false;
        Display2.screenWidth = 0;
        Display2.screenHeight = 0;
        Display2.halfWidth = 0;
        Display2.halfHeight = 0;
        Display2.screenRect = null;
        Display2.clipRect = null;
        Display2.serverHost = null;
        Display2.serverPort = 0;
        Display2.userName = null;
        Display2.password = null;
        Display2.phase = 0;
        Display2.subPhase = 0;
        Display2.pendingText = null;
        Display2.language = 0;
        Display2.fontSize = 0;
        Display2.maxRooms = 0;
        Display2.sessionId = 0;
        Display2.musicOn = false;
        Display2.soundOn = false;
        Display2.fullScreen = false;
        Display2.debugMode = false;
        Display2.titleText = null;
        Display2.okText = null;
        Display2.cancelText = null;
        Display2.helpText = null;
        Display2.backText = null;
        Display2.startText = null;
        Display2.exitText = null;
        Display2.optionsText = null;
        Display2.aboutText = null;
        Display2.noticeText = null;
        Display2.loginText = null;
        Display2.registerText = null;
    }
 
    /** 类初始化 */
    public static void cinitclone() {
        // Runs from the static initializer. Its defaults (phase 3, font size 16, music and sound
        // on, empty pendingText) are not reapplied by clears().
        Display2.loaded = false;
        Display2.serverPort = 0;
        Display2.phase = 3;
        Display2.subPhase = 0;
        Display2.pendingText = "";
        Display2.language = 0;
        Display2.fontSize = 16;
        Display2.maxRooms = 0;
        Display2.sessionId = 0;
        Display2.musicOn = true;
        Display2.soundOn = true;
        Display2.fullScreen = false;
    }
}
