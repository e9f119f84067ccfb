/*
 * Walks through the forum screens over the entered world by keys and reads the results from one
 * shared ForumData. The cases run in name order, and each starts on the screen the last one left.
 * The first case opens a topic, the next two post replies into it, and the last backs out to the
 * board and reloads it after removing the topic from the StandIn data. top() reads whichever
 * screen the scene shows now.
 */
package app.battle;

import static game.com.evrabex.Emulator.assertInTime;
import static game.com.evrabex.Emulator.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.Data;
import standin.StandIn;

/** The forum from its entry menu, a topic's posts, and a reply through the composer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ForumTest {
    /**
     * Fetched once when the class loads and read by every case, so its page and content fields
     * must hold the latest loaded data.
     */
    private static final ForumData forum = FrameHooks.getForumData();

    @BeforeClass
    public static void start() throws Exception {
        assertTrue("in time", Steps.enterWorld());
    }

    @Test
    public void aTheBoardListsTheStandInsTopicsAndOpeningOneShowsItsPosts() throws Exception {
        TopicMenuScreen entry = new TopicMenuScreen();
        GameScene.getInstance().setScreen(entry);
        entry.enter();
        // Each step waits for a state value before pressing, so keys reach a screen that has
        // finished loading.
        assertInTime(() -> entry.state == 101);
        press(-2, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        assertInTime(() -> top() instanceof ForumPage && top().state == 102);
        assertEquals("board 1 holds one topic", 1, forum.page.count);
        assertEquals("Where to find potions", forum.page.topics[0].title);

        press(-5, KEY_MILLIS);
        press(-5, KEY_MILLIS);
        assertInTime(() -> top().state == 105);
        press(-5, KEY_MILLIS);
        assertInTime(() -> top() instanceof TopicScreen && top().state == 101);
        assertEquals("Where to find potions", forum.content.topic.id);
        assertEquals("Demo: The shop north of the gate.", forum.content.posts.texts[0]);
    }

    @Test
    public void bAReplyPostedThroughTheComposerComesBackInTheTopic() throws Exception {
        // The count is taken before replying, and the new post is expected at that index, after
        // every post already there.
        int before = forum.content.posts.count;
        reply("Try the market too.");
        assertInTime(() -> top() instanceof TopicScreen && top().state == 101 && forum.content.posts.count > before);
        assertEquals("Demo: Try the market too.", forum.content.posts.texts[before]);
    }

    @Test
    public void cAnEmptyReplyIsRefusedAndTheTopicStaysOpen() throws Exception {
        Activity topic = top();
        // Two spaces count as empty: an ErrorScreen must open with the topic as its parent, and
        // fire must return to the topic.
        reply("  ");
        assertInTime(() -> top() instanceof ErrorScreen);
        assertSame("the refusal opens over the topic", topic, top().parent);
        press(-5, KEY_MILLIS);
        assertInTime(() -> top() == topic);
        assertEquals("the topic is still shown", 101, topic.state);
    }

    @Test
    public void dABoardRefreshedEmptyGoesBackToItsTabs() throws Exception {
        // -7 leaves the topic and goes back to the board page in state 101.
        press(-7, KEY_MILLIS);
        assertInTime(() -> top() instanceof ForumPage && top().state == 101);
        Data data = StandIn.start().data;
        // The topic row is removed while the board is shown, so only a fresh load can show zero
        // topics.
        data.remove(data.find("topic", "102"));    // the board's one topic is gone meanwhile
        press(48, KEY_MILLIS);                      // '0' loads the page again
        assertInTime(() -> top().state == 102);
        assertEquals("the empty page is shown", 0, forum.page.count);
    }

    /** Fire on the topic opens the composer; the text is written in and OK pressed. */
    private static void reply(String text) throws Exception {
        press(-5, KEY_MILLIS);
        // The form is written only once it is the displayed screen; field 1 takes the text, and OK
        // goes straight to the composer's commandAction.
        FormHolder form = FormHolder.getForm();
        assertInTime(() -> Display.getDisplay(MainMidlet.getInstance()).getCurrent() == form);
        ((TextField) form.get(1)).setString(text);
        ((PostDialog) Composer.getInstance()).commandAction(form.getOkCommand(), form);
    }

    private static Activity top() {
        return GameScene.getInstance().getScreen();
    }

    /** The time the frame loop is given to take a key. */
    private static final long KEY_MILLIS = 150;
}
