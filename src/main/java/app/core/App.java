/*
 * Application entry point. On creation it stores itself in a static field, prepares the host
 * lists, checks for a debug device and initializes Audience Network ads. It also overrides the
 * crash-guard hooks to log caught exceptions, relaunch the app after a fatal crash and log entry
 * into safe mode.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.AudienceNetworkAds;

import app.boot.ContextInstaller;
import app.crash.CrashGuardApplication;
import app.launch.HostSpeedChecker;
import app.ads.pay.DebugLogger;

public class App extends CrashGuardApplication {
    public static App instance;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, so instance stays null while the base class sets up.
        instance = this;
        HostSpeedChecker.getInstance().initHostLists();
        DebugLogger.checkDebugDevice(this);
        AudienceNetworkAds.initialize(this);
    }

    @Override
    protected void attachBaseContext(Context context) {
        // ContextInstaller.install is given the application itself and runs before the base
        // context is attached.
        ContextInstaller.install(this);
        super.attachBaseContext(context);
    }


    @Override
    public void onCaughtException(Thread thread, Throwable throwable, boolean fatal) {
        super.onCaughtException(thread, throwable, fatal);
        DebugLogger.logError("Logger :onCaughtException thread = " + thread.getName() + " throwable = " + throwable.getMessage());
    }

    @Override
    public void onFatalCrash(Throwable throwable) {
        super.onFatalCrash(throwable);
        Log.i("Logger", "重启应用");
        //RestartCrashApp
        Intent launchIntentForPackage = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        // Relaunches the launcher activity with CLEAR_TOP and a REBOOT extra of "reboot", so that
        // start can be told apart from a normal launch.
        launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        launchIntentForPackage.putExtra("REBOOT", "reboot");
        startActivity(launchIntentForPackage);
    }

    @Override
    public void onEnterSafeMode() {
        super.onEnterSafeMode();
        Log.i("Logger", "进入安全模式");
    }
}
