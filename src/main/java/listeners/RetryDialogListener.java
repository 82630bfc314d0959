package listeners;

import android.app.Dialog;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.dialogs.CustomDialog;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;

/**
 * Retry button of the "error contacting server" dialog of the policy screens. The owner is the
 * screen that showed the dialog. Kind 10 asks for the privacy policy again (PrivacyPolicyFragment),
 * kind 11 for the user agreement (UserAgreementFragment).
 */
public final class RetryDialogListener implements DialogFactory.DialogButtonCallback {

    public final Object owner;
    public final int kind;

    public RetryDialogListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onClick(Dialog dialog, CustomDialog customDialog) {
        switch (this.kind) {
            case 10:
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_PRIVACY_POLICY);
                return;
            case 11:
                AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_GET_AGREEMENT);
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
