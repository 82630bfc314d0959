/*
 * Runs one of two jobs for the allowed-applications screen, picked by the selector given at
 * construction. Selector 0 turns the adapter's current checkboxes into stored lists: unselected
 * packages plus the app's own become the disallowed list, selected packages become the allowed
 * list, and the same selected packages are handed one by one to an ExternalAppDatabase. Any other
 * selector builds the app list: it reads every package holding the INTERNET permission, marks each
 * one selected unless it is in the stored disallowed list, sorts the items, swaps them into the
 * fragment's shared allApps list under its lock and posts a follow-up task to the main looper.
 */
package com.cylenia.vpn.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.items.AllowedApplicationListItem;
import com.cylenia.vpn.utils.Preferences;

import de.blinkt.openvpn.api.ExternalAppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AllowedAppsTask implements java.lang.Runnable {

    /**
     * 0 selects the save job; any other value selects the load job.
     */
    public final int selector;
    public final FragmentAllowedApplicationsList fragment;

    public  AllowedAppsTask(FragmentAllowedApplicationsList fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        int selector = this.selector;
        FragmentAllowedApplicationsList fragment = this.fragment;
        switch (selector) {
            case 0:
                String TAG = FragmentAllowedApplicationsList.TAG;

                // Without an attached activity nothing is saved, and neither preferences nor the
                // database are touched.
                if(fragment.getActivity() == null) {
                    return;
                }

                // The app's own package is always kept out of the tunnel
                ArrayList<String> packages = fragment.adapter.getUnselectedPackages();

                // The contains check keeps the own package from appearing twice when the adapter
                // already reports it as unselected.
                if(!packages.contains(fragment.packageName)) {
                    packages.add(fragment.packageName);
                }

                // Because the own package is added first, the stored disallowed list holds at
                // least one entry; for example, two unchecked apps give three entries.
                Preferences.setDisallowedApps(packages);

                if(packages.size() > 0) {
                    // The allowed list is read fresh from the adapter rather than derived from the
                    // disallowed list, so both lists come from the same adapter state.
                    packages = fragment.adapter.getSelectedPackages();

                    Preferences.setAllowedApps(packages);
                } else {
                    Preferences.setAllowedApps(new ArrayList<>());
                }

                FragmentActivity activity = fragment.getActivity();

                // Reset the external app list, then add each selected package to it
                ExternalAppDatabase externalAppDatabase = new ExternalAppDatabase(activity);
                try {
                    // An exception from the reset is printed and the per-package loop still runs.
                    externalAppDatabase.a(new HashSet<>());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                packages = fragment.adapter.getSelectedPackages();
                // Copying into a HashSet drops duplicate package names before the loop.
                for(String pkg : new HashSet<>(packages)) {
                    try {
                        Context context = externalAppDatabase.a;
                        // Each pass rereads the set under the allowed_apps key rather than keeping
                        // a local one: with selected packages A and B, the first pass hands a(...)
                        // the read set plus A, the second the reread set plus B.
                        SharedPreferences sharedPreferences = de.blinkt.openvpn.core.Preferences.a(context);

                        Set<String> allowedApps = sharedPreferences.getStringSet("allowed_apps", new HashSet<>());
                        // Copied because the set returned by getStringSet must not be modified in
                        // place.
                        final Set<String> allowed = new HashSet<>(allowedApps);

                        allowed.add(pkg);

                        // A failure for one package is printed and the loop moves on to the next.
                        externalAppDatabase.a(allowed);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                break;

            default:

                // Filled apart and swapped into the shared list at the end: a start while a load runs
                // (the app sent away and back) starts a second load, and two loads filling the shared
                // list at once listed apps twice.
                List<AllowedApplicationListItem> allApps = new ArrayList<>();

                FragmentActivity hostActivity = fragment.getActivity();
                // Returning here leaves the shared list untouched and posts nothing.
                if(hostActivity == null) {
                    return;
                }
                PackageManager packageManager = hostActivity.getPackageManager();

                // Apps without the INTERNET permission never enter the list.
                List<PackageInfo> packages1 = packageManager.getPackagesHoldingPermissions(new
                        String[]{"android.permission.INTERNET"}, 0);

                // Kept on the fragment as well as used below; each item's state is the inverse of
                // membership in this list.
                fragment.savedAllowedPackages = Preferences.getDisallowedApps();

                for(PackageInfo info : packages1) {
                    // Checked on each pass because the activity can go away while labels and icons
                    // load. The shared list is then left as it was and nothing is posted.
                    if(fragment.getActivity() == null) {
                        return;
                    }
                    // The app's own package is left out of the list shown to the user.
                    if(info.packageName.equals(fragment.packageName)) {
                        continue;
                    }

                    // Example: with a stored list of [x], package x gets selected false and
                    // package y gets selected true.
                    boolean state = !fragment.savedAllowedPackages.contains(info.packageName);

                    String label = info.applicationInfo.loadLabel(packageManager).toString();
                    String packageName = info.packageName;
                    Drawable icon = info.applicationInfo.loadIcon(packageManager);

                    AllowedApplicationListItem listItem = new AllowedApplicationListItem();
                    listItem.label = label;
                    listItem.packageName = packageName;
                    listItem.icon = icon;
                    listItem.selected = state;

                    allApps.add(listItem);
                }

                // The sort key comes from MultiFunction(15), and items are ordered by that key's
                // natural order.
                Comparator<AllowedApplicationListItem> comparator = Comparator.comparing(new MultiFunction(15));

                Collections.sort(allApps, comparator);
                // Clearing and refilling happen inside one lock on the shared list, so other code
                // synchronizing on it never sees it half filled.
                synchronized (fragment.allApps) {
                    fragment.allApps.clear();
                    fragment.allApps.addAll(allApps);
                }

                Looper looper = Looper.getMainLooper();

                Handler mainThreadHandler = new Handler(looper);

                FragmentAllowedApplicationsList$1 task = new FragmentAllowedApplicationsList$1(fragment);

                // Posting runs the follow-up on the main thread, after the swap has finished.
                mainThreadHandler.post(task);

                break;
        }
    }
}
