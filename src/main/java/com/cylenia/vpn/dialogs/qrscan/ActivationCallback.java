package com.cylenia.vpn.dialogs.qrscan;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cylenia.vpn.action.reponse.action.ActivationCodeAction;
import com.cylenia.vpn.action.reponse.action.LoginAction;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import java.util.concurrent.TimeUnit;

/**
 * Rx callbacks of the add-device dialog. As sources: kind 6 fetches an activation code
 * (GetActivationCodeUseCase), kind 7 asks once whether the code was used (LoginWithActivationCodeUseCase).
 * As consumers of a QrCodeActivateDialogController: kind 0 shows a fetched code and starts waiting
 * for it to be used, kind 1 shows an error, kind 2 reports the finished login.
 */
public final class ActivationCallback implements ObservableOnSubscribe<Object>, Consumer<Object> {

    /** Seconds between two checks of whether the shown code was used. */
    public static final long CONFIRM_INTERVAL_SECONDS = 3L;

    public final Object target;
    public final int kind;

    public ActivationCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void subscribe(ObservableEmitter<Object> emitter) {
        switch (this.kind) {
            case 6: {
                GetActivationCodeUseCase useCase = (GetActivationCodeUseCase) this.target;
                useCase.emitter = emitter;
                useCase.requestCode();
                return;
            }
            case 7: {
                LoginWithActivationCodeUseCase useCase = (LoginWithActivationCodeUseCase) this.target;
                useCase.emitter = emitter;
                useCase.confirmLogin();
                return;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }

    @Override
    public final void accept(Object obj) {
        QrCodeActivateDialogController controller = (QrCodeActivateDialogController) this.target;
        QrCodeActivateDialogView view = (QrCodeActivateDialogView) controller.view;
        switch (this.kind) {
            case 0: {
                ActivationCodeAction action = (ActivationCodeAction) obj;
                view.dismissIfShowing();
                view.showActivationCode(action.activationCode);
                view.showLoginUrls(action.activationUrl, action.altActivationUrl, action.activationCode);
                Bitmap qrCode = decodeImage(action.image);
                if (qrCode != null) {
                    view.showQrCode(qrCode);
                }

                // The code is checked every few seconds until the other device has used it; the
                // first reply that carries a session ends the wait.
                LoginWithActivationCodeUseCase loginUseCase = controller.loginUseCase;
                loginUseCase.activationCode = action.activationCode;
                Observable<Object> confirmed = Observable.interval(CONFIRM_INTERVAL_SECONDS, TimeUnit.SECONDS)
                        .concatMap(tick -> new ObservableCreate<>(new ActivationCallback(loginUseCase, 7)))
                        .filter(login -> ((LoginAction) login).sid != null && !((LoginAction) login).sid.isEmpty())
                        .take(1);
                controller.rxController.subscribeObservable(confirmed,
                        new ActivationCallback(controller, 2),
                        new ActivationCallback(controller, 1));
                return;
            }
            case 1:
                controller.showError((Throwable) obj);
                return;
            case 2:
                // ResponseTask has stored the session already.
                view.onCodeActivated();
                return;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }

    /**
     * The server sends the QR code as a base64-encoded image; a missing or unreadable one gives
     * null.
     */
    private static Bitmap decodeImage(String image) {
        if (image == null || image.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
