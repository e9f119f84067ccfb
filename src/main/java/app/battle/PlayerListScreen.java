/*
 * Shows a list of entries fetched from the server as a table and lets the user view, remove or
 * re-sort an entry. enter asks for the list (command 104), and update turns the reply in the
 * shared MenuState into a StageList and then sorts data.order, which maps each display row to an
 * index into the parallel arrays names, ranks, levels, counts and dates. handleKey steps through
 * the row menu (105), the detail view (110), the removal confirm (104) and the sort menu (107),
 * while update handles loading (100) and sorting (106). On close, sort mode and direction are
 * saved to AttributePoints as one flags byte.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class PlayerListScreen extends Activity implements HeaderPainter, Acceptor{
    private MenuState data = FrameHooks.getState();
    /**
     * Table widget, rebuilt each time a list arrives; its selected index is a display row, which
     * is mapped through data.order.
     */
    private StageList menu;
    /**
     * Entries of the row menu; their indexes 0, 1 and 2 are the params that state 105 handles as
     * details, remove and sort.
     */
    private String[] tabLabels = {Strings.playerOptionDetails,Strings.playerOptionRemove,Strings.playerOptionSort};
    /**
     * Sort choices by index, as state 107 maps them: 0 sets sort mode 2 (levels), 1 sets mode 4
     * (counts) and 2 sets mode 0 (dates).
     */
    private String[] menuLabels = {"cấp","Người",Strings.sortByDate};
    /**
     * Only 0, 2 and 4 pick a sort in update; any other value read from the flags leaves data.order
     * as it is.
     */
    private byte sortMode ;
    /**
     * 1 sorts ascending and 0 descending; it is toggled after each sort, so between sorts it holds
     * the opposite of the direction last applied, and the flips on close and on reload undo this.
     */
    private byte sortDir;
    /**
     * Detail popup for one row, created each time the details entry is chosen and drawn only in
     * state 110.
     */
    private ListView dialog;
    /**
     * Wrapped description for the detail view, built lazily on the first paint in state 110 and
     * cleared when the view closes, so the next opening gets the text of the row then selected.
     */
    private TextBlock tooltip;
    /**
     * Copy of the latest order received. Every sort starts from this copy rather than from the
     * previous sort's result.
     */
    private short[] sortOrder;

    public final void enter() {
        // The settings must be loaded before the saved sort flags are read.
        AttributePoints.getInstance().load();
        byte flags = AttributePoints.getInstance().getListSortFlags();
        // the low three bits hold the sort mode, bit 3 the sort direction
        this.sortMode = (byte) (flags & 7);
        this.sortDir = (byte)(((flags & 8) == 0)? 0 : 1);
        // The stack is emptied, the list request is sent and the loading popup is pushed; update
        // then polls listReady in state 100.
        WidgetStack.getInstance().clearAll();
        // Cleared before sending so that a flag left from an earlier reply is not taken as the
        // answer to this request.
        this.data.listReady = false;
        Connection2 handler = this.data;
        Packet msg;
        (msg = new Packet()).setCommand(104);
        handler.send(msg);
        WidgetStack.getInstance().push(new ResultScreen());
        this.state = 100;
    }

    public final void handleKey(int key) {
        Result result = null;
        // The detail view (state 110) reads raw keys, and every other state acts on what the top
        // widget resolves the key to; states 100 and 106 have no case, so keys are ignored while
        // loading or sorting.
        if(this.state != 110)
            result = WidgetStack.getInstance().resolveItem(key);
        switch(this.state) {
            // List shown: type 1 leaves the screen, and type 0 opens the row menu beside the
            // selected row.
            case 101:
                if(result.type == 1) {
                    this.close();
                    WidgetStack.getInstance().clearAll();
                    // sortDir was toggled after the last sort, so flipping it back stores the
                    // direction actually shown. Example: mode 4 shown ascending leaves sortDir 0,
                    // which becomes 1, so flags = 8 | 4 = 12, and enter reads this back as mode 12
                    // & 7 = 4 and direction 1.
                    this.sortDir = (byte) (this.sortDir == 0? 1 : 0);
                    byte dirBits = (byte) (this.sortDir << 3);
                    // & binds tighter than |, so this is dirBits | (sortMode & 0xf).
                    byte flags = (byte) ((dirBits | 0xf & this.sortMode));
                    AttributePoints.getInstance().setListSortFlags(flags);
                    AttributePoints.getInstance().save();
                    return;
                }
                if(result.type == 0) {
                    DialogManager.getPrimaryMenu().show(tabLabels, GameConfig2.screenWidth >> 1, this.menu.getSelectedY());
                    WidgetStack.getInstance().push(DialogManager.getPrimaryMenu());
                    this.state = 105;
                    return;
                }
                break;
            // Error box dismissed: it is popped and control returns to the row menu state.
            case 103:
                if(result.type == 1) {
                    WidgetStack.getInstance().pop();
                    this.state = 105;
                    return;
                }
                break;
            // Removal confirm: cancelling pops the box and returns to the row menu that is still
            // under it.
            case 104:
                if(result.type == 1) {
                    WidgetStack.getInstance().pop();
                    this.state = 105;
                    return;
                }
                if(result.type == 0) {
                    // Accepting swaps the confirm box for the loading popup and sends command 112
                    // with the selected entry's id; state 100 then waits for the refreshed list or
                    // an error.
                    WidgetStack.getInstance().pop();
                    WidgetStack.getInstance().push(new ResultScreen());
                    this.data.hasError = false;
                    Connection2 handler = this.data;
                    // The selected display row is mapped through data.order to the entry's index
                    // in ids.
                    int id = this.data.ids[this.data.order[this.menu.getSelectedIndex()]];
                    Connection2 sender = handler;
                    Packet msg;
                    (msg = new Packet()).setCommand(112);
                    msg.writeInt(id);
                    sender.send(msg);
                    this.state = 100;
                    return;
                }
                break;
            // Row menu: type 1 closes it back to the list, type 0 acts on the chosen entry, and an
            // unknown param changes nothing.
            case 105:
                if(result.type == 1) {
                    WidgetStack.getInstance().pop();
                    this.state = 101;
                    return;
                }
                if(result.type == 0) {
                    switch(result.param) {
                        case 0:
                            // The row menu stays on the stack under the detail view, which only
                            // key 22 leaves.
                            this.dialog = new ListView();
                            this.dialog.setTitle(this.data.names[this.data.order[this.menu.getSelectedIndex()]]);
                            this.state = 110;
                            return;
                        case 1:
                            StringBuffer sb;
                            (sb = new StringBuffer()).append(Strings.removeConfirmPrefix)
                                    .append(this.data.names[this.data.order[this.menu.getSelectedIndex()]])
                                    .append(Strings.removeConfirmSuffix);
                            // The row menu stays under the confirm box, so cancelling in state 104
                            // lands back on it.
                            MessageBox.getConfirmBox().show(sb.toString());
                            WidgetStack.getInstance().push(MessageBox.getConfirmBox());
                            this.state = 104;
                            return;
                        case 2:
                            // The row menu is swapped for the sort menu, which is placed at the
                            // same height.
                            WidgetStack.getInstance().pop();
                            DialogManager.getSecondaryMenu().show(menuLabels, GameConfig2.screenWidth >> 1, this.menu.getSelectedY());
                            WidgetStack.getInstance().push(DialogManager.getSecondaryMenu());
                            this.state = 107;
                            break;
                    }
                    return;
                }
                break;
            // Sort menu: cancelling puts the row menu back.
            case 107:
                if(result.type == 1) {
                    WidgetStack.getInstance().pop();
                    WidgetStack.getInstance().push(DialogManager.getPrimaryMenu());
                    this.state = 105;
                    return;
                }
                if(result.type == 0) {
                    switch(result.param) {
                        case 0:
                            // The param becomes a sort mode in the order of menuLabels, and an
                            // unknown param keeps the current mode.
                            this.sortMode = 2;
                            break;
                        case 1:
                            this.sortMode = 4;
                            break;
                        case 2:
                            this.sortMode = 0;
                            break;
                        }
                    WidgetStack.getInstance().pop();
                    // The loading popup covers the list while update sorts in state 106.
                    WidgetStack.getInstance().push(new ResultScreen());
                    this.state = 106;
                    return;
                }
                break;
            case 110:
                // Only key 22 leaves the details and goes back to the row menu; other keys are
                // ignored.
                if(key == 22) {
                    this.tooltip = null;
                    this.state = 105;
                    return;
                }
                break;
        }
    }

    public final void update() {
        switch(this.state) {
            // Loading: polls the shared state until it reports either the list or an error.
            case 100:
                if(this.data.listReady) {
                    this.data.listReady = false;
                    // A list sent again after a removal is sorted in the direction last applied.
                    if(this.menu != null) this.sortDir = (byte) (this.sortDir == 0? 1 : 0);
                    // The old list and its row menu under the loading popup go before they are
                    // drawn from the new data.
                    WidgetStack.getInstance().clearAll();
                    WidgetStack.getInstance().push(new ResultScreen());
                    // A new table with one row per received entry; this screen is set as its
                    // acceptor and as its HeaderPainter, which draws the header and the rows.
                    this.menu = new StageList();
                    this.menu.setup(this.data.count, true);
                    this.menu.setHeaderBar(MenuImageCache.getInstance().createMenuItem((byte) 12, false));
                    this.menu.setAcceptor((Acceptor)this);
                    this.menu.setListListener((HeaderPainter)this);
                    // Every list received refills sortOrder, so a reload replaces the earlier
                    // copy.
                    if(this.data.count > 0) {
                        // With no entries, sortOrder keeps its earlier value, but state 106 reads
                        // it only when count > 0.
                        this.sortOrder = new short[this.data.count];
                        System.arraycopy(this.data.order, 0, this.sortOrder, 0, this.data.count);
                    }
                    // The received order is sorted at once with the current mode and direction.
                    this.state = 106;
                    return;
                }
                // On error the loading popup is replaced by an info box, and state 103 waits for
                // it to be dismissed.
                if(this.data.hasError) {
                    this.data.hasError = false;
                    WidgetStack.getInstance().pop();
                    MessageBox.getInfoBox().show(this.data.errorMessage);
                    WidgetStack.getInstance().push(MessageBox.getInfoBox());
                    this.state = 103;
                }
                return;
            case 106:
                // Each sort copies sortOrder and a key array and sorts them in step, so the key at
                // position i moves with sortOrder[i]; the result then replaces data.order.
                if(this.data.count > 0) {
                    // insertion sort of the original order by the chosen key
                    switch(this.sortMode) {
                        case 0: {
                            short[] order = new short[this.data.count];
                            System.arraycopy(this.sortOrder, 0, order, 0, this.data.count);
                            DateKey[] entries = new DateKey[this.data.count];
                            for(short index = 0; index < this.data.count; ++index) {
                                // Each date string is read at fixed positions: characters 0-3, 5-6
                                // and 8-9 become the three DateKey fields, so a shorter string
                                // throws StringIndexOutOfBoundsException and a non-digit part
                                // throws NumberFormatException.
                                entries[index] = new DateKey(this, Short.parseShort(this.data.dates[index].substring(0, 4)),
                                        Byte.parseByte(this.data.dates[index].substring(5, 7)), Byte.parseByte(this.data.dates[index].substring(8, 10)));
                            }
                            byte dir = this.sortDir;
                            // These names alias order and entries, so sorting in place fills order
                            // itself.
                            short[] sortedOrder = order;
                            DateKey[] sortedEntries = entries;
                            for(int i = 1; i < sortedEntries.length; ++i) {
                                DateKey current = sortedEntries[i];
                                short currentIndex = sortedOrder[i];
                                int pos = i;
                                // Direction 1 shifts while the earlier key is greater, which gives
                                // ascending order with ties kept in place; direction 0 shifts
                                // while the earlier key is not greater, which gives descending
                                // order and moves each key ahead of its equals, so ties come out
                                // reversed.
                                while(pos > 0 && ((dir == 1 ? sortedEntries[pos - 1].isGreaterThan(current) : !sortedEntries[pos - 1].isGreaterThan(current)))) {
                                    sortedEntries[pos] = sortedEntries[pos - 1];
                                    sortedOrder[pos] = sortedOrder[pos - 1];
                                    --pos;
                                }
                                sortedEntries[pos] = current;
                                sortedOrder[pos] = currentIndex;
                            }
                            this.data.order = order;
                            break;
                        }
                        case 2: {
                            byte[] levels = new byte[this.data.count];
                            System.arraycopy(this.data.levels, 0, levels, 0, this.data.count);
                            short[] order = new short[this.data.count];
                            System.arraycopy(this.sortOrder, 0, order, 0, this.data.count);
                            byte dir = this.sortDir;
                            short[] sortedOrder = order;
                            byte[] sortedLevels = levels;
                            for(int i = 1; i < sortedLevels.length; ++i) {
                                byte current = sortedLevels[i];
                                short currentIndex = sortedOrder[i];
                                int pos = i;
                                // The same rule applied to levels. Example, direction 0 over
                                // levels 5, 7, 7: the first 7 passes 5 because 5 <= 7, then the
                                // second 7 passes both, giving 7, 7, 5 with the two 7s swapped.
                                while(pos > 0 && ((dir == 1 ? sortedLevels[pos - 1] > current
                                        : sortedLevels[pos - 1] <= current))) {
                                    sortedLevels[pos] = sortedLevels[pos - 1];
                                    sortedOrder[pos] = sortedOrder[pos - 1];
                                    --pos;
                                }
                                sortedLevels[pos] = current;
                                sortedOrder[pos] = currentIndex;
                            }
                            this.data.order = order;
                            break;
                        }
                        case 4: {
                            // The same insertion sort, keyed on counts.
                            short[] counts = new short[this.data.count];
                            System.arraycopy(this.data.counts, 0, counts, 0, this.data.count);
                            short[] order = new short[this.data.count];
                            System.arraycopy(this.sortOrder, 0, order, 0, this.data.count);
                            final byte dir = this.sortDir;
                            short[] sortedCounts = counts;
                            short[] sortedOrder = order;
                            for(int i = 1; i < sortedCounts.length; ++i) {
                                short current = sortedCounts[i];
                                final short currentIndex = sortedOrder[i];
                                int pos = i;
                                while(pos > 0 && ((dir == 1 ? sortedCounts[pos - 1] > current
                                        : sortedCounts[pos - 1] <= current))) {
                                    sortedCounts[pos] = sortedCounts[pos - 1];
                                    sortedOrder[pos] = sortedOrder[pos - 1];
                                    --pos;
                                }
                                sortedCounts[pos] = current;
                                sortedOrder[pos] = currentIndex;
                            }
                            this.data.order = order;
                        }
                    }
                    // The loading popup is popped and the direction toggled, so choosing a sort
                    // again, of any mode, runs the other way.
                    WidgetStack.getInstance().pop();
                    this.sortDir = (byte) (this.sortDir == 0? 1 : 0);
                }
                else
                    WidgetStack.getInstance().pop();
                // In both branches the table is pushed back and the list state resumes.
                this.state = 101;
                WidgetStack.getInstance().push(this.menu);
                return;
        }
    }

    public final void paint(final Graphics graphics) {
        // The screen behind is dimmed except while loading or sorting (states 100 and 106).
        if(this.state != 100 && this.state != 106) {
            Draw2.dimBackground(graphics);
        }
        WidgetStack.getInstance().drawAll(graphics);
        // Detail view: the dialog is drawn, dimmed, then covered by the panel and the selected
        // entry's fields.
        if(this.state == 110) {
            this.dialog.paint(graphics);
            Draw2.dimBackground(graphics);
            Draw2.drawPanel(graphics, 13, 42, 294, 160, 2305320, 255);
            // Text starts 10 pixels in and 20 pixels down from the dialog and wraps 20 pixels
            // narrower than it.
            int left = this.dialog.x + 10;
            int top = this.dialog.y + 20;
            int textWidth = this.dialog.width - 20;
            Backdrop.drawString(graphics, Strings.levelLabel, left, top, 51543);
            // Each value is drawn right after its label by measuring the label with the font, and
            // the rank sits six character widths from the left on the same line.
            Backdrop.drawString(graphics, String.valueOf(this.data.levels[this.data.order[this.menu.getSelectedIndex()]]) + ";", left + RandomUtil.font.stringWidth(Strings.levelLabel), top, 16777215);
            Backdrop.drawString(graphics, Strings.rankLabel, left + RandomUtil.charWidth * 6, top, 51543);
            Backdrop.drawString(graphics, new StringBuffer().append(this.data.ranks[this.data.order[this.menu.getSelectedIndex()]]).toString(), left + RandomUtil.charWidth * 6 + RandomUtil.font.stringWidth(Strings.rankLabel), top, Colors.getColor(this.data.rankColors[this.data.order[this.menu.getSelectedIndex()]]));
            top += RandomUtil.lineHeight;
            Backdrop.drawString(graphics, Strings.countLabel, left, top, 51543);
            Backdrop.drawString(graphics, new StringBuffer().append(this.data.counts[this.data.order[this.menu.getSelectedIndex()]]).toString(), left + RandomUtil.font.stringWidth(Strings.countLabel), top, 16777215);
            // The suffix is placed after the count by charWidth times the count's digit count, not
            // by measuring the drawn number.
            Backdrop.drawString(graphics, Strings.countSuffix, left + RandomUtil.font.stringWidth(Strings.countLabel) + RandomUtil.charWidth * RandomUtil.digitCount(this.data.counts[this.data.order[this.menu.getSelectedIndex()]]), top, 16777215);
            top += RandomUtil.lineHeight;
            Backdrop.drawString(graphics, Strings.dateLabel, left, top, 51543);
            // The date is pulled 6 pixels toward its label.
            Backdrop.drawString(graphics, new StringBuffer().append(this.data.dates[this.data.order[this.menu.getSelectedIndex()]]).toString(), left + RandomUtil.font.stringWidth(Strings.dateLabel) - 6, top, 16777215);
            top += RandomUtil.lineHeight;
            Backdrop.drawString(graphics, Strings.descriptionLabel, left, top, 51543);
            top += RandomUtil.lineHeight;
            if(this.tooltip == null) {
                this.tooltip = TextBlock.create(this.data.descriptions[this.data.order[this.menu.getSelectedIndex()]], RandomUtil.font, textWidth);
            }
            this.tooltip.draw(graphics, left + 10, top, RandomUtil.lineHeight, 16630627);
            // The clip is reset after the text block draws and before the 1-pixel rule at y 260.
            graphics.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
            graphics.setColor(10066329);
            graphics.fillRect(left, 260, textWidth, 1);
        }
    }

    /**
     * Header icons sit at the same x offsets (0, 110, 220, 250) as the columns paintRow draws, so
     * each icon heads its column.
     */
    public final void paintHeader(final Graphics graphics, final int x, final int y) {
        final MenuImageCache icons = MenuImageCache.getInstance();
        icons.draw(graphics, (byte) 42, true, x, y, Graphics.TOP | Graphics.LEFT);
        icons.draw(graphics, (byte) 45, true, x + 110, y, Graphics.TOP | Graphics.LEFT);
        icons.draw(graphics, (byte) 2, true, x + 220, y, Graphics.TOP | Graphics.LEFT);
        icons.draw(graphics, (byte) 5, true, x + 250, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * index is a display row, and every column reads the entry at data.order[index], so sorting
     * reorders rows without changing the data arrays.
     */
    public final void paintRow(final Graphics graphics, final int index, final int x, final int y) {
        Backdrop.drawString(graphics, this.data.names[this.data.order[index]], x, y, 16777215);
        Backdrop.drawString(graphics, this.data.ranks[this.data.order[index]], x + 110, y, Colors.getColor(this.data.rankColors[this.data.order[index]]));
        Backdrop.drawString(graphics, new StringBuffer().append(this.data.levels[this.data.order[index]]).toString(), x + 220, y, 16777215);
        Backdrop.drawString(graphics, new StringBuffer().append(this.data.counts[this.data.order[index]]).toString(), x + 250, y, 16777215);
    }
}
