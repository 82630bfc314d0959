/*
 * Rebuilds the DNS list in two steps that share the fragment's entries list. Kind 0 reads all
 * entries, the selected one and the default one from the database, marks the selection, and fills
 * entries with the default first. It then posts kind 1 to the main looper, which diffs the
 * adapter's items against entries, copies them over and updates the adapter.
 */
package com.cylenia.vpn.fragment;

import android.os.Handler;
import android.os.Looper;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.adapters.DnsSettingsAdapter;
import com.cylenia.vpn.adapters.diff.DnsDiffCallback;
import com.cylenia.vpn.database.items.DnsEntry;

import java.util.List;

import cylenia.vpn.R;

public final class DnsListRefreshRunnable implements Runnable {
   // 0: load entries from the database, otherwise: apply them to the adapter
   public final int kind;
   public final DnsSettingsFragment fragment;

   public DnsListRefreshRunnable(DnsSettingsFragment dnsSettingsFragment, int i) {
      this.kind = i;
      this.fragment = dnsSettingsFragment;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      DnsSettingsFragment fragment = this.fragment;
      switch (kind) {
         case 0:
            String s = DnsSettingsFragment.TAG;
            fragment.getClass();
            List<DnsEntry> allDns = AppClass.getDatabase().dataDao().getAllDnsEntries();
            fragment.selectedEntry = (DnsEntry)AppClass.getDatabase().dataDao().getSelectedDns();
            DnsEntry defaultDns = (DnsEntry)AppClass.getDatabase().dataDao().getDefaultDns();
            // The default entry is renamed through the default_protocol format and given id 0,
            // which sets it apart from stored entries.
            defaultDns.name = String.format(fragment.getString(R.string.default_protocol), defaultDns.name);
            defaultDns.id = 0;
            DnsEntry selectedDns = fragment.selectedEntry;
            // A null selection, or one whose selected flag is false, leaves the default entry
            // marked selected instead.
            if (selectedDns != null && selectedDns.selected) {
               defaultDns.selected = false;
               // For a custom selection, every custom entry is marked selected and the address is
               // appended. For example, "Mine" becomes "Mine (1.1.1.1)".
               if (selectedDns.isCustom) {
                  for(int first = 0; first < allDns.size(); ++first) {
                     if (((DnsEntry)allDns.get(first)).isCustom) {
                        ((DnsEntry)allDns.get(first)).selected = true;
                        ((DnsEntry)allDns.get(first)).name = String.format("%s (%s)", ((DnsEntry)allDns.get(first)).name, fragment.selectedEntry.address);
                     }
                  }
               }
            } else {
               defaultDns.selected = true;
            }

            // Entries is refilled in place with the default first, so three stored entries give a
            // list of four with the default at index 0. The adapter update is then posted to the
            // main thread.
            List entryList = fragment.entries;
            entryList.clear();
            entryList.add(defaultDns);
            entryList.addAll(allDns);
            (new Handler(Looper.getMainLooper())).post(new DnsListRefreshRunnable(fragment, 1));
            break;
         default:
            DnsSettingsAdapter adapter = fragment.adapter;
            List items = adapter.items;
            List entries = fragment.entries;
            DnsDiffCallback dnsDiffCallback = new DnsDiffCallback(items, entries);
            // The diff must be computed before items is cleared, because the callback was given
            // the items list itself and would otherwise compare against the new contents.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(dnsDiffCallback);
            items.clear();
            items.addAll(entries);
            // Updates are dispatched against the adapter, followed by a full notifyDataSetChanged.
            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(adapter));
            adapter.notifyDataSetChanged();
      }

   }
}
