/*
 * Shows a full-screen subscription offer with an auto-advancing image carousel. onCreate sets
 * immersive window flags and inflates the layout, then calls initViews, setupCarousel and
 * setListeners in that order: later steps use the view fields that initViews looks up, and the
 * page listener reads the slides and indicator row that setupCarousel fills. A background thread
 * moves the pager on every three seconds while carouselRunning is true. Each page change swaps the
 * highlighted indicator and the title and description texts. Any exception or error during setup
 * finishes the activity.
 */
package secure.vpn.main.ui.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.log.CommonLogger;
import lib.app.core.ui.adapter.ImagePagerAdapter;
import app.launch.PageTracker;
import com.tencent.ads.channeltype.bitmap.DrawableLoader;

import java.util.ArrayList;

import secure.vpn.main.R;
import secure.vpn.main.ui.view.BaseActivity;

public class PushOfferActivity extends BaseActivity {
    /**
     * Set in onCreate only after setContentView succeeds, and cleared in onDestroy, so it is null
     * whenever no offer screen is alive.
     */
    public static PushOfferActivity instance = null;

    private LinearLayout subscribeButton = null;
    private Button closeButton;
    private ViewPager viewPager;
    private LinearLayout indicators;
    private TextView titleView = null;
    private TextView descriptionView = null;
    private TextView subtitleView = null;
    /**
     * Index of the indicator dot currently drawn as selected; onPageSelected reads it to reset the
     * old dot before it highlights the new one.
     */
    private int currentPage = 0;
    /**
     * Loop flag for the carousel thread: the thread reads it, and onDestroy on the UI thread
     * writes it.
     */
    boolean carouselRunning = false;
    /**
     * One ImageView per carousel image; its size is also the wrap point for the auto-advance and
     * the modulo in onPageSelected.
     */
    private ArrayList<ImageView> slides;

    /**
     * Sizes views against a 375x667 reference design, with many dimensions written inline as n *
     * screenWidth / 375 or n * screenHeight / 667; for example, on a 1080x1920 screen the 52-unit
     * button height becomes 52 * 1920 / 667 = 149 px after integer division.
     */
    private void initViews() {
        LinearLayout pushOfferLayout = findViewById(R.id.push_offer_layout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.setMargins(0,scaleHeight(60),0,0);
        pushOfferLayout.setLayoutParams(layoutParams);

        LinearLayout parentLayout = findViewById(R.id.push_offer_parent_layout);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));


        viewPager = findViewById(R.id.push_offer_view_pager);

        // 375 * screenWidth / 375 is just screenWidth, so the pager spans the full width;
        // multiplying before dividing keeps integer division from cutting the ratio to zero.
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(375 * screenWidth / 375, 380 * screenHeight / 667);
        pagerParams.setMargins(0,scaleHeight(10),0,0);
        viewPager.setLayoutParams(pagerParams);

        indicators = findViewById(R.id.push_offer_indicators);

        TextView tryFreeText = findViewById(R.id.push_offer_text_try_free);
        LinearLayout.LayoutParams tryFreeParams = new LinearLayout.LayoutParams(scaleWidth(206), LinearLayout.LayoutParams.WRAP_CONTENT);
        tryFreeParams.setMargins(0, 20*screenHeight/667, 0, 0);
        tryFreeText.setLayoutParams(tryFreeParams);
        tryFreeText.setTextSize(16);
        tryFreeText.setTextColor(0xFF37587A);

        subscribeButton = findViewById(R.id.push_offer_subscribe_button);

        subscribeButton.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subscribeButtonParam = new LinearLayout.LayoutParams(303 * screenWidth / 375, 52 * screenHeight / 667);
        subscribeButtonParam.gravity = Gravity.CENTER;
        subscribeButtonParam.setMargins(0, 10 * screenHeight/ 667, 0, 0);
        subscribeButton.setLayoutParams(subscribeButtonParam);
        subscribeButton.setBackgroundResource(R.drawable.push_subscribe_btn);

        TextView subscribeText = findViewById(R.id.push_offer_subscribe_text);
        subscribeText.setTextSize(20);
        subscribeText.getPaint().setFakeBoldText(true);
        subscribeText.setTextColor(Color.WHITE);
        subscribeText.setText("Subscribe Now");

        closeButton = findViewById(R.id.push_offer_closed_button);
        RelativeLayout.LayoutParams closeButtonLayoutParam = new RelativeLayout.LayoutParams(scaleWidth(25), scaleWidth(25));
        closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Places the button 20 px below the status bar and insets it from the right by a twentieth
        // of the width, e.g. 54 px on a 1080-px-wide screen.
        closeButtonLayoutParam.setMargins(0, getStatusBarHeight() + 20, screenWidth / 20, 0);
        closeButton.setLayoutParams(closeButtonLayoutParam);
        closeButton.setBackground(DrawableLoader.getInstance().loadDrawable(PushOfferActivity.this,"assets/res/push_drawable/close.png"));


        titleView = findViewById(R.id.push_offer_title);
        titleView.setTextColor(0xFF8CBEFD);
        titleView.setTextSize(24);
        titleView.getPaint().setFakeBoldText(true);

        descriptionView = findViewById(R.id.push_offer_description);
        descriptionView.setTextColor(0xFF8CBEFD);
        descriptionView.setTextSize(14);

        subtitleView = findViewById(R.id.push_offer_subtitle);
        subtitleView.setTextColor(0xFF85AED8);
        subtitleView.setTextSize(18);
        subtitleView.getPaint().setFakeBoldText(true);


        TextView userProtocol = (TextView) findView(R.id.push_offer_user_protocol);
        userProtocol.setTextColor(Color.GRAY);
        userProtocol.setTextSize(12);
        // The leading tabs indent the first line, and the trailing newlines leave blank space
        // under the text at the end of the scrollable content.
        userProtocol.setText("\t\tTypes of auto-renewable subscriptions: $2.99/week with 3-day free trial, $4.99/month with " +
                "3-day free trial, $16.99/year with 7-day free trial. Subscription payments will be charged to your Google " +
                "account at confirmation of purchase. Subscription automatically begins after the period of free trial" +
                " unless auto-renew is turned off at least 24 hours before the end of the period of free trial. Account will" +
                " be charged for renewal within 24-hours prior to the end of the current period,and identify the cost of " +
                "the renewal. Subscription may be managed and auto-renewal may be turned off by going to Google Play - " +
                "Subscriptions. Please note: If you cancel a subscription purchased on Google Play, you will not receive " +
                "a refund for the current billing period, but will continue to receive the subscription content for the " +
                "remainder of the current billing period, regardless of the cancellation date.The cancellation goes into " +
                "effect after the current billing period has passed.You may contact the developer to get refund if you need.\n\n\n\n\n");

        // Fills the texts for page 0 directly, because the pager starts there and onPageSelected
        // fires only on later page changes.
        updateTexts(0);
    }

    /**
     * Picks the texts by page index: 0, 1 and 2 each set their own title and description, while
     * any other index leaves the previous texts in place. The subtitle is hidden on every call.
     */
    private void updateTexts(int page) {
        subtitleView.setVisibility(View.GONE);
        if (page == 0) {
            titleView.setText(getString(R.string.add_more_ip));
            descriptionView.setText(getString(R.string.add_more_ip_desp));

        } else if (page == 1) {
            titleView.setText(getString(R.string.common_changeConnMode));
            descriptionView.setText(getString(R.string.change_mode_desp));

        } else if (page == 2) {
            titleView.setText(getString(R.string.change_ip));
            descriptionView.setText(getString(R.string.change_ip_desp));

        }
    }


    /**
     * Builds one slide and one indicator dot per image path, so slides and the children of
     * indicators share the indices 0 to 2, which onPageSelected relies on.
     */
    private void setupCarousel() {
        String[] images = new String[3];
        images[0] = "assets/res/push_drawable/logo_1.png";
        images[1] = "assets/res/push_drawable/logo_2.png";
        images[2] = "assets/res/push_drawable/logo_3.png";

        slides = new ArrayList<>();

        for (int i = 0; i < images.length; i++) {
            ImageView image = new ImageView(PushOfferActivity.this);
            image.setImageDrawable(DrawableLoader.getInstance().loadDrawable(PushOfferActivity.this,images[i]));
            slides.add(image);

            ImageView indicatorIcon = new ImageView(PushOfferActivity.this);
            indicatorIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(PushOfferActivity.this,"assets/res/push_drawable/pic_hidden.png"));

            LinearLayout.LayoutParams indicatorIconParam = new LinearLayout.LayoutParams(scaleWidth(20),scaleWidth(10));
            indicatorIconParam.setMargins(scaleWidth(20), 16 * screenHeight/ 667, 0, 0);
            indicators.addView(indicatorIcon, indicatorIconParam);
        }

        // Marks the first dot as shown to match the pager's initial item, which is why currentPage
        // is reset to 0 just below.
        ImageView indicatorIcon = (ImageView) indicators.getChildAt(0);
        indicatorIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(PushOfferActivity.this,"assets/res/push_drawable/pic_show.png"));


        currentPage = 0;

        ImagePagerAdapter adapter = new ImagePagerAdapter(slides);
        viewPager.setAdapter(adapter);

        // Advance the pager every 3 seconds, wrapping back to the first slide
        new Thread() {
            @Override
            public void run() {
                carouselRunning = true;
                while (carouselRunning) {
                    try {
                        // The sleep runs off the UI thread, and only the page change is posted
                        // with runOnUiThread, since the ViewPager must be changed on the UI
                        // thread.
                        sleep(3000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // With three slides the items go 0, 1, 2 and then back to 0,
                                // because item 2 equals slides.size() - 1.
                                if (viewPager.getCurrentItem() == slides.size()-1) {
                                    viewPager.setCurrentItem(0);
                                } else {
                                    viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An interrupted sleep or any other failure is printed, and the loop goes
                        // on, so the thread ends only when carouselRunning becomes false.
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void setListeners() {
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before the purchase call, so the click is recorded even if
                // the purchase flow fails to start.
                CommonLogger.getInstance().logEvent(PushOfferActivity.this, "sub_page_click_pay");
                com.tencent.pay.biz.BillingManager.getInstance().pay(PushOfferActivity.this, app.sdk.GameSdk.getPayManager(), "vpnsubmonth", false);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setCurrentItem also fires onPageSelected, so carousel advances update the dots and texts
        // just as swipes do.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps position into 0 to slides.size() - 1; for positions 0 to 2 with three
                // slides it leaves the value unchanged, e.g. 2 % 3 = 2.
                int realPosition = position % slides.size();

                // Resets the old dot first and highlights the new one second, so the result is
                // still right when both indices are the same: the show image is applied last.
                ImageView indicatorIcon = (ImageView) indicators.getChildAt(currentPage);
                indicatorIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(PushOfferActivity.this,"assets/res/push_drawable/pic_hidden.png"));

                indicatorIcon = (ImageView) indicators.getChildAt(realPosition);
                indicatorIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(PushOfferActivity.this,"assets/res/push_drawable/pic_show.png"));

                currentPage = realPosition;
                updateTexts(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Window window = getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();

            // Hides the navigation bar; with the immersive flag it stays hidden until the user
            // swipes in from the screen edge.
            windowParams.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(windowParams);

            // Records this screen as "sub"; onDestroy switches the tracked page back to "home".
            PageTracker.getInstance().trackPage(PushOfferActivity.this, "sub");
            setContentView(R.layout.activity_push_offer);
            instance = this;
            initViews();
            setupCarousel();
            setListeners();
        } catch (final Exception e) {
            e.printStackTrace();
            this.finish();
        } catch (final Error e) {
            e.printStackTrace();
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        // The carousel thread sees the flag only on its next loop check, which comes after at most
        // one more three-second sleep and one more posted page change.
        carouselRunning = false;
        CommonLogger.getInstance().logEvent(this, "close_sub_page");
        PageTracker.getInstance().trackPage(PushOfferActivity.this, "home");
    }
}
