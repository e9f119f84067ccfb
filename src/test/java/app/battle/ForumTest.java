package app.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.com.evrabex.Emulator;
import game.com.evrabex.GameCanvas;
import game.com.evrabex.MainMidlet;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.StandIn;

/** Job 11: the forum from its entry menu, a topic's posts, and a reply through the composer. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ForumTest {
    private static final ForumData forum = FrameHooks.getForumData();

    @BeforeClass
    public static void start() throws Exception {
        StandIn.start();
        Emulator.start();
        LoginTest.logIn("demo", "demo");
        waitFor(() -> GameScene.getInstance() != null);
    }

    @Test
    public void aTheBoardListsTheStandInsTopicsAndOpeningOneShowsItsPosts() throws Exception {
        TopicMenuScreen entry = new TopicMenuScreen();
        GameScene.getInstance().setScreen(entry);
        entry.enter();
        waitFor(() -> entry.state == 101);
        press(-2);
        press(-5);
        waitFor(() -> top() instanceof ForumPage && top().state == 102);
        assertEquals("board 1 holds one topic", 1, forum.page.count);
        assertEquals("Where to find potions", forum.page.topics[0].title);

        press(-5);
        press(-5);
        waitFor(() -> top().state == 105);
        press(-5);
        waitFor(() -> top() instanceof TopicScreen && top().state == 101);
        assertEquals("Where to find potions", forum.content.topic.id);
        assertEquals("Demo: The shop north of the gate.", forum.content.posts.texts[0]);
    }

    @Test
    public void bAReplyPostedThroughTheComposerComesBackInTheTopic() throws Exception {
        int before = forum.content.posts.count;
        reply("Try the market too.");
        waitFor(() -> top() instanceof TopicScreen && top().state == 101 && forum.content.posts.count > before);
        assertEquals("Demo: Try the market too.", forum.content.posts.texts[before]);
    }

    @Test
    public void cAnEmptyReplyIsRefusedAndTheTopicStaysOpen() throws Exception {
        Activity topic = top();
        reply("  ");
        waitFor(() -> top() instanceof ErrorScreen);
        assertSame("the refusal opens over the topic", topic, top().parent);
        press(-5);
        waitFor(() -> top() == topic);
        assertEquals("the topic is still shown", 101, topic.state);
    }

    /** Fire on the topic opens the composer; the text is written in and OK pressed. */
    private static void reply(String text) throws Exception {
        press(-5);
        FormHolder form = FormHolder.getForm();
        waitFor(() -> Display.getDisplay(MainMidlet.getInstance()).getCurrent() == form);
        ((TextField) form.get(1)).setString(text);
        ((PostDialog) DialogManager2.getInstance()).commandAction(form.getOkCommand(), form);
    }

    private static Activity top() {
        return GameScene.getInstance().getScreen();
    }

    private static void press(int key) throws InterruptedException {
        GameCanvas.getInstance().leyPressed(key);
        Emulator.release(key);
        Thread.sleep(150);
    }

    interface Condition {
        boolean holds();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 5000;
        while (!condition.holds() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue("in time", condition.holds());
    }
}
