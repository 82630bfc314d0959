/*
 * Slide-up dialog that scans an activation code with the camera and activates it through the
 * controller's ActivateCodeUseCase. onCreate builds the controller, and onViewCreated sizes the
 * square preview. onStart checks for a camera and the CAMERA permission, then reaches
 * startScanning directly, after a rationale dialog, or through permissionLauncher. onResume and
 * onPause forward to the preview only once it has been found. ScanCallback receives both the
 * permission result and the decoded barcode.
 */
package com.cylenia.vpn.dialogs.qrlogin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraSettings;
import com.cylenia.vpn.ActivityFinisher;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.adapters.billing.IndexedMapper;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;

import java.util.Optional;

import cylenia.vpn.R;

public class LogiViaQrCodeDialog extends SlideUpDialog implements LogiViaQrCodeDialogView {
    public static final String logTag = Statics.decode("UXJDb2RlQWN0aXZhdGVEaWFsb2c==");
    public LogiViaQrCodeDialogController controller;
    /**
     * Registered as a field initializer so registration happens while the fragment is constructed,
     * which AndroidX requires before the fragment is created. This lets onStart launch it later.
     */
    public final ActivityResultLauncher permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), new ScanCallback(this));

    public DecoratedBarcodeView previewView;

    /**
     * Side length in pixels for the square preview: 30% of the shorter screen edge on "tv" or
     * "tablet", 60% otherwise. An unreadable device type falls back to "" and takes the 60%
     * branch. A 1080 x 1920 phone gets 1080 * 0.6 = 648, and a tablet of the same size gets 324.
     * The cast drops any fraction.
     */
    public final int getPreviewSize() {
        String deviceType = (String) Optional.ofNullable(getAppCompositionRoot()).map(new IndexedMapper(27)).map(new IndexedMapper(28)).orElse("");

        if ("tv".equals(deviceType) || "tablet".equals(deviceType)) {
            return (int) (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) * 0.3);
        }

        return (int) (Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels) * 0.6);
    }

    public final void startScanning() {
        CameraSettings settings = new CameraSettings();
        settings.setRequestedCameraId(0); // camera id 0

        // Looks the preview up again, so this works whether or not onStart has already assigned
        // previewView.
        previewView = getView().findViewById(R.id.qr_code_preview_image);
        previewView.setCameraSettings(settings);
        previewView.getStatusView().setText(getString(R.string.scan_activation_code));

        previewView.decodeSingle(new ScanCallback(this)); // scan results
        previewView.resume(); // start camera
    }

    @Override
    public final void closeDialog() {
        // Dismissal is routed through React.subscribeAction here, while onCodeActivated dismisses
        // directly.
        React.subscribeAction(this::dismiss);
    }

    @Override
    public final void onCodeActivated() {
        AppClass.showMessage(getString(R.string.code_activated));

        dismiss();
    }

    @Override
    public final void onStart() {
        super.onStart();

        // With no camera of any kind, the dialog shows a message and dismisses, returning before
        // the preview or permission code runs.
        if(!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            AppClass.showMessage(getString(R.string.camera_not_found));
            dismiss();

            return;
        }

        // Assigned before the permission branch, so onResume and onPause can reach the preview
        // even while the permission is still pending.
        previewView = getView().findViewById(R.id.qr_code_preview_image);
        previewView.getStatusView().setText(getString(R.string.scan_activation_code));

        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startScanning();
        } else {
            // When the system says a rationale is due, a non-cancelable dialog explains the need
            // first, and its two buttons go to CameraRequestCallback with 0 and 1. Otherwise the
            // permission is requested at once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
                builder.setTitleText(R.string.permission_missing);
                builder.bundle.putBoolean("arg_cancelable", false);
                builder.setMessageText(R.string.camera_required);
                builder.setRightButtonText(R.string.allow_camera);
                builder.setLeftButtonText(R.string.not_now);

                getDialogFactory().showDialog(builder.bundle, "camera_request",
                        new CameraRequestCallback(this, 0), new CameraRequestCallback(this, 1),
                        null);
            } else {
                permissionLauncher.launch(new String[]{Manifest.permission.CAMERA});
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // previewView stays null if onStart returned early for a missing camera, and the Optional
        // then skips the call.
        Optional.ofNullable(previewView).ifPresent(new ActivityFinisher(18));
    }

    @Override
    public final void onPause() {
        super.onPause();

        Optional.ofNullable(previewView).ifPresent(new ActivityFinisher(19));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Made in onCreate so it exists before every later lifecycle callback.
        controller = new LogiViaQrCodeDialogController(this, rxController, getAppCompositionRoot().getApiComms(), new ResponseConverter(getApiPreferences(), getAppCompositionRoot().getVpnStatusUtil(), getAppCompositionRoot().getDeviceInfo()));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both dimensions come from getPreviewSize, which keeps the preview square.
        getView().findViewById(R.id.qr_code_preview_image).getLayoutParams().height = getPreviewSize();
        getView().findViewById(R.id.qr_code_preview_image).getLayoutParams().width = getPreviewSize();
    }
}
