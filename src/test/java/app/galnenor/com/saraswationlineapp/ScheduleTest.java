package app.galnenor.com.saraswationlineapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    ScheduleActivity activity;

    @Before
    public void setUp() throws Exception {
        Support.setUp();
        activity = Support.start(ScheduleActivity.class, new Intent().putExtra("name", "Kiran")
                .putExtra("mobile", "9000000001").putExtra("email", "kiran@mail.test"));
    }

    /** Picks the date in the screen's date picker and asks for that day's schedule. */
    private void scheduleOn(int year, int month, int day) {
        activity.findViewById(R.id.selectedDateTxt).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.getScheduleTxt).performClick();
    }

    @Test
    public void thePickedDaysClassesAreListed() throws Exception {
        scheduleOn(2026, 11, 14);
        assertEquals("2026-12-14", ((EditText) activity.findViewById(R.id.selectedDateTxt)).getText().toString());
        View list = activity.findViewById(R.id.scheduleList);
        Support.waitFor(() -> Support.row(list, 1) != null);
        assertEquals("[Mathematics, Algebra, Quadratic equations, R. Sharma, 09:00, 10:30, Bring the practice sheet]",
                Support.texts(Support.row(list, 0)).toString());
        assertEquals("Physics", Support.texts(Support.row(list, 1)).get(0));
    }

    @Test
    public void aDayWithoutClassesSaysSo() throws Exception {
        scheduleOn(2026, 11, 16);
        assertEquals("No class schedule found for the selected date", Support.sweetDialog().getContentText());
    }

    @Test
    public void aFailureAfterLeavingTheScreenShowsNoDialog() throws Exception {
        String url = Common.scheduleListUrl;
        Common.scheduleListUrl = Common.mainUrl + "missing.php";
        try {
            // onFinish hides the bar after onFailure, so GONE from INVISIBLE marks the answer
            // handled.
            View pBar = activity.findViewById(R.id.pBar);
            pBar.setVisibility(View.INVISIBLE);
            scheduleOn(2026, 11, 14);
            activity.onBackPressed();
            Support.waitFor(() -> pBar.getVisibility() == View.GONE);
            assertTrue(activity.isFinishing());
            assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        } finally {
            Common.scheduleListUrl = url;
        }
    }
}
