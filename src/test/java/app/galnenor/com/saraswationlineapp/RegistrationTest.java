/*
 * Robolectric tests for the registration form, which each start a fresh UserRegistrationActivity.
 * A number on the roster logs in: the test checks the welcome dialog, the start of the home
 * screen, the finishing of the form and the saved preferences. Incomplete forms are checked for
 * their toasts with no dialog. A number off the roster is checked for the server's reason. With no
 * network, the form shows a connection toast.
 */
package app.galnenor.com.saraswationlineapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    UserRegistrationActivity activity;

    @Before
    public void setUp() throws Exception {
        Support.setUp();
        activity = Support.start(UserRegistrationActivity.class, new Intent());
    }

    private void submit(String name, String email, String mobile) {
        ((EditText) activity.findViewById(R.id.input_name)).setText(name);
        ((EditText) activity.findViewById(R.id.input_email)).setText(email);
        ((EditText) activity.findViewById(R.id.input_phone)).setText(mobile);
        activity.findViewById(R.id.regsubBtn).performClick();
    }

    @Test
    public void registeringARosterNumberLogsInAndOpensHome() throws Exception {
        // The name has surrounding spaces, and the welcome title shows it trimmed.
        submit(" Asha ", "asha@mail.test", "9000000002");
        SweetAlertDialog welcome = Support.sweetDialog();
        assertEquals("Welcome Asha", welcome.getTitleText());

        Support.confirm(welcome);
        // Home starts asynchronously after the dialog is confirmed, so the test waits for the
        // intent.
        Support.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = Support.nextStarted(activity);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The image path follows the course the server returned for this number.
        assertEquals("images/jee.png", home.getStringExtra("imgPath"));
        assertEquals(true, activity.isFinishing());

        SharedPreferences login = activity.getSharedPreferences("CHECKLOGIN", Context.MODE_PRIVATE);
        assertEquals("Asha", login.getString("name", null));
        assertEquals("asha@mail.test", login.getString("email", null));
        assertEquals("9000000002", login.getString("mobile", null));
        // Course, class and centre come from the server's record, since the form only asks for
        // name, email and mobile.
        assertEquals("JEE", login.getString("course", null));
        assertEquals("XI", login.getString("class", null));
        assertEquals("South Centre", login.getString("centre", null));
    }

    @Test
    public void incompleteFormsSayWhichFieldIsMissingAndSendNothing() {
        // An email of one space counts as empty, so all three fields are blank and the combined
        // message shows.
        submit("", " ", "");
        assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
        submit("", "a@mail.test", "9000000001");
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());
        // With a name given, the first missing field in the order name, email, mobile is reported.
        submit("Asha", "", "");
        assertEquals("Email cannot be empty", ShadowToast.getTextOfLatestToast());
        submit("Asha", "a@mail.test", "");
        assertEquals("Mobile number cannot be empty", ShadowToast.getTextOfLatestToast());
        // No dialog shows that no request was sent for any incomplete form.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNumberOffTheRosterIsRefusedWithTheServersReason() throws Exception {
        submit("Ravi", "ravi@mail.test", "9111111111");
        SweetAlertDialog refused = Support.sweetDialog();
        assertEquals("Sorry...", refused.getTitleText());
        assertEquals("This mobile number is not enrolled at the centre", refused.getContentText());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // The default is true, so this passes only if false was actually stored under "isReg".
        assertFalse(activity.getSharedPreferences("CHECKLOGIN", Context.MODE_PRIVATE)
                .getBoolean("isReg", true));
    }

    @Test
    public void withoutNetworkTheFormAsksToCheckTheConnection() {
        Support.noNetwork();
        // A complete form is used, so the connection toast cannot come from field checks.
        submit("Asha", "asha@mail.test", "9000000002");
        assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
    }
}
