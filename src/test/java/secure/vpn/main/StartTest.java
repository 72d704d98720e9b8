package secure.vpn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import secure.vpn.main.ui.view.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherReachesHomeScreenIdle() throws Exception {
        Activity home = AppDriver.startApp();
        assertTrue(home instanceof MainActivity);
        assertEquals(home.getString(R.string.status_idle), ((TextView) home.findViewById(R.id.tv_main_status)).getText().toString());
    }
}
