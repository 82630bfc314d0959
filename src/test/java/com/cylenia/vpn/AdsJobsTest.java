package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.startup.InitializationProvider;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.dialogs.ads.AdsDialog;
import com.cylenia.vpn.fragment.DataCollectionFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionState;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.StringUtils;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import cylenia.tapjoy.AdEvent;
import cylenia.tapjoy.AdProvidersController;
import cylenia.tapjoy.admob.AdmobProvider;
import cylenia.tapjoy.ironsource.IronSourceProvider;
import cylenia.tapjoy.ironsource.LoadingAdInfo;
import cylenia.tapjoy.local.LocalAdProvider;
import cylenia.vpn.R;

/** The rewarded-ad jobs, from the main screen, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AdsJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        AppJobsTest.clearApiFlags();
        // a new process: no ad provider chosen yet
        AdProvidersController.instance = null;
        AdmobProvider.instance = null;
        IronSourceProvider.instance = null;
        LocalAdProvider.instance = null;
        Robolectric.setupContentProvider(InitializationProvider.class, "cylenia.vpn.androidx-startup");
        server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** idleUntil for the longer ad steps (each ad counts down 4.5 s on the clock before it loads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 4 && !condition.getAsBoolean(); i++) {
            idleUntil(condition);
        }
    }

    static AdsDialog adsDialog(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AdsDialog && f.isAdded()) return (AdsDialog) f;
        }
        return null;
    }

    /** The main screen with a VIP-only region chosen: its connect button opens the ads dialog. */
    static MainActivity connectToVipRegion() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        // the region list comes with the periodic update
        Preferences.putLong(0L, "last_region_update");
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        // and is through before the click: the queue drops an update asked for within 100 ms of one still pending (the dialog's own)
        idleUntil(() -> AdProvidersController.getInstance().provider != null && AppClass.getDatabase().dataDao().getRegionById(3) != null
                && Preferences.getLong("last_region_update") > 0L && AppClass.instance.apiQueue.pendingActions.isEmpty());
        AppClass.getDatabase().dataDao().setSelectedRegion(3, true);
        activity.findViewById(R.id.connect).performClick();
        // the dialog fills its ad buttons anew when the ad session's state comes: wait until they stand
        BooleanSupplier ready = () -> AppJobsTest.settled() && adsDialog(activity) != null && adsDialog(activity).getView() != null
                && ((ViewGroup) adsDialog(activity).getView().findViewById(R.id.vip_ads_buttons_layout)).getChildCount() > 0;
        for (int i = 0; i < 3 && !ready.getAsBoolean(); i++) {
            idleUntil(ready);
        }
        return activity;
    }

    @Test
    public void watchingAdsGivesVipTimeAndConnects() throws Exception {
        MainActivity activity = connectToVipRegion();
        Object tracker = AppClass.connectionTracker;
        ViewGroup buttons = adsDialog(activity).getView().findViewById(R.id.vip_ads_buttons_layout);
        buttons.getChildAt(0).findViewById(R.id.root_view).performClick();
        long asked = System.currentTimeMillis();
        waitFor(() -> adsDialog(activity) == null);
        assertNull(adsDialog(activity));
        assertTrue(Preferences.getLong("vip_connection_balance") > asked + 1700_000L);
        // the connection goes on: the controller's connection record is started afresh
        assertNotNull(AppClass.connectionTracker);
        assertNotSame(tracker, AppClass.connectionTracker);
        assertTrue(AppJobsTest.shown(activity) instanceof ConnectionFragment);
        // it connects once the system's VPN permission screen is answered; the next click disconnects
        ConnectionFragment screen = (ConnectionFragment) AppJobsTest.shown(activity);
        idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult permission = shadowOf(activity).getNextStartedActivityForResult();
        ShadowVpnService.setPrepareResult(null);
        shadowOf(activity).receiveResult(permission.intent, Activity.RESULT_OK, null);
        idleUntil(() -> {
            ConnectJobsTest.startRequestedServices();
            return screen.connectionState == ConnectionState.STATUS_CONNECTED;
        });
        assertEquals(ConnectionState.STATUS_CONNECTED, screen.connectionState);
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> screen.connectionState == ConnectionState.STATUS_NOT_CONNECTED && !AppClass.getVpnStatusUtil().isCyleniaVpnRunning());
        assertEquals(ConnectionState.STATUS_NOT_CONNECTED, screen.connectionState);

        // the server now holds the ad limit: the next try ends with its notice
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> limitNotice(activity).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(limitNotice(activity), ShadowToast.getTextOfLatestToast());
        assertNull(adsDialog(activity));
    }

    /** The app's own ad network has house ads for free connections only: a VIP ad is not available. */
    @Test
    public void houseAdNetworkHasNoVipAdToShow() throws Exception {
        server.setAdNetwork(3);
        MainActivity activity = connectToVipRegion();
        assertTrue(AdProvidersController.getInstance().provider instanceof LocalAdProvider);
        ViewGroup buttons = adsDialog(activity).getView().findViewById(R.id.vip_ads_buttons_layout);
        buttons.getChildAt(0).findViewById(R.id.root_view).performClick();
        String notice = activity.getString(R.string.ad_not_available_try_again);
        waitFor(() -> notice.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(notice, ShadowToast.getTextOfLatestToast());
        assertFalse(Preferences.getLong("vip_connection_balance") > System.currentTimeMillis() + 60_000L);
    }

    /** ironSource's served SDK reaches no network here, so its start never ends: the VIP ad asked for waits on it, with no reward and no notice. */
    @Test
    public void ironSourceNetworkWaitsOnItsSdkStart() throws Exception {
        server.setAdNetwork(2);
        MainActivity activity = connectToVipRegion();
        assertTrue(AdProvidersController.getInstance().provider instanceof IronSourceProvider);
        ViewGroup buttons = adsDialog(activity).getView().findViewById(R.id.vip_ads_buttons_layout);
        buttons.getChildAt(0).findViewById(R.id.root_view).performClick();
        waitFor(() -> LoadingAdInfo.TYPE_VIP.equals(IronSourceProvider.instance.loadingInfo.type));
        assertTrue(IronSourceProvider.instance.initializing);
        assertFalse(IronSourceProvider.instance.loadingRewardedVideo);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNotNull(adsDialog(activity));
        assertFalse(Preferences.getLong("vip_connection_balance") > System.currentTimeMillis() + 60_000L);
    }

    /** The data-collection settings ask for the ads consent form: consent is not required here, so no form comes and the next tap asks again. */
    @Test
    public void consentFormAskedFromDataCollectionSettings() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        idleUntil(() -> AdProvidersController.getInstance().provider != null);
        DataCollectionFragment screen = ScreensJobsTest.openSetting(activity, R.id.settings_privacy_data, DataCollectionFragment.class);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        screen.rootView.findViewById(R.id.admob_consent_option).performClick();
        idleUntil(() -> !AdmobProvider.instance.consentFormLoading);
        assertTrue(screen.dialog.isShowing());
        screen.rootView.findViewById(R.id.admob_consent_option).performClick();
        idleUntil(() -> !AdmobProvider.instance.consentFormLoading);
        List<Integer> events = app.getBroadcastIntents().stream().filter(i -> "ad_module_event".equals(i.getAction()))
                .map(i -> i.getIntExtra("code", 0)).collect(Collectors.toList());
        assertEquals(List.of(AdEvent.PROVIDER_CONSENT_FORM_LOADING.code, AdEvent.PROVIDER_CONSENT_FORM_LOADING.code), events);
    }

    /** The ad-limit notice with the time left till the next ad. */
    static String limitNotice(Activity activity) {
        return String.format(activity.getString(R.string.ad_limit_reached),
                StringUtils.formatRemainingTime(activity, Preferences.getLong("vip_connection_time_till_next_ad")));
    }

    /** The ad limit holds only while its next-ad time is ahead: then the add-time button opens the dialog again. */
    @Test
    public void adLimitHoldsOnlyUntilTheNextAdTime() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        Preferences.putBoolean("vip_connection_ad_limit_reached", true);
        Preferences.putLong(System.currentTimeMillis() + 600_000L, "vip_connection_time_till_next_ad");
        activity.findViewById(R.id.add_time_button).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(limitNotice(activity), ShadowToast.getTextOfLatestToast());
        assertNull(adsDialog(activity));

        Preferences.putLong(System.currentTimeMillis() - 1000L, "vip_connection_time_till_next_ad");
        activity.findViewById(R.id.add_time_button).performClick();
        idleUntil(() -> adsDialog(activity) != null);
        assertNotNull(adsDialog(activity));
    }
}
