package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.idleUntil;
import static com.cylenia.vpn.AppJobsTest.launch;
import static com.cylenia.vpn.AppJobsTest.settled;
import static com.cylenia.vpn.AppJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.cylenia.apiserver.ApiServer;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionFragment;
import com.cylenia.vpn.fragment.connectionfragment.ConnectionState;
import com.cylenia.vpn.fragment.policy.UserAgreementFragment;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.database.DataDao;
import com.cylenia.vpn.database.items.ConnectionStatusRecord;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.utils.network.RequestParams;
import com.cylenia.vpn.utils.worker.status.StatusReportSendWorker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cylenia.vpn.utils.network.ApiComms;
import com.fasterxml.jackson.databind.JsonNode;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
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
import rnt.mivaren.Logger;
import rnt.mivaren.database.LogEntry;

/** The app's background reporting (log upload, connection status reports, analytics), run as the app joins it. */
@RunWith(RobolectricTestRunner.class)
public class ReportingJobsTest {

    private ApiServer server;
    private WorkManagerImpl previousWorkManager;

    @Before
    public void startServer() throws Exception {
        // a new process: the API layer's static in-progress flags start cleared, the log database is opened anew
        AppJobsTest.clearApiFlags();
        Logger.database = null;
        Logger.dao = null;
        Robolectric.setupContentProvider(InitializationProvider.class, "cylenia.vpn.androidx-startup");
        // the app's own WorkManager, its work run on the thread that hands it on
        Context context = RuntimeEnvironment.getApplication();
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        previousWorkManager = WorkManagerImpl.getInstance();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));
        server = ApiServer.start();
        Preferences.putString(Preferences.API_HOST_KEY, server.url());
        logSettings().edit().putString("log_address", server.url() + "/logs").commit();
    }

    @After
    public void stopServer() {
        ConnectJobsTest.clearVpnState();
        WorkManagerImpl.setDelegate(previousWorkManager);
        server.stop();
    }

    private static android.content.SharedPreferences logSettings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mivaren.settings", 0);
    }

    /** The log database may not be used on the main thread: its calls run on the logger's threads. */
    private static <T> T onLogThread(Callable<T> call) throws Exception {
        return Logger.executor.submit(call).get();
    }

    /** Lets the log send's start delay pass (WorkManager reads the wall clock, the main looper runs its timer), then waits for the upload. */
    private static void runLogSend() throws Exception {
        runLogSendUntil(() -> {
            try {
                return WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfosByTag("LogSendWorker").get()
                        .stream().allMatch(info -> info.getState().isFinished());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private static void runLogSendUntil(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<LogEntry> pendingLogs() throws Exception {
        return onLogThread(() -> Logger.getDao().getPendingLogs());
    }

    @Test
    public void sendLogDialogUploadsTheLogWithTheDescription() throws Exception {
        MainActivity activity = launch();
        idleUntil(() -> shown(activity) instanceof UserAgreementFragment && settled());
        activity.findViewById(R.id.app_logo).performLongClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("send_log_dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("send_log_dialog");
        assertNotNull(dialog);

        ((EditText) dialog.requireView().findViewById(R.id.log_description_text)).setText("  The connection drops every minute  ");
        dialog.requireView().findViewById(R.id.right_button).performClick();
        idleUntil(() -> dialog.isRemoving() || !dialog.isAdded());
        runLogSend();

        // the upload holds the app's log so far, the user's description marked as sent by hand
        assertEquals(1, server.logs().size());
        JsonNode upload = server.logs().get(0);
        assertEquals("android", upload.get("sys").asText());
        assertEquals(activity.getPackageName(), upload.get("app").asText());
        List<String> manual = new ArrayList<>();
        upload.get("log").forEach(entry -> {
            if (entry.has("manual")) manual.add(entry.get("msg").get("short").asText());
        });
        assertEquals(List.of("The connection drops every minute"), manual);
        assertTrue(upload.get("log").size() > 1);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void shortDescriptionSendsNothing() throws Exception {
        MainActivity activity = launch();
        idleUntil(() -> shown(activity) instanceof UserAgreementFragment && settled());
        activity.findViewById(R.id.app_logo).performLongClick();
        idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("send_log_dialog") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("send_log_dialog");

        ((EditText) dialog.requireView().findViewById(R.id.log_description_text)).setText("  too short ");
        dialog.requireView().findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(R.string.log_description_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isAdded());
        assertTrue(server.logs().isEmpty());
        assertTrue(pendingLogs().stream().noneMatch(e -> e.reportType == LogEntry.MessageReportType.MANUAL_LOG));
    }

    /** The server asks for the log in its app info; the app uploads it unless the user turned app data off. */
    @Test
    public void serverAsksForTheLogUnlessAppDataIsOff() throws Exception {
        AppJobsTest.acceptAgreementAndPolicy();
        server.setSendLogs(true);
        Preferences.putBoolean("app_data_enabled", false);
        requestAppInfo();
        runLogSend();
        assertTrue(server.logs().isEmpty());

        Preferences.putBoolean("app_data_enabled", true);
        requestAppInfo();
        runLogSendUntil(() -> !server.logs().isEmpty());
        assertEquals(1, server.logs().size());
        assertTrue(server.logs().get(0).get("log").size() > 0);
    }

    private static void requestAppInfo() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearBroadcastIntents();
        Preferences.putLong(0L, "last_app_info_update");
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
        idleUntil(() -> app.getBroadcastIntents().stream().anyMatch(i -> "updated_app_info".equals(i.getAction())) && settled());
        // the log send is scheduled on the app's background thread after the reply
        Thread.sleep(300);
    }

    private static List<String> sentTexts(JsonNode upload) {
        List<String> texts = new ArrayList<>();
        upload.get("log").forEach(entry -> texts.add(entry.get("msg").get("short").asText()));
        return texts;
    }

    /** Without a reachable log address the rows stay pending and go with the next send; sent rows are then dropped. */
    @Test
    public void unsentLogsStayPendingUntilASendSucceeds() throws Exception {
        logSettings().edit().remove("log_address").commit();
        Logger.log(0, "first try");
        idleUntil(() -> {
            try {
                return pendingLogs().stream().anyMatch(e -> e.message.equals("first try"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Logger.scheduleSend(RuntimeEnvironment.getApplication());
        runLogSend();
        assertTrue(server.logs().isEmpty());
        assertTrue(pendingLogs().stream().anyMatch(e -> e.message.equals("first try") && e.state == LogEntry.States.READY_TO_SEND));

        logSettings().edit().putString("log_address", server.url() + "/logs").commit();
        Logger.scheduleSend(RuntimeEnvironment.getApplication());
        runLogSend();
        assertEquals(1, server.logs().size());
        assertTrue(sentTexts(server.logs().get(0)).contains("first try"));
        assertTrue(pendingLogs().isEmpty());

        // the next send deletes the rows sent before and sends only what came since
        Logger.log(0, "second try");
        idleUntil(() -> {
            try {
                return !pendingLogs().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Logger.scheduleSend(RuntimeEnvironment.getApplication());
        runLogSend();
        assertEquals(2, server.logs().size());
        assertFalse(sentTexts(server.logs().get(1)).contains("first try"));
        assertTrue(sentTexts(server.logs().get(1)).contains("second try"));
    }

    @Test
    public void logsOlderThanThreeDaysAreDeleted() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH);
        long day = 24L * 60 * 60 * 1000;
        onLogThread(() -> {
            Logger.getDao().insertLog(new LogEntry(0, "old", format.format(new Date(System.currentTimeMillis() - 4 * day))));
            Logger.getDao().insertLog(new LogEntry(0, "recent", format.format(new Date(System.currentTimeMillis() - 2 * day))));
            Logger.deleteOldLogs();
            return null;
        });
        List<String> kept = pendingLogs().stream().map(e -> e.message).collect(Collectors.toList());
        assertTrue(kept.contains("recent"));
        assertFalse(kept.contains("old"));
    }

    /** The server hands a value out with the config and takes the attempt's outcome back with it, once; an attempt without one is not reported. */
    @Test
    public void connectionOutcomeIsReportedToTheServerOnce() throws Exception {
        MainActivity activity = ConnectJobsTest.firstRunWithProtocol(1);
        VpnConnectionInfoTracker unasked = new VpnConnectionInfoTracker();   // no config reply gave it a value
        unasked.protocol = "ovpn";
        unasked.startTime = Instant.now();
        unasked.report();
        ConnectionFragment screen = ConnectJobsTest.connected(activity);
        idleUntil(() -> !server.statusReports().isEmpty() && !ApiComms.connectionStatusInProgress);

        String reply = Preferences.getString("last_config_response");
        int tracked = new JSONObject(reply.substring(reply.indexOf('{'))).getJSONObject("data").getInt("tracked_value");
        assertNotEquals(0, tracked);
        assertEquals(1, server.statusReports().size());
        Map<String, String> report = server.statusReports().get(0);
        assertEquals("wireguard", report.get("protocol"));
        assertEquals("1", report.get("connected"));
        assertEquals(String.valueOf(tracked), report.get(RequestParams.STATUS_REPORT_FLAG_KEY));
        assertTrue(Long.parseLong(report.get("time")) >= 0L);
        // the disconnect that ends the same attempt sends nothing more
        activity.findViewById(R.id.connect).performClick();
        idleUntil(() -> screen.connectionState == ConnectionState.STATUS_NOT_CONNECTED);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.statusReports().size());
    }

    private static WorkInfo runStatusWorker() throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(StatusReportSendWorker.class).build();
        workManager.enqueue(request).getResult().get();
        idleUntil(() -> {
            try {
                return workManager.getWorkInfoById(request.getId()).get().getRunAttemptCount() > 0
                        && workManager.getWorkInfoById(request.getId()).get().getState() != WorkInfo.State.RUNNING;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return workManager.getWorkInfoById(request.getId()).get();
    }

    @Test
    public void storedStatusRecordsAreSentByTheWorkerAndDeleted() throws Exception {
        DataDao dao = AppClass.getDatabase().dataDao();
        dao.insertConnectionStatus(new ConnectionStatusRecord(0, 1700000000L, true));
        dao.insertConnectionStatus(new ConnectionStatusRecord(0, 1700000100L, false));

        WorkInfo info = runStatusWorker();

        assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
        assertEquals(List.of("1700000000:1", "1700000100:0"), server.statusReports().stream()
                .map(r -> r.get("time") + ":" + r.get("connected")).sorted().collect(Collectors.toList()));
        assertTrue(dao.getConnectionStatuses().isEmpty());
    }

    @Test
    public void statusRecordsThatCannotBeSentAreKeptAndTheWorkRetried() throws Exception {
        DataDao dao = AppClass.getDatabase().dataDao();
        dao.insertConnectionStatus(new ConnectionStatusRecord(0, 1700000200L, true));
        server.stop();

        WorkInfo info = runStatusWorker();

        assertEquals(WorkInfo.State.ENQUEUED, info.getState());
        assertEquals(1, dao.getConnectionStatuses().size());
        for (ConnectionStatusRecord record : dao.getConnectionStatuses()) {
            dao.deleteConnectionStatus(record);
        }
    }

    /**
     * Firebase runs with the app (screen views are logged as each screen starts) and without a network; the data
     * collection choices reach it through initAnalytics, as the data collection screen's toggles call it.
     */
    @Test
    public void dataCollectionChoicesReachFirebase() throws Exception {
        MainActivity activity = AppJobsTest.acceptAgreementAndPolicy();
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());

        Preferences.putBoolean("firebase_crashlytics_data_enabled", false);
        AppClass.initAnalytics(activity);
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());

        Preferences.putBoolean("firebase_crashlytics_data_enabled", true);
        AppClass.initAnalytics(activity);
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
    }
}
