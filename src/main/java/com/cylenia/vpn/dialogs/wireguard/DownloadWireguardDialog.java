/*
 * Slide-up dialog that lists regions for WireGuard config download. onStart loads the region list
 * into the adapter, and onViewCreated attaches a search field. Clicking a region starts a config
 * download for VIP users or opens the billing dialog for others. A finished download closes this
 * dialog and opens DownloadedConfigPreviewDialog with the export result, and
 * DownloadWireguardConsumer sends both kinds of result back to showRegions and showExportedConfig.
 */
package com.cylenia.vpn.dialogs.wireguard;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.media3.common.b_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.impl.utils.a_2;

import com.cylenia.vpn.action.reponse.action.ConfigExportAction;
import com.cylenia.vpn.adapters.download.DownloadConfigUseCase;
import com.cylenia.vpn.adapters.download.DownloadWireguardAdapter;
import com.cylenia.vpn.adapters.download.WireguardRegionClickListener;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewDialog;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.views.SearchField;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

import java.util.List;

import cylenia.vpn.R;

public class DownloadWireguardDialog extends SlideUpDialog implements DownloadWireguardView {

    public static final String TAG = Statics.decode("");
    public DownloadWireguardAdapter adapter;
    public DownloadWireguardController controller;
    /**
     * The listener is set up with the fragment but reads controller only when a row is clicked,
     * and by then onCreate has set it.
     */
    public final WireguardRegionClickListener regionClickListener = regionId -> {
        AppLogger.logDebug("region selected " + regionId);

        if (Preferences.isVip()) {
            DownloadWireguardView view = controller.view;
            view.showIfReady();
            DownloadConfigUseCase configUseCase = controller.configUseCase;
            // ObservableCreate holds off the download until rxController subscribes; on success,
            // DownloadWireguardConsumer kind 1 passes the export to showExportedConfig.
            ObservableCreate create = new ObservableCreate<>(new b_2(regionId, 3, configUseCase));
            controller.rxController.subscribeObservable(create,
                    new DownloadWireguardConsumer(view, 1),
                    new b_2(controller, 5));
        } else {
            getDialogFactory().showBillingDialog();
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new DownloadWireguardController(
                this,
                rxController,
                getAppCompositionRoot().getApiComms(),
                getApiPreferences(),
                getAppCompositionRoot().getVpnStatusUtil(),
                getAppCompositionRoot().getDeviceInfo()
        );
        // The adapter receives the click listener here, after the controller exists.
        adapter = new DownloadWireguardAdapter(regionClickListener);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on each start, so returning to the dialog reloads the list, and kind 0 sends it to
        // showRegions.
        ObservableFromCallable callable = new ObservableFromCallable<>(new a_2("", 3));
        controller.rxController.subscribeCallable(callable, new DownloadWireguardConsumer(controller.view, 0));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // SearchField is attached to the root view, and the padding set next on the search box is
        // converted from dp, so left 42 and right 80 become 84 and 160 pixels at density 2.
        new SearchField(getView(), new b_2(this, 6));

        ((EditText) getView().findViewById(R.id.search_edittext)).setPadding(
                (int) Statics.dpToPx(getContext(), 42),
                (int) Statics.dpToPx(getContext(), 10),
                (int) Statics.dpToPx(getContext(), 80),
                (int) Statics.dpToPx(getContext(), 10)
        );

        ((RecyclerView) getView().findViewById(R.id.regions_list_view)).setAdapter(adapter);
    }

    @Override
    public final void showRegions(List<VpnRegion> regions) {
        // The list is replaced in full, so notifyDataSetChanged rebinds every row.
        adapter.regions.clear();
        adapter.regions.addAll(regions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showExportedConfig(ConfigExportAction exportAction) {
        // Skips the hand-off if the view is already gone.
        if (this.isReferenceAlive()) {
            dismissDialog();
            DialogFactory factory = getDialogFactory();
            // A fragment already registered under the preview tag is removed before a new one is
            // shown under the same tag.
            factory.removeExistingFragment(factory.activity.getSupportFragmentManager().beginTransaction(), "DownloadedConfigPreviewDialog");
            DownloadedConfigPreviewDialog dialog = new DownloadedConfigPreviewDialog();
            dialog.contentLayoutRes = R.layout.dialog_download_configuration;
            dialog.titleRes = R.string.download_configuration_files;
            dialog.showTopMargin = true;
            dialog.useContentPadding = false;
            // Set before showDialog because the preview reads exportAction in onViewCreated
            // without a null check.
            dialog.exportAction = exportAction;

            factory.showDialog(
                    dialog,
                    "DownloadedConfigPreviewDialog"
            );
            dismiss();
        }
    }

}
