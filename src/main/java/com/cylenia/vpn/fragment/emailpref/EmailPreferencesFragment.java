/*
 * Hosts the email preferences screen. On creation it builds a controller from the API comms and
 * response converter taken from the app composition root. It then inflates a fixed layout and
 * subscribes an ads dialog callback once the view exists. Saving sends nothing directly: it flags
 * the API preferences for update, queues an update action on the app-wide API queue and confirms
 * with a toast. The progress dialog is shown or dismissed through the view interface methods.
 */
package com.cylenia.vpn.fragment.emailpref;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.common.AppCompositionRoot;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.dialogs.ads.AdsDialogCallback;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import cylenia.vpn.R;

public class EmailPreferencesFragment extends AppFragment implements EmailPreferencesFragmentView {
    public static final String TAG =  Statics.decode("");
    public EmailPreferencesFragmentController controller;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompositionRoot appComponent = getActivityCompositionRoot().appCompositionRoot;
        // The controller is built in onCreate, before any view exists, so it is ready by
        // onViewCreated; rxController is inherited from the AppFragment base.
        controller = new EmailPreferencesFragmentController(this, rxController,  appComponent.getApiComms(),
                new ResponseConverter(appComponent.getApiPreferences(), appComponent.getVpnStatusUtil(), appComponent.getDeviceInfo()));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_email_preferences, container, false);


        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        React.subscribeAction(new AdsDialogCallback(this,4));
    }

    @Override
    public void showIfReady() {
        showDialog();
    }

    @Override
    public void dismissIfShowing() {
        dismissDialog();
    }

    @Override
    public void saveSettings() {
        // The preferences are marked before the update action is queued, so the flag is already
        // set whenever the queue handles that action.
        getApiPreferences().markForUpdate();
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        AppClass.showToast(getString(R.string.preferences_saved));
    }
}
