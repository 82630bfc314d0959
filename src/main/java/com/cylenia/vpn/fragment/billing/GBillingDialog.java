/*
 * Full-screen dialog fragment that finds which Google Play subscriptions the user can buy and
 * starts a purchase. onStart registers purchaseReceiver, then either asks the user to confirm
 * while the VPN is in use or calls checkPurchases. The check runs as a chain of callbacks: an
 * optional license check through LicensingCheckCallback, then purchaseListListener for owned
 * subscriptions, then purchasesListener for available products, which are handed to
 * BillingFilterTask on the main thread. Buttons route through ButtonClickConsumer to
 * startPurchase, and the purchase outcome comes back as a broadcast handled by purchaseReceiver.
 * licenseKey, pendingPurchase and purchaseFlowStarted carry state between these steps.
 */
package com.cylenia.vpn.fragment.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_billing.usecase.GetAvailableSubscriptionsUseCase;
import com.cylenia.google_billing.usecase.GetPurchasedSubscriptionsUseCase;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.MainActivity;
import com.cylenia.vpn.adapters.billing.PurchasableItemsAdapter;
import com.cylenia.vpn.common.AppCompositionRoot;
import com.cylenia.vpn.common.AppDialogFragment;
import com.cylenia.vpn.dialogs.DialogFactory;
import com.cylenia.vpn.dialogs.ShowInfoDialogAction;
import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.items.purchase.PurchaseType;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.AppProvidersUtil;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.ErrorHelper;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.React;
import com.cylenia.vpn.utils.ReceiverRegisterUtil;
import com.cylenia.vpn.utils.Statics;
import com.cylenia.vpn.utils.UserVipConfirmUseCase;
import com.cylenia.vpn.utils.ViewUtils;
import com.cylenia.vpn.utils.debounce.DebouncedListener;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.logs.InfoCollectUseCase;

import java.util.Optional;

import java.util.ArrayList;
import java.util.List;

import consumers.ActionConsumer;
import cylenia.vpn.R;

public class GBillingDialog extends AppDialogFragment {

    public static final String TAG = Statics.decode("");

    /**
     * Inflated layout, set in onCreateView. Other methods look up their views through it, so they
     * need the view to exist.
     */
    public View rootView;

    /**
     * Created in onCreate, before onCreateView attaches it to the list. ButtonClickConsumer reads
     * its items to find the selected one.
     */
    public PurchasableItemsAdapter adapter;

    /**
     * Empty until LicensingCheckCallback stores a key on response 256. checkPurchases uses its
     * emptiness to decide whether a license check is needed, and startPurchase falls back to it as
     * the account id when the user is not logged in.
     */
    public String licenseKey = "";
    /**
     * The first owned, acknowledged purchase found by purchaseListListener. It is reset to null
     * before each owned-subscription query, and its token goes into the flow launch in
     * startPurchase.
     */
    public Purchase pendingPurchase = null;
    /**
     * True from the flow-start callback until a status broadcast arrives. While it is true,
     * onStart calls showDialog instead of rechecking purchases.
     */
    public boolean purchaseFlowStarted = false;
    /**
     * Created once, on the first successful purchase broadcast, and reused after that, so later
     * successes do not start a second confirmation.
     */
    public UserVipConfirmUseCase vipConfirmUseCase;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener field is initialized at construction, so it already exists at this point.
        adapter = new PurchasableItemsAdapter(itemClickListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gbilling, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.billing_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Kept invisible until showSubscriptions has items, or an empty result, to show.
        rootView.findViewById(R.id.billing_dialog_container).setVisibility(View.INVISIBLE);

        // Action ids 0 to 4 select the matching case in ButtonClickConsumer, and each click goes
        // through DebouncedListener first.
        rootView.findViewById(R.id.close_button).setOnClickListener(new DebouncedListener(new ButtonClickConsumer(this, 0)));
        rootView.findViewById(R.id.start_subscription_button).setOnClickListener(new DebouncedListener(new ButtonClickConsumer(this, 1)));
        rootView.findViewById(R.id.token_purchase_button).setOnClickListener(new DebouncedListener(new ButtonClickConsumer(this, 2)));
        rootView.findViewById(R.id.billing_privacy_policy).setOnClickListener(new DebouncedListener(new ButtonClickConsumer(this, 3)));
        rootView.findViewById(R.id.billing_redeem_token).setOnClickListener(new DebouncedListener(new ButtonClickConsumer(this, 4)));

        return rootView;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        requireActivity().unregisterReceiver(purchaseReceiver);
    }

    @Override
    public final void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The purchase result from BillingController, token-redemption events and connection-state
        // events all arrive at purchaseReceiver.
        IntentFilter filter = new IntentFilter(BillingController.broadcastAction);
        filter.addAction("redeem_token_in_progress");
        filter.addAction("redeem_token_finished");
        filter.addAction("action_update_connection_state");
        ReceiverRegisterUtil.registerReceiver(requireActivity(), purchaseReceiver, filter);

        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        getDialog().getWindow().setStatusBarColor(getResources().getColor(R.color.secondary_50, requireActivity().getTheme()));
        // SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR exists only from API 26, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }

        getDialog().getWindow().setNavigationBarColor(ViewUtils.getThemeColor(R.attr.billingDialogBackgroundColor, requireActivity()));

        // Clears the list on every start, so no earlier results are shown while the check reloads
        // them.
        adapter.setItems(new ArrayList<>());

        // While a VPN controller exists and reports any state other than 600, the user must
        // confirm first, unless a DialogFragment tagged LocalAdDialogFragment is already present.
        if (AppClass.vpnController != null && AppClass.vpnController.getState() != 600) {
            Fragment fragment = getDialogFactory().activity.getSupportFragmentManager().findFragmentByTag("LocalAdDialogFragment");
            if (!(fragment instanceof DialogFragment)) {
                DialogFactory factory = getDialogFactory();
                DialogFactory.BundleBuilder builder = new DialogFactory.BundleBuilder();
                builder.setTitleText(R.string.vpn_in_use);
                builder.setMessageText(R.string.disconnect_before_purchasing);
                builder.setRightButtonText(R.string.continue_purchase);
                builder.setLeftButtonText(R.string.cancel);
                // DialogAction 0 calls showDialog and stops the connection, and DialogAction 1
                // calls dismissDialog2. The return skips the purchase check here; it runs later
                // from purchaseReceiver when a connection-state broadcast reports a state other
                // than 602.
                React.subscribeAction(new ShowInfoDialogAction(
                        factory,
                        "CustomDialog",
                        builder.bundle,
                        new DialogAction(this, 0),
                        new DialogAction(this, 1)
                ));
                return;
            }
        }
        // A purchase flow that was launched but has no status yet only needs showDialog; otherwise
        // the full check chain starts.
        if (!purchaseFlowStarted) {
            checkPurchases();
        } else {
            showDialog();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        android.support.v4.media.a_2.y(12, Optional.ofNullable(vipConfirmUseCase));
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // dismissDialog runs before the framework's own dismissal handling.
        dismissDialog();
        super.onDismiss(dialog);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final int getTheme() {
        return R.style.FullScreenDialog;
    }

    /**
     * Passed to the adapter. A non-null selection goes to a PurchaseConsumer with action code 0
     * bound to this dialog, and the button label switches between start_subscription and
     * continue_purchase.
     */
    public final BillingItemClickListener itemClickListener = new BillingItemClickListener() {
        @Override
        public final void onItemSelected(PurchasableItem item) {
            Optional.ofNullable(item)
                    .ifPresent(new PurchaseConsumer(GBillingDialog.this, 0));
        }

        @Override
        public final void updateStartButtonText(boolean isAnySubscriptionSelected) {
            rootView.<TextView>findViewById(R.id.start_subscription_text).setText(
                    isAnySubscriptionSelected
                            ? R.string.start_subscription
                            : R.string.continue_purchase);
        }
    };

    public final BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Statics.logIntent(intent);

            // Every broadcast is dropped once the fragment has lost its context or activity,
            // because the handlers below touch views and resources.
            if (isNotAttached()) {
                return;
            }

            if (intent.getAction() != null) {
                // Token redemption brackets its work with showDialog and dismissDialog; on success
                // the dialog also calls dismissDialog2.
                if (intent.getAction().equals("redeem_token_in_progress")) {
                    showDialog();
                    return;
                } else if (intent.getAction().equals("redeem_token_finished")) {
                    dismissDialog();
                    if (intent.hasExtra("error")) {
                        // A null error string is skipped rather than passed to showError, whose
                        // equals call needs a non-null value.
                        Optional
                                .ofNullable(intent.getStringExtra("error"))
                                .ifPresent(GBillingDialog.this::showError);

                    } else {
                        AppClass.showToast(getString(R.string.gift_redeemed));
                        dismissDialog2();
                    }
                    return;
                } else if (intent.getAction().equals("action_update_connection_state")) {
                    // A connection-state change reruns the purchase check unless the controller
                    // reports state 602.
                    if (AppClass.vpnController.getState() != 602) {
                        checkPurchases();
                    }
                    return;
                }
            }

            Statics.logIntent(intent);
            // An intent not matched above counts as a purchase result only when it carries a
            // status extra; all others are ignored.
            if (intent.hasExtra("status")) {
                dismissDialog();

                // Cleared so that the next onStart rechecks purchases instead of only calling
                // showDialog.
                purchaseFlowStarted = false;
                // Status 0 takes the success path. Any other value, including the 1234 fallback,
                // is mapped to text and shown as an error.
                if (intent.getIntExtra("status", 1234) == 0) {
                    if (intent.hasExtra("data")) {
                        // The purchase-check timestamps are zeroed only when data came with the
                        // result. The app-info, services and region timestamps are always zeroed,
                        // before ACTION_UPDATE is queued.
                        Preferences.putLong(0L, "last_google_purchase_check");
                        Preferences.putLong(0L, "last_purchase_status_check");
                    }

                    Preferences.putLong(0L, "last_app_info_update");
                    Preferences.putLong(0L, "last_services_update");
                    Preferences.putLong(0L, "last_region_update");
                    AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                    AppClass.showToast(getString(R.string.purchase_success));
                    showDialog();

                    // Sets up VIP confirmation in place: VipConfirmCallback as the callback, a
                    // 30000 ms (30 s) timeout and a receiver for updated_app_info. It then zeroes
                    // the app-info timestamp again and queues another update.
                    if (vipConfirmUseCase == null) {
                        vipConfirmUseCase = new UserVipConfirmUseCase(requireActivity(), AppClass.instance.apiQueue, getApiPreferences());
                        vipConfirmUseCase.callback = new VipConfirmCallback(GBillingDialog.this);
                        vipConfirmUseCase.timeoutMillis = 30000L;
                        AppLogger.logToCrashlytics("Start listening");
                        // Wait for the app info update that confirms the VIP status
                        vipConfirmUseCase.startTime = System.currentTimeMillis();
                        ReceiverRegisterUtil.registerReceiver(vipConfirmUseCase.context, vipConfirmUseCase.vipReceiver, new IntentFilter("updated_app_info"));
                        Preferences.putLong(0L, "last_app_info_update");
                        vipConfirmUseCase.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
                    }
                } else {
                    if (intent.hasExtra("message")) {
                        AppLogger.logToCrashlytics("Purchase debug message: " + intent.getStringExtra("message"));
                    }
                    if (intent.hasExtra("data")) {
                        AppLogger.logToCrashlytics("Purchase data: " + intent.hasExtra("data"));
                    }
                    AppLogger.logToCrashlytics(ErrorHelper.mapErrorCodeToString(intent.getIntExtra("status", 1234)));
                    showError(ErrorHelper.mapErrorCodeToString(intent.getIntExtra("status", 1234)));
                }
            }
        }
    };

    /**
     * Without Google Play services, no Play query is made and an empty list is shown. With them, a
     * stored license key leads straight to the owned-subscription query. Otherwise showDialog is
     * called and a LicensingUtil, created once and kept on AppClass, checks the license first,
     * with LicensingCheckCallback resuming the chain.
     */
    public final void checkPurchases() {
        if (!isReferenceAlive()) {
            return;
        }

        if (AppProvidersUtil.isGmsAvailable()) {
            if (!licenseKey.isEmpty()) {
                pendingPurchase = null;
                new GetPurchasedSubscriptionsUseCase()
                        .requestPurchasedSubscriptions(purchaseListListener);
            } else {
                showDialog();
                if (AppClass.licensingUtil == null) {
                    AppClass.licensingUtil = new LicensingUtil(AppClass.instance);
                }
                AppClass.licensingUtil.checkLicense(new LicensingCheckCallback(this));
            }
        } else {
            showSubscriptions(new ArrayList<>());
            return;
        }

    }

    /**
     * requireContext throws IllegalStateException when the fragment has no context, so the catch
     * leaves context null and the method returns true. It also returns true when there is no
     * activity or the fragment is not added.
     */
    public final boolean isNotAttached() {
        Context context = null;
        try {
            context = requireContext();
        } catch (IllegalStateException e) {
            // Not attached to a context
        }
        return context == null
                || getActivity() == null
                || getContext() == null
                || !isAdded();
    }


    /**
     * Always calls dismissDialog once the fragment is attached. error must be non-null, and the
     * string 215 is dropped silently, with no log or toast.
     */
    public final void showError(String error) {
        if (isNotAttached()) {
            return;
        }
        dismissDialog();

        if (!error.equals(String.valueOf(215))) {
            AppLogger.logToCrashlytics("GBilling error " + error);
            AppClass.showToast(String.format(getString(R.string.purchasing_error), error));
        }
    }

    /**
     * Copies the list into the adapter and shows the container. For an empty list, the start
     * button and trial description are hidden and the no-subscriptions text is shown; for one or
     * more items, the reverse.
     */
    public final void showSubscriptions(List<PurchasableItem> availableSubscriptions) {
        if (!isReferenceAlive()) {
            return;
        }

        dismissDialog();
        rootView.findViewById(R.id.billing_dialog_container).setVisibility(View.VISIBLE);

        adapter.setItems(new ArrayList<>(availableSubscriptions));

        rootView.findViewById(R.id.start_subscription_button).setVisibility(
                availableSubscriptions.size() == 0
                        ? View.GONE
                        : View.VISIBLE
        );
        rootView.findViewById(R.id.billing_no_subscriptions_text).setVisibility(
                availableSubscriptions.size() == 0
                        ? View.VISIBLE
                        : View.GONE
        );
        rootView.findViewById(R.id.billing_subscription_trial_description).setVisibility(
                availableSubscriptions.size() == 0
                        ? View.GONE
                        : View.VISIBLE
        );
    }

    /**
     * Receives the available products requested after the owned-purchase check.
     */
    public final BillingController.PurchasesListener purchasesListener = new BillingController.PurchasesListener() {
        @Override
        public final void onPurchasesLoaded(ArrayList<ProductDetails> productDetails) {
            if (isNotAttached()) {
                return;
            }

            ArrayList<PurchasableItem> availableSubscriptions = new ArrayList<>();
            for (int index = 0; index < productDetails.size(); index++) {
                ProductDetails details = productDetails.get(index);
                // Products without subscription offer details are skipped. The others go to
                // PurchasableItemBuilder, which is given the target list.
                Optional.ofNullable(details.getSubscriptionOfferDetails())
                        .ifPresent(new PurchasableItemBuilder(details, availableSubscriptions));
            }

            // The built list is handed to BillingFilterTask through a Handler on the main looper,
            // so that step runs on the main thread.
            new Handler(Looper.getMainLooper()).post(new BillingFilterTask(GBillingDialog.this, availableSubscriptions));
        }

        @Override
        public final void onError(int errorCode) {
            showError(ErrorHelper.mapErrorCodeToString(errorCode));
            // An empty list is still shown after a load error, which makes the container visible
            // with the no-subscriptions text.
            showSubscriptions(new ArrayList<>());
        }
    };

    public final void dismissDialog2() {
        dismissDialog();
        android.support.v4.media.a_2.y(13, Optional.ofNullable(getDialog()));
    }

    /**
     * Receives the owned subscriptions; only the first one in the list is examined.
     */
    public final BillingController.PurchaseListListener purchaseListListener = new BillingController.PurchaseListListener() {
        @Override
        public final void onPurchaseListLoaded(List<Purchase> purchases) {
            // Purchase history is cached before the attachment check, so it is recorded even if
            // the dialog is gone.
            InfoCollectUseCase.cachePurchaseHistory(purchases);
            if (isNotAttached()) {
                return;
            }

            if (purchases != null && purchases.size() > 0) {
                Purchase purchase = purchases.get(0);

                // Any state other than PURCHASED, such as pending, blocks a new purchase: a toast
                // and dismissDialog2 end the flow.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                    AppLogger.logAppError("checkPurchasedItems:  Purchase pending");
                    AppClass.showToast(getString(R.string.already_have_active_subscription));
                    dismissDialog2();
                    return;
                }

                // A purchased but unacknowledged subscription ends the flow the same way.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged()) {
                    AppLogger.logAppError("checkPurchasedItems:  Purchase not acknowledged!");
                    AppClass.showToast(getString(R.string.already_have_active_subscription));
                    dismissDialog2();
                    return;
                }

                // Only a purchased, acknowledged subscription is kept, and its token goes to the
                // flow launch in startPurchase.
                pendingPurchase = purchase;
            }
            // Also runs for an empty or null list, so a user who owns nothing still gets the
            // available subscriptions.
            GetAvailableSubscriptionsUseCase availableSubscriptionsUseCase = new GetAvailableSubscriptionsUseCase();
            availableSubscriptionsUseCase.responseListener = new androidx.core.view.inputmethod.b_2(availableSubscriptionsUseCase, 25);
            availableSubscriptionsUseCase.requestAvailableSubscriptions(purchasesListener);
        }

        @Override
        public final void onError(int errorCode) {
            showError(ErrorHelper.mapErrorCodeToString(errorCode));
        }
    };

    /**
     * Starts buying the given item. Web-type items open a link. Play items launch the billing flow
     * with the selected offer token, the owned purchase token, and the account and device ids.
     */
    public final void startPurchase(PurchasableItem purchasableItem) {
        Integer debounceKey = 1;
        // With no fragmentDebouncer, map yields an empty Optional, orElse gives false and the
        // method returns. A purchase therefore needs both a debouncer and an unlocked key 1.
        if (!Optional
                .ofNullable(fragmentDebouncer)
                // responds only while the key is not locked
                .map(d -> !d.debounceMap.containsKey(debounceKey))
                .orElse(false)) {
            return;
        }

        Integer lockTime = -1;
        // -1: locked until the dialog resumes again
        Optional.of(fragmentDebouncer).ifPresent(new ActionConsumer(0, debounceKey, lockTime));

        if (purchasableItem.purchaseType == PurchaseType.WEB) {

            Statics.openUrl(requireActivity(), Statics.decode(""));

            return;
        }
        ProductDetails productDetails = purchasableItem.productDetails;
        // Empty when the item has no offer details.
        String offerToken = purchasableItem.getOfferDetails() != null
                ? purchasableItem.getOfferDetails().getOfferToken()
                : "";

        String purchaseToken = pendingPurchase != null
                ? pendingPurchase.getPurchaseToken()
                : "";
        // When logged in, this is the stored profile id as text, so 42 gives "42"; otherwise it is
        // the license key from the licensing check.
        String accountIdentifier = Preferences.isLoggedIn()
                ? String.valueOf(Preferences.getInt("info_profile_id"))
                : licenseKey;
        AppCompositionRoot root = getAppCompositionRoot();
        // The device id provider is created once and kept on the composition root.
        if (root.deviceIdProvider == null) {
            DeviceIdProvider provider = new DeviceIdProvider();
            root.deviceIdProvider = provider;
        }
        String profileIdentifier = root.deviceIdProvider.getDeviceId();
        // Reads as (account id non-empty and not "0") or (device id non-empty). A logged-out user
        // with an empty license key but a device id still proceeds; error 229 is shown only when
        // both fail.
        if (!accountIdentifier.isEmpty() && !accountIdentifier.equals("0") || !profileIdentifier.isEmpty()) {
            BillingController.getInstance().launchPurchaseFlow(MainActivity.instance, productDetails, offerToken, purchaseToken, accountIdentifier, new DeviceIdProvider().getDeviceId(AppClass.instance), new BillingController.PurchaseFlowStartListener() {
                @Override
                public final void onFlowStarted() {
                    // Set only once the flow actually starts, so onStart skips the recheck until a
                    // status broadcast clears it.
                    purchaseFlowStarted = true;
                }

                @Override
                public final void onError(int errorCode) {
                    showError(ErrorHelper.mapErrorCodeToString(errorCode));
                }
            });
        } else {
            showError(ErrorHelper.mapErrorCodeToString(229));
        }

    }
}
