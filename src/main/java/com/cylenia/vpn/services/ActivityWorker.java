/*
 * Defines a WorkManager worker whose startWork returns a future built by CallbackToFutureAdapter;
 * that future settles only when the StartWorkResolver, given this worker, sets its completer.
 */
package com.cylenia.vpn.services;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cylenia.vpn.items.Callback;

public class ActivityWorker extends ListenableWorker {
    /**
     * Starts as null, and nothing in this class assigns it.
     */
    public Callback callback = null;

    public ActivityWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public final ListenableFuture startWork() {
        return CallbackToFutureAdapter.getFuture(new StartWorkResolver(this, 0));
    }
}
