package com.cylenia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import androidx.startup.InitializationProvider;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.fragment.InitFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.policy.PrivacyPolicyFragment;
import com.cylenia.vpn.fragment.policy.UserAgreementFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.network.ApiComms;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import cylenia.vpn.R;

/** The app's jobs, run as the launcher starts it, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = startApp();
    }

    /** A new process: the API layer's static in-progress flags start cleared. */
    static void clearApiFlags() throws IllegalAccessException {
        for (Field field : ApiComms.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getType() == boolean.class) {
                field.setBoolean(null, false);
            }
        }
    }

    /** The start's host part: a new process, the manifest's start-up provider (WorkManager's initializer), the server and the API host setting. */
    static ApiServer startApp() throws IllegalAccessException {
        clearApiFlags();
        Robolectric.setupContentProvider(InitializationProvider.class, "cylenia.vpn.androidx-startup");
        ApiServer server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
        return server;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (network replies arrive on other threads). Its clock moves on with
     * the time waited, so delayed tasks come due as on a device (the host's clock alone moves only with drawn frames).
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean settled() {
        return !ApiComms.requestInProgress && !ApiComms.updateInProgress
                && !ApiComms.userAgreementUpdateInProgress && !ApiComms.privacyPolicyUpdateInProgress;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static ActivityController<MainActivity> started;

    static MainActivity launch() {
        started = Robolectric.buildActivity(MainActivity.class).setup();
        return started.get();
    }

    @Test
    public void launcherShowsInitFragmentFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof InitFragment);
    }

    /** The first run as the user goes through it: the agreement, then the policy, then the main screen. */
    static MainActivity acceptAgreementAndPolicy() throws Exception {
        MainActivity activity = launch();
        // the user answers once the screen's loading dialog is gone (nothing in progress, the texts are in)
        idleUntil(() -> shown(activity) instanceof UserAgreementFragment && settled());
        assertTrue(shown(activity) instanceof UserAgreementFragment);

        activity.findViewById(R.id.agree_button).performClick();
        idleUntil(() -> shown(activity) instanceof PrivacyPolicyFragment && settled());
        assertTrue(shown(activity) instanceof PrivacyPolicyFragment);

        activity.findViewById(R.id.agree_button).performClick();
        idleUntil(() -> shown(activity) instanceof ConnectionFragment);
        assertTrue(shown(activity) instanceof ConnectionFragment);
        return activity;
    }

    @Test
    public void firstRunAcceptsAgreementThenPolicyAndOpensMainScreen() throws Exception {
        MainActivity activity = acceptAgreementAndPolicy();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        // no loading dialog (the screens' progress AlertDialog) stays over the main screen
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof AlertDialog && d.isShowing()));
    }

    @Test
    public void decliningTheAgreementClosesTheApp() throws Exception {
        MainActivity activity = launch();
        idleUntil(() -> shown(activity) instanceof UserAgreementFragment && settled());
        activity.findViewById(R.id.close_button).performClick();
        idleUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondStartGoesStraightToMainScreen() throws Exception {
        acceptAgreementAndPolicy();
        started.pause().stop().destroy();
        MainActivity second = launch();
        List<Fragment> seen = new ArrayList<>();
        idleUntil(() -> seen.add(shown(second)) && shown(second) instanceof ConnectionFragment);
        assertTrue(shown(second) instanceof ConnectionFragment);
        assertTrue(seen.stream().noneMatch(f -> f instanceof UserAgreementFragment || f instanceof PrivacyPolicyFragment));
    }

    @Test
    public void periodicUpdateSavesTheListsAndTellsTheScreens() throws Exception {
        acceptAgreementAndPolicy();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        for (String key : new String[]{"last_app_info_update", "last_services_update", "last_dns_update", "last_region_update"}) {
            Preferences.putLong(0L, key);
        }
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        List<String> wanted = List.of("updated_app_info", "updated_services_list", "updated_dns_list", "updated_regions_list");
        idleUntil(() -> app.getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toSet()).containsAll(wanted));
        assertTrue(app.getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toSet()).containsAll(wanted));
        assertFalse(AppClass.getDatabase().dataDao().getAllRegions().isEmpty());
        assertFalse(AppClass.getDatabase().dataDao().getAllDnsEntries().isEmpty());
    }

    @Test
    public void maintenanceModeShowsItsDialog() throws Exception {
        server.setMaintenance(true);
        MainActivity activity = launch();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("priority_dialog") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("priority_dialog"));
    }

    @Test
    public void invalidSessionClearsTheStoredSession() throws Exception {
        Preferences.putString("sid", "ended-session");
        server.invalidateSessions();
        launch();
        idleUntil(() -> Preferences.getString("sid").isEmpty());
        assertEquals("", Preferences.getString("sid"));
    }

    @Test
    public void networkErrorShowsRetryThatWorksOnceTheServerIsBack() throws Exception {
        server.stop();
        MainActivity activity = launch();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("CustomDialog") != null);
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CustomDialog");
        assertNotNull(error);

        server.restart();
        error.requireDialog().findViewById(R.id.right_button).performClick();
        idleUntil(() -> shown(activity) instanceof UserAgreementFragment);
        assertTrue(shown(activity) instanceof UserAgreementFragment);
    }
}
