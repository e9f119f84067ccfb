package app.battle;

/** The game's texts. */
public final class Strings {
    public static String title = "Online Adventure";
    public static String ok = "OK";
    public static String cancel = "Cancel";
    public static String help = "Help";
    public static String back = "Back";
    public static String start = "Start";
    public static String exit = "Exit";
    public static String options = "Options";
    public static String menuTitle = "Menu";
    public static String about = "About";
    public static String notice = "Notice";
    public static String login = "Log in";
    public static String register = "Register";

    private Strings() {
    }
}
