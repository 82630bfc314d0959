/*
 * Bridges the app's Callback to a future completer: a reported IOException fails the future, and
 * completion resolves it with a successful work Result.
 */
package com.cylenia.vpn.services;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.cylenia.vpn.items.Callback;

import java.io.IOException;

class ActivityWorker$1 implements Callback {
    public final CallbackToFutureAdapter.Completer completer;

    public ActivityWorker$1(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public final void onFailure(IOException e) {
        completer.setException(e);
    }

    @Override
    public final void onCompleted() {
        // Only success is set here; failure reaches the future as an exception.
        completer.set(ListenableWorker.Result.success());
    }
}
