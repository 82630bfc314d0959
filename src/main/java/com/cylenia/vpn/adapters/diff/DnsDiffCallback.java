/*
 * Tells DiffUtil how two lists of DNS entries differ: entries are matched by id, and a matched
 * pair counts as unchanged when both entries have the same hashCode.
 */
package com.cylenia.vpn.adapters.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.cylenia.vpn.database.items.DnsEntry;

import java.util.List;

public class DnsDiffCallback extends DiffUtil.Callback {
    public final List<DnsEntry> oldList, newList;

    public DnsDiffCallback(List<DnsEntry> oldList, List<DnsEntry> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The same id at both positions means one entry that may have moved or changed.
        return oldList.get(oldItemPosition).id == newList.get(newItemPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Equal hashCode values are treated as equal contents, so no rebind is requested for that
        // row.
        return oldList.get(oldItemPosition).hashCode() == newList.get(newItemPosition).hashCode();
    }
}
