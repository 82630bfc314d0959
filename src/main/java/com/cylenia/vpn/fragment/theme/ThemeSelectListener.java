/*
 * Handles a tap on a theme row. The chosen type's number is saved under "active_theme", the
 * app-wide theme is applied, and the main activity is recreated so its views are built again.
 */
package com.cylenia.vpn.fragment.theme;

import android.app.Activity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.logs.AppLogger;

public final class ThemeSelectListener implements ThemesAdapter.ThemeSelectedListener {
	public final ThemeSelectFragment fragment;

	public ThemeSelectListener(ThemeSelectFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onThemeSelected(ThemeItem themeItem) {
		AppLogger.logToCrashlytics("Selected theme: " + themeItem.type());

		// The value is saved before applyTheme and recreate, so any later getThemeType call reads
		// the new choice.
		Preferences.putInt(themeItem.type().value, "active_theme");
		Activity activity = MainActivity.instance;
		AppClass.applyTheme();
		activity.recreate();
	}
}
