/*
 * Shows a paged list for kinds 0 to 5; for kinds 6 and 7, it sends the hero's position and shows a
 * reward panel once the session reports a reply. For list kinds, enterScreen picks slot keys and
 * reads the stage, then reloadPage asks the peer session for one page while a MenuScreen is pushed
 * and state is 100. updateScreen then pops that screen, builds an ArenaPager and moves to state
 * 102 (stage selection) or 101 (list), chosen by next. handleKey moves between 102, 101, 105
 * (popup menu) and 111 (active sub-view). scrollOffset is shared with ArenaPager through the
 * static accessors at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 分页列表界面：按阶段加载列表数据，选中条目后弹出操作菜单
 */
public final class ArenaScreen extends GameScreen implements ChoiceListener, MenuListener, ExitListener {
    /**
     * Slot key sets passed to Draw.setSlots in enterScreen: kind 3 uses the type-three set, 4 the
     * type-four set, 5 the type-five set, and kinds 0 to 2 use the default set.
     */
    public byte[] defaultSlotKeys = {12, 13, 14, 15};
    public byte[] typeThreeSlotKeys = {-36, 15};
    public byte[] typeFourSlotKeys = {-41};
    public byte[] typeFiveSlotKeys = {12, -38};
    private RewardView rewardView;
    /**
     * Index of the first row of the loaded page; set to 0 on enter and on stage reloads, and moved
     * by one page of visible rows when paging.
     */
    private short scrollOffset;
    /**
     * Stage selected in Draw; read after each key in state 102 and sent with every page request.
     */
    private byte stage;
    private GameSession gameSession = GameContext.connection();
    private PeerSession battleData = GameContext.peer();
    private StageList slotList;
    private String[] menuItems;  // 弹出菜单选项
    private BaseScreen activeView;
    private int nameWidth;
    private int countWidth;
    /**
     * Per-digit width used in paintRow to estimate how wide a price string is.
     */
    private int digitWidth = Metrics.font.charWidth('5');  // 数字宽度
    /**
     * Set when a BattleScreen is pushed from the popup; while set, paintContent skips the popup
     * even in state 105.
     */
    private boolean rewardShown = false;  // 是否已打开子界面

    public final byte getStage() {
        return stage;
    }

    /**
     * Only list kinds open the popup, so kinds 6 and 7 leave menuItems null. Kind 0 gets the third
     * option, which is reached through selection 2 in state 105.
     */
    public ArenaScreen(byte kind) {
        this.kind = kind;
        if (kind == 1 || kind == 2 || kind == 3 || kind == 4 || kind == 5) {
            this.menuItems = new String[]{Strings.optionFight, Strings.optionItem};
        } else if (kind == 0) {
            this.menuItems = new String[]{Strings.optionFight, Strings.optionItem, Strings.optionRun};
        }
    }

    /**
     * Kinds 6 and 7 only poll their ready flag. The flag is cleared before the panel is built, so
     * one reply yields one panel, and state 101 then enables painting and keys.
     */
    public final void updateScreen() {
        if (kind != 0 && kind != 2 && kind != 1 && kind != 3 && kind != 4 && kind != 5) {
            if (kind == 6) {
                // 等待响应数据
                if (gameSession.rewardReady) {
                    gameSession.rewardReady = false;
                    this.rewardView = new RewardPanel(GameScreen.hero, gameSession.rewardInfo);
                    this.state = 101;
                    return;
                }
            } else if (kind == 7 && gameSession.sellReady) {
                gameSession.sellReady = false;
                this.rewardView = new RewardPanel(GameScreen.hero, gameSession.sellInfo);
                this.state = 101;
                return;
            }
            return;
        } else if (state == 100) {
            if (battleData.ready) {
                // 数据已加载
                battleData.ready = false;
                // Removes the MenuScreen that reloadPage pushed while loading.
                Screens.current().pop();
                slotList = new ArenaPager(this);
                // Stage 0 of kind 0 uses the short setup. Kind 5 passes 0 as the fourth argument.
                // Other kinds pass 1 when rows exist and 0 otherwise.
                if (stage == 0 && kind == 0) {
                    slotList.setup(battleData.count, true);
                } else if (kind == 5) {
                    slotList.setup(battleData.count, true, true, 0,
                            battleData.count > 0);
                } else {
                    slotList.setup(battleData.count, true, true,
                            battleData.count > 0 ? 1 : 0, battleData.count > 0);
                }
                slotList.setMenuListener(this);
                slotList.setExitListener(this);
                slotList.setChoiceListener(this);
                // Index -1 is the value handleKey restores each time focus returns to stage
                // selection.
                slotList.setIndex((short) -1);
                Screens.current().push(this.slotList);
                // The text is player name, count prefix, the money value (or Strings.none when it
                // is 0), a per-kind label, then the detail.
                if (this.kind != 5) {
                    StringBuffer stringBuilder;
                    // 在列表下方显示统计文本
                    (stringBuilder = new StringBuffer())
                            .append(Game.instance().getData().getPlayer().name)
                            .append(Strings.countPrefix)
                            .append(battleData.money == 0 ? Strings.none : new StringBuffer()
                                    .append(battleData.money).toString());
                    switch (kind) {
                        case 0:
                            stringBuilder.append(Strings.labelCase0);
                            break;
                        case 1:
                            stringBuilder.append(Strings.labelCase1);
                            break;
                        case 2:
                            stringBuilder.append(Strings.labelCase2);
                            break;
                        case 3:
                            stringBuilder.append(Strings.labelCase3);
                            break;
                        case 4:
                            stringBuilder.append(Strings.labelCase4);
                            break;
                        case 5:
                            stringBuilder.append(Strings.labelCase5);
                            break;
                    }
                    stringBuilder.append(battleData.detail);
                    // The text sits one row below the list: with Metrics.height 12 and 5 visible
                    // rows, y = 66 + 20 * 6 = 186.
                    ItemView.instance().drawText(stringBuilder.toString(), 20,
                            66 + (Metrics.height + 8) * (slotList.getVisibleRows() + 1),
                            280, Metrics.height);
                }
                // Paging in the list sets next to 101, so focus stays on the list at row 0; stage
                // reloads set 102.
                if (next == 101) {
                    slotList.setIndex((short) 0);
                    this.state = 101;
                    return;
                }
                this.state = 102;
                return;
            }
        } else if (state == 111) {
            activeView.update();
            return;
        }
    }

    /**
     * Kinds 6 and 7 send the hero's coordinates and wait in state 100. The ready flag is cleared
     * before sending, so updateScreen waits for a fresh reply.
     */
    public final void enterScreen() {
        if (this.kind != 0 && kind != 2 && this.kind != 1 && this.kind != 3 && kind != 4 && this.kind != 5) {
            if (kind == 6) {
                gameSession.rewardReady = false;
                // 发送当前坐标
                short x = hero.getX();
                short y = hero.getY();
                Packet packet = new Packet(6);
                packet.writeShort(x);
                packet.writeShort(y);
                gameSession.send(packet);
                this.state = 100;
                return;
            }
            if (kind == 7) {
                gameSession.sellReady = false;
                short x = hero.getX();
                short y = hero.getY();
                // Kind 7 writes an int ahead of the coordinates instead of using the kind-6
                // constructor.
                Packet packet = new Packet();
                packet.writeInt(5650);
                packet.writeShort(x);
                packet.writeShort(y);
                gameSession.send(packet);
                this.state = 100;
                return;
            }
            return;
        }
        Gauge.instance().setActive(true);
        if (kind == 3) {
            Draw.setSlots(typeThreeSlotKeys);
        } else if (kind == 4) {
            Draw.setSlots(typeFourSlotKeys);
        } else if (kind == 5) {
            Draw.setSlots(typeFiveSlotKeys);
        } else {
            Draw.setSlots(defaultSlotKeys);
        }
        // Read after setSlots, so the stage comes from the slot set just chosen for this kind.
        this.stage = Draw.getSelection();  // 获取阶段
        scrollOffset = 0;
        reloadPage();  // 加载页面
    }

    /**
     * Clears ready so updateScreen waits for this reply. It requests as many rows as fit in 140
     * pixels: with Metrics.height 12, kind 5 gets (140 - 20) / 20 = 6, and other kinds subtract
     * one more text height, giving 108 / 20 = 5. The MenuScreen stays on top until updateScreen
     * pops it.
     */
    private void reloadPage() {
        battleData.ready = false;
        if (this.kind == 5) {
            battleData.load(this.kind, this.stage, this.scrollOffset,
                    (byte) ((140 - (Metrics.height + 8))
                            / (Metrics.height + 8)));
        } else {
            battleData.load(this.kind, this.stage, this.scrollOffset,
                    (byte) ((140 - Metrics.height -
                            (Metrics.height + 8))
                            / (Metrics.height + 8)));
        }
        Screens.current().push(new MenuScreen());
        this.state = 100;
    }

    /**
     * The parameter kind is the key code; this.kind is the screen kind. For kinds 6 and 7, only
     * keys 22, 5 and 21 in state 101 get past the guard and reach refresh(). For list kinds, the
     * only path to refresh() is action 1 in state 102, after the stack is cleared.
     */
    public final void handleKey(int kind) {
        if (this.kind != 0 && this.kind != 1 && this.kind != 2 && this.kind != 3 && this.kind != 4 && this.kind != 5) {
            if ((this.kind != 6 && this.kind != 7) || this.state != 101 || (kind != 22 && kind != 5 && kind != 21)) {
                return;
            }
        } else {
            KeyResult result;
            // Every key updates stage from Draw. Selection 101 or 97 enters the list only if the
            // stage is below the limit and rows exist. Selection 98 or 99 reloads from offset 0
            // with next 102, so focus stays here.
            if (state == 102) {  // 阶段选择状态
                if (this.kind == 3 || this.kind == 4 || this.kind == 5) {
                    result = Draw.handleKey(kind);
                    stage = Draw.getSelection();
                    if (result.action == 1) {
                        Screens.current().clear();
                    } else {
                        if (result.action == 0) {
                            if (result.selection == 101 || result.selection == 97) {
                                // The stage limit is 2 for kinds 3 to 5 and 4 for the other list
                                // kinds.
                                if (stage < 2 && battleData.count > 0) {
                                    slotList.setIndex((short) 0);
                                    this.state = 101;
                                    return;
                                }
                            } else if (result.selection == 98) {
                                Screens.current().clear();
                                scrollOffset = 0;
                                this.next = 102;
                                reloadPage();
                                return;
                            } else if (result.selection == 99) {
                                Screens.current().clear();
                                scrollOffset = 0;
                                this.next = 102;
                                reloadPage();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                } else {
                    result = Draw.handleKey(kind);
                    stage = Draw.getSelection();
                    if (result.action == 1) {
                        Screens.current().clear();
                    } else {
                        if (result.action == 0) {
                            if (result.selection == 101 || result.selection == 97) {
                                if (stage < 4 && battleData.count > 0) {
                                    slotList.setIndex((short) 0);
                                    this.state = 101;
                                    return;
                                }
                                return;
                            }
                            if (result.selection == 98) {
                                Screens.current().clear();
                                scrollOffset = 0;
                                this.next = 102;
                                reloadPage();
                                return;
                            }
                            if (result.selection == 99) {
                                Screens.current().clear();
                                scrollOffset = 0;
                                this.next = 102;
                                reloadPage();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                }

            } else if (this.state == 101) {  // 列表选择状态
                // Key 3 on the first row hands focus back to the stage selector instead of
                // reaching the list.
                if (kind == 3 && slotList.getIndex() == 0) {  // 首行时返回阶段选择
                    slotList.setIndex((short) -1);
                    this.state = 102;
                    return;
                }
                // The list gets the key first, so its cursor moves before the paging checks below.
                Screens.current().handleKey(kind);
                switch (kind) {
                    case 0:
                        // One page back: offset 10 with 5 visible rows becomes 5. The list is
                        // popped because updateScreen pushes a new ArenaPager for the reloaded
                        // page.
                        if (this.scrollOffset > 0) {  // 上翻
                            scrollOffset -= slotList.getVisibleRows();
                            Screens.current().pop();
                            this.next = 101;
                            reloadPage();
                            return;
                        }
                        return;
                    case 2:
                        // Pages forward only while rows remain: offset 5, 5 rows and total 12
                        // gives 10 < 12, so the offset becomes 10. Offset 10 gives 15, which is
                        // not below 12, so nothing happens.
                        if (scrollOffset + slotList.getVisibleRows() < battleData.total) {  // 下翻
                            scrollOffset += slotList.getVisibleRows();
                            Screens.current().pop();
                            this.next = 101;
                            reloadPage();
                            return;
                        }
                        return;
                    case 5:
                    case 21:
                        // The popup opens only when the page has rows and the selected item id is
                        // positive. It is centred horizontally at the cursor's y.
                        if (slotList.getSlotCount() <= 0 || battleData.itemIds[slotList.getIndex()] <= 0) {
                            return;
                        }
                        Popup2.instance().open(this.menuItems,  // 打开菜单
                                Display2.width >> 1, slotList.getCursorY());
                        this.state = 105;
                        return;
                    case 22:
                        // Key 22 leaves the list for stage selection.
                        slotList.setIndex((short) -1);
                        this.state = 102;
                        return;
                    default:
                        return;
                }
            } else if (this.state == 105) {  // 菜单状态
                // Action 1 closes the menu back to the list. Selection 0 opens ActionMenu in mode
                // 3 for the selected item, and selection 2 (kind 0's third option) opens a
                // ChoiceView. Both move to state 111.
                if ((result = Popup2.instance().handleKey(kind)).action == 1) {
                    this.state = 101;
                    return;
                }
                if (result.action == 0) {
                    if (result.selection == 0) {
                        ActionMenu.setTarget(
                                battleData.itemIds[slotList.getIndex()],
                                battleData.names[slotList.getIndex()]);
                        ActionMenu.setMode(3);
                        ActionMenu.setKind((byte) 1);
                        ActionMenu.instance().show();
                        activeView = ActionMenu.instance();
                        this.state = 111;
                        return;
                    }
                    if (result.selection == 1) {
                        // State stays 105 here, and rewardShown stops the popup from being painted
                        // under the pushed battle screen.
                        rewardShown = true;
                        pushScreen(
                                new BattleScreen(battleData.itemIds[slotList.getIndex()],
                                        (byte) 5, Display2.width >> 1,
                                        slotList.getCursorY()));
                        return;
                    }
                    if (result.selection == 2) {
                        activeView = new ChoiceView((byte) 0,
                                battleData.itemIds[slotList.getIndex()],
                                battleData.names[slotList.getIndex()]);
                        this.state = 111;
                        return;
                    }
                }
                return;
            } else if (this.state == 111 && activeView.handleKey(kind).action == 1) {
                this.state = 101;
                return;
            } else {
                return;
            }
        }
        refresh();
    }

    public final void paintBackground(Graphics graphics, int width, int height) {
        // Nothing behind the content is drawn while a page is loading.
        if (this.state != 100) {
            ItemView.instance().paint(graphics);
            Draw.paintHud(graphics);
        }
    }

    public final void paintContent(Graphics graphics) {
        if (this.kind == 0 || this.kind == 1 || this.kind == 2 ||
                this.kind == 3 || this.kind == 4 || this.kind == 5) {
            // Slots are painted as active only while the stage selector has focus (state 102).
            Draw.paintSlots(graphics, this.state == 102);
            Screens.current().paint(graphics);
            if (kind == 5) {
                Draw.paintHud(graphics);
            }
            if (this.state == 105 && !rewardShown) {
                Popup2.instance().paint(graphics);
            }
            if (this.state == 111) {
                activeView.paint(graphics);
                return;
            }
            return;
        } else if (this.kind == 6 || this.kind == 7) {
            // Kinds 6 and 7 show the title while waiting, then the reward panel with HUD and
            // frame.
            if (this.state == 100) {
                Draw.paintTitle(graphics);
                return;
            } else if (state == 101) {
                rewardView.paint(graphics);
                Draw.paintHud(graphics);
                Assets.paintFrame(graphics);
                return;
            }
        }
    }

    /**
     * Rows are numbered from the page start: offset 5 and index 0 show 6. In stage 0, a negative
     * item id draws only the number and name. Other rows add an icon centred on the text height, a
     * name coloured by rarity, and a price.
     */
    public final void paintRow(Graphics graphics, int index, int labelX, int rowY) {
        if (this.stage == 0 && battleData.itemIds[index] < 0) {
            ImageDrawer.drawText(graphics,
                    new StringBuffer().append(scrollOffset + index + 1).toString(), labelX, rowY,
                    16766720);
            ImageDrawer.drawText(graphics, battleData.names[index], labelX + 30, rowY,
                    16777215);
            return;
        }
        ImageDrawer.drawText(graphics,
                new StringBuffer().append(scrollOffset + index + 1).toString(), labelX, rowY, 16766720);
        // 绘制图标
        Assets.drawIcon(graphics, labelX + 30, rowY + (Metrics.height - 15) / 2,
                (byte) (battleData.icons[index] - 1));
        ImageDrawer.drawText(graphics, battleData.names[index],
                labelX + 45, rowY, Area.colorOf(battleData.rarities[index]));

        this.countWidth = Integer.toString(battleData.prices[index]).length()
                * this.digitWidth;
        this.nameWidth = battleData.names[index].length() * Metrics.charWidth;
        // Price placement: the default column is labelX + 225. If that would pass x 300, the price
        // is right-aligned at 300. If even that would overlap the estimated name width, it goes
        // just after the name. Example: labelX 20, digit width 12 and a 5-digit price give 305 >
        // 300; a 4-character name at width 12 gives 20 + 45 + 48 + 60 = 173 ≤ 300, so the price is
        // right-aligned.
        if (labelX + 225 + countWidth > 300) {
            if (labelX + 45 + nameWidth + countWidth > 300) {
                ImageDrawer.drawText(graphics, new StringBuffer().append(battleData.prices[index]).toString(),
                        labelX + 47 + nameWidth, rowY, 16777215);
                return;
            } // 右对齐
            ImageDrawer.drawText(graphics, new StringBuffer().append(battleData.prices[index]).toString(),
                    300, rowY, 24, 16777215);
            return;
        }
        ImageDrawer.drawText(graphics, new StringBuffer().append(battleData.prices[index]).toString(),
                labelX + 225, rowY, 16777215);
    }

    /**
     * Lets paintContent draw the popup again in state 105.
     */
    public final void clearReward() {
        rewardShown = false;
    }

    /**
     * Draws style frames in the same columns paintRow uses. The first frame differs for stage 0 of
     * kind 0, and the column at 225 (or 205 for kinds 0 to 2) differs by kind.
     */
    public final void paintIcon(Graphics graphics, int labelX, int rowY) {
        Style style = Assets.style();
        style.draw(graphics, labelX, rowY, this.stage == 0 && this.kind == 0 ? 28 : 16);
        style.draw(graphics, labelX + 30, rowY, 0);
        if (this.kind == 3) {
            style.draw(graphics, labelX + 225, rowY, 46);
            return;
        }
        if (this.kind == 4) {
            style.draw(graphics, labelX + 225, rowY, 40);
        } else if (kind == 5) {
            style.draw(graphics, labelX + 225, rowY, 47);
        } else {
            style.draw(graphics, labelX + 205, rowY,
                    this.kind == 0 ? 29 : this.kind == 1 ? 39 : 38);
        }
    }

    /**
     * Static accessors give ArenaPager the total and the scroll offset.
     */
    static PeerSession getBattleData(ArenaScreen instance) { return instance.battleData; }

    static short getScrollOffset(ArenaScreen instance) { return instance.scrollOffset; }
}
