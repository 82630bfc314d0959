/*
 * Slide-up dialog that follows account deletion through two broadcasts. When deletion is reported
 * in progress it calls showDialog; when it is reported finished, it shows an error toast or clears
 * the stored session values and queues an update. The receiver is registered in onResume and
 * unregistered in onPause, so it listens only while the fragment is resumed. After view creation,
 * a ProfileViewConsumer is applied to the view, and the password field gets focus when device info
 * is ready.
 */
package com.cylenia.vpn.dialogs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cylenia.tools.ReceiverRegisterUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;

import java.util.Optional;

import cylenia.vpn.R;

public class DeleteProfileDialog extends SlideUpDialog {
    public static final String TAG = Statics.decode("");

    /**
     * The receiver is kept in a field so that onResume and onPause register and unregister the
     * same instance.
     */
    public final BroadcastReceiver accountDeleteReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Statics.logIntent(intent);

            // getAction() is used without a null check because the filter admits only the two
            // actions tested here.
            if (intent.getAction().equals("delete_account_in_progress")) {
                String tag = TAG;
                showDialog();
            } else if (intent.getAction().equals("delete_account_finished")) {
                String tag = TAG;
                dismissDialog();
                // An error extra marks failure, and its text is turned into a toast message with
                // code -1.
                if (intent.hasExtra("error")) {
                    dismissDialog();
                    AppClass.showToast(ErrorHelper.getErrorMessage(context, -1, intent.getStringExtra("error")));
                } else {
                    // On success the info timestamp and profile id are reset to 0, and username
                    // and sid are cleared to empty strings.
                    Preferences.putLong(0L, "last_app_info_update");
                    Preferences.putInt(0, "info_profile_id");
                    Preferences.putString("username", "");
                    Preferences.putString("sid", "");
                    AppClass.showToast(getString(R.string.account_deleted));
                    // The preferences are flagged for update and ACTION_UPDATE is queued before
                    // the dialog closes.
                    getApiPreferences().markForUpdate();
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                    dismiss();
                }
            }
        }
    };

    @Override
    public final void onPause() {
        super.onPause();
        // This pairs with the registration in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(accountDeleteReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("delete_account_in_progress");
        intentFilter.addAction("delete_account_finished");
        ReceiverRegisterUtil.registerReceiver(getActivity(), accountDeleteReceiver, intentFilter);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        Optional.ofNullable(getView())
                .ifPresent(new ProfileViewConsumer(this, 1));

        if (isDeviceInfoReady()) {
            ((EditText) getView().findViewById(R.id.password_input)).requestFocus();
        }
    }
}
