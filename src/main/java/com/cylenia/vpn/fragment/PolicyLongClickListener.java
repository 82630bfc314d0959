package com.cylenia.vpn.fragment;

import android.view.View;

import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.DialogFactoryAction;
import com.cylenia.vpn.utils.React;

public final class PolicyLongClickListener implements View.OnLongClickListener
{
    public final IntroductionPolicyFragment fragment;

    @Override
    public final boolean onLongClick(View v) {
        String defaultTag = IntroductionPolicyFragment.TAG;
        DialogFactory factory = fragment.getDialogFactory();
        React.subscribeAction(new DialogFactoryAction(factory, 0));
        return true;
    }

    public PolicyLongClickListener(IntroductionPolicyFragment fragment) {
        this.fragment = fragment;
    }
}
