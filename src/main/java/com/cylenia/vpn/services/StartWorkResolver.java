package com.cylenia.vpn.services;

import androidx.concurrent.futures.CallbackToFutureAdapter;

/**
 * Kind 0 attaches an ActivityWorker's future: the Completer is kept in the worker's callback, so
 * whoever holds the worker finishes the work through it later.
 */
public final class StartWorkResolver implements CallbackToFutureAdapter.Resolver {

    public final Object owner;
    public final int kind;

    public StartWorkResolver(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        switch (this.kind) {
            case 0: {
                ActivityWorker worker = (ActivityWorker) this.owner;
                worker.callback = new ActivityWorker$1(completer);
                // The returned object only labels the future in its toString.
                return worker.callback;
            }
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
