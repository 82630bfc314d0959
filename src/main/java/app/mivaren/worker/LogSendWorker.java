/*
 * Runs one log upload as WorkManager work. startWork returns a future whose completer
 * DnsAddressCallback attaches, and the upload then moves through SendLogsTask and the address
 * callback on Logger's executor. entries and payload hold the batch between those steps, and
 * finishWork writes the batch's outcome to the database and completes the future.
 */
package app.mivaren.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rnt.mivaren.Logger;
import rnt.mivaren.database.LogEntry;

public class LogSendWorker extends ListenableWorker {
    public final LogPrepareToSendUseCase prepareUseCase;
    public final LogSendUseCase sendUseCase;
    public final Context context;

    public List<LogEntry> entries = new ArrayList<>();
    public JSONObject payload;

    /**
     * Marker type only; the implementation used here, CompleterCallBack, is cast back from
     * callback to reach its completer.
     */
    public interface WorkerCallBack {}

    public WorkerCallBack callback;

    public LogSendWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        // Constructing a Logger also sets Logger.instance, which getDao needs before it can open
        // the database.
        prepareUseCase= new LogPrepareToSendUseCase(new Logger(context));
        sendUseCase = new LogSendUseCase();
    }

    @NonNull
    @Override
    public final ListenableFuture<Result> startWork() {

          return  CallbackToFutureAdapter.getFuture(new DnsAddressCallback(this));

    }

    /**
     * On success the batch moves to SENT, so the next run's deleteSentLogs removes it; on failure
     * it returns to state 0 to be picked up again. The work reports success either way, so
     * WorkManager does not retry it.
     */
    public final void finishWork(boolean success){
        List<LogEntry> sentEntries = this.entries;
        if(success){
            for (int i = 0; i < sentEntries.size(); i++) {
                sentEntries.get(i).state = LogEntry.States.SENT;
            }
            Logger.getDao().markAsSent(sentEntries);
        }
        else {
            for (int i = 0; i < sentEntries.size(); i++) {
                sentEntries.get(i).state = LogEntry.States.READY_TO_SEND;
            }
            Logger.getDao().markAsPending(sentEntries);

        }
        ((CompleterCallBack)this.callback).completer.set(Result.success());
    }

}
