package com.cylenia.vpn.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.executor.ThreadPoster;
import com.cylenia.vpn.utils.logs.AppLogger;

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
}
