/*
 * Drives a paged, tabbed list screen for list types 0 to 5, and a send-and-wait flow for types 6
 * and 7. For list types, enter picks the tab codes and reloadPage asks battleData for one page and
 * pushes a ResultScreen. update then waits in state 100 until battleData.ready, swaps in a fresh
 * BattlePager, and moves to the tab selector (102) or the list (101). handleKey routes keys by
 * state: 102 is the tab selector, 101 the list with paging, 105 the options dialog, and 111 a
 * sub-view. Types 6 and 7 send the player's position and show a WaitScreen once the session flags
 * a reply.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class BattleScreen extends Activity implements ChoiceListener, HeaderPainter, Acceptor {
    private Widget panel;
    private NetSession gameData = FrameHooks.getSession();
    private BattleRequest battleData = GameState.getBattleRequest();
    /**
     * Type 0 gets three entries, types 1 to 5 get two, and other types leave this null; types 6
     * and 7 never reach the dialog.
     */
    private String[] options;
    private StageList menu;
    private BaseScreen subView;
    /**
     * Each list type hands one of these arrays to Draw2.setTabCodes in enter: type 3 gets skill, 4
     * guard, 5 escape, and the rest hit.
     */
    public byte[] hitSequence = new byte[]{12, 13, 14, 15};
    public byte[] skillSequence = new byte[]{-36, 15};
    public byte[] guardSequence = new byte[]{-41};
    public byte[] escapeSequence = new byte[]{12, -38};
    /**
     * Index of the first loaded row in the full result set. It moves by getRowsPerPage when paging
     * and is reset to 0 whenever the tab is reloaded.
     */
    private short rowOffset;
    /**
     * Tab currently selected in Draw2. It is reread after every tab key so that reloadPage
     * requests the new tab's rows.
     */
    private byte phase;
    /**
     * Scratch widths, recomputed for each row in paintRow.
     */
    private int textWidth;
    private int numberWidth;
    /**
     * Every digit of a value is assumed to be as wide as '5' when measuring value columns.
     */
    private int digitWidth = RandomUtil.font.charWidth('5');
    /**
     * Set while the actor info screen is open from the options dialog, so that paint hides the
     * dialog underneath it.
     */
    private boolean awaiting = false;
    private byte type;

    public final byte getPhase() {
        return this.phase;
    }

    /**
     * Only types 0 to 5 need the options dialog, so other types leave options unset.
     */
    public BattleScreen(byte type) {
        this.type = type;
        if (type != 1 && type != 2 && type != 3 && type != 4 && type != 5) {
            if (type == 0) {
                this.options = new String[]{Strings.menuAction, Strings.menuInfo, Strings.menuChoice};
            }
        } else {
            this.options = new String[]{Strings.menuAction, Strings.menuInfo};
        }

    }

    public final void update() {
        // Types 6 and 7 ignore state here and only poll the session flag that marks a reply.
        // Clearing the flag first means one reply builds exactly one WaitScreen.
        if (this.type != 0 && this.type != 2 && this.type != 1 && this.type != 3 && this.type != 4 && this.type != 5) {
            if (this.type == 6) {
                if (this.gameData.pendingEnter) {
                    this.gameData.pendingEnter = false;
                    this.panel = new WaitScreen(ActorRegistry.getInstance().getPlayer(), this.gameData.enterPage);
                    this.state = 101;
                }
            } else if (this.type == 7 && this.gameData.pendingExit) {
                this.gameData.pendingExit = false;
                this.panel = new WaitScreen(ActorRegistry.getInstance().getPlayer(), this.gameData.exitPage);
                this.state = 101;
            }
        } else if (this.state == 100) {
            if (this.battleData.ready) {
                this.battleData.ready = false;
                // Removes the ResultScreen that reloadPage pushed, so the new pager lands where it
                // was.
                WidgetStack.getInstance().pop();
                this.menu = new BattlePager(this);
                // Type 0 on phase 0 uses the two-argument setup. Type 5 passes 0 as the fourth
                // argument, and the other cases pass 1 only when rows exist.
                if (this.phase == 0 && this.type == 0) {
                    this.menu.setup(this.battleData.count, true);
                } else if (this.type == 5) {
                    this.menu.setup(this.battleData.count, true, true, 0, this.battleData.count > 0);
                } else {
                    this.menu.setup(this.battleData.count, true, true, this.battleData.count > 0 ? 1 : 0, this.battleData.count > 0);
                }

                this.menu.setListListener(this);
                this.menu.setAcceptor(this);
                this.menu.setChoiceListener(this);
                // Index -1 leaves no row selected while the tab selector has focus.
                this.menu.setSelectedIndex((short)-1);
                WidgetStack.getInstance().push(this.menu);
                if (this.type != 5) {
                    StringBuffer buffer;
                    (buffer = new StringBuffer()).append(Equipment.getInstance().name).append(Strings.roundLabel).append(this.battleData.roundNumber == 0 ? Strings.roundZero : (new StringBuffer(String.valueOf(this.battleData.roundNumber))).toString());
                    switch(this.type) {
                        case 0:
                            buffer.append(Strings.titleType0);
                            break;
                        case 1:
                            buffer.append(Strings.titleType1);
                            break;
                        case 2:
                            buffer.append(Strings.titleType2);
                            break;
                        case 3:
                            buffer.append(Strings.titleType3);
                            break;
                        case 4:
                            buffer.append(Strings.titleType4);
                            break;
                        case 5:
                            buffer.append(Strings.titleType5);
                    }

                    buffer.append(this.battleData.turnNumber);
                    // The title sits one row below the list: with lineHeight 12 and 5 rows per
                    // page, y is 66 + 20 * 6 = 186.
                    TextRenderer.getInstance().setText(buffer.toString(), 20, 66 + (RandomUtil.lineHeight + 8) * (this.menu.getRowsPerPage() + 1), 280, RandomUtil.lineHeight);
                }

                // returnState says where a reload was started. Paging from the list returns to row
                // 0, and everything else returns to the phase selector.
                if (super.returnState == 101) {
                    this.menu.setSelectedIndex((short)0);
                    this.state = 101;
                } else {
                    this.state = 102;
                }
            }
        } else if (this.state == 111) {
            this.subView.update();
        }

    }

    public final void enter() {
        if (this.type != 0 && this.type != 2 && this.type != 1 && this.type != 3 && this.type != 4 && this.type != 5) {
            if (this.type == 6) {
                // Clears any stale reply flag before sending, so update waits for the reply to
                // this packet.
                this.gameData.pendingEnter = false;
                short x = ActorRegistry.getInstance().getPlayer().getX();
                short y = ActorRegistry.getInstance().getPlayer().getY();
                Packet packet;
                (packet = new Packet(6)).write(x);
                packet.write(y);
                this.gameData.send(packet);
                // State 100 here means waiting for the reply, which update turns into state 101
                // with a WaitScreen.
                this.state = 100;
            } else if (this.type == 7) {
                this.gameData.pendingExit = false;
                short x = ActorRegistry.getInstance().getPlayer().getX();
                short y = ActorRegistry.getInstance().getPlayer().getY();
                Packet packet;
                (packet = new Packet()).write(5650);
                packet.write(x);
                packet.write(y);
                this.gameData.send(packet);
                this.state = 100;
            }
        } else {
            // The scene stays paused while the list is open.
            GameScene.getInstance().setPaused(true);
            if (this.type == 3) {
                Draw2.setTabCodes(this.skillSequence);
            } else if (this.type == 4) {
                Draw2.setTabCodes(this.guardSequence);
            } else if (this.type == 5) {
                Draw2.setTabCodes(this.escapeSequence);
            } else {
                Draw2.setTabCodes(this.hitSequence);
            }

            this.phase = Draw2.getSelectedTab();
            this.rowOffset = 0;
            this.reloadPage();
        }

    }

    // Requests the rows starting at rowOffset; the page size depends on the line height.
    private void reloadPage() {
        this.battleData.ready = false;
        if (this.type == 5) {
            // Type 5 keeps one line more than the others because update draws no title under its
            // list. With lineHeight 12, type 5 asks for (140 - 20) / 20 = 6 rows and the rest ask
            // for (140 - 12 - 20) / 20 = 5.
            this.battleData.start(this.type, this.phase, this.rowOffset, (byte)((140 - (RandomUtil.lineHeight + 8)) / (RandomUtil.lineHeight + 8)));
        } else {
            this.battleData.start(this.type, this.phase, this.rowOffset, (byte)((140 - RandomUtil.lineHeight - (RandomUtil.lineHeight + 8)) / (RandomUtil.lineHeight + 8)));
        }

        // A ResultScreen stays on top of the stack until update sees battleData.ready and pops it.
        WidgetStack.getInstance().push(new ResultScreen());
        this.state = 100;
    }

    public final void handleKey(int key) {
        if (this.type != 0 && this.type != 1 && this.type != 2 && this.type != 3 && this.type != 4 && this.type != 5) {
            // Only the WaitScreen shown in state 101 can be dismissed; keys are ignored while the
            // reply is pending.
            if ((this.type == 6 || this.type == 7) && this.state == 101 && (key == 22 || key == 5 || key == 21)) {
                this.close();
            }
            return;
        }

        if (this.state == 102) {
            Result result;
            // Types 0 to 2 may enter the list from tabs 0 to 3, while types 3 to 5 allow only tabs
            // 0 and 1. Otherwise the two branches match.
            if (this.type != 3 && this.type != 4 && this.type != 5) {
                // Phase is read back before the result is checked, so a reload uses the tab that
                // was just chosen.
                result = Draw2.handleTabKey(key);
                this.phase = Draw2.getSelectedTab();
                if (result.type == 1) {
                    WidgetStack.getInstance().clearAll();
                    this.close();
                    return;
                }

                if (result.type == 0) {
                    // Entering the list needs at least one loaded row; with none, the key is
                    // consumed and focus stays on the tabs.
                    if (result.param == 101 || result.param == 97) {
                        if (this.phase < 4 && this.battleData.count > 0) {
                            this.menu.setSelectedIndex((short)0);
                            this.state = 101;
                            return;
                        }

                        return;
                    }

                    // Params 98 and 99 both reload the new tab from row 0. returnState 102 makes
                    // update hand focus back to the tab selector.
                    if (result.param == 98) {
                        WidgetStack.getInstance().clearAll();
                        this.rowOffset = 0;
                        super.returnState = 102;
                        this.reloadPage();
                        return;
                    }

                    if (result.param == 99) {
                        WidgetStack.getInstance().clearAll();
                        this.rowOffset = 0;
                        super.returnState = 102;
                        this.reloadPage();
                        return;
                    }
                }

                return;
            }

            result = Draw2.handleTabKey(key);
            this.phase = Draw2.getSelectedTab();
            if (result.type == 1) {
                WidgetStack.getInstance().clearAll();
                this.close();
                return;
            }

            if (result.type == 0) {
                if (result.param == 101 || result.param == 97) {
                    if (this.phase < 2 && this.battleData.count > 0) {
                        this.menu.setSelectedIndex((short)0);
                        this.state = 101;
                        return;
                    }

                    return;
                }

                if (result.param == 98) {
                    WidgetStack.getInstance().clearAll();
                    this.rowOffset = 0;
                    super.returnState = 102;
                    this.reloadPage();
                    return;
                }

                if (result.param == 99) {
                    WidgetStack.getInstance().clearAll();
                    this.rowOffset = 0;
                    super.returnState = 102;
                    this.reloadPage();
                    return;
                }

                return;
            }
        } else if (this.state == 101) {
            // Key 3 on the first row moves focus back up to the tab selector.
            if (key == 3 && this.menu.getSelectedIndex() == 0) {
                this.menu.setSelectedIndex((short)-1);
                this.state = 102;
                return;
            }

            // Every other key is first passed to the widget stack, then checked below for paging
            // and selection.
            WidgetStack.getInstance().resolveItem(key);
            switch(key) {
                case 0:
                    // Pages back by one page: with 5 rows per page, offset 5 goes to 0. The list
                    // is popped before reloading, because update pushes a fresh pager.
                    if (this.rowOffset > 0) {
                        this.rowOffset = (short)(this.rowOffset - this.menu.getRowsPerPage());
                        WidgetStack.getInstance().pop();
                        super.returnState = 101;
                        this.reloadPage();
                        return;
                    }

                    return;
                case 2:
                    // Pages forward only while rows remain: with totalCount 12 and 5 rows per
                    // page, offset goes 0, 5, 10 and then stops, since 15 is not below 12.
                    if (this.rowOffset + this.menu.getRowsPerPage() < this.battleData.totalCount) {
                        this.rowOffset = (short)(this.rowOffset + this.menu.getRowsPerPage());
                        WidgetStack.getInstance().pop();
                        super.returnState = 101;
                        this.reloadPage();
                    }
                    break;
                case 5:
                case 21:
                    // The dialog opens only for rows with a positive actor id. In phase 0, rows
                    // with a negative id are drawn with just a number and a name.
                    if (this.menu.getItemCount() > 0 && this.battleData.actorIds[this.menu.getSelectedIndex()] > 0) {
                        // The dialog opens at the horizontal centre of the screen, level with the
                        // selected row.
                        DialogManager.getInstance().show(this.options, GameConfig2.screenWidth >> 1, this.menu.getSelectedY());
                        this.state = 105;
                    }
                    break;
                case 22:
                    this.menu.setSelectedIndex((short)-1);
                    this.state = 102;
            }

            return;
        }

        if (this.state == 105) {
            Result choice;
            // A type 1 result closes the dialog and returns focus to the list.
            if ((choice = DialogManager.getInstance().handleKey(key)).type == 1) {
                this.state = 101;
                return;
            }

            if (choice.type == 0) {
                int option;
                if ((option = choice.param) == 0) {
                    // ActionMenu is set up through its static setters before open, then kept as
                    // the sub-view that receives keys and updates in state 111.
                    ActionMenu.setTarget(this.battleData.actorIds[this.menu.getSelectedIndex()], this.battleData.actorNames[this.menu.getSelectedIndex()]);
                    ActionMenu.setSourceType(3);
                    ActionMenu.setMode((byte)1);
                    ActionMenu.getInstance().open();
                    this.subView = ActionMenu.getInstance();
                    this.state = 111;
                } else if (option == 1) {
                    // While awaiting is set the options dialog is not drawn, and state stays 105
                    // until onResume runs.
                    this.awaiting = true;
                    this.showScreen(new ActorInfoScreen(this.battleData.actorIds[this.menu.getSelectedIndex()], (byte)5, GameConfig2.screenWidth >> 1, this.menu.getSelectedY()));
                } else if (option == 2) {
                    // Option 2 exists only for type 0, the one type whose options array has a
                    // third entry.
                    this.subView = new ChoiceView((byte)0, this.battleData.actorIds[this.menu.getSelectedIndex()], this.battleData.actorNames[this.menu.getSelectedIndex()]);
                    this.state = 111;
                }
            }

            return;
        }

        // When the sub-view reports a type 1 result, focus returns to the list.
        if (this.state == 111 && this.subView.handleKey(key).type == 1) {
            this.state = 101;
        }
    }

    public final void paintOverlay(Graphics g, int x, int y) {
        // The title and hint are hidden while a page request is pending.
        if (this.state != 100) {
            TextRenderer.getInstance().draw(g);
            Draw2.drawHint(g);
        }

    }

    public final void paint(Graphics g) {
        if (this.type == 0 || this.type == 1 || this.type == 2 || this.type == 3 || this.type == 4 || this.type == 5) {
            // The tab strip is drawn as focused only while the tab selector (102) has key focus.
            Draw2.drawTabStrip(g, this.state == 102);
            WidgetStack.getInstance().drawAll(g);
            if (this.type == 5) {
                Draw2.drawHint(g);
            }

            if (this.state == 105 && !this.awaiting) {
                DialogManager.getInstance().draw(g);
            }

            if (this.state == 111) {
                this.subView.paint(g);
            }

        } else if (this.type == 6 || this.type == 7) {
            if (this.state == 100) {
                // Types 6 and 7 show the overlay while the reply is pending, then the WaitScreen
                // panel.
                Draw2.drawOverlay(g);
            } else if (this.state == 101) {
                this.panel.draw(g);
                Draw2.drawHint(g);
                Resources.draw(g);
            }
        }
    }

    public final void paintRow(Graphics g, int index, int x, int y) {
        // In phase 0, rows with a negative actor id show only the row number and the name, with no
        // icon or value.
        if (this.phase == 0 && this.battleData.actorIds[index] < 0) {
            // The number shown is 1-based across pages: with rowOffset 5, the first row shows 6.
            Backdrop.drawString(g, (new StringBuffer()).append(this.rowOffset + index + 1).toString(), x, y, 16766720);
            Backdrop.drawString(g, this.battleData.actorNames[index], x + 30, y, 16777215);
        } else {
            Backdrop.drawString(g, (new StringBuffer()).append(this.rowOffset + index + 1).toString(), x, y, 16766720);
            // The icon is centred vertically in the line; levels start at 1, so icon index is
            // level - 1.
            Resources.drawIcon(g, x + 30, y + (RandomUtil.lineHeight - 15) / 2, (byte)(this.battleData.actorLevels[index] - 1));
            Backdrop.drawString(g, this.battleData.actorNames[index], x + 45, y, Colors.getColor(this.battleData.actorColors[index]));
            this.numberWidth = Integer.toString(this.battleData.actorValues[index]).length() * this.digitWidth;
            this.textWidth = this.battleData.actorNames[index].length() * RandomUtil.charWidth;
            // The value normally starts at x + 225 unless it would pass 300. In that case it goes
            // right after the name if the name leaves no room, and is otherwise anchored at 300.
            // For example, x 10 with a 6-digit value at digitWidth 12 gives 10 + 225 + 72 = 307,
            // which is over 300.
            if (x + 225 + this.numberWidth > 300) {
                if (x + 45 + this.textWidth + this.numberWidth > 300) {
                    Backdrop.drawString(g, (new StringBuffer()).append(this.battleData.actorValues[index]).toString(), x + 47 + this.textWidth, y, 16777215);
                } else {
                    Backdrop.drawAnchoredString(g, (new StringBuffer()).append(this.battleData.actorValues[index]).toString(), 300, y, 24, 16777215);
                }
            } else {
                Backdrop.drawString(g, (new StringBuffer()).append(this.battleData.actorValues[index]).toString(), x + 225, y, 16777215);
            }

        }
    }

    /**
     * Called when the actor info screen returns, letting the options dialog draw again; state is
     * still 105.
     */
    public final void onResume() {
        this.awaiting = false;
    }

    public final void paintHeader(Graphics g, int x, int y) {
        FrameDrawer style;
        (style = Resources.getStyle()).draw(g, x, y, this.phase == 0 && this.type == 0 ? 28 : 16);
        style.draw(g, x + 30, y, 0);
        if (this.type == 3) {
            style.draw(g, x + 225, y, 46);
        } else if (this.type == 4) {
            style.draw(g, x + 225, y, 40);
        } else if (this.type == 5) {
            style.draw(g, x + 225, y, 47);
        } else {
            style.draw(g, x + 205, y, this.type == 0 ? 29 : (this.type == 1 ? 39 : 38));
        }

    }

    // Accessors used by BattlePager.
    static BattleRequest getBattleData(BattleScreen screen) {
        return screen.battleData;
    }

    static short getRowOffset(BattleScreen screen) {
        return screen.rowOffset;
    }
}
