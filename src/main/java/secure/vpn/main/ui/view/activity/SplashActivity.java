/*
 * Hands the loading view and the start-up scheduling to the SplashLoader singleton, and calls its
 * release when this screen is destroyed.
 */
package secure.vpn.main.ui.view.activity;

import android.app.Activity;
import android.os.Bundle;

import app.launch.SplashLoader;
import secure.vpn.main.R;

/**
 * The launcher: shows the loading text while SplashLoader runs the start-up work and then opens
 * the home screen.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        SplashLoader loader = SplashLoader.getInstance(this);
        // The view is handed over before scheduling starts.
        loader.showLoading(findViewById(R.id.tv_loading));
        loader.scheduleInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, a configuration change included, through getInstance with this
        // activity.
        SplashLoader.getInstance(this).release();
    }
}
