/*
 * Shows the subscription store page: it inflates vip_layout, sizes its views against the screen,
 * lets the user pick one of three plans and starts a purchase for the picked one. onCreate runs
 * initViews, refreshPlans and setListeners in that order, because the latter two dereference the
 * view fields that initViews assigns. selectedPlan is the one piece of state the handlers share:
 * plan clicks write it, refreshPlans redraws the rows from it, and the subscribe handler maps it
 * to a product ID. Any failure during setup is caught and closes the page.
 */
package secure.vpn.main.ui.view.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tencent.pay.biz.BillingManager;
import app.launch.PageTracker;
import app.log.CommonLogger;
import app.sdk.GameSdk;
import com.tencent.ads.channeltype.bitmap.DrawableLoader;

import secure.vpn.main.R;
import secure.vpn.main.ui.view.BaseActivity;

public class VIPActivity extends BaseActivity {

    private RelativeLayout backButton = null;

    private LinearLayout yearIcon = null;

    private LinearLayout monthIcon = null;

    private LinearLayout weekIcon = null;

    private LinearLayout yearPlan = null;

    private LinearLayout monthPlan = null;

    private LinearLayout weekPlan = null;

    private ImageView yearVip = null;
    private ImageView monthVip = null;
    private ImageView weekVip = null;

    private TextView yearTitle = null;

    private TextView monthTitle = null;

    private TextView weekTitle = null;

    private TextView yearSubtitle = null;

    private TextView monthSubtitle = null;

    private TextView weekSubtitle = null;

    /**
     * Line under the plans showing the trial length and price of the highlighted plan;
     * refreshPlans rewrites it on every selection.
     */
    private TextView trialText = null;

    /**
     * Purchase trigger; its click handler reads selectedPlan at the moment of the click, not at
     * setup.
     */
    private LinearLayout subscribeButton = null;

    /**
     * Starts empty but becomes null when the intent has no "page_from" extra, which is why both
     * checks against "home" test for null first.
     */
    private String pageFrom = "";

    /**
     * Binds every view field and sizes the views. It must run before refreshPlans and
     * setListeners, which use these fields without null checks. Widths scale against 375 units and
     * heights against 667 units of the real screen size.
     */
    private void initViews() {
        setContentView(R.layout.vip_layout);

        // The top spacer is as tall as the status bar plus 10 pixels.
        LinearLayout mainTop = findViewById(R.id.main_top);
        LinearLayout.LayoutParams mainTopParam =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight() + 10);
        mainTop.setLayoutParams(mainTopParam);

        ScrollView scrollView = (ScrollView) findView(R.id.main_scroll);
        Drawable mainBg = DrawableLoader.getInstance().loadDrawable(this, "assets/res/home_drawable/main_bg.jpg");
        scrollView.setBackground(mainBg);

        RelativeLayout contentParent = findViewById(R.id.action_content);
        LinearLayout.LayoutParams contentParam =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent);
        contentParent.setLayoutParams(contentParam);

        backButton = findViewById(R.id.back_button);
        RelativeLayout.LayoutParams backParam =
                new RelativeLayout.LayoutParams(scaleWidth(30), scaleWidth(30));
        backParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        backParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // Multiplying before dividing keeps the ratio from truncating to zero: on a 1080 px wide
        // screen, 17 * 1080 = 18360, and 18360 / 375 = 48 after integer division.
        backParam.setMargins(17 * this.screenWidth / 375, 0, 0, 0);
        backButton.setLayoutParams(backParam);

        ImageView backImage = findViewById(R.id.back_image);
        RelativeLayout.LayoutParams imageParam =
                new RelativeLayout.LayoutParams(16 * this.screenWidth / 375, 27 * this.screenWidth / 375);
        imageParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        backImage.setLayoutParams(imageParam);

        Drawable backIcon = DrawableLoader.getInstance().loadDrawable(this, "assets/res/common_drawable/common_back_black.png");
        backImage.setImageDrawable(backIcon);

        TextView titleText = findViewById(R.id.title_text);
        RelativeLayout.LayoutParams titleParam =
                new RelativeLayout.LayoutParams(widthPercent(60), heightPercent(6));

        titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        titleParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleText.setLayoutParams(titleParam);
        titleText.setTextSize(20.0F);
        titleText.setGravity(Gravity.CENTER);

        LinearLayout headImage = (LinearLayout) findView(R.id.vip_image);
        LinearLayout.LayoutParams headParam =
                new LinearLayout.LayoutParams(matchParent, scaleHeight(230));

        Drawable vipImage = DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/ad_bg.png");
        headImage.setBackground(vipImage);
        applyLayoutParams(headImage, headParam);

        // The icon IDs run year = 1, month = 2, week = 3, while the plan rows below run week = 1,
        // month = 2, year = 3 and the VIP badges week = 4 to year = 6. Keep each field paired with
        // its ID when the layout changes.
        weekIcon = findViewById(R.id.content_icon_3);
        monthIcon = findViewById(R.id.content_icon_2);
        yearIcon = findViewById(R.id.content_icon_1);

        // These unselected backgrounds are replaced as soon as onCreate calls refreshPlans.
        weekIcon.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_unselect.png"));
        monthIcon.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_unselect.png"));
        yearIcon.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_unselect.png"));

        yearPlan = findViewById(R.id.action_plan_3);
        monthPlan = findViewById(R.id.action_plan_2);
        weekPlan = findViewById(R.id.action_plan_1);

        weekVip = findViewById(R.id.content_icon_4);
        monthVip = findViewById(R.id.content_icon_5);
        yearVip = findViewById(R.id.content_icon_6);

        weekTitle = findViewById(R.id.content_text_1);
        monthTitle = findViewById(R.id.content_text_2);
        yearTitle = findViewById(R.id.content_text_3);

        weekSubtitle = findViewById(R.id.content_text_4);
        monthSubtitle = findViewById(R.id.content_text_5);
        yearSubtitle = findViewById(R.id.content_text_6);

        trialText = findViewById(R.id.sub_text);

        subscribeButton = findViewById(R.id.sub_action);
        subscribeButton.setGravity(Gravity.CENTER);

        // 303 by 52 scaled units, centered horizontally within its parent.
        LinearLayout.LayoutParams subscribeParam =
                new LinearLayout.LayoutParams(scaleWidth(303), scaleHeight(52));
        subscribeParam.gravity = Gravity.CENTER_HORIZONTAL;
        // Vertical margins scale with height: on a 1920 px tall screen, 1920 * 20 / 667 = 57 px
        // above and 1920 * 15 / 667 = 43 px below.
        subscribeParam.setMargins(0, this.screenHeight * 20 / 667,0, this.screenHeight * 15 / 667);
        subscribeButton.setLayoutParams(subscribeParam);
        subscribeButton.setBackgroundResource(R.drawable.main_btn);

        TextView subscribeText = findViewById(R.id.sub_text_btn);
        LinearLayout.LayoutParams subscribeTextParam =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subscribeText.setLayoutParams(subscribeTextParam);
        subscribeText.setTextSize(20.0F);
        subscribeText.setText("Subscribe Now");

        TextView termsText = (TextView) findView(R.id.action_terms_text);
        termsText.setTextColor(Color.GRAY);
        termsText.setTextSize(12.0F);

        // The prices and trial lengths here also appear in the trial lines of refreshPlans, so
        // changing a plan means editing both places.
        String termsString = "\t\tTypes of auto-renewable subscriptions: $2.99/week with 3-day free trial, " +
                "$4.99/month with 3-day free trial, $16.99/year with 7-day free trial. Subscription payments " +
                "will be charged to your Google account at confirmation of purchase. Subscription automatically " +
                "begins after the period of free trial unless auto-renew is turned off at least 24 hours before " +
                "the end of the period of free trial. Account will be charged for renewal within 24-hours prior " +
                "to the end of the current period,and identify the cost of the renewal. Subscription may be " +
                "managed and auto-renewal may be turned off by going to Google Play - Subscriptions. Please note:" +
                " If you cancel a subscription purchased on Google Play, you will not receive a refund for the " +
                "current billing period, but will continue to receive the subscription content for the remainder " +
                "of the current billing period, regardless of the cancellation date.The cancellation goes into " +
                "effect after the current billing period has passed.You may contact the developer to get refund " +
                "if you need.\n\n";
        termsText.setText(termsString);
    }

    /**
     * Starting at 1 makes the page open with the yearly plan highlighted once onCreate calls
     * refreshPlans.
     */
    private int selectedPlan = 1; // 1: year, 2: month, 3: week

    // resets every plan to the unselected look, then highlights the selected one
    private void refreshPlans() {
        yearPlan.setBackgroundResource(R.drawable.plan_login_button_style);
        monthPlan.setBackgroundResource(R.drawable.plan_login_button_style);
        weekPlan.setBackgroundResource(R.drawable.plan_login_button_style);

        yearIcon.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_unselect.png"));
        monthIcon.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_unselect.png"));
        weekIcon.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_unselect.png"));

        weekVip.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/vip_unselect.png"));
        monthVip.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/vip_unselect.png"));
        yearVip.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/vip_unselect.png"));

        // 0xff434c5b is the shared unselected text color; the chosen plan's title and subtitle
        // switch to opaque white below.
        weekTitle.setTextColor(0xff434c5b);
        monthTitle.setTextColor(0xff434c5b);
        yearTitle.setTextColor(0xff434c5b);

        weekSubtitle.setTextColor(0xff434c5b);
        monthSubtitle.setTextColor(0xff434c5b);
        yearSubtitle.setTextColor(0xff434c5b);

        // Only 1 and 2 are tested here; any other value, including 3, falls to the weekly branch.
        if (selectedPlan == 1) {
            yearPlan.setBackgroundResource(R.drawable.plan_selected_login_button_style);

            Drawable selected = DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_selected.png");
            yearIcon.setBackground(selected);
            Drawable vipSelected = DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/vip_selected.png");
            yearVip.setBackground(vipSelected);

            yearTitle.setTextColor(0xffffffff);
            yearSubtitle.setTextColor(0xffffffff);

            // The trial line is the only text whose content changes with the selection; the other
            // rows only change color and background.
            trialText.setText("7-day free trial then 16.99/ Year");
        } else if (selectedPlan == 2) {
            monthPlan.setBackgroundResource(R.drawable.plan_selected_login_button_style);

            Drawable selected = DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_selected.png");
            monthIcon.setBackground(selected);
            Drawable vipSelected = DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/vip_selected.png");
            monthVip.setBackground(vipSelected);

            monthTitle.setTextColor(0xffffffff);
            monthSubtitle.setTextColor(0xffffffff);

            trialText.setText("3-day free trial then 4.99/ Month");
        } else {
            weekPlan.setBackgroundResource(R.drawable.plan_selected_login_button_style);

            Drawable selected = DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/store_selected.png");
            weekIcon.setBackground(selected);
            Drawable vipSelected = DrawableLoader.getInstance().loadDrawable(this, "assets/res/store_drawable/vip_selected.png");
            weekVip.setBackground(vipSelected);

            weekTitle.setTextColor(0xffffffff);
            weekSubtitle.setTextColor(0xffffffff);

            trialText.setText("3-day free trial then 2.99/ Week");
        }
    }

    /**
     * Attaches click handlers. Plan rows only store their code and redraw, so nothing is bought
     * until the subscribe button is pressed.
     */
    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        yearPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPlan = 1;
                refreshPlans();
            }
        });

        monthPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPlan = 2;
                refreshPlans();
            }
        });

        weekPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPlan = 3;
                refreshPlans();
            }
        });

        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a click event, then passes the product ID for the current plan to the
                // billing manager. Only codes 1 to 3 start a purchase.
                if (selectedPlan == 1) {
                    CommonLogger.getInstance().logEvent(VIPActivity.this, "store_page_click_year");
                    BillingManager.getInstance().pay(VIPActivity.this, GameSdk.getPayManager(), "vpnsubyear", false);
                } else if (selectedPlan == 2) {
                    CommonLogger.getInstance().logEvent(VIPActivity.this, "store_page_click_month");
                    BillingManager.getInstance().pay(VIPActivity.this, GameSdk.getPayManager(), "vpnsubmonth", false);
                } else if (selectedPlan == 3) {
                    CommonLogger.getInstance().logEvent(VIPActivity.this, "store_page_click_week");
                    BillingManager.getInstance().pay(VIPActivity.this, GameSdk.getPayManager(), "vpnsubweek", false);
                }
            }
        });
    }

    /**
     * Static handle to the live instance, set at the start of onCreate and cleared near the end of
     * onDestroy.
     */
    public static Activity currentActivity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            currentActivity = this;
            // Yields null when the intent carries no "page_from" extra.
            pageFrom = getIntent().getStringExtra("page_from");

            CommonLogger.getInstance().logEvent(this, "enter_store_page");

            // Tracking moves to "store" only when the page was opened from home; onDestroy moves
            // it back to "home" under the same condition.
            if (pageFrom != null && pageFrom.equals("home")) {
                PageTracker.getInstance().trackPage(this, "store");
            }

            // Order matters: refreshPlans and setListeners use the fields that initViews assigns.
            initViews();

            refreshPlans();

            setListeners();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The close event is logged on every destroy, whatever pageFrom was.
        CommonLogger.getInstance().logEvent(VIPActivity.this, "close_store_page");
        if (pageFrom != null && pageFrom.equals("home")) {
            PageTracker.getInstance().trackPage(this, "home");
        }

        // If onCreate failed before initViews assigned these fields, the null dereference is
        // caught below, and in that case currentActivity is not cleared.
        try {
            yearPlan.setBackground(null);
            monthPlan.setBackground(null);
            weekPlan.setBackground(null);
            subscribeButton.setBackground(null);

            currentActivity = null;

            // System.gc only requests a collection; the runtime may ignore it.
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }
}
