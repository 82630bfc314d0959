/*
 * Shows a loading-error screen with the device identifier and a contact-support button. The
 * identifier view and the button share LoadErrorClickListener, built with codes 0 and 1.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.Statics;

import cylenia.vpn.R;

public class LoadErrorFragment extends AppFragment {

    public View rootView;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_loading_error, null, false);
        TextView applicationIdView = rootView.findViewById(R.id.application_id);
        // The label is the localized application id text, a colon and a space, then the id
        // returned by a new DeviceIdProvider for the host activity.
        applicationIdView.setText(getString(R.string.application_id) + ": " + new DeviceIdProvider().getDeviceId(getActivity()));
        rootView.findViewById(R.id.application_id).setOnClickListener(new LoadErrorClickListener(this, 0));
        // Sets the status bar to white each time the view is created.
        Statics.setStatusBarColor(getActivity(), R.color.white);

        rootView.findViewById(R.id.contact_support_button).setOnClickListener(
                new LoadErrorClickListener(this, 1));
        return rootView;
    }

}
