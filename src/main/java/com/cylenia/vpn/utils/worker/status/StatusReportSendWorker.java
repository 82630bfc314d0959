/*
 * Runs the status-report upload as a WorkManager ListenableWorker whose result future is driven by
 * WorkerStepHandler. startWork logs and then wraps a step-0 handler in CallbackToFutureAdapter.
 * That handler installs the callback and subscribes the report chain through rxController.
 */
package com.cylenia.vpn.utils.worker.status;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.rx.RxController;

public class StatusReportSendWorker extends ListenableWorker {

    public final RxController rxController = new RxController();
    /**
     * Stays null until the step-0 handler's attachCompleter assigns it. Its two methods complete
     * the future with retry or success.
     */
    public WorkerCallBack callback;

    public StatusReportSendWorker(@NonNull Context c, @NonNull WorkerParameters parameters) {
        super(c, parameters);
    }

    @NonNull
    @Override
    public ListenableFuture<ForegroundInfo> getForegroundInfoAsync() {
        return super.getForegroundInfoAsync();
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public ListenableFuture<Result> startWork() {
        AppLogger.logToCrashlytics("Start StatusReportSendWorker");
        return CallbackToFutureAdapter.getFuture(new WorkerStepHandler(this, 0));
    }

}
