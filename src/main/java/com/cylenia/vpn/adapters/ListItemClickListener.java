/*
 * Click handler shared by two adapters, with the mode fixed by which constructor ran. In mode 0
 * (allowed apps), a click flips the selected flag of the clicked filtered row and updates its
 * checkbox. It then copies the new flag to the matching item in the full list and notifies the
 * adapter's listener. In mode 1 (DNS settings), a click records the holder's live position as the
 * adapter's focus position and hands the entry and the bind-time position to the adapter's
 * listener through ActionConsumer.
 */
package com.cylenia.vpn.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.items.AllowedApplicationListItem;

import java.util.List;
import java.util.Optional;

public final class ListItemClickListener implements View.OnClickListener {
    private final int mode;
    private final RecyclerView.Adapter adapter;
    private final int position;
    private final RecyclerView.ViewHolder viewHolder;
    private final Object payload;

    /**
     * The position indexes the adapter's filteredItems, and allItems is the unfiltered list that
     * must be kept in step with it.
     */
    public ListItemClickListener(AllowedApplicationsAdapter adapter, int position, AllowedApplicationsAdapter.AllowedAppView viewHolder, List<AllowedApplicationListItem> allItems) {
        this.mode = 0;
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
        this.payload = allItems;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0: {
                AllowedApplicationsAdapter allowedApplicationsAdapter = (AllowedApplicationsAdapter) adapter;
                AllowedApplicationsAdapter.AllowedAppView holder = (AllowedApplicationsAdapter.AllowedAppView) viewHolder;
                List<AllowedApplicationListItem> allItems = (List<AllowedApplicationListItem>) payload;
                List<AllowedApplicationListItem> items = allowedApplicationsAdapter.filteredItems;
                // The bind-time position is used here, and it indexes filteredItems rather than
                // the full list.
                boolean selected = !items.get(position).selected;
                holder.checkbox.setChecked(selected);
                items.get(position).selected = selected;
                for (int i = 0; i < allItems.size(); i++) {
                    // The == compares label references, not text. The loop stops at the first
                    // match, so at most one full-list item is updated.
                    if (allItems.get(i).label == items.get(position).label) {
                        allItems.get(i).selected = selected;
                        break;
                    }
                }
                if (!(allowedApplicationsAdapter.listener == null)) {
                    allowedApplicationsAdapter.listener.onAppClicked();
                }
                break;
            }
            case 1: {
                DnsSettingsAdapter dnsSettingsAdapter = (DnsSettingsAdapter) adapter;
                DnsSettingsAdapter.DnsEntryView entryView = (DnsSettingsAdapter.DnsEntryView) viewHolder;
                DnsEntry entry = (DnsEntry) payload;
                dnsSettingsAdapter.focusPosition = entryView.getAdapterPosition();
                // ActionConsumer mode 0 calls onItemClick(entry, position) only when the listener
                // is non-null. Here position is the bind-time value, while focusPosition above
                // uses the live adapter position.
                Optional.ofNullable(dnsSettingsAdapter.listener).ifPresent(new ActionConsumer(position, 0, entry));
                break;
            }
        }
    }

    public ListItemClickListener(DnsSettingsAdapter adapter, DnsSettingsAdapter.DnsEntryView viewHolder, DnsEntry entry, int position) {
        this.mode = 1;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.payload = entry;
        this.position = position;
    }
}
