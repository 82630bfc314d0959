/*
 * Applies a tapped region: an invalid fragment aborts, and a VIP region only opens an ad dialog.
 * Otherwise the region is stored as selected, a reconnect broadcast goes out and the main screen
 * opens on the main thread. The listener's clicking flag is cleared on the two early returns.
 */
package com.cylenia.vpn.fragment;

import android.content.Intent;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public final class RegionClickRunnable implements Runnable {
   public final RegionClickListener listener;
   public final VpnRegion region;
   public final boolean enabled;

   public RegionClickRunnable(RegionClickListener regionClickListener, VpnRegion vpnRegion, boolean z) {
      this.listener = regionClickListener;
      this.region = vpnRegion;
      this.enabled = z;
   }

   @Override
   public final void run() {
      RegionClickListener listener = this.listener;
      VpnRegion region = this.region;
      boolean enabled = this.enabled;
      String s = RegionsList.logTag;
      AppFragment appFragment = this.listener.regionsList;
      if (appFragment.isInvalidState()) {
         listener.clicking = false;
         return;
      }

      // Id 0 is not looked up. Any other id is reloaded from the database and given the enabled
      // flag as useVip before the VIP check.
      if (region.id != 0) {
         VpnRegion findRegion = AppClass.getDatabase().dataDao().getRegionById(region.id);
         findRegion.useVip = enabled;
         // On this path the prefer-VIP choice is not persisted and no reconnect is sent. Only the
         // ad dialog is shown.
         if (Statics.isVipRegion(findRegion)) {
            Statics.runOnMainThread(new RegionListRunnable(0, this.listener, findRegion));
            listener.clicking = false;
            return;
         }
      } else {
         // Region id 0 is the automatic choice: remember which plan tab it was picked from
         ApiPreferences apiPreferences3 = appFragment.getApiPreferences();
         // Tab 1 stores free true and VIP false, tab 2 the reverse, and any other tab false for
         // both.
         boolean z = this.listener.regionsList.selectedTab == 1;
         apiPreferences3.getClass();
         Preferences.putBoolean("user_prefer_auto_free", z);
         ApiPreferences apiPreferences4 = appFragment.getApiPreferences();
         boolean z2 = this.listener.regionsList.selectedTab == 2;
         apiPreferences4.getClass();
         Preferences.putBoolean("user_prefer_auto_vip", z2);
      }

      AppClass.getDatabase().dataDao().setSelectedRegion(region.id, enabled);
      AppLogger.logToCrashlytics("On onRegionClicked");

      // setPackage limits the reconnect broadcast to this app's own package.
      appFragment.getActivity().sendBroadcast(new Intent("action_perform_reconnect")
              .setPackage(
                      appFragment.getContext().getPackageName()));

      // Reached for id 0 and for regions that are not VIP; opening the main screen is posted to
      // the main thread.
      Statics.runOnMainThread(new OpenMainScreenRunnable(this.listener));
   }
}
