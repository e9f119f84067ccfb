/*
 * Builds a form on the shared FormScreen singleton with the target name, a popup choice of five
 * durations and a reason field, then shows it. On OK, a reason shorter than 4 characters raises a
 * warning and leaves the form open. Otherwise a command-40 message carrying index, name, chosen
 * duration and reason is sent. OK or Cancel sets a flag, tears the form down and returns to
 * GameCanvas. handleKey then reports 1 after cancel, 0 after confirm, and 2 while the form is
 * still open.
 */
package unnamed;

import com.evrabex.GameCanvas;
import com.evrabex.MainMidlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Form;

/**
 * 表单界面，允许选择时长和输入原因
 */
public final class DurationForm extends BaseScreen implements CommandListener {
  /**
   * Checked before confirmed in handleKey, so a cancel always reports 1.
   */
  private boolean cancelled;
  private boolean confirmed;
  private ChoiceGroup durationChoice;
  private TextField nameField;
  private String targetName;
  /**
   * Passed in by the caller and sent unchanged as the message's first int.
   */
  private int durationIndex;
  static {
    Static.regClass(95);
    resetStatics();
  }
  public static void resetStatics() {
    // Indexed by the ChoiceGroup's selected index, so its order must match the five options
    // appended in the constructor; picking the third option sends 60.
    durations = new short[] { 10, 30, 60, 480, 1440 };
  }
  public DurationForm(int index, String name) {
    FormScreen form = FormScreen.getInstance();
    ((Form) form).deleteAll();
    form.setTitle(Texts.durationFormTitle);
    targetName = name;
    durationIndex = index;
    StringItem targetItem = new StringItem(Texts.targetLabel, name);
    form.append(targetItem);
    durationChoice = new ChoiceGroup(Texts.durationLabel, Choice.POPUP);
    durationChoice.append(Texts.durationOption10, null);
    durationChoice.append(Texts.durationOption30, null);
    durationChoice.append(Texts.durationOption60, null);
    durationChoice.append(Texts.durationOption480, null);
    durationChoice.append(Texts.durationOption1440, null);
    form.append(durationChoice);
    nameField = new TextField(Texts.reasonLabel, "", 50, TextField.ANY);
    form.append(nameField);
    form.append(new StringBuffer(String.valueOf(Texts.formNotePrefix)).append(Texts.formNoteSuffix).toString());
    form.addCommand(form.getOkCommand());
    form.addCommand(form.getCancelCommand());
    form.setCommandListener(this);
    MainMidlet.setScreen(form);
    // Both flags start false so handleKey keeps returning 2 until a command arrives.
    cancelled = false;
    confirmed = false;
  }
  public final void commandAction(Command cmd, Displayable d) {
    FormScreen form = FormScreen.getInstance();
    if (cmd == form.getOkCommand()) {
      // The early return leaves both flags false, so the form stays up and handleKey still returns
      // 2.
      if (nameField.getString().length() < 4) {
        MainMidlet.showAlert(new Alert(Texts.reasonTooShortTitle, Texts.reasonTooShortText, null,
            AlertType.WARNING), form);
        return;
      }
      confirmed = true;
      Connection2 proto = GameContext.getConnection();
      int idx = durationIndex;
      String target = targetName;
      short duration = durations[durationChoice.getSelectedIndex()];
      String reason = nameField.getString();
      Message message = new Message();
      // Fields are written in a fixed order (int, string, short, string) after type 0 and command
      // 40; the reader must use the same order.
      message.setType((byte) 0);
      message.setCommand(40);
      message.putInt(idx);
      message.putString(target);
      message.putShort(duration);
      message.putString(reason);
      proto.send(message);
      Dialogs.getInstance().showMessage(Texts.requestSentText);
    } else if (cmd == form.getCancelCommand()) {
      cancelled = true;
    }
    // Clears the shared form and its title and returns to the canvas. The current input's key code
    // is then passed to the canvas's keyPressed.
    if (confirmed || cancelled) {
      ((Form) form).deleteAll();
      form.setTitle("");
      MainMidlet.setScreen(GameCanvas.getInstance());
      InputEvent event = Input.getCurrent();
      GameCanvas.getInstance().keyPressed(event.keyCode);
    }
  }
  public final Result handleKey(int key) {
    if (cancelled) {
      return new Result(1);
    }
    if (confirmed) {
      return new Result(0);
    }
    return new Result(2);
  }
  public final void update() {
  }
  public final void paint(Graphics g) {
  }
  private static short[] durations;
  public static void clears() {
    durations = null;
  }
}
