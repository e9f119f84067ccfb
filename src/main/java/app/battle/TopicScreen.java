/*
 * Shows one page of a forum topic's posts from the server as a scrolling list in which one entry
 * at a time is highlighted. sendPageRequest asks for page lastPage and sets state 100; update
 * polls the shared ForumData and, on success, builds one TextBlock per post and copies lastPage
 * into firstPage. In state 101 handleKey moves the highlight, changes page or opens the shared
 * Composer, and a reply goes through onPopupClosed to state 106, where a successful post reloads
 * page 1. An error switches to state 88, and the next key the message box accepts closes the
 * screen.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class TopicScreen extends Activity implements ComposeListener {
    private ForumData session;
    private int chapterId;
    /**
     * Page now shown, while lastPage is the page requested; the two match once a page arrives.
     */
    private short firstPage;
    private short lastPage;
    private int pageCount;
    /**
     * Number of whole text lines that fit in the view.
     */
    private byte halfScreenLines;
    private byte pageSize = 10;
    private TextBlock titleLine;
    /**
     * One wrapped TextBlock per post on the page, with the topic title first on page 1.
     */
    private TextBlock[] pages;
    private ProgressBar arrows;
    private int pageWidth = GameConfig2.screenWidth - 10;
    private int lineHeight = RandomUtil.lineHeight;
    /**
     * Total lines of all entries; totalHeight, scrollY and halfScreenLines are all counted in
     * lines, not pixels.
     */
    private int totalHeight;
    private int viewHeight;
    private int scrollY;
    private int pageIndex;
    private String titleText;
    private MessageBox msgBox;
    /**
     * How update places the view on a new page: 1 at the top, 2 at the last entry, and 0 leaves
     * pageIndex and scrollY as they are.
     */
    private byte direction;
    /**
     * The shared Composer, kept so onPopupClosed can read its result.
     */
    private Composer downloader;

    public TopicScreen(int chapId) {
        this.chapterId = chapId;
    }

    public final void enter() {
        String text = Result.formatWithStrings(Strings.topicStatusFormat, new String[] { TextBlock.colorize(16711680, Strings.keyHint), TextBlock.colorize(16711680, Strings.keyHint), TextBlock.colorize(16711680, Strings.keyHintExtra) });
        Draw2.setHint(text, 0);
        arrows = new ProgressBar();
        msgBox = MessageBox.newBox();
        GameScene.getInstance().setPaused(true);
        session = FrameHooks.getForumData();
        firstPage = 1;
        lastPage = 1;
        sendPageRequest();
    }

    public final void handleKey(final int key) {
        if (state == 101) {
            if (key == 22) { close(); return; }
            // The composer is shared, and the listener reports its outcome through onPopupClosed.
            if ((key == 21 || key == 5) && session.content.topic.canReply) {
                Composer.getInstance().open((byte)1, chapterId, session.content.topic.id, (byte)0, pageSize);
                downloader = Composer.getInstance();
                ((PostDialog)downloader).setListener(this);
                return;
            }
            if (key == 1) {
                // Next entry: offset sums the lines up to and including the current entry, which
                // is the top of the next one. If the next entry ends below the view, scrollY is
                // set so it ends on the last visible line. Example: 16 lines visible, scrollY 0, a
                // current entry of 10 lines and a next of 9 give 16 + 0 - 10 = 6 < 9, so scrollY =
                // 10 + 9 - 16 = 3.
                if (pageIndex < pages.length - 1) {
                    int offset = 0;
                    for (int i = 0; i < pageIndex + 1; i++) offset += pages[i].getLineCount();
                    pageIndex++;
                    if (halfScreenLines + scrollY - offset < pages[pageIndex].getLineCount())
                        scrollY = offset + pages[pageIndex].getLineCount() - halfScreenLines;
                    return;
                }
                return;
            }
            if (key == 3) {
                // Previous entry: after the decrement, offset is that entry's bottom, and if its
                // top (offset minus its lines) lies above scrollY, the view scrolls up to show it
                // first.
                if (pageIndex > 0) {
                    pageIndex--;
                    int offset = 0;
                    for (int i = 0; i < pageIndex + 1; i++) offset += pages[i].getLineCount();
                    if (offset - scrollY < pages[pageIndex].getLineCount())
                        scrollY = offset - pages[pageIndex].getLineCount();
                    return;
                }
                return;
            }
            if (key == 0) {
                // Earlier page: page firstPage - 1 is requested to be shown from the top, and the
                // current page stays until the reply comes.
                if (firstPage > 1) {
                    lastPage = (short)(firstPage - 1);
                    direction = 1;
                    sendPageRequest();
                    return;
                }
                return;
            }
            // Later page, only while the computed pageCount leaves one.
            if (key == 2 && firstPage < pageCount) {
                lastPage = (short)(firstPage + 1);
                direction = 1;
                sendPageRequest();
                return;
            }
            return;
        }
        // Any result type other than -1 from the message box closes the screen.
        if (state == 88 && msgBox.handleKey(key).type != -1) close();
    }

    public final void update() {
        // Checked before the state tests, so an error overrides any state.
        if (session.errorReceived) {
            session.errorReceived = false;
            msgBox.show(session.errorMessage);
            state = 88;
        }
        if (state == 100) {
            if (session.pageReady) {
                session.pageReady = false;
                if (session.pageStatus == 0) {
                    firstPage = lastPage;
                    // Example: 23 posts at 10 per page give ceil(2.3) = 3 pages; with no posts
                    // this is 0, which the title shows as 1.
                    pageCount = (int)Math.ceil((double)session.content.posts.totalCount / pageSize);
                    titleLine = TextBlock.create(session.content.topic.title, RandomUtil.font, pageWidth);
                    viewHeight = GameConfig2.screenHeight - 50;
                    // The view is cut down to whole lines: a 270-pixel view with 16-pixel lines
                    // fits 16 lines, and viewHeight becomes 256.
                    halfScreenLines = (byte)(int)Math.floor((double)viewHeight / lineHeight);
                    viewHeight = halfScreenLines * lineHeight;
                    // the first page also shows the topic title as its first entry
                    if (firstPage == 1) {
                        pages = new TextBlock[session.content.posts.count + 1];
                        pages[0] = titleLine;
                        for (int i = 1; i < pages.length; i++) pages[i] = TextBlock.create(session.content.posts.texts[i-1], RandomUtil.font, pageWidth);
                    } else {
                        pages = new TextBlock[session.content.posts.count];
                        for (int i = 0; i < pages.length; i++) pages[i] = TextBlock.create(session.content.posts.texts[i], RandomUtil.font, pageWidth);
                    }
                    totalHeight = 0;
                    for (int i = 0; i < pages.length; i++) totalHeight += pages[i].getLineCount();
                    if (direction == 1) { pageIndex = 0; scrollY = 0; }
                    else if (direction == 2) { pageIndex = pages.length - 1; scrollY = totalHeight - halfScreenLines; }
                    StringBuffer sb = new StringBuffer();
                    sb.append(Strings.topicTitlePrefix).append("(").append(firstPage).append("/").append(pageCount == 0 ? 1 : pageCount).append(")");
                    titleText = sb.toString();
                    state = 101;
                    return;
                }
                // A nonzero page status shows the server's message and ends in the error state.
                msgBox.show(session.pageError);
                state = 88;
                return;
            }
            return;
        }
        // Waits here after the composer has reported a post attempt.
        if (state == 106 && session.replyReceived) {
            session.replyReceived = false;
            if (session.replyResult == 0) {
                // A successful reply marks the parent ForumPage for reload and fetches page 1
                // again, with direction 0 and the scroll reset here.
                if (parent != null && parent instanceof ForumPage) ((ForumPage)parent).reloadPending = true;
                firstPage = 1;
                lastPage = 1;
                direction = 0;
                scrollY = 0;
                pageIndex = 0;
                sendPageRequest();
                return;
            }
            // On failure the page stays as it was and an ErrorScreen shows the reason.
            state = 101;
            showScreen(new ErrorScreen(session.replyError));
        }
    }

    public final void paint(Graphics g) {
        Draw2.drawBackground(g);
        Draw2.fillContent(g, 6727384);
        if (state == 101) {
            g.setColor(0);
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            // Entries are clipped to viewHeight below the title bar, which is one line plus 2
            // pixels high.
            g.setClip(0, RandomUtil.lineHeight + 2, GameConfig2.screenWidth, viewHeight);
            // The first scrollY lines are shifted above the clip, and draw returns the y below
            // each block, where the next one starts.
            int y = -scrollY * lineHeight + RandomUtil.lineHeight + 2;
            for (int i = 0; i < pages.length; i++) {
                if (i == pageIndex) {
                    g.setColor(15531262);
                    // The highlight fills the full width behind the selected entry's lines.
                    int h = pages[i].getLineCount() * lineHeight;
                    g.fillRect(0, y, GameConfig2.screenWidth, h);
                }
                y = pages[i].draw(g, 5, y, lineHeight, 0);
            }
            // One arrow shows when lines are scrolled off above, the other when lines remain below
            // the view.
            if (scrollY > 0) arrows.drawRight(g, GameConfig2.halfWidth - 20 - 8, GameConfig2.screenHeight - 30);
            if (totalHeight - scrollY > halfScreenLines) arrows.drawLeft(g, GameConfig2.halfWidth + 20, GameConfig2.screenHeight - 30);
            g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            // The title bar is painted last, and the title is drawn with anchor 20 (TOP | LEFT).
            g.setColor(6727384);
            g.fillRect(0, 0, GameConfig2.screenWidth, RandomUtil.lineHeight + 2);
            Backdrop.drawAnchoredString(g, titleText, 20, 1, 20, 16711680);
        } else if (state == 100) {
            Draw2.drawOverlay(g);
        } else if (state == 88) {
            msgBox.draw(g);
        }
    }

    /**
     * Command 18 carries the player id, the server id, chapterId, the page size and the wanted
     * page (lastPage); state 100 then waits for update to see pageReady.
     */
    private void sendPageRequest() {
        Connection2 handler = session;
        Packet msg;
        (msg = new Packet()).setCommand(18);
        msg.writeInt(AttributePoints.getInstance().getPlayerId());
        msg.writeByte((byte)AttributePoints.getInstance().getServerId());
        msg.writeInt(chapterId);
        msg.writeByte(pageSize);
        msg.writeShort(lastPage);
        handler.send(msg);
        state = 100;
    }

    /**
     * A composer result of 0 returns to the page; any other result waits in state 106 for the
     * reply.
     */
    public final void onPopupClosed() {
        if (downloader.result == 0) { state = 101; return; }
        state = 106;
    }
}
