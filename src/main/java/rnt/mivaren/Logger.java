/*
 * Stores log entries in a Room database and schedules their upload. The constructor publishes the
 * instance that the static methods need to open the database, which is built once and shared.
 * Writes go through a four-thread pool that the upload steps also use. log stamps each message
 * with a millisecond text time, and scheduleSend replaces any queued upload with a fresh one.
 */
package rnt.mivaren;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.cylenia.vpn.services.TaskRunnable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import rnt.mivaren.database.DatabaseBuilder;
import rnt.mivaren.database.DbDao;
import rnt.mivaren.database.LogDatabase;
import rnt.mivaren.database.LogEntry;
import app.mivaren.worker.LogSendWorker;

public class Logger {

    /**
     * Shared by logging and every upload step, so at most four of these tasks run at the same
     * time.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);
    public static Logger instance;
    public final Context context;
    public static volatile LogDatabase database;
    public static DbDao dao;


    /**
     * Returns null until a Logger has been constructed, since dao is filled lazily from instance.
     */
    public static DbDao getDao() {
        if(dao== null && instance !=null){
            dao =instance.getDatabase().getLogDao();
        }
        return dao;
    }

    public final LogDatabase getDatabase() {
            // The volatile field lets this first check skip the lock once the database is built,
            // and the second check stops two threads from both building it.
            if (database == null) {
                synchronized (LogDatabase.class) {
                    if (database == null) {
                        database = DatabaseBuilder.build(context.getApplicationContext());
                    }
                }
            }
        return database;
    }



    public Logger(Context context){
        this.context = context;
        instance = this;
    }

    public static void log(int type, String message) {

        if(dao==null && instance !=null)
            dao = instance.getDatabase().getLogDao();

        // This fixed-width pattern sorts as text in time order, which deleteLogsBefore relies on
        // when it compares strings.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                Locale.ENGLISH).format(new Date());

        // The first argument is severity, so every entry logged here has severity 0 and is sent as
        // debug; type only sets reportType.
        LogEntry logEntry = new LogEntry(0, message,time);
        logEntry.state = LogEntry.States.PENDING_FIRST_SEND;
        logEntry.reportType = type;

        // Without a Logger instance the entry is built and then dropped.
        if(instance!=null){
            // hand the entry to the shared executor
            TaskRunnable run = new TaskRunnable(logEntry, 16);
            executor.execute(run);
        }
    }

    /**
     * Requires instance to be set, or the first line throws NullPointerException.
     */
    public static void deleteOldLogs(){
        DbDao logDao = instance.getDatabase().getLogDao();
        // 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; casting 3 to long keeps the whole product in
        // long arithmetic.
        long threeDaysMillis = (long) (3) * 24 * 60 * 60 * 1000;
        long threeDaysAgo = System.currentTimeMillis() - threeDaysMillis;
        logDao.deleteLogsBefore( new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",
                Locale.ENGLISH).format(new Date(threeDaysAgo)));
    }

    /**
     * One-shot LogSendWorker request, tagged "LogSendWorker", started after 2000 ms; a pending one
     * is cancelled first.
     */
    public static void scheduleSend(Context context){
        WorkRequest logSendRequest =
                new OneTimeWorkRequest.Builder(LogSendWorker.class)
                .addTag("LogSendWorker")
                .setInitialDelay(2000L, TimeUnit.MILLISECONDS)
                        .build();
        WorkManager.getInstance(context).cancelAllWorkByTag("LogSendWorker");
        WorkManager.getInstance(context).enqueue(logSendRequest);
    }
}
