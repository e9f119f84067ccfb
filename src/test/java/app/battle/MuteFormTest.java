/*
 * Drives the mute form end to end. Building a RoomCreateForm for player 1002 leads to FormHolder's
 * form being shown, the test fills its minutes choice and reason field, and fires the OK command
 * itself. A three-letter reason must raise an Alert and leave the form unconfirmed. An
 * eight-letter reason confirms it and sends exactly one mute, whose third column carries the
 * minutes picked at choice index 1.
 */
package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import standin.GameServer;
import standin.StandIn;

/** The mute form sends 40 with the chosen minutes; a reason under 4 characters is refused by its Alert. */
public class MuteFormTest {
    @Test
    public void aShortReasonRaisesTheAlertAndAGoodOneSendsTheChosenMinutes() throws Exception {
        Steps.enterWorld();
        GameServer server = StandIn.start();
        Display display = Display.getDisplay(MainMidlet.getInstance());
        // The loop below waits up to five seconds for the display to show the shared form before
        // its items are touched.
        RoomCreateForm mute = new RoomCreateForm(1002, "Rival");
        FormHolder form = FormHolder.getForm();
        long until = System.currentTimeMillis() + 5000;
        while (display.getCurrent() != form && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        ((ChoiceGroup) form.get(1)).setSelectedIndex(1, true);
        ((TextField) form.get(2)).setString("spa");
        mute.commandAction(form.getOkCommand(), form);
        until = System.currentTimeMillis() + 10000;
        while (!(display.getCurrent() instanceof Alert) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("the short reason raises the Alert", display.getCurrent() instanceof Alert);
        // handleKey(0).type reports the form's outcome: 2 while nothing is confirmed, 0 once it
        // is, as checked again after the good reason.
        assertEquals("nothing was confirmed", 2, mute.handleKey(0).type);

        ((TextField) form.get(2)).setString("spamming");
        mute.commandAction(form.getOkCommand(), form);
        assertEquals("the form is confirmed", 0, mute.handleKey(0).type);
        until = System.currentTimeMillis() + 5000;
        // The mute row is polled for, up to five seconds; the size check of one also shows the
        // refused attempt sent nothing.
        while (server.data.rows("mute").isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("one mute reached the stand-in", 1, server.data.rows("mute").size());
        assertEquals("with the chosen 30 minutes", "30", server.data.rows("mute").get(0)[2]);
    }
}
