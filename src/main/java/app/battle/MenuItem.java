package app.battle;

import javax.microedition.lcdui.Image;

/** An entry of a MenuList: its text, the id the screen acts on, and an icon or submenu if it has one. */
public final class MenuItem {
    private final String text;
    private final boolean enabled;
    private final int id;
    private final int value;
    private Image icon;
    private MenuList submenu;

    public MenuItem(String text, boolean enabled, int id, int value) {
        this.text = text;
        this.enabled = enabled;
        this.id = id;
        this.value = value;
    }

    public final String getText() {
        return this.text;
    }

    public final int getId() {
        return this.id;
    }

    public final Image getIcon() {
        return this.icon;
    }

    public final MenuList getSubmenu() {
        return this.submenu;
    }
}
