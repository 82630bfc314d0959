package com.cylenia.vpn.services;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.cylenia.vpn.items.Callback;

/**
 * Keeps the Completer so the pending worker future can be finished later.
 */
class ActivityWorker$1 implements Callback {
    public final CallbackToFutureAdapter.Completer completer;

    public ActivityWorker$1(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }
}
