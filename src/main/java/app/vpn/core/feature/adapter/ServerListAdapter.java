/*
 * Adapts a list of Channel objects to an AdapterView. On each getView call it inflates or reuses
 * one row layout and fills it from the channel. Images come from app assets through
 * DrawableLoader, using a path built from the country name plus a fixed VIP icon path. The adapter
 * keeps the list reference it is given, so changes to that list appear after notifyDataSetChanged.
 */
package app.vpn.core.feature.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.ads.channeltype.bitmap.DrawableLoader;

import java.util.ArrayList;

import app.channel.Channel;
import secure.vpn.main.R;

/**
 * A row per server: flag, name, measured delay and, for VIP servers, the VIP mark.
 */
public class ServerListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<Channel> servers;

    public ServerListAdapter(Context context, ArrayList<Channel> servers) {
        this.context = context;
        this.servers = servers;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getItem and getView are never asked for a position.
        return servers == null ? 0 : servers.size();
    }

    @Override
    public Object getItem(int position) {
        return servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled in full below, including clearing the VIP mark, so no old
        // values remain.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_server, parent, false);
        Channel server = servers.get(position);
        DrawableLoader loader = DrawableLoader.getInstance(context);
        ((ImageView) row.findViewById(R.id.iv_server_flag)).setImageDrawable(
                loader.loadDrawable(context, "assets/res/country_drawable/" + server.getCountryName() + "@2x.png"));
        ((TextView) row.findViewById(R.id.tv_server_name)).setText(server.getCityRodeInfo());
        ((TextView) row.findViewById(R.id.tv_server_ping)).setText(server.getDelayTime());
        ((ImageView) row.findViewById(R.id.iv_server_vip)).setImageDrawable(server.getIsVip() == 1
                ? loader.loadDrawable(context, "assets/res/home_drawable/vip_icon.png") : null);
        return row;
    }
}
