/*
 * Slide-up dialog where the user enters an e-mail, a new e-mail and a password before moving on to
 * account activation. On creation it wires a ChangeUsernameDialogController with ApiComms and a
 * ResponseConverter built from the composition root. On view creation it subscribes an
 * AdsDialogCallback and clears the password. openActivateAccount reads the three trimmed inputs
 * and opens ActivateAccountDialog in change-username mode under that dialog's tag.
 */
package com.cylenia.vpn.dialogs.changeusername;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.dialogs.activate.ActivateAccountDialog;
import com.cylenia.vpn.dialogs.ads.AdsDialogCallback;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;

import cylenia.vpn.R;

public class ChangeUsernameDialog extends SlideUpDialog implements ChangeUsernameDialogView
{
	public static final String tag = Statics.decode("");
	public ChangeUsernameDialogController controller;

	/**
	 * Returns the trimmed text, so " x " gives "x". It works only while the fragment has a view,
	 * because getView() returns null otherwise.
	 */
	public final String getEmailInput()
	{
		return ((EditText) getView().findViewById(R.id.email_input)).getText().toString().trim();
	}

	public final String getNewEmailInput()
	{
		return ((EditText) getView().findViewById(R.id.new_email_input)).getText().toString().trim();
	}

	@Override
	public final void openActivateAccount()
	{
		final DialogFactory factory = getDialogFactory();
		final String email    = getEmailInput();
		final String newEmail = getNewEmailInput();
		// The password is read and trimmed the same way, so any leading or trailing spaces typed
		// into it are dropped too.
		final String pass     = ((EditText) getView().findViewById(R.id.password_input)).getText().toString().trim();
		final FragmentTransaction transaction = factory.activity.getSupportFragmentManager().beginTransaction();
		final String dialogTag = ActivateAccountDialog.TAG;
		// drop any activate-account dialog already attached under this tag
		factory.removeExistingFragment(transaction, dialogTag);
		final ActivateAccountDialog dialog = new ActivateAccountDialog();
		dialog.titleRes = R.string.activate_account_title;
		dialog.contentLayoutRes = R.layout.dialog_activate_account;
		dialog.email = email;
		dialog.newEmail = newEmail;
		dialog.password = pass;
		// These fields are set directly on the new instance before it is shown, and changeUsername
		// marks the change-username flow.
		dialog.changeUsername = true;
		dialog.setArguments(new Bundle());
		factory.showDialog(dialog, dialogTag);
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final ApiComms comms = getAppCompositionRoot().getApiComms();
		final ResponseConverter converter = new ResponseConverter(getApiPreferences(), getAppCompositionRoot().getVpnStatusUtil(), getAppCompositionRoot().getDeviceInfo());
		controller = new ChangeUsernameDialogController(this, rxController, comms, converter);
	}

	@Override
	public final void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		React.subscribeAction(new AdsDialogCallback(this, 3));
		((EditText) getView().findViewById(R.id.password_input)).setText("");
	}

} // class
