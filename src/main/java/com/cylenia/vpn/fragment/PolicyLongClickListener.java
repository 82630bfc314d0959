/*
 * Long-click listener that starts DialogFactoryAction code 0 through React.subscribeAction, using
 * the DialogFactory of the AppFragment it holds.
 */
package com.cylenia.vpn.fragment;

import android.view.View;

import com.cylenia.vpn.common.AppFragment;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.DialogFactoryAction;
import com.cylenia.vpn.utils.React;

public final class PolicyLongClickListener implements View.OnLongClickListener
{
    public final AppFragment fragment;

    @Override
    public final boolean onLongClick(View v) {
        String defaultTag = IntroductionPolicyFragment.TAG;
        DialogFactory factory = fragment.getDialogFactory();
        React.subscribeAction(new DialogFactoryAction(factory, 0));
        // Returning true consumes the long press, so the view does not also handle it as an
        // ordinary click.
        return true;
    }

    public PolicyLongClickListener(AppFragment fragment) {
        this.fragment = fragment;
    }
}
