/*
 * An RxJava Action that, after work on a single DNS entry, passes that entry to the fragment's
 * reconnectIfNeeded and then hands a DnsListRefreshRunnable to the shared ThreadPoster so the list
 * is refreshed. Both selector values take the same two steps.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.utils.executor.ThreadPoster;

public final class DnsEntryAction implements io.reactivex.rxjava3.functions.Action {

    public final int selector;
    public final DnsSettingsFragment fragment;
    public final DnsEntry entry;

    public DnsEntryAction(DnsSettingsFragment fragment, DnsEntry entry, int selector) {

        this.selector = selector;
        this.fragment = fragment;
        this.entry = entry;
    }

    @Override
    public final void run() {

        int selector = this.selector;
        DnsEntry entry = this.entry;
        DnsSettingsFragment fragment = this.fragment;
        switch (selector) {
            case 0:
                String TAG = DnsSettingsFragment.TAG;

                // The reconnect call comes before the refresh is handed to the poster.
                fragment.reconnectIfNeeded(entry);

                ThreadPoster poster = ThreadPoster.getInstance();

                // Selector 0 is passed to the refresh in both branches.
                DnsListRefreshRunnable runnable = new DnsListRefreshRunnable(fragment, 0);

                poster.execute(runnable);
                break;
            default:
                String tag = DnsSettingsFragment.TAG;

                fragment.reconnectIfNeeded(entry);

                ThreadPoster poster1 = ThreadPoster.getInstance();

                DnsListRefreshRunnable runnable1 = new DnsListRefreshRunnable(fragment, 0);

                poster1.execute(runnable1);
                break;
        }
    }
}
