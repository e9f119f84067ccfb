/*
 * Lists the session's items in a table and lets the user sort, inspect and delete them through
 * stacked popup layers driven by a state number. Entering loads saved sort preferences, clears the
 * layer stack, sends request 104 and shows a loading layer; onUpdate polls session flags, rebuilds
 * the list when data arrives, then sorts in state 106. Every row, detail and delete lookup maps
 * the list index through session.sortedOrder into the session's parallel arrays. Keys move between
 * states 101 (list), 105 (options), 107 (sort key), 104 (confirm delete), 103 (error) and 110
 * (details).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Screen listing entries that can be sorted, inspected and deleted.
 */
public final class ItemSortScreen extends GameScreen implements MenuListener, ExitListener {
    private Session session;
    private StageList list;    private String[] titles;
    private String[] labels;
    /**
     * Column selector: 0 sorts by parsed item code, 2 by itemLevels and 4 by itemValues; saved in
     * the low three bits of the currency flags.
     */
    private byte sortKey;
    /**
     * Despite the name, 1 makes the insertion loops sort ascending and 0 descending. It is flipped
     * after every non-empty sort, so choosing a key again reverses the direction, and flipped back
     * before saving so the stored bit is the direction last applied.
     */
    private byte sortDescending;
    private Scene detailView;
    private Gauge detailPanel;
    /**
     * Session row order captured at the first load and again when the item count changes. Every
     * sort starts from this order, not from the previous result.
     */
    private short[] order;
    /**
     * Set while a delete waits for its refresh, so the re-sort reuses the direction last applied.
     */
    private boolean deleteRefresh;

    public ItemSortScreen() {
        this.session = GameContext.getSession();
        // The titles feed the options popup, whose indices 0, 1 and 2 are handled as details,
        // delete and sort; the labels feed the sort-key popup, whose indices map to keys 2, 4 and
        // 0.
        this.titles = new String[]{Strings.xX, Strings.xY, Strings.xZ};
        this.labels = new String[]{"cấp", "Người", Strings.ya};
    }

    public final void onEnter() {
        // Sort prefs
        Currency.getInstance().load();
        byte currencyFlags = Currency.getInstance().getFlags();
        // Bits 0-2 hold the key and bit 3 the direction; flags 0x0C give sortKey 4 and
        // sortDescending 1.
        this.sortKey = (byte) (currencyFlags & 0x07);
        this.sortDescending = (byte) (((currencyFlags & 0x08) != 0) ? 1 : 0);
        Screens.getInstance().clear();
        // Cleared before the request goes out, so a flag left from earlier cannot trigger the list
        // build in state 100.
        this.session.refreshPending = false;
        // Request item list
        Message3 request = new Message3();
        request.setMsgId(104);
        this.session.send(request);
        // This loading layer is what state 106 pops before pushing the list.
        Screens.getInstance().push(new MenuScreen());
        this.state = 100; // Waiting for data
    }

    public final void onKeyPressed(int key) {
        Result d = null;
        // In state 110 no layer result is read and d stays null, so that branch checks only the
        // raw back key 22.
        if (this.state != 110) {
            d = Screens.getInstance().getResult(key);
        }
        switch (this.state) {
            case 100: // Loading state, ignore input
                break;
            case 101: // List state
                if (d.kind == 1) { // Leave, saving the sort direction
                    goBack();
                    Screens.getInstance().clear();
                    // Undoes the flip made after the last sort, then packs the key into bits 0-2
                    // and the direction into bit 3; key 4 with direction 1 saves 0x0C.
                    this.sortDescending = (byte) ((this.sortDescending == 0) ? 1 : 0);
                    byte currencyFlags = (byte) (((byte) (this.sortDescending << 3)) | (0x0F & this.sortKey));
                    Currency.getInstance().setFlags(currencyFlags);
                    Currency.getInstance().save();
                } else if (d.kind == 0) { // Open the options popup
                    Popup2.getInstance().show(this.titles, Layout.width >> 1, this.list.getY());
                    Screens.getInstance().push(Popup2.getInstance());
                    this.state = 105;
                }
                break;
            case 110: // Detail view
                if (key == 22) {
                    // Dropping the panel makes paint rebuild the notes text for whichever row is
                    // opened next.
                    this.detailPanel = null;
                    this.state = 105;
                }
                break;
            case 103: // Error acknowledged
                if (d.kind == 1) { // OK
                    Screens.getInstance().pop();
                    this.state = 105;
                }
                break;
            case 104: // Confirm delete dialog
                if (d.kind == 1) { // Cancel
                    Screens.getInstance().pop();
                    this.state = 105;
                } else if (d.kind == 0) { // Confirm
                    Screens.getInstance().pop();
                    // A fresh loading layer replaces the dialog while delete request 112 with the
                    // selected row's item id is pending; deleteRefresh tells the next refresh to
                    // restore the sort direction.
                    Screens.getInstance().push(new MenuScreen());
                    // Cleared so an error flag set before this request does not open state 103 at
                    // once.
                    this.session.errorPending = false;
                    this.deleteRefresh = true;
                    int itemId = this.session.itemIds[this.session.sortedOrder[this.list.getSelected()]];
                    Message3 request = new Message3(); // Delete item
                    request.setMsgId(112);
                    request.writeInt(itemId);
                    this.session.send(request);
                    this.state = 100;
                }
                break;
            case 105: // Options dropdown
                if (d.kind == 1) { // Close
                    Screens.getInstance().pop();
                    this.state = 101;
                } else if (d.kind == 0) {
                    switch (d.index) {
                        case 0: // Details
                            this.detailView = new Scene();
                            this.detailView.setItemId(this.session.itemNames[this.session.sortedOrder[this.list.getSelected()]]);
                            this.state = 110;
                            break;
                        case 1: // Delete confirmation
                            StringBuffer buf = new StringBuffer();
                            buf.append(Strings.yb).append(this.session.itemNames[this.session.sortedOrder[this.list.getSelected()]]).append(Strings.yc);
                            Dialogs.getMessageBox().setText(buf.toString());
                            Screens.getInstance().push(Dialogs.getMessageBox());
                            this.state = 104;
                            break;
                        case 2: // Sort
                            // The options popup is removed before the sort-key popup opens;
                            // backing out of 107 pushes it again.
                            Screens.getInstance().pop();
                            Popup2.getSecondary().show(this.labels, Layout.width >> 1, this.list.getY());
                            Screens.getInstance().push(Popup2.getSecondary());
                            this.state = 107;
                            break;
                    }
                }
                break;
            case 106: // Sorting state (async)
                break;
            case 107: // Sorting key selection
                if (d.kind == 1) {
                    Screens.getInstance().pop();
                    Screens.getInstance().push(Popup2.getInstance());
                    this.state = 105;
                } else if (d.kind == 0) {
                    switch (d.index) {
                        // A loading layer then covers the list until state 106 sorts and pops it.
                        case 0: this.sortKey = 2; break; // By level
                        case 1: this.sortKey = 4; break; // By value
                        case 2: this.sortKey = 0; break; // By code
                    }
                    Screens.getInstance().pop();
                    Screens.getInstance().push(new MenuScreen());
                    this.state = 106;
                }
                break;
        }
    }

    public final void onUpdate() {
        switch (this.state) {
            case 100:
                if (this.session.refreshPending) {
                    this.session.refreshPending = false;
                    this.list = new StageList();
                    // A new StageList is created on each refresh, sized to the current item count.
                    this.list.setItemCount(this.session.itemCount, true);
                    this.list.setAnimation(new Animation(Assets.getSpriteSheet(), 12));
                    this.list.setExitListener(this);
                    this.list.setMenuListener(this);
                    // Keep the original order until the count changes
                    if (this.session.itemCount > 0 && (this.order == null || this.order.length != this.session.itemCount)) {
                        this.order = new short[this.session.itemCount];
                        System.arraycopy(this.session.sortedOrder, 0, this.order, 0, this.session.itemCount);
                    }
                    if (this.deleteRefresh) {
                        // The old list and options popup go; a fresh loading layer stays for state 106 to pop.
                        Screens.getInstance().clear();
                        Screens.getInstance().push(new MenuScreen());
                        // State 106 flips the direction only when there are items, so this undo is
                        // skipped for an empty list to keep the two flips paired.
                        if (this.session.itemCount > 0) {
                            this.sortDescending = (byte) ((this.sortDescending == 0) ? 1 : 0);
                        }
                        this.deleteRefresh = false;
                    }
                    this.state = 106; // Trigger sort
                } else if (this.session.errorPending) {
                    this.session.errorPending = false;
                    this.deleteRefresh = false;
                    Screens.getInstance().pop();
                    Dialogs.getErrorBox().open(this.session.errorText);
                    Screens.getInstance().push(Dialogs.getErrorBox());
                    this.state = 103;
                }
                break;
            case 106:
                // With no items nothing is sorted and the direction is not flipped; the loading
                // layer is still popped and the empty list shown.
                if (this.session.itemCount > 0) {
                    switch (this.sortKey) {
                        case 0: { // Sort by item code (ItemRecord)
                            short[] sortedCopy = new short[this.session.itemCount];
                            System.arraycopy(this.order, 0, sortedCopy, 0, this.session.itemCount);
                            ItemRecord[] records = new ItemRecord[this.session.itemCount];
                            for (short i = 0; i < this.session.itemCount; i++) {
                                // Each code needs digits at positions 0-3, 5-6 and 8-9, with
                                // characters 4 and 7 skipped; otherwise parseShort or parseByte
                                // throws NumberFormatException.
                                records[i] = new ItemRecord(
                                        this,
                                        Short.parseShort(this.session.itemCodes[i].substring(0, 4)),
                                        Byte.parseByte(this.session.itemCodes[i].substring(5, 7)),
                                        Byte.parseByte(this.session.itemCodes[i].substring(8, 10))
                                );
                            }
                            // Manual insertion sort with comparison
                            byte orderFlag = this.sortDescending;
                            short[] sortedOrder = sortedCopy;
                            ItemRecord[] names = records;
                            // Insertion sort that shifts the paired index in sortedOrder along
                            // with each record. With orderFlag 1 it stops once the left neighbour
                            // is not after the key, giving ascending order with ties kept in
                            // place; with 0 it stops once the neighbour is after the key, giving
                            // descending order with tied records moved past each other.
                            for (int i = 1; i < names.length; i++) {
                                ItemRecord key = names[i];
                                short sortVal = sortedOrder[i];
                                int j = i;
                                while (j > 0) {
                                    if (orderFlag == 1) {
                                        if (!names[j - 1].isAfter(key)) {
                                            break;
                                        }
                                    } else {
                                        if (names[j - 1].isAfter(key)) {
                                            break;
                                        }
                                    }
                                    names[j] = names[j - 1];
                                    sortedOrder[j] = sortedOrder[j - 1];
                                    j--;
                                }
                                names[j] = key;
                                sortedOrder[j] = sortVal;
                            }
                            // sortedOrder and names alias sortedCopy and records, so sortedCopy
                            // already holds the result.
                            this.session.sortedOrder = sortedCopy;
                            break;
                        }
                        case 2: { // Sort by level (byte)
                            byte[] tiers = new byte[this.session.itemCount];
                            System.arraycopy(this.session.itemLevels, 0, tiers, 0, this.session.itemCount);
                            short[] indices = new short[this.session.itemCount];
                            System.arraycopy(this.order, 0, indices, 0, this.session.itemCount);
                            byte orderFlag = this.sortDescending;
                            short[] sortedOrder = indices;
                            byte[] names = tiers;
                            // Same loop on byte levels: with orderFlag 1, levels [3, 1, 2] and
                            // baseline [0, 1, 2] become [1, 2, 3] and order [1, 2, 0]; with 0 they
                            // become [3, 2, 1] and order [0, 2, 1].
                            for (int i = 1; i < names.length; i++) {
                                byte key = names[i];
                                short sortVal = sortedOrder[i];
                                int j = i;
                                while (j > 0) {
                                    if (orderFlag == 1) {
                                        if (names[j - 1] <= key) break;
                                    } else {
                                        if (names[j - 1] > key) break;
                                    }
                                    names[j] = names[j - 1];
                                    sortedOrder[j] = sortedOrder[j - 1];
                                    j--;
                                }
                                names[j] = key;
                                sortedOrder[j] = sortVal;
                            }
                            this.session.sortedOrder = indices;
                            break;
                        }
                        case 4: { // Sort by value (short)
                            short[] values = new short[this.session.itemCount];
                            System.arraycopy(this.session.itemValues, 0, values, 0, this.session.itemCount);
                            short[] indices = new short[this.session.itemCount];
                            System.arraycopy(this.order, 0, indices, 0, this.session.itemCount);
                            byte orderFlag = this.sortDescending;
                            short[] sortedOrder = indices;
                            short[] names = values;
                            // Same loop over short values; sorting the copy leaves
                            // session.itemValues unchanged.
                            for (int i = 1; i < names.length; i++) {
                                short key = names[i];
                                short sortVal = sortedOrder[i];
                                int j = i;
                                while (j > 0) {
                                    if (orderFlag == 1) {
                                        if (names[j - 1] <= key) break;
                                    } else {
                                        if (names[j - 1] > key) break;
                                    }
                                    names[j] = names[j - 1];
                                    sortedOrder[j] = sortedOrder[j - 1];
                                    j--;
                                }
                                names[j] = key;
                                sortedOrder[j] = sortVal;
                            }
                            this.session.sortedOrder = indices;
                            break;
                        }
                    }
                    Screens.getInstance().pop();
                    // Flipping here makes the next sort, with any key, run the other way.
                    this.sortDescending = (byte) ((this.sortDescending == 0) ? 1 : 0);
                } else {
                    Screens.getInstance().pop();
                }
                this.state = 101;
                // The list layer goes back on top and input returns to state 101.
                Screens.getInstance().push(this.list);
                break;
            default:
                break;
        }
    }

    public final void paint(Graphics g) {
        Screens.getInstance().draw(g);
        // No panel is drawn over the stack in states 100 and 106.
        if (this.state != 100 && this.state != 106) {
            Draw.drawPanel(g);
        }
        if (this.state == 110) {
            // Detail view with item details
            this.detailView.paint(g);
            Draw.drawPanel(g);
            Draw.drawBox(g, 13, 42, 294, 160, 2305320, 255);
            int contentX = this.detailView.x + 10;
            int contentY = this.detailView.y + 20;
            int contentWidth = this.detailView.width - 20;
            // Level section
            ImageDrawer.drawText(g, Strings.aQ, contentX, contentY, 51543);
            // Level and price share a line: the price label starts six character widths in, and
            // its value follows in the colour Area.colorOf gives for the row's itemColors entry.
            ImageDrawer.drawText(g, new StringBuffer().append(this.session.itemLevels[this.session.sortedOrder[this.list.getSelected()]]).append(";").toString(), contentX + Metrics.font.stringWidth(Strings.aQ), contentY, 16777215);
            // Price section
            ImageDrawer.drawText(g, Strings.aS, contentX + Metrics.charWidth * 6, contentY, 51543);
            ImageDrawer.drawText(g, new StringBuffer().append(this.session.itemPrices[this.session.sortedOrder[this.list.getSelected()]]).toString(), contentX + Metrics.charWidth * 6 + Metrics.font.stringWidth(Strings.aS), contentY, Area.colorOf(this.session.itemColors[this.session.sortedOrder[this.list.getSelected()]]));
            contentY += Metrics.lineHeight;
            // Value section
            ImageDrawer.drawText(g, Strings.yd, contentX, contentY, 51543);
            ImageDrawer.drawText(g, new StringBuffer().append(this.session.itemValues[this.session.sortedOrder[this.list.getSelected()]]).toString(), contentX + Metrics.font.stringWidth(Strings.yd), contentY, 16777215);
            // The trailing text is placed one character width per digit of the value, as counted
            // by Metrics.digitCount.
            ImageDrawer.drawText(g, Strings.aR, contentX + Metrics.font.stringWidth(Strings.yd) + Metrics.charWidth * Metrics.digitCount(this.session.itemValues[this.session.sortedOrder[this.list.getSelected()]]), contentY, 16777215);
            contentY += Metrics.lineHeight;
            // Code section
            ImageDrawer.drawText(g, Strings.ye, contentX, contentY, 51543);
            ImageDrawer.drawText(g, new StringBuffer().append(this.session.itemCodes[this.session.sortedOrder[this.list.getSelected()]]).toString(), contentX + Metrics.font.stringWidth(Strings.ye) - 6, contentY, 16777215);
            contentY += Metrics.lineHeight;
            // Notes section
            ImageDrawer.drawText(g, Strings.yf, contentX, contentY, 51543);
            contentY += Metrics.lineHeight;
            if (this.detailPanel == null) {
                // Wrapped once to contentWidth and cached until back leaves state 110, since paint
                // runs every frame.
                this.detailPanel = Gauge.create(this.session.itemNotes[this.session.sortedOrder[this.list.getSelected()]], Metrics.font, contentWidth);
            }
            this.detailPanel.draw(g, contentX + 10, contentY, Metrics.lineHeight, 16630627);
            ImageDrawer.restore(g);
            // Separator line
            g.setColor(10066329);
            // The separator sits at a fixed y of 260, not below the notes.
            g.fillRect(contentX, 260, contentWidth, 1);
        }
    }

    public final void paintHeader(Graphics g, int x, int y) {
        Style style = Assets.getStyle();
        // Header labels sit at x, +110, +220 and +250, the same offsets paintRow uses for name,
        // price, level and value.
        style.drawLabel(g, x, y, 42);
        style.drawLabel(g, x + 110, y, 45);
        style.drawLabel(g, x + 220, y, 2);
        style.drawLabel(g, x + 250, y, 5);
    }

    public final void paintRow(Graphics g, int index, int x, int y) {
        // index is a list row; sortedOrder maps it to the session row, so sorting reorders rows
        // without touching the session arrays.
        ImageDrawer.drawText(g, this.session.itemNames[this.session.sortedOrder[index]], x, y, 16777215);
        ImageDrawer.drawText(g, this.session.itemPrices[this.session.sortedOrder[index]], x + 110, y, Area.colorOf(this.session.itemColors[this.session.sortedOrder[index]]));
        ImageDrawer.drawText(g, new StringBuffer().append(this.session.itemLevels[this.session.sortedOrder[index]]).toString(), x + 220, y, 16777215);
        ImageDrawer.drawText(g, new StringBuffer().append(this.session.itemValues[this.session.sortedOrder[index]]).toString(), x + 250, y, 16777215);
    }
}
