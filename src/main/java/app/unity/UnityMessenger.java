/*
 * Calls UnityPlayer.UnitySendMessage through reflection, so this code builds and runs without the
 * Unity classes present; when the class or method is absent, the call silently does nothing.
 */
package app.unity;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityMessenger
{
    public static void sendMessage(String gameObject, String methodName, String parameter) {
        try {
            Class<?> unityPlayer = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMsg = unityPlayer.getDeclaredMethod("UnitySendMessage", String.class, String.class, String.class);
            // The target is null because UnitySendMessage is static, and the log line is reached
            // only if invoke returns normally.
            sendMsg.invoke(null, gameObject, methodName, parameter);
            Log.i("PaymentGpPay", "sendMessage true");
        } catch (ClassNotFoundException e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
