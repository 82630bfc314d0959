/*
 * Consumer that opens a dialog through an AppFragment's DialogFactory, with the action code
 * deciding both the cast and the dialog. Code 0 treats the fragment as an
 * IntroductionPolicyFragment and shows the privacy policy. Any other value treats it as a
 * RegionsList and shows the billing dialog.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.dialogs.DialogFactory;

import java.util.function.Consumer;

public final class FragmentActionConsumer implements Consumer
{
    public final int action;
    public final AppFragment fragment;

    @Override
    public final void accept(Object o) {
        AppFragment targetFragment;
        DialogFactory factory;

        switch(this.action) {
            case 0: {
                // The cast requires action 0 to be paired with an IntroductionPolicyFragment, and
                // any other code with a RegionsList. A mismatch throws ClassCastException when the
                // consumer runs.
                targetFragment = (IntroductionPolicyFragment) fragment;
                String defaultTag = IntroductionPolicyFragment.TAG;
                factory = targetFragment.getDialogFactory();
                factory.showPrivacyPolicyDialog();
                break;
            }

            default: {
                targetFragment = (RegionsList) fragment;
                String logTag = RegionsList.logTag;
                factory = targetFragment.getDialogFactory();
                factory.showBillingDialog();
                break;
            }
        }

    }

    public FragmentActionConsumer(AppFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }
}
