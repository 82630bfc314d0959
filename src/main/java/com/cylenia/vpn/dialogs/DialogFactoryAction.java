/*
 * Performs one of two dialog jobs on a DialogFactory's activity, picked by the mode fixed at
 * construction. Mode 0 builds the send-log dialog and commits it under the tag "send_log_dialog".
 * Every other mode prunes the fragment manager's dialogs by priority. Pruning makes two passes
 * over getFragments(): the first finds the highest priority, and the second feeds the filtered
 * fragments to a DialogPriorityConsumer.
 */
package com.cylenia.vpn.dialogs;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.functions.Action;


import java.util.concurrent.atomic.AtomicBoolean;

import cylenia.vpn.R;

public final class DialogFactoryAction implements Action {

    public final int mode;
    public final DialogFactory factory;

    public DialogFactoryAction(DialogFactory dialogFactory, int mode) {
        this.mode = mode;
        this.factory = dialogFactory;
    }

    public final void run() {
        int mode = this.mode;
        DialogFactory dialogFactory = this.factory;
        switch (mode) {
            case 0:
                // Called before the new dialog is committed under the same tag.
                dialogFactory.removeDialogByTag("send_log_dialog");
                SendLogDialog sendLogDialog = new SendLogDialog();
                sendLogDialog.contentLayoutRes = R.layout.dialog_send_log_content;
                // The arguments carry the title plus right "send confirm" and left "close" button
                // texts, each as a string resource id. They are set on the fragment before it is
                // committed.
                DialogFactory.BundleBuilder bundleBuilder = new DialogFactory.BundleBuilder();
                bundleBuilder.setTitleText(R.string.log_send);
                bundleBuilder.setRightButtonText(R.string.send_confirm);
                bundleBuilder.setLeftButtonText(R.string.close);
                sendLogDialog.setArguments(bundleBuilder.bundle);
                FragmentTransaction fragmentTransaction = dialogFactory.activity.getSupportFragmentManager().beginTransaction();
                DialogFactory.commitFragment(sendLogDialog, fragmentTransaction, "send_log_dialog");
                return;
            default:
                FragmentManager fragmentManager = dialogFactory.activity.getSupportFragmentManager();
                AppLogger.logDebug("Cleanup dialogs");
                // The fragments go through the filters, mappings and max to give the highest
                // priority. When nothing passes, the or supplier provides the Optional that get
                // reads.
                Integer maxPriority = (Integer) fragmentManager.getFragments().stream().filter(new com.fasterxml.jackson.databind.deser.std.a_2(7)).map(new com.google.android.material.color.utilities.k_2(28)).filter(new com.fasterxml.jackson.databind.deser.std.a_2(8)).map(new com.google.android.material.color.utilities.k_2(29)).max(new androidx.media3.datasource.cache.a_2(9)).or(new androidx.emoji2.text.flatbuffer.a_2(1)).get();
                AppLogger.logDebug("Max priority: " + maxPriority);
                // A fresh AtomicBoolean for each cleanup pass lets the consumer keep only the
                // first fragment at maxPriority. The flag starts false, so a kept dialog from an
                // earlier pass does not carry over.
                fragmentManager.getFragments().stream().filter(new com.fasterxml.jackson.databind.deser.std.a_2(9)).filter(new com.fasterxml.jackson.databind.deser.std.a_2(10)).forEach(new DialogPriorityConsumer(maxPriority, new AtomicBoolean(false)));
                return;
        }
    }
}
