/*
 * Click handler for the delete-account screen: kind 0 pops the fragment back stack, and any other
 * kind validates the password and asks for confirmation. Confirming the dialog runs ActionRunnable
 * kind 0, which reads the same password field again and enqueues the delete request.
 */
package com.cylenia.vpn.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.ShowInfoDialogAction;
import com.cylenia.vpn.utils.React;

import cylenia.vpn.R;

public final class DeleteAccountClickListener implements View.OnClickListener {
   // 0: go back, otherwise: confirm account deletion
   public final int kind;
   public final DeleteAccountFragment fragment;

   public DeleteAccountClickListener(DeleteAccountFragment deleteAccountFragment, int i) {
      this.kind = i;
      this.fragment = deleteAccountFragment;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      DeleteAccountFragment fragment = this.fragment;
      switch (kind) {
         case 0:
            String s = DeleteAccountFragment.TAG;
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            break;
         default:
            String s2 = DeleteAccountFragment.TAG;
            // Length is checked on the untrimmed text, so eight spaces pass while seven characters
            // of anything fail. A failure shows only the error and stops there.
            if (((EditText)fragment.rootView.findViewById(R.id.password_input)).getText().toString().length() < 8) {
               ((TextInputLayout)fragment.rootView.findViewById(R.id.password_input_layout)).setError(fragment.getString(R.string.password_too_short));
            } else {
               ((TextInputLayout)fragment.rootView.findViewById(R.id.password_input_layout)).setError((CharSequence)null);
               Activity activity = fragment.getActivity();
               InputMethodManager inputMethodManager = (InputMethodManager)activity.getSystemService("input_method");
               View currentFocus = activity.getCurrentFocus();
               // With no focused view, a fresh View stands in so there is still a view to take a
               // window token from, instead of calling getWindowToken on null.
               if (currentFocus == null) {
                  currentFocus = new View(activity);
               }

               inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
               DialogFactory dialogFactory = fragment.getDialogFactory();
               DialogFactory.BundleBuilder bundleBuilder = new DialogFactory.BundleBuilder();
               bundleBuilder.setTitleText(R.string.delete_account);
               bundleBuilder.setMessageText(R.string.delete_account_confirm);
               bundleBuilder.setRightButtonText(R.string.yes);
               bundleBuilder.setLeftButtonText(R.string.no);
               Bundle bundle = bundleBuilder.bundle;
               // ActionRunnable kind 0 is handed to the dialog; the delete request is enqueued
               // inside that action, not in this listener.
               ActionRunnable action = new ActionRunnable(fragment, 0);
               dialogFactory.getClass();
               React.subscribeAction(new ShowInfoDialogAction(dialogFactory, "CustomDialog", bundle, action, null));
            }
      }

   }
}
