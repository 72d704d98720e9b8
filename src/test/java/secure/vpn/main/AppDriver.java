package secure.vpn.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Drives the app in Robolectric as a device would: runs the main looper with the clock and waits
 * for the activities the app starts, so that work on background threads can finish.
 */
public class AppDriver {
    /** Runs the main looper for ms of app time while as much real time passes. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Runs the app until it starts an activity, then creates, starts and resumes that one. */
    public static Activity nextActivity(long timeoutMs) throws Exception {
        for (long t = 0; t < timeoutMs; t += 100) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, next).setup().get();
            }
            run(100);
        }
        return null;
    }
}
