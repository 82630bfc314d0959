package com.cylenia.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.fragment.InitFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.policy.PrivacyPolicyFragment;
import com.cylenia.vpn.fragment.policy.UserAgreementFragment;
import com.cylenia.vpn.utils.Preferences;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cylenia.vpn.R;

/** The app's jobs, run as the launcher starts it, against the API server replacement. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    private ApiServer server;

    @Before
    public void startServer() {
        server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static MainActivity launch() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    @Test
    public void launcherShowsInitFragmentFirst() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof InitFragment);
    }

    @Test
    public void firstRunAcceptsAgreementThenPolicyAndOpensMainScreen() throws Exception {
        MainActivity activity = launch();
        idleUntil(() -> shown(activity) instanceof UserAgreementFragment);
        assertTrue(shown(activity) instanceof UserAgreementFragment);

        activity.findViewById(R.id.agree_button).performClick();
        idleUntil(() -> shown(activity) instanceof PrivacyPolicyFragment);
        assertTrue(shown(activity) instanceof PrivacyPolicyFragment);

        activity.findViewById(R.id.agree_button).performClick();
        idleUntil(() -> shown(activity) instanceof ConnectionFragment);
        assertTrue(shown(activity) instanceof ConnectionFragment);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());
    }
}
