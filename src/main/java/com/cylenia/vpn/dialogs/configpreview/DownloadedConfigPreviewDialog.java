/*
 * Slide-up dialog that previews a downloaded VPN configuration held in exportAction, which the
 * opener must set before the view is created. onCreate builds the controller, and onViewCreated
 * fills in the server address, wires five buttons and starts a background region lookup. Saving
 * runs exportConfig on rxController, and the permission launcher runs it again once a permission
 * request returns. showFileSavedMessage reports the saved path in a follow-up info dialog, and
 * onDialogReady asks the user to confirm closing.
 */
package com.cylenia.vpn.dialogs.configpreview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.media3.common.b_2;

import com.google.common.util.concurrent.a_2;
import com.cylenia.vpn.action.reponse.action.ConfigExportAction;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.dialogs.DialogActionRunner;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.dialogs.ShowInfoDialogAction;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.svg.FlagLoader;

import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

import java.util.Optional;

import configpreview.ConfigPreviewClickListener;
import configpreview.ConfigPreviewKeyListener;
import configpreview.ConfigSaveConsumer;
import configpreview.VpnRegionCallable;

import cylenia.vpn.R;

public class DownloadedConfigPreviewDialog extends SlideUpDialog implements DownloadedConfigPreviewView {

    public static final int DEFAULT_FLAG2 = 0;
    public DownloadedConfigPreviewController controller;
    /**
     * It is registered as a field initializer because AndroidX accepts registerForActivityResult
     * only before the fragment reaches CREATED. The callback ignores the grant map and calls
     * exportConfig whatever the user chose.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), result -> this.exportConfig());
    /**
     * Must be non-null by onViewCreated, which reads its address and region without a check.
     */
    public ConfigExportAction exportAction;

    /**
     * Shows a cancelable yes/no confirmation under the tag CustomDialog, handing
     * ShowInfoDialogAction a DialogActionRunner bound to this dialog.
     */
    @Override
    public final void onDialogReady() {
        DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
        builder.setTitleText(R.string.confirm_close);
        builder.bundle.putString("arg_message_string", getString(R.string.confirm_close_config_preview));
        builder.setLeftButtonText(R.string.no);
        builder.setRightButtonText(R.string.yes);
        builder.bundle.putBoolean("arg_cancelable", true);
        Bundle args = builder.bundle;
        DialogFactory factory = getDialogFactory();
        React.subscribeAction(new ShowInfoDialogAction(factory, "CustomDialog", args,
                new DialogActionRunner(this, 5), null));
    }

    public final void exportConfig() {
        // If exportAction is unset, Optional gives a null configText instead of throwing.
        String configText = (String) Optional.ofNullable(exportAction).map(new MultiFunction(12)).orElse(null);
        // The save work is wrapped in ObservableFromCallable, so it runs only when rxController
        // subscribes. The two ConfigSaveConsumer instances, told apart by 0 and 1, are the two
        // handlers passed for the outcome.
        ObservableFromCallable callable = new ObservableFromCallable<>(new a_2(2, controller, configText));
        controller.rxController.subscribeObservable(callable,
                new ConfigSaveConsumer(controller, 0),
                new ConfigSaveConsumer(controller, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created here, so exportConfig and onViewCreated, which both read it,
        // depend on onCreate having run first.
        controller = new DownloadedConfigPreviewController(this, rxController);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) getView().findViewById(R.id.server_address)).setText(exportAction.address);

        // All five buttons share ConfigPreviewClickListener, and the index argument picks the
        // action each one performs.
        getView().findViewById(R.id.show_text_config_button).setOnClickListener(new ConfigPreviewClickListener(this, 0));
        getView().findViewById(R.id.config_text_background).setOnClickListener(new ConfigPreviewClickListener(this, 1));
        getView().findViewById(R.id.share_via_qr_code).setOnClickListener(new ConfigPreviewClickListener(this, 2));

        getView().findViewById(R.id.share_config_via_text).setOnClickListener(new ConfigPreviewClickListener(this, 3));

        getView().findViewById(R.id.save_file_button).setOnClickListener(new ConfigPreviewClickListener(this, 4));

        // The region lookup runs through rxController, and its result is passed on together with
        // controller.view, which is this dialog.
        ObservableFromCallable callable = new ObservableFromCallable<>(new VpnRegionCallable(exportAction.region));
        DownloadedConfigPreviewView previewView = (DownloadedConfigPreviewView) controller.view;
        controller.rxController.subscribeCallable(callable, new b_2(previewView, 2));

    }

    @Override
    public final void showRegion(VpnRegion region) {
        // The lookup may finish after the view is gone, so a null region or a dead reference
        // leaves the screen unchanged.
        if (region != null && this.isReferenceAlive()) {
            ((TextView) getView().findViewById(R.id.region_name)).setText(region.name);
            FlagLoader.loadFlag((ImageView) getView().findViewById(R.id.region_flag), region.countryCode);
        }
    }

    @Override
    public final void showFileSavedMessage(String configPath) {
        // Without a live view the message cannot be shown, so the event is only logged to
        // Crashlytics.
        if (!isReferenceAlive()) {
            AppLogger.logToCrashlytics(this + " onConfigurationFileSaved. can not show results");
            return;
        }

        DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
        builder.setTitleText(R.string.file_saved);
        builder.bundle.putString("arg_message_string",
                String.format("%s %s", getString(R.string.configuration_file_saved_to), configPath));
        builder.setRightButtonText(R.string.close);
        builder.bundle.putBoolean("arg_cancelable", true);
        Bundle messageArguments = builder.bundle;
        DialogFactory factory = getDialogFactory();
        React.subscribeAction(new ShowInfoDialogAction(factory, "saved_configuration_dialog_tag", messageArguments,
                null, null));
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Key events on the dialog window go to ConfigPreviewKeyListener, which holds a reference
        // to this dialog.
        dialog.setOnKeyListener(new ConfigPreviewKeyListener(this));
        return dialog;
    }

}
