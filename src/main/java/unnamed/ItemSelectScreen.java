/*
 * Shows one of the item catalog's lists (gear, store, bag, pet or mount) in a StageList and, for
 * kind 2, leads the player through two stacked popups to a detail view. setup picks the list and
 * background from mode and kind and pushes the list onto the shared Screens stack. onKey then runs
 * a small state machine: 101 is the bare list, 105 the first popup, pendingState (88) the second
 * popup, and 111 an overlay that takes keys, updates and painting until it returns action 1. This
 * screen is registered as the list's header and row painter, so paintHeader and paintRow draw its
 * columns, also branching on kind and mode.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemSelectScreen extends Screen implements MenuListener, ExitListener {
    /**
     * Checked against literal values: 2 enables the popups and the four-part header, and 5
     * switches rows to the icon, name and count layout.
     */
    private byte kind;
    /**
     * Set to 0 to 3 by resetStatics. clears zeroes all four, and until resetStatics runs again every
     * comparison with them matches mode 0.
     */
    private static byte typeZero;
    private static byte typeOne;
    private static byte typeTwo;
    public static byte typeThree;

    /**
     * Its parallel arrays (ids, names, icons, stats, counts) are indexed by the list's selected
     * row in onKey and by the row index in paintRow, so each array is read row for row with the
     * list shown.
     */
    private ItemCatalog menu = GameContext.getItemCatalog();
    private StageList form;

    /**
     * Labels of the first popup, opened from the list; choice 0 opens the second popup and choice
     * 1 opens a BattleScreen for the selected id.
     */
    private String[] leftLabels = { Strings.menuOptionMore, Strings.menuOptionInfo };
    /**
     * Labels of the second popup; choice 0 opens ActionMenu as the overlay and choice 1 opens a
     * MessageView.
     */
    private String[] rightLabels = { Strings.menuOptionAction, Strings.menuOptionMessage };

    /**
     * State number of the second popup, kept in a field so the same value is compared in onKey and
     * saved in returnState.
     */
    private byte pendingState = 88;
    /**
     * Owns keys, updates and painting while the state is 111; it is assigned only in the second
     * popup's handler.
     */
    private BaseScreen overlay;

    public ItemSelectScreen(byte kind, byte mode) {
        this.kind = kind;
        this.mode = mode;
    }

    public final void setup() {
        Screens.getInstance().clear();
        form = new StageList();
        // Modes 0 and 3 choose the list the same way: kind 2 takes the gear list, otherwise the
        // store list when mode equals typeThree, else the bag list. With resetStatics values only
        // mode 3 gets the store list; after clears has zeroed the fields, only mode 0 does.
        switch (this.mode) {
            case 0: {
                Animation anim = new Animation(Assets.getSpriteSheet(), 53);
                if (this.kind == 2) {
                    form.setItems(this.menu.gearList, true);
                } else if (this.mode == typeThree) {
                    form.setItems(this.menu.storeList, true);
                } else {
                    form.setItems(this.menu.bagList, true);
                }
                form.setBackground(anim, null);
                break;
            }
            case 1: {
                Animation anim = new Animation(Assets.getSpriteSheet(), 54);
                form.setItems(this.menu.petList, true);
                form.setBackground(anim, null);
                break;
            }
            case 2: {
                Animation anim = new Animation(Assets.getSpriteSheet(), 55);
                form.setItems(this.menu.mountList, true);
                form.setBackground(anim, null);
                break;
            }
            case 3: {
                Animation anim = new Animation(Assets.getSpriteSheet(), 53);
                if (this.kind == 2) {
                    form.setItems(this.menu.gearList, true);
                } else if (this.mode == typeThree) {
                    form.setItems(this.menu.storeList, true);
                } else {
                    form.setItems(this.menu.bagList, true);
                }
                form.setBackground(anim, null);
                break;
            }
        }
        form.setHeaderPainter((MenuListener) this);
        form.setRowPainter((ExitListener) this);
        Screens.getInstance().push(form);
        // State 101 is the plain list waiting for a selection.
        this.state = 101;
    }

    public final void onKey(int key) {
        // The overlay gets keys directly, bypassing the Screens stack. When it reports action 1,
        // the popup popped before it opened is pushed back and the saved state restored; in this
        // class returnState is only ever set to pendingState, so the second popup is the one that
        // normally comes back.
        if (this.state == 111) {
            Result result;
            if (((result = this.overlay.handleKey(key)).action) == 1) {
                if (this.returnState == 105) {
                    Screens.getInstance().push(Popup2.getOptionsPopup());
                } else if (this.returnState == this.pendingState) {
                    Screens.getInstance().push(Popup2.getSubmenuPopup());
                }
                this.state = this.returnState;
            }
            return;
        }

        // In every other state the key goes to the top of the Screens stack (the list or a popup),
        // and the returned Result drives the transition.
        Result result = Screens.getInstance().handleKey(key);
        if (this.state == 101) {
            if (result.action == 1) {
                Screens.getInstance().clear();
                close();
                return;
            }

            // Only kind 2 reacts to a selection; for other kinds action 0 is ignored. The popup is
            // placed at half the screen width and at the selected row's y.
            if (result.action == 0 && this.kind == 2) {
                Popup2.getOptionsPopup().show(leftLabels, Layout.screenWidth >> 1, form.getSelectedY());
                Screens.getInstance().push(Popup2.getOptionsPopup());
                this.state = 105;
                return;
            }
        } else if (this.state == 105) {
            if (result.action == 1) {
                Screens.getInstance().pop();
                this.state = 101;
                return;
            }

            if (result.action == 0) {
                int choice;
                // Each choice pops the first popup before acting, so only the list lies under the
                // next popup or child.
                if ((choice = result.index) == 0) {
                    Screens.getInstance().pop();
                    Popup2.getSubmenuPopup().show(rightLabels, Layout.screenWidth >> 1, form.getSelectedY());
                    Screens.getInstance().push(Popup2.getSubmenuPopup());
                    this.state = this.pendingState;
                    return;
                }

                if (choice == 1) {
                    Screens.getInstance().pop();

                    int id = -1;
                    // The id comes from the array matching mode, compared with literal 0 and then
                    // typeOne and typeTwo; when none matches, id stays -1 and is still passed on,
                    // as for mode 3 with the resetStatics values.
                    if (this.mode == 0) {
                        id = this.menu.gearIds[form.getSelectedIndex()];
                    } else if (this.mode == typeOne) {
                        id = this.menu.petIds[form.getSelectedIndex()];
                    } else if (this.mode == typeTwo) {
                        id = this.menu.mountIds[form.getSelectedIndex()];
                    }

                    openChild(new BattleScreen(id, (byte) 5, Layout.screenWidth >> 1, form.getSelectedY()));
                    this.state = 101;
                    return;
                }
            }
        } else if (this.state == this.pendingState) {
            // Action 1 steps back from the second popup to the first, pushing it again because it
            // was popped on the way in.
            if (result.action == 1) {
                Screens.getInstance().pop();
                Screens.getInstance().push(Popup2.getOptionsPopup());
                this.state = 105;
                return;
            }

            if (result.action == 0) {
                if (result.index == 0) {
                    Screens.getInstance().pop();

                    // Same mode-to-array choice as for the first popup, passing both the id and
                    // the name of the selected row.
                    if (this.mode == 0) {
                        ActionMenu.setItem(menu.gearIds[form.getSelectedIndex()], menu.gearNames[form.getSelectedIndex()]);
                    } else if (this.mode == typeOne) {
                        ActionMenu.setItem(menu.petIds[form.getSelectedIndex()], menu.petNames[form.getSelectedIndex()]);
                    } else if (this.mode == typeTwo) {
                        ActionMenu.setItem(menu.mountIds[form.getSelectedIndex()], menu.mountNames[form.getSelectedIndex()]);
                    }
                    ActionMenu.setMode(3);
                    ActionMenu.setSource((byte) 1);

                    ActionMenu.getInstance().init();
                    overlay = ActionMenu.getInstance();
                } else if (result.index != 1) {
                    return;
                } else {
                    Screens.getInstance().pop();
                    if (this.mode == 0) {
                        overlay = new MessageView(menu.gearIds[form.getSelectedIndex()], (byte) 3);
                    } else if (this.mode == typeOne) {
                        overlay = new MessageView(menu.petIds[form.getSelectedIndex()], (byte) 3);
                    } else if (this.mode == typeTwo) {
                        overlay = new MessageView(menu.mountIds[form.getSelectedIndex()], (byte) 3);
                    }
                }
                // Saving pendingState lets the overlay branch push the second popup back when the
                // overlay finishes.
                this.returnState = this.state;
                this.state = 111;
            }
        }
    }

    public final void onUpdate() {
        if (this.state == 111) {
            overlay.update();
        }
    }

    public final void paintScreen(Graphics graphics) {
        Screens.getInstance().paint(graphics);
        // The overlay is painted after the stack, so it covers the list.
        if (this.state == 111) {
            overlay.paint(graphics);
            return;
        }
    }

    public final void paintHeader(Graphics graphics, int x, int y) {
        Style style = Assets.getStyle();
        // Kind 2 gets four header pieces whose offsets 136, 177 and 222 sit near the stat columns
        // paintRow draws at 140, 185 and 230; other kinds get two pieces at 10 and 230, over the
        // name and count columns of the kind 5 rows.
        if (this.kind == 2) {
            style.drawTitle(graphics, x, y, 0);
            style.drawTitle(graphics, x + 136, y + 2, 33);
            style.drawTitle(graphics, x + 177, y, 34);
            style.drawTitle(graphics, x + 222, y, 19);
        } else {
            style.drawTitle(graphics, x + 10, y, 11);
            style.drawTitle(graphics, x + 230, y, 37);
        }
        Draw.drawHeaderDivider(graphics);
    }

    public final void paintRow(Graphics graphics, int index, int x, int y) {
        // Kind 5 reads the store arrays when mode equals typeThree, else the bag arrays, and draws
        // in white (0xFFFFFF). The icon's y offset centres a 15-pixel-high box: with a line height
        // of 21 it is (21 - 15) / 2 = 3. Icon numbers are stored one higher than the index
        // drawIcon receives.
        if (this.kind == 5) {
            if (this.mode == typeThree) {
                Assets.drawIcon(graphics, x + 10, y + (Metrics.lineHeight - 15) / 2, (byte) (this.menu.storeIcons[index] - 1));
                ImageDrawer.drawString(graphics, this.menu.storeNames[index], x + 26, y, 16777215);
                ImageDrawer.drawString(graphics, new StringBuffer(String.valueOf(this.menu.storeCounts[index])).toString(), x + 230, y, 16777215);
                return;
            }
            Assets.drawIcon(graphics, x + 10, y + (Metrics.lineHeight - 15) / 2, (byte) (this.menu.bagIcons[index] - 1));
            ImageDrawer.drawString(graphics, this.menu.bagNames[index], x + 26, y, 16777215);
            ImageDrawer.drawString(graphics, new StringBuffer(String.valueOf(this.menu.bagCounts[index])).toString(), x + 230, y, 16777215);
            return;
        }
        // Other kinds switch on literal modes, not the type fields: gear rows have an icon and the
        // name 16 to the right, pets and mounts start the name at x, and all three draw three
        // stats at 140, 185 and 230, centred as 9-pixel-high numbers. Mode 3 draws nothing here.
        switch (this.mode) {
            case 0: {
                Assets.drawIcon(graphics, x, y + (Metrics.lineHeight - 15) / 2, (byte) (this.menu.gearIcons[index] - 1));
                ImageDrawer.drawString(graphics, this.menu.gearNames[index], x + 16, y, Area.qualityColor(this.menu.gearQualities[index]));
                Draw.drawNumber(graphics, 0, this.menu.gearFirstStat[index], x + 140, y + (Metrics.lineHeight - 9) / 2);
                Draw.drawNumber(graphics, 0, this.menu.gearSecondStat[index], x + 185, y + (Metrics.lineHeight - 9) / 2);
                Draw.drawNumber(graphics, 0, this.menu.gearThirdStat[index], x + 230, y + (Metrics.lineHeight - 9) / 2);
                return;
            }
            case 1: {
                ImageDrawer.drawString(graphics, this.menu.petNames[index], x, y, Area.qualityColor(this.menu.petQualities[index]));
                Draw.drawNumber(graphics, 0, this.menu.petFirstStat[index], x + 140, y + (Metrics.lineHeight - 9) / 2);
                Draw.drawNumber(graphics, 0, this.menu.petSecondStat[index], x + 185, y + (Metrics.lineHeight - 9) / 2);
                Draw.drawNumber(graphics, 0, this.menu.petThirdStat[index], x + 230, y + (Metrics.lineHeight - 9) / 2);
                return;
            }
            case 2: {
                ImageDrawer.drawString(graphics, this.menu.mountNames[index], x, y, Area.qualityColor(this.menu.mountQualities[index]));
                Draw.drawNumber(graphics, 0, this.menu.mountFirstStat[index], x + 140, y + (Metrics.lineHeight - 9) / 2);
                Draw.drawNumber(graphics, 0, this.menu.mountSecondStat[index], x + 185, y + (Metrics.lineHeight - 9) / 2);
                Draw.drawNumber(graphics, 0, this.menu.mountThirdStat[index], x + 230, y + (Metrics.lineHeight - 9) / 2);
                break;
            }
        }
    }

    public static void clears() {
        typeThree = (byte) (typeZero = typeOne = typeTwo = 0);
    }

    static {
        // At class load this registers under 24 and sets the mode fields to 0 to 3 before first
        // use.
        Static.regClass(24);
        resetStatics();
    }

    public static void resetStatics() {
        typeZero = 0;
        typeOne = 1;
        typeTwo = 2;
        typeThree = 3;
    }
}
