/*
 * Builds the feedback screen. Back only finishes. Send puts the trimmed text into a JSON object
 * under feedback and passes it, with the config's token and this activity, to NetControlManager's
 * upload.
 */
package secure.vpn.main.ui.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;

import app.launch.NetControlManager;
import app.net.config.ConfigProvider;
import secure.vpn.main.R;
import secure.vpn.main.ui.view.BaseActivity;

/**
 * The feedback page of the drawer: a text field whose text goes to the API server on send.
 */
public class FeedBackUI extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        final EditText text = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = text.getText().toString().trim();
                // Blank or whitespace-only text sends nothing and leaves the page open.
                if (feedback.isEmpty()) {
                    return;
                }
                try {
                    JSONObject info = new JSONObject();
                    info.put("feedback", feedback);
                    NetControlManager.getInstance().uploadInfo(ConfigProvider.getInstance().getToken(), info, FeedBackUI.this);
                } catch (Exception e) {
                    // A failure while building or sending the request is only printed.
                    e.printStackTrace();
                }
                // Reached after every non-empty send, whether or not the upload call threw, so the
                // page always closes.
                finish();
            }
        });
    }
}
