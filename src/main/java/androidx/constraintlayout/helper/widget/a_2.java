package androidx.constraintlayout.helper.widget;

import com.cylenia.DnsResolver;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.DialogFactoryAction;
import com.cylenia.vpn.dialogs.SendLogDialog;
import com.cylenia.vpn.utils.React;

/**
 * The app's own merged Runnables (the decompiler left them under this package name).
 */
public final class a_2 implements Runnable {
    public final Object target;
    public final int kind;

    public a_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 24:
                // RequestWithBackup, SendLogsTask: the lookup runs on the executor that queued it
                ((DnsResolver) target).resolve();
                return;
            case 26:
                // ShowInfoDialogAction: once the dialog is committed, only the first of the open
                // priority dialogs with the highest priority is kept
                React.subscribeAction(new DialogFactoryAction((DialogFactory) target, 1));
                return;
            case 27:
                // DialogActionRunnable: the log send is scheduled, so the send-log dialog closes
                ((SendLogDialog) target).dismissAllowingStateLoss();
                return;
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
