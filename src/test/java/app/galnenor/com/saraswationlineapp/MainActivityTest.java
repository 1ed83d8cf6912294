/*
 * Stores a full login directly in the preferences, opens the home screen and clicks each button.
 * Each time it checks the started screen and the extras that screen receives. The tests button
 * must carry the course, the performance and schedule buttons the student's name, mobile and
 * email, and the other three only their target.
 */
package app.galnenor.com.saraswationlineapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void eachButtonOpensItsScreenWithTheSavedLogin() throws Exception {
        Support.setUp();
        // commit writes synchronously, so the values are saved before any click reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("CHECKLOGIN", Context.MODE_PRIVATE).edit()
                .putString("name", "Meena").putString("email", "meena@mail.test")
                .putString("mobile", "9000000003").putString("course", "NEET").commit();
        MainActivity home = Support.start(MainActivity.class, new Intent());

        home.findViewById(R.id.testsBtn).performClick();
        Intent tests = Support.nextStarted(home);
        assertEquals(TestSelectionActivity.class.getName(), tests.getComponent().getClassName());
        assertEquals("NEET", tests.getStringExtra("course"));

        // Paired arrays: the button at index i must start the screen at index i.
        int[] studentButtons = {R.id.performanceBtn, R.id.scheduleBtn};
        Class<?>[] studentScreens = {PerformanceActivity.class, ScheduleActivity.class};
        for (int i = 0; i < studentButtons.length; i++) {
            home.findViewById(studentButtons[i]).performClick();
            Intent screen = Support.nextStarted(home);
            assertEquals(studentScreens[i].getName(), screen.getComponent().getClassName());
            assertEquals("Meena", screen.getStringExtra("name"));
            assertEquals("9000000003", screen.getStringExtra("mobile"));
            assertEquals("meena@mail.test", screen.getStringExtra("email"));
        }

        // These screens are checked only for their target class, since they are started without
        // extras.
        int[] buttons = {R.id.askQuestionBtn, R.id.forumBtn, R.id.feedbackBtn};
        Class<?>[] screens = {AskQuestionInForumActivity.class, ForumActivity.class, FeedbackActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), Support.nextStarted(home).getComponent().getClassName());
        }
        // Home stays open while other screens start on top of it.
        assertFalse(home.isFinishing());
    }
}
