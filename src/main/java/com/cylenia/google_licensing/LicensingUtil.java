/*
 * Runs a Play licensing check with a server-managed policy and passes the single result to every
 * caller that asked while the check was pending. The constructor derives an AES key from the
 * package name and the device's ANDROID_ID. It wraps the policy's preferences file with ciphers
 * under that key and restores the policy's saved state before it creates the checker. checkLicense
 * queues a callback and starts at most one check at a time. When the check ends, the flag is
 * cleared, storeResult persists the outcome through the static wrapper, and notifyCallbacks posts
 * each queued callback to the main thread and empties the queue.
 */
package com.cylenia.google_licensing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.PreferenceObfuscator;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.ironsource.sdk.controller.x;
import com.cylenia.vpn.AppClass;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class LicensingUtil{

    /**
     * Salt for the key derivation. A different salt gives a different key, and values saved under
     * the old key could then no longer be read back.
     */
    public static final byte[] salt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    public final String className = this.getClass().getName();
    public final LicenseChecker licenseChecker;
    /**
     * Volatile so that the checker callback's write is seen by the next checkLicense call. It is
     * set to true only inside the synchronized checkLicense.
     */
    public volatile boolean checkInProgress = false;
    /**
     * A synchronized list: checkLicense adds to it under the instance lock, while notifyCallbacks
     * iterates and clears it under the list's own lock.
     */
    public final List callbacks = Collections.synchronizedList(new ArrayList<LicensingUtilCheckCallback>());

    public interface LicensingUtilCheckCallback{
        void onLicenseResult(int responseCode, String signedData, String signature, String message);
    }

    public LicensingUtil(AppClass appClass) {
        // The key depends on this id. If ANDROID_ID changes, values written earlier are encrypted
        // under a key that is no longer derived.
        final String deviceId = Settings.Secure.getString(appClass.getContentResolver(), Settings.Secure.ANDROID_ID);
        String packageName = appClass.getPackageName();
        AESObfuscator obfuscator = new AESObfuscator();
        try {
            // Key is derived from the package name and the device id
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWITHSHAAND256BITAES-CBC-BC");
            char[] password = (packageName + deviceId).toCharArray();
            // Uses 1024 iterations and a 256-bit key. The same package and device always give the
            // same key, so values written in one run can be read in the next.
            byte[] keyBytes = keyFactory.generateSecret(new PBEKeySpec(password, salt, 1024, 256)).getEncoded();
            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "AES");
            obfuscator.a = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = AESObfuscator.c;
            // Mode 1 is Cipher.ENCRYPT_MODE and mode 2 below is DECRYPT_MODE. Both ciphers share
            // the key and the IV taken from the library's static field, so the decrypting cipher
            // reads back what the encrypting one wrote.
            obfuscator.a.init(1, secretKey, new IvParameterSpec(iv));
            obfuscator.b = Cipher.getInstance("AES/CBC/PKCS5Padding");
            obfuscator.b.init(2, secretKey, new IvParameterSpec(iv));
        } catch (GeneralSecurityException e) {
            // A missing algorithm or a rejected key spec stops construction with an unchecked
            // exception, so no instance exists without working ciphers.
            throw new RuntimeException("Invalid environment", e);
        }

        // This is a static field, so each new instance overwrites it. storeResult writes through
        // it, and it uses the same preferences file and key as the policy's own wrapper.
        preferenceObfuscator = new PreferenceObfuscator(
                appClass.getSharedPreferences("com.google.android.vending.licensing.ServerManagedPolicy", Context.MODE_PRIVATE), obfuscator);
        ServerManagedPolicy serverManagedPolicy = new ServerManagedPolicy();
        serverManagedPolicy.e = 0L;
        PreferenceObfuscator policyPreferences = new PreferenceObfuscator(
                appClass.getSharedPreferences("com.google.android.vending.licensing.ServerManagedPolicy", Context.MODE_PRIVATE), obfuscator);
        serverManagedPolicy.g = policyPreferences;
        // Each saved value falls back to a default when it is absent: 291 for the last response,
        // and "0" for the timestamps and counters. A stored value that does not parse as a number
        // throws NumberFormatException out of the constructor.
        serverManagedPolicy.f = Integer.parseInt(policyPreferences.a("lastResponse", Integer.toString(291)));
        serverManagedPolicy.a = Long.parseLong(policyPreferences.a("validityTimestamp", "0"));
        serverManagedPolicy.b = Long.parseLong(policyPreferences.a("retryUntil", "0"));
        serverManagedPolicy.c = Long.parseLong(policyPreferences.a("maxRetries", "0"));
        serverManagedPolicy.d = Long.parseLong(policyPreferences.a("retryCount", "0"));
        policyPreferences.a("licensingUrl", null);
        licenseChecker = new LicenseChecker(appClass, serverManagedPolicy);
    }

    public static PreferenceObfuscator preferenceObfuscator = null;

    /**
     * Synchronized so that two callers cannot both see the flag false and both start a check. For
     * example, three calls made before a result arrive start one check, and all three callbacks
     * are notified.
     */
    public final synchronized void checkLicense(LicensingUtilCheckCallback callback){
        callbacks.add(callback);
        if (checkInProgress) {
            return;
        }
        checkInProgress = true;
        licenseChecker.b(checkerCallback);
    }

    /**
     * The three outcomes differ only in what is stored: a stores licensed as true with its
     * response, while b and c store false with the response or the error code.
     */
    public final LicenseCheckerCallback checkerCallback = new LicenseCheckerCallback() {
        @Override
        public void a(int response) {
            checkInProgress = false;
            storeResult(LicensingUtil.this, true, response);
            notifyCallbacks(LicensingUtil.this);
        }

        @Override
        public void b(int response) {
            checkInProgress = false;
            storeResult(LicensingUtil.this, false, response);
            notifyCallbacks(LicensingUtil.this);
        }

        @Override
        public void c(int errorCode) {
            checkInProgress = false;
            storeResult(LicensingUtil.this, false, errorCode);
            notifyCallbacks(LicensingUtil.this);
        }
    };

    /**
     * Each callback is posted to the main looper, so callers run on the UI thread after this
     * returns, in the order they were queued. The queue is cleared while its lock is still held,
     * so a queued callback gets this result once.
     */
    public static void notifyCallbacks(LicensingUtil util){
        synchronized (util.callbacks){
            for(Object item : util.callbacks){
                LicensingUtilCheckCallback callback = (LicensingUtilCheckCallback) item;
                new Handler(Looper.getMainLooper()).post(new x(15, util, callback));
            }
            util.callbacks.clear();
        }
    }

    /**
     * Writes licensed and lastError through the static wrapper and commits them. A negative
     * outcome also blanks the stored signed data and signature in a second commit. If no instance
     * has been built yet, the wrapper is null and nothing is stored.
     */
    public static void storeResult(LicensingUtil util, boolean licensed, int response) {
        if (preferenceObfuscator == null) {
            return;
        }

        preferenceObfuscator.b("licensed", String.valueOf(licensed));
        preferenceObfuscator.b("lastError", String.valueOf(response));
        // commit() writes synchronously. The wrapper's editor field is nulled after each commit,
        // and the same is done below after the clearing writes.
        SharedPreferences.Editor editor = preferenceObfuscator.c;
        if (editor != null) {
            editor.commit();
            preferenceObfuscator.c = null;
        }

        if (!licensed){
            preferenceObfuscator.b("lastSignedData", "");
            preferenceObfuscator.b("lastSignature", "");
            SharedPreferences.Editor clearEditor = preferenceObfuscator.c;
            if (clearEditor != null) {
                clearEditor.commit();
                preferenceObfuscator.c = null;
            }
        }
    }

}
