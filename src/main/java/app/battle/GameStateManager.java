/*
 * Drives the context menu for one selected world entry: enter() builds the main menu for the unit
 * of the static selectedServer, and handleKey then moves between three states. State 101 gives the
 * keys to the main menu, state 0 to a sub-menu chosen by the main menu's result, and state 111 to
 * a dialog, choice, item or action view held in activeScreen. update and paint do work only in
 * state 111. returnState records whether closing that view goes back to the main menu (101) or to
 * the sub-menu (state 0). The static fields are shared by every instance, so setServer has to run
 * before enter(), and clears() resets them.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class GameStateManager extends Activity {
    /**
     * Shared by all instances and read by enter() for its unit, so it must be non-null whenever
     * enter() runs. Key 22 in the main menu sets it back to null.
     */
    private static WorldEntry selectedServer;
    /**
     * Unit of selectedServer, captured by enter(). The next-entry search compares its id, and
     * every view opened below receives its id and name.
     */
    private UnitInfo target;
    /**
     * Static, so getMainMenu returns the menu the last enter() built. In state 0 its
     * getSelection() tells which main-menu choice opened the current sub-menu.
     */
    private static MenuForm mainMenu;
    /**
     * Rebuilt each time a main-menu choice opens a sub-menu; in state 0 keys go to it.
     */
    private MenuForm subMenu;
    private BaseScreen activeScreen;
    private static byte[] mainMenuData;
    private byte[] subMenuData;
    /**
     * These lists hold the items for main-menu result 4. Which one is used depends on the player's
     * mode, on whether the target shares the player's group, and on the chapter state.
     */
    private byte[] serverListData;
    private byte[] serverListDataAlt;
    private byte[] mercenaryData;
    private byte[] fallbackData;
    /**
     * Items of the sub-menu that main-menu result 5 opens.
     */
    private byte[] rewardData;
    private byte pendingState;
    
    /**
     * Set from outside through setSelectedIndex. clears() puts it back to 0, and the key 22 branch
     * of the main menu compares it with -1.
     */
    private static int selectedIndex;

    static {
        // Runs once at class load. resetStatics fills the static main menu data, and calling it
        // again restores that data after clears() has set it to null.
        Static.regClass(20);
        resetStatics();
    }

    public static void resetStatics() {
        // Allocates a new array on each call, so the next getMainMenu or enter() builds its menu
        // from these six items.
        mainMenuData = new byte[]{55, 25, 56, 30, 60, 59};
    }

    public GameStateManager() {
        byte[] unusedMenuData = {9, 57};
        this.subMenuData = new byte[]{-31, 77};
        this.serverListData = new byte[]{61, 62, 63, 64};
        this.serverListDataAlt = new byte[]{61, 62};
        this.mercenaryData = new byte[]{62, 64};
        this.fallbackData = new byte[]{62};
        this.rewardData = new byte[]{26, 106, 58, -1};
        this.pendingState = 0;
    }

    public final void update() {
        // Only a view in state 111 advances each frame; the menus do no per-frame work here.
        if (state == 111) {
            activeScreen.update();
        }
    }

    public final void enter() {
        // Throws a NullPointerException if setServer has not supplied an entry first.
        this.target = selectedServer.unit;
        // A new menu is built on every call, so calling enter() again (as the next-entry key does)
        // replaces the menu on screen and resets state to 101.
        mainMenu = new MenuForm(mainMenuData, mainMenuData.length);
        mainMenu.init();
        mainMenu.setActive(true);
        mainMenu.setEntry(selectedServer);
        GameScene.getInstance().showMenu(mainMenu);
        state = 101;
    }

    /**
     * Creates the menu on first use from mainMenuData. After clears() that array is null, so
     * resetStatics has to run before this is called.
     */
    public static MenuForm getMainMenu() {
        if (mainMenu == null) {
            mainMenu = new MenuForm(mainMenuData, mainMenuData.length);
        }
        return mainMenu;
    }

    public final void handleKey(int key) {
        if (state == 101) {
            // Game action 5 cycles to the next list entry by unit id. With three entries and the
            // target at index 2, (2 + 1) % 3 gives 0, so it wraps to the first entry; a target not
            // found in the list starts at index 0.
            if (GameConfig.getGameAction(key) == 5) {
                // Switch to the list entry following the current target
                WorldEntry next = null;
                ServerList list = ServerList.getInstance();
                // With one entry or none, next stays null and the screen closes instead of
                // cycling.
                if (list.size() > 1) {
                    int found = -1;
                    for (int idx = 0; idx < list.size(); idx++) {
                        if (target.id == list.get(idx).unit.id) {
                            found = idx;
                            break;
                        }
                    }
                    if (found == -1) {
                        next = list.get(0);
                    } else {
                        next = list.get((found + 1) % list.size());
                    }
                }
                if (next != null) {
                    selectedServer = next;
                    enter();
                } else {
                    close();
                }
            } else if (key == 22) {
                // Key 22 leaves the main menu entirely and forgets the selected entry.
                selectedServer = null;
                close();
                if (selectedIndex != -1) {
                    close();
                }
            } else if (key != -1) {
                // Results other than 0 to 5 leave the state unchanged, so the main menu keeps the
                // keys.
                byte result = mainMenu.handleKey(key);
                if (result == 1) {
                    subMenu = new MenuForm(subMenuData, subMenuData.length);
                    subMenu.init();
                    subMenu.setActive(true);
                    subMenu.setEntry(selectedServer);
                    GameScene.getInstance().showMenu(subMenu);
                    // The info screen is placed at half the screen width; on a 240-pixel screen x
                    // is 120.
                    ActorInfoScreen battle = new ActorInfoScreen(target.id, (byte) 5, GameConfig2.screenWidth >> 1, 0);
                    battle.modal = true;
                    showScreen(battle);
                } else if (result == 0) {
                    subMenu = new MenuForm(subMenuData, subMenuData.length);
                    subMenu.init();
                    subMenu.setActive(true);
                    subMenu.setEntry(selectedServer);
                    GameScene.getInstance().showMenu(subMenu);
                    ActorInfoScreen battle = new ActorInfoScreen(target.id, (byte) 5, GameConfig2.screenWidth >> 1, 0);
                    battle.modal = true;
                    showScreen(battle);
                } else if (result == 2) {
                    // Pauses the scene and pops the top widget before the view takes over.
                    // returnState 101 makes the state-111 branch reshow the main menu and unpause
                    // the scene when the view closes.
                    GameScene.getInstance().setPaused(true);
                    WidgetStack.getInstance().pop();
                    activeScreen = new DialogView((byte) 2, target.id, target.name);
                    returnState = 101;
                    state = 111;
                } else if (result == 3) {
                    GameScene.getInstance().setPaused(true);
                    WidgetStack.getInstance().pop();
                    activeScreen = new ChoiceView((byte) 0, target.id, target.name);
                    returnState = 101;
                    state = 111;
                } else if (result == 4) {
                    // The array chosen here fixes how sub-menu positions map to shop list kinds under
                    // modeResult 4 in state 0. Both sets of conditions are evaluated separately
                    // and must stay in step.
                    byte[] menuData;
                    if (GameState.getPlayer().mode == 6) {
                        menuData = fallbackData;
                    } else if (ActorRegistry.getInstance().getPlayer().groupId == target.groupId) {
                        if (ChapterState.getInstance().isActive() && ChapterState.getInstance().find(target.id) == null) {
                            menuData = serverListData;
                        } else {
                            menuData = serverListDataAlt;
                        }
                    } else if (ChapterState.getInstance().isActive()) {
                        menuData = mercenaryData;
                    } else {
                        menuData = fallbackData;
                    }
                    subMenu = new MenuForm(menuData, menuData.length);
                    subMenu.init();
                    subMenu.setActive(true);
                    subMenu.setEntry(selectedServer);
                    GameScene.getInstance().showMenu(subMenu);
                    // State 0 sends further keys to this sub-menu. mainMenu.getSelection() later
                    // tells the state-0 branch that result 4 opened it.
                    state = 0;
                } else if (result == 5) {
                    subMenu = new MenuForm(rewardData, rewardData.length);
                    subMenu.init();
                    subMenu.setActive(true);
                    subMenu.setEntry(selectedServer);
                    GameScene.getInstance().showMenu(subMenu);
                    state = 0;
                }
            }
        } else if (state == 0) {
            // Sub-menu active
            if (key == 22) {
                // Key 22 backs out of the sub-menu to the static mainMenu, which is still built.
                GameScene.getInstance().showMenu(mainMenu);
                state = 101;
            } else if (key != -1) {
                byte subResult = subMenu.handleKey(key);
                // A negative sub-menu result means no item was chosen yet.
                if (subResult >= 0) {
                    byte modeResult;
                    GameScene.getInstance().setPaused(true);
                    // returnState 111 sends a closed view back to the sub-menu in state 0. The
                    // scene stays paused on that path, because only the 101 return unpauses it.
                    returnState = 111;
                    modeResult = mainMenu.getSelection();
                    if (modeResult == 1) {
                        if (subResult == 0) {
                            ActionMenu.setTarget(target.id, target.name);
                            ActionMenu.setSourceType(3);
                            ActionMenu.setMode((byte) 1);
                            ActionMenu.getInstance().open();
                            activeScreen = ActionMenu.getInstance();
                            state = 111;
                        } else if (subResult == 1) {
                            activeScreen = new MessageView(target.id, (byte) 3);
                            state = 111;
                        }
                    } else if (modeResult == 4) {
                        // The shop list's kind depends on the chosen entry
                        byte dlgType = 0;
                        // Positions follow the list chosen under result 4. In the same group,
                        // positions 0 to 3 give kinds 1, 3, 2 and 4, so position 2 opens kind 2.
                        // Another group maps 0 to 3 and 1 to 4, and mode 6 maps only 0 to 3. Any
                        // other position keeps kind 0.
                        if (GameState.getPlayer().mode == 6) {
                            if (subResult == 0) dlgType = 3;
                        } else if (ActorRegistry.getInstance().getPlayer().groupId == target.groupId) {
                            if (subResult == 0) {
                                dlgType = 1;
                            } else if (subResult == 1) {
                                dlgType = 3;
                            } else if (subResult == 2) {
                                dlgType = 2;
                            } else if (subResult == 3) {
                                dlgType = 4;
                            }
                        } else if (subResult == 0) {
                            dlgType = 3;
                        } else if (subResult == 1) {
                            dlgType = 4;
                        }
                        activeScreen = new ItemMenu(target.id, dlgType, target.name);
                        state = 111;
                    } else if (modeResult == 5) {
                        // Positions in rewardData order: two dialog kinds, a choice view, then the
                        // action menu in mode 3.
                        if (subResult == 0) {
                            WidgetStack.getInstance().pop();
                            activeScreen = new DialogView((byte) 3, target.id, target.name);
                            state = 111;
                        } else if (subResult == 1) {
                            WidgetStack.getInstance().pop();
                            activeScreen = new DialogView((byte) 0, target.id, target.name);
                            state = 111;
                        } else if (subResult == 2) {
                            WidgetStack.getInstance().pop();
                            activeScreen = new ChoiceView((byte) 1, target.id, target.name);
                            state = 111;
                        } else if (subResult == 3) {
                            ActionMenu.setTarget(target.id, target.name);
                            ActionMenu.setSourceType(3);
                            ActionMenu.setMode((byte) 3);
                            ActionMenu.getInstance().open();
                            activeScreen = ActionMenu.getInstance();
                            state = 111;
                        }
                    }
                }
            }
        } else if (state == 111) {
            // type 1 means the view has closed. Any other type keeps it active.
            Result result = activeScreen.handleKey(key);
            if (result.type == 1) {
                // A view opened from the main menu returns to state 101 with the scene unpaused.
                // Any other return drops to the sub-menu in state 0.
                if (returnState == 101) {
                    WidgetStack.getInstance().resetActive(true);
                    GameScene.getInstance().setPaused(false);
                    state = 101;
                    return;
                }
                state = 0;
            }
        }
    }

    public final void paint(Graphics g) {
        if (state == 111) {
            activeScreen.paint(g);
        }
    }

    public static void setServer(WorldEntry server) {
        // Must be called before enter(), which reads the entry's unit.
        selectedServer = server;
    }

    public static void setSelectedIndex(int index) {
        GameStateManager.selectedIndex = index;
    }

    public static WorldEntry getServer() {
        return selectedServer;
    }

    /**
     * Resets the shared static state. Because mainMenuData becomes null, getMainMenu and start
     * need resetStatics before they are used again.
     */
    public static void clears() {
        selectedServer = null;
        mainMenu = null;
        mainMenuData = null;
        selectedIndex = 0;
    }

}
