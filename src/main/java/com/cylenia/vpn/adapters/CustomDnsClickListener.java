/*
 * Click handler for a custom DNS row. It looks up the row's DnsEntry in the adapter's items by the
 * holder's current position and passes the entry id to the adapter's listener: mode 0 calls
 * onSelect and any other mode calls onRemove. When the adapter has no listener, the click does
 * nothing.
 */
package com.cylenia.vpn.adapters;

import android.view.View;

import com.cylenia.vpn.database.items.DnsEntry;

public final class CustomDnsClickListener implements View.OnClickListener {
    private final int mode;
    private final CustomDnsAdapter adapter;
    private final CustomDnsAdapter.CustomDnsView viewHolder;

    public CustomDnsClickListener(CustomDnsAdapter adapter, CustomDnsAdapter.CustomDnsView viewHolder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // The position is read when the click happens, not when the row was bound, so it
                // follows any moves or removals made since binding.
                int pos1 = this.viewHolder.getAdapterPosition();
                CustomDnsAdapter.SelectRemoveCustomDnsListener selectListener = adapter.listener;
                if (selectListener != null) {
                    selectListener.onSelect(((DnsEntry) adapter.items.get(pos1)).id);
                    break;
                }
                break;
            default:
                int pos2 = this.viewHolder.getAdapterPosition();
                CustomDnsAdapter.SelectRemoveCustomDnsListener removeListener = adapter.listener;
                if (removeListener != null) {
                    removeListener.onRemove(((DnsEntry) adapter.items.get(pos2)).id);
                    break;
                }
                break;
        }
    }
}
