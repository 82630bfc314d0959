/*
 * Lists VPN regions as rows with a flag and a name for picking a WireGuard config. Each holder
 * carries the adapter's click listener, and each bind installs a RegionItemClickListener for that
 * row's region, which reports the region id when the row is tapped.
 */
package com.cylenia.vpn.adapters.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.svg.FlagLoader;

import java.util.ArrayList;

import cylenia.vpn.R;

public class DownloadWireguardAdapter extends RecyclerView.Adapter<WireguardRegionItem> {
    /**
     * Final and filled from outside; the adapter itself never adds regions, so callers fill it and
     * then trigger a refresh.
     */
    public final ArrayList<VpnRegion> regions = new ArrayList<>();

    public final WireguardRegionClickListener clickListener;

    public DownloadWireguardAdapter(WireguardRegionClickListener clickListener){
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return regions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WireguardRegionItem holder, int position) {
        VpnRegion region = regions.get(position);

        holder.nameView.setText(region.name);

        // The flag is chosen by the region's country code.
        FlagLoader.loadFlag(holder.flagView, region.countryCode);


        // A new listener is set per bind so a recycled holder reports the region it currently
        // shows.
        holder.itemView.setOnClickListener(new RegionItemClickListener(holder, region));
    }

    @NonNull
    @Override
    public WireguardRegionItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vpn_region_config, parent, false);
        WireguardRegionItem viewHolder = new WireguardRegionItem(view);
        viewHolder.rootView = view;
        viewHolder.flagView = view.findViewById(R.id.region_flag);
        viewHolder.nameView = view.findViewById(R.id.region_name);
        // Stored on the holder because RegionItemClickListener reads the listener from the holder
        // on each click.
        viewHolder.clickListener = clickListener;
        return viewHolder;
    }
}
