/*
 * Slide-up dialog that gets an activation code for this device and shows it as text, a QR image
 * and optional login links, then handles a successful activation. onCreate builds the controller
 * and its two use cases. Until a code has been shown, onStart subscribes to an observable built
 * around GetActivationCodeUseCase, with controller callbacks for results and errors, and the
 * controller drives the show methods. onDestroy marks the login use case cancelled, so a pending
 * confirmation completes without sending a request.
 */
package com.cylenia.vpn.dialogs.qrscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.ActivityFinisher;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.adapters.billing.IndexedMapper;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.Optional;

import cylenia.vpn.R;

public class AddDeviceViaQrCodeDialog extends SlideUpDialog implements QrCodeActivateDialogView {
    public static final String logTag = Statics.decode("UXJDb2RlQWN0aXZhdGVEaWFsb2c==");
    public QrCodeActivateDialogController controller;
    /**
     * Set by showActivationCode and never reset here, so restarting the dialog after a code is
     * shown does not request a new one.
     */
    public boolean codeShown = false;

    @Override
    public final int getPreviewSize() {
        String deviceType = (String) Optional.ofNullable(getAppCompositionRoot()).map(new IndexedMapper(27)).map(new IndexedMapper(28)).orElse("");

        if ("tv".equals(deviceType) || "tablet".equals(deviceType)) {
            return (int) (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) * 0.3);
        }

        return (int) (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) * 0.4);
    }

    @Override
    public final void closeDialog() {
        // Dismissal goes through React.subscribeAction rather than being called directly.
        React.subscribeAction(this::dismiss);
    }

    @Override
    public final void showQrCode(Bitmap bitmap) {
        ((ImageView) getView().findViewById(R.id.qr_code_preview_image)).setImageBitmap(bitmap);
    }

    @Override
    public final void onCodeActivated() {
        VpnController vpnController = AppClass.vpnController;

        // Reconnects when a VPN controller exists and its state is not 600. With no controller, or
        // state 600, it reconnects only if the "paused_connection" preference is true, which
        // defaults to false.
        if(vpnController == null || vpnController.state == 600){
            if (Preferences.getBoolean("paused_connection", false)) requestReconnect();
        } else requestReconnect();

        // Queues an update action on the app's API queue after any reconnect request, then shows
        // the confirmation and dismisses.
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);

        AppClass.showMessage(getString(R.string.code_activated));

        React.subscribeAction(this::dismiss);
    }

    /**
     * Asks MainActivity to reconnect with the new account, through the same broadcast the other
     * screens use.
     */
    private void requestReconnect() {
        // setPackage limits the broadcast to receivers in this app's own package.
        requireContext().sendBroadcast(new Intent("action_perform_reconnect").setPackage(requireContext().getPackageName()));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = new QrCodeActivateDialogController(this, rxController,
                getAppCompositionRoot().getApiComms(), new ResponseConverter(getApiPreferences(), getAppCompositionRoot().getVpnStatusUtil(), getAppCompositionRoot().getDeviceInfo()));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Setting the volatile flag makes a later confirmLogin call, possibly on another thread,
        // complete its emitter without sending a request.
        controller.loginUseCase.cancelled = true;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Once a code is on screen, onStart skips both the ready check and a fresh request, so
        // returning to the dialog keeps the same code.
        if(!codeShown) {
            controller.view.showIfReady();
            controller.rxController.subscribeObservable(
                    new ObservableCreate<>(new ActivationCallback(controller.getCodeUseCase, 6)),
                    new ActivationCallback(controller, 0),
                    new ActivationCallback(controller, 1));
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getView().findViewById(R.id.qr_code_preview_image).getLayoutParams().height = getPreviewSize();
        getView().findViewById(R.id.qr_code_preview_image).getLayoutParams().width = getPreviewSize();

        getView().findViewById(R.id.close_button).requestFocus();
    }

    @Override
    public final void showActivationCode(String activationCode) {
        codeShown = true;

        ((TextView) getView().findViewById(R.id.activation_code_text)).setText(activationCode);
    }

    @Override
    public final void showLoginUrls(String url1, String url2, String activationCode) {
        // With no first URL, the view from mapper 4 is handled and the method returns, so url2 is
        // ignored even when it is present.
        if(url1 == null || url1.isEmpty()) {
            Optional.ofNullable(getView()).map(new LinkViewMapper(4)).ifPresent(new ActivityFinisher(21));

            return;
        }

        // Each link is the base URL, a slash and the code: base "p" with code "K7Q" gives "p/K7Q".
        // The same string goes to two views through UrlConsumer.
        String url1WithSlug = url1 + "/" + activationCode;
        Optional.ofNullable(getView()).map(new LinkViewMapper(0)).ifPresent(new ActivityFinisher(22));
        Optional.ofNullable(getView()).map(new LinkViewMapper(5)).ifPresent(new UrlConsumer(url1WithSlug, 2));
        Optional.ofNullable(getView()).map(new LinkViewMapper(6)).ifPresent(new UrlConsumer(url1WithSlug, 3));

        // The second set of links is filled only when url2 is non-empty; otherwise only the first
        // set is shown.
        if(url2 == null || url2.isEmpty()) {
            return;
        }

        String url2WithSlug = url2 + "/" + activationCode;
        Optional.ofNullable(getView()).map(new LinkViewMapper(1)).ifPresent(new ActivityFinisher(20));
        Optional.ofNullable(getView()).map(new LinkViewMapper(2)).ifPresent(new UrlConsumer(url2WithSlug, 0));
        Optional.ofNullable(getView()).map(new LinkViewMapper(3)).ifPresent(new UrlConsumer(url2WithSlug, 1));
    }
}
