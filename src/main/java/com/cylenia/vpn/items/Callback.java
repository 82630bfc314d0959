package com.cylenia.vpn.items;

import java.io.IOException;

/**
 * Ends the pending future of a worker: with success, or with the error that stopped the work.
 */
public interface Callback {
    void onFailure(IOException e);

    void onCompleted();
}
