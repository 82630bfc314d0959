package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.launch;
import static com.cylenia.vpn.AppJobsTest.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;

import com.android.billingclient.api.ProductDetails;
import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.dialogs.InfoDialog;
import com.cylenia.vpn.fragment.RedeemTokenDialog;
import com.cylenia.vpn.fragment.billing.GBillingDialog;
import com.cylenia.vpn.items.purchase.PurchasableItem;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.ApiComms;
import com.cylenia.vpn.utils.network.RequestParams;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import cylenia.vpn.R;

/** VIP jobs: billing dialog with no store, licence check, gift token, integrity check, purchase checks. */
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        AppJobsTest.clearApiFlags();
        Robolectric.setupContentProvider(InitializationProvider.class, "cylenia.vpn.androidx-startup");
        server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The main screen once the app info (with the device's profile) is in. */
    private static MainActivity mainScreen() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        idleUntil(() -> Preferences.isLoggedIn() && settled());
        return activity;
    }

    /** The shown fragment of that class (the dialogs' tags are hidden strings, blank here). */
    static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** The main screen's upgrade button opens the billing dialog. */
    private static GBillingDialog openBilling(MainActivity activity) throws Exception {
        activity.findViewById(R.id.info_bar_upgrade_button).performClick();
        idleUntil(() -> find(activity, GBillingDialog.class) != null);
        return find(activity, GBillingDialog.class);
    }

    /** The billing dialog's redeem button opens the gift token dialog. */
    private static RedeemTokenDialog openRedeem(MainActivity activity) throws Exception {
        GBillingDialog billing = openBilling(activity);
        billing.requireView().findViewById(R.id.billing_redeem_token).performClick();
        idleUntil(() -> find(activity, RedeemTokenDialog.class) != null);
        return find(activity, RedeemTokenDialog.class);
    }

    private static void enter(RedeemTokenDialog dialog, String a, String b, String c) {
        ((EditText) dialog.requireView().findViewById(R.id.redeem_tone_input_1)).setText(a);
        ((EditText) dialog.requireView().findViewById(R.id.redeem_tone_input_2)).setText(b);
        ((EditText) dialog.requireView().findViewById(R.id.redeem_tone_input_3)).setText(c);
        dialog.requireView().findViewById(R.id.redeem_token_button).performClick();
    }

    @Test
    public void redeemingAGiftTokenGrantsVip() throws Exception {
        MainActivity activity = mainScreen();
        assertFalse(Preferences.isVip());
        RedeemTokenDialog dialog = openRedeem(activity);

        enter(dialog, "1000", "2000", "3000");
        idleUntil(() -> Preferences.getLong("info_subscription_end") > 0 && settled());   // the app info's last VIP field
        assertTrue(Preferences.isVip());
        assertTrue(Preferences.getLong("info_subscription_end") > System.currentTimeMillis() / 1000L);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.token_redeemed), ShadowToast.getTextOfLatestToast());
        assertNull(find(activity, RedeemTokenDialog.class));
    }

    @Test
    public void anEmptyOrUnknownTokenShowsItsErrorAndGivesNoVip() throws Exception {
        MainActivity activity = mainScreen();
        RedeemTokenDialog dialog = openRedeem(activity);
        TextView info = dialog.requireView().findViewById(R.id.token_info);

        dialog.requireView().findViewById(R.id.redeem_token_button).performClick();   // nothing typed yet
        idleUntil(() -> info.getText().length() > 0 && settled());
        assertEquals(activity.getString(R.string.api_error_token_invalid), info.getText().toString());

        enter(dialog, "1234", "5678", "9012");
        idleUntil(() -> info.getText().toString().equals(activity.getString(R.string.api_error_token_unknown)) && settled());
        assertEquals(activity.getString(R.string.api_error_token_unknown), info.getText().toString());
        assertFalse(Preferences.isVip());
        assertNotNull(find(activity, RedeemTokenDialog.class));
    }

    @Test
    public void vipButtonLeadsToTheBillingDialogWhichWithNoStoreShowsNoSubscriptions() throws Exception {
        server.setVipAds(false);   // no VIP ads on this server: the VIP button asks for a subscription
        MainActivity activity = mainScreen();
        activity.findViewById(R.id.add_time_button).performClick();
        idleUntil(() -> find(activity, InfoDialog.class) != null);
        find(activity, InfoDialog.class).requireView().findViewById(R.id.right_button).performClick();
        idleUntil(() -> find(activity, GBillingDialog.class) != null);
        GBillingDialog billing = find(activity, GBillingDialog.class);
        View root = billing.requireView();
        idleUntil(() -> root.findViewById(R.id.billing_dialog_container).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, root.findViewById(R.id.billing_no_subscriptions_text).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.start_subscription_button).getVisibility());
        assertEquals(0, billing.adapter.getItemCount());
        assertFalse(Preferences.isVip());
    }

    /** The app reinstalled (new data, new process) on a device whose account the server knows: it checks its licence. */
    static MainActivity reinstallOnARegisteredDevice(ApiServer server) throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5e0c2f9a71d3b846");
        mainScreen();
        LinkedHashMap<String, String> account = new LinkedHashMap<>();
        account.put(RequestParams.EMAIL, "user@example.org");
        account.put(RequestParams.PASSWORD, "Secret-Pass-42");
        AppClass.instance.apiQueue.enqueueAction(ApiQueueAction.ACTION_REGISTER, account);
        idleUntil(() -> !AppClass.instance.apiQueue.containsAction(ApiQueueAction.ACTION_REGISTER) && settled());
        AppJobsTest.started.pause().stop().destroy();

        // the app's data is gone (a new install, a new process); the server knows the device's account
        Preferences.getPreferences().edit().clear().commit();
        AppJobsTest.clearApiFlags();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
        MainActivity second = launch();
        idleUntil(() -> Preferences.getLong("license_check_time") > 0 && settled());
        return second;
    }

    @Test
    public void reinstalledOnARegisteredDeviceTheLicenceCheckIsRefused() throws Exception {
        MainActivity second = reinstallOnARegisteredDevice(server);
        assertTrue(Preferences.getBoolean("have_profile", false));
        assertEquals(291, Preferences.getInt("license_check_error"));   // the licensing service's RETRY: not licensed
        assertEquals("", Preferences.getString("license_data"));
        assertEquals("", Preferences.getString("sid"));
        assertFalse(second.isFinishing());
    }

    @Test
    public void integrityCheckWithNoPlayStoreShowsItsErrorDialog() throws Exception {
        MainActivity activity = mainScreen();
        server.setIntegrityRequired(true);
        // the config request the connect button leads to (the connect job itself is another issue's)
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CONNECT);
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("priority_dialog") != null);
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("priority_dialog");
        assertNotNull(dialog);
        // the Play Integrity library finds no Play Store here: its error's message is what the dialog says
        assertEquals(activity.getString(R.string.integrity_play_store_not_found), dialog.requireArguments().getString("arg_message_string"));
        assertEquals("", Preferences.getString("google_integrity_token"));
    }

    @Test
    public void activeSubscriptionCheckFindsNoPurchaseAndLeavesVipAsTheServerSays() throws Exception {
        mainScreen();
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION);
        idleUntil(() -> !AppClass.instance.apiQueue.containsAction(ApiQueueAction.ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION) && settled());
        assertFalse(AppClass.instance.apiQueue.containsAction(ApiQueueAction.ACTION_CHECK_GOOGLE_ACTIVE_SUBSCRIPTION));
        assertEquals("", Preferences.getString("google_active_subscription_token"));

        // the next app info still comes from the server alone
        Preferences.putLong(0L, "last_app_info_update");
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        idleUntil(() -> Preferences.getLong("last_app_info_update") > 0 && !ApiComms.appInfoUpdateInProgress && settled());
        assertFalse(Preferences.isVip());
        assertEquals(0L, Preferences.getLong("info_subscription_end"));
    }

    /** A Play product as the billing library builds it from the store's JSON. */
    private static ProductDetails product(String offers) throws Exception {
        Constructor<ProductDetails> fromJson = ProductDetails.class.getDeclaredConstructor(String.class);
        fromJson.setAccessible(true);
        return fromJson.newInstance("{\"productId\":\"vip_subscription\",\"type\":\"subs\",\"title\":\"VIP\",\"name\":\"VIP\","
                + "\"description\":\"\",\"skuDetailsToken\":\"t\",\"subscriptionOfferDetails\":[" + offers + "]}");
    }

    private static String offer(String basePlan, String offerId, String phases) {
        return "{\"basePlanId\":\"" + basePlan + "\"," + (offerId == null ? "" : "\"offerId\":\"" + offerId + "\",")
                + "\"offerIdToken\":\"" + basePlan + "-" + offerId + "\",\"offerTags\":[],\"pricingPhases\":[" + phases + "]}";
    }

    private static String phase(String period, long micros, String shown, int mode, int cycles) {
        return "{\"billingPeriod\":\"" + period + "\",\"priceAmountMicros\":" + micros + ",\"formattedPrice\":\"" + shown
                + "\",\"priceCurrencyCode\":\"USD\",\"recurrenceMode\":" + mode + ",\"billingCycleCount\":" + cycles + "}";
    }

    @Test
    public void storeOffersAreFilteredSortedAndPricedAndBuyingOneIsRefused() throws Exception {
        MainActivity activity = mainScreen();
        GBillingDialog billing = openBilling(activity);
        idleUntil(() -> billing.requireView().findViewById(R.id.billing_dialog_container).getVisibility() == View.VISIBLE);
        // the dialog asks the store again on each connection state broadcast: answer once the start's one is through
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long[] seen = {-1, 0};
        idleUntil(() -> {
            long n = app.getBroadcastIntents().stream().filter(i -> "action_update_connection_state".equals(i.getAction())).count();
            seen[1] = n == seen[0] ? seen[1] + 1 : 0;
            seen[0] = n;
            return n > 0 && seen[1] >= 40;
        });

        // a yearly plan with a free-week offer, the same plan without it, and a monthly plan (1: infinite, 2: finite)
        ProductDetails vip = product(offer("yearly", null, phase("P1Y", 47_880_000L, "$47.88", 1, 0))
                + "," + offer("yearly", "trial", phase("P1W", 0L, "Free", 2, 1) + "," + phase("P1Y", 47_880_000L, "$47.88", 1, 0))
                + "," + offer("monthly", null, phase("P1M", 4_990_000L, "$4.99", 1, 0)));
        billing.purchasesListener.onPurchasesLoaded(new ArrayList<>(List.of(vip)));
        idleUntil(() -> billing.adapter.getItemCount() > 0);

        // the yearly plan shows only through its offer; shorter periods first; the first one is preselected
        List<PurchasableItem> shown = billing.adapter.items;
        assertEquals(List.of("monthly-null", "yearly-trial"), shown.stream().map(i -> i.getOfferDetails().getOfferToken()).collect(Collectors.toList()));
        assertTrue(shown.get(0).selected);
        // 12 x 4.99 = 59.88 against 47.88 a year: 20 % saved
        assertEquals(0, shown.get(0).quantity);
        assertEquals(20, shown.get(1).quantity);
        assertEquals(View.VISIBLE, billing.requireView().findViewById(R.id.start_subscription_button).getVisibility());

        RecyclerView list = billing.requireView().findViewById(R.id.billing_list);
        RecyclerView.Adapter rows = billing.adapter;
        RecyclerView.ViewHolder yearly = rows.createViewHolder(list, 0);
        rows.bindViewHolder(yearly, 1);
        assertEquals("(3.99/" + activity.getString(R.string.month) + ")", text(yearly, R.id.price_description));
        assertEquals("Free/" + activity.getString(R.string.year), text(yearly, R.id.price));
        assertTrue(text(yearly, R.id.description).contains("$47.88"));
        assertEquals(String.format(activity.getString(R.string.billing_save), 20), text(yearly, R.id.savings_text));
        RecyclerView.ViewHolder monthly = rows.createViewHolder(list, 0);
        rows.bindViewHolder(monthly, 0);
        assertEquals(View.GONE, monthly.itemView.findViewById(R.id.price_description).getVisibility());
        assertEquals(View.GONE, monthly.itemView.findViewById(R.id.savings_container).getVisibility());
        assertEquals("", text(monthly, R.id.price));


        // buying the preselected plan: the real Play Billing client finds no store (BILLING_UNAVAILABLE, shown as 217)
        billing.requireView().findViewById(R.id.start_subscription_button).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(String.format(activity.getString(R.string.purchasing_error), "217"), ShadowToast.getTextOfLatestToast());
        assertFalse(billing.purchaseFlowStarted);
        assertFalse(Preferences.isVip());
    }

    private static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }
}
