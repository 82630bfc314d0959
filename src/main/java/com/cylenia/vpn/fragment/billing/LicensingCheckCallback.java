/*
 * Receives the license-check result that GBillingDialog.checkPurchases requests when no license
 * key is stored yet, and continues the purchase check from it.
 */
package com.cylenia.vpn.fragment.billing;

import com.cylenia.google_billing.usecase.GetPurchasedSubscriptionsUseCase;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.logs.InfoCollectUseCase;

import java.util.ArrayList;

public final class LicensingCheckCallback implements LicensingUtil.LicensingUtilCheckCallback {

    public final GBillingDialog dialog;

    public LicensingCheckCallback(GBillingDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLicenseResult(int responseCode, String licenseKey, String signedData, String signature) {
        // Caching runs before the attachment check, so the result is recorded even when the dialog
        // is gone.
        InfoCollectUseCase.cacheLicensingInfo(responseCode, licenseKey, signedData, signature);
        if (dialog.isNotAttached()) {
            return;
        }

        // On 256 the key is kept on the dialog, so later checkPurchases calls go straight to the
        // owned-subscription query. Other codes show an error and an empty list.
        if (responseCode == 256) {
            dialog.licenseKey = licenseKey;
            dialog.pendingPurchase = null;
            new GetPurchasedSubscriptionsUseCase()
                    .requestPurchasedSubscriptions(dialog.purchaseListListener);
        } else {
            dialog.showError(ErrorHelper.toApiErrorCode(responseCode));
            dialog.showSubscriptions(new ArrayList<>());
        }
    }
}
