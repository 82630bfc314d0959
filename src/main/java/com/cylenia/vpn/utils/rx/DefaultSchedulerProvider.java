/*
 * Supplies RxJava's I/O scheduler, which RxController uses to run work off the main thread.
 */
package com.cylenia.vpn.utils.rx;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class DefaultSchedulerProvider implements SchedulerProvider {

    public static DefaultSchedulerProvider instance;

    public final Scheduler scheduler;

    public DefaultSchedulerProvider() {
        scheduler = Schedulers.io();
    }
}
