/*
 * Shared AdCallback that turns payment results into app state and UI changes. Codes 1 and 3 clear
 * the paying flag, enable VIP and hide the free-time display. Code 1 also closes the push-offer,
 * VIP and video-confirm screens, and code 2 shows a pay-failed toast. Any other code is ignored.
 */
package app.startup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.billing.AdCallback;
import app.launch.VpnMainController;
import app.pay.PayState;
import app.ads.pay.DebugLogger;

import secure.vpn.main.R;
import secure.vpn.main.ui.view.activity.MainActivity;
import secure.vpn.main.ui.view.activity.PushOfferActivity;
import secure.vpn.main.ui.view.activity.VIPActivity;
import secure.vpn.main.ui.view.activity.VideoConfirmActivity;

public class PayResultListener {
    public static AdCallback listener = new AdCallback() {
        @Override
        public void onPayResult(int i, String s) {
            DebugLogger.logInfo("PayResult  i = " + i + " s = " + s);
            //1 成功 2 失败
            switch (i) {
                case 1:
                    PayState.getInstance().isPaying = false;
                    VpnMainController.getInstance().enableVip();
                    // MainActivity.instance may be null when no main screen exists, so hiding the
                    // free time is skipped then.
                    if(MainActivity.instance != null) {
                        MainActivity.instance.hideFreeTimeForVip();
                    }

                    // Screens are closed 100 ms later on the main looper, so this runs on the UI
                    // thread whatever thread reports the result. Each static screen reference is
                    // checked for null at that moment.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (PushOfferActivity.instance != null) {
                                PushOfferActivity.instance.finish();
                            }
                            if(VIPActivity.currentActivity != null) {
                                VIPActivity.currentActivity.finish();
                            }
                            if(VideoConfirmActivity.currentActivity != null) {
                                VideoConfirmActivity.currentActivity.finish();
                            }
                        }
                    }, 100);
                    break;
                case 2:
                    // The toast is also posted to the main looper. It needs MainActivity.activity
                    // to be set when it runs, and isPaying is left as it was.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.activity, MainActivity.activity.getString(R.string.pay_failed), Toast.LENGTH_SHORT).show();
                        }
                    }, 100);
                    break;
                // Code 3 grants VIP like code 1 but leaves any open offer, VIP or confirm screen
                // in place.
                case 3:
                        PayState.getInstance().isPaying = false;
                        VpnMainController.getInstance().enableVip();
                        if(MainActivity.instance != null) {
                            MainActivity.instance.hideFreeTimeForVip();
                        }
                    break;
            }
        }
    };
}
