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
    public final WireguardRegionClickListener regionClickListener = regionId -> {
        AppLogger.logDebug("region selected " + regionId);

        if (Preferences.isVip()) {
            DownloadWireguardView view = controller.view;
            view.showLoading();
            DownloadConfigUseCase configUseCase = controller.configUseCase;
            ObservableCreate create = new ObservableCreate<>(new b_2(regionId, 3, configUseCase));
            controller.rxController.executeWithError(create,
                    new DownloadWireguardConsumer(view, 1),
                    new b_2(controller, 5));
        } else {
            getDialogFactory().showBillingDialog();
        }
    };

    @Override
    public final void Q(Bundle savedInstanceState) {
        super.Q(savedInstanceState);
        controller = new DownloadWireguardController(
                this,
                rxController,
                getAppCompositionRoot().getApiComms(),
                getApiPreferences(),
                getAppCompositionRoot().getVpnStatusUtil(),
                getAppCompositionRoot().getDeviceInfo()
        );
        adapter = new DownloadWireguardAdapter(regionClickListener);
    }

    @Override
    public final void a0() {
        super.a0();
        ObservableFromCallable callable = new ObservableFromCallable<>(new a_2("", 3));
        controller.rxController.execute(callable, new DownloadWireguardConsumer(controller.view, 0));
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        new SearchField(I, new b_2(this, 6));

        ((EditText) I.findViewById(R.id.search_edittext)).setPadding(
                (int) Statics.dpToPx(B(), 42),
                (int) Statics.dpToPx(B(), 10),
                (int) Statics.dpToPx(B(), 80),
                (int) Statics.dpToPx(B(), 10)
        );

        ((RecyclerView) I.findViewById(R.id.regions_list_view)).setAdapter(adapter);
    }

    @Override
    public final void showRegions(List<VpnRegion> regions) {
        adapter.items.clear();
        adapter.items.addAll(regions);
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void showExportedConfig(ConfigExportAction exportAction) {
        if (this.isReferenceAlive()) {
            dismissDialog();
            DialogFactory factory = getDialogFactory();
            factory.removeExistingFragment(factory.activity.h().d(), "DownloadedConfigPreviewDialog");
            DownloadedConfigPreviewDialog dialog = new DownloadedConfigPreviewDialog();
            dialog.contentLayoutRes = R.layout.dialog_download_configuration;
            dialog.titleRes = R.string.download_configuration_files;
            dialog.showTopMargin = true;
            dialog.useContentPadding = false;
            dialog.exportAction = exportAction;

            factory.showDialog(
                    dialog,
                    "DownloadedConfigPreviewDialog"
            );
            u0(false, false);
        }
    }

}
