/*
 * Slide-up dialog that shows a square image sized from the screen. onViewCreated sizes the image
 * view, then renders configData through the SVG branch of PreferenceOrSvgCallable on rxController.
 * showQrCode places the resulting bitmap as long as the view is still alive.
 */
package com.cylenia.vpn.dialogs.qrshare;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.media3.common.b_2;
import androidx.media3.exoplayer.analytics.i;

import com.cylenia.vpn.dialogs.MultiFunction;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.dialogs.ads.usecase.PreferenceOrSvgCallable;
import com.cylenia.vpn.utils.Statics;

import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;

import java.util.Optional;

import cylenia.vpn.R;

public class ShareQrCodeDialog extends SlideUpDialog implements ShareQrCodeView {

    public String configData;

    public static final String DIALOG_TAG = Statics.decode("");

    public ShareQrCodeDialogController controller;

    /**
     * Takes the smaller screen side and scales it by 0.6 for a device type of tv or tablet and by
     * 0.8 otherwise. For example, 1080×2340 gives 864, and a 1600×2560 tablet gives 960. A missing
     * composition root gives an empty type and so the 0.8 factor.
     */
    public final int getPreviewSize() {
        String deviceType = (String) Optional.ofNullable(getAppCompositionRoot())
                .map(new MultiFunction(13))
                .map(new MultiFunction(14))
                .orElse("");
        return (int) (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels)
                * ("tv".equals(deviceType) || "tablet".equals(deviceType)
                ? .6 : .8));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new ShareQrCodeDialogController(this, rxController);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getView().findViewById(R.id.qr_code_preview_image).getLayoutParams().height = getPreviewSize();
        getView().findViewById(R.id.qr_code_preview_image).getLayoutParams().width = getPreviewSize();
        // A null configData becomes an empty string before it reaches the SVG parser.
        String configText = Optional.ofNullable(configData).orElse("");
        int size = getPreviewSize();
        ((ShareQrCodeView) controller.view).showIfReady();
        // Kind 1 selects the SVG branch, which multiplies this pixel size by the display density
        // again, so 864 at density 3 gives 2592.
        ObservableFromCallable callable = new ObservableFromCallable<>(new PreferenceOrSvgCallable(size, 1, configText));
        controller.rxController.subscribeObservable(callable, new b_2(controller, 4), new i(12));
    }

    @Override
    public final void showQrCode(Bitmap qrCode) {
        // Guards against a render that finishes after the view is destroyed.
        if (isReferenceAlive()) {
            ((ImageView) getView().findViewById(R.id.qr_code_preview_image)).setImageBitmap(qrCode);
        }
    }

}
