/*
 * The start on this machine: the phone is Robolectric. It starts the backend stand-in, writes the
 * app's own BACK_URL setting, starts the real App and MainActivity and prints what the screen
 * shows. With -Dregister=true it then taps Register and prints the screen again.
 * (robolectric.properties makes the Application lazy, so BACK_URL is written before App.onCreate.)
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.cyvanor.live_support.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyvanor.live_support.R;
import com.cyvanor.live_support.ui.MainActivity;
import com.cyvanor.live_support.ui.MainFragment;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        try {
            backend.writeBackUrl();
            ShadowBuild.setSerial(System.getProperty("serial", "DEMO-0001"));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            settle(() -> false, 1500);
            print("The app has started", activity);

            if (Boolean.getBoolean("register")) {
                activity.findViewById(R.id.register_button).performClick();
                settle(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MainFragment, 10000);
                settle(() -> false, 500);
                print("After Register", activity);
            }
        } finally {
            backend.stop();
        }
    }

    private static void settle(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void print(String title, MainActivity activity) {
        System.out.println("== " + title + ": the screen shows");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "  [" + ((TextView) view).getText() + "]" : "  " + ((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
