/*
 * Tells whether the connection counts as paused, using values read from the static Preferences
 * store.
 */
package com.cylenia.vpn.utils.pause;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

public class PauseConnectionHelper {
  public final ApiPreferences preferences;

  public PauseConnectionHelper(ApiPreferences preferences) {
    this.preferences = preferences;
  }

  public final boolean isConnectionPaused() {
    // True only if the paused flag is set and any of the four config strings is non-empty; missing
    // keys fall back to false and empty strings.
    return Preferences.getBoolean("paused_connection", false) && (
        !Preferences.getString("wg_config", "").isEmpty() ||
            !Preferences.getString("sstp_config", "").isEmpty() ||
            !Preferences.getString("vless_config", "").isEmpty() ||
            !Preferences.getString("amnezia_config", "").isEmpty()
    );
  }
}
