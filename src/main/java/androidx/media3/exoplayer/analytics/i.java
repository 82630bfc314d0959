package androidx.media3.exoplayer.analytics;

import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.ConnectionStatusRecord;
import com.cylenia.vpn.network.apiqueue.ApiQueueAction;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.worker.status.SendSingleStatusReportUseCase;
import com.cylenia.vpn.utils.worker.status.WorkerStepHandler;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

/**
 * The app's own merged lambdas (the decompiler left them under this package name).
 */
public final class i implements ActivityResultCallback, Consumer, Function, SwipeRefreshLayout.OnRefreshListener {
    public final int kind;

    public i(int kind) {
        this.kind = kind;
    }

    /**
     * 7: the answer to the notification permission request; 15: the end of an action run by
     * React; 9, 12, 16: an error of an Rx stream, logged.
     */
    @Override
    public void onActivityResult(Object result) {
        AppLogger.logToCrashlytics("Permission granted: " + result);
    }

    /**
     * 13, 14: a pull to refresh asks the server for fresh app info.
     */
    @Override
    public void onRefresh() {
        Preferences.putLong(0L, "last_app_info_update");
        AppClass.instance.apiQueue.addAction(ApiQueueAction.ACTION_UPDATE);
    }

    @Override
    public void accept(Object o) {
        switch (kind) {
            case 15:
                return;
            default:
                AppLogger.logException((Throwable) o);
        }
    }

    /**
     * Status report sending (WorkerStepHandler): 20 hands the stored records on one by one, 21
     * sends one record, 22 passes the collected results on.
     */
    @Override
    public Object apply(Object o) {
        switch (kind) {
            case 21:
                return Observable.create(new WorkerStepHandler(
                        new SendSingleStatusReportUseCase(AppClass.instance.compositionRoot.getApiComms(), (ConnectionStatusRecord) o), 3));
            default:
                return o;
        }
    }
}
