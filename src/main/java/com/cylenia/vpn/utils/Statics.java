package com.cylenia.vpn.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.services.ConnectionExpirationWorker;
import com.cylenia.vpn.services.QuickTileService;
import com.cylenia.vpn.services.TileAndChannelUtil;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.google.common.net.InetAddresses;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Small helpers shared across the app.
 */
public class Statics {

    /**
     * Hidden strings (tags, links) are handed back as they are given.
     */
    public static String decode(String value) {
        return value;
    }

    /**
     * Hex SHA-256 of the bytes; request time and reply ids are compared in this form.
     */
    public static String digest(byte[] data) {
        try {
            return bytesToString(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String bytesToString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            builder.append(String.format(Locale.ENGLISH, "%02x", b));
        }
        return builder.toString();
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String describeIntent(Intent intent) {
        StringBuilder builder = new StringBuilder("Intent: ").append(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                builder.append("; ").append(key).append('=').append(extras.get(key));
            }
        }
        return builder.toString();
    }

    public static void logIntent(Intent intent) {
        AppLogger.logDebug(describeIntent(intent));
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static void execute(Runnable task) {
        ThreadPoster.getInstance().execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) AppClass.instance.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static JSONObject jsonObjectFromString(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException | NullPointerException e) {
            return new JSONObject();
        }
    }

    public static JSONArray parseJsonArray(String text) {
        try {
            return new JSONArray(text);
        } catch (JSONException | NullPointerException e) {
            return new JSONArray();
        }
    }

    public static String getCurrentTimeString() {
        return formatTime(System.currentTimeMillis());
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date(time));
    }

    public static File getStorageDir(Context context) {
        return context.getFilesDir();
    }

    public static void writeToFile(Context context, String text, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Appends a line to the app's own log file (sent with the logs).
     */
    public static void writeToLog(Context context, String text) {
        File file = new File(getStorageDir(context), "app_log.txt");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write((getCurrentTimeString() + " " + text + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

    public static void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    clearDirectory(file);
                }
                file.delete();
            }
        }
    }

    /**
     * Asks the system to bind the quick settings tile, so it shows the connection state that the
     * controllers broadcast.
     */
    public static void updateStatusViews(Context context) {
        try {
            TileAndChannelUtil.requestTileListening(context, new ComponentName(context, QuickTileService.class));
        } catch (RuntimeException e) {
            // no tile on this device
            AppLogger.logDebug("Tile update: " + e.getMessage());
        }
    }

    /**
     * Starts the expiration timer of the running connection: ConnectionExpirationWorker runs at
     * the stored "connection_expiration_config_time" and disconnects if the config it was given
     * (its hash) is still the active one. A timer set before is replaced.
     */
    public static void scheduleConfigExpiration(Context context) {
        long delay = Math.max(0L, Preferences.getLong("connection_expiration_config_time") - System.currentTimeMillis());
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ConnectionExpirationWorker.class)
                .addTag(ConnectionExpirationWorker.WORK_TAG)
                .setInitialDelay(delay, TimeUnit.MILLISECONDS)
                .setInputData(new Data.Builder().putString("config_hash", getConfigHash()).build())
                .build();
        WorkManager workManager = WorkManager.getInstance(context);
        workManager.cancelAllWorkByTag(ConnectionExpirationWorker.WORK_TAG);
        workManager.enqueue(request);
    }

    /**
     * Digest of the VPN config in use (the stored WireGuard, OpenVPN or SSTP config; only one is
     * kept at a time), "" when there is none.
     */
    public static String getConfigHash() {
        String config = Preferences.getString("wg_config") + Preferences.getString("ovpn_config")
                + Preferences.getString("sstp_config");
        return config.isEmpty() ? "" : digest(config.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * True for a numeric IPv4 or IPv6 address; host names are not looked up.
     */
    public static boolean isValidIpAddress(String text) {
        return text != null && InetAddresses.isInetAddress(text.trim());
    }

    /**
     * The folder that downloaded files (the captcha picture) are kept in.
     */
    public static String getFilesPath(Context context) {
        return getStorageDir(context).getAbsolutePath();
    }

    /**
     * Name of the captcha picture file in getFilesPath, which CaptchaDialog reads: the given name,
     * or "cpic.data" when none is given.
     */
    public static String getFileName(String name) {
        return name.isEmpty() ? "cpic.data" : name;
    }

    /**
     * Tag of a request for the action; callers append what the request is about.
     */
    public static String buildUrl(String action) {
        return action + ":";
    }

    /**
     * Whether the region offers the protocol of the active service (ovpn, sstp, otherwise
     * WireGuard). A region with id 0 is the automatic choice, which the server matches to the
     * protocol, so it always passes.
     */
    public static boolean isProtocolSupported(VpnRegion region) {
        if (region.id == 0) {
            return true;
        }
        String type = AppClass.instance.compositionRoot.getApiPreferences().getActiveService().type;
        if ("ovpn".equals(type)) {
            return region.openvpn;
        }
        if ("sstp".equals(type)) {
            return region.sstp;
        }
        return region.wireguard;
    }

    /**
     * A VIP region picked to be used as VIP while the profile has no VIP: the connection needs the
     * VIP connection ad first. A null region (automatic choice) never does.
     */
    public static boolean isVipRegion(VpnRegion region) {
        return region != null && region.vip && region.useVip && !Preferences.isVip();
    }

    /**
     * The region is the one stored as selected.
     */
    public static boolean isSelectedRegion(VpnRegion region) {
        return region.selected;
    }

    /**
     * The region can be connected to from this app: the server offers it for Android and it
     * offers the protocol of the active service. The automatic choice (id 0) always can.
     */
    public static boolean isRegionAvailable(VpnRegion region) {
        return region.id == 0 || (region.android && isProtocolSupported(region));
    }

    /**
     * A region is set and can be connected to (isRegionAvailable).
     */
    public static boolean isValidRegion(VpnRegion region) {
        return region != null && isRegionAvailable(region);
    }

    /**
     * Prepares what a service started on its own (the quick settings tile) reads: the VPN status
     * util with its WireGuard backend. A backend that cannot load is logged and nativeLibFailed is
     * set (VpnStatusUtil.getGoBackend).
     */
    public static void initialize(Context context) {
        AppLogger.logDebug("Statics.initialize: " + context.getClass().getSimpleName());
        AppClass.getVpnStatusUtil().getGoBackend();
    }
}
