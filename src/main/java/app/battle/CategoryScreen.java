package app.battle;

/** The page of an item category (page 3); the mode is the category's place in the menu's list. */
public final class CategoryScreen extends PageScreen {
    public CategoryScreen(byte mode) {
        super(3, mode);
    }
}
