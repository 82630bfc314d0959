/*
 * View holder for one region row. DownloadWireguardAdapter sets its views and click listener in
 * onCreateViewHolder, and RegionItemClickListener reads that listener on each click.
 */
package com.cylenia.vpn.adapters.download;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class WireguardRegionItem extends RecyclerView.ViewHolder {
    public static final int DEFAULT_INDEX = 0;
    public View rootView;
    public WireguardRegionClickListener clickListener;
    public ImageView flagView;
    public TextView nameView;


    public WireguardRegionItem(@NonNull View itemView) {
        super(itemView);
    }
}
