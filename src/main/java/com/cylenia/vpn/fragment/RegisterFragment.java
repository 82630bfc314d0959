/*
 * Runs a form that, depending on an integer mode read from the fragment arguments, creates a
 * profile, creates a username and password, or changes the password of the stored username. Each
 * password edit clears the field errors and, after a 500 ms pause, queues a strength check on the
 * shared API queue. Replies arrive as broadcasts caught by resultReceiver, which is registered in
 * onResume and unregistered in onPause, so they reach the form only while it is resumed. A
 * successful mode 0 registration queues a login request, and the login reply then pops the
 * fragment off the back stack.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.items.navigation.NavigationDirection;
import com.cylenia.vpn.items.navigation.NavigationResult;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.views.AppTitleBar;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import cylenia.vpn.R;

public class RegisterFragment extends AppFragment {
    public static final String logTag = Statics.decode("");

    /**
     * Inflated layout set in onCreateView. Every view getter below looks up its child through it,
     * so none of them may be called before onCreateView has run.
     */
    public View rootView;

    // 0 -> create profile
    // 1 -> create username and password
    // 2 -> change password
    public int mode = 0;

    /**
     * Holds the pending strength check. It is replaced on every password edit, so only the last
     * edit in a 500 ms window queues a request.
     */
    public Timer debounceTimer;

    /**
     * Routes API queue replies by action name, compared case-insensitively. Register and
     * set-login-info replies share one branch that maps error identifiers to field errors or a
     * toast. Login replies close the form. Password-check replies feed updatePasswordStrength.
     */
    public final BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isInvalidState()) return;

            if (intent.getAction().equalsIgnoreCase("register_result")
                    || intent.getAction().equalsIgnoreCase("set_login_info_result")) {
                if (intent.hasExtra("error")) {
                    // In this branch dismissDialog runs only on error. On a mode 0 success it is
                    // left to the login_result branch, so the dialog spans both the registration
                    // and the follow-up login.
                    dismissDialog();

                    // The numeric code only matters for PASSWORD_TOO_SIMPLE, where
                    // getPasswordErrorMessage turns codes 3 to 12 into specific texts. Any other
                    // code falls back to the identifier's own message.
                    int errorCode = intent.getIntExtra("code", 0);
                    String errorCodeIdentifier = intent.getStringExtra("error");

                    // Identifiers tied to a field show under that field's TextInputLayout, and
                    // every other identifier becomes a toast.
                    switch (errorCodeIdentifier) {
                        case "USERNAME_NOT_EMAIL":
                        case "USERNAME_TOO_LONG":
                            getEmailInputLayout().setError(ErrorHelper.getErrorMessage(getActivity(), -1, errorCodeIdentifier));
                            break;
                        case "PASSWORD_TOO_SIMPLE":
                            getPasswordInputLayout().setError(getPasswordErrorMessage(errorCode, ErrorHelper.getErrorMessage(getActivity(), -1, errorCodeIdentifier)));
                            break;
                        case "PASSWORD_TOO_WEAK":
                        case "PASSWORD_TOO_SHORT":
                            getPasswordInputLayout().setError(ErrorHelper.getErrorMessage(getActivity(), -1, errorCodeIdentifier));
                            break;
                        default:
                            AppClass.showToast(ErrorHelper.getErrorMessage(getActivity(), -1, errorCodeIdentifier));
                    }
                } else {
                    // Success handling depends on mode: mode 0 signs in with the new credentials,
                    // while modes 1 and 2 close the form at once. Any other mode value does
                    // nothing on success.
                    if (mode == 0) {
                        // log in with the newly created profile
                        AppClass.showToast(getString(R.string.profile_created));

                        // The credentials are read from the fields again at reply time, so the
                        // fields must still hold the submitted values when this broadcast arrives.
                        LinkedHashMap<String, String> data = new LinkedHashMap<>();
                        data.put(RequestParams.USERNAME, getEmailInput().getText().toString());
                        data.put(RequestParams.PASSWORD, getPasswordInput().getText().toString());
                        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_LOGIN, data);
                    } else if (mode == 1) {
                        dismissDialog();

                        AppClass.showToast(getString(R.string.username_password_created));
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (mode == 2) {
                        dismissDialog();

                        AppClass.showToast(getString(R.string.password_changed));
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("login_result")) {
                // The login reply always ends the flow. On error the message is shown as received
                // and the form still closes. On success an update is queued before the back stack
                // pops.
                dismissDialog();

                if (intent.hasExtra("error")) {
                    AppClass.showToast(intent.getStringExtra("error"));
                } else {
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                }

                getActivity().getSupportFragmentManager().popBackStack();
            } else if (intent.getAction().equalsIgnoreCase("password_check_result")) {
                // Missing extras default to strength 0, an empty message and error code 0. For
                // example, a reply carrying only the matching password takes the scoring path with
                // strength 0 and shows weak with one bar.
                int strength = intent.getIntExtra(RequestParams.STRENGTH, 0);
                String feedbackMessage = intent.hasExtra(RequestParams.MESSAGE) ? intent.getStringExtra(RequestParams.MESSAGE) : "";
                String calculatedPassword = intent.getStringExtra(RequestParams.PASSWORD);
                int errorCode = intent.getIntExtra(RequestParams.PASSWORD_ERROR_CODE, 0);

                // Goes through the static method with this fragment so that the update runs while
                // holding the fragment's monitor.
                RegisterFragment.updatePasswordStrength(RegisterFragment.this, calculatedPassword, strength, feedbackMessage, errorCode);
            }
        }
    };

    /**
     * Clears the email error on any edit, so an error from the server disappears with the next
     * keystroke.
     */
    public final TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do
        }

        @Override
        public void afterTextChanged(Editable s) {
            getEmailInputLayout().setError(null);
        }
    };

    /**
     * Each password edit clears the email, password and repeat errors and restarts the debounced
     * strength check.
     */
    public final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do
        }

        @Override
        public void afterTextChanged(Editable s) {
            getEmailInputLayout().setError(null);
            getPasswordInputLayout().setError(null);
            ((TextInputLayout)rootView.findViewById(R.id.password_repeat_input_layout)).setError(null);

            // cancel discards the check that is still waiting and ends that timer's thread, so
            // only the newest edit within 500 ms is checked.
            if (debounceTimer != null) {
                debounceTimer.cancel();
                debounceTimer.purge();
            }

            // check the password strength once typing has paused
            debounceTimer = new Timer();
            // Fires 500 ms after the last edit on the timer's own thread, which is why the bar
            // reset is posted to the main thread. Passwords shorter than 8 characters are not sent
            // and the bars go grey instead. For example, "abc" queues nothing, while a 9-character
            // entry queues ACTION_PASSWORD_CHECK.
            debounceTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (getPasswordInput().getText().toString().length() == 0
                            || getPasswordInput().getText().toString().length() < 8) {
                        Statics.runOnMainThread(() -> updateStrengthBars(0));
                        return;
                    }
                    LinkedHashMap<String, String> data2 = new LinkedHashMap<>();
                    data2.put(RequestParams.PASSWORD, getPasswordInput().getText().toString());
                    // The reply carries a password extra, and updatePasswordStrength compares it
                    // with the field before showing the result.
                    AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_PASSWORD_CHECK, data2);
                }
            }, 500);
        }
    };

    /**
     * Clears only the repeat field's error. Edits here start no strength check.
     */
    public final TextWatcher passwordRepeatWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // nothing to do
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // nothing to do
        }

        @Override
        public void afterTextChanged(Editable s) {
            ((TextInputLayout)rootView.findViewById(R.id.password_repeat_input_layout)).setError(null);
        }
    };

    @Override
    public NavigationResult handleNavigation(NavigationDirection navigationDirection) {
        rootView.findFocus();
        // Scrolling is deferred 150 ms so the D-pad move has settled focus first. The method
        // returns DEFAULT_EVENT for every direction.
        rootView.postDelayed(this::revealFocusedField, 150);

        return NavigationResult.DEFAULT_EVENT;
    }

    /**
     * Runs shortly after a D-pad move, once focus has landed: the focused field is brought fully
     * on screen, so the form scrolls along with the focus.
     */
    public final void revealFocusedField() {
        if (isInvalidState()) return;

        View focused = rootView.findFocus();
        if (focused != null) {
            // The focused view's drawing rect is in its own coordinates, which is what
            // requestRectangleOnScreen takes, so its parents scroll until the whole view is
            // visible.
            Rect bounds = new Rect();
            focused.getDrawingRect(bounds);
            focused.requestRectangleOnScreen(bounds);
        }
    }

    /**
     * Applies a strength-check reply to the form. A reply whose password differs from the current
     * field text is ignored, so a late reply for older input cannot overwrite newer state. The
     * message picks the display: CAN_NOT_CALCULATE hides the bars, any other non-empty message
     * becomes a password error, and an empty message maps strength to bars. Strength 0 to 32 shows
     * weak with 1 bar, 33 to 65 medium with 2, and 66 or more strong with 3. For example, strength
     * 50 shows medium with two bars.
     */
    public static void updatePasswordStrength(RegisterFragment fragment, String calculatedPassword, int strength, String feedbackMessage, int errorCode) {
        synchronized (fragment) {
            String password = fragment.getPasswordInput().getText().toString();
            // A reply without a password clears the meter and text. password.equals(null) is
            // false, so nothing below runs for it.
            if (calculatedPassword == null) {
                fragment.updateStrengthBars(0);
                fragment.getPasswordStrengthText().setText("");
            }
            // ignore results for a password that has changed since the check
            if (password.equals(calculatedPassword)) {
                if (feedbackMessage.equals("CAN_NOT_CALCULATE")) {
                    fragment.getPasswordStrengthText().setText("");
                    fragment.updateStrengthBars(-1);
                } else if (!feedbackMessage.isEmpty()) {
                    fragment.updateStrengthBars(0);
                    fragment.getPasswordStrengthText().setText("");
                    // Error codes 3 to 12 get specific texts. Any other code shows the server's
                    // message as it came.
                    String errorMessage = fragment.getPasswordErrorMessage(errorCode, feedbackMessage);
                    fragment.getPasswordInputLayout().setError(errorMessage);

                } else {
                    if (strength < 33) {
                        fragment.getPasswordStrengthText().setText(R.string.weak);
                        fragment.updateStrengthBars(1);
                    } else if (strength < 66) {
                        fragment.getPasswordStrengthText().setText(R.string.medium);
                        fragment.updateStrengthBars(2);
                    } else {
                        fragment.getPasswordStrengthText().setText(R.string.strong);
                        fragment.updateStrengthBars(3);
                    }
                    // Clears the password error, so an earlier complaint disappears once a scored
                    // password comes back.
                    fragment.getPasswordInputLayout().setError(null);
                }
            }
        }
    }

    public TextView getPasswordStrengthText() {
        return rootView.findViewById(R.id.password_strength_text);
    }

    /**
     * Maps password error codes 3 through 12 to string resources. Any other code, including 0 when
     * no code was sent, returns defValue.
     */
    public String getPasswordErrorMessage(int errorCode, String defValue) {
        switch (errorCode) {
            case 3: return getString(R.string.password_error_code_3);
            case 4: return getString(R.string.password_error_code_4);
            case 5: return getString(R.string.password_error_code_5);
            case 6: return getString(R.string.password_error_code_6);
            case 7: return getString(R.string.password_error_code_7);
            case 8: return getString(R.string.password_error_code_8);
            case 9: return getString(R.string.password_error_code_9);
            case 10: return getString(R.string.password_error_code_10);
            case 11: return getString(R.string.password_error_code_11);
            case 12: return getString(R.string.password_error_code_12);
            default: return defValue;
        }
    }

    /**
     * Colors the three bar views by level. -1 hides all three, and 0 shows all three grey. 1
     * colors the first with the alert color, 2 the first two with the warning color, and 3 all
     * three with the primary color. A value outside -1 to 3 makes the bars visible but leaves
     * their colors as they were.
     */
    public void updateStrengthBars(int strength) {
        if (strength == -1) {
            // can't calculate, hide bar
            rootView.findViewById(R.id.password_strength_1).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.password_strength_2).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.password_strength_3).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.password_strength_1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.password_strength_2).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.password_strength_3).setVisibility(View.VISIBLE);
        }

        switch (strength) {
            case -1:
            case 0:
                rootView.findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                rootView.findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                rootView.findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 1:
                rootView.findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.alert_50, getActivity().getTheme()));
                rootView.findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                rootView.findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 2:
                rootView.findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.warning_50, getActivity().getTheme()));
                rootView.findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.warning_50, getActivity().getTheme()));
                rootView.findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.gray_40, getActivity().getTheme()));
                break;
            case 3:
                rootView.findViewById(R.id.password_strength_1).setBackgroundColor(getResources().getColor(R.color.primary_50, getActivity().getTheme()));
                rootView.findViewById(R.id.password_strength_2).setBackgroundColor(getResources().getColor(R.color.primary_50, getActivity().getTheme()));
                rootView.findViewById(R.id.password_strength_3).setBackgroundColor(getResources().getColor(R.color.primary_50, getActivity().getTheme()));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        // getArguments() must not be null here. A missing mode key falls back to 0, profile
        // creation.
        mode = getArguments().getInt("mode", 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params from the container are not applied
        // at this point.
        rootView = inflater.inflate(R.layout.fragment_registration, null, false);
        ((AppTitleBar)rootView.findViewById(R.id.title_bar)).setBackButtonClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        rootView.findViewById(R.id.register_button).setOnClickListener(new RegisterClickListener(this, 1));

        getEmailInput().addTextChangedListener(emailWatcher);
        getPasswordInput().addTextChangedListener(passwordWatcher);
        ((EditText)rootView.findViewById(R.id.password_repeat_input)).addTextChangedListener(passwordRepeatWatcher);

        // Modes 0 and 1 differ only in the title and in whether the explanation text shows. Mode 2
        // hides and disables the username input but fills it with the stored username, and names
        // that username in a caption.
        switch (mode) {
            case 0:
                String title = getString(R.string.create_profile);
                ((AppTitleBar)rootView.findViewById(R.id.title_bar)).setTitle(title);

                rootView.findViewById(R.id.username_input_container).setVisibility(View.VISIBLE);
                getEmailInput().setEnabled(true);
                rootView.findViewById(R.id.change_password_for_profile_text).setVisibility(View.GONE);
                rootView.findViewById(R.id.username_password_explanation).setVisibility(View.GONE);

                break;
            case 1:
                String title1 = getString(R.string.create_username_password);
                ((AppTitleBar)rootView.findViewById(R.id.title_bar)).setTitle(title1);

                rootView.findViewById(R.id.username_input_container).setVisibility(View.VISIBLE);
                getEmailInput().setEnabled(true);
                rootView.findViewById(R.id.change_password_for_profile_text).setVisibility(View.GONE);
                rootView.findViewById(R.id.username_password_explanation).setVisibility(View.VISIBLE);

                break;
            case 2:
                String title2 = getString(R.string.change_password);
                ((AppTitleBar)rootView.findViewById(R.id.title_bar)).setTitle(title2);

                rootView.findViewById(R.id.username_input_container).setVisibility(View.GONE);
                getEmailInput().setEnabled(false);
                getEmailInput().setText(Preferences.getString("username"));
                rootView.findViewById(R.id.change_password_for_profile_text).setVisibility(View.VISIBLE);
                ((TextView)rootView.findViewById(R.id.change_password_for_profile_text)).setText(
                        getString(R.string.change_password_for_username) + " " + Preferences.getString("username")
                );
                rootView.findViewById(R.id.username_password_explanation).setVisibility(View.GONE);

                break;
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors the registration in onResume one-for-one, since unregistering a receiver that is
        // not registered throws. Replies that arrive while the form is paused do not reach this
        // fragment.
        getActivity().unregisterReceiver(resultReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        IntentFilter filter = new IntentFilter("register_result");
        filter.addAction("login_result");
        filter.addAction("password_check_result");
        filter.addAction("set_login_info_result");
        ReceiverRegisterUtil.registerReceiver(getActivity(), resultReceiver, filter);

        // The dialog state is rebuilt from the queue rather than kept in the fragment. If a
        // register action is still queued on return, the dialog is shown again; otherwise it is
        // dismissed.
        if (AppClass.instance.apiQueue.containsAction(ApiQueueAction.ACTION_REGISTER)) {
            showDialog();
        } else
            dismissDialog();
    }

    /**
     * Like the other getters, this looks the view up by id on every call instead of caching it.
     */
    public EditText getEmailInput() {
        return rootView.findViewById(R.id.email_input);
    }

    public TextInputLayout getEmailInputLayout() {
        return rootView.findViewById(R.id.email_input_layout);
    }

    public EditText getPasswordInput() {
        return rootView.findViewById(R.id.password_input);
    }

    public TextInputLayout getPasswordInputLayout() {
        return rootView.findViewById(R.id.password_input_layout);
    }
}
