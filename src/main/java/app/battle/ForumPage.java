/*
 * Shows one page of forum topics fetched from the server, with tabs, paging, posting and replying.
 * sendPageRequest sends a page request, sets state 100 and stores the state to return to. update()
 * polls forumData's received flags, builds one scrolling TextRenderer per row and moves to that
 * stored state. State codes: 88 error box, 100 waiting for a page, 101 browsing rows, 102 tab bar
 * focused, 105 option pane, 106 waiting for a post/reply/action result, 111 composer open.
 * returnState is restored in onResume, when the composer closes and after results arrive.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class ForumPage extends Activity implements HeaderPainter, Acceptor, ComposeListener {

	/**
	 * Indexes columnSizes, so only 0 or 1 work in enter; category 1 also blocks new posts (key 11)
	 * and never changes forumId from the tabs.
	 */
	private byte category;
	
	/**
	 * Sent in every page request; in category 0 it follows the selected tab (tab index + 1) and is
	 * reset to 1 after a successful post.
	 */
	private byte forumId;
	private TextRenderer[] itemViews;
	
	private StageList menu;

	/**
	 * Rows per list page, taken from the StageList in enter and sent with page, post and reply
	 * requests.
	 */
	private byte pageSize;
	private short currentPage;
	/**
	 * Page asked for in the last request; it becomes currentPage only when a page with a non-zero
	 * total arrives, so a failed request leaves currentPage unchanged.
	 */
	private short pendingPage;
	private int totalItems;
	private int pageCount;
	private String pageInfo; 
	private MessageBox messageBox;

	private ForumData forumData;
	private Composer popup;
	private Frame[] focused, unfocused;
	private static FrameDrawer normal, selected;
	/**
	 * Frame indexes for the tab bar per category: category 0 gets four tabs (frames 1 to 4),
	 * category 1 one tab (frame 0).
	 */
	private byte[][] columnSizes = {{ 1, 2, 3, 4 }, { 0 }};
	
	public static void resetStatics() {
	    
	}
	
	/**
	 * Dropping the shared drawers makes the next enter reload the tab image and frame tables.
	 */
	public static void clears() {
		normal = null;
		selected = null;
	}
	
	public ForumPage(byte category, byte forumId) {
		this.category = category;
		this.forumId  = forumId;
	}

	public final void update() { 
		// Checked before the state test, so an error from any request replaces whatever is showing
		// with the message box.
		if (forumData.errorReceived) {
			forumData.errorReceived = false;
			messageBox.show(forumData.errorMessage);
			state = 88;
		}
		if (state == 100) { // waiting for forumData
			if (forumData.pageReceived) {
				forumData.pageReceived = false;
				if (forumData.pageResult == 0) {
					if (forumData.page.totalCount > 0)
						currentPage = pendingPage;
					// The list is rebuilt with the row count of the page just received.
					menu.setup((int) forumData.page.count, false);

					itemViews = new TextRenderer[forumData.page.count];
					for (int i = 0; i < itemViews.length; i++) {
						itemViews[i] = new TextRenderer();
						itemViews[i].setText(forumData.page.topics[i].title, 0, 
							menu.x, menu.y + (i + 1) * menu.rowHeight, 180,
							menu.rowHeight, false);
						itemViews[i].setSpeed(10);
					}
					
					totalItems = forumData.page.totalCount;
					// For example 23 topics with pageSize 10 gives ceil(2.3) = 3 pages.
					pageCount = (int) Math.ceil((double)forumData.page.totalCount / pageSize);
					
					StringBuffer s = new StringBuffer();
					s.append(Strings.totalTopicsPrefix).append(totalItems).append(Strings.totalTopicsSuffix);
					// With no topics pageCount is 0, so the label is fixed to <1/1> instead of
					// using currentPage/pageCount.
					if (forumData.page.totalCount == 0)
						// 没有东东,所以是第一页撒
						s.append("<").append(1).append("/").append(1).append(">");
					else
						s.append("<").append(currentPage).append("/").append(pageCount).append(">");
					pageInfo = s.toString();
					state = returnState;
					// An empty page, or a request made from the tab bar, leaves no row selected
					// and focus on the tabs.
					if (state == 102 || forumData.page.count == 0) {
						state = 102;
						menu.setSelectedIndex((short) -1);
						return;
					}
					menu.setSelectedIndex((short) 0);
					// Only the selected row's title starts scrolling.
					itemViews[menu.getSelectedIndex()].setPaused(false);
				}
				else {
					messageBox.show(forumData.pageError);
					state = 88;
				}
			}
		}
		else if (state == 106) { // waiting for forumData response
			if (forumData.postReceived) {
				forumData.postReceived = false;
				if (forumData.postResult == 0) {
					// 发表成功,强行退回到首页
					if (category == 0) {
						forumId = 1;
						Draw2.selectTab((byte)0);
					}
					// After a successful post the first page is requested again, with focus on the
					// tab bar.
					currentPage = pendingPage = 1;
					sendPageRequest((byte)102);
				}
				else {
					state = returnState;
					showScreen(new ErrorScreen(forumData.postError));
				}
			}
			if (forumData.replyReceived) {
				forumData.replyReceived = false;
				if (forumData.replyResult == 0) {
					// 成功,重新进入本页
					
					returnState = 101; // 进入后显示主题
					// reloadPending makes onResume ask for the page again once the topic screen is
					// closed.
					state = returnState;
					// TopicScreen is pushed first. The reload happens in onResume once that
					// screen is popped and this page shows again.
					reloadPending = true;
					showScreen(new TopicScreen(forumData.page.topics[menu.getSelectedIndex()].id));
				}
				else {
					returnState = 101; // 进入后显示主题
					state = returnState;
					showScreen(new ErrorScreen(forumData.replyError));					
				}
			}
			if (forumData.actionReceived) {
				forumData.actionReceived = false;
				if (forumData.actionResult == 0) {
					// A successful action refreshes the same page and returns to row browsing.
					sendPageRequest((byte)101);
					return;
				}
				else {
					returnState = 101; // 进入后显示主题
					state = returnState;					
					showScreen(new ErrorScreen(forumData.actionError));
				}
			}
		}
	}
	
	public final void paint(Graphics g) {
		Draw2.drawBackground(g);
		// Tabs are drawn as focused only in state 102.
		Draw2.drawTabs(g, focused, unfocused, state == 102, 3, -17);
		Draw2.fillContent(g, 0x66a6d8);
		switch (state) {
		case 88:
			messageBox.draw(g);
			break;
		case 100:
			Draw2.drawOverlay(g);
			return;
		case 101:
			menu.draw(g);
			drawPageInfo(g);
			return;
		case 102:
			menu.draw(g);
			drawPageInfo(g);
			return;
		case 105:
			menu.draw(g);
			drawPageInfo(g);
			textPane.draw(g);
			return;
		case 106:
			Draw2.drawOverlay(g);
			return;
		}
	}
	
	private void drawPageInfo(Graphics g) {
		g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
		int x = GameConfig2.screenWidth / 2 -3;
		int y = GameConfig2.screenHeight - 45;
		Backdrop.drawAnchoredString(g, pageInfo, x, y, 17, 0);
	}

	public final void paintHeader(Graphics g, int x, int y) {
		Backdrop.drawString(g, Strings.forumHeaderTitle, x, y, 0);
		Backdrop.drawAnchoredString(g, Strings.forumHeaderReplies, x + 275, y, 17, 0);
	}
	
	public final void paintRow(Graphics g, int i, int x, int y) {
		// Rows of an empty page get no title renderer, but the reply count is still drawn.
		if (forumData.page.count > 0)
			itemViews[i].paint(g, false);
		// Same x offset (275) as the replies header in paintHeader, so counts line up under it.
		Backdrop.drawAnchoredString(g, forumData.page.topics[i].replyCount + "", x + 275, y + 2, 17, 0);
	}
	
	public final void enter() {
		if (normal == null) {
			normal 	= new FrameDrawer();
			selected = new FrameDrawer();
			
			// Both static drawers share one image and differ only in source row: y 0 for selected,
			// y 12 for normal.
			normal.image = selected.image = Resources.loadImage("forumTittle");
			
			selected.frames = new short[][] { 
							{ 0,   0, 46,  12 },
							{ 46,  0, 43,  12 },
							{ 88,  0, 42,  12 },
							{ 130, 0, 20,  12 },
							{ 150, 0, 42,  12 },
						};
			
			normal.frames = new short[][] { 
							{ 0,   12, 46,  12 },
							{ 46,  12, 43,  12 },
							{ 88,  12, 42,  12 },
							{ 130, 12, 20,  12 },
							{ 150, 12, 42,  12 },
						};
			
		}
		
		focused 	= new Frame[columnSizes[category].length];
		unfocused   = new Frame[columnSizes[category].length];
		
		for (int i = 0; i < columnSizes[category].length; i++) {
			focused[i] 		= new Frame(normal, columnSizes[category][i]);
			unfocused[i]    = new Frame(selected, columnSizes[category][i]);
		}
		// Tab count follows the category row of columnSizes.
		Draw2.setTabCount(columnSizes[category].length);
		
        GameScene.getInstance().setPaused(true);
		
		forumData = FrameHooks.getForumData();

		menu = new StageList();
		menu.setListListener((HeaderPainter)this);
		menu.setAcceptor((Acceptor)this);
		menu.setup(0, false);
		menu.setSelectedIndex((short) -1);
		
		pageInfo = "";
		textPane = DialogManager.getInstance();
		
		messageBox = MessageBox.newBox();
		// Each entry starts from page 1.
		currentPage = pendingPage = 1;
		pageSize = (byte) menu.getRowsPerPage();
		
		StringBuffer s = new StringBuffer();
		String s1 = Result.formatWithStrings(
				Strings.tabHintFormat,
				new String[] { 
				TextBlock.colorize(0xff0000, Strings.tabHintKey),
				TextBlock.colorize(0xff0000, Strings.tabHintKey),
				});
		String s2 = Result.formatWithStrings(Strings.forumHintFormat,
				new String[] {	
				TextBlock.colorize(0xff0000, Strings.forumHintPostKey),
				TextBlock.colorize(0xff0000, Strings.forumHintReplyKey),
				TextBlock.colorize(0xff0000, Strings.forumHintRefreshKey)});				
		s.append(s1).append(s2);			
		
		Draw2.setHint(s.toString(), 0);		
		// The first page is shown with the tab bar focused.
		sendPageRequest((byte)102);
	}
	
	public final void handleKey(int keyCode) {
		switch (state) {
		case 88:
			if (messageBox.handleKey(keyCode).type != -1)
				close();
			break;
		case 101:
			// The scrolling title is reset to the selected row's current y before the key moves
			// the selection.
			if (forumData.page.count > 0) {
				itemViews[menu.getSelectedIndex()].setText(forumData.page.topics[menu.getSelectedIndex()].title,
					0, menu.x, menu.getSelectedY(), 180, 
					menu.rowHeight, false);
				itemViews[menu.getSelectedIndex()].setSpeed(10);
			}
					
			// Key 3 on the first row moves focus up to the tab bar.
			if (keyCode == 3 && menu.getSelectedIndex() == 0) {
				menu.setSelectedIndex((short) -1);
				state = 102;
				return;
			}
					
			if (keyCode == 10) {// 重显本页－－－－－－－－－－－－－－－－
				sendPageRequest((byte)101);
			}
			else if (keyCode == 2) {// 下一页－－－－－－－－－－－－－－－－
				// Paging is bounded by pageCount and 1; outside that range no request is sent.
				if (currentPage < pageCount) {
					pendingPage = (short)(currentPage + 1);
					sendPageRequest((byte)101);
				}
			}
			else if (keyCode == 0) {// 上一页－－－－－－－－－－－－－－－－
				if (currentPage > 1) {
					pendingPage = (short)(currentPage - 1);
					sendPageRequest((byte)101);
				}
			}
			else if (keyCode == 11 && category != 1) {// 发表文章－－－－－－－－－
				Composer.getInstance().open(
					(byte)0, -1,null, category, pageSize);					
				popup = Composer.getInstance();
				((PostDialog) popup).setListener(this);
				returnState = state;
				state = 111;					
			}
			else if (keyCode == 12 && forumData.page.topics[menu.getSelectedIndex()].canReply) {
				Composer.getInstance().open((byte)1,
					forumData.page.topics[menu.getSelectedIndex()].id,
					forumData.page.topics[menu.getSelectedIndex()].body,
					category, pageSize);
				popup = Composer.getInstance();				
				((PostDialog) popup).setListener(this);				
				state = 111;
				returnState = 101;					
			}
			Result r;
			// The list's own result: type 1 leaves the list for the tabs, type 0 opens the topic's
			// option pane if it has options.
			if ((r = menu.getItemAt(keyCode)).type == 1) {
				menu.setSelectedIndex((short) -1);
				state = 102;
			}
			else if (r.type == 0) {
				if (forumData.page.topics[menu.getSelectedIndex()].options.length > 0) {
					textPane.show(forumData.page.topics[menu.getSelectedIndex()].options,
						GameConfig2.screenWidth >> 1, menu.getSelectedY());
					state = 105;
				}
			}
			if (menu.getSelectedIndex() >= 0)
				itemViews[menu.getSelectedIndex()].setPaused(false);
			break;				
		case 102:
			if (keyCode == 11 && category != 1) {
				Composer.getInstance().open(
					(byte)0, -1,null, category, pageSize);
				popup = Composer.getInstance();				
				((PostDialog) popup).setListener(this);				
                returnState = state;
				state = 111;
				return;
			}
			Result r1;
			if ((r1 = Draw2.handleTabKey(keyCode)).type == 1) {
				close();
			}
			else if (r1.type == 0) {
				// enter
				if (r1.param == 97 || r1.param == 101) {
					if (forumData.page.count > 0) { 
						menu.setSelectedIndex((short) 0);
						itemViews[menu.getSelectedIndex()].setPaused(false);
						state = 101;
					}
				}
				else {
					if (category == 0) {
						// For example selected tab 2 requests forum 3 from page 1.
						forumId = (byte)(Draw2.getSelectedTab() + 1);
						currentPage = pendingPage = 1;
						// 切换到其它页
						sendPageRequest((byte)102);
					}
				}				
			}
			break;
		case 105:
			r = textPane.handleKey(keyCode) ;
			{
						if (r.type == 1) 
							state = 101;
						else if (r.type == 0) {
							int offset = r.param;
							String s = forumData.page.topics[menu.getSelectedIndex()].options[offset];
							// Options are compared by reference, so the topic's options array must
							// hold these same Strings constants.
							if (s == Strings.optionChat) {
								showScreen(new ChatScreen());
								returnState = 101;
								return;
							}
							if (s == Strings.optionReply) {
								Composer.getInstance().open((byte)1,
									forumData.page.topics[menu.getSelectedIndex()].id,
									forumData.page.topics[menu.getSelectedIndex()].body,
									category, pageSize);
								popup = Composer.getInstance();							
								((PostDialog) popup).setListener(this);
								state = 111;
								returnState = 101;
								return;
							}
							if (s == Strings.optionViewTopic) {
								showScreen(new TopicScreen(forumData.page.topics[menu.getSelectedIndex()].id));
								returnState = 101;
								return;
							}
						}
					}
			break;
		case 111:
			// Any key while the composer state is active goes back to the stored state.
			state = returnState;
			if (state == 102)
				menu.setSelectedIndex((short) -1);
			break;
	    }
	}

	/**
	 * The parameter shadows the field: this.state becomes 100 (waiting) and the parameter is kept
	 * as returnState until the page arrives. Field order: player id int, server id byte, forumId
	 * byte, pageSize byte, pendingPage short.
	 */
	private void sendPageRequest(byte state) {
		Packet packet = new Packet();
		packet.setCommand(16);
		packet.writeInt(AttributePoints.getInstance().getPlayerId());
		packet.writeByte((byte)AttributePoints.getInstance().getServerId());
		packet.writeByte(forumId); 
		packet.writeByte(pageSize);
		packet.writeShort(pendingPage); 
		forumData.send(packet);
		
		this.state = 100;
		returnState = state;		
	}
	
	public final void onResume() {
		super.onResume();
		// The state saved before another screen was shown is restored.
		state = returnState;
		if (reloadPending) {
			sendPageRequest((byte)101);
		}
		// Cleared after use so only the resume right after a successful reply refreshes.
		reloadPending = false;
		
		// The hint bar text is built again on each resume, identical to the one set in enter.
		StringBuffer s = new StringBuffer();
		String s1 = Result.formatWithStrings(
			Strings.tabHintFormat,
			new String[] { 
			TextBlock.colorize(0xff0000, Strings.tabHintKey),
			TextBlock.colorize(0xff0000, Strings.tabHintKey),
			});
		String s2 = Result.formatWithStrings(Strings.forumHintFormat,
			new String[] {	
			TextBlock.colorize(0xff0000, Strings.forumHintPostKey),
			TextBlock.colorize(0xff0000, Strings.forumHintReplyKey),
			TextBlock.colorize(0xff0000, Strings.forumHintRefreshKey)});				
		s.append(s1).append(s2);			
		
		Draw2.setHint(s.toString(), 0);
	}

	/**
	 * Sends the reply request (command 24) for the selected topic and waits in 106 for the result
	 * flags handled in update.
	 */
	public final void sendReply(int length) {
		Packet packet = new Packet();
		packet.setCommand(24);
		packet.writeInt(AttributePoints.getInstance().getPlayerId());
		packet.writeByte((byte)AttributePoints.getInstance().getServerId());	
		packet.writeInt(forumData.page.topics[menu.getSelectedIndex()].id);
		packet.writeInt(length);
		packet.writeByte(pageSize);		
		forumData.send(packet);
			
		returnState = 106;
		state = 106;		
		
	}

	public final void onPopupClosed() {
		// Result 0 restores the previous state; any other result waits in 106 for the server's
		// answer.
		if (popup.result == 0) {
			state = returnState;
			if (state == 102)
				menu.setSelectedIndex((short) -1);						
		}
		else {
			state = 106;
		}
	}
	/**
	 * Shared option pane from DialogManager, shown and driven in state 105.
	 */
	private DialogManager textPane;
	/**
	 * Set when a reply succeeds; read and cleared in onResume.
	 */
	public boolean reloadPending;
}
