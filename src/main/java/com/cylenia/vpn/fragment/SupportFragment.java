/*
 * Inflates the support screen with a back button that pops the back stack. It wires the contact
 * and send-log buttons to SupportClickListener with indices 1 and 2.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.views.AppTitleBar;

import cylenia.vpn.R;

public class SupportFragment extends AppFragment {
    public static final String logTag = Statics.decode("");

    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_support, null, false);
        ((AppTitleBar)rootView.findViewById(R.id.title_bar)).setBackButtonClickListener(view -> {
            getActivity().getSupportFragmentManager().popBackStack();
        });
        ViewUtils.applyThemeBars(getActivity(), R.attr.appTitleBarBackground);

        // Both buttons share one listener class and are told apart only by the index passed with
        // this fragment.
        rootView.findViewById(R.id.support_contact_support_button).setOnClickListener(new SupportClickListener(this, 1));
        rootView.findViewById(R.id.support_send_log).setOnClickListener(new SupportClickListener(this, 2));

        return rootView;
    }
}
