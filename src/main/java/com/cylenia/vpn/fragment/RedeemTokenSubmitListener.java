package com.cylenia.vpn.fragment;

import android.view.View;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.LinkedHashMap;

/**
 * onClick listener for the redeem token dialog buttons
 */
public final class RedeemTokenSubmitListener implements View.OnClickListener {

	/**
	 * The click type
	 */
	public final int index;

	/**
	 * This dialog
	 */
	public final RedeemTokenDialog dialog;

	/**
	 * @param dialog dialog reference
	 * @param index The click type
	 */
	public RedeemTokenSubmitListener(RedeemTokenDialog dialog, int index) {

		this.index    = index;
		this.dialog    = dialog;
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {

		// Index 0 submits the token; any other index closes the dialog.
		switch (index) {
			case 0 -> {
				// prepare request parameters
				final LinkedHashMap<String, String> tokenRequestParams = new LinkedHashMap<>();
				tokenRequestParams.put(RequestParams.REDEEM, "1");
				// TOKEN_EDITED is 0 when the three parts, joined without separators, equal
				// verifiedToken ignoring case, and 1 otherwise. For example, parts "ab", "cd",
				// "ef" against "ABCDEF" give 0.
				String suffix = dialog.verifiedToken.equalsIgnoreCase(dialog.codePart1 + dialog.codePart2 + dialog.codePart3) ? "0" : "1";
				tokenRequestParams.put(RequestParams.TOKEN_EDITED, suffix);
				String token = dialog.codePart1 + dialog.codePart2 + dialog.codePart3;
				tokenRequestParams.put(RequestParams.TOKEN, token);
				// send the request
				AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_REDEEM_TOKEN, tokenRequestParams);
			}
			default -> {
				// prepareToClose runs before the dismiss.
				dialog.prepareToClose();
				dialog.getDialog().dismiss();
			}
		}
	}
}
