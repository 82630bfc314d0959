/*
 * Click handler for the register form: kind 0 pops the back stack, and any other kind validates
 * email, password and repeat in that order before sending one API request. Fragment mode decides
 * the request. Mode 0 registers with email and password, mode 1 sets login data with both, and
 * mode 2 sets login data with the password only and skips the email check. Only the first failing
 * check shows an error; fields after it keep whatever error they already had.
 */
package com.cylenia.vpn.fragment;

import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import cylenia.vpn.R;

public final class RegisterClickListener implements View.OnClickListener {
   // 0: go back, otherwise: validate and submit the form
   public final int kind;
   public final RegisterFragment fragment;

   public RegisterClickListener(RegisterFragment registerFragment, int i) {
      this.kind = i;
      this.fragment = registerFragment;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      RegisterFragment fragment = this.fragment;
      switch (kind) {
         case 0:
            String s = RegisterFragment.logTag;
            fragment.getActivity().getSupportFragmentManager().popBackStack();
            break;
         default:
            String s2 = RegisterFragment.logTag;
            // All three inputs are trimmed, so leading or trailing spaces never count toward the
            // eight-character minimum or the match.
            String trim = fragment.getEmailInput().getText().toString().trim();
            String text = fragment.getPasswordInput().getText().toString().trim();
            String text2 = ((EditText)fragment.rootView.findViewById(R.id.password_repeat_input)).getText().toString().trim();
            // The pattern needs a local part of word characters and listed symbols, an @, one or
            // more dot-ended domain labels, and a final label of two or more letters.
            if (fragment.mode != 2 && !Pattern.compile("^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}$").matcher(trim).matches()) {
               fragment.getEmailInputLayout().setError(fragment.getString(R.string.enter_email_address));
            } else {
               fragment.getEmailInputLayout().setError((CharSequence)null);
               // A trimmed password of seven characters fails; eight passes.
               if (text.length() < 8) {
                  fragment.getPasswordInputLayout().setError(fragment.getString(R.string.password_too_short));
               } else {
                  fragment.getPasswordInputLayout().setError((CharSequence)null);
                  if (!text.equals(text2)) {
                     ((TextInputLayout)fragment.rootView.findViewById(R.id.password_repeat_input_layout)).setError(fragment.getString(R.string.passwords_do_not_match));
                  } else {
                     ((TextInputLayout)fragment.rootView.findViewById(R.id.password_repeat_input_layout)).setError((CharSequence)null);
                     // The request reads the inputs again and trims them once more, giving the
                     // same values checked above.
                     int mode = fragment.mode;
                     if (mode == 0) {
                        LinkedHashMap linkedHashMap = new LinkedHashMap();
                        linkedHashMap.put(RequestParams.EMAIL, fragment.getEmailInput().getText().toString().trim());
                        linkedHashMap.put(RequestParams.PASSWORD, fragment.getPasswordInput().getText().toString().trim());
                        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_REGISTER, linkedHashMap);
                        fragment.showDialog();
                     } else if (mode == 2 || mode == 1) {
                        LinkedHashMap linkedHashMap = new LinkedHashMap();
                        if (fragment.mode == 1) {
                           linkedHashMap.put(RequestParams.EMAIL, fragment.getEmailInput().getText().toString().trim());
                        }

                        linkedHashMap.put(RequestParams.PASSWORD, fragment.getPasswordInput().getText().toString().trim());
                        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_SET_LOGIN_DATA, linkedHashMap);
                        fragment.showDialog();
                     }
                  }
               }
            }
      }

   }
}
