/*
 * Bridges the Callback interface to a CallbackToFutureAdapter completer. A failure completes the
 * worker's future exceptionally, and completion finishes it with success. A completer keeps only
 * the first result set on it.
 */
package com.cylenia.vpn.services;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.cylenia.vpn.items.Callback;

import java.io.IOException;

class ExpirationCallback implements Callback {
    public final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;

    public ExpirationCallback(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        this.completer = completer;
    }

    @Override
    public final void onFailure(IOException e) {
        completer.setException(e);
    }

    @Override
    public final void onCompleted() {
        completer.set(ListenableWorker.Result.success());
    }

}
