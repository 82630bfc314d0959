/*
 * Works out which theme the app should show. The stored choice is read from shared preferences
 * under "active_theme" and mapped to a ThemeType. isLightTheme resolves SYSTEM_DEFAULT by reading
 * the device night-mode flag through the held context.
 */
package com.cylenia.vpn.fragment.theme;

import android.content.Context;
import android.content.res.Configuration;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import java.util.Optional;

public class ThemeControlUseCase {

	public final Context context;
	public final ApiPreferences apiPreferences;

	public ThemeControlUseCase(Context context, ApiPreferences apiPreferences) {
		this.context = context;
		this.apiPreferences = apiPreferences;
	}

	public boolean isLightTheme() {
		return switch (getThemeType()) {
			case LIGHT -> true;
			case DARK -> false;
            // SYSTEM_DEFAULT follows the device, and only UI_MODE_NIGHT_YES gives dark, so
            // NIGHT_NO and NIGHT_UNDEFINED both count as light.
            default -> (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
		};
	}

	public ThemeType getThemeType() {
		int activeTheme = Preferences.getPreferences().getInt("active_theme", 0);
		// A missing key gives 0, and an unmapped number such as 7 makes valueMap return null; both
		// cases end as SYSTEM_DEFAULT.
		return Optional.ofNullable(ThemeType.valueMap.get(activeTheme)).orElse(ThemeType.SYSTEM_DEFAULT);
	}
}
