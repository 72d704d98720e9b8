/*
 * Shows a centered card offering either extra time through a rewarded video or a subscription, in
 * a variant chosen by the "page_type" extra. onCreate reads pageType, then buildLayout creates the
 * views in code, updateTexts sets the variant's wording and setListeners wires the buttons, each
 * step using views the one before built. Types 1 and 2 stack the two buttons; types 3 and 4 set
 * them side by side. On type 2 the video button shows an ad, or else waits three seconds through
 * delayHandler and then either shows one or grants time directly and reopens this page as type 4
 * or 3.
 */
package secure.vpn.main.ui.view.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdManager;
import app.base.vpn.service.manager.FreeTimeManager;
import com.tencent.pay.biz.BillingManager;
import app.launch.NetControlManager;
import app.launch.PageTracker;
import app.core.common.launch.manager.RewardRecord;
import app.launch.VpnMainController;
import app.log.CommonLogger;
import app.sdk.GameSdk;
import app.ads.pay.DebugLogger;
import com.tencent.ads.channeltype.bitmap.DrawableLoader;

import secure.vpn.main.R;
import secure.vpn.main.ui.view.BaseActivity;
import secure.vpn.main.ui.view.dialog.LoadingDialog;

public class VideoConfirmActivity extends BaseActivity {

    private ImageView closeButton = null;

    /**
     * Video button, created by buildLayout only for page types 1 to 4, so it stays null for any
     * other type.
     */
    private RelativeLayout timeButton = null;

    /**
     * Subscribe button, created under the same condition as timeButton.
     */
    private RelativeLayout payButton = null;

    private TextView titleText = null;

    private TextView messageText = null;

    private TextView buttonText = null;

    private TextView secondButtonText = null;

    /**
     * Created only on type 2 when no ad is ready; delayHandler dismisses it.
     */
    private LoadingDialog loadingDialog = null;

    /**
     * Stays -1 only until onCreate reads the extra, which gives 0 when absent. buildLayout and
     * updateTexts branch on it, so it must be set before either runs.
     */
    private int pageType = -1; // value of the "page_type" extra

    /**
     * Builds the whole view tree in code: a parent holding a card 290 scaled units wide centered
     * in it, with the close button over the card's top right corner. It must run before
     * updateTexts and setListeners, which use the fields assigned here.
     */
    public void buildLayout() {
        getWindow().setBackgroundDrawable(DrawableLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/self_translate.png"));

        RelativeLayout parent = new RelativeLayout(this);

        RelativeLayout bgView = new RelativeLayout(this);
        RelativeLayout.LayoutParams bgViewParam =
                new RelativeLayout.LayoutParams(scaleWidth(290), wrapContent);
        bgViewParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bgView.setLayoutParams(bgViewParam);

        LinearLayout contentView = new LinearLayout(this);
        contentView.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams contentViewParam =
                new RelativeLayout.LayoutParams(scaleWidth(290), wrapContent);
        contentViewParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        contentView.setBackgroundResource(R.drawable.common_back_bg);
        contentView.setLayoutParams(contentViewParam);

        titleText = new TextView(this);
        LinearLayout.LayoutParams titleParam =
                new LinearLayout.LayoutParams(wrapContent, wrapContent);
        titleParam.gravity = Gravity.CENTER_HORIZONTAL;
        titleParam.setMargins(0, scaleHeight(33), 0, 0);
        titleText.setTextColor(0xff333333);
        titleText.setTextSize(18.0F);
        applyLayoutParams(titleText, titleParam);

        messageText = new TextView(this);
        LinearLayout.LayoutParams messageParam =
                new LinearLayout.LayoutParams(wrapContent, wrapContent);
        messageParam.gravity = Gravity.CENTER_HORIZONTAL;
        messageParam.setMargins(0, scaleHeight(8), 0, 0);
        messageText.setTextColor(0xff606060);
        // Type 1's message is 15sp; every other type uses 18sp.
        if (pageType == 1) {
            messageText.setTextSize(15.0F);
        } else {
            messageText.setTextSize(18.0F);
        }
        applyLayoutParams(messageText, messageParam);

        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams imageParam =
                new LinearLayout.LayoutParams(scaleWidth(196), scaleHeight(230));
        imageParam.setMargins(0, scaleHeight(20), 0, 0);
        imageParam.gravity = Gravity.CENTER_HORIZONTAL;
        Drawable imageDrawable = DrawableLoader.getInstance().loadDrawable(this, "assets/res/video_drawable/time_icon.png");
        imageView.setImageDrawable(imageDrawable);
        applyLayoutParams(imageView, imageParam);

        contentView.addView(titleText);
        contentView.addView(messageText);
        contentView.addView(imageView);

        // Types 1 and 2 stack the video and subscribe buttons vertically, each 196 by 38 scaled
        // units and centered.
        if (pageType == 1 || pageType == 2) {
            timeButton = new RelativeLayout(this);
            LinearLayout.LayoutParams timeButtonParam =
                    new LinearLayout.LayoutParams(scaleWidth(196), scaleHeight(38));
            timeButtonParam.setMargins(0, scaleHeight(15), 0, 0);
            timeButtonParam.gravity = Gravity.CENTER_HORIZONTAL;
            applyLayoutParams(timeButton, timeButtonParam);
            timeButton.setBackgroundResource(R.drawable.bg_video_button);

            // The video icon is created for both types but only attached to the video button on
            // type 2.
            ImageView timeIcon = new ImageView(this);
            RelativeLayout.LayoutParams iconParam =
                    new RelativeLayout.LayoutParams(scaleWidth(27), scaleWidth(27));
            iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            iconParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            iconParam.setMargins(scaleWidth(10), 0, 0, 0);
            applyLayoutParams(timeIcon, iconParam);
            Drawable iconDrawable = DrawableLoader.getInstance().loadDrawable(this, "assets/res/video_drawable/video_img.png");
            timeIcon.setImageDrawable(iconDrawable);

            buttonText = new TextView(this);
            RelativeLayout.LayoutParams buttonTextParam =
                    new RelativeLayout.LayoutParams(wrapContent, wrapContent);
            buttonTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            // These labels remain for types 1 and 2; updateTexts relabels both buttons only for
            // types 3 and 4.
            buttonText.setText(getString(R.string.common_yes_video));
            buttonText.setTextColor(0xff4b607b);
            buttonText.setTextSize(15.0F);
            applyLayoutParams(buttonText, buttonTextParam);

            payButton = new RelativeLayout(this);
            LinearLayout.LayoutParams payParam =
                    new LinearLayout.LayoutParams(scaleWidth(196), scaleHeight(38));
            payParam.setMargins(0, scaleHeight(20), 0, scaleHeight(30));
            payParam.gravity = Gravity.CENTER_HORIZONTAL;
            applyLayoutParams(payButton, payParam);
            payButton.setBackgroundResource(R.drawable.bg_pay_button);

            ImageView payIcon = new ImageView(this);
            RelativeLayout.LayoutParams payIconParam =
                    new RelativeLayout.LayoutParams(scaleWidth(27), scaleWidth(27));
            payIconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            payIconParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            payIconParam.setMargins(scaleWidth(10), 0, 0, 0);
            applyLayoutParams(payIcon, payIconParam);
            Drawable payIconImage = DrawableLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/vip_icon.png");
            payIcon.setImageDrawable(payIconImage);

            secondButtonText = new TextView(this);
            RelativeLayout.LayoutParams secondButtonTextParam =
                    new RelativeLayout.LayoutParams(wrapContent, wrapContent);
            secondButtonTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            secondButtonText.setText(getString(R.string.subscription_vip_title));
            secondButtonText.setTextSize(15.0F);
            secondButtonText.setTextColor(0xffffffff);
            applyLayoutParams(secondButtonText, secondButtonTextParam);

            timeButton.addView(buttonText);
            if (pageType == 2) {
                timeButton.addView(timeIcon);
            }

            // The label is added before the icon, so the icon draws above it where they overlap.
            payButton.addView(secondButtonText);
            payButton.addView(payIcon);

            contentView.addView(timeButton);
            contentView.addView(payButton);
        } else if (pageType == 3 || pageType == 4){
            LinearLayout buttonContent = new LinearLayout(this);
            buttonContent.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams buttonContentParam =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonContentParam.setMargins(0, scaleHeight(20), 0, scaleHeight(20));
            buttonContent.setLayoutParams(buttonContentParam);

            timeButton = new RelativeLayout(this);
            LinearLayout.LayoutParams timeButtonParam =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleHeight(38));
            timeButtonParam.weight = 1;
            timeButtonParam.setMargins(0, 0, scaleWidth(10), 0);
            timeButtonParam.gravity = Gravity.CENTER_HORIZONTAL;
            applyLayoutParams(timeButton, timeButtonParam);
            timeButton.setBackgroundResource(R.drawable.bg_video_button);

            buttonText = new TextView(this);
            RelativeLayout.LayoutParams buttonTextParam =
                    new RelativeLayout.LayoutParams(wrapContent, wrapContent);
            buttonTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            buttonText.setText(getString(R.string.common_yes_video));
            buttonText.setTextColor(0xff4b607b);
            buttonText.setTextSize(15.0F);
            applyLayoutParams(buttonText, buttonTextParam);

            payButton = new RelativeLayout(this);
            LinearLayout.LayoutParams payParam =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, scaleHeight(38));
            payParam.weight = 1;
            payParam.setMargins(scaleWidth(10), 0, 0, 0);
            payParam.gravity = Gravity.CENTER_HORIZONTAL;
            applyLayoutParams(payButton, payParam);
            payButton.setBackgroundResource(R.drawable.bg_pay_button);

            secondButtonText = new TextView(this);
            RelativeLayout.LayoutParams secondButtonTextParam =
                    new RelativeLayout.LayoutParams(wrapContent, wrapContent);
            secondButtonTextParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            secondButtonText.setText(getString(R.string.subscription_vip_title));
            secondButtonText.setTextSize(15.0F);
            secondButtonText.setTextColor(0xffffffff);
            applyLayoutParams(secondButtonText, secondButtonTextParam);

            // This variant adds no icons, only the two labels.
            timeButton.addView(buttonText);

            payButton.addView(secondButtonText);

            buttonContent.addView(timeButton);
            buttonContent.addView(payButton);
            contentView.addView(buttonContent);
        }

        // A 20 by 20 unit close button pinned to the card's top right, 20 units from the top and
        // 25 from the right.
        closeButton = new ImageView(this);
        RelativeLayout.LayoutParams closeButtonParam = new RelativeLayout.LayoutParams(scaleWidth(20), scaleWidth(20));
        closeButtonParam.setMargins(0,scaleHeight(20), scaleWidth(25), 0);
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
        closeButtonParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        closeButton.setLayoutParams(closeButtonParam);
        Drawable closeImage = DrawableLoader.getInstance().loadDrawable(this, "assets/res/review_drawable/review_close.png");
        closeButton.setImageDrawable(closeImage);


        // Children of a RelativeLayout draw in the order added, so the close button, added after
        // contentView, stays on top of the card.
        bgView.addView(contentView);
        bgView.addView(closeButton);
        parent.addView(bgView);

        setContentView(parent);
    }

    /**
     * Sets the title and message for the current type. Types 1 and 2 change only those two texts;
     * types 3 and 4 also relabel both buttons, which buildLayout created for them. Any other type
     * sets nothing.
     */
    public void updateTexts() {
        if (pageType == 1) {
            titleText.setText(getString(R.string.video_country_title));
            messageText.setText(getString(R.string.video_country_message));
        } else if (pageType == 2) {
            titleText.setText(getString(R.string.video_connect_title));
            messageText.setText(getString(R.string.video_connect_message));
        } else if (pageType == 3) {
            titleText.setText(getString(R.string.common_title));
            messageText.setText(getString(R.string.video_time_1));
            buttonText.setText(getString(R.string.common_add));
            secondButtonText.setText(getString(R.string.common_upgrade));
        } else if (pageType == 4) {
            titleText.setText(getString(R.string.common_title));
            // Reward seconds come from the config field here, while delayHandler reads them
            // through getConfig with this page as context.
            int time = NetControlManager.getInstance().config.getRewardSeconds();
            // Integer division gives whole minutes: 1800 becomes 30, 90 becomes 1, and anything
            // under 60 becomes 0.
            time = time / 60;
            String message = String.format(getString(R.string.video_time_2), time);
            messageText.setText(message);
            buttonText.setText(getString(R.string.common_add));
            secondButtonText.setText(getString(R.string.common_upgrade));
        }
    }

    public void setListeners() {
        // Closing logs an event and finishes the page on every type.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonLogger.getInstance().logEvent(VideoConfirmActivity.this, "click_reward_video_close");
                finish();
            }
        });

        // For a type outside 1 to 4 payButton is null, so this call throws and onCreate's catch
        // closes the page.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonLogger.getInstance().logEvent(VideoConfirmActivity.this, "click_reward_video_pay");

                // Always asks for the yearly product, whatever the page type.
                BillingManager.getInstance().pay(VideoConfirmActivity.this, GameSdk.getPayManager(), "vpnsubyear", false);
            }
        });

        timeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonLogger.getInstance().logEvent(VideoConfirmActivity.this, "click_reward_video_time");

                // Only type 2 tries to play a video; on types 1, 3 and 4 this button just closes
                // the page.
                if (pageType == 2) {
                    if (AdManager.getInstance().canShowAd(VideoConfirmActivity.this)) {
                        // The result goes to the static MainActivity.adCallback; this page does
                        // not handle it.
                        AdManager.getInstance().showAdWithListener(VideoConfirmActivity.this, 20, MainActivity.adCallback);
                    } else {
                        // The dialog can be dismissed neither by touch nor by back, so it stays up
                        // until delayHandler receives message 7.
                        loadingDialog = new LoadingDialog(VideoConfirmActivity.this, R.style.DialogActivityTheme);

                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setCancelable(false);
                        loadingDialog.show();

                        // retry after a short wait while the loading dialog is shown
                        delayHandler.sendEmptyMessageDelayed(7, 3000);
                    }
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Runs on the main thread, so it may touch views. It handles only what == 7, which is posted
     * 3000 ms after the loading dialog opens. The dialog is dismissed first so it is closed before
     * any outcome below.
     */
    public Handler delayHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 7) {
                try {
                    loadingDialog.dismiss();

                    // Second and last check: if an ad has become ready it is shown; otherwise time
                    // is granted without one.
                    if (AdManager.getInstance().canShowAd(VideoConfirmActivity.this)) {
                        AdManager.getInstance().showAdWithListener(VideoConfirmActivity.this, 20, MainActivity.adCallback);
                    } else {
                        // The recorded count is compared against the configured limit. Below it,
                        // the count goes up by one, the bonus time is granted and the next page is
                        // type 4, which tells of it; at or above it, the next page is type 3.
                        int count = RewardRecord.getInstance().getCount();
                        int limit = NetControlManager.getInstance().getConfig(VideoConfirmActivity.this).getRewardLimit();

                        // With a limit of 3 and a count of 2, time is granted and the count
                        // becomes 3; the next fallback then finds 3 < 3 false and opens type 3
                        // instead.
                        if (count < limit) {
                            // This page finishes before the next one opens, and the count and free
                            // time change only after the open call returns.
                            finish();

                            VpnMainController.getInstance().openVideoConfirm(4);

                            RewardRecord.getInstance().setCount(count + 1);
                            FreeTimeManager.getInstance().addTime(NetControlManager.getInstance().getConfig(VideoConfirmActivity.this).getRewardSeconds());
                        } else {
                            finish();

                            VpnMainController.getInstance().openVideoConfirm(3);
                        }
                    }
                } catch (Exception e) {
                    // Any failure here, including one from dismissing the dialog, finishes the
                    // page.
                    e.printStackTrace();
                    finish();
                } catch (Error e) {
                    e.printStackTrace();
                    finish();
                }
            }
        }
    };

    /**
     * Static handle to the live instance, set at the start of onCreate and cleared in onDestroy.
     */
    public static Activity currentActivity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            currentActivity = this;
            // A missing extra gives 0, which matches none of the four types.
            pageType = getIntent().getIntExtra("page_type", 0);

            // The entry event and "video" tracking happen only for types 1 and 2, whereas
            // onDestroy logs the close and tracks "home" for every type.
            if (pageType == 1 || pageType == 2) {
                CommonLogger.getInstance().logEvent(VideoConfirmActivity.this, "enter_reward_video_page");
                PageTracker.getInstance().trackPage(this, "video");
            }

            buildLayout();

            updateTexts();

            setListeners();
        } catch (Exception e) {
            // Exceptions go to DebugLogger, Errors only to the stack trace; both finish the page.
            DebugLogger.logException(e);
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        CommonLogger.getInstance().logEvent(VideoConfirmActivity.this, "close_reward_video_page");
        PageTracker.getInstance().trackPage(this, "home");

        // Cleared outside any try block, so it is reset on every destroy.
        currentActivity = null;
    }
}
