/*
 * Runs an RxJava Action once by wrapping it in an observable and subscribing right away. No
 * scheduler is applied, so the action executes on the calling thread during subscribe. An error
 * thrown by the action goes to the observer's error consumer and is not thrown to the caller.
 */
package com.cylenia.vpn.utils;

import androidx.media3.exoplayer.analytics.i;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromAction;

import java.util.Objects;

public class React {
    public static void subscribeAction(Action action) {
        // A null action fails here with NullPointerException before anything is subscribed.
        Objects.requireNonNull(action, "action is null");
        new ObservableFromAction<>(action)
                .subscribe(new LambdaObserver<>(new i(15), new i(16), Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }
}
