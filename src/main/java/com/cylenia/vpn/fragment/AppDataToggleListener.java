/*
 * Stores each new value of a settings toggle under the app_data_enabled preference, with no other
 * side effect.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.views.settingtoggle.OnSettingValueChangedListener;

public final class AppDataToggleListener implements OnSettingValueChangedListener {
   @Override
   public final void onValueChanged(boolean z) {
      Preferences.putBoolean("app_data_enabled", z);
   }
}
