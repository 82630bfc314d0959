/*
 * RxJava Action whose mode picks one small job. Mode 0 opens ProtocolSelectFragment in the main
 * activity's fragment container when MainActivity.isActive is true. Modes 1 and 2 block the
 * running thread for one second; VipRequiredDialog runs mode 1 before its mode 3 task. Mode 4
 * clears the DNS selection in the app database. Modes 3, 5 and any other value only read a tag or
 * do nothing.
 */
package com.cylenia.vpn.dialogs;

import android.os.Bundle;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.fragment.AdvancedSettingsFragment;
import com.cylenia.vpn.fragment.DnsSettingsFragment;
import com.cylenia.vpn.fragment.UserAgreementDialog;
import com.cylenia.vpn.fragment.protocolselect.ProtocolSelectFragment;
import com.cylenia.vpn.utils.NavigationManager;

import io.reactivex.rxjava3.functions.Action;

import cylenia.vpn.R;

public final class DialogActionTask implements Action {
    public final int mode;

    public DialogActionTask(int i) {
        this.mode = i;
    }

    @Override
    public void run() throws InterruptedException {
        switch (mode) {
            case 0:
                // Fragments are replaced only while the activity is active; MainActivity.instance
                // is then used without a null check.
                if (MainActivity.isActive) {
                    MainActivity mainActivity = MainActivity.instance;
                    String str = ProtocolSelectFragment.TAG;
                    Bundle bundle = new Bundle();
                    ProtocolSelectFragment protocolSelectFragment = new ProtocolSelectFragment();
                    // An empty Bundle is set so the fragment's arguments are non-null.
                    protocolSelectFragment.setArguments(bundle);
                    NavigationManager.replaceFragment(R.id.fragment_container, mainActivity, protocolSelectFragment, ProtocolSelectFragment.TAG);
                    return;
                }
                return;
            case 1:
                // Thread.sleep blocks whichever thread runs the Action and can throw
                // InterruptedException, which run declares.
                Thread.sleep(1000L);
                return;
            case 2:
                Thread.sleep(1000L);
                return;
            case 3:
                String str2 = AdvancedSettingsFragment.LOG_TAG;
                return;
            case 4:
                String str3 = DnsSettingsFragment.TAG;
                // A database write, and the only mode here that changes stored data.
                AppClass.getDatabase().dataDao().clearDnsSelection();
                return;
            case 5:
                String str4 = UserAgreementDialog.TAG;
                return;
            default:
                return;
        }
    }
}
