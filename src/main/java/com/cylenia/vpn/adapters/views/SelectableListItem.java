/*
 * RecyclerView view holder for a selectable list row, keeping references to the row's title,
 * checkbox, separator and root views so an adapter can bind them without repeated lookups.
 */
package com.cylenia.vpn.adapters.views;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cylenia.vpn.R;

public class SelectableListItem extends RecyclerView.ViewHolder {
    public final TextView titleView;
    public final CheckBox checkBox;
    public final View separatorLine;
    public final View rootView;

    /**
     * Views are looked up once here; a field is null if the inflated layout lacks that id.
     */
    public SelectableListItem(View view) {
        super(view);
        rootView = view;
        titleView = view.findViewById(R.id.item_title);
        TextView descriptionView = view.findViewById(R.id.item_description);
        checkBox = view.findViewById(R.id.item_checkbox);
        separatorLine = view.findViewById(R.id.separator_line);
    }
}
