package androidx.media3.common;

import android.graphics.Bitmap;

import com.cylenia.vpn.adapters.download.DownloadConfigUseCase;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.dialogs.configpreview.DownloadedConfigPreviewView;
import com.cylenia.vpn.dialogs.qrshare.ShareQrCodeDialogController;
import com.cylenia.vpn.dialogs.qrshare.ShareQrCodeView;
import com.cylenia.vpn.dialogs.wireguard.DownloadWireguardConsumer;
import com.cylenia.vpn.dialogs.wireguard.DownloadWireguardController;
import com.cylenia.vpn.dialogs.wireguard.DownloadWireguardDialog;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.views.SearchField;
import com.cylenia.vpn.vpn.VpnStatusUtil;

import androidx.work.impl.utils.a_2;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's own merged lambdas (the decompiler left them under this package name).
 * 2: shows the loaded region on the config preview (owner: DownloadedConfigPreviewView).
 * 3: asks the server for the WireGuard config of region owner; the answer reaches the emitter
 * through the DownloadConfigUseCase (extra).
 * 4: shows the drawn QR code (owner: ShareQrCodeDialogController).
 * 5: a failed config download is logged and the loading view closed (owner:
 * DownloadWireguardController).
 * 6: a new search text reloads the region list of the DownloadWireguardDialog owner.
 * 10: the disconnect of the VpnStatusUtil (owner) is over, so the next one may start.
 */
public final class b_2 implements Runnable, Consumer, ObservableOnSubscribe, SearchField.SearchInputListener {
    public final Object owner;
    public final int kind;
    public final Object extra;

    public b_2(Object owner, int kind) {
        this(owner, kind, null);
    }

    public b_2(Object owner, int kind, Object extra) {
        this.owner = owner;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10:
                VpnStatusUtil.disconnecting = false;
                return;
            default:
                throw new UnsupportedOperationException("b_2: case " + kind + " is not written yet");
        }
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 2:
                ((DownloadedConfigPreviewView) owner).showRegion((VpnRegion) o);
                return;
            case 4: {
                ShareQrCodeView view = (ShareQrCodeView) ((ShareQrCodeDialogController) owner).view;
                view.dismissIfShowing();
                view.showQrCode((Bitmap) o);
                return;
            }
            case 5:
                AppLogger.logException((Throwable) o);
                ((DownloadWireguardController) owner).view.dismissIfShowing();
                return;
            default:
                throw new UnsupportedOperationException("b_2: case " + kind + " is not written yet");
        }
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        DownloadConfigUseCase useCase = (DownloadConfigUseCase) extra;
        useCase.emitter = emitter;
        Map params = new LinkedHashMap();
        params.put(RequestParams.ACTION_KEY, RequestParams.CONFIG_EXPORT);
        params.put(RequestParams.region, String.valueOf(owner));
        useCase.apiComms.sendRawRequest(ApiComms.buildRequestParams(params), useCase.responseListener);
    }

    @Override
    public void onSearchTextChanged(String s) {
        DownloadWireguardDialog dialog = (DownloadWireguardDialog) owner;
        dialog.controller.rxController.subscribeCallable(new ObservableFromCallable<>(new a_2(s, 3)),
                new DownloadWireguardConsumer(dialog.controller.view, 0));
    }
}
