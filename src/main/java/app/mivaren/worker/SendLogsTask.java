/*
 * Runs one step of the log upload on Logger's executor, chosen by action. Action 0 purges sent
 * rows, loads pending rows, builds the JSON payload and starts an address lookup whose result goes
 * to DnsAddressCallback; any other action finishes the work as failed. Each step casts
 * worker.callback, so attachCompleter must store it before queueing action 0.
 */
package app.mivaren.worker;

import androidx.work.ListenableWorker;

import com.cylenia.DnsResolver;
import com.cylenia.EncodedData;
import com.cylenia.XorUtil;
import com.cylenia.address.EncodedConstants;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rnt.mivaren.Logger;
import rnt.mivaren.database.LogEntry;

public final class SendLogsTask implements Runnable {
    public final LogSendWorker worker;
    public final int action;

    public SendLogsTask(LogSendWorker worker, int action) {
        this.action = action;
        this.worker = worker;
    }

    @Override
    public void run() {

        LogSendWorker worker =this.worker;
        // Action 0 prepares and sends; every other value, such as the 1 that DnsAddressCallback
        // queues on an empty address, calls finishWork(false).
        switch (this.action) {
            case 0:
                //region prepare task subtask
                Logger.getDao().deleteSentLogs();
                // Loads rows in state 0 or 1; the list stays on the worker so that finishWork
                // later updates these same rows.
                worker.entries = Logger.getDao().getPendingLogs();
                int entriesCount = worker.entries.size();
                // With nothing pending, the work completes at once as success and no lookup
                // starts.
                if(entriesCount>0){
                    List<LogEntry> entries = worker.entries;
                    for (int i = 0; i < entries.size(); i++) {
                        // State 1 is still matched by getPendingLogs, so these rows are picked up
                        // again if this run never finishes.
                        entries.get(i).state = LogEntry.States.PENDING_STALE;
                    }
                    Logger.getDao().markAsPending(entries);

                    String packageName = worker.getApplicationContext().getPackageName();
                    // A device without a stored id sends an empty string.
                    String id = worker.context.getSharedPreferences("mivaren.settings", 0).getString("id", "");

                    JSONObject object = new JSONObject();
                    JSONArray array = new JSONArray();
                    try {
                        object.put("app", packageName);
                        object.put("sys", "android");
                        object.put("id", id);
                        for (LogEntry logEntry:worker.entries) {
                            array.put(LogPrepareToSendUseCase.toJson(logEntry));
                        }
                        object.put("log", array);
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                    worker.payload = object;

                    byte[] key = EncodedConstants.encodedBlob;
                    byte[] encoded = EncodedData.encodedBlobD;
                    XorUtil.xorWithKey(new String(encoded), key);
                    ExecutorService executor = Logger.executor;
                    // resolve the address; the result arrives in DnsAddressCallback
                    DnsResolver resolver = new DnsResolver(XorUtil.xorWithKey(new String(encoded), key),
                            executor, new DnsAddressCallback(worker));
                    // The started flag ensures this block queues a given resolver at most once.
                    if (!resolver.started) {
                        resolver.started = true;
                        executor.execute(new androidx.constraintlayout.helper.widget.a_2(resolver, 24));
                    }
                }
                else ((CompleterCallBack) worker.callback).completer.set(ListenableWorker.Result.success());
                break;
                //endregion
            default:

                //region completer subtask
                worker.finishWork(false);
                //endregion

                break;
        }
    }
}
