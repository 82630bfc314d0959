/*
 * Carries the future's completer as LogSendWorker's callback, so later steps can cast it back and
 * finish the work.
 */
package app.mivaren.worker;

import androidx.concurrent.futures.CallbackToFutureAdapter;

class CompleterCallBack implements LogSendWorker.WorkerCallBack {
    public final CallbackToFutureAdapter.Completer completer;

    public CompleterCallBack(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }
}
