/*
 * One class plays every role in the worker's reactive chain, and step picks the role. As resolver
 * it installs the worker callback and builds the chain. As mapper it checks whether status rows
 * remain. As consumer it turns that check, or an error, into a retry or success result. As
 * subscribe source it sends one status report. The callback must be set before the chain is
 * subscribed, because the consumers call it.
 */
package com.cylenia.vpn.utils.worker.status;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.media3.exoplayer.analytics.i;
import androidx.work.ListenableWorker;

import com.facebook.e;
import com.cylenia.vpn.AppClass;
import com.cylenia.vpn.database.items.ConnectionStatusRecord;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.ApiComms;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.internal.functions.ObjectHelper;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFlattenIterable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableMap;
import io.reactivex.rxjava3.internal.operators.observable.ObservableToListSingle;

import java.util.LinkedHashMap;
import java.util.Map;

// step 0 resolves the worker future, 1 maps to the retry flag, 2 handles the flag, 3 handles errors
public final class WorkerStepHandler
  implements CallbackToFutureAdapter.Resolver, Function, Consumer, ObservableOnSubscribe
{
  public final int step;
  /**
   * A StatusReportSendWorker when used as resolver, mapper or consumer, and a
   * SendSingleStatusReportUseCase when used as a subscribe source. Each method casts it to the
   * type it needs.
   */
  public final Object owner;

  public WorkerStepHandler(Object owner, int step) {
    this.step = step;
    this.owner = owner;
  }

  @Override
  public final void accept(Object o) {
    int step = this.step;
    Object owner = this.owner;
    switch (step) {
      // Every step other than 2 lands here, so the value must be a Throwable. The error is logged
      // and the worker asks for a retry.
      default:
        StatusReportSendWorker worker = (StatusReportSendWorker) owner;
        Throwable error = (Throwable) o;
        AppLogger.logException(error);
        worker.callback.onRetry();
        return;
      // true means status rows still remain, so the worker retries. false means the table is empty
      // and the work succeeds.
      case 2:
        StatusReportSendWorker targetWorker = (StatusReportSendWorker) owner;
        Boolean flag = (Boolean) o;
        if (flag) {
          targetWorker.callback.onRetry();
         } else {
          targetWorker.callback.onDoneWorking();
        }

        return;
    }
  }

  @Override
  public final Object apply(Object o) {
    // Ignores its input and queries synchronously on the calling thread. For example, two
    // remaining rows give true and zero rows give false.
    return !AppClass.getDatabase().dataDao().getConnectionStatuses().isEmpty();
  }

  @Override
  public final void subscribe(ObservableEmitter observableEmitter) {
    // The emitter is stored first so the response listener can finish this stream; only then is
    // the request sent.
    SendSingleStatusReportUseCase useCase = (SendSingleStatusReportUseCase) owner;
    useCase.emitter = observableEmitter;
    // LinkedHashMap keeps the insertion order lid, time, connected when the request params are
    // built.
    Map params = new LinkedHashMap<>();
    ConnectionStatusRecord statusRecord = useCase.statusRecord;
    params.put("lid", String.valueOf(statusRecord.recordId));
    params.put("time", String.valueOf(statusRecord.time));
    // The boolean is sent as a number, so a disconnected record gives "0".
    params.put("connected", String.valueOf(statusRecord.connected ? 1 : 0));
    ApiComms apiComms = useCase.apiComms;
    apiComms.sendRawRequest(ApiComms.buildRequestParams(params), useCase.responseListener);
  }

  @Override
  public Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
    StatusReportSendWorker worker = (StatusReportSendWorker) owner;
    // A Completer accepts only its first result, so whichever of onRetry or onDoneWorking runs
    // first decides the worker's Result.
    worker.callback = new WorkerCallBack() {
      @Override
      public final void onRetry() {
        AppLogger.logToCrashlytics("StatusReportSendWorker: retry");
        ListenableWorker.Result retry = ListenableWorker.Result.retry();
        completer.set(retry);
      }

      @Override
      public final void onDoneWorking() {
        AppLogger.logToCrashlytics("StatusReportSendWorker: onDoneWorking");
        ListenableWorker.Result success = ListenableWorker.Result.success();
        completer.set(success);
      }
    };

    e source = new e(1);
    ObservableFromCallable callable = new ObservableFromCallable<>(source);
    i iterableMapper = new i(20);
    ObservableFlattenIterable flattened = new ObservableFlattenIterable<>(callable, iterableMapper);
    i iMapper = new i(21);
    Observable mappedRecords = flattened.concatMap(iMapper);
    ObjectHelper.verifyPositive(16, "capacityHint");

   // Collects every item into one list, emitted when the source completes; 16 is only the initial
   // capacity, checked positive just above.
   ObservableToListSingle listed = new ObservableToListSingle<>(mappedRecords, 16);
    Observable listObservable = listed.fuseToObservable();

    i iMapper1 = new i(22);

    ObservableMap mapped = new ObservableMap<>(listObservable, iMapper1);
    // Step 1 replaces the list with the remaining-rows flag from apply.
    WorkerStepHandler iMapper2 = new WorkerStepHandler(worker, 1);
    Observable observable = new ObservableMap<>(mapped, iMapper2);


    WorkerStepHandler callbackHandler = new WorkerStepHandler(worker, 2);
    WorkerStepHandler errorHandler = new WorkerStepHandler(worker, 3);
    // Step 2 receives the flag and step 3 receives any error; both end in the callback set above.
    worker.rxController.subscribeObservable(observable, callbackHandler, errorHandler);
    return worker.callback;
  }
}
