/*
 * Runs the home screen of a VPN client. It builds and scales the main page and the side drawer,
 * turns taps on the connect controls into a connect or a disconnect, and shows tunnel callbacks as
 * images, status text and a free-time countdown. Connection work passes through one main-looper
 * handler: message 1 picks a server in automatic mode, message 3 configures and starts the tunnel
 * for currentHost, and message 4 is one countdown second. The connecting and connected flags,
 * together with the public static host and country fields, carry the attempt's state between the
 * click handlers, the handler cases and the VpnClient callbacks. onCreate must build the views
 * before the services and listeners that read them.
 */
package secure.vpn.main.ui.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.user.UserInfo;
import app.core.AppState;
import app.ads.AdManager;
import app.channel.Channel;
import app.connection.ConnectionCallback;
import app.connection.VpnConnectionListener;
import app.log.CommonLogger;
import app.base.vpn.service.manager.ConnectReporter;
import app.launch.FeedbackPrompt;
import app.base.vpn.service.manager.FreeTimeManager;
import app.vpn.core.util.NetworkUtils;
import app.launch.PageTracker;
import app.launch.ServerListManager;
import app.main.account.manager.UserManager;
import app.launch.VpnMainController;
import app.base.vpn.task.DisconnectTask;
import app.ads.pay.DebugLogger;
import com.tencent.ads.channeltype.bitmap.DrawableLoader;
import app.base.vpn.util.store.StoreUtils;
import tunnel.VpnClient;

import java.util.Timer;
import java.util.TimerTask;

import secure.vpn.main.R;
import secure.vpn.main.ui.view.BaseActivity;
import secure.vpn.main.ui.view.dialog.ConfirmDialog;
import secure.vpn.main.ui.view.dialog.LoadingDialog;

public class MainActivity extends BaseActivity implements VpnConnectionListener {

    /**
     * Static reference set in initServices; message 11 and ConnectReporter.attach use it instead
     * of this.
     */
    public static Activity activity;
    /**
     * Set to this in initServices and never cleared in this class.
     */
    public static MainActivity instance;
    /**
     * Host that message 3 configures and starts. connectServer sets it in automatic mode, and
     * refreshConnectionState sets it when the server list reports a changed selection. When it is
     * null or empty, connectCurrentHost shows the server dialog instead of connecting.
     */
    public static String currentHost = "";
    /**
     * Host of the last session that reached onConnected, empty before the first one. It is passed
     * to reportNodeResult, startConnectionMonitor and reportDisconnect.
     */
    private static String connectedHost = "";
    /**
     * Host that refreshConnectionState compares with selectedHost to decide whether a live tunnel
     * must be stopped. onConnected sets it to the host just connected.
     */
    public static String pendingHost = "";
    /**
     * Read only by refreshConnectionState. A non-empty value that differs from pendingHost stops a
     * running tunnel there.
     */
    public static String selectedHost = "";
    /**
     * Holds the auto_location string in automatic mode, and startConnection, disconnectVpn and
     * onPermissionDenied branch on that equality. Otherwise it holds the selected country name.
     */
    public static String defaultCountry = "";
    /**
     * Attempt index passed to getBestServer. startConnection resets it to 0 for each automatic
     * connect, and each successful pick adds one, so the first pick uses 0 and a later pick uses
     * 1.
     */
    public static int retryCount = 0;
    /**
     * Static copy of adListener made in initServices, passed with ad code 20 from the free-time
     * button and from message 7.
     */
    public static com.tencent.ads.infos.UserAdListener adCallback;
    /**
     * Start of the current attempt in epoch milliseconds, handed to startConnectionMonitor in
     * onConnected.
     */
    public static long connectStartTime = 0;
    public static ImageView connectImage;
    public static ImageView connectingImage;
    public static ImageView statusImage;
    /**
     * Static so it outlives a single connect. startFreeTimeCountdown replaces it on each connect,
     * and stop, disconnect, VIP and destroy paths cancel it.
     */
    public static Timer freeTimeTimer;
    private ImageView connectBgView;
    private RelativeLayout freeTimeLayout;
    private LoadingDialog loadingDialog;
    private RelativeLayout countryButton;
    private RelativeLayout connectButton;
    private Channel currentServer = null;
    /**
     * True from a connect tap until onConnected, a permission denial, a reset or the disconnect
     * dialog ends the attempt. While it is true, a tap on either connect control opens the
     * disconnect dialog instead of starting a second attempt.
     */
    private boolean connecting = false;
    /**
     * Set only by onConnected. setConnectedUi(false) reads it to decide whether the status labels
     * animate back.
     */
    private boolean connected = false;
    /**
     * onPermissionDenied clears it, so the next refreshConnectionState does nothing except set it
     * back to true. The denial's idle state therefore survives one onResume.
     */
    private boolean needsRefresh = true;
    private ImageView drawerButton = null;
    private ImageView vipButton = null;
    private TextView statusText = null;
    /**
     * Set just before opening another page. onPermissionDenied then ignores one callback and
     * clears it, and onResume also clears it.
     */
    public boolean skipResume = false;
    private DrawerLayout drawerLayout = null;
    private LinearLayout premiumItem = null;
    private ImageView premiumIcon = null;
    private TextView premiumText = null;
    private LinearLayout feedbackItem = null;
    private ImageView feedbackIcon = null;
    private TextView feedbackText = null;
    private LinearLayout rateItem = null;
    private ImageView rateIcon = null;
    private TextView rateText = null;
    private LinearLayout upgradeItem = null;
    private ImageView upgradeIcon = null;
    private TextView upgradeText = null;
    private LinearLayout menuContainer = null;
    /**
     * Counts dot-animation ticks; its value mod 3 selects one, two or three dots.
     */
    private int dotCounter = 0;
    /**
     * Non-null while the dot animation runs. startConnectingAnimation creates it only when it is
     * null, and setStatusText cancels it and sets it back to null.
     */
    private CountDownTimer statusTimer = null;
    /**
     * Prefix the running dot animation appends to. A new call replaces it without restarting the
     * timer.
     */
    private String statusMessage = "";
    private TextView freeTimeText = null;
    private ImageView menuBackView;
    private ImageView menuIcon = null;
    private TextView accountIdText = null;
    private TextView statusLeftText = null;
    private TextView statusRightText = null;
    /**
     * Bound to the main looper, so messages sent from the countdown's Timer thread or by
     * VpnMainController, which receives this handler in initServices, run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Automatic server pick, queued by startConnection.
                case 1:
                    connectServer();
                    break;
                // The tunnel could not be placed. Confirm opens the server list with request code
                // 1 and other falls back to automatic; both then request ad code 10.
                case 2:
                    VpnMainController.getInstance().hideView(connectingImage);
                    new ConfirmDialog(MainActivity.this, 5, new ConnectionCallback() {
                        @Override
                        public void onConfirm() {
                            startActivityForResult(new Intent(MainActivity.this, ServerListActivity.class), 1);
                            AdManager.getInstance().showAd(MainActivity.this, 10);
                        }

                        @Override
                        public void onOther() {
                            useDefaultCountry();
                            AdManager.getInstance().showAd(MainActivity.this, 10);
                        }
                    }).show();

                    break;
                // Manual connect, or the second half of an automatic one after connectServer has
                // set currentHost.
                case 3:
                    connectCurrentHost();
                    break;
                // One countdown second, posted by the Timer in startFreeTimeCountdown every 1000
                // ms.
                case 4:
                    FreeTimeManager.getInstance().tick();
                    String text = FreeTimeManager.getInstance().getRemainingText(MainActivity.this);
                    // The handler already runs on the main thread, so runOnUiThread applies this
                    // update at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            freeTimeText.setText("Free Time : " + text);
                        }
                    });
                    // When the allowance is used up, the tunnel is stopped without an interstitial
                    // and the label is pinned at zero. The connecting and connected flags are left
                    // as they are.
                    if (FreeTimeManager.getInstance().getRemaining() <= 0) {
                        stopConnection(false);
                        freeTimeText.setText("Free Time : " + "00:00:00");
                    }
                    break;
                // Sent 3000 ms after the free-time button found no ad ready. It dismisses the
                // loading dialog and tries the reward ad again. If the ad is still not ready and
                // the remaining time is below the configured maximum, bonus time is granted with
                // dialog type 4; otherwise dialog type 3 shows. Example: with 600 remaining and a
                // maximum of 3600, the bonus is added and the label is redrawn.
                case 7:
                    loadingDialog.dismiss();
                    if (AdManager.getInstance().canShowAd(MainActivity.this)) {
                        AdManager.getInstance().showAdWithListener(MainActivity.this, 20, adCallback);
                    } else {
                        if (FreeTimeManager.getInstance().getRemaining() < UserManager
                                .getInstance().getConfig(
                                        MainActivity.this)
                                .getMaxFreeTime()) {
                            VpnMainController.getInstance().openVideoConfirm(4);
                            FreeTimeManager.getInstance().addTime(UserManager.getInstance().getConfig(MainActivity.this)
                                    .getBonusTime());
                            freeTimeText.setText("Free Time : " + FreeTimeManager.getInstance().getRemainingText(MainActivity.this));
                        } else {
                            VpnMainController.getInstance().openVideoConfirm(3);
                        }
                    }
                    break;
                // msg.obj must be a String holding the IP to check; any other type throws
                // ClassCastException here.
                case 10:
                    String ip = (String) msg.obj;
                    VpnMainController.getInstance().checkVpnNetwork(ip);
                    break;
                case 11:
                    AdManager.getInstance().showAd(activity, 10);
                    break;
            }
        }
    };
    /**
     * Listener passed with ad code 20. Only handleSuccess does work: it logs the watch, records it,
     * adds the configured reward time and redraws the free-time text. The other overrides are
     * empty.
     */
    private com.tencent.ads.infos.UserAdListener adListener = new com.tencent.ads.infos.UserAdListener() {
        @Override
        public void handleFail(int i) {

        }

        @Override
        public void handlePlaying(int i) {

        }

        @Override
        public void handleSuccess(int i) {
            CommonLogger.getInstance().logEvent(MainActivity.this, "watch_video_success");
            FreeTimeManager.getInstance().recordRewardWatch(MainActivity.this);
            FreeTimeManager.getInstance().addTime(UserManager.getInstance().getConfig(MainActivity.this).getRewardTime());
            freeTimeText.setText("Free Time : " + FreeTimeManager.getInstance().getRemainingText(MainActivity.this));
        }

        @Override
        public void handleLimit(int i) {

        }

        @Override
        public void handleNoData(int i) {

        }

        @Override
        public void handleCooldown(float v, int i) {

        }
    };

    /**
     * Handles message 1. It starts the dots, pings every server once per process run through
     * AppState.pingReported, and asks for the best server using retryCount as the attempt index. A
     * null result ends the attempt with the server dialog. Otherwise the server and its host are
     * stored, retryCount goes up by one and message 3 is queued. Example: the first automatic pick
     * calls getBestServer(this, 0), then retryCount becomes 1.
     */
    private void connectServer() {
        try {
            startConnectingAnimation(getString(R.string.status_connecting));
            if (!AppState.pingReported) {
                AppState.pingReported = true;
                if (ServerListManager.getInstance().pingAll(this)) {
                    CommonLogger.getInstance().logEvent(this, "ping_completed");
                } else {
                    CommonLogger.getInstance().logEvent(this, "ping_undone");
                }
            }
            Channel server = ServerListManager.getInstance().getBestServer(this, retryCount);
            if (server == null) {
                resetConnectionState();
                showServerSelectDialog();
            } else {
                currentServer = server;
                currentHost = server.getHost();
                retryCount += 1;
                // The start time is taken at the pick, not at the tap, so the monitor measures
                // from here in automatic mode.
                connectStartTime = System.currentTimeMillis();
                handler.sendEmptyMessage(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the background, button and status images between the connected and disconnected sets.
     * The swap is posted with runOnUiThread, so callbacks on other threads may call it.
     */
    private void setConnectedUi(boolean connected) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    connectBgView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                            MainActivity.this,
                            "assets/res/home_drawable/connected_bg.png"
                    ));
                    connectImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                            MainActivity.this,
                            "assets/res/home_drawable/connected.png"
                    ));
                    statusImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                            MainActivity.this,
                            "assets/res/home_drawable/connected_status.png"
                    ));
                } else {
                    // This reads the field, not the parameter. The labels animate back only when
                    // the field still says connected at the time the runnable runs.
                    if (MainActivity.this.connected) {
                        VpnMainController.getInstance().animateStatusText(statusLeftText,
                                statusRightText,
                                connectImage,
                                false);
                    }
                    connectBgView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                            MainActivity.this,
                            "assets/res/home_drawable/disconnect_bg.png"
                    ));
                    connectImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                            MainActivity.this,
                            "assets/res/home_drawable/disconnect.png"
                    ));
                    statusImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                            MainActivity.this,
                            "assets/res/home_drawable/disconnect_status.png"
                    ));
                }
            }
        });
    }

    /**
     * Returns the screen to idle. It clears both flags and VpnClient's pending flag, sets idle
     * text (which also stops the dots), hides the spinner and shows the disconnected images.
     */
    private void resetConnectionState() {
        connecting = false;
        connected = false;
        VpnClient.connectPending = false;
        setStatusText(getString(R.string.status_idle));
        VpnMainController.getInstance().hideView(connectingImage);
        setConnectedUi(false);
    }

    /**
     * Handles message 3. A proxy channel whose three proxy fields are all non-empty is reached
     * through its own host, port and password. Every other case uses currentHost with AppState's
     * default port and password, and the cipher method is AppState.defaultMethod in every branch.
     * After configuring, the node result is reported and the tunnel is started; the outcome
     * arrives later through onConnected, onDisconnected or onPermissionDenied.
     */
    private void connectCurrentHost() {
        VpnMainController.getInstance().recordFirstConnect(this);
        CommonLogger.getInstance().logEvent(this, "click_connect_button");
        // user type 100 marks a VIP user
        if (UserManager.getInstance().getUserType() == 100) {
            CommonLogger.getInstance().logEvent(this, "vip_click_connect_button");
        }
        try {
            DebugLogger.logInfo("CommonLog---------------->host" + currentHost);
            if (currentHost == null || "".equals(currentHost)) {
                VpnMainController.getInstance().hideView(connectingImage);
                resetConnectionState();
                showServerSelectDialog();
            } else {
                // findByHost may return null; that case takes the default-endpoint branch below.
                Channel channel = ServerListManager.getInstance().findByHost(currentHost);
                if (channel != null && channel.isProxy()) {
                    // "".equals(null) is false, so a null proxy field takes the proxy branch.
                    // Integer.valueOf(null) then throws NumberFormatException, which is caught
                    // below and ends the attempt; VpnClient.start is not reached.
                    if ("".equals(channel.getProxyHost())
                            || "".equals(channel.getProxyPassword())
                            || "".equals(channel.getProxyPort())) {
                        VpnClient.configure(this,
                                currentHost,
                                Integer.valueOf(AppState.defaultPort),
                                AppState.defaultPassword,
                                AppState.defaultMethod);
                    } else {
                        VpnClient.configure(this,
                                channel.getProxyHost(),
                                Integer.valueOf(channel.getProxyPort()),
                                channel.getProxyPassword(),
                                AppState.defaultMethod);
                    }
                } else {
                    VpnClient.configure(this,
                            currentHost,
                            Integer.valueOf(AppState.defaultPort),
                            AppState.defaultPassword,
                            AppState.defaultMethod);
                }
                // connectedHost still holds the host from the last onConnected here, and is empty
                // before the first one.
                VpnMainController.getInstance().reportNodeResult(
                        connectedHost,
                        AppState.defaultPort,
                        1,
                        0L);
                VpnClient.start(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A channel that can't be configured, such as a proxy port that is not a number,
            // ends the attempt.
            resetConnectionState();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from onResume and disconnectVpn. It picks which server to display, writes the free-time
     * label, syncs the images to VpnClient.isConnected when no attempt is running, and stops a
     * live tunnel whose host no longer matches selectedHost. Exceptions are logged, not thrown.
     */
    private void refreshConnectionState() {
        try {
            if (needsRefresh) {
                Channel targetServer;
                // With no selection, the screen is in automatic mode and shows the last picked
                // server or an auto placeholder.
                if (ServerListManager.getInstance().selectedChannel == null) {
                    defaultCountry = getString(R.string.auto_location);
                    targetServer = currentServer;
                    if (targetServer == null) {
                        targetServer = new Channel();
                        targetServer.setCountryName(getString(R.string.auto_location));
                        targetServer.setFlag("default_country");
                    }
                } else if (ServerListManager.getInstance().serverChanged) {
                    targetServer = ServerListManager.getInstance().selectedChannel;
                    defaultCountry = targetServer.getCountryName();
                    currentHost = targetServer.getHost();
                } else if (ServerListManager.getInstance().autoChanged) {
                    defaultCountry = getString(R.string.auto_location);
                    targetServer = new Channel();
                    targetServer.setCountryName(getString(R.string.auto_location));
                    targetServer.setFlag("default_country");
                } else {
                    targetServer = currentServer;
                    if (targetServer == null) {
                        targetServer = new Channel();
                        targetServer.setCountryName(getString(R.string.auto_location));
                        targetServer.setFlag("default_country");
                    }
                }
                updateProfileInfo();
                VpnMainController.getInstance().updateServerView(targetServer);
                if (UserManager
                        .getInstance().getUserType() == 100) {
                    freeTimeText.setText("Free Time : " + "-- --");
                } else {
                    freeTimeText.setText("Free Time : " + FreeTimeManager.getInstance().getRemainingText(this));
                }
                // The images and status are left alone during an attempt, so the dots and spinner
                // keep running.
                if (!connecting) {
                    if (VpnClient.isConnected()) {
                        setConnectedUi(true);
                        setStatusText(getString(R.string.status_connected));
                    } else {
                        setConnectedUi(false);
                        setStatusText(getString(R.string.status_idle));
                    }
                    // First selection: an empty pendingHost takes selectedHost. Example:
                    // pendingHost "" and selectedHost "a" give pendingHost "a", and a running
                    // tunnel is stopped without an interstitial.
                    if ("".equals(pendingHost)) {
                        if (!"".equals(selectedHost)) {
                            pendingHost = selectedHost;
                            if (VpnClient.isConnected()) {
                                VpnMainController.getInstance().markStateOff();
                                VpnClient.stop();
                                if (freeTimeTimer != null) {
                                    freeTimeTimer.cancel();
                                }
                                connecting = false;
                                connected = false;
                                setConnectedUi(false);
                                setStatusText(getString(R.string.status_idle));
                                VpnMainController.getInstance().hideView(connectingImage);
                            }
                        }
                    } else if (!"".equals(selectedHost) && !pendingHost.equals(selectedHost)) {
                        pendingHost = selectedHost;
                        if (VpnClient.isConnected()) {
                            VpnMainController.getInstance().markStateOff();
                            VpnClient.stop();
                            if (freeTimeTimer != null) {
                                freeTimeTimer.cancel();
                            }
                            connecting = false;
                            connected = false;
                            setConnectedUi(false);
                            setStatusText(getString(R.string.status_idle));
                            VpnMainController.getInstance().hideView(connectingImage);
                        }
                    }
                }
            } else {
                needsRefresh = true;
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }

    /**
     * Sizes the drawer to the full screen width and lays out its header and four menu rows. Fixed
     * sizes go through scaleWidth and scaleHeight, and text margins are screenWidth*11/375.
     * Example: on a 1080-pixel width, 1080*11/375 is 31 after integer division.
     */
    private void initMenuViews() {
        LinearLayout.LayoutParams linearLayoutParams;
        LinearLayout menuLayout = findViewById(R.id.ll_main_menu);
        ViewGroup.LayoutParams viewGroupParams = menuLayout.getLayoutParams();
        // The drawer is as wide as the screen, which onDrawerSlide relies on when it shifts the
        // main page by screenWidth times the offset.
        viewGroupParams.width = screenWidth;
        viewGroupParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        menuLayout.setLayoutParams(viewGroupParams);
        RelativeLayout menuHead = findViewById(R.id.rl_main_menu_head);
        linearLayoutParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        linearLayoutParams.setMargins(
                scaleWidth(20),
                getStatusBarHeight(),
                0,
                0);
        menuHead.setLayoutParams(linearLayoutParams);
        menuBackView = findViewById(R.id.iv_menu_back);
        menuBackView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/menu_back.png"
        ));
        menuContainer = findViewById(R.id.ll_main_menu_head_l);
        linearLayoutParams = new LinearLayout.LayoutParams(matchParent, wrapContent);
        linearLayoutParams.setMargins(
                0,
                scaleHeight(30),
                0,
                scaleHeight(20));
        menuContainer.setLayoutParams(linearLayoutParams);
        menuIcon = findViewById(R.id.main_menu_icon);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(88),
                scaleWidth(88)
        );
        menuIcon.setLayoutParams(linearLayoutParams);
        menuIcon.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/menu_icon.png"
        ));
        accountIdText = findViewById(R.id.tv_main_menu_acc_id);
        premiumItem = findViewById(R.id.ll_main_menu_item_premium);
        premiumItem.setClickable(true);
        linearLayoutParams = new LinearLayout.LayoutParams(matchParent, scaleHeight(60));
        premiumItem.setLayoutParams(linearLayoutParams);
        premiumIcon = findViewById(R.id.iv_premium_icon);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(22),
                scaleWidth(19)
        );
        premiumIcon.setLayoutParams(linearLayoutParams);
        premiumText = findViewById(R.id.tv_premium_text);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(150),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.setMargins(
                screenWidth * 11 / 375,
                0,
                0,
                0);
        premiumText.setLayoutParams(linearLayoutParams);
        premiumText.setTextSize(17);
        feedbackItem = findViewById(R.id.ll_main_menu_item_feedback);
        feedbackItem.setClickable(true);
        linearLayoutParams = new LinearLayout.LayoutParams(matchParent, scaleHeight(60));
        feedbackItem.setLayoutParams(linearLayoutParams);
        feedbackIcon = findViewById(R.id.iv_feedback_icon);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(20),
                scaleWidth(19)
        );
        feedbackIcon.setLayoutParams(linearLayoutParams);
        feedbackText = findViewById(R.id.tv_feedback_text);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(150),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.setMargins(
                screenWidth * 11 / 375,
                0,
                0,
                0);
        feedbackText.setLayoutParams(linearLayoutParams);
        feedbackText.setTextSize(17);
        rateItem = findViewById(R.id.ll_main_menu_item_rate);
        rateItem.setClickable(true);
        linearLayoutParams = new LinearLayout.LayoutParams(matchParent, scaleHeight(60));
        rateItem.setLayoutParams(linearLayoutParams);
        rateIcon = findViewById(R.id.iv_rate_icon);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(20),
                scaleWidth(20)
        );
        rateIcon.setLayoutParams(linearLayoutParams);
        rateText = findViewById(R.id.tv_rate_text);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(150),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.setMargins(
                screenWidth * 11 / 375,
                0,
                0,
                0);
        rateText.setLayoutParams(linearLayoutParams);
        rateText.setTextSize(17);
        upgradeItem = findViewById(R.id.ll_main_menu_item_upgrade);
        upgradeItem.setClickable(true);
        linearLayoutParams = new LinearLayout.LayoutParams(matchParent, scaleHeight(60));
        upgradeItem.setLayoutParams(linearLayoutParams);
        upgradeIcon = findViewById(R.id.iv_upgrade_icon);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(20),
                scaleWidth(19)
        );
        upgradeIcon.setLayoutParams(linearLayoutParams);
        upgradeText = findViewById(R.id.tv_upgrade_text);
        linearLayoutParams = new LinearLayout.LayoutParams(
                scaleWidth(150),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.setMargins(
                screenWidth * 11 / 375,
                0,
                0,
                0);
        upgradeText.setLayoutParams(linearLayoutParams);
        upgradeText.setTextSize(17);
        premiumIcon.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/go_premium.png"
        ));
        feedbackIcon.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/feed_back.png"
        ));
        rateIcon.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/rate_us.png"
        ));
        upgradeIcon.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/upgrade_app.png"
        ));
    }

    /**
     * Publishes this activity through the static fields, initialises and registers VpnClient with
     * this class as its connection listener, loads the free-time state, and wires
     * VpnMainController to this activity and handler. freeTimeText must already exist, so
     * initMainViews has to run first.
     */
    private void initServices() {
        activity = this;
        instance = this;
        adCallback = adListener;
        VpnClient.init(this);
        VpnClient.register(this);
        FreeTimeManager.getInstance().init(this);
        if (UserManager
                .getInstance().getUserType() == 100) {
            freeTimeText.setVisibility(View.GONE);
        } else {
            freeTimeText.setVisibility(View.VISIBLE);
            // The text is set without the "Free Time : " prefix; refreshConnectionState rewrites
            // it with the prefix on resume.
            freeTimeText.setText(FreeTimeManager.getInstance().getRemainingText(this));
        }
        getSharedPreferences("full_ad_close", MODE_PRIVATE);
        VpnMainController.getInstance().setActivity(this);
        // After this call the controller holds the same handler whose cases are above.
        VpnMainController.getInstance().setHandler(handler);
        VpnMainController.getInstance().registerDataReceiver();
        VpnMainController.getInstance().start();
    }

    /**
     * Finds and sizes every main-page view against a 375 by 667 reference layout and sets the
     * initial disconnected images. Example: on a 1080-pixel width, the button is 1080*193/375 =
     * 555 px, the spinner 619 px and the background ring 864 px, all squares centred in the
     * connect layout.
     */
    private void initMainViews() {
        LinearLayout mainLayout = findViewById(R.id.ll_main_page);
        mainLayout.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/main_bg.jpg"
        ));
        drawerLayout = findViewById(R.id.drawer_main_layout);
        // A transparent scrim keeps the main page undimmed while it slides with the drawer.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        freeTimeText = (TextView) findView(R.id.tv_main_free_time);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(wrapContent, wrapContent);
        linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayoutParams.setMargins(0, scaleHeight(30), 0, 0);
        applyLayoutParams(freeTimeText, linearLayoutParams);
        freeTimeText.setTextColor(0xFF9E9E9E);
        freeTimeText.setTextSize(20);
        freeTimeText.getPaint().setFakeBoldText(true);
        RelativeLayout titleLayout = findViewById(R.id.rl_main_title);
        linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        linearLayoutParams.setMargins(0, getStatusBarHeight() + scaleHeight(15), 0, 0);
        titleLayout.setLayoutParams(linearLayoutParams);
        drawerButton = findViewById(R.id.iv_draw_open);
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 24 / 375,
                screenWidth * 24 / 375
        );
        relativeLayoutParams.setMargins(screenWidth * 20 / 375, 0, 0, 0);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        drawerButton.setLayoutParams(relativeLayoutParams);
        drawerButton.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/open_draw.png"
        ));
        vipButton = findViewById(R.id.iv_main_title_vip);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 25 / 375,
                screenWidth * 27 / 375
        );
        relativeLayoutParams.setMargins(0, 0, screenWidth * 20 / 375, 0);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        vipButton.setLayoutParams(relativeLayoutParams);
        vipButton.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/main_vip.png"
        ));
        countryButton = findViewById(R.id.rl_main_country);
        linearLayoutParams = new LinearLayout.LayoutParams(scaleWidth(240), scaleHeight(52));
        countryButton.setLayoutParams(linearLayoutParams);
        countryButton.setBackgroundResource(R.drawable.bg_main_country);
        ImageView arrow = findViewById(R.id.iv_main_country_arrow);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 21 / 375,
                screenHeight * 19 / 667
        );
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams.setMargins(
                0,
                0,
                screenWidth * 18 / 375,
                0);
        arrow.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/home_more.png"
        ));
        arrow.setLayoutParams(relativeLayoutParams);
        RelativeLayout connectLayout = findViewById(R.id.rl_connect_layout);
        connectBgView = findViewById(R.id.iv_connect_bg);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 300 / 375,
                screenWidth * 300 / 375);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        connectBgView.setLayoutParams(relativeLayoutParams);
        connectBgView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/disconnect_bg.png"
        ));
        statusLeftText = findViewById(R.id.tv_main_status_left);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 96 / 375,
                screenWidth * 34 / 375
        );
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        statusLeftText.setLayoutParams(relativeLayoutParams);
        statusRightText = findViewById(R.id.tv_main_status_right);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 96 / 375,
                screenWidth * 34 / 375
        );
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The negative right margin places the right status label partly past the layout's edge.
        relativeLayoutParams.setMargins(
                0,
                0,
                -scaleWidth(40),
                0);
        statusRightText.setLayoutParams(relativeLayoutParams);
        connectImage = findViewById(R.id.iv_connect_small);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 193 / 375,
                screenWidth * 193 / 375);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        connectImage.setLayoutParams(relativeLayoutParams);
        connectImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/disconnect.png"
        ));
        statusImage = findViewById(R.id.iv_connect_status);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 80 / 375,
                screenWidth * 80 / 375
        );
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        statusImage.setLayoutParams(relativeLayoutParams);
        statusImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/disconnect_status.png"
        ));
        connectingImage = findViewById(R.id.iv_connect);
        connectingImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/connecting.png"
        ));
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth * 215 / 375,
                screenWidth * 215 / 375
        );
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        connectingImage.setLayoutParams(relativeLayoutParams);
        ImageView videoIcon = findViewById(R.id.ib_video_play);
        linearLayoutParams = new LinearLayout.LayoutParams(scaleWidth(29), scaleWidth(22));
        videoIcon.setLayoutParams(linearLayoutParams);
        videoIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/video_icon.png"
        ));
        freeTimeLayout = findViewById(R.id.ll_free_time_layout);
        linearLayoutParams = new LinearLayout.LayoutParams(scaleWidth(240), scaleHeight(54));
        linearLayoutParams.setMargins(
                0,
                screenHeight * 20 / 667,
                0,
                0);
        freeTimeLayout.setLayoutParams(linearLayoutParams);
        freeTimeLayout.setBackgroundResource(R.drawable.bg_free_time);
        connectButton = findViewById(R.id.ll_main_button);
        linearLayoutParams = new LinearLayout.LayoutParams(scaleWidth(266), scaleHeight(54));
        linearLayoutParams.setMargins(
                0,
                screenHeight * 40 / 667,
                0,
                0);
        connectButton.setLayoutParams(linearLayoutParams);
        connectButton.setBackground(DrawableLoader.getInstance().loadDrawable(
                this,
                "assets/res/home_drawable/button_click_connect.png"
        ));
        statusText = findViewById(R.id.tv_main_status);
        relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        statusText.setTextSize(15);
        statusText.setTextColor(0xFF3D4E84);
        statusText.getPaint().setFakeBoldText(true);
        statusText.setLayoutParams(relativeLayoutParams);
    }

    /**
     * Maps a drawer row to its action: 1 opens the VIP page, 2 feedback, 3 the store rating and 5
     * the store upgrade. 4 and 6 only set skipResume, and any other index does nothing. Pages
     * opened from here set skipResume first, so one permission-denied callback while they are in
     * front is ignored.
     */
    private void onMenuItemSelected(int index) {
        try {
            if (index == 1) {
                skipResume = true;
                Intent vipIntent = new Intent(this, VIPActivity.class);
                vipIntent.putExtra("page_from", "left");
                startActivity(vipIntent);
                CommonLogger.getInstance().logEvent(this, "left_page_click_vip_button");
            } else if (index == 2) {
                skipResume = true;
                startActivity(new Intent(this, FeedBackUI.class));
            } else if (index == 3) {
                StoreUtils.openRating(this);
            } else if (index == 4) {
                skipResume = true;
            } else if (index == 5) {
                StoreUtils.openUpgrade(this);
            } else if (index == 6) {
                skipResume = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the animated "connecting" text, or only swaps its prefix if it is already running.
     * The CountDownTimer runs for 24 hours (86400000 ms) with a 500 ms tick and is stopped by
     * setStatusText rather than by finishing. Example: ticks set dotCounter to 1, 2, 3 and show
     * two, three, then one dot.
     */
    private void startConnectingAnimation(String statusPrefix) {
        try {
            statusMessage = statusPrefix;
            if (statusTimer == null) {
                dotCounter = 0;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText(statusMessage + ".");
                    }
                });
                statusTimer = new CountDownTimer(86400000, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dotCounter += 1;
                                if (dotCounter % 3 == 0) {
                                    statusText.setText(statusMessage + ".");
                                } else if (dotCounter % 3 == 1) {
                                    statusText.setText(statusMessage + "..");
                                } else if (dotCounter % 3 == 2) {
                                    statusText.setText(statusMessage + "...");
                                }
                            }
                        });
                    }

                    @Override
                    public void onFinish() {
                    }
                };
                statusTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the display to automatic mode with a placeholder server; it does not start a
     * connection.
     */
    private void useDefaultCountry() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                defaultCountry = getString(R.string.auto_location);
                Channel server = new Channel();
                server.setCountryName(getString(R.string.auto_location));
                server.setFlag("default_country");
                VpnMainController.getInstance().updateServerView(server);
            }
        });
    }

    /**
     * Needs the views assigned in initMainViews and initMenuViews.
     */
    private void bindListeners() {
        // A tap acts only when tryClick returns true. During an attempt it asks to cancel; with a
        // live tunnel it disconnects with an interstitial; otherwise it starts a connection.
        // connecting is set before the isConnected check and cleared again on the disconnect path.
        connectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpnMainController.getInstance().running = false;
                if (VpnMainController.getInstance().tryClick()) {
                    PageTracker.getInstance().trackPage(MainActivity.this, "connect");
                    if (connecting) {
                        showDisconnectConfirm();
                    } else {
                        connecting = true;
                        if (VpnClient.isConnected()) {
                            connecting = false;
                            disconnectVpn();
                        } else {
                            connected = false;
                            startConnection();
                        }
                    }
                }
            }
        });
        // Same logic as the round connect image; a change to one listener must be copied to the
        // other.
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpnMainController.getInstance().running = false;
                if (VpnMainController.getInstance().tryClick()) {
                    PageTracker.getInstance().trackPage(MainActivity.this, "connect");
                    if (connecting) {
                        showDisconnectConfirm();
                    } else {
                        connecting = true;
                        if (VpnClient.isConnected()) {
                            connecting = false;
                            disconnectVpn();
                        } else {
                            connected = false;
                            startConnection();
                        }
                    }
                }
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                try {
                    CommonLogger.getInstance().logEvent(MainActivity.this, "show_left");
                    PageTracker.getInstance().trackPage(MainActivity.this, "user");
                    updateProfileInfo();
                    VpnMainController.getInstance().onMenuOpened(MainActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                PageTracker.getInstance().trackPage(MainActivity.this, "home");
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // The main page shifts by the drawer's open fraction times the screen width.
                // Example: half open on 1080 px moves it 540 px, matching the full-width drawer.
                drawerLayout.getChildAt(0).setTranslationX(screenWidth * slideOffset);
                DebugLogger.logInfo("mMenu width:" + drawerView.getMeasuredWidth() + " : window width" + screenWidth);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // A ready ad is shown with the reward listener. Otherwise a non-cancelable loading dialog
        // shows, and message 7 dismisses it after 3000 ms and decides between a retry and bonus
        // time.
        freeTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpnMainController.getInstance().running = false;
                CommonLogger.getInstance().logEvent(MainActivity.this, "click_get_free_time_button");
                PageTracker.getInstance().trackPage(MainActivity.this, "get");
                if (AdManager.getInstance().canShowAd(MainActivity.this)) {
                    AdManager.getInstance().showAdWithListener(MainActivity.this, 20, adCallback);
                } else {
                    // A new dialog is created on each tap and stored, so message 7 dismisses the
                    // most recent one.
                    loadingDialog = new LoadingDialog(MainActivity.this, R.style.DialogActivityTheme);
                    loadingDialog.setCanceledOnTouchOutside(false);
                    loadingDialog.setCancelable(false);
                    loadingDialog.show();
                    handler.sendEmptyMessageDelayed(7, 3000);
                }
            }
        });
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnMainController.getInstance().tryRefresh()) {
                    try {
                        if (drawerLayout != null) {
                            drawerLayout.openDrawer(Gravity.LEFT, true);
                        }
                        CommonLogger.getInstance().logEvent(MainActivity.this, "click_left_button");
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpnMainController.getInstance().running = false;
                if (VpnMainController.getInstance().tryRefresh()) {
                    skipResume = true;
                    Intent vipIntent = new Intent(MainActivity.this, VIPActivity.class);
                    vipIntent.putExtra("page_from", "home");
                    MainActivity.this.startActivity(vipIntent);
                    CommonLogger.getInstance().logEvent(MainActivity.this, "home_page_click_vip_button");
                }
            }
        });
        // Request code 1 is forwarded to VpnClient.onActivityResult when the list closes; the
        // choice itself is read back in refreshConnectionState on resume.
        countryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VpnMainController.getInstance().running = false;
                if (VpnMainController.getInstance().tryRefresh()) {
                    skipResume = true;
                    CommonLogger.getInstance().logEvent(MainActivity.this, "click_select_server_button");
                    MainActivity.this.startActivityForResult(new Intent(MainActivity.this, ServerListActivity.class), 1);
                }
            }
        });
        menuBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnMainController.getInstance().tryRefresh()) {
                    VpnMainController.getInstance().closeDrawer(MainActivity.this.drawerLayout);
                }
            }
        });
        premiumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnMainController.getInstance().tryRefresh()) {
                    PageTracker.getInstance().trackPage(MainActivity.this, "premium");
                    CommonLogger.getInstance().logEvent(MainActivity.this, "click_get_premium_button");
                    onMenuItemSelected(1);
                }
            }
        });
        feedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnMainController.getInstance().tryRefresh()) {
                    onMenuItemSelected(2);
                }
            }
        });
        rateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnMainController.getInstance().tryRefresh()) {
                    PageTracker.getInstance().trackPage(MainActivity.this, "rate");
                    CommonLogger.getInstance().logEvent(MainActivity.this, "click_rate_us_button");
                    onMenuItemSelected(3);
                }
            }
        });
        upgradeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VpnMainController.getInstance().tryRefresh()) {
                    PageTracker.getInstance().trackPage(MainActivity.this, "upgrade");
                    // With no network, the tap is tracked but no event is logged and the store is
                    // not opened.
                    if (NetworkUtils.isNetworkAvailable(MainActivity.this)) {
                        CommonLogger.getInstance().logEvent(MainActivity.this, "click_upgrade_app_button");
                        onMenuItemSelected(5);
                    }
                }
            }
        });
    }

    /**
     * Same dialog type 5 as message 2, but neither choice shows an ad. It is posted to the UI
     * thread because connectServer and connectCurrentHost call it.
     */
    private void showServerSelectDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new ConfirmDialog(MainActivity.this, 5, new ConnectionCallback() {
                    @Override
                    public void onConfirm() {
                        startActivityForResult(new Intent(MainActivity.this, ServerListActivity.class), 1);
                    }

                    @Override
                    public void onOther() {
                        useDefaultCountry();
                    }
                }).show();
            }
        });
    }

    /**
     * Dialog type 7. Its onConfirm is the confirm path, which drops the attempt, shows idle and
     * stops the tunnel without an ad.
     */
    private void showDisconnectConfirm() {
        new ConfirmDialog(this, 7, new ConnectionCallback() {
            @Override
            public void onConfirm() {
                connecting = false;
                // A server pick or connect still queued for this attempt is dropped with it.
                handler.removeMessages(1);
                handler.removeMessages(3);
                setStatusText(getString(R.string.status_idle));
                VpnMainController.getInstance().markStateOff();
                stopConnection(false);
            }

            @Override
            public void onOther() {
            }
        }).show();
    }

    /**
     * Prefers AppState.currentUser and falls back to UserManager. With neither, the ID is
     * hidden and the menu icon shrinks to 60 units from the 88 set in initMenuViews.
     */
    private void updateProfileInfo() {
        try {
            UserInfo profile = AppState.currentUser;
            if (profile != null) {
                showAccountId(profile);
            } else {
                UserInfo accountInfo = UserManager.getInstance().getUser();
                if (accountInfo != null) {
                    showAccountId(accountInfo);
                } else {
                    accountIdText.setVisibility(View.GONE);
                    // The icon is looked up again and shrunk to 60 units, while its drawable stays
                    // the same.
                    menuIcon = findViewById(R.id.main_menu_icon);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(scaleWidth(60), scaleWidth(60));
                    menuIcon.setLayoutParams(linearLayoutParams);
                    menuIcon.setBackground(DrawableLoader.getInstance().loadDrawable(
                            this,
                            "assets/res/home_drawable/menu_icon.png"
                    ));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the busy page when a non-VIP user picks a server marked full.
     */
    private void showServerBusy() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.this.startActivity(new Intent(MainActivity.this, ServerBusyActivity.class));
            }
        });
    }

    private void showAccountId(UserInfo profile) {
        accountIdText.setVisibility(View.VISIBLE);
        accountIdText.setText("ID:" + profile.getUserId());
    }

    /**
     * Cancels the countdown, shows the disconnected images, hides the spinner and stops the
     * tunnel, then shows ad code 10 when asked. It does not change the connecting or connected
     * flags or the status text; callers that need them set them.
     */
    private void stopConnection(boolean showInterstitial) {
        if (freeTimeTimer != null) {
            freeTimeTimer.cancel();
        }
        setConnectedUi(false);
        VpnMainController.getInstance().hideView(connectingImage);
        VpnClient.stop();
        if (showInterstitial) {
            AdManager.getInstance().showAd(MainActivity.this, 10);
        }
    }

    /**
     * Every status change to idle or connected also stops the dot animation. A later
     * startConnectingAnimation therefore starts a new timer with dotCounter back at 0.
     */
    private void setStatusText(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(message);
                if (statusTimer != null) {
                    statusTimer.cancel();
                    statusTimer = null;
                }
            }
        });
    }

    /**
     * Disconnects with an interstitial. In automatic mode it also drops the last picked server and
     * refreshes, so the display returns to the auto placeholder.
     */
    private void disconnectVpn() {
        VpnMainController.getInstance().markStateOff();
        stopConnection(true);
        if (getString(R.string.auto_location).equals(defaultCountry)) {
            currentServer = null;
            // If a permission denial left needsRefresh false, this call only sets it back to true.
            refreshConnectionState();
        }
    }

    /**
     * Entry point of a connect tap. It exits quietly with no network, and opens dialog type 2 for
     * a non-VIP user with no free time left. Otherwise it shows the spinner and queues message 1
     * (automatic) or message 3 (manual).
     */
    private void startConnection() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            connecting = false;
            return;
        }
        if (UserManager
                .getInstance().getUserType() != 100 && FreeTimeManager.getInstance().getRemaining() <= 0) {
            connecting = false;
            VpnMainController.getInstance().openVideoConfirm(2);
            return;
        }
        connecting = true;
        setConnectedUi(false);
        VpnMainController.getInstance().markStateOn();
        VpnMainController.getInstance().showView(connectingImage);
        ConnectReporter.getInstance().attach(activity);
        if (getString(R.string.auto_location).equals(defaultCountry)) {
            ConnectReporter.getInstance().setConnectType("auto_connect");
            // Each automatic connect starts the server ranking over at attempt 0.
            retryCount = 0;
            CommonLogger.getInstance().logEvent(MainActivity.this, "click_auto_connect");
            if (UserManager.getInstance().getUserType() == 100) {
                CommonLogger.getInstance().logEvent(MainActivity.this, "vip_click_auto_connect");
            }
            // the first automatic connection waits longer
            if (!AppState.autoConnectStarted) {
                AppState.autoConnectStarted = true;
                handler.sendEmptyMessageDelayed(1, 2000);
            } else {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
        } else {
            ConnectReporter.getInstance().setConnectType("select_connect");
            // currentHost is not set in this branch; message 3 connects to whatever
            // refreshConnectionState or an earlier pick stored.
            currentServer = ServerListManager.getInstance().selectedChannel;
            // A full server blocks only non-VIP users.
            if (UserManager.getInstance().getUserType() != 100 && currentServer.isFull()) {
                resetConnectionState();
                showServerBusy();
                return;
            }
            startConnectingAnimation(getString(R.string.status_connecting));
            CommonLogger.getInstance().logEvent(MainActivity.this, "click_manual_connect");
            if (UserManager
                    .getInstance().getUserType() == 100) {
                CommonLogger.getInstance().logEvent(MainActivity.this, "vip_click_manual_connect");
            }
            connectStartTime = System.currentTimeMillis();
            // The manual path waits 1000 ms before message 3, the same delay as a later automatic
            // pick.
            handler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    /**
     * For a VIP user it hides the counter and the free-time button and stops any running
     * countdown. For everyone else it does nothing. onCreate calls it after initServices has set
     * the label's visibility.
     */
    public void hideFreeTimeForVip() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (UserManager.getInstance().getUserType() == 100) {
                    freeTimeText.setVisibility(View.INVISIBLE);
                    freeTimeText.setText("Free Time : " + "-- --");
                    freeTimeLayout.setVisibility(View.GONE);
                    if (freeTimeTimer != null) {
                        freeTimeTimer.cancel();
                    }
                }
            }
        });
    }

    /**
     * Called by VpnClient when an attempt is refused. One call right after another page was opened
     * is swallowed through skipResume. Otherwise a running attempt returns to idle, and
     * needsRefresh is cleared so the next onResume does not redraw over it. In automatic mode the
     * picked server is dropped.
     */
    @Override
    public void onPermissionDenied() {
        try {
            if (skipResume) {
                skipResume = false;
            } else if (connecting) {
                connecting = false;
                connected = false;
                needsRefresh = false;
                setStatusText(getString(R.string.status_idle));
                VpnMainController.getInstance().hideView(connectingImage);
                CommonLogger.getInstance().logEvent(this, "VpnPermissionNotGranted");
                if (getString(R.string.auto_location).equals(defaultCountry)) {
                    currentServer = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnected() {
        try {
            // Both fields take currentHost, so the refresh compare starts from the host just
            // connected.
            pendingHost = connectedHost = currentHost;
            // Clearing both change flags sends the next refreshConnectionState to its last branch,
            // which shows currentServer.
            if (ServerListManager.getInstance().autoChanged) {
                ServerListManager.getInstance().autoChanged = false;
            }
            if (ServerListManager.getInstance().serverChanged) {
                ServerListManager.getInstance().serverChanged = false;
            }
            FeedbackPrompt.getInstance().showReviewIfDue(MainActivity.this);
            connecting = false;
            connected = true;
            setStatusText(getString(R.string.status_connected));
            VpnMainController.getInstance().hideView(connectingImage);
            setConnectedUi(true);
            VpnMainController.getInstance().animateStatusText(statusLeftText,
                    statusRightText,
                    connectImage,
                    true);
            VpnMainController.getInstance().updateServerView(currentServer);
            // The monitor gets the handler, the attempt start time and the host just connected.
            VpnMainController.getInstance().startConnectionMonitor(handler, connectStartTime, connectedHost);
            // Non-VIP sessions restart the countdown; the old Timer is cancelled first so only one
            // Timer sends message 4.
            if (UserManager
                    .getInstance().getUserType() != 100) {
                try {
                    if (freeTimeTimer != null) {
                        freeTimeTimer.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                startFreeTimeCountdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets idle text on each disconnect and reports it with the host and the connected flag.
     * DisconnectTask starts only while AppState.disconnectReported is still false.
     */
    @Override
    public void onDisconnected() {
        try {
            setStatusText(getString(R.string.status_idle));
            // A tunnel that went down on its own, with no stop asked for, also ends the countdown
            // and the connected images.
            if (VpnMainController.connectState == 1) {
                if (freeTimeTimer != null) {
                    freeTimeTimer.cancel();
                }
                setConnectedUi(false);
            }
            ConnectReporter.getInstance().reportDisconnect(this, connectedHost, connected);
            if (!AppState.disconnectReported) {
                AppState.disconnectReported = true;
                new DisconnectTask().start(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * A new Timer thread sends message 4 at once and then every 1000 ms. The previous
     * freeTimeTimer is replaced without being cancelled, so callers cancel it first as onConnected
     * does.
     */
    public void startFreeTimeCountdown() {
        freeTimeTimer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 4;
                handler.sendMessage(message);
            }
        };
        freeTimeTimer.schedule(task, 0, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including request code 1 from the server list, is forwarded to VpnClient.
        VpnClient.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Order matters: views first, then the menu, services and listeners, all of which read the
     * views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            PageTracker.getInstance().trackPage(this, "home");
            setContentView(R.layout.home);
            initMainViews();
            initMenuViews();
            onMenuItemSelected(0);
            initServices();
            bindListeners();
            // Runs after initServices has made the label visible, so VIP users end with it hidden.
            hideFreeTimeForVip();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            VpnMainController.getInstance().unregisterDataReceiver();
            VpnClient.stop();
            // The countdown, the dots and queued messages end with the screen and its tunnel.
            if (freeTimeTimer != null) {
                freeTimeTimer.cancel();
            }
            if (statusTimer != null) {
                statusTimer.cancel();
            }
            handler.removeCallbacksAndMessages(null);
            // The listener is removed after the tunnel stops.
            VpnClient.unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Moving the task back keeps the activity alive, so onDestroy does not stop the tunnel.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            VpnClient.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared before the refresh, so a permission denial arriving later is handled again.
        skipResume = false;
        try {
            refreshConnectionState();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            // VpnClient follows the activity's start and stop.
            VpnClient.onStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            VpnClient.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
