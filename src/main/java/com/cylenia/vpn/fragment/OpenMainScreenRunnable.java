/*
 * Shows the connection screen in the activity that holds the listener's regions list;
 * RegionClickRunnable posts it to the main thread once a region has been selected.
 */
package com.cylenia.vpn.fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.utils.NavigationManager;

public final class OpenMainScreenRunnable implements Runnable {
   public final RegionClickListener listener;

   public OpenMainScreenRunnable(RegionClickListener regionClickListener) {
      this.listener = regionClickListener;
   }

   @Override
   public final void run() {
      AppCompatActivity appCompatActivity = (AppCompatActivity)this.listener.regionsList.getActivity();
      NavigationManager.showConnectionFragment(appCompatActivity);
   }
}
