/*
 * Shows a scrollable list of one catalog category's entries and runs a buy confirmation for the
 * chosen entry. The constructor copies the category's parallel name, id, kind and cost arrays from
 * the connection's catalog, all indexed by list position. A select key builds a confirm prompt and
 * sets locked. From then on, paint and handleKey go to the shared confirm dialog until it answers,
 * and a confirm sends a request carrying the category, the entry id, the type and the title.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PageItemView
  extends BaseScreen
  implements ItemListener
{
  private String[] names;
  private int[] ids;
  private byte[] kinds;
  private int[] costs;
  private ItemList list;
  private int type;
  private String title;
  private byte category = 0;
  /**
   * Index of the entry the open prompt refers to; it stays -1 until a select key is pressed.
   */
  private byte selected = -1;
  private boolean locked = false;
  
  public PageItemView(int type, byte category, String title)
  {
    this.type = type;
    this.category = category;
    this.title = title;
    this.list = new ItemList();
    this.names = GameContext.getConnection().catalog.getNames(category);
    this.ids = GameContext.getConnection().catalog.getIds(category);
    this.kinds = GameContext.getConnection().catalog.getKinds(category);
    this.costs = GameContext.getConnection().catalog.getCosts(category);
    // The single column drops to zero when 20 plus four character widths is wider than the screen.
    // For example, charWidth 12 gives 68, so a 64-pixel screen gets zero columns.
    int columns = 1;
    if (20 + (Metrics.charWidth << 2) > Layout.screenWidth) {
      columns--;
    }
    this.list.setup(20, 45, Metrics.charWidth * 12, Metrics.lineHeight, 6, columns, this.names.length);
    this.list.setListener(this);
    this.locked = false;
  }
  
  public final void onFrame() {}
  
  public final void paint(Graphics graphics)
  {
    if (this.locked)
    {
      Dialogs.getConfirm().paint(graphics);
      return;
    }
    Draw.drawPanel(graphics, this.list.getX() - 6, this.list.getY() - 18, this.list.getWidth() + 6, this.list.getHeight() + 34, 0);
    this.list.paint(graphics);
    if (this.list.canScrollUp()) {
      Assets.drawIcon(graphics, 0, this.list.getX() + this.list.getWidth() / 2, this.list.getY() - 8);
    }
    if (this.list.canScrollDown()) {
      Assets.drawIcon(graphics, 1, this.list.getX() + this.list.getWidth() / 2, this.list.getY() + this.list.getHeight() + 2);
    }
  }
  
  public final void paintCellBack(Graphics graphics, int index, int x, int y) {}
  
  public final void paintCellFront(Graphics graphics, int index, int x, int y) {}
  
  /**
   * Draws the name at index four times, shifted one pixel each way, then once in the middle in a
   * contrasting colour. Anchor 20 is TOP|LEFT.
   */
  public final void drawOutlinedText(Graphics graphics, boolean state, int index, int x, int y)
  {
    if (state) {
      graphics.setColor(16777215);
    } else {
      graphics.setColor(0);
    }
    graphics.drawString(this.names[index], x - 1, y, 20);
    graphics.drawString(this.names[index], x + 1, y, 20);
    graphics.drawString(this.names[index], x, y - 1, 20);
    graphics.drawString(this.names[index], x, y + 1, 20);
    if (state) {
      graphics.setColor(16711680);
    } else {
      graphics.setColor(16777215);
    }
    graphics.drawString(this.names[index], x, y, 20);
  }
  
  public final Result handleKey(int keyCode)
  {
    if (this.locked)
    {
      Result result = null;
      // Code 0 from the dialog means confirm and code 1 means cancel; any other code keeps the
      // dialog open and returns code 2.
      if ((result = Dialogs.getConfirm().handleKey(keyCode)).code == 0)
      {
        // confirmed: send the purchase request for the selected entry
        Connection2 nextPage = GameContext.getConnection();
        byte kind = this.category;
        int slot = this.ids[this.selected];
        int level = this.type;
        String text = this.title;
        int version = level;
        int slot2 = slot;
        byte level2 = kind;
        Connection2 state = nextPage;
        Message3 message;
        (message = new Message3()).setMsgId(54);
        message.setKind(level2);
        message.setCount(0);
        message.writeInt(slot2);
        message.writeInt(version);
        message.setText(text);
        state.send(message);
        this.locked = false;
        // The dialog is asked a second time with the same key, so the caller receives the dialog's
        // own result.
        return Dialogs.getConfirm().handleKey(keyCode);
      }
      if (result.code == 1) {
        this.locked = false;
        return Dialogs.getConfirm().handleKey(keyCode);
      }
      return new Result(2);
    }
    switch (keyCode)
    {
    case 5: 
    case 21: 
      StringBuffer sb = new StringBuffer();
      this.selected = ((byte)this.list.getSelectedIndex());
      sb.append(Result.format(Result.format(Strings.buyConfirmFormat, this.title, 0), this.names[this.selected], 1)).append("/m");
      StringBuffer buffer = sb.append("(").append(Strings.priceLabel);
      StringBuffer balance = new StringBuffer();
      // Entry kinds 1 to 3 choose which currency label and balance go before the cost; any other
      // kind leaves only the cost inside the brackets.
      switch (this.kinds[this.selected])
      {
      case 1: 
        balance.append(Strings.primaryCurrencyLabel).append(Gauge.primaryBalance());
        break;
      case 2: 
        balance.append(Strings.secondaryCurrencyLabel).append(Gauge.secondaryBalance());
        break;
      case 3: 
        balance.append(Strings.tertiaryCurrencyLabel).append(Gauge.tertiaryBalance());
        break;
      default: 
        break;
      }
      buffer.append(balance.toString()).append(this.costs[this.selected]).append(")");
      Dialogs.getConfirm().showConfirm(sb.toString());
      this.locked = true;
      // For category 4 while the chapter status is 0, the prompt is built but not locked, so later
      // keys still go to the list.
      if ((this.category == 4) && 
        (ChapterState.getInstance().getStatus() == 0)) {
        this.locked = false;
      }
      break;
    // Key 22 returns code 1 to the caller; the select and default paths fall through to return
    // code 2.
    case 22: 
      return new Result(1);
    default: 
      this.list.handleKey(keyCode);
    }
    return new Result(2);
  }
}
