/*
 * Reuses LoadingDialog's layout with the server-test message and a fixed theme; the constructor
 * turns off both the back-key and the outside-touch cancel.
 */
package secure.vpn.main.ui.view.dialog;

import android.content.Context;

import secure.vpn.main.R;

/**
 * Shown while the server list re-measures the servers; it cannot be dismissed by the user.
 */
public class ConnectingDialog extends LoadingDialog {
    public ConnectingDialog(Context context) {
        super(context, R.style.DialogActivityTheme);
        setMessage(R.string.testing_servers);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
