/*
 * Holds global screen geometry, colored button labels, connection settings read from /ip.ini and
 * the phase state that clears hint flags. setScreenSize fills the screen rectangles and labels, so
 * it must run before they are read. resetStatics restores defaults when the class loads, and
 * clears zeroes everything.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Layout {
    public static String serverName;
    public static String serverAddress;
    public static String emptyText;
    public static byte gameType;
    public static byte maxLevel;
    public static boolean hintShownA;
    public static boolean hintShownB;
    public static boolean debugMode;
    public static boolean ready;
    public static boolean configLoaded;
    public static short screenWidth;
    public static short screenHeight;
    public static short halfWidth;
    public static short halfHeight;
    public static Rect screenRect;
    public static Rect clipRect;
    public static String serverHost;
    public static short currentPage;
    public static byte phase;
    public static byte subPhase;
    public static short serverPort;
    public static short serverCode;
    public static String labelOk;
    public static String labelCancel;
    public static String labelBack;
    public static String labelStart;
    public static String labelQuit;
    public static String labelHelp;
    public static String labelSettings;
    public static String labelExit;
    public static String labelRetry;
    public static String labelConfirm;
    public static String labelMenu;
    public static String labelWarning;

    public static void setScreenSize(short width, short height) {
        screenWidth = width;
        screenHeight = height;
        // Halves are truncated by integer division, so a width of 177 gives a halfWidth of 88.
        halfWidth = (short)(width / 2);
        halfHeight = (short)(height / 2);
        // Two separate Rect objects are built, so changing clipRect does not move screenRect.
        screenRect = new Rect(0, 0, width, height);
        clipRect = new Rect(0, 0, width, height);

        labelOk = Gauge.colorize(16774663, Strings.ok);
        labelCancel = Gauge.colorize(16774663, Strings.cancel);
        labelBack = Gauge.colorize(16774663, Strings.back);
        labelStart = Gauge.colorize(16774663, Strings.start);
        labelQuit = Gauge.colorize(16774663, Strings.quit);
        labelHelp = Gauge.colorize(16774663, Strings.help);
        labelSettings = Gauge.colorize(16774663, Strings.settings);
        labelExit = Gauge.colorize(16774663, Strings.exit);
        Gauge.colorize(16774663, Strings.extraLabel);
        labelRetry = Gauge.colorize(16774663, Strings.retry);
        labelConfirm = Gauge.colorize(16774663, Strings.confirm);
        labelMenu = Gauge.colorize(16774663, Strings.menu);
        labelWarning = Gauge.colorize(16774663, Strings.warning);
    }

    public static String[] loadIpConfig() {
        String configText = null;
        byte[] buffer = new byte[200];
        try {
            InputStream is = ResourceManager.getInstance().openStream("/ip.ini");
            DataInputStream dis = new DataInputStream(is);
            try {
                int total = 0;
                int n;
                // Reads until the 200-byte buffer is full or read returns zero or -1, so only the
                // first 200 bytes of the file are kept and unfilled bytes stay zero.
                while (total < buffer.length && (n = dis.read(buffer, total, buffer.length - total)) > 0) {
                    total += n;
                }
            } finally {
                dis.close();
            }
            // The zero bytes after the data become NUL characters at the end of the string. trim
            // on the last field strips them, because trim removes every character up to a space.
            configText = new String(buffer);
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

        String[] result = new String[2];

        String crlf = "\r\n";
        int pos0 = 0;
        // The file must hold seven lines separated by CRLF. Each pos marks the start of a line
        // break, and pos + 2 skips past it. With fewer breaks indexOf yields -1 and a later
        // substring throws.
        int pos1 = configText.indexOf(crlf);
        int pos2 = configText.indexOf(crlf, pos1 + 2);
        int pos3 = configText.indexOf(crlf, pos2 + 2);
        int pos4 = configText.indexOf(crlf, pos3 + 2);
        int pos5 = configText.indexOf(crlf, pos4 + 2);
        int pos6 = configText.indexOf(crlf, pos5 + 2);

        // The first two lines are returned trimmed as result[0] and result[1]. The rest are parsed
        // into static fields and the settings store.
        result[0] = configText.substring(pos0, pos1).trim();
        result[1] = configText.substring(pos1 + 2, pos2).trim();

        // Byte.parseByte accepts only -128..127 and throws NumberFormatException on anything else,
        // including an empty line.
        gameType = Byte.parseByte(configText.substring(pos2 + 2, pos3).trim());
        maxLevel = Byte.parseByte(configText.substring(pos3 + 2, pos4).trim());
        SettingsStore.getInstance().channel = Byte.parseByte(configText.substring(pos4 + 2, pos5).trim());
        // The port is parsed as a signed short, so values above 32767 throw.
        serverPort = Short.parseShort(configText.substring(pos5 + 2, pos6).trim());
        // 最后一行为带两字符前缀的十六进制数
        serverCode = Short.parseShort(configText.substring(pos6 + 2).trim().substring(2), 16);

        return result;
    }

    public static void updateHints() {
        // Only two combinations clear a hint: phase 0 with subPhase 1, and phase 1 with subPhase
        // 0. The default phase 3 matches neither, and nothing here sets a hint back to true.
        switch (phase) {
            case 0:
                if (subPhase == 1) hintShownA = false;
                break;
            case 1:
                if (subPhase == 0) hintShownB = false;
                break;
        }
    }

    static {
        // Defaults are applied as soon as the class is initialized.
        Static.regClass(35);
        resetStatics();
    }

    public static void resetStatics() {
        configLoaded = false;
        currentPage = 0;
        phase = 3;
        subPhase = 0;
        emptyText = "";
        gameType = 0;
        maxLevel = 16;
        serverPort = 0;
        serverCode = 0;
        hintShownA = true;
        hintShownB = true;
        debugMode = false;
    }

    /**
     * Zeroes everything, unlike the defaults in resetStatics (for example maxLevel 0 vs 16, phase 0
     * vs 3, hints false vs true).
     */
    public static void clears() {
        configLoaded = false;
        screenWidth = 0;
        screenHeight = 0;
        halfWidth = 0;
        halfHeight = 0;
        screenRect = null;
        clipRect = null;
        serverHost = null;
        currentPage = 0;
        serverName = null;
        serverAddress = null;
        phase = 0;
        subPhase = 0;
        emptyText = null;
        gameType = 0;
        maxLevel = 0;
        serverPort = 0;
        serverCode = 0;
        hintShownA = false;
        hintShownB = false;
        debugMode = false;
        ready = false;
        labelOk = null;
        labelCancel = null;
        labelBack = null;
        labelStart = null;
        labelQuit = null;
        labelHelp = null;
        labelSettings = null;
        labelExit = null;
        labelRetry = null;
        labelConfirm = null;
        labelMenu = null;
        labelWarning = null;
    }
}
