package com.cylenia.vpn.views;

import androidx.fragment.app.FragmentActivity;

/**
 * Show, dismiss and host-activity access that views provide.
 */
public interface BaseView {

    void showIfReady();
    void dismissIfShowing();
    FragmentActivity getActivity();

}
