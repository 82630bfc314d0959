/*
 * RecyclerView adapter that shows recent VPN regions as rows with a flag and a name.
 * onCreateViewHolder inflates a row and caches its two child views. onBindViewHolder fills them
 * from regions by position, colors the name by whether Statics reports the region as selected, and
 * sets a click listener built from the listener and that region.
 */
package com.cylenia.vpn.fragment.connectionfragment.recent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.a_2;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.fragment.connectionfragment.RecentConnectionClickHandler;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.svg.FlagLoader;

import java.util.ArrayList;

import cylenia.vpn.R;

public class RecentConnectionsAdapter extends RecyclerView.Adapter<RecentConnectionViewHolder> {

    public final RecentConnectionClickListener clickListener;
    /**
     * Raw list read by position; onBindViewHolder casts each element to VpnRegion, so it must hold
     * only VpnRegion objects.
     */
    public final ArrayList regions = new ArrayList();

    /**
     * The handler is stored as a RecentConnectionClickListener, so its type must implement that
     * interface.
     */
    public RecentConnectionsAdapter(RecentConnectionClickHandler clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final int getItemCount() {
        return regions.size();
    }

    @Override
    public final void onBindViewHolder(RecentConnectionViewHolder holder, int position) {
        RecentConnectionViewHolder item = holder;
        VpnRegion region = (VpnRegion) regions.get(position);

        // load flag
        final String flagCode = region.countryCode;
        FlagLoader.loadFlag(item.flagView, flagCode);

        // load region name
        final String regionName = region.name;
        item.nameView.setText(regionName);

        // load connection background and text
        View itemView = item.itemView;
        itemView.getContext();
        // Both branches set a color because holders are recycled; without the else, a row could
        // keep the selected color from an earlier binding.
        if (Statics.isSelectedRegion(region)) {
            item.nameView.setTextColor(
                    ViewUtils.getThemeColor(
                            R.attr.selectedServerTextColor,
                            itemView.getContext()
                    )
            );
        } else {
            item.nameView.setTextColor(
                    itemView.getContext().getColor(R.color.gray_40)
            );
        }

        // set click listener
        itemView.setOnClickListener(
                new a_2(
                        3, clickListener, region
                )
        );
    }

    @Override
    public final RecentConnectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        RecentConnectionViewHolder holder = new RecentConnectionViewHolder(
            LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                            R.layout.item_recent_connection,
                            parent,
                            false
                    )
        );
        // Looked up once per holder so each rebind reuses the cached views instead of searching
        // the tree.
        holder.flagView = (ImageView) (holder.itemView)
                .findViewById(R.id.region_flag);
        holder.nameView = (TextView) (holder.itemView)
                .findViewById(R.id.region_name);
        return holder;
    }
}
