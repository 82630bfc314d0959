package com.cylenia.vpn.fragment;

import android.os.Build;
import android.os.Bundle;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.DialogActionTask;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.ShowInfoDialogAction;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.preferences.ApiPreferences;
import com.cylenia.vpn.views.settingtoggle.OnSettingValueChangedListener;

import cylenia.vpn.R;

/**
 * A listener for the state of a SettingToggle in this fragment
 */
public final class AdvancedSettingsToggleListener implements OnSettingValueChangedListener {

	/**
	 * A holder for this listener index
	 */
	public final int index;

	/**
	 * This fragment
	 */
	public final AdvancedSettingsFragment fragment;

	/**
	 * Full constructor
	 */
	public AdvancedSettingsToggleListener(AdvancedSettingsFragment fragment, int index) {

		this.index    = index;
		this.fragment = fragment;
	}

	/**
	 * This method will be invoked when a setting is toggled.
	 */
	@Override
	public void onValueChanged(boolean newState) {

		// Index 0 handles the smaller packet toggle; any other index handles the auto start
		// toggle.
		switch (index) {
			case 0 -> {

				final VpnController controller = AppClass.vpnController;
				// The reconnect dialog is shown whenever a controller exists and its state is not
				// 600. The preference is written in every case, even with no controller.
				if (controller != null && controller.getState() != 600) {
					/* Show reconnect dialog */
					fragment.getDialogFactory().showReconnectDialog();
				}

				/* Store updated packet size value in app preferences */
				Preferences.putBoolean("smaller_packet", newState);
			}
			default -> {

				/* the auto start value is only stored below android 10 */
				if (fragment.isDeviceInfoReady() && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
					if (ApiPreferences.clearVipProfile()) {
						/* Update the auto start value */
						Preferences.putBoolean("setting_enable_auto_start_for_tv", newState);
						// Returning here skips the requirements dialog and the toggle reset below.
						return;
					}
				}

				/* Show an info message explaining the requirements for auto start feature */
				DialogFactory factory = fragment.getDialogFactory();
				DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
				builder.setTitleText(R.string.app_auto_start);
				builder.setMessageText(R.string.app_auto_start_requirements);
				builder.bundle.putBoolean("arg_cancelable", true);
				builder.setRightButtonText(R.string.close);
				Bundle arguments = builder.bundle;
				DialogActionTask action = new DialogActionTask(3);
				React.subscribeAction(new ShowInfoDialogAction(factory, "CustomDialog", arguments, action, null));
				/* Disable the value of auto start */
				fragment.getAutoStartToggle().setChecked(false);
			}
		}
	}
}
