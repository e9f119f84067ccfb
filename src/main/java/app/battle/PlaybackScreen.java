/*
 * Runs one screen in one of four modes fixed at construction: 0 lists items and buys them, 1
 * confirms a paid action, 3 confirms a clear action, and 2 lists stock for exchange or sale.
 * enter() sends the first request and sets busy. update() then checks the shared GameState flags
 * and, once a result arrives, builds the ScrollList or shows a message and clears the flag.
 * handleKey() sends keys to the info box, then the confirm box, then the list or dialog, following
 * messageShown, promptShown and phase. paint() draws the same layers in that order, so the open
 * box sits on top.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlaybackScreen extends Activity implements Acceptor, SelectListener, CancelListener, ResultListener {
   /**
    * Shared session singleton. The mode 0, 1 and 3 paths read results through this field, while
    * the mode 2 paths call GameState.getInstance() directly.
    */
   private SessionState state = GameState.getInstance();
   private TextPanel panel;
   /**
    * True while a request is outstanding. update() acts on a result only while this is set, and
    * paint() draws the overlay for as long as it stays set.
    */
   private boolean busy = false;
   /**
    * When set, handleKey() gives keys to the info box before anything else.
    */
   private boolean messageShown = false;
   /**
    * When set and no info box is open, handleKey() gives keys to the confirm box.
    */
   private boolean promptShown = false;
   /**
    * Built the first time list data arrives and reused after that. Each rebuild calls setup again
    * and registers this screen again.
    */
   private ScrollList menu;
   /**
    * Dialog labels for the list's buy and info options. clears() leaves this null until
    * resetStatics() runs again.
    */
   private static String[] labels;
   /**
    * One label per item type, read at index type - 1, so types run from 1 to 5.
    */
   private TextLabel[] slots = new TextLabel[5];
   private Image[] icons;
   /**
    * Result code of the last sale in mode 2. Zero marks success and makes handleKey() reload the
    * stock.
    */
   private byte choiceA;
   /**
    * Result code of the last exchange in mode 2, used the same way as choiceA.
    */
   private byte choiceB;
   private String title = Strings.stockTitle;
   private String footer = Strings.shopTitle;
   private String subtitle = Strings.priceLabel;
   /**
    * 0, 1, 2 or 3; every method branches on it.
    */
   private byte mode;
   /**
    * Step within a mode. Mode 0 uses 21 for the list and 26 for the options dialog. Mode 2 uses 11
    * for the list, 12 and 13 for the exchange and sale prompts, and 14 and 15 for waiting on their
    * results.
    */
   private byte phase;

   static {
      // Registers the class with Static under id 8, then fills labels.
      Static.regClass(8);
      resetStatics();
   }

   /**
    * Rebuilds labels from the current Strings. It runs from the static initializer and is the only
    * way to restore labels after clears().
    */
   public static void resetStatics() {
      labels = new String[]{Strings.buyOption, Strings.infoOption};
   }

   public PlaybackScreen(byte mode) {
      this.mode = mode;
   }

   /**
    * Each branch does something only while busy and only once its session flag reports a result.
    * It then clears that flag and busy, so a result is handled exactly once.
    */
   public final void update() {
      if (this.mode == 0) {
         switch(this.phase) {
         // Waits for the list request sent by enter(). Choice 0 shows the list; choices 1 and 2
         // become failure messages.
         case 21:
            if (this.busy && this.state.isOpen()) {
               StringBuffer message = new StringBuffer();
               switch(this.state.choice) {
               case 0:
                  if (this.menu == null) {
                     this.menu = new ScrollList();
                  }

                  // The row count comes from the shop catalog, which paintRow() also reads in mode
                  // 0.
                  ItemCatalog catalog = ItemCatalog.getShop();
                  this.menu.setup(catalog.count(), 32, true, true, false);
                  // Registers this screen under each of the four listener interfaces it
                  // implements.
                  this.menu.addListener((Acceptor)this);
                  this.menu.addListener((SelectListener)this);
                  this.menu.addListener((CancelListener)this);
                  this.menu.addListener((ResultListener)this);
                  // Pop then push replaces the top widget-stack entry with the list.
                  WidgetStack.getInstance().pop();
                  WidgetStack.getInstance().push(this.menu);
                  break;
               case 1:
                  message.append(Strings.requestFailed);
                  break;
               case 2:
                  message.append(Strings.requestRejected);
               }

               // Choice 0 builds the list and shows no box.
               if (this.state.choice > 0) {
                  MessageBox.getInfoBox().show(message.toString());
                  this.messageShown = true;
               }

               // Clearing the open flag as well as busy stops the same response from being taken
               // again on the next update.
               this.busy = false;
               this.state.setOpen(false);
               return;
            }
            break;
         // Waits for the buy result that follows the confirm prompt in handleKey(). Code 0 closes
         // the screen; the other codes pick a message.
         case 26:
            if (this.busy) {
               SessionState session = this.state;
               PlaybackScreen screen = this;
               boolean handled = false;
               if (session.hasResult) {
                  handled = true;
                  StringBuffer message = new StringBuffer();
                  switch(session.resultCode) {
                  case 0:
                     screen.finishAction();
                     break;
                  case 1:
                     message.append(Strings.requestFailed);
                     break;
                  case 2:
                     message.append(Strings.requestRejected);
                     break;
                  case 3:
                     message.append(Strings.buyCode3Message);
                     break;
                  case 4:
                     message.append(Strings.buyCode4Message);
                     break;
                  case 5:
                     message.append(Strings.buyCode5Message);
                     break;
                  case 6:
                     message.append(Strings.buyCode6Message);
                     break;
                  case 7:
                     // Code 7 splits on whether SlotList finds the entry "fe23". If found, it
                     // shows its own message. If not, it sends a Message3 request and goes back to
                     // the list phase.
                     if (SlotList.get().find("fe23") != null) {
                        message.append(Strings.buyCode7Message);
                        MessageBox.getInfoBox().show(message.toString());
                        screen.messageShown = true;
                     } else {
                        Message3 request = Message3.create(Strings.buyCode7Screen, (byte)1);
                        ScreenSender.getInstance().send(request);
                        screen.phase = 21;
                     }
                     break;
                  case 8:
                     message.append(Strings.buyCode8Message);
                  }

                  // The flag is cleared before the box opens, so the same result is not read
                  // again.
                  session.hasResult = false;
                  // Code 7 is left out here because its own branch has already shown a box or sent
                  // a request. Code 0 has already closed the screen.
                  if (session.resultCode > 0 && session.resultCode != 7) {
                     MessageBox.getInfoBox().show(message.toString());
                     screen.messageShown = true;
                  }

                  screen.busy = false;
               }

               // With no result yet, case 26 falls through into default, which also returns.
               if (handled) {
                  return;
               }
            }
         default:
            return;
         }
      } else if (this.mode == 1) {
         // Paid-action mode. Every result code opens the info box, success included. Closing that
         // box then ends the screen through finishAction().
         if (this.busy) {
            SessionState session = this.state;
            PlaybackScreen screen = this;
            boolean handled = false;
            if (session.isPaidDone()) {
               handled = true;
               StringBuffer message = new StringBuffer();
               switch(session.paidCode) {
               // On success, the active campaign effect is rebuilt before the message shows.
               case 0:
                  message.append(Strings.paidDoneMessage);
                  BattleEffect effect;
                  (effect = ActorRegistry.getInstance().getCampaign()).rebuild();
                  break;
               case 1:
                  message.append(Strings.requestFailed);
                  break;
               case 2:
                  message.append(Strings.requestRejected);
                  break;
               case 3:
                  message.append(Strings.actionCode3Message);
                  break;
               case 4:
                  message.append(Strings.paidCode4Message);
                  break;
               case 5:
                  message.append(Strings.paidCode5Message);
               }

               session.setPaidDone(false);
               screen.busy = false;
               MessageBox.getInfoBox().show(message.toString());
               screen.messageShown = true;
            }

            if (handled) {
               return;
            }
         }
      } else if (this.mode == 3) {
         // Clear-action mode. It follows the same pattern as mode 1.
         if (this.busy) {
            SessionState session = this.state;
            PlaybackScreen screen = this;
            boolean handled = false;
            if (session.clearDone) {
               handled = true;
               StringBuffer message = new StringBuffer();
               switch(session.clearCode) {
               // Success posts Short 30 on the EventBus and drops HeroStats.cache.
               case 0:
                  message.append(Strings.clearDoneMessage);
                  EventBus.getInstance().post(new Short((short)30));
                  HeroStats.cache = null;
                  break;
               case 1:
                  message.append(Strings.requestFailed);
                  break;
               case 2:
                  message.append(Strings.requestRejected);
                  break;
               case 3:
                  message.append(Strings.actionCode3Message);
                  break;
               case 4:
                  message.append(Strings.clearCode4Message);
               }

               session.clearDone = false;
               screen.busy = false;
               MessageBox.getInfoBox().show(message.toString());
               screen.messageShown = true;
            }

            if (handled) {
               return;
            }
         }
      } else if (this.mode == 2) {
         // Mode 2 waits in phase 11 for stock, in 14 for the exchange and in 15 for the sale.
         switch(this.phase) {
         case 11:
            if (this.busy) {
               SessionState session = GameState.getInstance();
               PlaybackScreen screen = this;
               boolean handled = false;
               // The stock arriving builds the same kind of list as mode 0, sized from the stock
               // catalog.
               if (session.stockReady) {
                  handled = true;
                  ItemCatalog catalog = ItemCatalog.getStock();
                  if (screen.menu == null) {
                     screen.menu = new ScrollList();
                  }

                  screen.menu.setup(catalog.count(), 32, true, true, false);
                  screen.menu.addListener((Acceptor)screen);
                  screen.menu.addListener((SelectListener)screen);
                  screen.menu.addListener((CancelListener)screen);
                  screen.menu.addListener((ResultListener)screen);
                  WidgetStack.getInstance().pop();
                  WidgetStack.getInstance().push(screen.menu);
                  screen.busy = false;
                  session.stockReady = false;
               }

               if (handled) {
                  return;
               }
            }
            break;
         case 14:
            if (this.busy) {
               SessionState session = GameState.getInstance();
               PlaybackScreen screen = this;
               boolean handled = false;
               if (session.exchangeDone) {
                  handled = true;
                  StringBuffer message = new StringBuffer();
                  // The code is stored in choiceB for handleKey(). The text shown comes from the
                  // session, not from Strings.
                  screen.choiceB = session.exchangeCode;
                  message.append(session.exchangeMessage);
                  session.exchangeDone = false;
                  MessageBox.getInfoBox().show(message.toString());
                  screen.messageShown = true;
                  screen.busy = false;
                  // A successful exchange (code 0) also posts Short 30 and drops HeroStats.cache,
                  // as a successful clear does.
                  if (screen.choiceB == 0) {
                     EventBus.getInstance().post(new Short((short)30));
                     HeroStats.cache = null;
                  }
               }

               if (handled) {
                  return;
               }
            }
            break;
         case 15:
            if (this.busy) {
               SessionState session = GameState.getInstance();
               PlaybackScreen screen = this;
               boolean handled = false;
               if (session.isSellDone()) {
                  handled = true;
                  StringBuffer message = new StringBuffer();
                  // The code is kept in choiceA so that closing the box can decide whether to
                  // reload the stock.
                  screen.choiceA = session.sellCode;
                  message.append(session.sellMessage);
                  session.setSellDone(false);
                  MessageBox.getInfoBox().show(message.toString());
                  screen.messageShown = true;
                  screen.busy = false;
               }

               if (handled) {
                  return;
               }
            }
         }
      }

   }

   /**
    * Creates only the labels that are missing, so calling enter() again keeps the existing ones.
    * Index 0 gets the text "1" followed by Names.suffixes[0].
    */
   private void initSlots() {
      for(int index = 0; index < 5; ++index) {
         if (this.slots[index] == null) {
            this.slots[index] = new TextLabel(true, (byte)20, (new StringBuffer(String.valueOf(index + 1))).append(Names.suffixes[0]).toString());
         }
      }

   }

   /**
    * Asks every label to load, then reads isLoaded() in a second pass. The callers in this file
    * ignore the returned flag.
    */
   private boolean updateSlots() {
      boolean loaded = false;

      for(int index = 0; index < 5; ++index) {
         this.slots[index].load();
      }

      for(int index = 0; index < 5; ++index) {
         if (this.slots[index].isLoaded()) {
            loaded = true;
         } else {
            loaded = false;
         }
      }

      return loaded;
   }

   /**
    * Loads the five type icons, named "1" to "5", only once, then starts the mode's first step.
    */
   public final void enter() {
      if (this.icons == null) {
         this.icons = new Image[5];
      }

      for(int number = 1; number < 6; ++number) {
         if (this.icons[number - 1] == null) {
            this.icons[number - 1] = Resources.loadImage((new StringBuffer(String.valueOf(number))).toString());
         }
      }

      if (this.mode != 2) {
         BattleEffect effect = ActorRegistry.getInstance().getCampaign();
         switch(this.mode) {
         case 0:
            // The open flag is cleared before the request, so update() waits for the new response
            // rather than an old one.
            GameState.getInstance().setOpen(false);
            GameState.getInstance().requestList(Activity.location.getX(), Activity.location.getY());
            this.initSlots();
            this.updateSlots();
            // Setting busy and phase 21 together is what lets update() take the list response.
            this.busy = true;
            this.phase = 21;
            return;
         case 1:
            // With no active campaign effect, only an info box opens. Closing it ends the screen.
            if (effect == null) {
               MessageBox.getInfoBox().show(Strings.noActiveMessage);
               this.messageShown = true;
               return;
            } else if (effect.getEquipment().state == 0 && !ActorRegistry.getInstance().getCampaign().canAct()) {
               MessageBox.getInfoBox().show(Strings.paidUnavailable);
               this.messageShown = true;
               return;
            } else {
               int cost = ActorRegistry.getInstance().getCampaign().getEquipment().money;
               String prompt = Result.formatWithText(Strings.paidPrompt, StringTools.formatMoney(0, cost), 0);
               MessageBox.getConfirmBox().show(prompt);
               this.promptShown = true;
               return;
            }
         case 2:
         default:
            return;
         case 3:
            // Mode 3 reverses the test used by mode 1. The prompt opens only when the state is not
            // 1 and canAct() is false; otherwise the unavailable message shows.
            if (effect == null) {
               MessageBox.getInfoBox().show(Strings.noActiveMessage);
               this.messageShown = true;
               return;
            } else if (effect.getEquipment().state != 1 && !ActorRegistry.getInstance().getCampaign().canAct()) {
               this.promptShown = true;
               MessageBox.getConfirmBox().show(Strings.clearPrompt);
               return;
            } else {
               MessageBox.getInfoBox().show(Strings.clearUnavailable);
               this.messageShown = true;
               return;
            }
         }
      } else if (this.mode == 2) {
         // The panel text is built from four parts, and the panel is drawn last in paint().
         this.panel = new TextPanel();
         StringBuffer text = new StringBuffer();
         text.append(GameConfig2.labelText);
         text.append(Strings.panelTextMiddle);
         text.append(GameConfig2.valueText);
         text.append(Strings.panelTextEnd);
         this.panel.setText(text.toString());
         // stockReady is reset before the request, so phase 11 in update() waits for this
         // response.
         GameState.getInstance().stockReady = false;
         GameState.getInstance().requestStock();
         this.initSlots();
         this.updateSlots();
         this.busy = true;
         this.phase = 11;
      }

   }

   /**
    * Keys go first to an open info box, then to an open confirm box, and only then to the list or
    * dialog for the current phase.
    */
   public final void handleKey(int key) {
      if (this.messageShown) {
         int pressed = key;
         PlaybackScreen screen = this;
         if (this.mode != 2) {
            Result item;
            // Type 1 closes the box. Mode 0 goes back to its list or dialog; modes 1 and 3 end the
            // screen.
            if ((item = MessageBox.getInfoBox().handleKey(pressed)).type == 1) {
               if (screen.mode != 1 && screen.mode != 3) {
                  screen.messageShown = false;
                  return;
               }

               screen.finishAction();
               return;
            }
         } else {
            Result item;
            // After a successful sale (choiceA 0 in phase 15) or exchange (choiceB 0 in phase 14),
            // the stock is requested again and busy is set. For example, sale code 0 leads to a
            // reload in phase 11. The phase check keeps an old code from the other action from
            // causing a reload.
            if (screen.mode == 2 && (item = MessageBox.getInfoBox().handleKey(pressed)).type == 1) {
               screen.messageShown = false;
               if (screen.choiceA == 0 && screen.phase == 15) {
                  GameState.getInstance().stockReady = false;
                  GameState.getInstance().requestStock();
                  screen.phase = 11;
                  screen.busy = true;
               }

               if (screen.choiceB == 0 && screen.phase == 14) {
                  GameState.getInstance().stockReady = false;
                  GameState.getInstance().requestStock();
                  screen.phase = 11;
                  screen.busy = true;
               }

               // Phase returns to 11 in every case, so the list takes keys again.
               screen.phase = 11;
            }
         }
      } else if (this.promptShown) {
         int pressed = key;
         PlaybackScreen screen = this;
         if (this.mode != 2) {
            Result item;
            // Type 0 accepts. In mode 0 the phase stays 26, so the buy result is picked up by case
            // 26 in update().
            if ((item = MessageBox.getConfirmBox().handleKey(pressed)).type == 0) {
               switch(screen.mode) {
               case 0:
                  PlaybackScreen target = screen;
                  short selected = screen.menu.getSelected();
                  short itemId = ItemCatalog.getShop().getId(selected);
                  byte amount = ItemCatalog.getShop().getAmount(selected);
                  // hasResult is cleared before sending, so a stale result is not taken as the
                  // answer.
                  GameState.getInstance().hasResult = false;
                  Connection2 connection = GameState.getInstance();
                  short x = Activity.location.getX();
                  short y = Activity.location.getY();
                  Packet packet = new Packet();
                  // The packet is kind 2, with its data set from a five-byte array. It then
                  // carries the location x and y, the item id and the amount, in that order.
                  packet.setKind(2);
                  byte[] padding = new byte[5];
                  packet.setData(padding);
                  packet.write(x);
                  packet.write(y);
                  packet.write(itemId);
                  packet.write(amount);
                  connection.send(packet);
                  target.busy = true;
                  break;
               case 1:
                  GameState.getInstance().setPaidDone(false);
                  GameState.getInstance().requestPaid(Activity.location.getX(), Activity.location.getY());
                  screen.busy = true;
                  break;
               case 3:
                  GameState.getInstance().requestClear(Activity.location.getX(), Activity.location.getY());
                  screen.busy = true;
               }

               // busy is set for every mode after a confirm, including any mode the switch does
               // not handle.
               screen.promptShown = false;
               screen.busy = true;
               return;
            }

            // Cancelling returns mode 0 to the options dialog, because phase is still 26. Modes 1
            // and 3 end the screen.
            if (item.type == 1) {
               if (screen.mode == 0) {
                  screen.promptShown = false;
                  return;
               }

               screen.finishAction();
               return;
            }
         } else if (screen.mode == 2) {
            Result item;
            if ((item = MessageBox.getConfirmBox().handleKey(pressed)).type == 0) {
               // Phase 12 sends packet kind 70 for the exchange and moves to 14. Phase 13 sends
               // kind 72 with the selected stock slot as an int and moves to 15. Those are the
               // phases update() waits on.
               if (screen.phase == 12) {
                  GameState.getInstance().exchangeDone = false;
                  Connection2 connection = GameState.getInstance();
                  Packet packet;
                  (packet = new Packet()).setKind(70);
                  connection.send(packet);
                  screen.phase = 14;
                  screen.busy = true;
               } else if (screen.phase == 13) {
                  short selected = screen.menu.getSelected();
                  byte slot = ItemCatalog.getStock().getSlot(selected);
                  GameState.getInstance().setSellDone(false);
                  Connection2 connection = GameState.getInstance();
                  Packet packet;
                  (packet = new Packet()).setKind(72);
                  packet.writeInt((int)slot);
                  connection.send(packet);
                  screen.phase = 15;
                  screen.busy = true;
               }

               screen.promptShown = false;
               screen.busy = true;
               return;
            }

            // Cancelling either prompt returns to the stock list.
            if (item.type == 1) {
               screen.promptShown = false;
               screen.phase = 11;
               return;
            }
         }
      } else {
         if (this.mode == 0) {
            switch(this.phase) {
            case 21:
               int listKey = key;
               PlaybackScreen listScreen = this;
               Result listItem = null;
               // A null result from the list means the key was not for it and is ignored.
               if (listScreen.menu != null && (listItem = listScreen.menu.handleKey(listKey)) != null) {
                  if (listItem.type == 0) {
                     int left = listScreen.menu.getLeft() + (listScreen.menu.getWidth() - 30);
                     // The options dialog opens 30 pixels left of the menu's right edge, level
                     // with its top.
                     int top = listScreen.menu.getTop();
                     DialogManager.getInstance().show(labels, left, top);
                     listScreen.phase = 26;
                     return;
                  }

                  // Type 1 from the list ends the screen.
                  if (listItem.type == 1) {
                     listScreen.finishAction();
                     return;
                  }
                  break;
               }
               break;
            case 26:
               int dialogKey = key;
               PlaybackScreen dialogScreen = this;
               Result dialogItem = null;
               // Type 1 closes the dialog and returns to the list.
               if ((dialogItem = DialogManager.getInstance().handleKey(dialogKey)).type == 1) {
                  dialogScreen.phase = 21;
                  return;
               }

               if (dialogItem.type == 0) {
                  // Option 0 opens the buy confirmation showing the formatted price. Option 1
                  // shows the item's name and description in an info box.
                  int option = dialogItem.param;
                  PlaybackScreen target = dialogScreen;
                  switch(option) {
                  case 0:
                     int price = ItemCatalog.getShop().getPrice(target.menu.getSelected());
                     String prompt = Result.formatWithText(Strings.buyPrompt, StringTools.formatMoney(0, price), 0);
                     MessageBox.getConfirmBox().show(prompt);
                     target.promptShown = true;
                     return;
                  case 1:
                     StringBuffer message = new StringBuffer();
                     String name = ItemCatalog.getShop().getName(target.menu.getSelected());
                     String description = ItemCatalog.getShop().getDescription(target.menu.getSelected());
                     // only the part before an embedded colour tag gets the default colour
                     int colorTag = name.indexOf("<COL");
                     // A tag at index 0 fails the > 0 test, so the whole name goes through
                     // colorize.
                     if (colorTag > 0) {
                        message.append(TextBlock.colorize(65535, name.substring(0, colorTag)));
                        message.append(name.substring(colorTag));
                     } else {
                        message.append(TextBlock.colorize(65535, name));
                     }

                     message.append("/m");
                     message.append(description);
                     MessageBox.getInfoBox().show(message.toString());
                     target.messageShown = true;
                  }
               }
            }

            return;
         }

         if (this.mode == 2) {
            switch(this.phase) {
            case 11:
               int pressed = key;
               PlaybackScreen screen = this;
               // Keys are ignored while busy. List navigation also depends on the NodeQueue head
               // value.
               if (!screen.busy) {
                  if (screen.menu != null && screen.menu.getItemCount() > 0 && NodeQueue.getHeadValue() != 50) {
                     screen.menu.navigate(pressed);
                  }

                  // Key 22 closes the screen, and close() pops the list in this mode.
                  if (pressed == 22) {
                     screen.close();
                     return;
                  }

                  // Key 6 starts an exchange only while the NodeQueue head is 49, and only with an
                  // active campaign effect.
                  if (pressed == 6 && NodeQueue.getHeadValue() == 49) {
                     BattleEffect effect;
                     if ((effect = ActorRegistry.getInstance().getCampaign()) == null) {
                        MessageBox.getInfoBox().show(Strings.exchangeNoActive);
                        screen.messageShown = true;
                        return;
                     }

                     MessageBox.getConfirmBox().show(Strings.exchangePrompt);
                     screen.promptShown = true;
                     screen.phase = 12;
                     return;
                  }

                  // Key 10 starts a sale. An empty list gives an info box instead of a prompt.
                  if (pressed == 10) {
                     if (screen.menu.getItemCount() == 0) {
                        MessageBox.getInfoBox().show(Strings.sellEmpty);
                        screen.messageShown = true;
                        return;
                     }

                     MessageBox.getConfirmBox().show(Strings.sellPrompt);
                     screen.promptShown = true;
                     screen.phase = 13;
                  }
               }
            }

            return;
         }
      }

   }

   /**
    * Pops the list (or whatever is on top of the widget stack), then closes the screen.
    */
   private void finishAction() {
      WidgetStack.getInstance().pop();
      this.close();
   }

   /**
    * Layers are drawn in order: background, widgets, footer, dialog, overlay, info box, confirm
    * box. Modes 1 and 3 never set a phase, so they draw only the overlay and boxes.
    */
   public final void paint(Graphics g) {
      if (this.mode != 2) {
         if (this.phase == 21 || this.phase == 26) {
            Draw2.drawBackground(g);
            WidgetStack.getInstance().drawAll(g);
            Backdrop.drawString(g, this.footer, 25, 30, 65280);
         }

         if (this.phase == 26) {
            DialogManager.getInstance().draw(g);
         }

         if (this.busy) {
            Draw2.drawOverlay(g);
         }

         if (this.messageShown) {
            MessageBox.getInfoBox().draw(g);
         }

         if (this.promptShown) {
            MessageBox.getConfirmBox().draw(g);
         }
      } else if (this.mode == 2) {
         Draw2.drawBackground(g);
         WidgetStack.getInstance().drawAll(g);
         g.setColor(65280);
         g.drawString(this.title, 25, 30, 20);
         if (this.busy) {
            Draw2.drawOverlay(g);
         }

         if (this.messageShown) {
            MessageBox.getInfoBox().draw(g);
         }

         if (this.promptShown) {
            MessageBox.getConfirmBox().draw(g);
         }

         // In mode 2 the panel is painted after the boxes, so it sits above them.
         this.panel.paint(g);
      }

   }

   /**
    * Only mode 2 pops here. Mode 0 pops through finishAction().
    */
   public final void close() {
      if (this.mode == 2) {
         WidgetStack.getInstance().pop();
      }

      super.close();
   }

   /**
    * Draws row index from the shop catalog in mode 0 and from the stock catalog otherwise. The
    * clip is set to 266 by 28, and the icon and label are picked by item type minus one.
    */
   public final void paintRow(Graphics g, int index, int x, int y) {
      ItemCatalog catalog;
      if (this.mode == 0) {
         catalog = ItemCatalog.getShop();
      } else {
         catalog = ItemCatalog.getStock();
      }

      if (catalog != null) {
         g.setClip(x, y, 266, 28);
         g.drawImage(this.icons[catalog.getType(index) - 1], x + 2, y + 2, 20);
         g.setColor(65535);
         String name = catalog.getName(index);
         // y + 14 is the vertical middle of the 28-pixel row; the name, type label and count are
         // placed around it.
         int middle = y + 14;
         TextBlock.create(name, RandomUtil.font, 400).draw(g, x + 40, middle - RandomUtil.font.getBaselinePosition() / 2 - 2, RandomUtil.lineHeight, 65535);
         // An unloaded label is asked to load and is skipped for now, so a later repaint draws it.
         if (this.slots[catalog.getType(index) - 1].isLoaded()) {
            g.drawImage(this.slots[catalog.getType(index) - 1].getImage(), 142, middle, 6);
         } else {
            this.slots[catalog.getType(index) - 1].load();
         }

         int count = catalog.getCount(index);
         Resources.drawIcon(g, 263, middle - 6, (byte) 18);
         Draw2.drawNumber(g, 0, count, 282, middle - 6 + 2);
      }

   }

   /**
    * Resets the clip to the whole screen, since paintRow() narrows it. It draws a 28-pixel framed
    * square, then a 245-wide bar starting 31 pixels to the right, in the highlight colour when
    * selected.
    */
   public final void drawSlotFrame(Graphics g, int x, int y, boolean selected) {
      g.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
      g.setColor(1645849);
      g.fillRect(x, y, 28, 28);
      g.setColor(0);
      g.drawRect(x, y, 27, 27);
      g.setColor(6052956);
      g.drawRect(x + 1, y + 1, 25, 25);
      x += 31;
      if (selected) {
         g.setColor(7232632);
      } else {
         g.setColor(1645849);
      }

      g.drawLine(x + 1, y, x + 164 + 80, y);
      g.drawLine(x + 1, y + 27, x + 164 + 80, y + 27);
      g.fillRect(x, y + 1, 245, 27);
   }

   /**
    * Draws a 280 by 32 panel offset one pixel left and two up from the given point.
    */
   public final void drawHeader(Graphics g, int x, int y) {
      Draw2.drawPanel(g, x - 1, y - 2, 280, 32);
   }

   /**
    * Only mode 0 draws a price. The box width is the label width plus the money width plus 5. The
    * box is right-aligned to x + 270, clamped at 0, and placed 27 pixels below y.
    */
   public final void drawPrice(Graphics g, int x, int y) {
      if (this.mode == 0) {
         int price = ItemCatalog.getShop().getPrice(this.menu.getSelected());
         int width = RandomUtil.font.stringWidth(this.subtitle) + StringTools.moneyWidth((byte)0, price) + 5;
         int left = x + 270 - width - 1;
         if (left < 0) {
            left = 0;
         }

         int top = y + 27;
         Draw2.drawPanel(g, left, top, width + 10, 24, 1645849, 255);
         g.setColor(16777215);
         int middle = top + 12;
         g.drawString(this.subtitle, left + 4, middle - RandomUtil.lineHeight / 2, 20);
         int iconY = middle - 4;
         int cursor = left + width;
         // the price is split into three units of 100, drawn right to left
         int low = price % 100;
         // Example: price 12345 gives low 45, rest 123, mid 23 and high 1. That draws coin 2 with
         // 45, then coin 1 with 23, then coin 0 with 1, moving leftward.
         int rest = (price - low) / 100;
         int mid = rest % 100;
         int high = (rest - mid) / 100;
         // The lowest unit is also drawn when the price has no higher units, so a price of 0 still
         // shows 0 beside coin 2.
         if (low > 0 || mid == 0 && high == 0 && high == 0) {
            Resources.drawCoin(g, cursor - 8, iconY, 2);
            cursor -= 10;
            // cursor takes the x that drawDigits returns, so each later unit lands to the left of
            // the one before.
            cursor = Draw2.drawDigits(g, 0, low, cursor, iconY);
            // Pads a one-digit unit with a leading 0 when a higher unit follows. Price 10203 gives
            // 03 for low and 02 for mid.
            if (low < 10 && (mid > 0 || high > 0)) {
               cursor = Draw2.drawDigits(g, 0, 0, cursor, iconY);
            }
         }

         if (mid > 0) {
            Resources.drawCoin(g, cursor - 8, iconY, 1);
            cursor -= 10;
            cursor = Draw2.drawDigits(g, 0, mid, cursor, iconY);
            if (mid < 10 && high > 0) {
               cursor = Draw2.drawDigits(g, 0, 0, cursor, iconY);
            }
         }

         if (high > 0) {
            Resources.drawCoin(g, cursor - 8, iconY, 0);
            cursor -= 10;
            Draw2.drawDigits(g, 0, high, cursor, iconY);
         }
      }

   }

   /**
    * Drops labels. resetStatics() must run before the options dialog opens again.
    */
   public static void clears() {
      labels = null;
   }
}
