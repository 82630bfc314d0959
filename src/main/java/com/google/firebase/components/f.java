/*
 * Combines two deferred handlers into one, so a single registration notifies both with the same
 * provider.
 */
package com.google.firebase.components;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

public final class f implements Deferred.DeferredHandler {
    public final Deferred.DeferredHandler first;
    public final Deferred.DeferredHandler second;

    public f(Deferred.DeferredHandler deferredHandler, Deferred.DeferredHandler deferredHandler2) {
        this.first = deferredHandler;
        this.second = deferredHandler2;
    }

    @Override // com.google.firebase.inject.Deferred.DeferredHandler
    public final void handle(Provider provider) {
        // The handlers run in order. If first throws, second is never called.
        this.first.handle(provider);
        this.second.handle(provider);
    }
}
