/*
 * Lists stage entries for a selected difficulty and lets the player act on a row. enter() calls
 * loadStage(), which sends a request through the PeerSession from GameContext.j() and sets b_ to
 * 100; update() polls that session's G flag, then builds the StageList and a summary line and
 * moves to 102, where Draw handles keys. From there keys move into the list (101), open a row
 * popup (105, or returnState at difficulty 5), then a view (111), a BattleScreen, or a second
 * request whose reply update() polls in 106 before a dialog shows (103).
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class StageSelectScreen extends GameScreen implements ChoiceListener, MenuListener, ExitListener {
   private StageList stageList;
   /**
    * Used as a state value for the single-option popup shown at difficulty 5, so it must differ
    * from the other state values (100 to 111).
    */
   private byte returnState = 14;
   private BaseScreen activeView;
   private PeerSession stageData;
   /**
    * The order of these entries fixes the choices read in state 105 (0, 1, 2); the one entry of
    * secondMenuOptions is choice 0 in the returnState branch.
    */
   private String[] firstMenuOptions = new String[]{Strings.S, Strings.U, Strings.W};
   private String[] secondMenuOptions = new String[]{Strings.U};
   private StageRecord selectedStage;
   private byte difficulty;
   /**
    * Passed to Draw.a() in both enter() and leave().
    */
   public byte[] actionSet = new byte[]{17, 111, 112, 113, 114, 11};
   private StringBuffer infoText;
   private boolean battleStarted = false;

   public final byte getDifficulty() {
      return this.difficulty;
   }

   public final void update() {
      if(this.b_ == 100) {
         // The flag is cleared before building so each reply builds the list only once.
         if(this.stageData.G) {
            this.stageData.G = false;
            Screens.a().c();
            this.stageList = new StageList();
            // With H at 0 the list is built empty, and the 102 branch of onKey refuses to enter
            // it.
            this.stageList.a(this.stageData.H, true, true, this.stageData.H > 0?1:0, this.stageData.H > 0);
            this.stageList.a((MenuListener)this);
            this.stageList.a((ExitListener)this);
            this.stageList.a((ChoiceListener)this);
            // The same -1 value is set whenever focus goes back from the list to state 102.
            this.stageList.c((short)-1);
            Screens.a().a(this.stageList);
            this.infoText = new StringBuffer();
            switch(this.difficulty) {
            case 0:
               if(this.stageData.I == 0) {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jB).append(this.stageData.J).append(Strings.jC);
               } else {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jB).append(this.stageData.J).append(Strings.jD).append(this.stageData.I);
               }
               break;
            case 1:
               if(this.stageData.I == 0) {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jE).append(this.stageData.K).append(Strings.jF);
               } else {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jE).append(this.stageData.K).append(Strings.jG).append(this.stageData.I);
               }
               break;
            case 2:
               if(this.stageData.I == 0) {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jH).append(this.stageData.L).append(Strings.jC);
               } else {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jH).append(this.stageData.L).append(Strings.jD).append(this.stageData.I);
               }
               break;
            case 3:
               if(this.stageData.I == 0) {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jI).append(this.stageData.M).append(Strings.jC);
               } else {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jI).append(this.stageData.M).append(Strings.jD).append(this.stageData.I);
               }
               break;
            case 4:
               if(this.stageData.I == 0) {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jJ).append(this.stageData.N).append(Strings.jC);
               } else {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jJ).append(this.stageData.N).append(Strings.jD).append(this.stageData.I);
               }
               break;
            case 5:
               if(this.stageData.I == 0) {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jK).append(this.stageData.O).append(Strings.jL).append(this.stageData.P).append(Strings.jC);
               } else {
                  this.infoText.append(Game.a().d().a().a).append(Strings.jK).append(this.stageData.O).append(Strings.jL).append(this.stageData.P).append(Strings.jD).append(this.stageData.I);
               }
            }

            // Places the text below the list rows: if Metrics.b were 12 and p() returned 4, y
            // would be 66 + 20 * 5 = 166.
            ItemView.a().b(this.infoText.toString(), 20, 66 + (Metrics.b + 8) * (this.stageList.p() + 1), 280, Metrics.b);
            this.b_ = 102;
         }
      } else if(this.b_ == 111) {
         this.activeView.b();
      } else if(this.b_ == 106 && GameContext.A().h) {
         GameContext.A().h = false;
         if(GameContext.A().i == 1) {
            Screens.a().b();
            Dialogs.a().b(Strings.jM);
            Screens.a().a(Dialogs.a());
            this.b_ = 103;
         } else if(GameContext.A().i == 0) {
            Screens.a().b();
            // Takes the record of the row selected when the request was sent, indexed by the
            // list's current position.
            this.selectedStage = this.stageData.Q[this.stageList.n()].j;
            String dialogMsg;
            // Fills the placeholders of Strings.jN with six values in this order: name, three
            // numbers, a text field and GameContext.A().j.
            dialogMsg = Result.a(dialogMsg = Strings.jN, new String[]{this.selectedStage.a, String.valueOf(this.selectedStage.b), String.valueOf(this.selectedStage.d), String.valueOf(this.selectedStage.e), this.selectedStage.c, String.valueOf(GameContext.A().j)});
            String uniqueMsg = "";
            // The extra line is only added when GameContext.A().k is non-empty.
            if(GameContext.A().k.length() != 0) {
               uniqueMsg = Result.a(Strings.jO, GameContext.A().k, 0);
            }

            Dialogs.a().b(dialogMsg + uniqueMsg);
            this.b_ = 103;
         }
      }

   }

   public final void enter() {
      Controller.a().a(true);
      this.loadStage();
      Draw.a(this.actionSet);
   }

   private void loadStage() {
      // Each call sends a fresh request carrying the current difficulty and shows a MenuScreen
      // while waiting; b_ 100 makes update() poll for the reply.
      this.stageData = GameContext.j();
      Screens.a().a(new MenuScreen());
      Packet request = new Packet();
      request.a(this.difficulty);
      request.a(51);
      this.stageData.b(request);
      this.b_ = 100;
   }

   public final void onKey(int key) {
      Result itemResult;
      Result menuResult;
      if(this.b_ == 102) {
         // difficulty is re-read after every key, so a reload triggered by this key uses the newly
         // chosen value.
         menuResult = Draw.a(key);
         this.difficulty = Draw.a();
         if(menuResult.a == 1) {
            Screens.a().c();
            this.g();
            return;
         }

         if(menuResult.a == 0) {
            // Result codes 101 and 97 both enter the list, but only below difficulty 6 and when
            // rows exist.
            if(menuResult.b != 101 && menuResult.b != 97) {
               if(menuResult.b == 98) {
                  Screens.a().c();
                  this.loadStage();
                  return;
               }

               if(menuResult.b == 99) {
                  Screens.a().c();
                  // Code 99 reloads only below difficulty 6, while code 98 reloads
                  // unconditionally.
                  if(this.difficulty >= 6) {
                     return;
                  }

                  this.loadStage();
                  return;
               }
            } else {
               if(this.difficulty >= 6 || this.stageData.H <= 0) {
                  return;
               }

               // Restores the list's selection from o() before keys go to the list.
               this.stageList.c(this.stageList.o());
               this.b_ = 101;
               return;
            }
         }
      } else if(this.b_ == 101) {
         // Key 3 on the first row leaves the list upward, the same as a close result from the
         // list.
         if(key == 3 && this.stageList.n() == 0) {
            this.stageList.c((short)-1);
            this.b_ = 102;
         } else if((itemResult = Screens.a().b(key)).a == 1) {
            this.stageList.c((short)-1);
            this.b_ = 102;
         } else if(itemResult.a == 0) {
            // Difficulty 5 uses the single-option popup in returnState; the popup sits at half of
            // Layout.b horizontally and at stageList.q() vertically.
            if(this.difficulty == 5) {
               Popup2.a().a(this.secondMenuOptions, Layout.b >> 1, this.stageList.q());
               this.b_ = this.returnState;
            } else {
               Popup2.a().a(this.firstMenuOptions, Layout.b >> 1, this.stageList.q());
               this.b_ = 105;
            }
         }
      } else if(this.b_ == 105) {
         if((itemResult = Popup2.a().a(key)).a == 1) {
            this.b_ = 101;
         } else if(itemResult.a == 0) {
            int choice = itemResult.b;
            // Rows are indexed by the list position, so Q must hold at least n() + 1 entries.
            StageEntry selectedEntry = this.stageData.Q[this.stageList.n()];
            if(choice == 0) {
               ActionMenu.a(selectedEntry.a, selectedEntry.b);
               ActionMenu.b(3);
               ActionMenu.a((byte)1);
               ActionMenu.a().c();
               this.activeView = ActionMenu.a();
               this.b_ = 111;
            } else if(choice == 1) {
               // battleStarted is only cleared in leave(). It suppresses the popup drawn in
               // state 105 while the opened screen shows.
               this.battleStarted = true;
               BattleScreen battle = new BattleScreen(selectedEntry.a, (byte)5, Layout.b >> 1, this.stageList.q());
               this.a(battle);
            } else if(choice == 2) {
               this.activeView = new ChoiceView((byte)0, selectedEntry.a, selectedEntry.b);
               this.b_ = 111;
            }
         }
      } else if(this.b_ == this.returnState) {
         if((itemResult = Popup2.a().a(key)).a == 1) {
            this.b_ = 101;
         } else if(itemResult.a == 0) {
            int choice = itemResult.b;
            StageEntry selectedEntry = this.stageData.Q[this.stageList.n()];
            if(choice == 0) {
               Packet request = new Packet();
               // Sends the entry's i value in a second request; b_ 106 makes update() poll
               // GameContext.A() for the reply.
               request.a(4870);
               request.c(selectedEntry.i);
               GameContext.A().b(request);
               Screens.a().a(new MenuScreen());
               this.b_ = 106;
            }
         }
      } else if(this.b_ == 111) {
         if(this.activeView.a(key).a == 1) {
            // Closing the view restores the screens and returns keys to the list.
            Screens.a().a(true);
            this.b_ = 101;
         }
      } else if(this.b_ == 103 && Dialogs.a().a(key).a == 1) {
         // Dismissing the dialog with a result of 1 returns keys to the list.
         this.b_ = 101;
      }

   }

   public final void leave() {
      // Resetting here lets the state 105 popup draw again when the screen is next shown.
      this.battleStarted = false;
      Draw.a(this.actionSet);
      Draw.d(this.difficulty);
   }

   public final void paintOverlay(Graphics g, int x, int y) {
      // Skipped while loading, because the info text is only placed once the reply arrives.
      if(this.b_ != 100) {
         ItemView.a().a(g);
      }
   }

   public final void paint(Graphics g) {
      // Layers are painted back to front: Draw's layer (told whether state 102 has focus), the
      // screen stack, then popups, dialog and active view on top.
      boolean difficultySet = this.b_ == 102;
      Draw.a(g, difficultySet);
      Screens.a().a(g);
      if(this.b_ != 100) {
         Draw.d(g);
      }

      if(this.b_ == 105 && !this.battleStarted) {
         Popup2.a().a(g);
      }

      if(this.b_ == this.returnState) {
         Popup2.a().a(g);
      }

      if(this.b_ == 103) {
         Dialogs.a().a(g);
      }

      if(this.b_ == 111) {
         this.activeView.a(g);
      }

   }

   public final void paintHeader(Graphics g, int x, int y) {
      // col1 and col2 match the row columns in paintRow (x + 10 and x + 80) while the third sits
      // at x + 185 against the row's x + 200; difficulty 5 uses four columns matching its rows;
      // difficulty 6 and above draws no header.
      Style theme = Assets.T();
      int col1 = x + 10;
      int col2 = x + 80;
      int col3 = x + 185;
      if(this.difficulty == 0) {
         theme.a(g, col1, y, 16);
         theme.a(g, col2, y, 0);
         theme.a(g, col3, y, 2);
      } else {
         byte difficulty;
         if((difficulty = this.difficulty) == 1) {
            theme.a(g, col1, y, 16);
            theme.a(g, col2, y, 0);
            theme.a(g, col3, y, 21);
         } else if(difficulty == 2) {
            theme.a(g, col1, y, 16);
            theme.a(g, col2, y, 0);
            theme.a(g, col3, y, 17);
         } else if(difficulty == 3) {
            theme.a(g, col1, y, 16);
            theme.a(g, col2, y, 0);
            theme.a(g, col3, y, 18);
         } else if(difficulty == 4) {
            theme.a(g, col1, y, 16);
            theme.a(g, col2, y, 0);
            theme.a(g, col3, y, 19);
         } else if(difficulty == 5) {
            theme.a(g, x, y, 16);
            theme.a(g, x + 60, y, 0);
            theme.a(g, x + 150, y, 2);
            theme.a(g, x + 230, y, 5);
         }
      }

   }

   public final void paintRow(Graphics g, int index, int x, int y) {
      int col1 = x + 10;
      // Works out to x + 80, the same as col2 in paintHeader.
      int col2 = col1 + 70;
      int col3 = x + 200;
      byte difficulty;
      StageEntry stageEntry;
      if((difficulty = this.difficulty) == 0) {
         stageEntry = this.stageData.Q[index];
         // Rows are numbered from 1, so index 0 shows "1".
         ImageDrawer.a(g, String.valueOf(index + 1), col1, y, 16766720);
         ImageDrawer.a(g, stageEntry.b, col2, y, Area.e(stageEntry.c));
         ImageDrawer.a(g, String.valueOf(stageEntry.d), col3, y, 16766720);
      } else if(difficulty == 1) {
         stageEntry = this.stageData.Q[index];
         ImageDrawer.a(g, String.valueOf(index + 1), col1, y, 16766720);
         ImageDrawer.a(g, stageEntry.b, col2, y, Area.e(stageEntry.c));
         // Draws as many stars as Metrics.b returns, from 1 to 6; any other value leaves the
         // column blank.
         switch(Metrics.b(stageEntry.e)) {
         case 1:
            ImageDrawer.a(g, "*", col3, y, 16766720);
            break;
         case 2:
            ImageDrawer.a(g, "**", col3, y, 16766720);
            break;
         case 3:
            ImageDrawer.a(g, "***", col3, y, 16766720);
            break;
         case 4:
            ImageDrawer.a(g, "****", col3, y, 16766720);
            break;
         case 5:
            ImageDrawer.a(g, "*****", col3, y, 16766720);
            break;
         case 6:
            ImageDrawer.a(g, "******", col3, y, 16766720);
         }
      } else if(difficulty == 2) {
         stageEntry = this.stageData.Q[index];
         ImageDrawer.a(g, String.valueOf(index + 1), col1, y, 16766720);
         ImageDrawer.a(g, stageEntry.b, col2, y, Area.e(stageEntry.c));
         ImageDrawer.a(g, String.valueOf(stageEntry.f), col3, y, 16766720);
      } else if(difficulty == 3) {
         stageEntry = this.stageData.Q[index];
         ImageDrawer.a(g, String.valueOf(index + 1), col1, y, 16766720);
         ImageDrawer.a(g, stageEntry.b, col2, y, Area.e(stageEntry.c));
         ImageDrawer.a(g, String.valueOf(stageEntry.g), col3, y, 16766720);
      } else if(difficulty == 4) {
         stageEntry = this.stageData.Q[index];
         ImageDrawer.a(g, String.valueOf(index + 1), col1, y, 16766720);
         ImageDrawer.a(g, stageEntry.b, col2, y, Area.e(stageEntry.c));
         ImageDrawer.a(g, String.valueOf(stageEntry.h), col3, y, 16766720);
      } else if(difficulty == 5) {
         // Difficulty 5 rows read the entry's j record, the same record the reply dialog in
         // update() uses; higher difficulties draw nothing.
         stageEntry = this.stageData.Q[index];
         ImageDrawer.a(g, String.valueOf(index + 1), x, y, 16766720);
         ImageDrawer.a(g, stageEntry.j.a, x + 60, y, 16766720);
         ImageDrawer.a(g, String.valueOf(stageEntry.j.b), x + 150, y, 16766720);
         ImageDrawer.a(g, String.valueOf(stageEntry.j.d), x + 230, y, 16766720);
      }

   }
}
