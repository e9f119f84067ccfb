/*
 * Shows one of several item lists from the shared catalog and runs a small chain of menus over it.
 * enter() picks the entry array by type and mode, and paintHeader and paintRow draw the header and
 * each row when the list calls back. handleKey moves between state 101 (the list), 105 (the
 * primary menu), the confirm state and 111 (a popup such as an action menu or a message view),
 * pushing and popping menus on the shared WidgetStack as it goes. update and paint only forward to
 * the popup while the state is 111.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen2 extends Activity implements HeaderPainter, Acceptor {
	
	/**
	 * Catalog read once in the constructor; every list, id, name and value array used for rows and
	 * actions comes from it.
	 */
	private CatalogData config;
	
    /**
     * Layout switch: 2 enables the action menus and the four-part header, and 5 selects the icon,
     * name and count row layout.
     */
    private byte mode;
    /**
     * Array family to list: 0 primary, 1 secondary, 2 tertiary. Types 0 and 3 use the owned or
     * special entries unless mode is 2.
     */
    private byte type;
	/**
	 * State value for the second menu, set to 88 in the constructor and compared like the fixed
	 * states 101, 105 and 111.
	 */
	private byte STATE_CONFIRM;
	/**
	 * resetStatics() sets these to 0..3 and clears() sets all four to 0. The comparisons below read
	 * them at call time, so they only tell types apart after resetStatics() has run since the last
	 * clears().
	 */
	private static byte TYPE_A;
	private static byte TYPE_B;
	private static byte TYPE_C;
	public static byte TYPE_D;
	
	/**
	 * Overlay that receives keys, updates and painting while the state is 111.
	 */
	private BaseScreen popup;
	private StageList menu;
	
	private String[] itemNames;
	private String[] itemDescs;

	static {
		Static.regClass(24);
		resetStatics();
	}

	public static void resetStatics() {
		TYPE_A = 0;
		TYPE_B = 1;
		TYPE_C = 2;
		TYPE_D = 3;
	}

	/**
	 * Only stores the arguments and builds the two option label pairs; no widget exists until
	 * enter() runs.
	 */
	public ItemListScreen2(byte mode, byte type) {
		this.config = FrameHooks.getCatalog();
		this.STATE_CONFIRM = 88;
		this.itemNames = new String[] { Strings.optionAction, Strings.optionDetail };
		this.itemDescs = new String[] { Strings.optionConfirm, Strings.optionInfo };
		this.mode = mode;
		this.type = type;
	}

	@Override
	public final void enter() {
		WidgetStack.getInstance().clearAll();
		this.menu = new StageList();
		Frame frame = null;
		// A type outside 0..3 leaves the list with no entries and no header frame.
		switch (this.type) {
		case 0:
		case 3: {
			frame = new Frame();
			// Mode 2 takes precedence over type, so type 3 with mode 2 also lists the primary
			// entries.
			if (this.mode == 2) {
				this.menu.setup(this.config.primaryEntries, true);
			} else if (this.type == ItemListScreen2.TYPE_D) {
				this.menu.setup(this.config.specialEntries, true);
			} else {
				this.menu.setup(this.config.ownedEntries, true);
			}
			this.menu.setHeaderBar(frame);
			break;
		}
		case 1: {
			frame = new Frame();
			this.menu.setup(this.config.secondaryEntries, true);
			this.menu.setHeaderBar(frame);
			break;
		}
		case 2: {
			frame = new Frame();
			this.menu.setup(this.config.tertiaryEntries, true);
			this.menu.setHeaderBar(frame);
			break;
		}
		}
		// The screen paints the header and rows, and accepts selections, for the list it has just
		// built.
		this.menu.setListListener((HeaderPainter) this);
		this.menu.setAcceptor((Acceptor) this);
		WidgetStack.getInstance().push(this.menu);
		// 101 is the plain list state that handleKey starts from.
		this.state = 101;
	}

	@Override
	public final void handleKey(final int id) {
		// While a popup is open it gets every key. A result of type 1 closes it, re-pushes the
		// menu that was showing before (the primary menu for 105, the secondary menu for the
		// confirm state) and returns to that state.
		if (this.state == 111) {
			Result result;
			if ((result = this.popup.handleKey(id)).type == 1) {
				if (this.returnState == 105) {
					WidgetStack.getInstance().push(DialogManager.getPrimaryMenu());
				}
				else if (this.returnState == this.STATE_CONFIRM) {
					WidgetStack.getInstance().push(DialogManager.getSecondaryMenu());
				}
				this.state = this.returnState;
			}
			return;
		}
		// Other keys are resolved against the top of the widget stack. Type 1 acts as back, and
		// type 0 as a choice whose param is the menu row.
		final Result item = WidgetStack.getInstance().resolveItem(id);
		if (this.state == 101) {
			if (item.type == 1) {
				WidgetStack.getInstance().clearAll();
				this.close();
				return;
			}
			// Only mode 2 opens a menu; in other modes a choice does nothing. The menu is placed
			// at half the screen width and at the selected row's y, so it appears beside that row.
			if (item.type == 0 && this.mode == 2) {
				DialogManager.getPrimaryMenu().show(this.itemNames, GameConfig2.screenWidth >> 1,
						this.menu.getSelectedY());
				WidgetStack.getInstance().push(DialogManager.getPrimaryMenu());
				this.state = 105;
				return;
			}
		} else if (this.state == 105) {
			if (item.type == 1) {
				WidgetStack.getInstance().pop();
				this.state = 101;
				return;
			}
			if (item.type == 0) {
				final int param = item.param;
				// Row 0 replaces the primary menu with the secondary one, labelled from itemDescs;
				// row 1 opens an info screen.
				if (param == 0) {
					WidgetStack.getInstance().pop();
					DialogManager.getSecondaryMenu().show(this.itemDescs, GameConfig2.screenWidth >> 1,
							this.menu.getSelectedY());
					WidgetStack.getInstance().push(DialogManager.getSecondaryMenu());
					this.state = this.STATE_CONFIRM;
					return;
				}
				if (param == 1) {
					WidgetStack.getInstance().pop();
					// Stays -1 when the type matches none of the three id families below.
					int locId = -1;
					if (this.type == 0) {
						locId = this.config.primaryIds[this.menu.getSelectedIndex()];
					} else if (this.type == ItemListScreen2.TYPE_B) {
						locId = this.config.secondaryIds[this.menu.getSelectedIndex()];
					} else if (this.type == ItemListScreen2.TYPE_C) {
						locId = this.config.tertiaryIds[this.menu.getSelectedIndex()];
					}
					this.showScreen(new ActorInfoScreen(locId, (byte) 5, GameConfig2.screenWidth >> 1, this.menu.getSelectedY()));
					this.state = 101;
					return;
				}
			}
		} else if (this.state == this.STATE_CONFIRM) {
			// Back from the second menu re-pushes the primary menu, so the chain steps back one
			// level.
			if (item.type == 1) {
				WidgetStack.getInstance().pop();
				WidgetStack.getInstance().push(DialogManager.getPrimaryMenu());
				this.state = 105;
				return;
			}
			if (item.type == 0) {
				// Row 0 hands the selected id and name to the shared ActionMenu and opens it as
				// the popup, and row 1 shows a MessageView for the same id. Any other row returns
				// before the state changes.
				if (item.param == 0) {
					WidgetStack.getInstance().pop();
					if (this.type == 0) {
						ActionMenu.setItem(this.config.primaryIds[this.menu.getSelectedIndex()],
								this.config.primaryNames[this.menu.getSelectedIndex()]);
					} else if (this.type == ItemListScreen2.TYPE_B) {
						ActionMenu.setItem(this.config.secondaryIds[this.menu.getSelectedIndex()],
								this.config.secondaryNames[this.menu.getSelectedIndex()]);
					} else if (this.type == ItemListScreen2.TYPE_C) {
						ActionMenu.setItem(this.config.tertiaryIds[this.menu.getSelectedIndex()],
								this.config.tertiaryNames[this.menu.getSelectedIndex()]);
					}
					ActionMenu.setMode((byte) 3);
					ActionMenu.setSourceType(1);
					ActionMenu.getInstance().open();
					this.popup = ActionMenu.getInstance();
				} else {
					if (item.param != 1) {
						return;
					}
					WidgetStack.getInstance().pop();
					if (this.type == 0) {
						this.popup = new MessageView(this.config.primaryIds[this.menu.getSelectedIndex()], (byte) 3);
					} else if (this.type == ItemListScreen2.TYPE_B) {
						this.popup = new MessageView(this.config.secondaryIds[this.menu.getSelectedIndex()], (byte) 3);
					} else if (this.type == ItemListScreen2.TYPE_C) {
						this.popup = new MessageView(this.config.tertiaryIds[this.menu.getSelectedIndex()], (byte) 3);
					}
				}
				// On this path returnState is always the confirm state, so closing the popup
				// re-pushes the secondary menu.
				this.returnState = this.state;
				this.state = 111;
			}
		}
	}

	@Override
	public final void update() {
		if (this.state == 111) {
			this.popup.update();
		}
	}

	@Override
	public final void paint(final Graphics graphics) {
		// The widget stack is drawn first, so the popup sits on top of the list and the menus.
		WidgetStack.getInstance().drawAll(graphics);
		if (this.state == 111) {
			this.popup.paint(graphics);
			return;
		}
	}

	@Override
	public final void paintHeader(final Graphics graphics, final int x, int y) {
		final FrameDrawer frameDrawer = Resources.getFrameDrawer();
		// Mode 2 draws four header pieces at x, x+136, x+177 and x+222; other modes draw two
		// pieces, at x+10 and x+230.
		if (this.mode == 2) {
			frameDrawer.draw(graphics, x, y, 0);
			frameDrawer.draw(graphics, x + 136, y + 2, 33);
			frameDrawer.draw(graphics, x + 177, y, 34);
			frameDrawer.draw(graphics, x + 222, y, 19);
		} else {
			frameDrawer.draw(graphics, x + 10, y, 11);
			frameDrawer.draw(graphics, x + 230, y, 37);
		}
		
		Draw2.drawHeaderRule(graphics);
	}

	@Override
	public final void paintRow(final Graphics graphics, final int index, final int x, final int y) {
		// Mode 5 rows draw an icon at x+10, the name at x+26 and the count at x+230. Each stored
		// icon id has 1 subtracted before the byte cast. The icon y offset centres a 15-pixel span
		// in a line: with a lineHeight of 21 it is (21-15)/2 = 3.
		if (mode == 5) {
			// This matches enter(), which lists the special entries for type TYPE_D outside mode
			// 2.
			if (type == TYPE_D) {
				Resources.drawItemIcon(graphics, (byte) (config.specialIcons[index] - 1), x + 10, y + (RandomUtil.lineHeight - 15) / 2);
				Backdrop.drawText(graphics, config.specialNames[index], x + 26, y, 16777215);
				Backdrop.drawText(graphics, new StringBuffer(String.valueOf(config.specialCounts[index])).toString(), x + 230, y, 16777215);
				return;
			}
			Resources.drawItemIcon(graphics, (byte) (config.ownedIcons[index] - 1), x + 10, y + (RandomUtil.lineHeight - 15) / 2);
			Backdrop.drawText(graphics, config.ownedNames[index], x + 26, y, 16777215);
			Backdrop.drawText(graphics, new StringBuffer(String.valueOf(config.ownedCounts[index])).toString(), x + 230, y, 16777215);
			return;
		} else {
			// Other modes draw names coloured by quality and three numbers at x+140, x+185 and
			// x+230. The numbers are offset by (lineHeight - 9)/2, which is 6 for a lineHeight of
			// 21. Only the primary family has an icon, so its name starts at x+16 instead of x.
			switch (type) {
			case 0: {
				Resources.drawItemIcon(graphics, (byte) (config.primaryIcons[index] - 1), x, y + (RandomUtil.lineHeight - 15) / 2);
				Backdrop.drawText(graphics, config.primaryNames[index], x + 16, y, Colors.getColor(config.primaryQualities[index]));
				Draw2.drawNumber(graphics, 0, config.primaryFirstValues[index], x + 140, y + (RandomUtil.lineHeight - 9) / 2);
				Draw2.drawNumber(graphics, 0, config.primarySecondValues[index], x + 185, y + (RandomUtil.lineHeight - 9) / 2);
				Draw2.drawNumber(graphics, 0, config.primaryThirdValues[index], x + 230, y + (RandomUtil.lineHeight - 9) / 2);
				return;
			}
			case 1: {
				Backdrop.drawText(graphics, config.secondaryNames[index], x, y, Colors.getColor(config.secondaryQualities[index]));
				Draw2.drawNumber(graphics, 0, config.secondaryFirstValues[index], x + 140, y + (RandomUtil.lineHeight - 9) / 2);
				Draw2.drawNumber(graphics, 0, config.secondarySecondValues[index], x + 185, y + (RandomUtil.lineHeight - 9) / 2);
				Draw2.drawNumber(graphics, 0, config.secondaryThirdValues[index], x + 230, y + (RandomUtil.lineHeight - 9) / 2);
				return;
			}
			case 2: {
				Backdrop.drawText(graphics, config.tertiaryNames[index], x, y, Colors.getColor(config.tertiaryQualities[index]));
				Draw2.drawNumber(graphics, 0, config.tertiaryFirstValues[index], x + 140, y + (RandomUtil.lineHeight - 9) / 2);
				Draw2.drawNumber(graphics, 0, config.tertiarySecondValues[index], x + 185, y + (RandomUtil.lineHeight - 9) / 2);
				Draw2.drawNumber(graphics, 0, config.tertiaryThirdValues[index], x + 230, y + (RandomUtil.lineHeight - 9) / 2);
				return;
			}
			}
			return;
		}
	}

	/**
	 * Resets all four to 0; resetStatics() restores 0..3.
	 */
	public static void clears() {
		TYPE_A = 0;
		TYPE_B = 0;
		TYPE_C = 0;
		TYPE_D = 0;
	}
}
