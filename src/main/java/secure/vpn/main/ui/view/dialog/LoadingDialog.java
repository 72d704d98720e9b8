/*
 * The constructor sets the layout, so setMessage can find the text view at once, before show;
 * subclasses give the text as a string resource.
 */
package secure.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import secure.vpn.main.R;

/**
 * A spinner with a line of text, shown while the app waits.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
    }

    protected void setMessage(int resId) {
        ((TextView) findViewById(R.id.tv_loading_message)).setText(resId);
    }
}
