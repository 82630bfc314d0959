/*
 * Switches the main screen content and opens the register dialog. Each show method skips the
 * change when the same fragment type already occupies R.id.fragment_container. Otherwise it builds
 * a new fragment with an empty argument bundle and passes it to replaceFragment. replaceFragment
 * does not swap the fragment directly; it wraps it in a FragmentReplaceAction handed to
 * React.subscribeAction.
 */
package com.cylenia.vpn.utils;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.dialogs.register.RegisterDialog;
import com.cylenia.vpn.fragment.RegionsList;
import com.cylenia.vpn.fragment.Settings;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;

import cylenia.vpn.R;

public class NavigationManager {

    public static void showConnectionFragment(AppCompatActivity activity) {
        // Only this method accepts a null activity; showRegionsList and showSettings dereference
        // it at once.
        if (activity == null)
            return;
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Keeps the container from being replaced by a fresh copy of the fragment already shown.
        if (current instanceof ConnectionFragment)
            return;
        Bundle args = new Bundle();
        ConnectionFragment fragment = new ConnectionFragment();
        fragment.setArguments(args);
        replaceFragment(R.id.fragment_container, activity, fragment, ConnectionFragment.logTag);
    }

    public static void showRegionsList(AppCompatActivity activity) {
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current instanceof RegionsList)
            return;
        Bundle args = new Bundle();
        RegionsList fragment = new RegionsList();
        fragment.setArguments(args);
        replaceFragment(R.id.fragment_container, activity, fragment, RegionsList.logTag);
    }

    /**
     * Opens the settings tab. Like showRegionsList, an existing Settings in the container is left
     * in place.
     */
    public static void showSettings(AppCompatActivity activity) {
        Fragment current = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (current instanceof Settings)
            return;
        Bundle args = new Bundle();
        Settings fragment = new Settings();
        fragment.setArguments(args);
        replaceFragment(R.id.fragment_container, activity, fragment, Settings.logTag);
    }

    /**
     * Opens the register dialog (RegisterDialog, the fuller of the two register screens) over the
     * current screen. The action is passed to the dialog as "mode".
     */
    public static void showRegisterFragment(int action, MainActivity activity) {
        Bundle args = new Bundle();
        args.putInt("mode", action);
        RegisterDialog fragment = new RegisterDialog();
        // Title by mode: 0 gives create_profile, 1 gives create_username_password, and any other
        // value, such as 2, gives change_password.
        fragment.titleRes = action == 0 ? R.string.create_profile : action == 1 ? R.string.create_username_password : R.string.change_password;
        fragment.contentLayoutRes = R.layout.dialog_register;
        fragment.setArguments(args);
        // Shown through the activity's dialog factory rather than replaceFragment, so the fragment
        // container is left unchanged.
        activity.activityCompositionRoot.getDialogFactory().showDialog(fragment, RegisterDialog.TAG);
    }

    public static void replaceFragment(int container, AppCompatActivity activity, Fragment fragment, String logtag) {
        React.subscribeAction(new FragmentReplaceAction(container, activity, fragment, logtag));
    }

}
