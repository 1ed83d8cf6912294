/*
 * Asks the package manager for the launch intent, starts the class it names and checks that it is
 * the registration form with its three inputs and Register button. It then draws the window into a
 * bitmap and saves it as a PNG. NATIVE graphics mode makes drawing produce real pixels.
 */
package app.galnenor.com.saraswationlineapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the activity that the manifest's launcher intent names, drawn to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {

    @Test
    public void launcherShowsTheRegistrationForm() throws Exception {
        Support.setUp();
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // asSubclass throws ClassCastException if the named launcher class is not an Activity.
        Activity activity = Support.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);

        assertEquals(UserRegistrationActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.input_name) instanceof EditText);
        assertTrue(activity.findViewById(R.id.input_email) instanceof EditText);
        assertTrue(activity.findViewById(R.id.input_phone) instanceof EditText);
        assertEquals("Register", ((Button) activity.findViewById(R.id.regsubBtn)).getText().toString());

        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window, since a zero width or height makes createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so Android ignores the quality of 100. The path is relative to the
            // working directory.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
