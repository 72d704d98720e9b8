/*
 * Builds the free and VIP server lists from the control data, measures each server's delay with a
 * timed socket connect, and picks the fastest usable server. init replaces both lists each time
 * and copies in delays remembered by host, so measurements survive reloads. pingAll calls init and
 * then fills that same map. selectServer, selectSmartServer and the public flags record the user's
 * choice for other code to read. The instance and its lists are shared with the threads that
 * pingAll starts.
 */
package app.launch;

import android.content.Context;

import org.json.JSONArray;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.channel.Channel;
import app.channel.ChannelConfig;
import app.core.AppState;
import app.main.account.manager.UserManager;

/**
 * The server store: the free and VIP servers of the control data, their measured delays and the
 * user's choice. The server_list of the control data wins over its bundled backup_server_list.
 */
public class ServerListManager {
    private static final int PING_TIMEOUT = 2000;
    private static ServerListManager instance;

    /**
     * The server picked by hand. It stays null until selectServer runs, and selectSmartServer does
     * not clear it.
     */
    public Channel selectedChannel = null;
    /**
     * serverChanged is true after a manual pick and false after selectSmartServer; this class only
     * ever sets autoChanged to true.
     */
    public boolean serverChanged = false;
    public boolean autoChanged = false;

    private ArrayList<Channel> freeServers = new ArrayList<>();
    private ArrayList<Channel> vipServers = new ArrayList<>();
    // Delay text by host, kept across reloads of the lists
    private final Map<String, String> delays = Collections.synchronizedMap(new HashMap<String, String>());

    private ServerListManager() {
    }

    public static ServerListManager getInstance() {
        if (instance == null) {
            instance = new ServerListManager();
        }
        return instance;
    }

    /** Reloads both lists from the control data. */
    public void init(Context context) {
        ArrayList<Channel> free = new ArrayList<>();
        ArrayList<Channel> vip = new ArrayList<>();
        ChannelConfig config = NetControlManager.getInstance().getConfig(context);
        if (config != null) {
            // A null server_list switches to the backup list, and parseFrom is told which source
            // it is reading.
            boolean isBackup = config.getServerList() == null;
            JSONArray list = isBackup ? config.getBackupServerList() : config.getServerList();
            // A null list leaves both tiers empty; an entry that is not a JSON object reaches
            // parseFrom as null.
            for (int i = 0; list != null && i < list.length(); i++) {
                Channel channel = new Channel();
                channel.parseFrom(list.optJSONObject(i), context, isBackup);
                // A host that was never pinged gets "", so getBestServer treats it as not
                // answering.
                channel.setDelayTime(delays.containsKey(channel.getHost()) ? delays.get(channel.getHost()) : "");
                (channel.getIsVip() == 1 ? vip : free).add(channel);
            }
        }
        // New lists are swapped in whole, so a caller still holding an old list sees it unchanged.
        freeServers = free;
        vipServers = vip;
    }

    public ArrayList<Channel> getFreeServers() {
        return freeServers;
    }

    public ArrayList<Channel> getVipServers() {
        return vipServers;
    }

    /** Every server, free first. */
    public ArrayList<Channel> getChannelList(Context context) {
        // Returns a new list on every call, so adding to it does not change the stored tiers.
        ArrayList<Channel> all = new ArrayList<>(freeServers);
        all.addAll(vipServers);
        return all;
    }

    /** The servers marked for users in China, which the zh-CN locale is shown. */
    public ArrayList<Channel> filterServers(ArrayList<Channel> servers) {
        ArrayList<Channel> result = new ArrayList<>();
        for (Channel channel : servers) {
            if (channel.isChinaServer()) {
                result.add(channel);
            }
        }
        return result;
    }

    /** Keeps the given list as its tier (free or VIP), e.g. after filterServers. */
    public void setServerList(ArrayList<Channel> servers) {
        // The tier is judged by the first element only. Null or empty input leaves both lists as
        // they were.
        if (servers != null && !servers.isEmpty()) {
            if (servers.get(0).getIsVip() == 1) {
                vipServers = servers;
            } else {
                freeServers = servers;
            }
        }
    }

    public void selectServer(ArrayList<Channel> servers, int position) {
        // The given list also becomes the stored tier, and position must lie within it.
        setServerList(servers);
        selectedChannel = servers.get(position);
        serverChanged = true;
    }

    /** Back to automatic choice of the best server. */
    public void selectSmartServer() {
        autoChanged = true;
        serverChanged = false;
    }

    public Channel findByHost(String host) {
        // Passes null as the context, which getChannelList does not read. The first match in
        // free-then-VIP order wins, and no match gives null.
        for (Channel channel : getChannelList(null)) {
            if (channel.getHost().equals(host)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Reloads the servers of the current control data, then measures each one's delay by opening
     * a connection to it, all at once, and stores it as "85ms", or "" when the server does not
     * answer. Returns whether every ping ended in time.
     */
    public boolean pingAll(Context context) {
        init(context);
        ArrayList<Channel> all = getChannelList(context);
        // One count per server; with no servers the latch starts at zero and await returns true at
        // once.
        final CountDownLatch done = new CountDownLatch(all.size());
        for (final Channel channel : all) {
            new Thread() {
                @Override
                public void run() {
                    String delay = "";
                    // The proxy is used only when the server is flagged and both proxy host and
                    // port are non-empty. Otherwise the server's host is used with
                    // AppState.defaultPort.
                    boolean proxy = channel.isProxy() && !"".equals(channel.getProxyHost()) && !"".equals(channel.getProxyPort());
                    long start = System.currentTimeMillis();
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(proxy ? channel.getProxyHost() : channel.getHost(),
                                Integer.parseInt(proxy ? channel.getProxyPort() : AppState.defaultPort)), PING_TIMEOUT);
                        // Elapsed connect time: a connect started at 1000 ms and finished at 1085
                        // ms is stored as "85ms".
                        delay = (System.currentTimeMillis() - start) + "ms";
                    } catch (Exception e) {
                        delay = "";
                    } finally {
                        try {
                            socket.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The result goes into both the by-host map and the channel object, so it
                    // survives the next init.
                    delays.put(channel.getHost(), delay);
                    channel.setDelayTime(delay);
                    done.countDown();
                }
            }.start();
        }
        try {
            // Waits 2500 ms, 500 more than one connect timeout, since all pings run in parallel.
            // false means some thread had not finished; those threads keep running and still
            // record their delay later.
            return done.await(PING_TIMEOUT + 500, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return false;
        }
    }

    /**
     * The index-th fastest of the answering servers that the user may use: VIP servers only for
     * VIP users. Null when there are not that many.
     */
    public Channel getBestServer(Context context, int index) {
        ArrayList<Channel> candidates = new ArrayList<>();
        for (Channel channel : getChannelList(context)) {
            // A user type of 100 marks a VIP user. Everyone else sees only servers whose VIP flag
            // is not 1.
            boolean allowed = channel.getIsVip() != 1 || UserManager.getInstance().getUserType() == 100;
            // Servers without a measured delay, null or "", never qualify.
            if (allowed && channel.getDelayTime() != null && !"".equals(channel.getDelayTime())) {
                candidates.add(channel);
            }
        }
        Collections.sort(candidates, new Comparator<Channel>() {
            @Override
            public int compare(Channel a, Channel b) {
                // Sorted ascending by the int that VpnMainController.getPingDelay returns, so
                // index 0 is the fastest. For example, values 120, 85 and 300 sort to 85, 120,
                // 300, and index 1 returns the 120 server.
                return Integer.compare(VpnMainController.getInstance().getPingDelay(a),
                        VpnMainController.getInstance().getPingDelay(b));
            }
        });
        // An index equal to or beyond the candidate count gives null.
        return index < candidates.size() ? candidates.get(index) : null;
    }
}
