/*
 * Handles the two data-collection toggles: kind 0 writes the analytics preference, and any other
 * kind writes the crash-reporting preference.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.views.settingtoggle.OnSettingValueChangedListener;

public final class DataCollectionToggleListener implements OnSettingValueChangedListener {
   // 0: analytics toggle, otherwise: crashlytics toggle
   public final int kind;
   public final DataCollectionFragment fragment;

   public DataCollectionToggleListener(DataCollectionFragment dataCollectionFragment, int i) {
      this.kind = i;
      this.fragment = dataCollectionFragment;
   }

   @Override
   public final void onValueChanged(boolean z) {
      int kind = this.kind;
      DataCollectionFragment fragment = this.fragment;
      switch (kind) {
         case 0:
            String s = DataCollectionFragment.LOG_TAG;
            fragment.getClass();
            // The preference is written first, so initAnalytics, called with the fragment's
            // activity, runs only after the new value is stored.
            Preferences.putBoolean("firebase_analytics_data_enabled", z);
            AppClass.initAnalytics(fragment.getActivity());
            break;
         default:
            String s2 = DataCollectionFragment.LOG_TAG;
            fragment.getClass();
            // Same order as kind 0; both branches call initAnalytics, so flipping either toggle
            // runs it again.
            Preferences.putBoolean("firebase_crashlytics_data_enabled", z);
            AppClass.initAnalytics(fragment.getActivity());
      }
   }
}
