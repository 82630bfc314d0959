package com.cylenia.vpn.services;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.cylenia.vpn.items.Callback;

class ExpirationCallback implements Callback {
    public final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;

    public ExpirationCallback(CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        this.completer = completer;
    }

}
