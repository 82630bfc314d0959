package com.cylenia.vpn;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.room.Room;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.cylenia.vpn.network.OkHttp3Stack;
import com.cylenia.vpn.network.dns.FallbackDns;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;
import com.cylenia.google_billing.BillingController;
import com.cylenia.google_licensing.LicensingUtil;
import com.cylenia.google_billing.BillingController;
import com.cylenia.vpn.common.AppCompositionRoot;
import com.cylenia.vpn.database.AppDatabase;
import com.cylenia.vpn.items.VpnController;
import com.cylenia.vpn.network.apiqueue.ApiQueue;
import com.cylenia.vpn.utils.AppSupportedLanguagesUtil;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.VpnConnectionInfoTracker;
import com.cylenia.vpn.vpn.VpnStatusUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.util.Locale;

import okhttp3.OkHttpClient;
import rnt.mivaren.Logger;

/**
 * The application: holds the app-wide composition root, the API queue, the request queue and
 * the state shared by the services, the tile and the screens.
 */
public class AppClass extends Application {

    public static AppClass instance;

    /**
     * The controller of the chosen protocol, created by MainActivity.p.
     */
    public static VpnController vpnController;
    public static VpnConnectionInfoTracker connectionTracker;
    public static LicensingUtil licensingUtil;
    /**
     * Set when a native library (WireGuard backend, request parameters) could not be loaded.
     */
    public static boolean nativeLibFailed = false;
    public static boolean vpnActive = false;

    private static AppDatabase database;

    public AppCompositionRoot compositionRoot;
    public ApiQueue apiQueue;
    /**
     * Times a config reply with a bad reply id was answered by a fresh init and connect
     * (ConfigResponseAction); a second bad reply in a row is reported instead.
     */
    public int pendingRetries = 0;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        compositionRoot = new AppCompositionRoot();
        compositionRoot.application = this;
        initAnalytics(this);
        new Logger(this);
        applyLanguage();
        apiQueue = new ApiQueue(this, compositionRoot.getApiComms(), compositionRoot.getVpnStatusUtil());
        BillingController.instance = new BillingController(this);
    }

    public final RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // Volley over the app's OkHttp stack, whose host lookups go through FallbackDns
            OkHttpClient client = new OkHttpClient.Builder()
                    .dns(new FallbackDns(new DohResolveUseCase(), new UdpDnsResolveUseCase())).build();
            requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new OkHttp3Stack(client)));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static synchronized AppDatabase getDatabase() {
        if (database == null) {
            database = Room.databaseBuilder(instance, AppDatabase.class, "app_database")
                    .addMigrations(AppDatabase.vipColumnMigration)
                    .allowMainThreadQueries()
                    .build();
        }
        return database;
    }

    public static VpnStatusUtil getVpnStatusUtil() {
        return instance.compositionRoot.getVpnStatusUtil();
    }

    public static void showToast(String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, text, Toast.LENGTH_SHORT).show());
    }

    public static void showMessage(String text) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(instance, text, Toast.LENGTH_LONG).show());
    }

    /**
     * Puts the stored language (see AppSupportedLanguagesUtil) into the default locale and the
     * application resources; the caller recreates the screen.
     */
    public static void applyLanguage() {
        Locale locale = Locale.forLanguageTag(AppSupportedLanguagesUtil.getSelectedLanguageTag());
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(instance.getResources().getConfiguration());
        configuration.setLocale(locale);
        instance.getResources().updateConfiguration(configuration, instance.getResources().getDisplayMetrics());
    }

    /**
     * The theme is chosen in AppActivity.onCreate, so the running screen is built again.
     */
    public static void applyTheme() {
        if (MainActivity.instance != null) {
            MainActivity.instance.recreate();
        }
    }

    /**
     * Starts Firebase once and applies the data collection choices of the settings screen.
     */
    public static void initAnalytics(Context context) {
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId(context.getString(cylenia.vpn.R.string.google_app_id))
                    .setApiKey(context.getString(cylenia.vpn.R.string.google_api_key))
                    .setProjectId(context.getString(cylenia.vpn.R.string.project_id))
                    .build());
        }
        FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(
                Preferences.getBoolean("firebase_analytics_data_enabled", true));
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(
                Preferences.getBoolean("firebase_crashlytics_data_enabled", true));
    }

    /**
     * Refreshes what the running screen shows of the app info and the connection state.
     */
    public static void refreshState() {
        if (MainActivity.instance != null) {
            MainActivity.instance.o();
        }
    }
}
