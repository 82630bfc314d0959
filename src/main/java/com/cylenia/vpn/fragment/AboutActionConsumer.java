/*
 * Consumer tied to an AboutFragment that opens one of two legal dialogs through the fragment's
 * DialogFactory, with the dialog chosen by the action code fixed at construction.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.vpn.dialogs.DialogFactory;

import java.util.function.Consumer;

public final class AboutActionConsumer implements Consumer
{
    public final int action;
    public final AboutFragment fragment;

    /**
     * The consumed object is ignored: action 0 opens the user agreement dialog, and every other
     * value opens the privacy policy dialog.
     */
    @Override
    public final void accept(Object o) {
        AboutFragment aboutFragment;
        DialogFactory factory;

        switch (action) {
            case 0: {
                aboutFragment = fragment;
                String defaultTag = AboutFragment.LOG_TAG;
                factory = aboutFragment.getDialogFactory();
                factory.showUserAgreementDialog();
                break;
            }

            default: {
                aboutFragment = fragment;
                String defaultTag = AboutFragment.LOG_TAG;
                factory = aboutFragment.getDialogFactory();
                factory.showPrivacyPolicyDialog();
            }
        }
    }

    public AboutActionConsumer(AboutFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
