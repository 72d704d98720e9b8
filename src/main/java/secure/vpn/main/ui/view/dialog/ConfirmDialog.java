/*
 * Builds a two-button question from a string array chosen by type; each button closes the dialog
 * before it calls the callback.
 */
package secure.vpn.main.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.connection.ConnectionCallback;
import secure.vpn.main.R;

/**
 * A question with two buttons: the confirming one calls onConfirm, the other onOther.
 * Types: 1 disconnect before refresh, 5 no server found, 7 cancel connecting, 8 no network.
 */
public class ConfirmDialog extends Dialog {
    private final int type;
    private final ConnectionCallback callback;

    public ConfirmDialog(Context context, int type, ConnectionCallback callback) {
        super(context);
        this.type = type;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // Each array is read as message, confirm label and other label, so it needs at least three
        // items; any type other than 1, 5 or 7, such as 8, gets the no-network texts.
        String[] texts = getContext().getResources().getStringArray(
                type == 1 ? R.array.confirm_refresh : type == 5 ? R.array.confirm_no_server
                        : type == 7 ? R.array.confirm_cancel_connect : R.array.confirm_no_network);
        ((TextView) findViewById(R.id.tv_confirm_message)).setText(texts[0]);
        Button confirm = findViewById(R.id.btn_confirm);
        confirm.setText(texts[1]);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback runs, so this dialog is already gone when the
                // callback acts.
                dismiss();
                callback.onConfirm();
            }
        });
        Button other = findViewById(R.id.btn_other);
        other.setText(texts[2]);
        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order for the other button: dismiss, then onOther.
                dismiss();
                callback.onOther();
            }
        });
    }
}
