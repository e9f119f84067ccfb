/*
 * Shows one page of posts for the item id given at construction and lets the user scroll entry by
 * entry, change pages and start a reply. requestPage sends request 18 and enters state 100;
 * onUpdate polls flags on the shared forum data, builds one wrapped Gauge per entry on success and
 * moves to 101, or opens the popup in state 88 on failure. Scrolling is counted in text lines and
 * paint turns lines into pixels. A reply goes through the Composer, whose result picks the next
 * state in onReply.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Paginated list reader with scrolling.
 */
public final class PagedListScreen extends GameScreen implements Renderable {
    private ForumData gameData;
    private int itemId;
    private short page;         // Current page number (displayed)
    /**
     * page takes this value only when a load succeeds, so a failed request leaves page as it was.
     */
    private short requestedPage; // Requested page from server
    private int pageCount;       // Total pages
    private byte visibleRows;   // How many lines visible at once
    /**
     * Also divides the post total to give pageCount.
     */
    private byte pageSize = 10;  // Items per page (request parameter)
    private Gauge header;
    private Gauge[] pages; // Entries shown on this page
    private ProgressBar arrows;
    private int textWidth = Layout.width - 10;
    private int lineHeight = Metrics.lineHeight;

    // Scrolling state
    private int totalHeight;      // Total height of all content
    private int viewHeight;       // Visible viewport height
    private int scrollOffset;     // Current scroll position (in lines)
    private int pageIndex;        // Selected entry (0-based index into pages[])
    private String pageLabel;     // "(page/total)" label
    private Dialogs popup;
    /**
     * 0, the default, leaves pageIndex and scrollOffset as they are when a page loads.
     */
    private byte navMode; // 1 = show from the top, 2 = show from the bottom
    private Composer request;

    public PagedListScreen(int itemId) {
        this.itemId = itemId;
    }

    public final void onEnter() {
        Draw.showMessage(
                Result.format(Strings.xc, new String[]{
                        Gauge.colorize(0xFF0000, Strings.on),
                        Gauge.colorize(0xFF0000, Strings.on),
                        Gauge.colorize(16711680, Strings.oo)
                }), 0);
        this.arrows = new ProgressBar();
        this.popup = new Dialogs();
        this.popup.enabled = true;
        Controller.getInstance().setEnabled(true);
        this.gameData = GameContext.getForumData();

        // Request first page
        this.page = 1;
        this.requestedPage = 1;
        requestPage();
    }

    public final void onKeyPressed(int key) {
        if (this.state == 101) {
            // Normal state: BACK, navigate pages, scroll
            if (key == 22) {
                goBack();
                return;
            }

            // Without canReply, select falls through the other key checks and does nothing.
            if ((key == 21 || key == 5)
                    && this.gameData.content.topic.canReply) {
                Composer.getInstance().request((byte) 1, this.itemId, this.gameData.content.topic.id, (byte) 0, this.pageSize);
                // The Composer instance is cast to ReplyNotifier to register this screen with it.
                this.request = Composer.getInstance();
                ((ReplyNotifier) this.request).attach(this);
            } else if (key == 1) {
                // DOWN: move cursor to next entry
                if (this.pageIndex < this.pages.length - 1) {
                    // Check if next entry is fully visible
                    int lines = 0;
                    // lines sums entries up to the current one, giving the first line of the next.
                    // If fewer rows remain below it than that entry has, the entry's last line
                    // becomes the last visible row: 16 rows, offset 0 and entries of 5, 8 and 6
                    // lines, moving to entry 2 gives 16 + 0 - 13 = 3 < 6, so the offset becomes 13
                    // + 6 - 16 = 3.
                    for (int idx = 0; idx < this.pageIndex + 1; idx++) {
                        lines += this.pages[idx].getLineCount();
                    }
                    this.pageIndex++;
                    if (this.visibleRows + this.scrollOffset - lines < this.pages[this.pageIndex].getLineCount()) {
                        this.scrollOffset = lines + this.pages[this.pageIndex].getLineCount() - this.visibleRows;
                    }
                }
            } else if (key == 3) {
                // UP: move cursor to previous entry
                if (this.pageIndex > 0) {
                    this.pageIndex--;
                    int lines = 0;
                    // lines is now the line just past the new entry; if its top is above the view
                    // the offset moves to its first line: entries 5, 8, 6 with offset 10, moving
                    // to entry 1 gives 13 - 10 = 3 < 8, so offset 5.
                    for (int idx = 0; idx < this.pageIndex + 1; idx++) {
                        lines += this.pages[idx].getLineCount();
                    }
                    if (lines - this.scrollOffset < this.pages[this.pageIndex].getLineCount()) {
                        this.scrollOffset = lines - this.pages[this.pageIndex].getLineCount();
                    }
                }
            } else if (key == 0) {
                // LEFT: previous page
                if (this.page > 1) {
                    // Only the request changes here; page is set when the reply arrives, and
                    // navMode 1 opens the new page at the top.
                    this.requestedPage = (short) (this.page - 1);
                    this.navMode = 1;
                    requestPage();
                }
            } else if (key == 2 && this.page < this.pageCount) {
                // RIGHT: next page
                this.requestedPage = (short) (this.page + 1);
                this.navMode = 1;
                requestPage();
            }
        } else if (this.state == 88) {
            // Error popup dismiss
            Object d = this.popup.handleKey(key);
            // Any non-null popup result leaves the screen.
            if (d != null) goBack();
        }
    }

    public final void onUpdate() {
        // Checked in every state before the others, so an alert replaces whatever is showing with
        // the popup.
        if (this.gameData.alertPending) {
            this.gameData.alertPending = false;
            this.popup.open(this.gameData.alertText);
            this.state = 88;
        }
        if (this.state == 100) {
            if (this.gameData.pageReceived) {
                this.gameData.pageReceived = false;
                if (this.gameData.pageResult == 0) {
                    // Success: parse page data, calculate dimensions
                    this.page = this.requestedPage;
                    // Rounds up: 23 posts at 10 per page give 3 pages; 0 posts give 0, which the
                    // label shows as 1.
                    this.pageCount = (int) Math.ceil((double) this.gameData.content.posts.total / (double) this.pageSize);

                    this.header = Gauge.create(this.gameData.content.topic.text, Metrics.font, this.textWidth);
                    this.viewHeight = Layout.height - 50;
                    // The viewport is cut to whole rows: a 320-pixel screen with 16-pixel lines
                    // leaves 270 pixels, 16 rows and a 256-pixel viewport.
                    this.visibleRows = (byte) (int) Math.floor((double) this.viewHeight / (double) this.lineHeight);
                    this.viewHeight = this.visibleRows * this.lineHeight;

                    // Only the first page has the topic text as entry 0.
                    if (this.page == 1) {
                        // First page: header + content items
                        this.pages = new Gauge[this.gameData.content.posts.count + 1];
                        this.pages[0] = this.header;
                        for (int idx = 1; idx < this.pages.length; idx++) {
                            this.pages[idx] = Gauge.create(this.gameData.content.posts.texts[idx - 1], Metrics.font, this.textWidth);
                        }
                    } else {
                        // Other pages: just content items
                        this.pages = new Gauge[this.gameData.content.posts.count];
                        for (int idx = 0; idx < this.pages.length; idx++) {
                            this.pages[idx] = Gauge.create(this.gameData.content.posts.texts[idx], Metrics.font, this.textWidth);
                        }
                    }

                    // Calculate total height for scrolling
                    this.totalHeight = 0;
                    // Counted in lines so it compares directly with scrollOffset and visibleRows.
                    for (int idx = 0; idx < this.pages.length; idx++) {
                        this.totalHeight += this.pages[idx].getLineCount();
                    }

                    // Reset scroll position based on navigation mode
                    if (this.navMode == 1) {
                        // Start at top
                        this.pageIndex = 0;
                        this.scrollOffset = 0;
                    } else if (this.navMode == 2) {
                        // Start at bottom
                        this.pageIndex = this.pages.length - 1;
                        this.scrollOffset = this.totalHeight - this.visibleRows;
                    }

                    // Build page label
                    StringBuffer sb = new StringBuffer();
                    sb.append(Strings.xb)
                            .append("(")
                            .append(this.page)
                            .append("/")
                            .append(this.pageCount == 0 ? 1 : this.pageCount)
                            .append(")");
                    this.pageLabel = sb.toString();
                    this.state = 101; // READY
                } else {
                    // Error
                    this.popup.open(this.gameData.pageError);
                    this.state = 88;
                }
            }
        } else if (this.state == 106 && this.gameData.replyDone) {
            // posting complete
            this.gameData.replyDone = false;
            if (this.gameData.replyResult == 0) {
                // Success: update child ForumScreen and refresh
                if (this.child != null && this.child instanceof ForumScreen) {
                    ((ForumScreen) this.child).pendingExit = true;
                }
                this.page = 1;
                this.requestedPage = 1;
                this.navMode = 0;
                this.scrollOffset = 0;
                this.pageIndex = 0;
                requestPage();
            } else {
                this.state = 101;
                // On failure the list stays usable in state 101 while an ErrorScreen shows the
                // reply error.
                show(new ErrorScreen(this.gameData.replyError));
            }
        }
    }

    public final void paint(Graphics g) {
        Draw.clearBackground(g);
        Draw.drawBar(g, 6727384);
        if (this.state == 101) {
            g.setColor(0);
            g.setClip(0, 0, Layout.width, Layout.height);

            // Scrolling content rendering
            g.setClip(0, Metrics.lineHeight + 2, Layout.width, this.viewHeight);
            // Content starts below the header bar, shifted up by scrollOffset whole lines; draw
            // returns the y after each entry and the clip hides what falls outside the viewport.
            int y = -this.scrollOffset * this.lineHeight + Metrics.lineHeight + 2;

            for (int idx = 0; idx < this.pages.length; idx++) {
                if (idx == this.pageIndex) {
                    // Highlight current entry
                    g.setColor(15531262);
                    // The highlight is filled before the entry's text so the text stays on top.
                    g.fillRect(0, y, Layout.width, this.pages[idx].getLineCount() * this.lineHeight);
                }
                y = this.pages[idx].draw(g, 5, y, this.lineHeight, 0);
            }

            // Scroll indicators
            if (this.scrollOffset > 0) {
                // Scroll up arrow
                this.arrows.drawUp(g, Layout.centerX - 20 - 8, Layout.height - 30);
            }
            // The down arrow shows while lines remain below the view.
            if (this.totalHeight - this.scrollOffset > this.visibleRows) {
                // Scroll down arrow
                this.arrows.drawDown(g, Layout.centerX + 20, Layout.height - 30);
            }

            // Fixed header bar
            g.setClip(0, 0, Layout.width, Layout.height);
            g.setColor(6727384);
            // Drawn after the content with the clip reset, the bar covers the top strip behind the
            // page label.
            g.fillRect(0, 0, Layout.width, Metrics.lineHeight + 2);
            ImageDrawer.drawAnchoredText(g, this.pageLabel, 20, 1, 20, 16711680);
        } else if (this.state == 100) {
            Draw.drawFrame(g);
        } else if (this.state == 88) {
            this.popup.draw(g);
        }
    }

    private void requestPage() {
        Message3 request = new Message3();
        request.setMsgId(18);
        request.writeInt(Currency.getInstance().getUserId());
        request.writeByte((byte) Currency.getInstance().getServerId());
        request.writeInt(this.itemId);
        request.writeByte(this.pageSize);
        request.writeShort(this.requestedPage);
        this.gameData.send(request);
        // The screen stays in loading until onUpdate sees pageReceived.
        this.state = 100; // Loading
    }

    @Override
    public void onReply() {
        // A zero result returns to the list; any other value waits in state 106 for replyDone.
        if (this.request.resultCode == 0) {
            this.state = 101;
        } else {
            this.state = 106;
        }
    }

}
