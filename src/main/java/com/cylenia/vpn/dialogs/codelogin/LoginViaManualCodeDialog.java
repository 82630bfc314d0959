/*
 * Slide-up dialog for the manual activation-code flow. onCreate builds its controller, which holds
 * an ActivateCodeUseCase. onViewCreated wires the close button, the window insets and some
 * optional view updates. The controller reports back through the two view callbacks. Both
 * callbacks close the dialog through React.subscribeAction, and onCodeActivated shows a
 * confirmation message first.
 */
package com.cylenia.vpn.dialogs.codelogin;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.dialogs.SlideUpDialog;
import com.cylenia.vpn.dialogs.ads.AdsDialogCallback;
import com.cylenia.vpn.dialogs.wireguard.WindowInsetsListener;
import com.cylenia.vpn.services.ServiceViewConsumer;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.network.ValueMapper;

import java.util.Optional;

import cylenia.vpn.R;

public class LoginViaManualCodeDialog extends SlideUpDialog implements LoginViaManualCodeDialogView {
    public LoginViaManualCodeDialogController controller;
    /**
     * Read in onViewCreated, so it must be set before the view is created for the code branch
     * there to run; a null value skips that branch.
     */
    public String activationCode;

    @Override
    public final void closeDialog() {
        React.subscribeAction(new AdsDialogCallback(this, 7));
    }

    @Override
    public final void onCodeActivated() {
        AppClass.showMessage(getString(R.string.code_activated));
        React.subscribeAction(new AdsDialogCallback(this, 7));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate, which the fragment lifecycle runs before onViewCreated, so the
        // controller exists by the time the view is wired. Each dialog gets its own
        // ResponseConverter.
        controller = new LoginViaManualCodeDialogController(this, rxController,
                getAppCompositionRoot().getApiComms(), new ResponseConverter(getApiPreferences(), getAppCompositionRoot().getVpnStatusUtil(), getAppCompositionRoot().getDeviceInfo()));
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each Optional chain starts from getView(), so a null view, or a null result from any
        // mapper, skips the consumer instead of throwing.
        Optional.ofNullable(getView()).map(new ValueMapper(21))
                .map(new ValueMapper(26)).ifPresent(new DialogViewConsumer(this, 0));

        view.findViewById(R.id.close_button).setOnClickListener(new CloseClickListener(this, 1));

        // This view update runs only when device info is ready; otherwise it is skipped for this
        // view creation and this method does not retry it.
        if(isDeviceInfoReady()) {
            Optional.ofNullable(getView()).map(new ValueMapper(27))
                    .map(new ValueMapper(28)).ifPresent(new ServiceViewConsumer(11));
        }

        if(activationCode != null) {
            Optional.ofNullable(getView()).map(new ValueMapper(29))
                    .map(new CodeViewMapper(0)).ifPresent(new DialogViewConsumer(this, 1));
        }

        ViewCompat.setOnApplyWindowInsetsListener(getView().findViewById(R.id.dialog_container),
                new WindowInsetsListener(this, 6));
    }
}
