/*
 * Drives a timed screen in two modes, using the Sound singleton's enabled, currentLevel, startTime
 * and endTime fields as a shared countdown. The constructor arms the timer, update disarms it once
 * currentLevel reaches startTime, and paint shows the seconds left. Mode 0 shows a countdown panel
 * and closes when the static stageDone flag is set, resuming the active unit. Mode 1 shows hint
 * text and a key-driven menu whose states push info boxes and a ResultScreen onto WidgetStack.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TimedLevelScreen extends Activity {

  /**
   * Static, so it is shared by every instance; in mode 0, update closes the screen and clears it
   * when it is true, and clears() also resets it.
   */
  public static boolean stageDone;

  private TextBlock hintText;

  /**
   * Only 0 and 1 select a branch; with any other value enter, handleKey, update and paint do
   * nothing.
   */
  private byte mode;

  static {
    Static.regClass(18);
    resetStatics();
  }

  public TimedLevelScreen(int level, byte mode) {
    this.mode = mode;
    boolean z = true;
    Sound.getInstance().enabled = z;
    Sound.getInstance().currentLevel = level;
    // For level 3: startTime 3000, endTime 3999, and currentLevel starts at 3. Level 0 gives
    // startTime 0, so the first update disarms the timer at once.
    Sound.getInstance().endTime = level * 1000 + 999;
    Sound.getInstance().startTime = level * 1000;
  }

  public void enter() {
    if (this.mode == 0) {
      ScreenSender.getInstance().sendCommand((byte) 1);
      Resources.loadAll();
      // Sets animFrame to the same threshold StageScreen.update compares animFrame + 1 against, so
      // that check is already met.
      ActorRegistry.getInstance().getPlayer().animFrame = (byte) ((Resources.deathEffect.frames)[0].length * 3);
      this.state = 0;
    } else if (this.mode == 1) {
      StringBuffer buffer = new StringBuffer();
      // Lines are joined with the "/m" marker and passed to TextBlock.create with a width of 180.
      buffer.append(Strings.hintLine1).append("/m");
      buffer.append(Strings.hintLine2).append("/m");
      buffer.append(Strings.hintLine3).append("/m");
      this.hintText = TextBlock.create(buffer.toString(), RandomUtil.font, 180);
      // The stack is emptied so the menu states below start with nothing pushed.
      WidgetStack.getInstance().clearAll();
      this.state = 101;
      return;
    }
  }

  public void handleKey(int key) {
    if (this.mode == 0) {
      // Acts only while stageDone is false, in state 0, and when NodeQueue's head value is 48.
      if (!stageDone && this.state == 0 && NodeQueue.getHeadValue() == 48) {
        TabHost player = new TabHost();
        this.showScreen(player);
      }
    } else if (this.mode == 1) {
      // Keys are ignored once update has disarmed the timer.
      if (!Sound.getInstance().enabled) {
        return;
      }
      // State 101 is the menu. States 104 and 107 confirm an action over a pushed info box, and
      // state 106 follows a ResultScreen push and gets no key handling here.
      if (this.state == 101) {
        if (key == 10) {
          MessageBox.getInfoBox().show(Strings.timeUpMessage);
          WidgetStack.getInstance().push(MessageBox.getInfoBox());
          this.state = 107;
        } else if (key == 22) {
          ExtraScreen options = new ExtraScreen();
          this.showScreen(options);
        } else if ((key == 21) || (key == 5)) {
          // Result code 1 shows its message for confirmation (state 104); any other code resets
          // the profile and shows ResultScreen at once.
          PlayerLevelInfo info = FrameHooks.getResultInfo();
          if (info.code == 1) {
            MessageBox.getInfoBox().show(info.message);
            WidgetStack.getInstance().push(MessageBox.getInfoBox());
            this.state = 104;
          } else {
            FrameHooks.getProfile().hasSave = false;
            FrameHooks.getProfile().reset((byte) 0);
            ResultScreen result = new ResultScreen();
            WidgetStack.getInstance().push(result);
            this.state = 106;
          }
        }
      } else if (this.state == 104) {
        if ((key == 21) || (key == 5)) {
          FrameHooks.getProfile().hasSave = false;
          FrameHooks.getProfile().reset((byte) 0);
          // The info box is popped before ResultScreen is pushed, so only one of them stays on the
          // stack.
          WidgetStack.getInstance().pop();
          ResultScreen result2 = new ResultScreen();
          WidgetStack.getInstance().push(result2);
          this.state = 106;
        } else if (key == 22) {
          WidgetStack.getInstance().pop();
          this.state = 101;
        }
      } else if (this.state == 107) {
        if ((key == 21) || (key == 5)) {
          // Unlike state 104, this clears hasBackup and calls the no-argument reset.
          FrameHooks.getProfile().hasBackup = false;
          FrameHooks.getProfile().reset();
          WidgetStack.getInstance().pop();
          ResultScreen result3 = new ResultScreen();
          WidgetStack.getInstance().push(result3);
          this.state = 106;
        } else if (key == 22) {
          WidgetStack.getInstance().pop();
          this.state = 101;
        }
      } else if (this.state == 103) {
        if ((key == 22) || (key == 21) || (key == 5)) {
          WidgetStack.getInstance().pop();
          this.state = 101;
        }
      }
    }
  }

  public void update() {
    if (this.mode == 0) {
      if (Sound.getInstance().enabled) {
        // Once currentLevel reaches startTime, all four fields are zeroed; this also stops key
        // handling in mode 1.
        if (Sound.getInstance().currentLevel >= Sound.getInstance().startTime) {
          Sound.getInstance().currentLevel = 0;
          Sound.getInstance().endTime = 0;
          Sound.getInstance().startTime = 0;
          boolean z = false;
          Sound.getInstance().enabled = z;
        }
      }
      if (stageDone) {
        this.close();
        PlayerCharacter player;
        (player = ActorRegistry.getInstance().getPlayer()).refreshBars();
        player.setDead2(false);
        Sound.getInstance().currentLevel = 0;
        Sound.getInstance().endTime = 0;
        Sound.getInstance().startTime = 0;
        boolean z = false;
        Sound.getInstance().enabled = z;
        Unit unit;
        // The unit resumes only when it exists, is in phase 1, is not already holding and
        // updateDead returns false.
        if ((unit = ActorRegistry.getInstance().getActiveUnit()) != null
            && unit.getPhase() == 1
            && !unit.holdActive
            && !unit.updateDead()) {
          unit.active = true;
          unit.startHold();
        }
        // Cleared after handling so the next instance does not close at once.
        stageDone = false;
        return;
      }
    } else if (this.mode == 1) {
      if (Sound.getInstance().enabled) {
        if (Sound.getInstance().currentLevel >= Sound.getInstance().startTime) {
          Sound.getInstance().currentLevel = 0;
          Sound.getInstance().endTime = 0;
          Sound.getInstance().startTime = 0;
          boolean z = false;
          Sound.getInstance().enabled = z;
        }
      }
      FrameHooks.getProfile();
      FrameHooks.getProfile();
    }
  }

  public void paint(Graphics graphics) {
    if (this.mode == 0) {
      if (this.state == 0) {
        Draw2.drawPanel(
            graphics,
            GameConfig2.halfWidth - 101, 70, 202, 140,
            3285309,
            191);
        Image icon = Resources.iconMask;
        // Two clipped draws copy a 171-pixel and a 9-pixel slice of iconMask into the panel. The
        // clip is then reset to the full screen so later drawing is not cut off.
        graphics.setClip(70, 115, 171, 26);
        graphics.drawImage(icon, 70, 80, 0);
        graphics.setClip(241, 115, 9, 26);
        graphics.drawImage(icon, 241, 80, 0);
        graphics.setClip(0, 0, GameConfig2.screenWidth, GameConfig2.screenHeight);
        graphics.setColor(3285309);
        graphics.fillRect(70, 120, 180, RandomUtil.lineHeight);
        graphics.setColor(16777215);
        // Integer division truncates: with endTime 3999 and currentLevel 3, 3996 / 1000 gives 3
        // seconds.
        int secondsLeft = (Sound.getInstance().endTime - Sound.getInstance().currentLevel) / 1000;
        graphics.drawString(Result.formatWithInt(Strings.timeFormat, secondsLeft, 0), GameConfig2.halfWidth, 121, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString(Strings.retryLabel, GameConfig2.halfWidth, 160, Graphics.TOP | Graphics.HCENTER);
      }
    } else if (this.mode == 1) {
      // The panel is a 200 by 200 square centered on the screen.
      int left = GameConfig2.halfWidth - 100;
      int top = GameConfig2.halfHeight - 100;
      Draw2.drawPanel(
          graphics,
          left, top, 200, 200,
          3285309,
          191);
      Backdrop.drawRegion(
          graphics, Resources.iconMask,
          left + 10, top,
          9, 0, 180, 34);
      Backdrop.resetClip(graphics);
      graphics.setColor(16777215);
      int secondsLeft = (Sound.getInstance().endTime - Sound.getInstance().currentLevel) / 1000;
      StringBuffer buffer = new StringBuffer();
      buffer.append(Strings.timeLabel).append(String.valueOf(secondsLeft)).append(Strings.suffixUnit);
      // Centers the text vertically in the 34-pixel header; with a lineHeight of 14 it starts at
      // top + 10.
      graphics.drawString(buffer.toString(),
        GameConfig2.halfWidth, top + (34 - RandomUtil.lineHeight) / 2,
        Graphics.TOP | Graphics.HCENTER);
      if (this.hintText != null) {
        this.hintText.draw(graphics, left + 10, top + 50, RandomUtil.lineHeight, 16777215);
      }
      // The stack is drawn last so pushed boxes appear over the panel and the hint text.
      WidgetStack.getInstance().drawAll(graphics);
    }
  }

  public static void resetStatics() {
    return;
  }

  public static void clears() {
    stageDone = false;
  }
}
