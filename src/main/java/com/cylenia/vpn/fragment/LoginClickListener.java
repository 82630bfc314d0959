/*
 * Click listener for the login screen, with the action code picking the effect. Code 0 pops the
 * back stack. Code 1 signs out when a session exists, or otherwise validates the password and
 * queues a login request on the application's ApiQueue. Any other value opens a password-reset
 * page. Field errors are set on the TextInputLayouts found in the fragment's rootView.
 */
package com.cylenia.vpn.fragment;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.LinkedHashMap;

import cylenia.vpn.R;

public final class LoginClickListener implements View.OnClickListener
{

    public final int action;
    public final LoginFragment fragment;

    @Override
    public final void onClick(View view) {
        switch(this.action) {
            case 0: {
                String defaultTag = LoginFragment.TAG;
                fragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            }

            case 1: {
                String defaultTag = LoginFragment.TAG;

                // With a session present, the same button acts as sign-out: the sid preference is
                // overwritten, a toast is shown, and updateViews refreshes the screen. No input is
                // read on this path.
                if (Preferences.isLoggedIn()) {
                    Preferences.putString("sid", "");
                    AppClass.showToast(fragment.getString(R.string.sign_out_succes));
                    fragment.updateViews();
                    break;
                }

                String password = ((EditText)(fragment.rootView.findViewById(R.id.password_input))).getText().toString();

                ((TextInputLayout)(fragment.rootView.findViewById(R.id.username_input_layout))).setError(null);

                // The only check is length. A 7-character password gets the too-short error, while
                // an 8-character one passes regardless of content.
                if (password.length() < 8) {
                    ((TextInputLayout)(fragment.rootView.findViewById(R.id.password_input_layout)))
                            .setError(fragment.getString(R.string.password_too_short));
                } else {
                    ((TextInputLayout)(fragment.rootView.findViewById(R.id.password_input_layout))).setError(null);

                    Activity activity = fragment.getActivity();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService("input_method");

                    View currentFocus = activity.getCurrentFocus();
                    // hideSoftInputFromWindow needs some view's window token. A new View stands in
                    // when nothing has focus, and its token is null because it is not attached to
                    // a window.
                    if (currentFocus == null) {
                        currentFocus = new View(activity);
                    }

                    imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    // showDialog runs before the in-progress check, so a click during a running
                    // login still shows the dialog but queues nothing new.
                    fragment.showDialog();

                    if (!ApiComms.loginInProgress) {
                        // LinkedHashMap keeps insertion order, so the request data holds username
                        // before password.
                        LinkedHashMap actionData = new LinkedHashMap<>();

                        actionData.put(RequestParams.USERNAME,
                                ((EditText) (fragment.rootView.findViewById(R.id.username_input))).getText().toString());

                        actionData.put(RequestParams.PASSWORD,
                                ((EditText) (fragment.rootView.findViewById(R.id.password_input))).getText().toString());

                        // The raw field text is sent without trimming. The result of the login is
                        // handled outside this listener.
                        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_LOGIN, actionData);
                    }
                }

                break;
            }

            default: {
                String defaultTag = LoginFragment.TAG;
                // The reset page is a fixed address opened through Statics.openUrl.
                Statics.openUrl(fragment.getActivity(), "https://vpnapp.example/reset-password");
            }
        }

    }

    public LoginClickListener(LoginFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
