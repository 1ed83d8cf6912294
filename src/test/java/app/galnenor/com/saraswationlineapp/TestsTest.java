package app.galnenor.com.saraswationlineapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Choosing a test and taking it. */
@RunWith(RobolectricTestRunner.class)
public class TestsTest {

    @Before
    public void setUp() throws Exception {
        Support.setUp();
    }

    private static TestSelectionActivity testList(String course) {
        return Support.start(TestSelectionActivity.class, new Intent().putExtra("course", course));
    }

    @Test
    public void theCoursesTestsAreListedAndOneStartsAfterTheRules() throws Exception {
        Support.loginAs("9000000001", "Kiran", "JEE");
        TestSelectionActivity activity = testList("JEE");
        View list = activity.findViewById(R.id.testList);
        Support.waitFor(() -> Support.texts(list).size() == 2);
        assertEquals("[Algebra Basics, Mechanics I]", Support.texts(list).toString());

        Support.row(list, 1).performClick();
        AlertDialog rules = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello Kiran", shadowOf(rules).getTitle().toString());
        rules.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Support.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent test = Support.nextStarted(activity);
        assertEquals(OnlineTestActivity.class.getName(), test.getComponent().getClassName());
        assertEquals("2", test.getStringExtra("testId"));
    }

    @Test
    public void aCourseWithoutTestsSaysSoAndCloses() throws Exception {
        TestSelectionActivity activity = testList("ARTS");
        SweetAlertDialog none = Support.sweetDialog();
        assertEquals("No tests available now", none.getContentText());
        Support.confirm(none);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anHttpFailureSaysSomethingWentWrongAndCloses() throws Exception {
        String url = Common.testListUrl;
        Common.testListUrl = Common.mainUrl + "missing.php";
        try {
            TestSelectionActivity activity = testList("JEE");
            SweetAlertDialog failed = Support.sweetDialog();
            assertEquals("Something went wrong please try again", failed.getContentText());
            Support.confirm(failed);
            assertTrue(activity.isFinishing());
        } finally {
            Common.testListUrl = url;
        }
    }

    @Test
    public void withoutNetworkTheScreenAsksToCheckTheConnection() throws Exception {
        Support.noNetwork();
        testList("JEE");
        assertEquals("Please check your internet connection", Support.sweetDialog().getContentText());
    }

    private static OnlineTestActivity takeTest(String testId) throws Exception {
        OnlineTestActivity activity = Support.start(OnlineTestActivity.class, new Intent().putExtra("testId", testId));
        Support.waitFor(() -> activity.findViewById(R.id.questionLayout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void answeringEveryQuestionAndSubmittingStoresTheChosenOptions() throws Exception {
        Support.loginAs("9000000002", "Dev", "JEE");
        OnlineTestActivity activity = takeTest("1");
        int[] chosen = {R.id.answerLayout2, R.id.answerLayout3, R.id.answerLayout1};
        for (int option : chosen) {
            activity.findViewById(option).performClick();
            activity.findViewById(R.id.nxtBtn).performClick();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.subBtn).getVisibility());
        activity.findViewById(R.id.subBtn).performClick();
        SweetAlertDialog thanks = Support.sweetDialog();
        assertEquals("Thank you", thanks.getTitleText());

        JSONObject taken = new JSONArray(Support.get("send_stu_taken_test_list.php?mobile=9000000002")).getJSONObject(0);
        String perId = taken.getJSONArray("data").getJSONObject(0).getString("per_id");
        JSONObject report = new JSONArray(Support.get("send_performance_report.php?per_id=" + perId)).getJSONObject(0);
        JSONArray answers = report.getJSONArray("data");
        assertEquals("$x = 2$", answers.getJSONObject(0).getString("submitted_answer"));
        assertEquals("17", answers.getJSONObject(1).getString("submitted_answer"));
        assertEquals("124", answers.getJSONObject(2).getString("submitted_answer"));
        assertEquals("2", report.getString("correct"));

        Support.confirm(thanks);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextWithoutAChoiceOnALaterQuestionRecordsNothing() throws Exception {
        OnlineTestActivity activity = takeTest("2");
        activity.findViewById(R.id.answerLayout2).performClick();
        activity.findViewById(R.id.nxtBtn).performClick();
        assertEquals("Question  2  of  3", Support.texts(activity.findViewById(R.id.questionNumber)).get(0));

        activity.findViewById(R.id.nxtBtn).performClick();
        assertEquals("Please select an answer to proceed you cannot modify your selection before submission",
                ShadowToast.getTextOfLatestToast());
        assertEquals("[Newton]", activity.answerArray.toString());

        activity.findViewById(R.id.answerLayout1).performClick();
        activity.findViewById(R.id.nxtBtn).performClick();
        assertEquals("[Newton, 9.8 m/s2]", activity.answerArray.toString());
    }

    @Test
    public void anUnknownTestHasNoQuestionsToShow() throws Exception {
        Support.start(OnlineTestActivity.class, new Intent().putExtra("testId", "99"));
        assertEquals("No Questions to show", Support.sweetDialog().getContentText());
    }
}
