/*
 * Shows a tabbed ranking list fetched from the server. requestData sends the current tab index
 * through the shared BattleRequest and waits in state 100, and update then turns the reply into a
 * StageList plus a line giving the player's own standing. Keys then move through states: 102 gives
 * focus to the tab strip, 101 to the list rows, 105 and requestState to a popup of row actions,
 * 106 waits on a request for one row, 103 shows its result, and 111 hands keys to a sub-screen.
 * The StageList calls back into paintHeader, paintRow and paintOverlay, which draw columns that
 * differ by tab, and getInstance keeps one instance so the tab survives reopening.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends Activity implements ChoiceListener, HeaderPainter, Acceptor {
    /**
     * Rebuilt from each reply. A selection of -1 means no row has focus and the tab strip does.
     */
    private StageList scrollList;
    /**
     * State code for the one-option popup of tab 5. handleKey and paint compare it like the other
     * state codes.
     */
    private byte requestState = 14;
    private BaseScreen subScreen;
    /**
     * Shared reply holder from GameState. update polls its ready flag and reads entryCount,
     * entries and the player's own values from it.
     */
    private BattleRequest stateData;
    /**
     * Three popup options for rows of tabs 0 to 4. In state 105, positions 0, 1 and 2 open the
     * action menu, the info screen and the choice view.
     */
    private String[] headerLabels = new String[]{Strings.entryOptionView, Strings.entryOptionBattle, Strings.entryOptionChoice};
    /**
     * Single popup option for tab 5 rows; position 0 sends the request for that row.
     */
    private String[] footerLabels = new String[]{Strings.entryOptionBattle};
    /**
     * npc of the row whose request succeeded, filled just before the success message is built.
     */
    private NpcInfo selectedEntry;
    private byte tabIndex;
    /**
     * Passed to Draw2.setTabCodes in enter and again in onResume, so the tab strip gets these
     * codes back after another screen has set its own.
     */
    public byte[] softKeys = new byte[]{17, 111, 112, 113, 114, 11};
    private StringBuffer infoText;
    /**
     * True while the info screen opened from the popup is showing. paint then skips the popup, and
     * onResume clears the flag.
     */
    private boolean showingItemList = false;

    public final byte getTabIndex() {
        return tabIndex;
    }

    private static ItemListScreen instance;

    /** The one leaderboard, which keeps its tab between openings. */
    public static ItemListScreen getInstance() {
        if (instance == null) {
            instance = new ItemListScreen();
        }
        return instance;
    }

    /**
     * Selects the tab on the strip and asks for its list; when the screen, just opened, is still
     * waiting for the list of the tab it had, that list is asked for again.
     */
    public final void resetIndex(byte tab) {
        tabIndex = tab;
        Draw2.selectTab(tab);
        if (state == 100) {
            WidgetStack.getInstance().clearAll();
            requestData();
        }
    }

    public final void update() {
        if (state == 100) {
            // The flag is cleared first so that one reply builds the list only once.
            if (stateData.ready) {
                stateData.ready = false;
                // Removes the ResultScreen pushed by requestData before the new list goes on the
                // stack.
                WidgetStack.getInstance().clearAll();
                scrollList = new StageList();
                // With entryCount 0 the list is set up with 0 and false instead of 1 and true, and
                // handleKey will not move focus into it.
                scrollList.setup(stateData.entryCount, true, true, stateData.entryCount > 0 ? 1 : 0, stateData.entryCount > 0);
                scrollList.setListListener((HeaderPainter) this);
                scrollList.setAcceptor((Acceptor) this);
                scrollList.setChoiceListener((ChoiceListener) this);
                scrollList.setSelectedIndex((short) -1);
                WidgetStack.getInstance().push(scrollList);
                infoText = new StringBuffer();
                // Builds the player's own line for the tab: the name, the tab's label and own
                // value, then the unranked suffix when ownRank is 0, or the rank prefix and rank
                // otherwise. Tab 1 has its own suffix and prefix, tab 5 adds a second value after
                // a separator, and any other tab value leaves the text empty.
                switch (tabIndex) {
                    case 0:
                        if (stateData.ownRank == 0) {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.firstTabLabel).append(stateData.ownFirstTabValue).append(Strings.unrankedSuffix).toString());
                        } else {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.firstTabLabel).append(stateData.ownFirstTabValue).append(Strings.rankPrefix).append(stateData.ownRank).toString());
                        }
                        break;
                    case 1:
                        if (stateData.ownRank == 0) {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.secondTabLabel).append(stateData.ownSecondTabValue).append(Strings.secondTabUnrankedSuffix).toString());
                        } else {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.secondTabLabel).append(stateData.ownSecondTabValue).append(Strings.secondTabRankPrefix).append(stateData.ownRank).toString());
                        }
                        break;
                    case 2:
                        if (stateData.ownRank == 0) {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.thirdTabLabel).append(stateData.ownThirdTabValue).append(Strings.unrankedSuffix).toString());
                        } else {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.thirdTabLabel).append(stateData.ownThirdTabValue).append(Strings.rankPrefix).append(stateData.ownRank).toString());
                        }
                        break;
                    case 3:
                        if (stateData.ownRank == 0) {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.fourthTabLabel).append(stateData.ownFourthTabValue).append(Strings.unrankedSuffix).toString());
                        } else {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.fourthTabLabel).append(stateData.ownFourthTabValue).append(Strings.rankPrefix).append(stateData.ownRank).toString());
                        }
                        break;
                    case 4:
                        if (stateData.ownRank == 0) {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.fifthTabLabel).append(stateData.ownFifthTabValue).append(Strings.unrankedSuffix).toString());
                        } else {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.fifthTabLabel).append(stateData.ownFifthTabValue).append(Strings.rankPrefix).append(stateData.ownRank).toString());
                        }
                        break;
                    case 5:
                        if (stateData.ownRank == 0) {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.sixthTabLabel).append(stateData.ownSixthTabValue).append(Strings.sixthTabSeparator).append(stateData.ownSixthTabExtra).append(Strings.unrankedSuffix).toString());
                        } else {
                            infoText.append(new StringBuffer().append(Equipment.getInstance().name).append(Strings.sixthTabLabel).append(stateData.ownSixthTabValue).append(Strings.sixthTabSeparator).append(stateData.ownSixthTabExtra).append(Strings.rankPrefix).append(stateData.ownRank).toString());
                        }
                        break;
                    default:
                        break;
                }
                // The text sits one row below the last list row. For example, with RandomUtil.lineHeight 12
                // and 5 rows, y = 66 + 20 * 6 = 186.
                TextRenderer.getInstance().setText(infoText.toString(), 20, 66 + (RandomUtil.lineHeight + 8) * (scrollList.getRowsPerPage() + 1), 280, RandomUtil.lineHeight);
                // Focus starts on the tab strip.
                state = 102;
            }
        } else if (state == 111) {
            subScreen.update();
        } else if (state == 106) {
            // The reply is consumed once. The list selection still points at the row that was
            // requested, because handleKey has no branch for 106.
            if (GameState.getRequest().responded) {
                GameState.getRequest().responded = false;
                // Code 1 is shown as a failure, and code 0 as a success built from the row's npc
                // and the reply's amount. Both pop the ResultScreen first and end in state 103.
                if (GameState.getRequest().resultCode == 1) {
                    WidgetStack.getInstance().pop();
                    MessageBox.getInfoBox().show(Strings.requestFailedText);
                    state = 103;
                } else if (GameState.getRequest().resultCode == 0) {
                    WidgetStack.getInstance().pop();
                    selectedEntry = stateData.entries[scrollList.getSelectedIndex()].npc;
                    // Six values are passed in this order: name, level, cost, weight, description,
                    // and the reply's amount.
                    String msg = Result.formatWithStrings(Strings.requestResultFormat, new String[]{selectedEntry.name, String.valueOf(selectedEntry.level), String.valueOf(selectedEntry.cost), String.valueOf(selectedEntry.weight), selectedEntry.description, String.valueOf(GameState.getRequest().amount)});
                    String extra = "";
                    // The note part is appended only when the reply's note is non-empty.
                    if (GameState.getRequest().note.length() != 0) {
                        extra = Result.formatWithText(Strings.requestNoteFormat, GameState.getRequest().note, 0);
                    }
                    MessageBox.getInfoBox().show(new StringBuffer(String.valueOf(msg)).append(extra).toString());
                    state = 103;
                }
            }
        }
    }

    public final void enter() {
        // Pauses the scene while this screen is open.
        GameScene.getInstance().setPaused(true);
        requestData();
        Draw2.setTabCodes(softKeys);
    }

    private void requestData() {
        // Fetches the shared holder again on each request, pushes a ResultScreen and sends the tab
        // index followed by 51. State 100 then makes update poll for the reply.
        stateData = GameState.getBattleRequest();
        WidgetStack.getInstance().push(new ResultScreen());
        Packet packet = new Packet();
        packet.write(tabIndex);
        packet.write(51);
        stateData.send(packet);
        state = 100;
    }

    public final void handleKey(int key) {
        // Each state owns the keys. No branch handles 100 or 106, so keys are dropped while a
        // reply is awaited.
        if (state == 102) {
            Result result = Draw2.handleTabKey(key);
            // The tab strip may have switched tabs on this key, so tabIndex is refreshed before
            // the result is read. A param of 98 or 99 then requests the new tab's list.
            tabIndex = Draw2.getSelectedTab();
            if (result.type == 1) {
                WidgetStack.getInstance().clearAll();
                close();
            } else if (result.type == 0) {
                // Params 101 and 97 move focus into the list at its top visible row, but only when
                // the tab has rows.
                if (result.param == 101 || result.param == 97) {
                    if (tabIndex < 6 && stateData.entryCount > 0) {
                        scrollList.setSelectedIndex(scrollList.getTopIndex());
                        state = 101;
                    }
                } else if (result.param == 98) {
                    WidgetStack.getInstance().clearAll();
                    requestData();
                } else if (result.param == 99) {
                    WidgetStack.getInstance().clearAll();
                    if (tabIndex < 6) {
                        requestData();
                    }
                }
            }
        } else if (state == 101) {
            // Key code 3 on the first row hands focus back to the tab strip.
            if (key == 3 && scrollList.getSelectedIndex() == 0) {
                scrollList.setSelectedIndex((short) -1);
                state = 102;
            } else {
                Result result = WidgetStack.getInstance().resolveItem(key);
                if (result.type == 1) {
                    scrollList.setSelectedIndex((short) -1);
                    state = 102;
                } else if (result.type == 0) {
                    // Tab 5 rows get the one-option popup in requestState, and the other tabs get
                    // the three-option popup in state 105. The popup is centred on the screen
                    // width and level with the selected row.
                    if (tabIndex == 5) {
                        DialogManager.getInstance().show(footerLabels, GameConfig2.screenWidth >> 1, scrollList.getSelectedY());
                        state = requestState;
                    } else {
                        DialogManager.getInstance().show(headerLabels, GameConfig2.screenWidth >> 1, scrollList.getSelectedY());
                        state = 105;
                    }
                }
            }
        } else if (state == 105) {
            Result result = DialogManager.getInstance().handleKey(key);
            if (result.type == 1) {
                state = 101;
            } else if (result.type == 0) {
                int action = result.param;
                // The row comes from the list selection, which state 101 set when focus entered
                // the list.
                StageEntry entry = stateData.entries[scrollList.getSelectedIndex()];
                if (action == 0) {
                    ActionMenu.setTarget(entry.id, entry.name);
                    ActionMenu.setSourceType(3);
                    ActionMenu.setMode((byte) 1);
                    ActionMenu.getInstance().open();
                    subScreen = ActionMenu.getInstance();
                    state = 111;
                } else if (action == 1) {
                    // The flag hides the popup while the info screen shows. State stays 105, so
                    // the popup is drawn again once onResume clears the flag.
                    showingItemList = true;
                    showScreen(new ActorInfoScreen(entry.id, (byte) 5, GameConfig2.screenWidth >> 1, scrollList.getSelectedY()));
                } else if (action == 2) {
                    subScreen = new ChoiceView((byte) 0, entry.id, entry.name);
                    state = 111;
                }
            }
        } else if (state == requestState) {
            Result result = DialogManager.getInstance().handleKey(key);
            if (result.type == 1) {
                state = 101;
            } else if (result.type == 0) {
                int action = result.param;
                StageEntry entry = stateData.entries[scrollList.getSelectedIndex()];
                if (action == 0) {
                    // The request carries the row's serial as a short. In state 106, update polls
                    // GameState.getRequest() for the reply.
                    Request request = GameState.getRequest();
                    Packet packet = new Packet();
                    packet.write(4870);
                    packet.writeShort(entry.serial);
                    request.send(packet);
                    WidgetStack.getInstance().push(new ResultScreen());
                    state = 106;
                }
            }
        } else if (state == 111) {
            Result result = subScreen.handleKey(key);
            if (result.type == 1) {
                // Closing the sub-screen restores the widget stack's active state and returns
                // focus to the list rows.
                WidgetStack.getInstance().resetActive(true);
                state = 101;
            }
        } else if (state == 103 && MessageBox.getInfoBox().handleKey(key).type == 1) {
            state = 101;
        }
    }

    public final void onResume() {
        // Ends the info-screen case and reinstalls this screen's tab codes and selected tab on the
        // strip.
        showingItemList = false;
        Draw2.setTabCodes(softKeys);
        Draw2.selectTab(tabIndex);
    }

    public final void paintOverlay(Graphics g, int x, int y) {
        // The own-standing text is set only once a reply arrives, so it is skipped while a list
        // loads.
        if (state != 100) {
            TextRenderer.getInstance().draw(g);
        }
    }

    public final void paint(Graphics g) {
        // The tab strip is drawn as focused only in state 102. Popups, the message box and the
        // sub-screen are painted after the widget stack so they sit on top of it.
        Draw2.drawTabStrip(g, state == 102);
        WidgetStack.getInstance().drawAll(g);
        if (state != 100) {
            Draw2.drawHint(g);
        }
        if (state == 105 && !showingItemList) {
            DialogManager.getInstance().draw(g);
        }
        if (state == requestState) {
            DialogManager.getInstance().draw(g);
        }
        if (state == 103) {
            MessageBox.getInfoBox().draw(g);
        }
        if (state == 111) {
            subScreen.paint(g);
        }
    }

    /**
     * Draws header icons from the style's frames: three columns for tabs 0 to 4 and four for tab
     * 5. Tab 5's offsets of 0, 60, 150 and 230 match its row columns in paintRow.
     */
    public final void paintHeader(Graphics g, int x, int y) {
        FrameDrawer style = Resources.getStyle();
        int col1X = x + 10;
        int col2X = x + 80;
        int col3X = x + 185;
        // Tabs 0 to 4 differ only in the third column's frame: 2, 21, 17, 18 and 19 in turn.
        if (tabIndex == 0) {
            style.draw(g, col1X, y, 16);
            style.draw(g, col2X, y, 0);
            style.draw(g, col3X, y, 2);
        } else if (tabIndex == 1) {
            style.draw(g, col1X, y, 16);
            style.draw(g, col2X, y, 0);
            style.draw(g, col3X, y, 21);
        } else if (tabIndex == 2) {
            style.draw(g, col1X, y, 16);
            style.draw(g, col2X, y, 0);
            style.draw(g, col3X, y, 17);
        } else if (tabIndex == 3) {
            style.draw(g, col1X, y, 16);
            style.draw(g, col2X, y, 0);
            style.draw(g, col3X, y, 18);
        } else if (tabIndex == 4) {
            style.draw(g, col1X, y, 16);
            style.draw(g, col2X, y, 0);
            style.draw(g, col3X, y, 19);
        } else if (tabIndex == 5) {
            style.draw(g, x, y, 16);
            style.draw(g, x + 60, y, 0);
            style.draw(g, x + 150, y, 2);
            style.draw(g, x + 230, y, 5);
        }
    }

    /**
     * Draws row index in the tab's layout. The rank is index + 1, so row 0 shows 1; then come the
     * entry name in its colorType colour and the tab's own value. Tab 5 draws the row's npc name,
     * level and cost instead.
     */
    public final void paintRow(Graphics g, int index, int x, int y) {
        int col1X = x + 10;
        int col2X = x + 80;
        int col3X = x + 200;
        if (tabIndex == 0) {
            StageEntry item = stateData.entries[index];
            Backdrop.drawString(g, new StringBuffer().append(index + 1).toString(), col1X, y, 16766720);
            Backdrop.drawString(g, item.name, col2X, y, Colors.getColor(item.colorType));
            Backdrop.drawString(g, new StringBuffer().append(item.firstTabValue).toString(), col3X, y, 16766720);
        } else if (tabIndex == 1) {
            StageEntry item = stateData.entries[index];
            Backdrop.drawString(g, new StringBuffer().append(index + 1).toString(), col1X, y, 16766720);
            Backdrop.drawString(g, item.name, col2X, y, Colors.getColor(item.colorType));
            // The number of stars comes from RandomUtil.starCount of the value. A count outside 1
            // to 6 leaves the column blank.
            switch (RandomUtil.starCount(item.secondTabValue)) {
                case 1:
                    Backdrop.drawString(g, "*", col3X, y, 16766720);
                    break;
                case 2:
                    Backdrop.drawString(g, "**", col3X, y, 16766720);
                    break;
                case 3:
                    Backdrop.drawString(g, "***", col3X, y, 16766720);
                    break;
                case 4:
                    Backdrop.drawString(g, "****", col3X, y, 16766720);
                    break;
                case 5:
                    Backdrop.drawString(g, "*****", col3X, y, 16766720);
                    break;
                case 6:
                    Backdrop.drawString(g, "******", col3X, y, 16766720);
                    break;
            }
        } else if (tabIndex == 2) {
            StageEntry item = stateData.entries[index];
            Backdrop.drawString(g, new StringBuffer().append(index + 1).toString(), col1X, y, 16766720);
            Backdrop.drawString(g, item.name, col2X, y, Colors.getColor(item.colorType));
            Backdrop.drawString(g, new StringBuffer().append(item.thirdTabValue).toString(), col3X, y, 16766720);
        } else if (tabIndex == 3) {
            StageEntry item = stateData.entries[index];
            Backdrop.drawString(g, new StringBuffer().append(index + 1).toString(), col1X, y, 16766720);
            Backdrop.drawString(g, item.name, col2X, y, Colors.getColor(item.colorType));
            Backdrop.drawString(g, new StringBuffer().append(item.fourthTabValue).toString(), col3X, y, 16766720);
        } else if (tabIndex == 4) {
            StageEntry item = stateData.entries[index];
            Backdrop.drawString(g, new StringBuffer().append(index + 1).toString(), col1X, y, 16766720);
            Backdrop.drawString(g, item.name, col2X, y, Colors.getColor(item.colorType));
            Backdrop.drawString(g, new StringBuffer().append(item.fifthTabValue).toString(), col3X, y, 16766720);
        } else if (tabIndex == 5) {
            StageEntry item = stateData.entries[index];
            // Tab 5 draws every column in the one fixed colour, at the same x offsets as its
            // header.
            Backdrop.drawString(g, new StringBuffer().append(index + 1).toString(), x, y, 16766720);
            Backdrop.drawString(g, item.npc.name, x + 60, y, 16766720);
            Backdrop.drawString(g, new StringBuffer().append(item.npc.level).toString(), x + 150, y, 16766720);
            Backdrop.drawString(g, new StringBuffer().append(item.npc.cost).toString(), x + 230, y, 16766720);
        }
    }
}
