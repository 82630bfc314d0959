/*
 * View holder for one recent-connection row. nameView and flagView stay null until the adapter's
 * onCreateViewHolder looks them up after inflation.
 */
package com.cylenia.vpn.fragment.connectionfragment.recent;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class RecentConnectionViewHolder extends RecyclerView.ViewHolder {

    public static final int DEFAULT_VIEW_TYPE = 0;

    public TextView nameView;
    public ImageView flagView;

    public RecentConnectionViewHolder(View itemView) {
        super(itemView);
    }
}
