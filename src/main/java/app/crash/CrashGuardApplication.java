/*
 * Installs a default uncaught-exception handler in onCreate. The handler classifies each crash,
 * calls the overridable hooks, and then passes main-thread crashes on to the handler that was
 * installed before it. Early crashes are remembered in SharedPreferences by their time, so the
 * next start can tell whether it is a repeat. Subclasses override the three empty hooks to react.
 */
package app.crash;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;

import app.core.AppState;

/**
 * Catches uncaught exceptions. Each one reaches onCaughtException; an exception on a background
 * thread is swallowed there, one on the main thread ends the process after onFatalCrash, or after
 * onEnterSafeMode when the previous start also crashed within SAFE_MODE_WINDOW of starting.
 */
public class CrashGuardApplication extends Application {
    private static final long SAFE_MODE_WINDOW = 10 * 1000;
    /**
     * Set when the Application object is built, so a crash's age is measured from process start.
     */
    private final long startTime = System.currentTimeMillis();

    @Override
    public void onCreate() {
        super.onCreate();
        final Thread.UncaughtExceptionHandler systemHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                boolean fatal = thread == Looper.getMainLooper().getThread();
                onCaughtException(thread, throwable, fatal);
                if (!fatal) {
                    return;
                }
                SharedPreferences prefs = getSharedPreferences("crash_guard_file", MODE_PRIVATE);
                long now = System.currentTimeMillis();
                // A repeat needs both conditions: this crash is within 10 seconds of start, and a
                // non-zero time was stored by an earlier early crash.
                boolean repeated = now - startTime < SAFE_MODE_WINDOW
                        && prefs.getLong("last_early_crash_key", 0) > 0;
                // Stores now for an early crash and 0 for a late one, so a late crash clears the
                // mark. Example: a crash at 3 s followed by a crash at 5 s on the next start
                // enters safe mode, but a crash at 30 s in between resets the chain.
                prefs.edit().putLong("last_early_crash_key", now - startTime < SAFE_MODE_WINDOW ? now : 0).commit();
                if (repeated) {
                    AppState.isSafeMode = true;
                    onEnterSafeMode();
                } else {
                    onFatalCrash(throwable);
                }
                // Handing off to the earlier handler lets the system end the process as usual.
                if (systemHandler != null) {
                    systemHandler.uncaughtException(thread, throwable);
                }
            }
        });
    }

    /** Every uncaught exception; fatal is true when it happened on the main thread. */
    public void onCaughtException(Thread thread, Throwable throwable, boolean fatal) {
    }

    public void onFatalCrash(Throwable throwable) {
    }

    public void onEnterSafeMode() {
    }
}
