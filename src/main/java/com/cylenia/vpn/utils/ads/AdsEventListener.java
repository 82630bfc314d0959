/*
 * A BroadcastReceiver that pushes each received intent into intentSubject. AdsLoader creates it
 * and fills callback, preferences and intentSubject. It then subscribes to the subject on the io
 * scheduler and registers the receiver for ad module events and app info updates. logAdLoadResult
 * sends one analytics event per ad load, tagged with the device id as user_id.
 */
package com.cylenia.vpn.utils.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.utils.DeviceIdProvider;
import com.cylenia.vpn.utils.preferences.ApiPreferences;

import io.reactivex.rxjava3.subjects.PublishSubject;

public class AdsEventListener extends BroadcastReceiver
{
    public final static int DEFAULT_CODE = 0;

    public AdsEventListenerCallback callback;

    public ApiPreferences preferences;

    public PublishSubject<Intent> intentSubject;

    /**
     * The event name is the result prefix plus the network order index. For example, a failed load
     * at index 2 logs "ad_load_error_2".
     */
    public final void logAdLoadResult(boolean success)
    {
        preferences.getClass();

        final int currentAdNetwork = ApiPreferences.getNetworkOrderIndex();

        final Bundle bundle = new Bundle();

        String userId = new DeviceIdProvider().getDeviceId(AppClass.instance);

        bundle.putString("user_id", userId);

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(AppClass.instance);

        final String EVENT_NAME;

        if (success)
        {
            EVENT_NAME = "ad_load_success_";
        }
        else
        {
            EVENT_NAME = "ad_load_error_";
        }

        String eventNameWithNetworkCode = EVENT_NAME + currentAdNetwork;

        analytics.logEvent(eventNameWithNetworkCode, bundle);
    }

    /**
     * intentSubject must be set before the receiver is registered; AdsLoader assigns it first.
     */
    public void onReceive(Context context, Intent intent)
    {
        intentSubject.onNext(intent);
    }
}
