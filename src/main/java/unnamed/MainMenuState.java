/*
 * Drives a per-server menu: enter() builds a MenuForm from the static menuData for the WorldEntry
 * given to setServer(), and onKey() routes keys by the value in b_. At 101 keys go to the main
 * form, where a choice opens a second MenuForm (b_ 0), starts a BattleScreen, or opens a view (b_
 * 111) that update() and paint() drive until it reports closing. The value in d picks where a
 * closed view returns: 101 to the main form, 111 to the sub-menu. Static state outlives instances,
 * so setServer() must run before enter().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MainMenuState extends GameScreen {
   /**
    * Read through its d field by enter(), so it must be non-null before enter() runs; key 22 and
    * clears() both set it to null.
    */
   private static WorldEntry currentServer;
   private ServerInfo serverInfo;
   private static MenuForm menuForm;
   private MenuForm subMenuForm;
   private BaseScreen activeView;
   /**
    * Static so getMenuForm() can build the form without an instance; resetStatics() fills it at
    * class load and again after clears().
    */
   private static byte[] menuData;
   /**
    * Entry lists for the second-level forms built in onKey. The mode 4 branch maps sub-menu choice
    * indices for the lists picked at choice 4, so their entry order must stay in step with that
    * mapping.
    */
   private byte[] subMenuData = new byte[]{-31, 77};
   private byte[] optionsMenuData = new byte[]{61, 62, 63, 64};
   private byte[] pvpMenuData = new byte[]{61, 62};
   private byte[] guestMenuData = new byte[]{62, 64};
   private byte[] loginMenuData = new byte[]{62};
   private byte[] exitMenuData = new byte[]{26, 106, 58, -1};
   private byte flag = 0;
   /**
    * Compared with -1 when key 22 is handled; clears() sets it to 0, not -1.
    */
   private static int pendingTarget;

   static {
      // Runs once at class load, so menuData is filled before the first enter() or getMenuForm().
      Static.regClass(20);
      resetStatics();
   }

   public static void resetStatics() {
      menuData = new byte[]{55, 25, 56, 30, 60, 59};
   }

   public final void update() {
      // Only a view opened from a menu choice needs per-frame updates; the menu forms need none
      // here.
      if(this.b_ == 111) {
         this.activeView.b();
      }

   }

   public final void enter() {
      this.serverInfo = currentServer.d;
      // Replaces the static menuForm on every call, so getMenuForm() returns the form built by the
      // latest enter(), and b_ 101 sends the next keys to it.
      menuForm = new MenuForm(menuData, menuData.length);
      menuForm.f();
      menuForm.b(true);
      menuForm.a(currentServer);
      Controller.a().a(menuForm);
      this.b_ = 101;
   }

   public static MenuForm getMenuForm() {
      if(menuForm == null) {
         menuForm = new MenuForm(menuData, menuData.length);
      }

      return menuForm;
   }

   public final void onKey(int key) {
      if(this.b_ == 101) {
         byte choice;
         // Cycles to the next server in the list. With one server or none, worldEntry stays null
         // and g() runs instead.
         if(DisplayFlags.b(key) == 5) {
            ServerList worldSelect = null;
            worldSelect = ServerList.a();
            WorldEntry worldEntry = null;
            int serverIndex;
            if(worldSelect.b() > 1) {
               // -1 marks that the current server was not found, in which case the first entry is
               // used.
               serverIndex = -1;

               for(int serverScan = 0; serverScan < worldSelect.b(); ++serverScan) {
                  if(this.serverInfo.a == worldSelect.a(serverScan).d.a) {
                     serverIndex = serverScan;
                     break;
                  }
               }

               if(serverIndex == -1) {
                  worldEntry = worldSelect.a(0);
               } else {
                  // Wraps around: with 3 servers and a match at index 2, (2 + 1) % 3 gives 0, the
                  // first server.
                  serverIndex = (serverIndex + 1) % worldSelect.b();
                  worldEntry = worldSelect.a(serverIndex);
               }
            }

            if(worldEntry != null) {
               currentServer = worldEntry;
               // Re-running enter() rebuilds the main form for the new server.
               this.enter();
            } else {
               this.g();
            }
         } else if(key == 22) {
            currentServer = null;
            this.g();
            // g() runs a second time only when a target was set through setPendingTarget().
            if(pendingTarget != -1) {
               this.g();
            }
         } else if(key != -1 && (choice = menuForm.a(key)) != -1) {
            // Choices 0 and 1 run the same steps; b_ stays at 101, so keys after the BattleScreen
            // still reach the main form.
            if(choice == 1) {
               this.subMenuForm = new MenuForm(this.subMenuData, this.subMenuData.length);
               this.subMenuForm.f();
               this.subMenuForm.b(true);
               this.subMenuForm.a(currentServer);
               Controller.a().a(this.subMenuForm);
               BattleScreen arena = new BattleScreen(this.serverInfo.a, (byte)5, Layout.b >> 1, 0);
               arena.h = true;
               this.a(arena);
            } else if(choice == 0) {
               this.subMenuForm = new MenuForm(this.subMenuData, this.subMenuData.length);
               this.subMenuForm.f();
               this.subMenuForm.b(true);
               this.subMenuForm.a(currentServer);
               Controller.a().a(this.subMenuForm);
               BattleScreen activity = new BattleScreen(this.serverInfo.a, (byte)5, Layout.b >> 1, 0);
               activity.h = true;
               this.a(activity);
            } else if(choice == 2) {
               Controller.a().a(true);
               Screens.a().b();
               this.activeView = new DialogView((byte)2, this.serverInfo.a, this.serverInfo.b);
               // d of 101 makes a closed view restore the screens and return straight to the main
               // form.
               this.d = 101;
               this.b_ = 111;
            } else if(choice == 3) {
               Controller.a().a(true);
               Screens.a().b();
               this.activeView = new ChoiceView((byte)0, this.serverInfo.a, this.serverInfo.b);
               this.d = 101;
               this.b_ = 111;
            } else if(choice == 4) {
               byte[] config;
               // Picks the entry list: loginMenuData when GameContext.i().i is 6; otherwise, when
               // the values compared on the next line match, optionsMenuData if ChapterState
               // allows it and has no entry for this server, else pvpMenuData; otherwise
               // guestMenuData or loginMenuData depending on ChapterState.a().f().
               if(GameContext.i().i != 6) {
                  if(Game.a().d().a().b == this.serverInfo.g) {
                     if(ChapterState.a().f() && ChapterState.a().c(this.serverInfo.a) == null) {
                        config = this.optionsMenuData;
                     } else {
                        config = this.pvpMenuData;
                     }
                  } else if(ChapterState.a().f()) {
                     config = this.guestMenuData;
                  } else {
                     config = this.loginMenuData;
                  }
               } else {
                  config = this.loginMenuData;
               }

               this.subMenuForm = new MenuForm(config, config.length);
               this.subMenuForm.f();
               this.subMenuForm.b(true);
               this.subMenuForm.a(currentServer);
               Controller.a().a(this.subMenuForm);
               this.b_ = 0;
            } else if(choice == 5) {
               this.subMenuForm = new MenuForm(this.exitMenuData, this.exitMenuData.length);
               this.subMenuForm.f();
               this.subMenuForm.b(true);
               this.subMenuForm.a(currentServer);
               Controller.a().a(this.subMenuForm);
               this.b_ = 0;
            }
         }
      } else {
         byte mode;
         byte choice;
         if(this.b_ == 0) {
            // Key 22 in the sub-menu hands control back to the main form without opening anything.
            if(key != 22) {
               if(key == -1) {
                  return;
               }

               if((choice = this.subMenuForm.a(key)) >= 0) {
                  Controller.a().a(true);
                  // d of 111 makes a view opened from the sub-menu return to the sub-menu (b_ 0)
                  // when it closes.
                  this.d = 111;
                  // menuForm.c() decides how choice is read; only modes 1, 4 and 5 act, and any
                  // other mode stops after the Controller call.
                  if((mode = menuForm.c()) == 1) {
                     if(choice == 0) {
                        ActionMenu.a(this.serverInfo.a, this.serverInfo.b);
                        ActionMenu.b(3);
                        ActionMenu.a((byte)1);
                        ActionMenu.a().c();
                        this.activeView = ActionMenu.a();
                        this.b_ = 111;
                     } else if(choice == 1) {
                        this.activeView = new MessageView(this.serverInfo.a, (byte)3);
                        this.b_ = 111;
                     }
                  } else if(mode == 4) {
                     // Turns the sub-menu choice into a DialogView mode, e.g. on a matching server
                     // choice 2 gives 2 and choice 3 gives 4; an unmapped choice keeps 0.
                     int viewMode = 0;
                     if(GameContext.i().i == 6) {
                        if(choice == 0) {
                           viewMode = 3;
                        }
                     } else if(Game.a().d().a().b == this.serverInfo.g) {
                        if(choice == 0) {
                           viewMode = 1;
                        } else if(choice == 1) {
                           viewMode = 3;
                        } else if(choice == 2) {
                           viewMode = 2;
                        } else if(choice == 3) {
                           viewMode = 4;
                        }
                     } else if(choice == 0) {
                        viewMode = 3;
                     } else if(choice == 1) {
                        viewMode = 4;
                     }

                     this.activeView = new DialogView(this.serverInfo.a, this.serverInfo.b, (byte)viewMode);
                     this.b_ = 111;
                  } else if(mode == 5) {
                     if(choice == 0) {
                        Screens.a().b();
                        this.activeView = new DialogView((byte)3, this.serverInfo.a, this.serverInfo.b);
                        this.b_ = 111;
                     } else if(choice == 1) {
                        Screens.a().b();
                        this.activeView = new DialogView((byte)0, this.serverInfo.a, this.serverInfo.b);
                        this.b_ = 111;
                     } else if(choice == 2) {
                        Screens.a().b();
                        this.activeView = new ChoiceView((byte)1, this.serverInfo.a, this.serverInfo.b);
                        this.b_ = 111;
                     } else if(choice == 3) {
                        ActionMenu.a(this.serverInfo.a, this.serverInfo.b);
                        ActionMenu.b(3);
                        ActionMenu.a((byte)3);
                        ActionMenu.a().c();
                        this.activeView = ActionMenu.a();
                        this.b_ = 111;
                     }
                  }
               }
            } else {
               Controller.a().a(menuForm);
               this.b_ = 101;
            }
         } else if(this.b_ == 111) {
            Result activityResult;
            // The view reports closing by a result of 1; d then decides the return state.
            if((activityResult = this.activeView.a(key)).a == 1) {
               if(this.d == 101) {
                  Screens.a().a(true);
                  Controller.a().a(false);
                  this.b_ = 101;
               } else {
                  this.b_ = 0;
               }
            }
         }
      }

   }

   public final void paint(Graphics g) {
      if(this.b_ == 111) {
         this.activeView.a(g);
      }

   }

   public static void setServer(WorldEntry worldEntry) {
      currentServer = worldEntry;
   }

   public static void setPendingTarget(int target) {
      pendingTarget = target;
   }

   public static WorldEntry getServer() {
      return currentServer;
   }

   /**
    * After this, resetStatics() must run before getMenuForm() or enter(), because both read
    * menuData.length.
    */
   public static void clears() {
      menuForm = null;
      menuData = null;
      currentServer = null;
      pendingTarget = 0;
   }
}
