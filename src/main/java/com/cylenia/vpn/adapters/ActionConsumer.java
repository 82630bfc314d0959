/*
 * A Consumer whose action is picked by the mode given at construction. In mode 0 it treats the
 * accepted object as a DNS item click listener and hands it the stored DnsEntry and position. In
 * any other mode it appends an "error" line carrying the position to the stored StringBuilder.
 */
package com.cylenia.vpn.adapters;

import com.cylenia.vpn.database.items.DnsEntry;

import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {
    private final int mode;
    private final Object payload;
    private final int position;

    @Override
    public void accept(Object obj) {
        switch (mode) {
            case 0: {
                DnsEntry entry = (DnsEntry) payload;
                DnsSettingsAdapter.DnsItemClickListener itemClickListener = (DnsSettingsAdapter.DnsItemClickListener) obj;
                itemClickListener.onItemClick(entry, position);
                break;
            }
            default: {
                StringBuilder sb = (StringBuilder) payload;
                sb.append(String.format("error: %d\n", position));
                break;
            }
        }
    }

    public ActionConsumer(int position, int mode, Object payload) {
        this.mode = mode;
        this.position = position;
        this.payload = payload;
    }
}
