/*
 * Click handler for the support screen: selector 0 pops the back stack, 1 opens a chat page
 * through Statics.openUrl, and any other value shows a dialog by subscribing a DialogFactoryAction
 * built on the fragment's DialogFactory.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.DialogFactoryAction;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;

public final class SupportClickListener implements View.OnClickListener {

    public final int selector;
    public final SupportFragment fragment;

    public SupportClickListener(SupportFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int selector = this.selector;
        SupportFragment thisFragment = this.fragment;
        switch (selector) {
            case 0:
                String thisTag = SupportFragment.logTag;

                thisFragment.getActivity().getSupportFragmentManager().popBackStack();
                break;
            case 1:
                String logTag = SupportFragment.logTag;
                // The host activity is passed to openUrl, so the fragment must still be attached
                // when this runs.
                Statics.openUrl(thisFragment.getActivity(), "https://tawk.to/chat/YOUR_PROPERTY_ID/YOUR_WIDGET_ID");
                break;
            default:
                String tag = SupportFragment.logTag;

                DialogFactory dialogFactory = thisFragment.getDialogFactory();
                // The dialog is shown through React.subscribeAction rather than directly, with
                // DialogFactoryAction selector 0.
                React.subscribeAction(new DialogFactoryAction(dialogFactory, 0));
                break;
        }
    }
}
