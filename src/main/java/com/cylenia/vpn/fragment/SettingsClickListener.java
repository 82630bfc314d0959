/*
 * Routes clicks on the settings screen by the index given at construction. Indexes 0 to 3, 6 and 7
 * replace the fragment container with the profile, connection, theme, allowed-apps,
 * data-collection and language screens, each under its own tag. Index 4 opens token redemption for
 * signed-in users, index 5 shows the WireGuard download dialog, and any other index opens the
 * About screen.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.dialogs.wireguard.DownloadWireguardDialog;
import com.cylenia.vpn.fragment.theme.ThemeSelectFragment;
import com.cylenia.vpn.utils.NavigationManager;
import com.cylenia.vpn.utils.Preferences;

import cylenia.vpn.R;

public final class SettingsClickListener implements View.OnClickListener {
   // Index of the clicked settings entry
   public final int kind;
   public final Settings fragment;

   public SettingsClickListener(Settings settings, int i) {
      this.kind = i;
      this.fragment = settings;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      Settings fragment = this.fragment;
      switch (kind) {
         // The profile, allowed-apps, data-collection, language and About screens get an empty
         // Bundle as arguments; the connection and theme screens get none.
         case 0:
            String s = Settings.logTag;
            AppCompatActivity profileActivity = (AppCompatActivity)fragment.getActivity();
            Bundle profileArgs = new Bundle();
            ProfileSettings profileSettings = new ProfileSettings();
            profileSettings.setArguments(profileArgs);
            NavigationManager.replaceFragment(R.id.fragment_container, profileActivity, profileSettings, ProfileSettings.TAG);
            break;
         case 1:
            String s2 = Settings.logTag;
            NavigationManager.replaceFragment(R.id.fragment_container, (AppCompatActivity)fragment.getActivity(), new ConnectionSettingsFragment(), ConnectionSettingsFragment.LOG_TAG);
            break;
         case 2:
            String s3 = Settings.logTag;
            NavigationManager.replaceFragment(R.id.fragment_container, (AppCompatActivity)fragment.getActivity(), new ThemeSelectFragment(), ThemeSelectFragment.TAG);
            break;
         case 3:
            String s4 = Settings.logTag;
            AppCompatActivity appsActivity = (AppCompatActivity)fragment.getActivity();
            Bundle appsArgs = new Bundle();
            FragmentAllowedApplicationsList applicationsList = new FragmentAllowedApplicationsList();
            applicationsList.setArguments(appsArgs);
            NavigationManager.replaceFragment(R.id.fragment_container, appsActivity, applicationsList, FragmentAllowedApplicationsList.TAG);
            break;
         // Preferences.isLoggedIn is checked on every click, so a sign-in made elsewhere counts on
         // the next tap.
         case 4:
            String s5 = Settings.logTag;
            fragment.getClass();
            // Redeeming needs a login; a signed-out user gets a toast and no dialog.
            if (Preferences.isLoggedIn()) {
               fragment.getDialogFactory().showRedeemTokenDialog();
            } else {
               AppClass.showToast(fragment.getString(R.string.login_to_redeem_token));
            }
            break;
         case 5:
            String s6 = Settings.logTag;
            DialogFactory dialogFactory = fragment.getDialogFactory();
            // A transaction is opened on the activity's fragment manager and passed with the
            // dialog tag to removeExistingFragment, before the new dialog is shown under that same
            // tag.
            FragmentTransaction beginTransaction = dialogFactory.activity.getSupportFragmentManager().beginTransaction();
            String dialogTag = DownloadWireguardDialog.TAG;
            dialogFactory.removeExistingFragment(beginTransaction, dialogTag);
            SlideUpDialog slideUpDialog = new DownloadWireguardDialog();
            // The slide-up dialog gets its content layout and title resources and has content
            // padding turned off before showDialog.
            slideUpDialog.contentLayoutRes = R.layout.dialog_download_wireguard;
            slideUpDialog.titleRes = R.string.downloading_configuration;
            slideUpDialog.useContentPadding = false;
            dialogFactory.showDialog(slideUpDialog, dialogTag);
            break;
         case 6:
            String s7 = Settings.logTag;
            AppCompatActivity dataActivity = (AppCompatActivity)fragment.getActivity();
            Bundle dataArgs = new Bundle();
            DataCollectionFragment dataCollectionFragment = new DataCollectionFragment();
            dataCollectionFragment.setArguments(dataArgs);
            NavigationManager.replaceFragment(R.id.fragment_container, dataActivity, dataCollectionFragment, DataCollectionFragment.LOG_TAG);
            break;
         case 7:
            String s8 = Settings.logTag;
            AppCompatActivity languageActivity = (AppCompatActivity)fragment.getActivity();
            Bundle languageArgs = new Bundle();
            LanguageSelectFragment languageSelectFragment = new LanguageSelectFragment();
            languageSelectFragment.setArguments(languageArgs);
            NavigationManager.replaceFragment(R.id.fragment_container, languageActivity, languageSelectFragment, LanguageSelectFragment.TAG);
            break;
         // Every index outside 0 to 7, including negative ones, lands here.
         default:
            String s9 = Settings.logTag;
            AppCompatActivity aboutActivity = (AppCompatActivity)fragment.getActivity();
            Bundle aboutArgs = new Bundle();
            AboutFragment aboutFragment = new AboutFragment();
            aboutFragment.setArguments(aboutArgs);
            NavigationManager.replaceFragment(R.id.fragment_container, aboutActivity, aboutFragment, AboutFragment.LOG_TAG);
      }

   }
}
