/*
 * Shows the free and VIP server lists held by ServerListManager and turns a tap into a server
 * choice for MainActivity. onCreate lays out views sized against a 375-unit screen width, then
 * initData fills the lists through refreshServerList, posts the ad message and attaches the
 * listeners. A list tap or Smart Connect writes MainActivity.selectedHost and ServerListManager,
 * then finishes the page. The refresh button stops any live VPN and runs the handler's timed
 * re-ping and reload. The free list is cut to its first four entries unless freeServerOpen is set,
 * and AppState.isNetworkAvailable is set false on entry and after each reload, and true when a
 * refresh starts and when the page is destroyed.
 */
package secure.vpn.main.ui.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.core.AppState;
import app.ads.AdManager;
import app.connection.ConnectionCallback;
import app.vpn.core.feature.adapter.ServerListAdapter;
import app.launch.NetControlManager;
import app.launch.PageTracker;
import app.launch.ServerListManager;
import app.launch.VpnMainController;
import app.launch.VpnServiceController;
import app.log.CommonLogger;
import app.channel.Channel;
import app.net.config.ConfigProvider;
import app.vpn.core.util.NetworkUtils;
import com.tencent.ads.channeltype.bitmap.DrawableLoader;
import app.vpn.main.util.locale.LocaleUtils;
import tunnel.VpnClient;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONObject;

import secure.vpn.main.R;
import secure.vpn.main.ui.view.BaseActivity;
import secure.vpn.main.ui.view.dialog.ConfirmDialog;
import secure.vpn.main.ui.view.dialog.ConnectingDialog;
import secure.vpn.main.ui.view.dialog.LoadingDialog;

public class ServerListActivity extends BaseActivity {
    private RelativeLayout backLayout;
    private RelativeLayout smartConnectLayout;
    private ImageView refreshButton;
    /**
     * Created fresh by each refresh click just before 10001 is posted, so the field is set by the
     * time 10002 dismisses it.
     */
    private ConnectingDialog connectingDialog = null;
    private ServerListAdapter freeAdapter;
    private ServerListAdapter vipAdapter;
    private ListView freeServerList;
    private ListView vipServerList;
    /**
     * Reassigned by every refreshServerList call. Free list taps index straight into it, and this
     * still matches when the list is collapsed, because the short list holds its first four
     * entries in the same order.
     */
    private ArrayList<Channel> freeServers;
    /**
     * Reassigned by every refreshServerList call and indexed directly by VIP list taps, since the
     * VIP adapter always holds the whole list.
     */
    private ArrayList<Channel> vipServers;
    private RelativeLayout hiddenServerToggle = null;
    private LoadingDialog loadingDialog;
    private ScrollView scrollView = null;
    /**
     * Set only by a free or VIP list tap that goes on to select a server. onDestroy reads it to
     * decide whether to clear MainActivity.selectedHost.
     */
    boolean serverSelected = false;

    /**
     * Read by both the toggle and refreshServerList, so a reload keeps the free list expanded or
     * collapsed as the user left it.
     */
    private boolean freeServerOpen = false;
    /**
     * Runs on the main thread. Message codes chain: 10001 re-pings the servers on a thread and
     * posts 10002 eight seconds later. 10002 dismisses the connecting dialog and reloads the
     * lists. 10003 dismisses loadingDialog and reruns initData. 10004 shows the ad.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10001:
                    VpnServiceController.getInstance().initialize(ServerListActivity.this, true);
                    // The reload is scheduled by time alone; nothing here waits for initialize to
                    // report that pinging has finished.
                    handler.sendEmptyMessageDelayed(10002, 8000);
                    break;

                case 10002:
                    connectingDialog.dismiss();

                    // Cleared just before refreshServerList, whose first step is
                    // ServerListManager.init(this).
                    AppState.isInitialized = false;
                    refreshServerList(true);
                    break;
                case 10003:
                    loadingDialog.dismiss();
                    initData();
                    break;
                case 10004:
                    AdManager.getInstance().showAd(ServerListActivity.this, 10);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Set false on entry. refreshServerList(true) sets it false again, a refresh click
            // sets it true, and onDestroy sets it true when the page closes.
            AppState.isNetworkAvailable=false;
            CommonLogger.getInstance().logEvent(this, "enter_server_list_page");
            PageTracker.getInstance().trackPage(this, "server");
            // initViews must run before initData, because refreshServerList and setListeners use
            // the views it assigns. Any Exception or Error during setup finishes the page instead
            // of leaving it half built.
            initViews();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } catch (Error e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * Sizes come from screenWidth scaled to a 375-unit design width with integer division. On a
     * 1080 px screen, screenWidth*330/375 gives 356400/375 = 950 px for each list and heading.
     */
    private void initViews() {
        setContentView(R.layout.activity_server_list);
        LinearLayout linearLayoutHead = findViewById(R.id.ll_head_title);
        LinearLayout.LayoutParams paramHead = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight() + 10);
        linearLayoutHead.setLayoutParams(paramHead);

        RelativeLayout relativeLayoutBack = findViewById(R.id.layout_title);
        LinearLayout.LayoutParams paramBack = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, wrapContent);
        relativeLayoutBack.setLayoutParams(paramBack);

        backLayout = findViewById(R.id.button_title_back);
        RelativeLayout.LayoutParams backLayoutParams = new RelativeLayout.LayoutParams(scaleWidth(30), scaleWidth(30));
        backLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // On a 1080 px screen the left margin is 18360/375 = 48 px.
        backLayoutParams.setMargins(screenWidth*17/ 375, 0, 0, 0);
        backLayout.setLayoutParams(backLayoutParams);

        ImageView backImageView = findViewById(R.id.button_title_back_image);
        RelativeLayout.LayoutParams backImageViewLayoutParams = new RelativeLayout.LayoutParams(screenWidth*15 / 375, screenWidth*20 / 375);
        backImageViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        backImageView.setLayoutParams(backImageViewLayoutParams);
        backImageView.setImageDrawable(DrawableLoader.getInstance().loadDrawable(ServerListActivity.this, "assets/res/common_drawable/common_back_black.png"));

        refreshButton = findViewById(R.id.button_title_right_image);
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(scaleWidth(30), scaleWidth(30));
        imageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewParams.setMargins(0, 0, widthPercent(5), 0);
        refreshButton.setLayoutParams(imageViewParams);
        refreshButton.setImageDrawable(DrawableLoader.getInstance().loadDrawable(ServerListActivity.this, "assets/res/server_drawable/refresh_ping.png"));

        TextView textViewTitle = findViewById(R.id.textview_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(widthPercent(60), heightPercent(6));
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textViewTitle.setLayoutParams(titleParams);
        textViewTitle.setTextSize(20);
        textViewTitle.setGravity(Gravity.CENTER);

        // textViewTitle is reused here for the free-list heading and again below for the VIP
        // heading.
        textViewTitle = findViewById(R.id.tv_servers);

        LinearLayout.LayoutParams serversTitleParams = new LinearLayout.LayoutParams(screenWidth*330/375, scaleWidth(20));
        serversTitleParams.setMargins(0, scaleWidth(10), 0, 0);
        applyLayoutParams(textViewTitle, serversTitleParams);
        textViewTitle.setText("Free Server");

        freeServerList = findViewById(R.id.listview);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(screenWidth*330/375, wrapContent);
        param.setMargins(0, scaleWidth( 10), 0, 0);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        applyLayoutParams(freeServerList, param);

        LinearLayout smartComLayout = findViewById(R.id.layout_smart_connect);
        LinearLayout.LayoutParams smartComLayoutParams = new LinearLayout.LayoutParams(screenWidth*351/375, ViewGroup.LayoutParams.WRAP_CONTENT);
        smartComLayoutParams.setMargins(0,0,0, screenWidth*14/375);

        smartConnectLayout = findViewById(R.id.layout_smart_layout);
        smartConnectLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        param = new LinearLayout.LayoutParams(screenWidth*330/375, screenWidth*50/375);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        param.setMargins(0, scaleWidth(12), 0, 0);
        smartConnectLayout.setLayoutParams(param);
        smartConnectLayout.setBackgroundResource(R.drawable.bg_smart_layout);

        TextView smartTextView = findViewById(R.id.tv_smart_connect);
        smartTextView.setTextSize(16);

        ImageView smartImage = findViewById(R.id.image_smart_connect);
        smartImage.setImageDrawable(DrawableLoader.getInstance().loadDrawable(ServerListActivity.this, "assets/res/country_drawable/default_country_round@2x.png"));

        ImageView smartSelect = findViewById(R.id.tv_smart_connect_selected);
        // This choice overrides the background set a few lines above. The layout ends with
        // bg_smart_ad when ads are enabled and bg_smart_layout otherwise.
        if (AppState.isAdEnabled) {
            smartTextView.setTextColor(Color.WHITE);
            smartConnectLayout.setBackgroundResource(R.drawable.bg_smart_ad);
        } else {
            smartTextView.setTextColor(0xff434c5b);
            smartConnectLayout.setBackgroundResource(R.drawable.bg_smart_layout);
        }

        hiddenServerToggle = (RelativeLayout) findView(R.id.layout_hidden_server_toggle);
        param = new LinearLayout.LayoutParams(screenWidth*330/375, scaleWidth(24));
        param.setMargins(0, scaleWidth(15), 0, scaleWidth(15));
        applyLayoutParams(hiddenServerToggle, param);
        hiddenServerToggle.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/server_switch_bg.png"));

        TextView  freeListOn = (TextView) findView(R.id.free_list_on);
        ImageView freeListOnArrow = (ImageView) findView(R.id.free_list_on_arrow);
        ImageView freeServerIcon = (ImageView) findView(R.id.free_server_icon);


        freeListOnArrow.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/hidden_server.png"));
        freeServerIcon.setBackground(DrawableLoader.getInstance().loadDrawable(this, "assets/res/server_drawable/hidden_server.png"));

        textViewTitle = findViewById(R.id.tv_vip_servers);
        param = new LinearLayout.LayoutParams(screenWidth*330/375, scaleWidth(20));

        applyLayoutParams(textViewTitle, param);
        textViewTitle.setText("VIP Server");

        vipServerList = findViewById(R.id.vip_listview);
        param = new LinearLayout.LayoutParams(screenWidth*330/375, wrapContent);
        param.setMargins(0, scaleWidth(10), 0, 0);
        param.gravity = Gravity.CENTER_HORIZONTAL;
        // The VIP list is always visible. Only the free list changes, and only in how many rows
        // its adapter holds.
        vipServerList.setVisibility(View.VISIBLE);
        applyLayoutParams(vipServerList, param);

        scrollView = (ScrollView) findView(R.id.scroll_layout);
    }

    /**
     * Called from initData. Each set call replaces the listener already on that view, so running
     * it again leaves one listener per view.
     */
    private void setListeners() {
        hiddenServerToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing scrolls to the top first, so the shortened list is not left scrolled
                // out of view.
                if (freeServerOpen) {
                    CommonLogger.getInstance().logEvent(ServerListActivity.this, "hidden_free_server");
                    freeServerOpen = false;
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    try {
                        // Seven free servers give a four-item list of entries 0 to 3, while three
                        // servers give all three. A failure here is logged and the list keeps its
                        // previous adapter.
                        if (freeServers.size() >= 4) {
                            ArrayList<Channel> firstFreeServers = new ArrayList<Channel>();
                            firstFreeServers.add(freeServers.get(0));
                            firstFreeServers.add(freeServers.get(1));
                            firstFreeServers.add( freeServers.get(2));
                            firstFreeServers.add(freeServers.get(3));

                            // A new adapter is built on each toggle instead of changing the old
                            // one's data.
                            freeAdapter = new ServerListAdapter(ServerListActivity.this, firstFreeServers);
                            freeServerList.setAdapter(freeAdapter);
                        }else {
                            freeAdapter = new ServerListAdapter(ServerListActivity.this, freeServers);
                            freeServerList.setAdapter(freeAdapter);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CommonLogger.getInstance().logEvent(ServerListActivity.this, "show_free_server");
                    freeServerOpen = true;
                    // Expanding always shows every free server.
                    freeAdapter = new ServerListAdapter(ServerListActivity.this, freeServers);
                    freeServerList.setAdapter(freeAdapter);
                }
            }
        });


        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        freeServerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CommonLogger.getInstance().logEvent(ServerListActivity.this, "click_select_free_server_button");
                    // Set before finish, so onDestroy keeps the chosen host instead of clearing
                    // it.
                    serverSelected = true;
                    MainActivity.selectedHost = freeServers.get(position).getHost();
                    // Both list branches pass the chosen list and index to selectServer and the
                    // other list to setServerList; here the VIP list goes to setServerList.
                    ServerListManager.getInstance().selectServer(freeServers, position);
                    ServerListManager.getInstance().setServerList(vipServers);

                    // The tapped server's country text, host and VIP flag are uploaded with the
                    // current token. If any step throws an Exception the page stays open, possibly
                    // with the selection already made, while an Error finishes it.
                    JSONObject info = new JSONObject();
                    info.put("country_name",freeServers.get(position).getCityRodeInfo() );
                    info.put("ip",freeServers.get(position).getHost() );
                    info.put("click_vip_state",freeServers.get(position).getIsVip() );
                    NetControlManager.getInstance().uploadInfo(ConfigProvider.getInstance().getToken(), info,ServerListActivity.this);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                    finish();
                }
            }
        });

        vipServerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    CommonLogger.getInstance().logEvent(ServerListActivity.this, "click_select_vip_server_button");
                    // Here the upload happens before the status check, so it is sent whether or
                    // not the tap leads to a selection.
                    JSONObject info = new JSONObject();
                    info.put("country_name",vipServers.get(position).getCityRodeInfo() );
                    info.put("ip",vipServers.get(position).getHost() );
                    info.put("click_vip_state",vipServers.get(position).getIsVip() );
                    NetControlManager.getInstance().uploadInfo(ConfigProvider.getInstance().getToken(), info,ServerListActivity.this);
                    int status = NetControlManager.getInstance().getStatus();
                    // Status 100 selects the server and closes the page. Any other value opens
                    // VIPActivity tagged with page_from "server_list" and leaves this page open
                    // with nothing selected.
                    if(status == 100) {
                        MainActivity.selectedHost = vipServers.get(position).getHost();
                        serverSelected = true;
                        ServerListManager.getInstance().selectServer(vipServers, position);
                        // This mirrors the free branch, with the free list going to setServerList.
                        ServerListManager.getInstance().setServerList(freeServers);
                        finish();
                    }else {
                        Intent intent=new Intent(ServerListActivity.this,VIPActivity.class);
                        intent.putExtra("page_from", "server_list");
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonLogger.getInstance().logEvent(ServerListActivity.this, "server_list_lick_ping");
                // Without a network the refresh only shows the type-8 dialog, whose callbacks do
                // nothing, and returns.
                if(!NetworkUtils.isNetworkAvailable(ServerListActivity.this)){
                    ConfirmDialog dialog = new ConfirmDialog(ServerListActivity.this,   8, new ConnectionCallback() {
                    @Override
                    public void onConfirm() {
                    }
                    @Override
                    public void onOther() {
                    }
                    });
                    dialog.show();

                    return;
                }


                // With a live connection, the refresh only proceeds from the dialog's
                // onOther callback. onConfirm does nothing, and the page stays as it is.
                if (VpnClient.isConnected()) {
                    ConfirmDialog dialog = new ConfirmDialog(ServerListActivity.this, 1, new ConnectionCallback() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onOther() {
                            // On confirmation the VPN is stopped and its state marked off before
                            // the connecting dialog and the timed refresh start.
                            AppState.isNetworkAvailable=true;
                            VpnClient.stop();
                            VpnMainController.getInstance().markStateOff();
                            //中断定时器
                            Timer freeTimer = MainActivity.freeTimeTimer;
                            // MainActivity.freeTimeTimer may be unset, hence the check. A
                            // cancelled java.util.Timer accepts no new tasks, so it has to be
                            // replaced before reuse.
                            if ( freeTimer != null){
                                freeTimer.cancel();
                            }
                            connectingDialog = new ConnectingDialog(ServerListActivity.this);
                            connectingDialog.show();
                            // After confirmation, the re-ping starts 1500 ms later, and the dialog
                            // closes and the lists reload 8000 ms after that, about 9.5 s in all.
                            handler.sendEmptyMessageDelayed(10001, 1500);

                        }
                    });
                    dialog.show();
                } else {
                    AppState.isNetworkAvailable=true;
                    connectingDialog = new ConnectingDialog(ServerListActivity.this);
                    connectingDialog.show();

                    handler.sendEmptyMessageDelayed(10001, 1500);
                }

            }
        });

        smartConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonLogger.getInstance().logEvent(ServerListActivity.this, "server_list_lick_smart_connect");
                // The literal "Smart Connect" is written as the selected host, and
                // ServerListManager gets selectSmartServer instead of a list and index.
                MainActivity.selectedHost = "Smart Connect";
                ServerListManager.getInstance().selectSmartServer();
                finish();
            }
        });

    }

    /**
     * Fills the lists, posts the ad 100 ms later so it runs after the caller's current main-thread
     * work, then attaches the listeners. It is called from onCreate and from message 10003.
     */
    private void initData() {
        refreshServerList(true);
        handler.sendEmptyMessageDelayed(10004, 100);
        setListeners();
    }

    /**
     * Always called with true here. It reinitialises ServerListManager and reloads both lists, and
     * when updateAdapters is set it rebuilds both adapters on the UI thread.
     */
    private void refreshServerList(Boolean updateAdapters) {
        ServerListManager.getInstance().init(this);

        freeServers = ServerListManager.getInstance().getFreeServers();
        vipServers = ServerListManager.getInstance().getVipServers();
        // Comparing from the literal keeps a null language from throwing. For zh-CN, both lists
        // pass through filterServers.
        if ("zh-CN".equals(LocaleUtils.getLanguage(this))) {
            freeServers = ServerListManager.getInstance().filterServers(freeServers);
            vipServers = ServerListManager.getInstance().filterServers(vipServers);
        }

        if (updateAdapters) {
            AppState.isNetworkAvailable=false;
            // Both callers run on the main thread, where runOnUiThread runs the Runnable at once.
            // The adapters are therefore set before initData goes on to attach the listeners.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Same rule as the toggle: expanded shows all free servers. Collapsed
                        // shows the first four when there are at least four, so with ten servers
                        // entries 0 to 3 appear.
                        if (freeServerOpen) {
                            freeAdapter = new ServerListAdapter(ServerListActivity.this, freeServers);
                            freeServerList.setAdapter(freeAdapter);
                        } else {
                            try {
                                if(freeServers != null && freeServers.size() >= 4) {
                                    ArrayList<Channel> firstFreeServers = new ArrayList<Channel>();
                                    firstFreeServers.add( freeServers.get(0));
                                    firstFreeServers.add( freeServers.get(1));
                                    firstFreeServers.add( freeServers.get(2));
                                    firstFreeServers.add( freeServers.get(3));

                                    freeAdapter = new ServerListAdapter(ServerListActivity.this, firstFreeServers);
                                    freeServerList.setAdapter(freeAdapter);
                                }else {
                                    freeAdapter = new ServerListAdapter(ServerListActivity.this, freeServers);
                                    freeServerList.setAdapter(freeAdapter);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The VIP list is always shown in full.
                        vipAdapter = new ServerListAdapter(ServerListActivity.this, vipServers);
                        vipServerList.setAdapter(vipAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    } catch (Error e) {
                        e.printStackTrace();
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A refresh still under way ends with the page: its re-ping and reload are not run.
        handler.removeCallbacksAndMessages(null);
        // With no list selection, the host is cleared to the empty string when the page goes away.
        if (!serverSelected) {
            MainActivity.selectedHost = "";
        }
        // Restores the flag that onCreate and each reload set to false.
        AppState.isNetworkAvailable=true;
        CommonLogger.getInstance().logEvent(ServerListActivity.this, "server_list_click_back");
        // Page tracking switches back to "home" on the way out.
        PageTracker.getInstance().trackPage(ServerListActivity.this, "home");
    }
}
