/*
 * Click handler for the user-agreement dialog: selector 0 dismisses it, and any other value asks
 * for confirmation before declining. The confirmation is a "CustomDialog" built from a bundle with
 * the decline title and message, yes on the right and no on the left. That bundle is handed to
 * ShowInfoDialogAction together with an ActionRunnable on this fragment and a DialogActionTask.
 */
package com.cylenia.vpn.fragment;

import android.os.Bundle;
import android.view.View;

import com.cylenia.vpn.dialogs.DialogActionTask;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.ShowInfoDialogAction;
import com.cylenia.vpn.utils.React;

import cylenia.vpn.R;

public final class UserAgreementClickListener implements View.OnClickListener {

    public final int selector;
    public final UserAgreementDialog fragment;

    public UserAgreementClickListener(UserAgreementDialog fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {

        int selector = this.selector;
        UserAgreementDialog fragment = this.fragment;
        switch (selector) {
            case 0:
                String TAG = UserAgreementDialog.TAG;

                // Dismissing here skips the confirmation that the default branch shows.
                fragment.dismiss();

                break;


            default:

                String tag = UserAgreementDialog.TAG;

                DialogFactory dialogFactory = fragment.getDialogFactory();

                DialogFactory.BundleBuilder bundleBuilder = new DialogFactory.BundleBuilder();

                bundleBuilder.setTitleText(R.string.decline_user_agreement);
                bundleBuilder.setMessageText(R.string.decline_user_agreement_message);

                bundleBuilder.setRightButtonText(R.string.yes);

                bundleBuilder.setLeftButtonText(R.string.no);

                // The bundle is taken after all four texts are set.
                Bundle bundle = bundleBuilder.bundle;

                ActionRunnable runnable = new ActionRunnable(fragment, 3);

                DialogActionTask action = new DialogActionTask(5);


                // The two callbacks built above go in with the tag and the bundle; nothing appears
                // until React.subscribeAction runs the action.
                ShowInfoDialogAction showInfoDialogAction = new ShowInfoDialogAction(dialogFactory, "CustomDialog",
                        bundle, runnable, action);

                React.subscribeAction(showInfoDialogAction);

                break;
        }
    }
}
