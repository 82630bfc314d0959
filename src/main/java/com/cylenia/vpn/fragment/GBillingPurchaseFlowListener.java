/*
 * Passes purchase flow callbacks to a GBillingDialog. A started flow sets purchaseInProgress, so a
 * reopened dialog shows progress instead of reloading. An error code becomes a billing error
 * message through showPurchaseError.
 */
package com.cylenia.vpn.fragment;

import com.cylenia.google_billing.BillingController;
import com.cylenia.vpn.utils.ErrorHelper;

class GBillingPurchaseFlowListener implements BillingController.PurchaseFlowStartListener {

	public final GBillingDialog dialog;

	public GBillingPurchaseFlowListener(GBillingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onStarted() {
		dialog.purchaseInProgress = true;
	}

	@Override
	public void onError(int i) {
		dialog.showPurchaseError(ErrorHelper.getBillingErrorMessage(i));
	}
}
