/*
 * Wraps one shared Play Billing client for the app: getInstance hands out a single controller,
 * ensureBillingClient builds or reuses the client, and startSetup or launchPurchaseFlow pass it to
 * a BillingSetupController that connects it and calls back. Once connected, launchPurchaseFlow
 * builds the flow parameters and launches the purchase screen, reporting its start or failure on
 * the main thread through BillingSetupTask and PurchaseErrorRunnable. Purchase results arrive
 * separately, through the client's listener, as an app-local broadcast. The static context set by
 * the constructor is shared by every instance and used by both the broadcast and the client
 * builder.
 */
package com.cylenia.google_billing;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.common.collect.ImmutableList;
import com.cylenia.vpn.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class BillingController {

    public final String className = getClass().getName();
    /**
     * Static, so each constructor call replaces the context for all instances, including the one
     * getInstance returns.
     */
    public static Context context;
    public BillingClient billingClient = null;

    public BillingController(Context context) {
        this.context = context;
    }

    public static BillingController instance = null;

    /**
     * Creates the instance on the first call from whatever context a constructor stored last, then
     * keeps returning that object; a constructor must have run before, or the context is null.
     */
    public static BillingController getInstance() {
        if (instance == null) {
            instance = new BillingController(context);
        }
        return instance;
    }

    // broadcasts the result of every purchase update to the app
    public final PurchasesUpdatedListener purchaseUpdateListener = (billingResult, purchases) -> {
        // setPackage limits delivery to receivers in this app's own package.
        Intent intent = new Intent(broadcastAction).setPackage(context.getPackageName());
        intent.putExtra("status", billingResult.getResponseCode());
        intent.putExtra("message", billingResult.getDebugMessage());

        // Only the first purchase is forwarded, as its original JSON. A null or empty list sends
        // no data extra.
        if (purchases != null && purchases.size() > 0) {
            intent.putExtra("data", ((Purchase) purchases.get(0)).getOriginalJson());
        }

        context.sendBroadcast(intent);
    };

    public static final String broadcastAction;

    static {
        String p;
        try {
            // The action string is stored Base64-encoded and decoded once at class load; if that
            // throws, the trace is printed and an empty action is used so the final field is still
            // assigned.
            p = new String(Base64.decode("YWN0aW9uX3B1cmNoYXNlX3VwZGF0ZWQ=", Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            p = "";
        }
        broadcastAction = p;
    }


    /**
     * Callback pair for a list of product details or an error code.
     */
    public interface PurchasesListener {
        void onPurchasesLoaded(ArrayList<ProductDetails> purchases);

        void onError(int errorCode);
    }

    /**
     * Callback pair for a list of purchases or an error code.
     */
    public interface PurchaseListListener {
        void onPurchaseListLoaded(List<Purchase> productDetails);

        void onError(int errorCode);
    }


    /**
     * Used by launchPurchaseFlow; both methods are invoked through posts to the main looper.
     */
    public interface PurchaseFlowStartListener {
        void onFlowStarted();

        void onError(int errorCode);
    }

    /**
     * The BillingSetupController constructor starts connecting at once, so the listener later gets
     * at most one onSuccess or onError; the controller itself is not kept.
     */
    public final void startSetup(BillingSetupController.BillingSetupListener listener) {
        ensureBillingClient();
        new BillingSetupController(
                billingClient,
                listener);
    }

    public final void ensureBillingClient() {
        // The current client is reused only while it is connecting (1) or connected (2).
        // Otherwise a new client replaces it.
        if (billingClient != null && (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTED
                || billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING))
            return;

        // A new client sends every purchase update to purchaseUpdateListener and accepts pending
        // purchases for one-time products.
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        builder.setListener(purchaseUpdateListener);

        PendingPurchasesParams purchasesParams = PendingPurchasesParams.newBuilder().enableOneTimeProducts().build();


        builder.enablePendingPurchases(purchasesParams);
        billingClient = builder.build();
    }

    /**
     * Connects first and does all flow work in onSuccess; oldproductToken must be non-null, and an
     * empty one means a plain purchase with no subscription replacement.
     */
    public final void launchPurchaseFlow(MainActivity activity, ProductDetails productDetails, String planOfferToken,
                                   String oldproductToken,
                                   String obfuscateAccountId, String obfuscateProfileId, PurchaseFlowStartListener listener) {
        ensureBillingClient();
        new BillingSetupController(
                billingClient,
                new BillingSetupController.BillingSetupListener() {
                    @Override
                    public void onSuccess() {

                        String offerToken = planOfferToken;
                        // A null or empty token throws inside onSuccess (setOfferToken refuses
                        // it), after the connection has already succeeded.
                        BillingFlowParams.ProductDetailsParams productDetailsParrams = BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build();

                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(productDetailsParrams);
                        BillingFlowParams.Builder billingBuilder = BillingFlowParams.newBuilder();
                        billingBuilder.setProductDetailsParamsList(productDetailsParamsList);

                        billingBuilder.setObfuscatedAccountId(obfuscateAccountId);

                        billingBuilder.setObfuscatedProfileId(obfuscateProfileId);
                        if (!oldproductToken.isEmpty()) {
                            // replace the previous subscription purchase (replacement mode 6:
                            // DEFERRED)
                            BillingFlowParams.SubscriptionUpdateParams subUpParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                                    .setOldPurchaseToken(oldproductToken)
                                    .setSubscriptionReplacementMode(6)
                                    .build();
                            billingBuilder.setSubscriptionUpdateParams(subUpParams);
                        }

                        BillingFlowParams flowparams = billingBuilder.build();

                        BillingResult responseCode = billingClient.launchBillingFlow(activity, flowparams);
                        // Zero is success: listener is told the flow started. Otherwise listener
                        // gets the result's response code as the error code.
                        if (responseCode.getResponseCode() == 0) {
                            if (listener != null) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                // Task type 5 has no case of its own; the default branch of
                                // BillingSetupTask casts the target to PurchaseFlowStartListener
                                // and calls onFlowStarted.
                                mainHandler.post(new BillingSetupTask(listener, 5));
                            }
                        } else {
                            if (listener != null) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                mainHandler.post(new PurchaseErrorRunnable(listener, responseCode));
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        // Setup failures reach the same listener with the code
                        // BillingSetupController or BillingSetupTask reported, for example 10400
                        // once reconnect retries run out or 1003 for a closed client.
                        if (listener != null) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable runnable = () -> listener.onError(errorCode);
                            mainHandler.post(runnable);
                        }
                    }

                });
    }
}
