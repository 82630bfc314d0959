package com.cylenia.vpn.utils.rx;

import com.cylenia.vpn.dialogs.DialogActionTask;

import app.rx.RxErrorLogger;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.completable.CompletableFromAction;
import io.reactivex.rxjava3.internal.operators.completable.CompletableObserveOn;
import io.reactivex.rxjava3.internal.operators.completable.CompletableSubscribeOn;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableSubscribeOn;

import java.util.Objects;

/**
 * Utility class for handling RxJava Observables and Completables.
 * Tasks are executed on the provider's scheduler, returning on the Android UI Main Thread with results.
 */
public class RxController {

    /**
     * Every observer created by this class is handed to this composite after it subscribes.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public final DefaultSchedulerProvider schedulerProvider = new DefaultSchedulerProvider();

    /**
     * Executes the given Action in the background.
     *
     * @param action The Action to execute.
     */
    public final void executeCompletable(Action action) {
        // Fixed completion callback, so the caller is not told when the action ends. Use
        // executeCompletableWithCallbacks for that.
        DialogActionTask onComplete = new DialogActionTask(7);
        CompletableFromAction fromAction = new CompletableFromAction(action);
        Scheduler scheduler = schedulerProvider.scheduler;
        // Fails before anything is built or started if the provider has no scheduler.
        Objects.requireNonNull(scheduler, "scheduler is null");
        CompletableSubscribeOn subscribeOn = new CompletableSubscribeOn(fromAction, scheduler);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        // Checked before the chain is built, so a missing main-thread scheduler throws while
        // nothing has started yet.
        if (mainThread == null) {
            throw new NullPointerException("scheduler == null");
        }
        // Order matters. The subscribe-on wrapper runs the action on the provider's scheduler, and
        // the observe-on wrapper delivers completion and errors on the main thread.
        Completable completable = new CompletableObserveOn(subscribeOn, mainThread);
        Objects.requireNonNull(completable, "source is null");
        CallbackCompletableObserver observer = new CallbackCompletableObserver(
                new RxErrorLogger(this, 2),
                onComplete
        );
        completable.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Runs the given Action on the Android UI main thread (it may touch views); errors are only
     * logged.
     *
     * @param action The Action to run.
     */
    public final void execute(Action action) {
        Completable completable = new CompletableFromAction(action)
                .subscribeOn(AndroidSchedulers.mainThread());
        CallbackCompletableObserver observer = new CallbackCompletableObserver(
                new RxErrorLogger(this, 2),
                Functions.EMPTY_ACTION
        );
        completable.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Executes the given Action and calls onComplete on the main thread when it is done.
     *
     * @param action     the action to execute.
     * @param onComplete the complete listener.
     */
    public final void executeCompletableWithCallbacks(Action action,
                                                       Action onComplete) {
        // Same chain as executeCompletable, except that completion runs the caller's onComplete on
        // the main thread. Errors are still only logged.
        CompletableFromAction fromAction = new CompletableFromAction(action);
        Scheduler scheduler = schedulerProvider.scheduler;
        Objects.requireNonNull(scheduler, "scheduler is null");
        CompletableSubscribeOn subscribeOn = new CompletableSubscribeOn(fromAction, scheduler);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        if (mainThread == null) {
            throw new NullPointerException("scheduler == null");
        }
        Completable completable = new CompletableObserveOn(subscribeOn, mainThread);
        Objects.requireNonNull(completable, "source is null");
        CallbackCompletableObserver observer = new CallbackCompletableObserver(
                new RxErrorLogger(this, 3),
                onComplete
        );
        completable.subscribe(observer);
        disposables.add(observer);
    }

    /**
     * Subscribes to the given Observable with two callbacks, onNext and onError.
     *
     * @param observable the Observable to subscribe to.
     * @param onNext     onNext consumer function.
     * @param onError    onError consumer function.
     * @param <T>        (type of Observable emissions)
     * @return the subscription
     */
    public final <T> Disposable subscribeObservable(Observable<T> observable,
                                                    Consumer<? super T> onNext,
                                                    Consumer<? super Throwable> onError) {
        Scheduler scheduler = schedulerProvider.scheduler;
        Objects.requireNonNull(scheduler, "scheduler is null");
        // The source is wrapped to subscribe on the provider's scheduler before the main-thread
        // step is applied to it.
        Observable<T> subscribed = new ObservableSubscribeOn<>(observable, scheduler);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        if (mainThread == null) {
            throw new NullPointerException("scheduler == null");
        }
        Observable<T> observed = subscribed.observeOn(mainThread);
        LambdaObserver<T> observer = new LambdaObserver<>(
                onNext,
                onError,
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
        );
        observed.subscribe(observer);
        disposables.add(observer);
        // Returned so the caller can dispose this single subscription.
        return observer;
    }

    /**
     * Like subscribeObservable for a callable source, but errors go only to RxErrorLogger, never
     * to the caller.
     */
    public final <T> Disposable subscribeCallable(ObservableFromCallable<T> callable,
                                                  Consumer<? super T> onNext) {
        Scheduler scheduler = schedulerProvider.scheduler;
        Objects.requireNonNull(scheduler, "scheduler is null");
        Observable<T> subscribed = new ObservableSubscribeOn<>(callable, scheduler);
        Scheduler mainThread = AndroidSchedulers.mainThread();
        if (mainThread == null) {
            throw new NullPointerException("scheduler == null");
        }
        Observable<T> observed = subscribed.observeOn(mainThread);
        LambdaObserver<T> observer = new LambdaObserver<>(
                onNext,
                new RxErrorLogger(this, 1),
                Functions.EMPTY_ACTION,
                Functions.emptyConsumer()
        );
        observed.subscribe(observer);
        disposables.add(observer);
        return observer;
    }
}
