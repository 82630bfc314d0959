/*
 * Splits installed packages into allowed and not-allowed ones, saves both lists to Preferences,
 * then rebuilds the ExternalAppDatabase entries from the not-allowed packages. It works as an
 * RxJava Function: apply takes a List of PackageInfo and always returns Boolean.TRUE, even when
 * the database step throws.
 */
package com.cylenia.vpn;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.cylenia.vpn.utils.Preferences;

import de.blinkt.openvpn.api.ExternalAppDatabase;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AllowedAppsSyncer implements Function {
    public final AllowedAppUpdater updater;

    public AllowedAppsSyncer(AllowedAppUpdater updater) {
        this.updater = updater;
    }

    @Override
    public Object apply(Object arg) {
        // Every element must be a PackageInfo, or the cast inside the loop throws
        // ClassCastException.
        List list = (List) arg;
        AllowedAppUpdater updater = this.updater;
        List<String> allowedApps = Preferences.getAllowedApps();
        Context localContext = updater.context;
        String localPackageName = localContext.getPackageName();
        // The app's own package is always kept allowed, so it can never land in the not-allowed
        // list. For example, allowed [a] with own package p and installed [a, b, p] yields
        // not-allowed [b] and allowed [a, p].
        if (!allowedApps.contains(localPackageName)) {
            allowedApps.add(localPackageName);
        }

        List<String> noAllowedApps = new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            String packageName = ((PackageInfo) it.next()).packageName;
            if (!allowedApps.contains(packageName)) {
                noAllowedApps.add(packageName);
            }
        }

        Preferences.setDisallowedApps(noAllowedApps);
        Preferences.setAllowedApps(allowedApps);

        // Clear the external app list, then add every package that is not in the allowed list
        ExternalAppDatabase d = new ExternalAppDatabase(localContext);
        try {
            d.a(new HashSet());
            // The HashSet drops duplicate package names before the database loop. The list saved
            // above keeps them.
            HashSet<String> hs = new HashSet(noAllowedApps);
            for (String pkg : hs) {
                // Each package gets its own try, so a failure on one package does not stop the
                // rest.
                try {
                    // The string set under key allowed_apps is re-read on each pass and copied
                    // into a new HashSet. This means each package is added on top of the latest
                    // stored set.
                    HashSet<String> currentApps = new HashSet(de.blinkt.openvpn.core.Preferences.a(d.a).getStringSet("allowed_apps", new HashSet()));
                    currentApps.add(pkg);
                    d.a(currentApps);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.TRUE;
    }
}
