package rnt.mivaren;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Holds the completer so finishSend can end the worker's future.
 */
class CompleterCallback implements LogSendWorker.WorkerCallBack{
    public final CallbackToFutureAdapter.Completer completer;

    public CompleterCallback( CallbackToFutureAdapter.Completer completer ) {
        this.completer = completer;
    }
}
