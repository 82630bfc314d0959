/*
 * Receives action requests as an RxJava consumer and files them into the shared ApiQueue while
 * holding the queue's lock. Each accepted action gets a random UUID key. Blocking actions go
 * through insertAction and the rest are put straight into pendingActions; a connect may first add
 * update and IP lookup entries. A repeat of the same action within 100 ms, or a second copy of a
 * prioritized action already queued, is logged and dropped. processNext runs at the end of every
 * call, whether or not anything was added.
 */
package com.cylenia.vpn.network.apiqueue;

import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.logs.AppLogger;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.UUID;

public final class ApiQueueEnqueuer implements Consumer {
    public final ApiQueue queue;

    public ApiQueueEnqueuer(ApiQueue apiQueue) {
        this.queue = apiQueue;
    }

    @Override
    public final void accept(Object obj) {
        ApiQueue queue = this.queue;
        ApiQueue.ActionData ad = (ApiQueue.ActionData) obj;
        synchronized (queue) {
            // The same action at 1000 ms and again at 1050 ms is 50 ms apart, so the second is
            // dropped; a different action passes at once.
            if (queue.lastAction != ad.action || System.currentTimeMillis() - queue.lastActionTime >= 100) {
                final ApiQueueAction action = ad.action;

                if (queue.prioritizedActions.contains(action) && queue.containsAction(action)) {
                    AppLogger.logToCrashlytics(String.format("%s is duplicated action", ad.action));
                } else {
                    // lastAction and lastActionTime advance only for accepted actions, so a
                    // dropped duplicate does not restart the 100 ms window.
                    queue.lastAction = ad.action;
                    queue.lastActionTime = System.currentTimeMillis();
                    // If "tsv2" is 0 and nothing is pending, a connect adds an update entry before
                    // its own; if "tsv1" is also 0, a second update entry is added below.
                    if (Preferences.getLong("tsv2") == 0 && ad.action == ApiQueueAction.ACTION_CONNECT && queue.pendingActions.size() == 0) {
                        queue.pendingActions.put(UUID.randomUUID().toString(), new ApiQueue.ActionData(ApiQueueAction.ACTION_UPDATE));
                    }
                    if (ad.action == ApiQueueAction.ACTION_CONNECT) {
                        if (Preferences.getLong("rrv") > 0 && !Preferences.isResolveRequired()) {
                            queue.pendingActions.put(UUID.randomUUID().toString(), new ApiQueue.ActionData(ApiQueueAction.ACTION_GET_IP));
                        }
                        if (Preferences.getLong("tsv1") == 0) {
                            queue.pendingActions.put(UUID.randomUUID().toString(), new ApiQueue.ActionData(ApiQueueAction.ACTION_UPDATE));
                        }
                    }
                    String uid = UUID.randomUUID().toString();
                    if (ApiQueue.isBlockingAction(ad.action)) {
                        queue.insertAction(uid, ad);
                    } else {
                        queue.pendingActions.put(uid, ad);
                    }
                }
            } else {
                AppLogger.logToCrashlytics("too many queue actions " + ad.action);
            }
            queue.processNext();
        }
    }
}
