/*
 * Finishes the app-list load on FragmentAllowedApplicationsList. It dismisses the progress dialog,
 * fills the adapter according to the all-apps preferences, and records the sorted unselected
 * packages as originalSelection for the change check in onDestroy.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.vpn.adapters.AllowedApplicationsAdapter;
import com.cylenia.vpn.utils.Preferences;

import java.util.Collections;
import java.util.List;

class FragmentAllowedApplicationsList$1 implements Runnable
{
    public final FragmentAllowedApplicationsList fragment;

    public FragmentAllowedApplicationsList$1(FragmentAllowedApplicationsList fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void run()
    {
        FragmentAllowedApplicationsList fragment = this.fragment;

        // Returns early when the fragment has been detached in the meantime, so neither the dialog
        // nor the adapter is touched afterwards.
        if (!fragment.isAdded())
            return;

        fragment.dismissDialog();

        if (Preferences.getBoolean("allow_all_apps", false))
        {
            FragmentAllowedApplicationsList.setAllItemsChecked(fragment, true);
        }
        else if (Preferences.getBoolean("disallow_all_apps", false))
        {
            FragmentAllowedApplicationsList.setAllItemsChecked(fragment, false);
        }
        else
        {
            AllowedApplicationsAdapter adapter = fragment.adapter;
            List items = adapter.items;
            items.clear();
            items.addAll(fragment.allApps);
            // When neither flag is set, the per-item selection already on allApps is kept, and
            // re-running the current filter rebuilds the visible subset.
            adapter.filter(adapter.filter);
        }

        fragment.originalSelection = fragment.adapter.getUnselectedPackages();
        Collections.sort(fragment.originalSelection);
    }
}
