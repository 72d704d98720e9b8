/*
 * Gated logging helpers. Every log method writes through Log.e under the tag Logger, and only
 * while debugEnabled is set, either directly or by checkDebugDevice finding the device's
 * ANDROID_ID in its list.
 */
package app.ads.pay;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

public class DebugLogger {
    /**
     * Public and static, so any code can turn logging on or off.
     */
    public static boolean debugEnabled = false;

    public static void logError(String s) {
        if (debugEnabled) {
            Log.e("Logger", s);
        }
    }

    public static void logWarning(String s) {
        if (debugEnabled) {
            Log.e("Logger", s);
        }
    }

    public static void logInfo(String s) {
        if (debugEnabled) {
            Log.e("Logger", s);
        }
    }

    // Enables logging only on known test devices
    public static void checkDebugDevice(final Context context) {
        // Skips the lookup once logging is on. A null or unreadable ID throws, and the catch
        // leaves logging off.
        if (!debugEnabled) {
            try {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                if (androidId.equals("a811a185ec253aa9") || androidId.equals("5f2cfe14c7161889")
                        || androidId.equals("853c6c49e56aefbb") || androidId.equals("3f716486a5095bf8")
                        || androidId.equals("1dbf13b118d6069c") || androidId.equals("7ec0ca2583f5451b")
                        || androidId.equals("56ba96b1b278e6ad") || androidId.equals("326c9e8d1503bf28")
                        || androidId.equals("1fb1e79b68212ba2") || androidId.equals("4d98a961e5b088cb")
                        || androidId.equals("bbefbd32d8743f40") || androidId.equals("2614ac5715f3f467")
                        || androidId.equals("655e42234ecf580e")) {
                                        debugEnabled = true;
                                    }
            } catch (Exception e) {
                debugEnabled = false;
            }
        }
    }

    /**
     * Null is ignored. With logging on, an exception whose message is null produces no output at
     * all, not even printStackTrace. Otherwise the message and full trace go to Logcat, and
     * printStackTrace runs whether logging is on or off.
     */
    public static void logException(Exception ex) {
        if (ex == null) {
            return;
        }
        if (ex.getStackTrace() != null) {
            if (debugEnabled) {
                if (ex.getMessage() == null) {
                    return;
                }
                Log.e("Logger", ex.getMessage());
                String errStr = Log.getStackTraceString(ex);
                Log.e("Logger", errStr);
            }
            ex.printStackTrace();
        }
    }
}
