/*
 * Robolectric tests for the taken-test list and the per-test report. takeCellBiology submits an
 * attempt through the server with two of three answers right and returns its id. The tests then
 * check the list row, the tap that opens the report, the report's counts and each answer's mark. A
 * parsing test feeds PerformanceDetails both object and string elements, plus empty and "ERROR"
 * input.
 */
package app.galnenor.com.saraswationlineapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.galnenor.com.saraswationlineapp.model.PerformanceDetails;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list of taken tests and a test's report. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    @Before
    public void setUp() throws Exception {
        Support.setUp();
    }

    /**
     * Builds the extras that MainActivity.withStudent would pass, with the email made from the
     * lowercased name.
     */
    private static Intent student(String mobile, String name) {
        return new Intent().putExtra("name", name).putExtra("mobile", mobile)
                .putExtra("email", name.toLowerCase() + "@mail.test");
    }

    /** Submits an attempt of the Cell Biology test, two of its three answers right. */
    private static String takeCellBiology() throws Exception {
        Support.loginAs("9000000003", "Meena", "NEET");
        // Answers are sent under indexes 0 to 2, with the space in the second answer encoded as
        // %20.
        Support.get("test_answer_receive.php?testid=3&name=Meena&mobile=9000000003&email=meena@mail.test"
                + "&0=mitochondrion&1=cell%20wall&2=cellulose");
        // The reply is an array whose first object holds a "data" array, and the newest attempt's
        // per_id is read from that.
        JSONArray taken = new JSONArray(Support.get("send_stu_taken_test_list.php?mobile=9000000003"));
        return taken.getJSONObject(0).getJSONArray("data").getJSONObject(0).getString("per_id");
    }

    @Test
    public void takenTestsAreListedAndATapOpensTheReport() throws Exception {
        String perId = takeCellBiology();
        PerformanceActivity activity = Support.start(PerformanceActivity.class, student("9000000003", "Meena"));
        View list = activity.findViewById(R.id.performanceList);
        // The list loads asynchronously, so the test waits for any text before asserting.
        Support.waitFor(() -> !Support.texts(list).isEmpty());
        assertEquals("Cell Biology", Support.texts(list).get(0));
        // Only the fixed start of the time line is checked.
        assertTrue(Support.texts(list).get(1).startsWith("test taken on 20"));

        // Tapping the first row must start the report with that attempt's per_id as
        // "performanceId".
        Support.row(list, 0).performClick();
        Intent report = Support.nextStarted(activity);
        assertEquals(PerformanceDetailsActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(perId, report.getStringExtra("performanceId"));
    }

    @Test
    public void aStudentWithoutTestsIsToldSo() throws Exception {
        // A number with no attempts, so the list screen shows its message instead of rows.
        Support.loginAs("9000000001", "Kiran", "JEE");
        Support.start(PerformanceActivity.class, student("9000000001", "Kiran"));
        assertEquals("No tests taken", Support.sweetDialog().getContentText());
    }

    @Test
    public void theReportShowsTheCountsAndMarksEachQuestion() throws Exception {
        String perId = takeCellBiology();
        PerformanceDetailsActivity activity = Support.start(PerformanceDetailsActivity.class,
                new Intent().putExtra("performanceId", perId));
        View list = activity.findViewById(R.id.perforanceansList);
        // Waits for the third row, one per answered question.
        Support.waitFor(() -> Support.row(list, 2) != null);

        // The summary texts come in order: test name, time line, attempted count, correct count.
        List<String> summary = Support.texts(activity.findViewById(R.id.containerLayout));
        assertEquals("Cell Biology", summary.get(0));
        assertTrue(summary.get(1).startsWith("Test taken on - 20"));
        assertEquals("Questions Attempted - 3", summary.get(2));
        // Two correct out of three attempted, matching the answers sent in takeCellBiology.
        assertEquals("Correct Answers - 2", summary.get(3));
        // Row index 1 is labelled "Question 2" and is the wrong answer: the submitted answer
        // differs from the correct one.
        assertEquals("[Question 2, DNA is found mainly in the, Submitted Answer \ncell wall, Correct Answer \nnucleus]",
                Support.texts(Support.row(list, 1)).toString());
        // Correct, wrong, correct, matching the answers in takeCellBiology; getCreatedFromResId
        // shows which mipmap drew each mark.
        int[] marks = {R.mipmap.correct, R.mipmap.wrong, R.mipmap.correct};
        for (int i = 0; i < marks.length; i++) {
            View mark = Support.row(list, i).findViewById(R.id.statusImg);
            assertEquals(marks[i], shadowOf(mark.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void reportsParseFromObjectsOrStringsAndEmptyOrErrorGivesNothing() {
        String report = "{\"test_name\":\"Cell Biology\",\"tdatetime\":\"2026-12-12 10:00:00\",\"attempted\":\"3\",\"correct\":\"2\"}";
        List<PerformanceDetails> parsed = PerformanceDetails.populateFromDownload(
                "[" + report + "," + JSONObject.quote(report) + "]");
        assertEquals(2, parsed.size());
        for (PerformanceDetails details : parsed) {
            assertEquals("Cell Biology", details.getTestName());
            assertEquals("2026-12-12 10:00:00", details.getTestTime());
            assertEquals("3", details.getQuestionAttempted());
            assertEquals("2", details.getCorrectAnswers());
        }
        // An empty reply and one starting "ERROR" must both give an empty list.
        assertTrue(PerformanceDetails.populateFromDownload("").isEmpty());
        assertTrue(PerformanceDetails.populateFromDownload("ERROR: no report").isEmpty());
    }
}
