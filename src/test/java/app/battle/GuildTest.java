/*
 * Opens the guild page and edits the slogan twice through the leader's form. The first edit is
 * empty and must be refused with nothing sent. The second is new text, which is read back by
 * asking the profile session for its info again. The session from FrameHooks holds the flags and
 * results the checks poll.
 */
package app.battle;

import static app.battle.Steps.waitForState;
import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The guild page; the leader edits the slogan, and an empty one is not sent. */
public class GuildTest {
    @BeforeClass
    public static void start() throws Exception {
        Steps.enterWorld();
    }

    @Test
    public void anEditedSloganComesBackAndAnEmptyOneIsNotSent() throws Exception {
        NicknameScreen page = MemberListTest.openGuild();
        waitForState(page, 101);
        ProfileSession session = FrameHooks.getProfile();
        assertEquals("the stand-in's slogan", "Rise first", session.shopInfo.detail);

        // After the empty edit and a 500 ms pause, editReceived still false shows no edit reached
        // the server.
        editSlogan(page, "");
        Thread.sleep(500);
        assertFalse("an empty slogan is not sent", session.editReceived);
        assertTrue("the refusal shows", GameScene.getInstance().getScreen() instanceof ErrorScreen);
        // Fire dismisses the refusal and returns to the page, so the second edit starts from the
        // same screen.
        press(-5);
        assertEquals(page, GameScene.getInstance().getScreen());

        editSlogan(page, "Up at dawn");
        long until = System.currentTimeMillis() + 5000;
        while (!(GameScene.getInstance().getScreen() instanceof ErrorScreen) && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("the stand-in took it", 0, session.editResult);
        // The slogan is asked for again, so the check reads what the server stored rather than
        // what was typed.
        session.requestInfo();
        until = System.currentTimeMillis() + 5000;
        while (!session.infoReceived && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertEquals("the slogan comes back from the stand-in", "Up at dawn", session.shopInfo.detail);
    }

    /** The left soft key opens the leader's menu; its first entry edits the slogan in the form. */
    private static void editSlogan(NicknameScreen page, String text) throws Exception {
        press(-6);
        press(-5);
        // Field 0 holds the slogan; OK goes straight to the page's commandAction, and the 300 ms
        // pause lets the frame loop act on it.
        FormHolder form = FormHolder.getForm();
        ((TextField) form.get(0)).setString(text);
        page.commandAction(form.getOkCommand(), form);
        Thread.sleep(300);
    }
}
