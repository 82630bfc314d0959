/*
 * Provides the sign-in screen. The back button, login button and forgot-password link are wired to
 * LoginClickListener with codes 0 to 2. A receiver registered from onResume to onPause reacts to
 * login results and app-info updates. updateViews redraws the screen from Preferences.isLoggedIn,
 * hiding the credential fields and turning the button into sign out when logged in. A progress
 * dialog is shown on resume while ApiComms flags a login or app-info update in progress.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.textfield.TextInputLayout;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.views.AppTitleBar;

import cylenia.vpn.R;

public class LoginFragment extends AppFragment {
    public static final String TAG = Statics.decode("");

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Statics.logIntent(intent);

            // When isInvalidState is true, the broadcast is dropped before the dialog, the error
            // handling or the view refresh below.
            if (isInvalidState()) {
                return;
            }
            dismissDialog();
            if (intent.getAction().equals("login_result")) {
                if (intent.hasExtra("error")) {
                    String error = intent.getStringExtra("error");
                    // Only the INVALID_USERNAME_FORMAT code is shown inline on the username field;
                    // every other error becomes a toast. Both paths map the code through
                    // ErrorHelper with -1.
                    if (error.equals("INVALID_USERNAME_FORMAT")) {
                        ((TextInputLayout) rootView.findViewById(R.id.username_input_layout)).setError(ErrorHelper.getErrorMessage(getActivity(), -1, error));
                    } else {
                        AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), -1, error));
                    }
                } else {
                    // A login result with no error extra counts as success, shows a toast and pops
                    // this screen off the back stack.
                    AppClass.showToast(getString(R.string.sign_in_success));
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
            // Runs for both registered actions, so an updated_app_info broadcast just dismisses
            // the dialog and redraws from the stored login state.
            updateViews();
        }
    };

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, null, false);

        AppTitleBar appTitleBar = rootView.findViewById(R.id.title_bar);
        appTitleBar.setBackButtonClickListener(new LoginClickListener(this, 0));
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        rootView.findViewById(R.id.login_button).setOnClickListener(new LoginClickListener(this, 1));
        rootView.findViewById(R.id.login_forgot_password_button).setOnClickListener(new LoginClickListener(this, 2));
        return rootView;
    }

    public void updateViews() {
        rootView.findViewById(R.id.username_input_container).setVisibility(Preferences.isLoggedIn() ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.password_input_container).setVisibility(Preferences.isLoggedIn() ? View.GONE : View.VISIBLE);
        ((Button) rootView.findViewById(R.id.login_button)).setText(getString(Preferences.isLoggedIn() ? R.string.sign_out : R.string.sign_in));

        TextView forgotPasswordTextView = rootView.findViewById(R.id.login_forgot_password_button);

        // One placeholder character, '#', is appended: the underline covers everything before it,
        // and an ImageSpan draws the icon over it. For a 15-character label the underline spans 0
        // to 15 and the icon spans 15 to 16.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(R.string.forgot_password));
        ssb.append("#");
        ssb.setSpan(new UnderlineSpan(), 0, ssb.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = AppCompatResources.getDrawable(getActivity(), R.drawable.icon_external_link);
        drawable.setTint(ViewUtils.getThemeColor(R.attr.externalLinkColor, getActivity()));
        // The icon is inset 2 dp from the left and top, then bounded to 24 by 24 dp. Each dp value
        // is converted to pixels and truncated to int.
        InsetDrawable drawableWrapper = new InsetDrawable(drawable, (int) Statics.dpToPx(getActivity(), 2.0F), (int) Statics.dpToPx(getActivity(), 2.0F), 0, 0);
        drawableWrapper.setBounds(0, 0, (int) Statics.dpToPx(getActivity(), 24.0F), (int) Statics.dpToPx(getActivity(), 24.0F));
        ssb.setSpan(new ImageSpan(drawableWrapper, ImageSpan.ALIGN_BOTTOM), ssb.length() - 1, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        forgotPasswordTextView.setText(ssb);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. Any exception here is swallowed so onPause always completes.
            getActivity().unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so results only arrive while the
        // screen is in the foreground.
        IntentFilter intentFilter = new IntentFilter("login_result");
        intentFilter.addAction("updated_app_info");
        ReceiverRegisterUtil.registerReceiver(getActivity(), receiver, intentFilter);

        if (ApiComms.loginInProgress || ApiComms.appInfoUpdateInProgress) {
            showDialog();
        } else {
            dismissDialog();
        }
        // Redrawn on every resume, so a login state changed while the screen was paused shows up
        // on return.
        updateViews();
    }


}
