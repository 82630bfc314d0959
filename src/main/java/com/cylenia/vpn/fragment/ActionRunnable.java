/*
 * Runs as an RxJava Action whose kind picks one of four account or settings flows, each casting
 * the constructor's target object to the type that flow expects. Kind 0 sends a delete-account
 * request. Kind 1 marks a DNS entry selected in the database. Kind 2 signs out and queues a fresh
 * login sequence. Every other kind wipes preferences and closes the activity after the user
 * agreement is rejected.
 */
package com.cylenia.vpn.fragment;

import android.widget.EditText;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.DnsEntry;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.RequestParams;

import io.reactivex.rxjava3.functions.Action;

import java.util.LinkedHashMap;

import cylenia.vpn.R;

public final class ActionRunnable implements Action {
   // 0: delete account, 1: select DNS entry, 2: sign out, otherwise: reject user agreement
   public final int kind;
   public final Object target;

   public ActionRunnable(Object obj, int i) {
      this.kind = i;
      this.target = obj;
   }

   @Override
   public final void run() {
      int kind = this.kind;
      Object target = this.target;
      switch (kind) {
         case 0:
            DeleteAccountFragment deleteAccountFragment = (DeleteAccountFragment)target;
            String s = DeleteAccountFragment.TAG;
            deleteAccountFragment.getClass();
            LinkedHashMap linkedHashMap = new LinkedHashMap();
            // The password is read from the field when the action runs, not when the confirmation
            // dialog was built, so edits made in between are sent.
            linkedHashMap.put(RequestParams.PASSWORD, ((EditText)deleteAccountFragment.rootView.findViewById(R.id.password_input)).getText().toString());
            AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_DELETE_ACCOUNT, linkedHashMap);
            deleteAccountFragment.showDialog();
            break;
         case 1:
            DnsEntry dnsEntry = (DnsEntry)target;
            String s2 = DnsSettingsFragment.TAG;
            AppClass.getDatabase().dataDao().selectDnsEntry(dnsEntry.id);
            break;
         case 2:
            ProfileSettings profileSettings = (ProfileSettings)target;
            String s3 = ProfileSettings.TAG;
            profileSettings.getClass();
            // Blank sid and username come first. The queue order is then logout, a connection stop
            // unless its state is 600, license, login, and finally the update request once
            // last_app_info_update has been set to 0.
            Preferences.putString("sid", "");
            Preferences.putString("username", "");
            AppClass.showToast(profileSettings.getString(R.string.sign_out_succes));
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_LOGOUT);
            VpnController vpnController = AppClass.vpnController;
            if (vpnController != null && vpnController.getState() != 600) {
               AppClass.vpnController.stopConnection();
            }

            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_LICENSE);
            AppLogger.logToCrashlytics("Login call sign out");
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_LOGIN);
            Preferences.putLong(0L, "last_app_info_update");
            AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
            profileSettings.showDialog();
            break;
         default:
            UserAgreementDialog userAgreementDialog = (UserAgreementDialog)target;
            String s4 = UserAgreementDialog.TAG;
            userAgreementDialog.getClass();
            // Kinds other than 0, 1 and 2 land here: all preferences are cleared before the VPN
            // disconnects and the activity finishes.
            Preferences.clear();
            AppClass.getVpnStatusUtil().disconnectVpn();
            userAgreementDialog.getActivity().finish();
      }

   }
}
