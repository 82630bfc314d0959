/*
 * Binds ProtocolSelectItem rows to the grouped selectable list layout. items, listener and
 * preferences are set from outside; items must be non-null before the RecyclerView asks for its
 * count. Each bind reads the stored Wi-Fi and mobile data services to set the checkbox, and
 * attaches a fresh click listener holding the bound item.
 */
package com.cylenia.vpn.fragment.protocolselect;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.List;

import cylenia.vpn.R;

public class VpnProtocolsAdapter extends RecyclerView.Adapter<VpnProtocolView>
{
    public VpnProtocolClickListener listener;
    public List<ProtocolSelectItem> items;
    public ApiPreferences preferences;

    public interface VpnProtocolClickListener
    {
        void onItemClick(final int position, final ProtocolSelectItem item);
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VpnProtocolView holder, int position)
    {
        final VpnProtocolView myHolder = holder;
        // A separator is drawn only below a row that is not last and whose next row has a positive
        // id; with five rows, position 4 never gets one, and position 1 gets one only if row 2's
        // id is above 0.
        boolean showSeparator          = position != getItemCount() - 1 && position < items.size() - 1 && items.get(position + 1).id > 0;

        final ProtocolSelectItem current    = items.get(position);
        int                      wifiServiceId = preferences.getWifiService().id;
        int                      mobileServiceId = preferences.getMobileDataService().id;

        // Rebuilt on every bind so a recycled view never reports the item it showed before.
        myHolder.root.setOnClickListener(new ProtocolItemClickListener(myHolder, listener, current));

        myHolder.groupName.setVisibility(current.groupName.isEmpty() ? View.GONE : View.VISIBLE);
        myHolder.groupName.setText(current.groupName);
        myHolder.title.setText(current.title);
        myHolder.description.setVisibility(current.description.isEmpty() ? View.GONE : View.VISIBLE);
        myHolder.description.setText(current.description);

        // A row is checked when its id equals the stored service id for its own connection type,
        // so the two sections are checked independently.
        if (current.connectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_WIFI_ETHERNET)
        {
            myHolder.checkBox.setChecked(wifiServiceId == current.id);
        }
        else if (current.connectionType == ProtocolSelectItem.ProtocolConnectionType.CONNECTION_MOBILE_DATA) {
            myHolder.checkBox.setChecked(mobileServiceId == current.id);
        }
        else {
            myHolder.checkBox.setChecked(false);
        }

        // Not clickable, so taps reach the root listener and the checked state only changes
        // through a rebind.
        myHolder.checkBox.setClickable(false);

        myHolder.separator.setVisibility(showSeparator ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public VpnProtocolView onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflated with the parent for layout params but not attached, as RecyclerView attaches
        // the view itself.
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_selectable_list_item_for_groups, parent, false)
                ;

        VpnProtocolView viewHolder = new VpnProtocolView(view);
        viewHolder.root = view;
        viewHolder.groupName = view.findViewById(R.id.group_name);
        viewHolder.title = view.findViewById(R.id.item_title);
        viewHolder.description = view.findViewById(R.id.item_description);
        viewHolder.checkBox = view.findViewById(R.id.item_checkbox);
        viewHolder.separator = view.findViewById(R.id.separator_line);

        return viewHolder;
    }
}
