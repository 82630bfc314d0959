/*
 * One close handler shared by three screens, where the selector tells which type the stored
 * fragment is. Selectors 0 and 1 pop the activity's back stack; any other value dismisses a
 * PrivacyPolicyDialog.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class FragmentCloseClickListener implements View.OnClickListener {

    public final int selector;
    public final Fragment fragment;

    /**
     * Unlike the other listeners here, the selector comes first. It must match the fragment's
     * type: selector 0 with anything other than a FragmentAllowedApplicationsList throws a
     * ClassCastException at the cast.
     */
    public  FragmentCloseClickListener(int selector, Fragment fragment) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        int selector = this.selector;
        Fragment fragment = this.fragment;
        switch (selector) {
            case 0:
                FragmentAllowedApplicationsList thisFragment = (FragmentAllowedApplicationsList) fragment;
                String TAG = FragmentAllowedApplicationsList.TAG;

                thisFragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            case 1:
                LanguageSelectFragment fragment1 = (LanguageSelectFragment) fragment;
                String logTag = LanguageSelectFragment.TAG;

                fragment1.getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                PrivacyPolicyDialog fragment2 = (PrivacyPolicyDialog) fragment;
                String tag = PrivacyPolicyDialog.TAG;

                fragment2.dismiss();
                break;
        }
    }
}
