/*
 * Presenter for the email preferences screen: it passes the view and optional Rx controller to
 * BaseController and owns a SendSetSettingsUseCase built from the given API comms and response
 * converter.
 */
package com.cylenia.vpn.fragment.emailpref;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylenia.vpn.network.response.convert.ResponseConverter;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.rx.RxController;
import com.cylenia.vpn.views.BaseController;

public class EmailPreferencesFragmentController extends BaseController<EmailPreferencesFragmentView> {
    public final SendSetSettingsUseCase useCase;

    public EmailPreferencesFragmentController(@NonNull EmailPreferencesFragment view, @Nullable RxController rxController, @NonNull ApiComms apiComms, @NonNull ResponseConverter responseConverter) {
        super(view, rxController);

        this.useCase = new SendSetSettingsUseCase(apiComms, responseConverter);
    }

}
