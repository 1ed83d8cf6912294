/*
 * Robolectric tests for the forum, question and feedback screens. Each test resets through
 * Support.setUp and logs in a student of one course. One test posts a question through the ask
 * screen, then opens the forum and reads its rows. Another switches to a course with no questions
 * and checks that the message closes the forum. The remaining tests check the feedback thanks and
 * that short texts only raise a toast.
 */
package app.galnenor.com.saraswationlineapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Asking a question, reading the forum, and giving feedback. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    @Before
    public void setUp() throws Exception {
        Support.setUp();
        // Saves a login before each test, so screens reading the "CHECKLOGIN" preferences find a
        // name and course.
        Support.loginAs("9000000003", "Meena", "NEET");
    }

    /**
     * Shared by the ask and feedback screens, which both use the editTextQuestion and subBtn ids.
     */
    private static SweetAlertDialog submit(Class<? extends android.app.Activity> screen, String text) throws Exception {
        android.app.Activity activity = Support.start(screen, new Intent());
        ((EditText) activity.findViewById(R.id.editTextQuestion)).setText(text);
        activity.findViewById(R.id.subBtn).performClick();
        return Support.sweetDialog();
    }

    @Test
    public void anAskedQuestionIsThankedAndListedInTheCoursesForum() throws Exception {
        SweetAlertDialog thanks = submit(AskQuestionInForumActivity.class, "Why do leaves change colour?");
        assertEquals("Thank you Meena", thanks.getTitleText());

        ForumActivity forum = Support.start(ForumActivity.class, new Intent());
        View list = forum.findViewById(R.id.forumList);
        // The list fills asynchronously, so the test waits for the second row before reading. Row
        // 0 is the question just asked, and row 1 the one already there.
        Support.waitFor(() -> Support.row(list, 1) != null);
        List<String> newest = Support.texts(Support.row(list, 0));
        assertEquals("Why do leaves change colour?", newest.get(0));
        assertEquals("Meena", newest.get(2));
        assertEquals("NEET", newest.get(3));
        // A row's texts run in order: question, answer, asker, course, question date, answered by,
        // answer date.
        assertEquals("[Which organelle makes proteins?, Ribosomes make proteins., Meena, NEET, 2026-12-04, P. Nair, 2026-12-05]",
                Support.texts(Support.row(list, 1)).toString());
    }

    @Test
    public void aCourseWithoutQuestionsSaysSo() throws Exception {
        // A second login replaces the course. ForumActivity then gets no questions and shows its
        // closing message.
        Support.loginAs("9000000003", "Meena", "ARTS");
        ForumActivity forum = Support.start(ForumActivity.class, new Intent());
        SweetAlertDialog none = Support.sweetDialog();
        assertEquals("No questions in the forum yet", none.getContentText());
        Support.confirm(none);
        // Confirming calls afterMessage with close set, which calls finish.
        assertTrue(forum.isFinishing());
    }

    @Test
    public void feedbackIsThanked() throws Exception {
        SweetAlertDialog thanks = submit(FeedbackActivity.class, "The mock tests are very helpful");
        assertEquals("Thank you Meena", thanks.getTitleText());
        assertEquals("Your feedback is submitted we will look into the issue", thanks.getContentText());
    }

    @Test
    public void questionsAndFeedbackUnderTenCharactersAreNotSent() {
        AskQuestionInForumActivity ask = Support.start(AskQuestionInForumActivity.class, new Intent());
        ((EditText) ask.findViewById(R.id.editTextQuestion)).setText("  Why?    ");
        ask.findViewById(R.id.subBtn).performClick();
        assertEquals("Question cannot be less than 10 characters", ShadowToast.getTextOfLatestToast());

        FeedbackActivity feedback = Support.start(FeedbackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.editTextQuestion)).setText("Good");
        feedback.findViewById(R.id.subBtn).performClick();
        assertEquals("Feedback cannot be less than 10 characters", ShadowToast.getTextOfLatestToast());
        // No dialog means neither screen sent anything.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
