package app.galnenor.com.saraswationlineapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Starts the API stand-in once and waits on the app's requests, which run on real threads. */
final class Support {

    /** Starts the stand-in once, and names the device's networks as a phone reports them. */
    static void setUp() throws Exception {
        if (System.getProperty("standin.running") == null) {
            standin.ApiStandIn.start(Integer.getInteger("standin.port"), "stubs/api/seed.json");
            System.setProperty("standin.running", "yes");
        }
        for (NetworkInfo network : networks()) {
            ReflectionHelpers.setField(network, "mTypeName",
                    network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    private static NetworkInfo[] networks() {
        Context ctx = RuntimeEnvironment.getApplication();
        return ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for a SweetAlertDialog to show. */
    static SweetAlertDialog sweetDialog() throws InterruptedException {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(SweetAlertDialog dialog) {
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void noNetwork() {
        for (NetworkInfo network : networks()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    /** Registers a roster number with the stand-in and saves the login the way the app does. */
    static void loginAs(String mobile, String name, String course) throws Exception {
        String email = name.toLowerCase() + "@mail.test";
        get("register.php?name=" + name + "&email=" + email + "&mobile=" + mobile + "&dsn=" + Build.SERIAL);
        RuntimeEnvironment.getApplication().getSharedPreferences("CHECKLOGIN", Context.MODE_PRIVATE).edit()
                .putString("name", name).putString("email", email).putString("mobile", mobile)
                .putString("course", course).commit();
    }

    static String get(String call) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Common.mainUrl + call).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Row i of a list, as its adapter made it. */
    static View row(View list, int i) {
        return ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(i);
    }

    /** The texts of every TextView under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
