/*
 * Presents a full-screen subscription dialog. It runs a licensing check, then a purchase query,
 * then a product query, and lists the products plus a "more payment options" entry. The items list
 * is shared with the adapter, and each reload clears it, refills it and calls
 * notifyDataSetChanged. A broadcast receiver, registered in N and unregistered in F, handles
 * purchase results, gift redeem progress and VPN state changes. The purchaseInProgress flag
 * decides whether reopening the dialog reloads the list or only shows progress. Every asynchronous
 * callback first checks isStateInvalid, so it does nothing once the fragment has detached.
 */
package com.cylenia.vpn.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.adapters.PurchasableItemsAdapter;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.ShowDialogTask;
import com.cylenia.vpn.items.PurchasableItem;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.AppLogger;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.UserVipConfirmUseCase;

import java.util.Optional;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import cylenia.vpn.R;

public class GBillingDialog extends AppDialogFragment {

	public static final String TAG = Statics.getTag("");

	/**
	 * The adapter is pointed at this same list in L and in populateItems, so edits appear only
	 * after notifyDataSetChanged is called.
	 */
	public final LinkedList items = new LinkedList<>(); // of PurchasableItem
	public PurchasableItemsAdapter adapter;
	public View rootView;
	public String licenseData = "";
	public Purchase existingPurchase = null;
	public UserVipConfirmUseCase vipConfirmUseCase;
	/**
	 * Set to true by GBillingPurchaseFlowListener when a purchase flow starts. It is cleared when
	 * a status broadcast arrives.
	 */
	public boolean purchaseInProgress = false;

	@Override
	public void D(@Nullable Bundle savedInstanceState) {
		super.D(savedInstanceState);
		adapter = new PurchasableItemsAdapter();
		// A placeholder list, so getItemCount has a list to count before the first load replaces
		// it.
		adapter.items = new LinkedList<>();
		adapter.clickListener = purchasesListener;
	}

	/**
	 * Field initializers run during construction, so this listener already exists when D hands it
	 * to the adapter.
	 */
	public final PurchaseItemClickListener purchasesListener = new PurchaseItemClickListener(this);

	@NonNull
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_gbilling, null, false);
		RecyclerView recyclerView = rootView.findViewById(R.id.billing_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(n()));
		recyclerView.setAdapter(adapter);
		// Stays invisible until populateItems has items to show.
		rootView.findViewById(R.id.billing_dialog_container).setVisibility(View.INVISIBLE); // first time invisible
		rootView.findViewById(R.id.close_button).setOnClickListener(v -> dismiss());
		return rootView;
	}

	@Override
	public void F() {
		super.F();
		l().unregisterReceiver(receiver);
	}

	@Override
	public void J() {
		G = true;
	}

	@Override
	public void L() {
		G = true;
		// Empties the list on screen before reloading, so products from an earlier load are not
		// shown while the check runs.
		items.clear();
		adapter.items = items;
		adapter.notifyDataSetChanged();
		VpnController vpn = AppClass.vpnController;
		// If a VPN controller exists with a state other than 600, and no LocalAdDialogFragment
		// dialog is showing, the user is asked to confirm first. Continue starts the check and
		// Cancel dismisses. The return keeps the check from also starting below.
		if (vpn != null && vpn.getState() != 600) {
			Fragment fragment = getDialogFactory().activity.h().D("LocalAdDialogFragment");
			if (fragment == null || !(fragment instanceof DialogFragment)) {
				DialogFactory factory = getDialogFactory();
				DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
				builder.setTitle(R.string.vpn_in_use);
				builder.setMessage(R.string.disconnect_before_purchasing);
				builder.setPositiveButton(R.string.continue_purchase);
				builder.setNegativeButton(R.string.cancel);
				React.run(new ShowDialogTask(factory, "CustomDialog", builder.bundle, v -> { // continue
					startLicensingCheck();
				}, v -> { // cancel
					dismiss();
				}));
				return;
			}
		}
		// While a purchase flow is running, the list is not reloaded; only progress is shown.
		if (!purchaseInProgress)
			startLicensingCheck();
		else
			showProgress();
	}

	@Override
	public void N() {
		super.N();
		// The container width is the smaller of the screen width minus dpToPx(32) and dpToPx(500).
		// For example, if those calls return 84 and 1313 on a 1080-pixel screen, the width is 996.
		int widthPixels = getResources().getDisplayMetrics().widthPixels;
		k0.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		IntentFilter intentFilter = new IntentFilter(BillingController.BROADCAST_ACTION);
		intentFilter.addAction("redeem_token_in_progress");
		intentFilter.addAction("redeem_token_finished");
		intentFilter.addAction("action_update_connection_state");
		// Registered as not exported, so only broadcasts from inside the app reach the receiver.
		ContextCompat.registerReceiver(l(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
		rootView.findViewById(R.id.billing_dialog_container).getLayoutParams().width = (int) Math.min(widthPixels - Statics.dpToPx(l(), 32.0F), Statics.dpToPx(l(), 500.0F));
	}

	@Override
	public void onDismiss(@NonNull DialogInterface dialog) {
		hideProgress();
		super.onDismiss(dialog);
	}

	@Override
	public void O() {
		super.O();
		// The use case exists only after a successful purchase broadcast. The Optional skips the
		// call when it was never created.
		Optional.ofNullable(vipConfirmUseCase).ifPresent(UserVipConfirmUseCase::stop);
	}

	public void startLicensingCheck() {

		// Shows the current items, plus the "more options" entry, before the asynchronous check
		// replies.
		populateItems();
		showProgress();

		// Created lazily and kept on AppClass, so later dialogs reuse it.
		if (AppClass.licensingUtil == null) AppClass.licensingUtil = new LicensingUtil(AppClass.instance);
		AppClass.licensingUtil.check(new LicensingUtil.LicensingUtilCheckCallback() {
			@Override
			public void onResult(int errorCode, String licenseData, String authToken, String appToken) {
				if (isStateInvalid())
					return;
				// Only error code 256 continues to the purchase and product queries. Any other
				// code shows a licensing error and still lists whatever items exist.
				if (errorCode == 256) {
					GBillingDialog.this.licenseData = licenseData;
					// Reset so a purchase remembered from an earlier check cannot survive a query
					// that returns none.
					GBillingDialog.this.existingPurchase = null;
					BillingController.getInstance(n()).queryPurchases(new WeakReference<>(new BillingController.PurchaseListListener() {
						@Override
						public void onPurchasesLoaded(List purchases) {
							if (isStateInvalid())
								return;
							// Only the first returned purchase is examined. If its state is not
							// PURCHASED, or it is purchased but not acknowledged, the dialog
							// closes with a toast instead of offering a new purchase.
							if (purchases != null && purchases.size() > 0) {
								if (((Purchase) purchases.get(0)).a() != Purchase.PurchaseState.PURCHASED) {
									AppLogger.logAppError("checkPurchasedItems:  Purchase pending");
									AppClass.showToast(getString(R.string.already_have_active_subscription));
									dismissWithError();
									return;
								} else if (((Purchase) purchases.get(0)).a() == Purchase.PurchaseState.PURCHASED && !((Purchase) purchases.get(0)).c.optBoolean("acknowledged", true)) {
									AppLogger.logAppError("checkPurchasedItems:  Purchase not acknowledged!");
									AppClass.showToast(getString(R.string.already_have_active_subscription));
									dismissWithError();
									return;
								} else {
									GBillingDialog.this.existingPurchase = (Purchase) purchases.get(0);
								}
							}
							BillingController.getInstance(n()).queryProducts(new WeakReference<>(new BillingController.PurchasesListener() {
								@Override
								public void onProductsLoaded(List purchases) {
									if (isStateInvalid())
										return;
									items.clear();
									List<PurchasableItem> allItems = new ArrayList<>(); // of PurchasableItem
									// Adds one PurchasableItem per index of each product's h list.
									// For example, two products with three and one entries produce
									// four items.
									for (int i = 0; i < purchases.size(); i++) {
										ProductDetails purchaseDetails = (ProductDetails) purchases.get(i);
										for (int j = 0; j < purchaseDetails.h.size(); j++) {
											allItems.add(new PurchasableItem(purchaseDetails, j));
										}
									}
									for (int i = 0; i < allItems.size(); i++) {
										allItems.get(i).getPriceDescription(n());
										allItems.get(i).getRecurringPrice();
									}
									items.addAll(allItems);
									populateItems();
								}

								@Override
								public void onError(int responseCode) {
									// A failed product query still lists the existing items. A
									// failed purchase query, at 296, only shows the error.
									GBillingDialog.this.showPurchaseError(ErrorHelper.getBillingErrorMessage(responseCode));
									GBillingDialog.this.populateItems();
								}
							}));
						}

						@Override
						public void onError(int responseCode) {
							GBillingDialog.this.showPurchaseError(ErrorHelper.getBillingErrorMessage(responseCode));
						}
					}));
				} else {
					GBillingDialog.this.showPurchaseError(ErrorHelper.getLicensingErrorMessage(errorCode));
					GBillingDialog.this.populateItems();
				}
			}
		});
	}


	@Override
	public int getTheme() {
		return R.style.FullScreenDialog;
	}

	/**
	 * Hides progress before dismissing through k0.
	 */
	public void dismissWithError() {
		hideProgress();
		k0.dismiss();
	}

	public void populateItems() { // or dismiss on error
		if (isStateInvalid())
			return;
		// The "more options" entry is recognised by its display name, built the same way as the
		// adapter's name. This keeps repeated calls from adding it twice.
		boolean moreOptionsAdded = false;
		for (int i = 0; i < items.size(); i++) {
			if ((((PurchasableItem)items.get(i)).type == PurchasableItem.Type.GOOGLE_PLAY ?
				((PurchasableItem)items.get(i)).productDetails != null ?
					((PurchasableItem) items.get(i)).productDetails.f : "" :
				((PurchasableItem) items.get(i)).webId).equals(getString(R.string.more_payment_options)))
				moreOptionsAdded = true;
		}
		if (!moreOptionsAdded) {
			items.add(new PurchasableItem(getString(R.string.more_payment_options), getString(R.string.more_payment_options_description)));
		}
		if (items.size() == 0) {
			if (isStateInvalid())
				return;
			AppClass.showToast(getString(R.string.no_available_subscriptions));
			dismissWithError();
		} else {
			rootView.findViewById(R.id.billing_dialog_container).setVisibility(View.VISIBLE);
			adapter.items = items;
			adapter.notifyDataSetChanged();
			hideProgress();
		}
	}

	public boolean isStateInvalid() {
		Context context = null;
		try {
			// W() can throw IllegalStateException. That case is treated the same as a null
			// context.
			context = W();
		} catch (IllegalStateException ignored) {
		}
		return context == null || l() == null || n() == null || getResources() == null || !z();
	}

	public void showPurchaseError(String error) {
		if (isStateInvalid())
			return;
		hideProgress();
		// An error text equal to "215" is neither logged nor shown, but progress is still hidden.
		if (!error.equals(String.valueOf(215))) {
			AppLogger.logError("Gbilling errror " + error);
			AppClass.showToast(String.format(getString(R.string.purchasing_error), error));
		}
	}

	public final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, final Intent intent) {
			Statics.logIntent(intent);
			if (isStateInvalid())
				return;
			// Redeem broadcasts toggle progress. A finished redeem without an "error" extra counts
			// as success and closes the dialog.
			if (intent.getAction().equals("redeem_token_in_progress")) {
				showProgress();
			} else if (intent.getAction().equals("redeem_token_finished")) {
				hideProgress();
				if (intent.hasExtra("error"))
					AppClass.showToast(ErrorHelper.getRedeemErrorMessage(l(), intent.getStringExtra("error")));
				else {
					AppClass.showToast(getString(R.string.gift_redeemed));
					dismissWithError();
				}
			} else if (intent.getAction().equals("action_update_connection_state")) {
				// Any connection state change other than 602 reloads the list.
				if (AppClass.vpnController.getState() != 602)
					startLicensingCheck();
			} else {
				Statics.logIntent(intent);
				// Any other action is treated as a billing result and is ignored unless it carries
				// a "status" extra.
				if (!intent.hasExtra("status"))
					return;
				hideProgress();
				purchaseInProgress = false;
				// Status 0 is success. It zeroes the stored check timestamps and queues
				// ACTION_UPDATE. The two purchase-check timestamps are zeroed only when "data" is
				// present.
				if (intent.getIntExtra("status", 1234) == 0) {
					if (intent.hasExtra("data")) {
						Preferences.putLong(0L, "last_google_purchase_check");
						Preferences.putLong(0L, "last_purchase_status_check");
					}
					Preferences.putLong(0L, "last_app_info_update");
					Preferences.putLong(0L, "last_services_update");
					Preferences.putLong(0L, "last_region_update");
					AppClass.instance.apiQueue.add(ApiQueueAction.ACTION_UPDATE);
					AppClass.showToast(getString(R.string.purchase_success));
					showProgress();
					// At most one use case is created per dialog, with a 30000 ms (30 s) timeout.
					// Its receiver is registered before the update is queued, so the
					// "updated_app_info" reply cannot arrive unheard. It is stopped in O.
					if (vipConfirmUseCase == null) {
						vipConfirmUseCase = new UserVipConfirmUseCase(l(), AppClass.instance.apiQueue, getPreferences());
						vipConfirmUseCase.listener = new VipConfirmListener(GBillingDialog.this);
						vipConfirmUseCase.timeout = 30000L;
						AppLogger.logError("Start listening");
						vipConfirmUseCase.startTime = System.currentTimeMillis();
						ContextCompat.registerReceiver(vipConfirmUseCase.context, vipConfirmUseCase.receiver, new IntentFilter("updated_app_info"), ContextCompat.RECEIVER_NOT_EXPORTED);
						Preferences.putLong(0L, "last_app_info_update");
						vipConfirmUseCase.apiQueue.add(ApiQueueAction.ACTION_UPDATE);
					}

				} else if (intent.getIntExtra("status", 1234) == 1) {
					GBillingDialog.this.startLicensingCheck();
				} else {
					if (intent.hasExtra("message"))
						AppLogger.logError("Purchase debug message: " + intent.getStringExtra("message"));
					if (intent.hasExtra("data"))
						AppLogger.logError("Purchase data: " + intent.hasExtra("data"));
					AppLogger.logError(ErrorHelper.getBillingErrorMessage(intent.getIntExtra("status", 1234)));
					GBillingDialog.this.showPurchaseError(ErrorHelper.getBillingErrorMessage(intent.getIntExtra("status", 1234)));
				}
			}
		}
	};
}
