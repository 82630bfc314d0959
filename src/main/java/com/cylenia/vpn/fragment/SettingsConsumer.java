/*
 * A Consumer for the settings screen: kind 0 replaces the fragment container with the support
 * screen, and any other kind shows the billing dialog through the fragment's DialogFactory.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cylenia.vpn.utils.NavigationManager;

import java.util.function.Consumer;

import cylenia.vpn.R;

public final class SettingsConsumer implements Consumer {
   // 0: open support, otherwise: show billing dialog
   public final int kind;
   public final Settings fragment;

   public SettingsConsumer(Settings settings, int i) {
      this.kind = i;
      this.fragment = settings;
   }

   @Override
   public final void accept(Object obj) {
      // The accepted object is never read, so any value, null included, triggers the same action
      // for a given kind.
      int kind = this.kind;
      Settings fragment = this.fragment;
      switch (kind) {
         case 0:
            String s = Settings.logTag;
            AppCompatActivity activity = (AppCompatActivity)fragment.getActivity();
            Bundle bundle = new Bundle();
            SupportFragment supportFragment = new SupportFragment();
            supportFragment.setArguments(bundle);
            NavigationManager.replaceFragment(R.id.fragment_container, activity, supportFragment, SupportFragment.logTag);
            break;
         default:
            String s2 = Settings.logTag;
            fragment.getDialogFactory().showBillingDialog();
      }
   }
}
