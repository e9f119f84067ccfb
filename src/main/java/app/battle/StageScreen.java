/*
 * Runs a confirm dialog tied to the deathEffect animation and sends the player's choice in a kind
 * 18 packet. enter shows the message and sets state 1. update moves from state 1 to 3 once the
 * animation has run, and from 3 to 0 once FrameHooks reports a pending choice. handleKey in state
 * 0 sends the request and moves to state 2, where update waits for the reply before closing the
 * screen.
 */
package app.battle;

import javax.microedition.lcdui.Graphics;

public final class StageScreen extends Activity {

  private byte pendingFlag;            /* flag sent with the type 18 request */

  public void enter() {
    // A pending move request is consumed here instead of calling getSkill; update sets it again
    // when the reply follows a confirmed choice.
    if (ActorRegistry.getInstance().getPlayer().isMoveRequested()) {
      ActorRegistry.getInstance().getPlayer().setMoveRequested(false);
    } else {
      ActorRegistry.getInstance().getPlayer().getSkill();
    }
    ScreenSender.getInstance().sendCommand((byte) 1);
    String prefix = Strings.msgPrefix;
    // The suffix depends only on whether slot "sss" exists; showStatus builds the same text.
    String suffix = (SlotList.get().find("sss") != null)
        ? Strings.msgSuffixA : Strings.msgSuffixB;
    Resources.loadAll();
    MessageBox.getConfirmBox().show(prefix + suffix);
    ActorRegistry.getInstance().getPlayer().getEquipment().reset();
    ActorRegistry.getInstance().getPlayer().getEquipment().refresh();
    // Clearing pending before state 3 starts polling means only a choice made after this call ends
    // that state.
    FrameHooks.getState().pending = false;
    FrameHooks.getState().reset();
    this.state = 1;
  }

  public void update() {
    if (this.state == 1) {
      PlayerCharacter player;
      // The end is reached when animFrame + 1 reaches three times the first frame row's length;
      // for a row of 4 frames, at animFrame 11.
      boolean reachedEnd = (player = ActorRegistry.getInstance().getPlayer()).animFrame + 1
          >= (Resources.deathEffect.frames)[0].length * 3;
      if (reachedEnd) {
        this.state = 3;
      }
    } else if (this.state == 3) {
      if (FrameHooks.getState().pending) {
        if (FrameHooks.getState().choice == 1) {
          FrameHooks.getState().pending = false;
          Message3 message = Message3.create(Strings.msgTitle, (byte) 1);
          ScreenSender.getInstance().send(message);
        }
        // State 0 is entered whether or not choice was 1, so any pending choice hands control to
        // handleKey.
        this.state = 0;
      }
    } else if (this.state == 2) {
      MenuState menuState;
      if ((menuState = FrameHooks.getState()).ready) {
        menuState.ready = false;
        // A nonzero result leaves state 2 with ready already cleared, so the screen keeps waiting
        // for a later reply.
        if (menuState.result != 0) {
          return;
        }
        GameScene.getInstance().setPaused(true);
        this.close();
        PlayerCharacter player;
        (player = ActorRegistry.getInstance().getPlayer()).refreshBars();
        player.setDead2(false);
        // A flag of 0 means handleKey counted the choice as confirmed.
        if (this.pendingFlag == 0) {
          ActorRegistry.getInstance().getPlayer().setMoveRequested(true);
        } else {
          ActorRegistry.getInstance().getPlayer().getSkill();
          GameScene.getInstance().setKind((byte) 0);
          GameScene.getInstance().setLevel((byte) 1);
        }
      }
    }
  }

  public void handleKey(int key) {
    Result result;
    // Keys reach the confirm box only in state 0; the box still receives key 5, but that key never
    // triggers the request.
    if (this.state == 0
        && (((result = MessageBox.getConfirmBox().handleKey(key)).type == 0)
            || (result.type == 1))
        && (key != 5)) {
      boolean confirmed = false;
      // Without slot "sss" the choice never counts as confirmed, so flag 1 is sent.
      if (SlotList.get().find("sss") != null) {
        if (result.type == 0) {
          confirmed = true;
        }
      }
      GameScene.getInstance().setPaused(false);
      GameScene.getInstance().setVisible(true);
      this.pendingFlag = (byte) (confirmed ? 0 : 1);
      // ready is cleared before the send so update in state 2 acts only on the reply to this
      // request.
      FrameHooks.getState().ready = false;
      MenuState menuState = FrameHooks.getState();
      Packet request = new Packet();
      request.setKind(18);
      request.writeByte(this.pendingFlag);
      menuState.send(request);
      this.state = 2;
    }
  }

  public void paint(Graphics graphics) {
    // Nothing is drawn while the animation plays in state 1.
    if (this.state == 1) {
      return;
    }
    if ((this.state == 0) || (this.state == 3)) {
      MessageBox.getConfirmBox().draw(graphics);
    } else if (this.state == 2) {
      MessageBox.getConfirmBox().draw(graphics);
      Draw2.drawOverlay(graphics);
    }
  }

  /**
   * Re-displays the status message.
   */
  public void showStatus() {
    String prefix = Strings.msgPrefix;
    String suffix = (SlotList.get().find("sss") != null)
        ? Strings.msgSuffixA : Strings.msgSuffixB;
    MessageBox.getConfirmBox().show(prefix + suffix);
  }
}
