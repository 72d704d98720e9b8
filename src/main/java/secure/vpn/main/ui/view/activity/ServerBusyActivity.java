/*
 * Shows a centred card, built wholly in code, that tells the user the node is at its limit and
 * offers an upgrade. onCreate calls buildView and then setListeners, in that order, because the
 * listeners attach to closeButton and upgradeLayout, which buildView creates. Close logs an event
 * and finishes. Upgrade opens VIPActivity with page_from set to "home", logs an event and
 * finishes, so the busy screen does not stay underneath.
 */
package secure.vpn.main.ui.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.log.CommonLogger;
import com.tencent.ads.channeltype.bitmap.DrawableLoader;

import secure.vpn.main.R;
import secure.vpn.main.ui.view.BaseActivity;

public class ServerBusyActivity extends BaseActivity {
    private ImageView closeButton = null;
    private RelativeLayout upgradeLayout = null;
    private TextView upgradeText = null;

    /**
     * Nests three levels: root fills the window, frame is a centred 330x390 box, and card
     * (271x332) is centred inside frame, so the close icon, pinned to frame's top-right corner,
     * sits outside the card's edge.
     */
    public void buildView() {
        CommonLogger.getInstance().logEvent(ServerBusyActivity.this, "enter_server_busy_page");
        getWindow().setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(ServerBusyActivity.this, "assets/res/common_drawable/self_translate.png"));
        RelativeLayout root = new RelativeLayout(this);
        RelativeLayout frame = new RelativeLayout(this);
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(scaleWidth(330), scaleHeight(390));
        frameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame.setLayoutParams(frameParams);
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams cardParams = new RelativeLayout.LayoutParams(scaleWidth(271), scaleHeight(332));
        cardParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        card.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/busy_drawable/busy_bg.png"));
        card.setLayoutParams(cardParams);
        ImageView imageView = new ImageView(this);
        // Keeps the top image at a 373:254 ratio: if scaleWidth(271) returns 746, the height is
        // 746 * 254 / 373 = 508.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(scaleWidth(271), (scaleWidth(271) * 254) / 373);
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/busy_drawable/busy_top.png"));
        applyLayoutParams(imageView, imageParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        textParams.setMargins(scaleWidth(15), scaleHeight(20), scaleWidth(15), 0);

        TextView textView = new TextView(this);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(13);
        applyLayoutParams(textView, textParams);
        textView.setText("Ooops!!! Node has reached the limit,get premium to unlock exclusive high-speed channel.");

        // The vertical card stacks its children in the order they are added: image, message, and
        // then upgradeLayout below them.
        card.addView(imageView);
        card.addView(textView);

        upgradeLayout = new RelativeLayout(this);
        LinearLayout.LayoutParams upgradeParams = new LinearLayout.LayoutParams(scaleWidth(217), scaleHeight(39));
        upgradeParams.setMargins(0, scaleHeight(20), 0, 0);
        upgradeParams.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(upgradeLayout, upgradeParams);
        upgradeLayout.setBackgroundResource(R.drawable.busy_go_vip);

        upgradeText = new TextView(this);
        RelativeLayout.LayoutParams upgradeTextParams = new RelativeLayout.LayoutParams(wrapContent, wrapContent);
        upgradeTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        upgradeText.setText("Upgrade to Premium");
        upgradeText.setTextColor(Color.WHITE);
        upgradeText.setTextSize(15);
        upgradeText.getPaint().setFakeBoldText(true);
        applyLayoutParams(upgradeText, upgradeTextParams);

        upgradeLayout.addView(upgradeText);
        card.addView(upgradeLayout);

        closeButton = new ImageView(this);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(scaleWidth(24), scaleWidth(24));
        closeParams.setMargins(0, 0, scaleWidth(10), 0);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButton.setLayoutParams(closeParams);
        closeButton.setImageDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/busy_drawable/busy_close.png"));

        // card is added before closeButton, so the close icon is drawn on top where the two
        // overlap.
        frame.addView(card);
        frame.addView(closeButton);
        root.addView(frame);
        setContentView(root);
    }

    public void setListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonLogger.getInstance().logEvent(ServerBusyActivity.this, "server_busy_click_close_button");
                ServerBusyActivity.this.finish();
            }
        });
        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the upgrade screen before finishing this one, so leaving VIPActivity does
                // not come back to the busy card.
                Intent intent = new Intent(ServerBusyActivity.this, VIPActivity.class);
                intent.putExtra("page_from", "home");
                ServerBusyActivity.this.startActivity(intent);

                CommonLogger.getInstance().logEvent(ServerBusyActivity.this, "server_busy_click_vip_button");
                ServerBusyActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            buildView();
            setListeners();
        } catch (Exception e) {
            // Exceptions go to the debug logger, while Errors are only printed; both paths end by
            // calling finish.
            app.ads.pay.DebugLogger.logException(e);
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }
}
