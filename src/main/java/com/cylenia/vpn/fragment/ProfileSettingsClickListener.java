package com.cylenia.vpn.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.InfoDialog;
import com.cylenia.vpn.dialogs.ActionClickListener;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

/**
 * This click listener listens for click events performed on this fragment's
 * views.
 */
public final class ProfileSettingsClickListener implements View.OnClickListener {

	/**
	 * Click type
	 */
	public final int index;
    
	/**
	 * This fragment
	 */
	public final ProfileSettings fragment;

	/**
	 * Instantiate a new click listener for this fragment
	 */
	public ProfileSettingsClickListener(ProfileSettings fragment, int index) {

		this.index    = index;
		this.fragment = fragment;
	}

	/**
	 * When a view is clicked, this method will be called
	 */
	@Override
	public void onClick(View v) {

		// Index 0 goes back, 1 signs in or asks to sign out, 2 copies the device id, 3 opens Play
		// subscriptions, and any other value shows billing. Arrow cases never fall through, so it
		// does not matter where default sits.
		switch (index) {
			case 1 -> {
				/* navigate to the login fragment, or ask to sign out when signed in */
				if (!Preferences.isLoggedIn()) {
					NavigationManager.replaceFragment(R.id.fragment_container, (AppCompatActivity) fragment.getActivity(),
						new LoginFragment(), LoginFragment.TAG);
				}
				else {
					DialogFactory factory = fragment.getDialogFactory();
					ActionRunnable action = new ActionRunnable(fragment, 2);
					// Any dialog already shown under the "CustomDialog" tag is dismissed first,
					// because the sign out dialog reuses that tag.
					factory.removeDialogByTag("CustomDialog");
					InfoDialog dialog = new InfoDialog();
					dialog.contentLayoutRes = R.layout.dialog_info_dialog_content;
					Bundle bundle = new Bundle();
					bundle.putInt("arg_title", R.string.sign_out);
					bundle.putInt("arg_message_res", R.string.sing_out_confirm);
					bundle.putInt("arg_right_button_res_text", R.string.yes);
					bundle.putInt("arg_left_button_res_text", R.string.no);
					dialog.setArguments(bundle);
					// The confirm dialog's buttons forward to an ActionRunnable of type 2 on this
					// fragment.
					dialog.closeClickListener = new ActionClickListener(action, 3);
					factory.showDialog(dialog, "CustomDialog");
				}
			}
			case 0 -> {
				/* User pressed back on this fragment */
				fragment.getActivity().getSupportFragmentManager().popBackStack();
			}
			default -> {
				fragment.getDialogFactory().showBillingDialog();
			}
			case 3 -> {

				Context target = fragment.getActivity();
				/* Open the Google Play Store Subscriptions link */
				Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/account/subscriptions"));
				// startActivity throws when no app can open the link; the catch turns that into a
				// toast instead of a crash.
				try {
					target.startActivity(intent);
				}
				catch (Exception e) {
					AppClass.showToast(target.getString(R.string.no_application_found_to_open_subscriptions));
				}
			}
			case 2 -> {
				/* copy the device id */
				Statics.copyToClipboard(new DeviceIdProvider().getDeviceId(fragment.getActivity()));
			}
		}
	}
}
