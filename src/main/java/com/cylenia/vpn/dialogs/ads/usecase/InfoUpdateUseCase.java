/*
 * Holds a broadcast receiver that turns any received broadcast into a single true value followed
 * by completion on the stored emitter. The emitter field must be set before a broadcast arrives.
 */
package com.cylenia.vpn.dialogs.ads.usecase;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylenia.vpn.utils.preferences.ApiPreferences;

import io.reactivex.rxjava3.core.ObservableEmitter;

public class InfoUpdateUseCase {
    public final ApiPreferences apiPreferences;
    public final Context context;
    public ObservableEmitter<Boolean> emitter;
    public final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent i) {
            emitter.onNext(true);
            emitter.onComplete();
        }
    };

    public InfoUpdateUseCase(Activity activity, ApiPreferences apiPreferences) {
        this.context = activity;
        this.apiPreferences = apiPreferences;
    }
}
