/*
 * Stores the Application in a static field at install, so getApplication can return it from
 * anywhere afterwards. Before install it returns null.
 */
package app.boot;

import android.app.Application;

/**
 * Holds the application from attachBaseContext on, for code that runs before App.onCreate or
 * has no context at hand.
 */
public class ContextInstaller {
    private static Application application;

    /** Keeps the reference only: the base context is not attached yet when this runs. */
    public static void install(Application app) {
        application = app;
    }

    public static Application getApplication() {
        return application;
    }
}
