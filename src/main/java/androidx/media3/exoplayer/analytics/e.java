package androidx.media3.exoplayer.analytics;

import com.android.volley.VolleyError;
import com.cylenia.DnsResolver;
import com.cylenia.DnsResponse;
import com.cylenia.vpn.network.requests.RequestWithBackup;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.logs.AppLogger;

/**
 * The app's own merged lambdas (the decompiler left them under this package name).
 */
public final class e implements DnsResolver.AddressResolvedListener {
    public final int kind;
    public final Object target;
    public final Object arg;

    public e(int kind, Object target, Object arg) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * 4: RequestWithBackup.resolveAddress. A resolved address takes the next attempt (the last
     * one when arg is true). A failed resolve clears the resolve time, so the stored host is used
     * again: it gets the last attempt when it was skipped, else the failure is reported.
     */
    @Override
    public void onAddressResolved(DnsResponse response) {
        switch (kind) {
            case 4: {
                RequestWithBackup request = (RequestWithBackup) target;
                boolean allowBackup = (Boolean) arg;
                if (!response.address.isEmpty()) {
                    request.sendRequest(response.address, allowBackup);
                    return;
                }
                AppLogger.logToCrashlytics("resolve failed: " + response.error);
                Preferences.setResolveTimestamp(0L);
                if (!allowBackup) {
                    request.sendRequest(Preferences.getApiHost("mobile.api.example"), true);
                } else {
                    request.handleFailure(request.lastError != null ? request.lastError : new VolleyError(response.error));
                }
                return;
            }
            default:
                throw new IllegalStateException("not written yet");
        }
    }
}
