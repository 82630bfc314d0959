/*
 * View holder for one service notice row, keeping the item view so the adapter can find its
 * children on each bind.
 */
package com.cylenia.vpn.fragment.notices;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ServiceNoticeView extends RecyclerView.ViewHolder {
    public static final int ITEM_VIEW_TYPE = 0;
    public final View view;

    public ServiceNoticeView(View viewItem) {
        super(viewItem);
        view = viewItem;
    }
}
