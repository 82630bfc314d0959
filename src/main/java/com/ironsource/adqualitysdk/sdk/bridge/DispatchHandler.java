/*
 * A Handler on the main looper that turns message 1 from BroadcastDispatcher into a delivery pass
 * over its pending broadcasts. Any other message code goes to Handler's default handling.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class DispatchHandler extends Handler
{
    private BroadcastDispatcher dispatcher;
    
    public DispatchHandler(final BroadcastDispatcher dispatcher, final Looper looper) {
        super(looper);
        this.dispatcher = dispatcher;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        if (message.what != 1) {
            super.handleMessage(message);
            return;
        }
        BroadcastDispatcher.deliverPendingFor(this.dispatcher);
    }
}
