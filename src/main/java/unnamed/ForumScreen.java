/*
 * Shows a paged list of forum posts fetched from the server, with a row of header tabs above it.
 * It runs as a state machine keyed on `state`: 100 is loading a page, 101 is browsing rows, 102
 * means the tabs have focus, 105 is the per-post popup, 106 is waiting for a post, reply or rating
 * result, 111 means a compose dialog is open, and 88 shows an error box. `requestPage` sends a
 * request and parks the screen in 100, remembering the next state in `returnState`. `update` then
 * polls flags on the shared `ForumData` and applies the result. `init` must run before
 * `handleKey`, `update` or `render`, because it creates the menu, popup, tabs and response object
 * they all use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 论坛页面。
 */

public final class ForumScreen extends GameScreen implements MenuListener, ExitListener, Renderable {
    
    /**
     * Used as an index into `slots`, which has two rows, so 0 gives four tabs and 1 gives a single
     * tab. A value of 1 also turns off composing new posts.
     */
    private byte boardType; // 论坛类型

    /**
     * Sent as a byte in every list request. On board 0 it is reset from the tab index plus one
     * when a tab is chosen, and set back to 1 after a successful new post.
     */
    private byte pageNo; // 请求的帖子分类（页签序号加一）
    
    /**
     * Copied from `targetPage` only after a load that reports more than zero posts, so an empty
     * result keeps the old page number.
     */
    private short currentPage; // 当前显示的帖子列表页码
    
    private short targetPage; // 要请求的帖子列表页码
    
    /**
     * Rounded-up quotient of the total count by `pageSize`; for example, 23 posts at 10 per page
     * gives 3.
     */
    private int pageCount; // 帖子列表的总页数
    
    private int totalCount; // 帖子列表的总条数
    
    /**
     * Set from the menu's visible row count in `init`, and written into list, compose and rating
     * requests.
     */
    private byte pageSize; // 帖子列表每页显示的条数
    
    private String pageLabel; // 帖子列表页码显示标签
    
    private Menu menu; // 菜单
    
    private Popup2 popup; // 帖子操作浮层
    
    private Composer dialogManager; // 对话框管理器
    
    private ItemView[] rows; // 每条帖子
    
    private MessageBox infoBox; // 信息提示框 
    
    private Animation[] headerTabs; // 表头页签
    
    private Animation[] headerTabsAlt; // 表头页签（另一组帧）
    
    /**
     * Frame indexes for the header tabs, one row per board type. Row 1 holds one zero entry, so
     * board 1 shows only frame 0.
     */
    private byte[][] slots = {{1, 2, 3, 4}, new byte[1]};
    
    /**
     * Static, so every instance shares it. It is loaded once on first `init` and dropped by
     * `clears`.
     */
    private static Style normalStyle; // 表头页签样式
    
    private static Style selectedStyle; // 表头页签样式（另一组帧）
    
    private ForumData response; // 服务器返回数据
    
    /**
     * Set when a reply succeeds and the thread screen opens, so the next `onResume` reloads the
     * list; `onResume` then clears it.
     */
    public boolean pendingExit;

    static {
        // Runs once when the class loads.
        Static.regClass(1);
        resetStatics();
    }
    
    /**
     * Only stores the arguments; all widgets and the first request are set up later in `init`.
     */
    public ForumScreen(byte boardType, byte pageNo) {
        super();
        this.boardType = boardType;
        this.pageNo = pageNo;
    }

    /**
     * Draws the two column headings; the right one sits 275 pixels right of `x`, with anchor 17,
     * which equals `Graphics.HCENTER | Graphics.TOP`.
     */
    public final void drawHeader(Graphics g, int x, int y) {
        ImageDrawer.drawText(
            g,
            Strings.forumHeadLeft,
            x,
            y,
            0
        );
        ImageDrawer.drawTextAnchored(
            g,
            Strings.forumHeadRight,
            x + 275,
            y,
            17,
            0
        );
    }
    
    /**
     * Draws the row's scrolling title only when the page has rows, then draws the entry's `detail`
     * value centred in the right column 2 pixels lower. `index` must be within the current
     * `entries` array.
     */
    public final void drawItem(Graphics g, int index, int x, int y) {
        if (response.page.rowCount > 0) {
            rows[index].draw(g, false);
        }
        ImageDrawer.drawTextAnchored(
            g,
            String.valueOf(response.page.entries[index].detail),
            x + 275,
            y + 2,
            17,
            0
        );
    }
    
    /**
     * Builds the tab animations, the empty menu, the popup, the error box and the key hint, then
     * asks for page 1 with tab focus as the state to enter after loading.
     */
    public final void init() {
        if (normalStyle == null)
        {
            normalStyle = new Style();
            selectedStyle = new Style();
            normalStyle.image = selectedStyle.image = 
                Assets.loadImage("forumTittle");
            // Each frame is {x, y, width, height} in the title image. This set uses the top
            // 12-pixel strip, and `normalStyle` uses the strip at y 12; both have five frames, and
            // the `slots` values index into them.
            selectedStyle.frames = 
                (new short[][] {
                        {0, 0, 46, 12},
                        {46, 0, 43, 12},
                        {88, 0, 42, 12},
                        {130, 0, 20, 12},
                        {150, 0, 42, 12}
                    });
            normalStyle.frames = 
                (new short[][] {
                        {0, 12, 46, 12},
                        {46, 12, 43, 12},
                        {88, 12, 42, 12},
                        {130, 12, 20, 12},
                        {150, 12, 42, 12}
                    });
        }
        // Each tab gets one animation per style, so `Draw.drawTabs` can pick the look by focus.
        headerTabs = new Animation[slots[boardType].length];
        headerTabsAlt = new Animation[slots[boardType].length];
        for (int i = 0; i < slots[boardType].length; i++) {
            headerTabs[i] = new Animation(normalStyle, slots[boardType][i]);
            headerTabsAlt[i] = new Animation(selectedStyle, slots[boardType][i]);
        }
        Draw.setTabCount(
            slots[boardType].length
        );
        Controller.getInstance().setActive(true);
        response = GameContext.getForumData();
        menu = new Menu();
        menu.setMenuListener((MenuListener) this);
        menu.setExitListener((ExitListener) this);
        // The list starts empty with no selection; `update` fills it once the server answers.
        menu.setItemCount(0);
        menu.setSelection((short) -1);
        pageLabel = "";
        popup = new Popup2();
        popup.modal = true;
        infoBox = new MessageBox();
        infoBox.modal = true;
        currentPage = 1;
        targetPage = 1;
        pageSize = menu.visibleRows;
        // 标签
        StringBuffer label = new StringBuffer();
        // Both placeholders are filled with the same coloured key name.
        String header1 = Result.format(
            Strings.hintTemplate,
            new String[] {
                Gauge.colorize(0xff0000, Strings.hintKeyName),
                Gauge.colorize(0xff0000, Strings.hintKeyName)
            }
        );
        String header2 = Result.format(
            Strings.forumHintTemplate,
            new String[] {
                Gauge.colorize(0xff0000, Strings.forumHintFirst),
                Gauge.colorize(0xff0000, Strings.forumHintSecond),
                Gauge.colorize(0xff0000, Strings.forumHintThird)
            }
        );
        label.append(header1).append(header2);
        Draw.setHint(label.toString(), 0);
        // 发起请求
        requestPage((byte) 102);
    }

    public final void handleKey(int key) {
        switch(state) {
        case 101: // 正在查看帖子
            // 重新布局当前行
            if (response.page.rowCount > 0) {
                // Re-lays out the selected row with the same geometry as `update` before the key
                // is handled, resetting its title scroll.
                rows[menu.getSelection()].layout(
                    response.page.entries[menu.getSelection()].title,
                    0,
                    menu.getItemX(),
                    menu.getItemY() + (menu.getSelection()) * menu.itemHeight,
                    180,
                    menu.itemHeight,
                    false
                );
                rows[menu.getSelection()].setScrollDelay(10);
            }
            /*
             * 上一步
             */
            if ((key == 3) && (menu.getSelection() == 0)) {
                menu.setSelection((short) -1);
                state = 102;
                return;
            }
            else if (key == 10) {
                // Re-requests `targetPage` and returns to browsing once it loads.
                requestPage((byte) 101);
            }
            else if (key == 2) {
                // Paging stops at the ends: on page 3 of 3 this key does nothing, and the
                // previous-page branch below does nothing on page 1.
                if (currentPage < pageCount) {
                    targetPage = (short)(currentPage + 1);
                    requestPage((byte) 101);
                }
            }
            else if (key == 0) {
                if (currentPage > 1) {
                    targetPage = (short)(currentPage - 1);
                    requestPage((byte) 101);
                }
            }
            else if (key == 11 && boardType != 1) {
                // Mode 0 opens the composer for a new post with no parent id or topic;
                // `returnState` keeps the current state so closing the dialog comes back here.
                Composer.getInstance().open((byte) 0, -1, null, boardType, pageSize);
                dialogManager = Composer.getInstance();
                ((PostDialog) dialogManager).setListener(this);
                returnState = state;
                state = 111;
            }
            else if (key == 12 && response.page.entries[menu.getSelection()].replyable) {
                // 回复帖子
                Composer.getInstance().open(
                    (byte) 1,
                    response.page.entries[menu.getSelection()].id,
                    response.page.entries[menu.getSelection()].topic,
                    boardType,
                    pageSize
                );
            
                dialogManager = Composer.getInstance();
                ((PostDialog) dialogManager).setListener(this);
                state = 111;
                returnState = 101;
            }
            // 按键处理
            Result menuResult = menu.processKey(key);
            if (menuResult.code == 1) {
                menu.setSelection((short) -1);
                state = 102;
            }
            else if (menuResult.code == 0) {
                if (response.page.entries[menu.getSelection()].options.length > 0) {
                    // The popup is centred horizontally, for example at 120 on a 240-pixel-wide
                    // screen.
                    popup.show(
                        response.page.entries[menu.getSelection()].options,
                        Resize.width >> 1,
                        menu.getPopupY()
                    );
                    state = 105;
                }
            }
            if (menu.getSelection() >= 0) {
                // Restarts the scroll of whichever row is selected after the menu moved the
                // selection.
                rows[menu.getSelection()].restart(false);
            }
            break;
        case 102: // 页签获得焦点
            if (key == 11 && boardType != 1) {
                Composer.getInstance().open((byte) 0, -1, null, boardType, pageSize);
                dialogManager = Composer.getInstance();
                ((PostDialog) dialogManager).setListener(this);
                returnState = state;
                state = 111;
                return;
            }
            // Code 1 closes the screen. Code 0 with index 97 or 101 moves focus into the list if
            // it has rows; any other index on board 0 switches category.
            Result tabResult = Draw.processKey(key);
            if (tabResult.code == 1) {
                close();
            }
            else if (tabResult.code == 0) {
                if (tabResult.index == 97 ||
                    tabResult.index == 101) {
                    if (response.page.rowCount > 0) {
                        menu.setSelection((short) 0);
                        rows[menu.getSelection()].restart(false);
                        state = 101;
                    }
                }
                else if (boardType == 0) {
                    // The category sent to the server is the tab index plus one, so the third tab
                    // (index 2) requests category 3 from page 1.
                    byte docType = (byte) (Draw.getTabIndex() + 1);
                    pageNo = docType;
                    currentPage = 1;
                    targetPage = 1;
                    requestPage((byte) 102);
                }
            }
            break;
        case 105: // 正在使用浮层弹出帖子操作菜单
            Result popupResult = popup.processKey(key);
            if (popupResult.code == 1) {
                state = 101;
            }
            else if (popupResult.code == 0) {
                // The option texts are compared by reference with `==`, so the options array must
                // hold the same `Strings` instances, not equal copies.
                String text = response.page.entries[menu.getSelection()].options[popupResult.index];
                if (text == Strings.forumOptionOpen) {
                    openScreen(new ChatScreen());
                    // Makes `onResume` return to browsing after the opened screen closes.
                    returnState = 101;
                }
                else if (text == Strings.forumOptionReply) {
                    Composer.getInstance().open(
                        (byte) 1,
                        response.page.entries[menu.getSelection()].id,
                        response.page.entries[menu.getSelection()].topic,
                        boardType,
                        pageSize
                    );
                    dialogManager = Composer.getInstance();
                    ((PostDialog) dialogManager).setListener(this);
                    state = 111;
                    returnState = 101;
                }
                else if (text == Strings.forumOptionThread) {
                    openScreen(
                        new PagedListScreen(
                            response.page.entries[menu.getSelection()].id
                        )
                    );
                    returnState = 101;
                }
            }
            break;
        case 111: // 对话框打开中
            // 返回上一级页面
            state = returnState;
            if (state == 102) {
                menu.setSelection((short) -1);
            }
            break;
        case 88: // 正在使用信息框汇报错误
            // Once the box reports a non-null result, the whole screen closes.
            if (infoBox.processKey(key) != null) {
                close();
            }
            break;
        }
    }

    /**
     * Request layout for command 16: user id (int), server id (byte), category, page size (byte)
     * and `targetPage` (short). `nextState` is only applied by `update` after a non-empty list
     * arrives.
     */
    private void requestPage(byte nextState) {
        Packet packet = new Packet();
        packet.setCommand(16);
        packet.writeInt(Account.getInstance().getUserId());
        packet.writeByte((byte) Account.getInstance().getServerId());
        packet.writeByte(this.pageNo);
        packet.writeByte(this.pageSize);
        packet.writeShort(this.targetPage);
        this.response.send(packet);
        state = 100;
        returnState = nextState;
    }
    
    public final void update() {
        // Checked before the state branches, so a failure flagged by the response object switches
        // to the error box from any state.
        if (response.failed) {
            response.failed = false;
            infoBox.setText(response.failMessage);
            state = 88;
        }
        if (state == 100) { // 读取帖子列表
            if (response.listReady) {
                response.listReady = false;
                if (response.listStatus == 0) {
                    if (response.page.totalCount > 0) {
                        currentPage = targetPage;
                    }
                    menu.setItemCount((int) response.page.rowCount);
                    // Rows are rebuilt on every load and stacked by item height; with a height of
                    // 20, row 3 sits 60 pixels below the first.
                    rows = new ItemView[(int) response.page.rowCount];
                    for (int i = 0; i < rows.length; i++) {
                        rows[i] = new ItemView();
                        rows[i].layout(
                            response.page.entries[i].title,
                            0,
                            menu.getItemX(),
                            menu.getItemY() + (i * menu.itemHeight),
                            180,
                            menu.itemHeight,
                            false
                        );
                        rows[i].setScrollDelay(10);
                    }
                    totalCount = response.page.totalCount;
                    pageCount = (int) Math.ceil((double) response.page.totalCount/pageSize);
                    // 标签
                    StringBuffer label = new StringBuffer();
                    label.append(Strings.forumCountPrefix).append(totalCount).append(Strings.forumCountSuffix);
                    // An empty list shows 1/1 rather than 1/0.
                    if (response.page.totalCount == 0) {
                        label.append("<").append(1).append("/").append(1).append(">");
                    }
                    else {
                        label.append("<").append(currentPage).append("/").append(pageCount).append(">");
                    }
                    pageLabel = label.toString();
                    // 状态
                    state = rows.length == 0 ? 102 : returnState;
                    if (state == 102) {
                        menu.setSelection((short) -1);
                    }
                    else {
                        menu.setSelection((short) 0);
                        rows[menu.getSelection()].restart(false);
                    }
                }
                else {
                    infoBox.setText(response.listError);
                    state = 88;
                }
            }
        }
        else if (state == 106) {
            if (response.postReady) {
                response.postReady = false;
                if (response.postStatus == 0) {
                    // A new post on board 0 jumps back to the first tab, then page 1 of that
                    // category is reloaded with tab focus.
                    if (boardType == 0) {
                        pageNo = 1;
                        Draw.setTabIndex((byte) 0);
                    }
                    currentPage = 1;
                    targetPage = 1;
                    requestPage((byte) 102);
                }
                else {
                    state = returnState;
                    openScreen(
                        new ErrorScreen(response.postError)
                    );
                }
            }
            if (response.replyReady) {
                response.replyReady = false;
                if (response.replyStatus == 0) {
                    returnState = 101;
                    state = 101;
                    // Makes the list reload when the thread screen returns, so it reflects the new
                    // reply.
                    pendingExit = true;
                    openScreen(
                        new PagedListScreen(
                        response.page.entries[menu.getSelection()].id
                        )
                    );
                }
                else {
                    returnState = 101;
                    state = 101;
                    openScreen(
                        new ErrorScreen(response.replyError)
                    );
                }
            }
            if (response.rateReady) {
                response.rateReady = false;
                if (response.rateStatus == 0) {
                    // A rating that is accepted reloads the current page and returns to browsing.
                    requestPage((byte) 101);
                }
                else {
                    returnState = 101;
                    state = 101;
                    openScreen(
                        new ErrorScreen(response.rateError)
                    );
                }
            }
        }
    }

    public final void render(Graphics g) {
        Draw.drawBackground(g);
        // The `true` flag for tab focus lets the tab drawer pick the highlighted look.
        Draw.drawTabs(
            g,
            headerTabs,
            headerTabsAlt,
            (state == 102),
            3,
            -17
        );
        Draw.drawPanel(
            g,
            0x66A6D8
        );
        // States 111 and any others draw only the background, tabs and panel here.
        switch(state) {
        case 100:
            Draw.drawLoading(g);
            break;
        case 101:
            menu.draw(g);
            drawPageLabel(g);
            break;
        case 102:
            menu.draw(g);
            drawPageLabel(g);
            break;
        case 105:
            menu.draw(g);
            drawPageLabel(g);
            popup.draw(g);
            break;
        case 106:
            Draw.drawLoading(g);
            break;
        case 88:
            infoBox.draw(g);
            break;
        }
    }
    
    private void drawPageLabel(Graphics g) {
        // Resets the clip to the full screen so the label is not cut off by any clip set earlier.
        // On a 240 by 320 screen the label is centred at x 117, y 275.
        g.setClip(0, 0, Resize.width, Resize.height);
        int x = Resize.width / 2 - 3;
        int y = Resize.height - 45;
        ImageDrawer.drawTextAnchored(
            g,
            pageLabel,
            x,
            y,
            17,
            0
        );
    }

    public final void onDialogClosed() {
        // A result of 0 returns to the saved state; any other result waits in state 106 for the
        // server's answer, which `update` handles.
        if (dialogManager.result == 0) {
            state = returnState;
            if (state == 102) {
                menu.setSelection((short) -1);
            }
        }
        else {
            state = 106;
        }
    }

    public final void sendRating(int rating) {
        // Uses the selected row, so the menu selection must be 0 or more when this is called.
        int postId = response.page.entries[menu.getSelection()].id;
        Packet packet = new Packet();
        // Command 24 carries user id, server id, post id, rating and page size; `update` handles
        // the reply through `rateReady`.
        packet.setCommand(24);
        packet.writeInt(Account.getInstance().getUserId());
        packet.writeByte((byte) Account.getInstance().getServerId());
        packet.writeInt(postId);
        packet.writeInt(rating);
        packet.writeByte(pageSize);
        response.send(packet);
        returnState = 106;
        state = 106;
    }
    
    public final void onResume() {
        super.onResume();
        // Restores the state saved before another screen was opened, then reloads the list if a
        // reply was just posted.
        state = returnState;
        if (pendingExit) {
            requestPage((byte) 101);
        }
        pendingExit = false;
        // 标签
        StringBuffer label = new StringBuffer();
        // Rebuilds the same key hint that `init` sets.
        String header1 = Result.format(
            Strings.hintTemplate,
            new String[] {
                Gauge.colorize(0xff0000, Strings.hintKeyName),
                Gauge.colorize(0xff0000, Strings.hintKeyName)
            }
        );
        String header2 = Result.format(
            Strings.forumHintTemplate,
            new String[] {
                Gauge.colorize(0xff0000, Strings.forumHintFirst),
                Gauge.colorize(0xff0000, Strings.forumHintSecond),
                Gauge.colorize(0xff0000, Strings.forumHintThird)
            }
        );
        label.append(header1).append(header2);
        Draw.setHint(label.toString(), 0);
    }

    /**
     * Called from the static initializer; it has no body.
     */
    public static void resetStatics() {}

    /**
     * Drops the shared tab styles so the next `init` reloads the title image.
     */
    public static void clears() {
        normalStyle = null;
        selectedStyle = null;
    }
    
}
