/*
 * Handles the two all-apps toggles on the allowed-applications screen: selector 0 is the allow-all
 * switch and any other value the disallow-all switch. Each stores its own flag; when switched on
 * it clears the other flag, saves the current selection and then forces every list item on or off.
 * When switched off while the other flag is also off, it restores the saved selection. Both paths
 * end by refreshing the toggles.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.vpn.adapters.AllowedApplicationsAdapter;
import com.cylenia.vpn.items.AllowedApplicationListItem;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.views.settingtoggle.OnSettingValueChangedListener;

import java.util.Iterator;

public final class AllowedAppsToggleListener implements OnSettingValueChangedListener {

    public final int selector;
    public final FragmentAllowedApplicationsList fragment;

    public AllowedAppsToggleListener(FragmentAllowedApplicationsList fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onValueChanged(boolean checked) {

        int selector = this.selector;
        FragmentAllowedApplicationsList fragment = this.fragment;
        switch (selector) {
            case 0:
                String TAG = FragmentAllowedApplicationsList.TAG;

                // The flag is written first and read back below, so the branch follows the stored
                // value rather than the argument.
                Preferences.putBoolean("allow_all_apps", checked);

                if(Preferences.getBoolean("allow_all_apps", false)) {
                    Preferences.putBoolean("disallow_all_apps", false);

                    // Runs before the loop, so it sees the items as the user left them rather than
                    // all checked.
                    fragment.saveSelection();

                    AllowedApplicationsAdapter adapter = fragment.adapter;
                    Iterator iterator = adapter.items.iterator();
                    while (iterator.hasNext()) {
                        ((AllowedApplicationListItem) iterator.next()).selected = true;
                    }
                    // One full refresh after the loop redraws every changed row.
                    adapter.notifyDataSetChanged();
                } else if(!Preferences.getBoolean("allow_all_apps", false) && !Preferences.getBoolean("disallow_all_apps", false)) {
                    // Restores only when neither flag is on; switching allow-all off while
                    // disallow-all is on leaves the list as it is.
                    fragment.applySavedSelection();
                }

                // Runs on every path so both switches match the stored flags.
                fragment.updateToggles();

                break;
            default:
                String tag = FragmentAllowedApplicationsList.TAG;

                Preferences.putBoolean("disallow_all_apps", checked);

                if(Preferences.getBoolean("disallow_all_apps", false)) {
                    // Mirrors the allow-all branch: turning one switch on through this listener
                    // always clears the other, so the two flags are not left on together.
                    Preferences.putBoolean("allow_all_apps", false);

                    fragment.saveSelection();

                    AllowedApplicationsAdapter adapter1 = fragment.adapter;
                    Iterator iterator1 = adapter1.items.iterator();
                    while (iterator1.hasNext()) {
                        ((AllowedApplicationListItem) iterator1.next()).selected = false;
                    }
                    adapter1.notifyDataSetChanged();
                } else if(!Preferences.getBoolean("allow_all_apps", false) && !Preferences.getBoolean("disallow_all_apps", false)) {
                    fragment.applySavedSelection();
                }

                fragment.updateToggles();
                break;
        }
    }
}
