/*
 * Robolectric tests of app start. A launch must end on MainActivity with the idle status text. A
 * splash screen destroyed before its timeout must open no activity, which the second test checks
 * after 3500 ms more have passed, by the application's record of started activities.
 */
package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import secure.vpn.main.ui.view.activity.MainActivity;
import secure.vpn.main.ui.view.activity.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesHomeScreenIdle() throws Exception {
        Activity home = AppDriver.startApp();
        assertTrue(home instanceof MainActivity);
        assertEquals(home.getString(R.string.status_idle), ((TextView) home.findViewById(R.id.tv_main_status)).getText().toString());
    }

    @Test
    public void splashClosedBeforeItsTimeoutOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.run(1500); // the start-up work has run; the timeout thread waits
        splash.destroy();
        AppDriver.run(3500);
        // Null means nothing was started after the destroy, so the timeout did not open the next
        // screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
