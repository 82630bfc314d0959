/*
 * Reacts to taps in the DNS settings list, routing each entry to a dialog task, the custom DNS
 * editor or a database selection. The dialog task and the selection both run through the
 * fragment's rxController.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.adapters.DnsSettingsAdapter;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.dialogs.DialogActionTask;
import com.cylenia.vpn.utils.NavigationManager;

import cylenia.vpn.R;

public final class DnsEntryClickListener implements DnsSettingsAdapter.DnsItemClickListener {
   public final DnsSettingsFragment fragment;

   public DnsEntryClickListener(DnsSettingsFragment dnsSettingsFragment) {
      this.fragment = dnsSettingsFragment;
   }

   @Override
   public final void onItemClick(DnsEntry dnsEntry, int i) {
      String s = DnsSettingsFragment.TAG;
      DnsSettingsFragment fragment = this.fragment;
      if (i == 0) {
         // When i is 0 the entry type is not checked: DialogActionTask(4) runs, with
         // DnsEntryAction kind 0 for the same entry as its companion.
         fragment.rxController.executeCompletableWithCallbacks(new DialogActionTask(4), new DnsEntryAction(fragment, dnsEntry, 0));
      } else {
         fragment.getClass();
         // Custom entries open the custom DNS editor. Other entries are selected in the database
         // by ActionRunnable kind 1, followed by DnsEntryAction kind 1.
         if (dnsEntry.isCustom) {
            AppCompatActivity activity = (AppCompatActivity)fragment.getActivity();
            Bundle bundle = new Bundle();
            CustomDnsFragment customDnsFragment = new CustomDnsFragment();
            customDnsFragment.setArguments(bundle);
            NavigationManager.replaceFragment(R.id.fragment_container, activity, customDnsFragment, CustomDnsFragment.LOG_TAG);
         } else {
            // ActionRunnable kind 1 writes the selection through the DAO; DnsEntryAction kind 1 is
            // the callback handed alongside it.
            fragment.rxController.executeCompletableWithCallbacks(new ActionRunnable(dnsEntry, 1), new DnsEntryAction(fragment, dnsEntry, 1));
         }
      }

   }
}
