/*
 * Attaches the provider by hand, with null provider info and before super.onCreate, so the SDK is
 * ready when App's onCreate runs.
 */
package app.core;

import com.facebook.internal.FacebookInitProvider;

/**
 * The app as Robolectric runs it (Robolectric loads the Test-named application class): as a device
 * does, it starts the manifest's content provider, facebook-core's FacebookInitProvider, which
 * initialises the Facebook SDK, before the app's onCreate. Robolectric starts no provider itself.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        new FacebookInitProvider().attachInfo(this, null);
        super.onCreate();
    }
}
