/*
 * Declares a fragment whose constructor and onCreate only create empty lists, one of them assigned
 * to the points field of a new NetworkTestAdapter. Its onCreateView returns null, so the fragment
 * has no view of its own.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.cylenia.vpn.adapters.NetworkTestAdapter;
import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.utils.Statics;

import java.util.ArrayList;

public class NetworkTestFragment extends AppFragment {
    static {
        Statics.decode("");
    }

    public NetworkTestFragment() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new NetworkTestAdapter().points = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The Fragment API accepts null from onCreateView, which leaves getView returning null for
        // this fragment.
        return null;
    }

}
