/*
 * Screen for deleting the account. It wires the title-bar back button and the delete button to
 * DeleteAccountClickListener with indices 0 and 1, and it listens for progress and completion
 * broadcasts while resumed. The receiver is registered in onResume and removed in onPause, so
 * those two calls must stay paired. When the deletion finishes, it either shows an error toast or
 * clears the stored account preferences and pops itself off the back stack.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;

import cylenia.vpn.R;

public class DeleteAccountFragment extends AppFragment
{
    public static final String TAG = Statics.decode("");
    public View rootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_delete_account, null, false);
        rootView = view;

        ((AppTitleBar) view.findViewById(R.id.title_bar)).setBackButtonClickListener(new DeleteAccountClickListener(this, 0));
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);
        view.findViewById(R.id.delete_account_button).setOnClickListener(new DeleteAccountClickListener(this, 1));

        return view;
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onResume having registered it first.
        getActivity().unregisterReceiver(deleteReceiver);
    }

    @Override
    public final void onResume()
    {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("delete_account_in_progress");
        filter.addAction("delete_account_finished");

        ReceiverRegisterUtil.registerReceiver(getActivity(), deleteReceiver, filter);
    }

    public final BroadcastReceiver deleteReceiver = new BroadcastReceiver()
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            Statics.logIntent(intent);
            // The in-progress action shows the fragment's dialog. The finished action always
            // dismisses it first and then branches on whether an error extra is present.
            if (intent.getAction().equals("delete_account_in_progress"))
            {
                showDialog();
            }
            else if (intent.getAction().equals("delete_account_finished"))
            {
                dismissDialog();
                if (intent.hasExtra("error"))
                {
                    dismissDialog();
                    // The error string goes to ErrorHelper with code -1 and the resulting message
                    // is shown as a toast; the stored account data is left untouched in this
                    // branch.
                    AppClass.showToast(ErrorHelper.getErrorMessage(context, -1, intent.getStringExtra("error")));
                }
                else
                {
                    // Clear the stored account data
                    Preferences.putLong(0L, "last_app_info_update");
                    Preferences.putInt(0, "info_profile_id");
                    Preferences.putString("username", "");
                    Preferences.putString("sid", "");
                    AppClass.showToast(getString(R.string.account_deleted));
                    // The screen is left only on success; after an error the user stays here and
                    // can trigger the delete button again.
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        }
    };
}
