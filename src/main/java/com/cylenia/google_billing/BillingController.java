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
import com.google.android.gms.internal.play_billing.zzai;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.cylenia.vpn.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one BillingClient for the app. It connects through BillingSetupController, launches
 * purchase flows and broadcasts purchase updates.
 */
public class BillingController {

    public final String className = getClass().getName();
    /**
     * Static and overwritten by every constructor call. getInstance uses whichever context was
     * stored last, so a constructor must have run first.
     */
    public static Context context;
    public BillingClient billingClient = null;

    public BillingController(Context context) {
        this.context = context;
    }

    public static BillingController instance = null;

    /**
     * Created on the first call with the stored static context, then reused.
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
        intent.putExtra("status", billingResult.a);
        intent.putExtra("message", billingResult.b);

        // Only the first purchase is forwarded, as its field a. A null or empty list sends no data
        // extra.
        if (purchases != null && purchases.size() > 0) {
            intent.putExtra("data", ((Purchase) purchases.get(0)).a);
        }

        context.sendBroadcast(intent);
    };

    /**
     * Set once when the class loads. Receivers must register for this same constant. If decoding
     * fails, it falls back to an empty string.
     */
    public static final String broadcastAction;

    static {
        String p;
        try {
            p = new String(Base64.decode("YWN0aW9uX3B1cmNoYXNlX3VwZGF0ZWQ=", Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            p = "";
        }
        broadcastAction = p;
    }


    public interface PurchasesListener {
        void onPurchasesLoaded(ArrayList purchases);

        void onError(int errorCode);
    }

    public interface PurchaseListListener {
        void onPurchaseListLoaded(List productDetails);

        void onError(int errorCode);
    }


    public interface PurchaseFlowStartListener {
        void onFlowStarted();

        void onError(int errorCode);
    }

    /**
     * Makes sure a client exists, then starts one connection attempt that reports to listener.
     */
    public final void startSetup(BillingSetupController.BillingSetupListener listener) {
        ensureBillingClient();
        new BillingSetupController(
                billingClient,
                listener);
    }

    public final void ensureBillingClient() {
        // The current client is reused only when a() returns 1 or 2. Otherwise a new client
        // replaces it.
        if (billingClient != null && (billingClient.a() == 2 || billingClient.a() == 1))
            return;

        BillingClient.Builder builder = new BillingClient.Builder(context);
        // Every purchase update from this client goes to purchaseUpdateListener and is broadcast.
        builder.c = purchaseUpdateListener;

        PendingPurchasesParams purchasesParams = new PendingPurchasesParams();


        builder.a = purchasesParams;
        billingClient = builder.a();
    }

    /**
     * Connects first, then builds BillingFlowParams and launches the purchase screen. The outcome
     * reaches listener on the main thread.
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

                        BillingFlowParams.ProductDetailsParams.Builder builder = new BillingFlowParams.ProductDetailsParams.Builder();
                        builder.a = productDetails;
                        if (productDetails.a() != null && productDetails.a().a != null) {
                            builder.b = productDetails.a().a;
                        }

                        String offerToken = planOfferToken;
                        // A null or empty token throws inside onSuccess, after the connection has
                        // already succeeded.
                        if (TextUtils.isEmpty(offerToken)) {
                            throw new IllegalArgumentException("offerToken can not be empty");
                        }
                        // Overwrites any value copied from productDetails.a() just above.
                        builder.b = offerToken;
                        if (builder.a == null) {
                            throw new NullPointerException("ProductDetails is required for constructing ProductDetailsParams.");
                        }
                        if (builder.a.i != null && offerToken == null) {
                            throw new NullPointerException("offerToken is required for constructing ProductDetailsParams for subscriptions.");
                        }
                        BillingFlowParams.ProductDetailsParams productDetailsParrams = new BillingFlowParams.ProductDetailsParams(builder);

                        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = ImmutableList.of(productDetailsParrams);
                        BillingFlowParams.Builder billingBuilder = new BillingFlowParams.Builder();

                        // These default update params are used unless an old product token
                        // replaces them below.
                        BillingFlowParams.SubscriptionUpdateParams.Builder updateBuilder = new BillingFlowParams.SubscriptionUpdateParams.Builder();
                        updateBuilder.d = 0;

                        updateBuilder.c = true;

                        billingBuilder.d = updateBuilder;
                        billingBuilder.c = new ArrayList(productDetailsParamsList);

                        billingBuilder.a = obfuscateAccountId;

                        billingBuilder.b = obfuscateProfileId;
                        // oldproductToken must not be null. An empty string means a plain purchase
                        // that replaces nothing.
                        if (!oldproductToken.isEmpty()) {
                            // replace the previous subscription purchase
                            BillingFlowParams.SubscriptionUpdateParams.Builder replaceBuilder = new BillingFlowParams.SubscriptionUpdateParams.Builder();
                            replaceBuilder.a = oldproductToken;
                            replaceBuilder.d = 6;
                            BillingFlowParams.SubscriptionUpdateParams subUpParams = replaceBuilder.a();
                            // The built values are copied into a fresh builder, because
                            // billingBuilder.d holds a builder, not built params.
                            BillingFlowParams.SubscriptionUpdateParams.Builder builder1 = new BillingFlowParams.SubscriptionUpdateParams.Builder();
                            builder1.a = subUpParams.a;
                            builder1.d = subUpParams.c;
                            builder1.b = subUpParams.b;

                            billingBuilder.d = builder1;
                        }

                        // With the single product added above these checks always pass. Entries
                        // must share d and packageName, and play_pass_subs is exempt.
                        ArrayList detailsParamsList = billingBuilder.c;
                        boolean hasDetails = detailsParamsList != null && !detailsParamsList.isEmpty();
                        if (!hasDetails) {
                            throw new IllegalArgumentException("Details of the products must be provided.");
                        }
                        BillingFlowParams.ProductDetailsParams firstParams = (BillingFlowParams.ProductDetailsParams) billingBuilder.c.get(0);
                        for (int i = 0; i < billingBuilder.c.size(); i++) {
                            BillingFlowParams.ProductDetailsParams detailsParams = (BillingFlowParams.ProductDetailsParams) billingBuilder.c.get(i);
                            if (detailsParams == null) {
                                throw new IllegalArgumentException("ProductDetailsParams cannot be null.");
                            }
                            if (i != 0) {
                                ProductDetails details = detailsParams.a;
                                if (!details.d.equals(firstParams.a.d) && !details.d.equals("play_pass_subs")) {
                                    throw new IllegalArgumentException("All products should have same ProductType.");
                                }
                            }
                        }
                        String packageName = firstParams.a.b.optString("packageName");
                        for (Object item : billingBuilder.c) {
                            BillingFlowParams.ProductDetailsParams detailsParams = (BillingFlowParams.ProductDetailsParams) item;
                            if (!firstParams.a.d.equals("play_pass_subs") && !detailsParams.a.d.equals("play_pass_subs")
                                    && !packageName.equals(detailsParams.a.b.optString("packageName"))) {
                                throw new IllegalArgumentException("All products must have the same package name.");
                            }
                        }
                        BillingFlowParams flowparams = new BillingFlowParams();
                        // True only when the first product has a non-empty packageName.
                        flowparams.a = hasDetails
                                && !((BillingFlowParams.ProductDetailsParams) billingBuilder.c.get(0)).a.b.optString("packageName").isEmpty();
                        flowparams.b = billingBuilder.a;
                        flowparams.c = billingBuilder.b;
                        flowparams.d = billingBuilder.d.a();
                        flowparams.f = new ArrayList();
                        flowparams.g = false;
                        ArrayList productParams = billingBuilder.c;
                        flowparams.e = productParams != null ? zzai.v(productParams) : zzai.w();

                        BillingResult responseCode = billingClient.launchBillingFlow(activity, flowparams);
                        // Zero is success: listener is told the flow started. Otherwise listener
                        // gets the result's a value as the error code.
                        if (responseCode.a == 0) {
                            if (listener != null) {
                                Handler mainHandler = new Handler(Looper.getMainLooper());
                                // Task type 5 reaches the default branch of BillingSetupTask,
                                // which calls onFlowStarted.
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
                        if (listener != null) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            // The setup error code is passed on to the listener on the main
                            // thread.
                            Runnable runnable = () -> listener.onError(errorCode);
                            mainHandler.post(runnable);
                        }
                    }

                });
    }
}
