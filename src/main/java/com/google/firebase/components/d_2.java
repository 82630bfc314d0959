/*
 * A Runnable whose kind picks one of three deferred actions, with the meaning of the two payload
 * fields depending on that kind. Kind 0 installs a provider into an OptionalProvider once and
 * notifies the handler that was waiting for it. Kind 1 feeds a provider into a LazySet. Any other
 * kind delivers an event to the handler held as the key of a map entry.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class d_2 implements Runnable {
    public final int kind;
    public final Object second;
    public final Object third;

    public d_2(int i, Object obj, Object obj2) {
        this.kind = i;
        this.second = obj;
        this.third = obj2;
    }

    // Sets the provider once and hands it to the waiting handler.
    private final void provideOnce() {
        OptionalProvider optionalProvider = (OptionalProvider) this.second;
        Provider provider = (Provider) this.third;
        if (optionalProvider.b != OptionalProvider.d) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        Deferred.DeferredHandler handler;
        synchronized (optionalProvider) {
            handler = optionalProvider.a;
            optionalProvider.a = null;
            optionalProvider.b = provider;
        }
        // The handler runs after the lock is released, with the provider already stored and the
        // pending handler slot cleared.
        handler.handle(provider);
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                provideOnce();
                return;
            case 1:
                {
                    LazySet lazySet = (LazySet) this.second;
                    Provider provider = (Provider) this.third;
                    synchronized (lazySet) {
                        // While the set's b is null, providers are queued in a. After that, each
                        // provider's value is fetched at once and added to b.
                        if (lazySet.b == null) {
                            lazySet.a.add(provider);
                        } else {
                            lazySet.b.add(provider.get());
                        }
                    }
                    return;
                }
            // Covers every kind other than 0 and 1. second must be a Map.Entry keyed by an
            // EventHandler, and third must be the Event.
            default:
                ((EventHandler) ((Map.Entry) this.second).getKey()).handle((Event) this.third);
                return;
        }
    }
}
