/*
 * Bridges WorkManager's future to the log upload. attachCompleter stores the completer on the
 * worker and queues the prepare step, and onAddressResolved later picks the target address and
 * either posts the payload or queues the failure step. Both steps run on Logger's shared executor,
 * so the completer is always stored before any step that needs it.
 */
package app.mivaren.worker;

import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.cylenia.DnsResolver;
import com.cylenia.DnsResponse;

import rnt.mivaren.Logger;

public final class DnsAddressCallback implements CallbackToFutureAdapter.Resolver, DnsResolver.AddressResolvedListener {
    public final LogSendWorker worker;

    public DnsAddressCallback(LogSendWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onAddressResolved(DnsResponse response) {

        LogSendWorker worker = this.worker;
        // the log address setting, where set, stands in for the looked-up one
        String str = worker.context.getSharedPreferences("mivaren.settings", 0).getString("log_address", response.address);
        Throwable th = response.error;
        if(th != null)
            th.getMessage();
        // An empty address, whether it comes from the setting or from the lookup, ends the run
        // through SendLogsTask action 1, which returns the batch to the pending state.
        if(!str.isEmpty()){
            // continue with the resolved address: post the payload there
            Logger.executor.execute(() -> worker.sendUseCase.send(worker, str));
        }
        else Logger.executor.execute(new SendLogsTask(worker, 1));
    }

    @Override
    public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        LogSendWorker worker = this.worker;
        CompleterCallBack completerCallBack = new CompleterCallBack(completer);
        worker.callback = completerCallBack;
        Logger.executor.execute(new SendLogsTask(worker, 0));
        // CallbackToFutureAdapter uses this return value only as the future's debug label; here it
        // is the CompleterCallBack just stored.
        return worker.callback;
    }
}
