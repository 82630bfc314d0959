/*
 * Main-thread step for the regions screen. Kind 0 opens the VIP connection ad dialog for a region.
 * Any other kind hands a loaded list to the adapter, scrolls to a requested region and starts a
 * queued reload.
 */
package com.cylenia.vpn.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.cylenia.vpn.adapters.VpnRegionsAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.dialogs.DialogFactory;


import java.util.List;

import cylenia.vpn.R;

public final class RegionListRunnable implements Runnable {
   // 0: show the VIP connection ad, otherwise: show the loaded region list
   public final int kind;
   public final Object target;
   public final Object holder;

   public RegionListRunnable(int i, Object obj, Object obj2) {
      this.kind = i;
      this.target = obj;
      this.holder = obj2;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0:
            RegionClickListener listener = (RegionClickListener)this.target;
            VpnRegion region = (VpnRegion)this.holder;
            String s = RegionsList.logTag;
            AppFragment appFragment = listener.regionsList;
            DialogFactory dialogFactory = appFragment.getDialogFactory();
            int id = region.id;
            appFragment.isDeviceInfoReady();
            // The region's id and the vip_connection_ad key are passed to the ad dialog.
            dialogFactory.showConnectionAdsDialog(id, "vip_connection_ad");
            break;
         default:
            RegionsList regionsList = (RegionsList)this.target;
            List list = (List)this.holder;
            String s2 = RegionsList.logTag;
            // The fragment may be gone by the time this runs. In that case the list is dropped and
            // loadingRegions is cleared so a later fetch can run.
            if (regionsList.isInvalidState()) {
               regionsList.loadingRegions = false;
               return;
            }

            VpnRegionsAdapter vpnRegionsAdapter = regionsList.regionsAdapter;
            int selectedTab = regionsList.selectedTab;
            // The adapter takes the list object itself, with the current tab as its plan, and then
            // redraws.
            vpnRegionsAdapter.regions = list;
            vpnRegionsAdapter.userPlan = selectedTab;
            vpnRegionsAdapter.notifyDataSetChanged();
            regionsList.loadingRegions = false;
            // -1 means no pending request. Otherwise the first region accepted by RegionPredicate
            // is looked up; if it sits at index 5, pendingFocusId is set and the list scrolls to
            // 5.
            if (regionsList.lastRequestId != -1) {
               VpnRegion requestedRegion = (VpnRegion)list.stream().filter(new RegionPredicate(regionsList)).findFirst().orElse(null);
               int n = -1;
               if (requestedRegion != null) {
                  n = list.indexOf(requestedRegion);
               }

               if (n != -1) {
                  vpnRegionsAdapter.pendingFocusId = regionsList.lastRequestId;
                  RecyclerView recyclerView = (RecyclerView)regionsList.rootView.findViewById(R.id.regions_list_view);
                  recyclerView.scrollToPosition(n);
               }

               // Reset whether or not the region was found, so one request is acted on by one list
               // load at most.
               regionsList.lastRequestId = -1;
            }
            // A reload requested during loading runs now, after loadingRegions has been cleared
            // above.
            if (regionsList.reloadPending) {
               regionsList.reloadPending = false;
               regionsList.fetchRegions();
            }
      }

   }
}
