package com.cylenia.vpn.fragment;

import com.cylenia.vpn.adapters.DnsSettingsAdapter;
import com.cylenia.vpn.database.items.DnsEntry;

/**
 * The row click handler DnsSettingsAdapter takes. Clicks go to DnsEntryClickListener, which
 * selects the entry or opens the custom DNS editor.
 */
public final class DnsEntryClickHandler implements DnsSettingsAdapter.DnsItemClickListener {

    public final DnsEntryClickListener listener;

    public DnsEntryClickHandler(DnsSettingsFragment fragment) {
        this.listener = new DnsEntryClickListener(fragment);
    }

    @Override
    public final void onItemClick(DnsEntry entry, int position) {
        listener.onItemClick(entry, position);
    }
}
