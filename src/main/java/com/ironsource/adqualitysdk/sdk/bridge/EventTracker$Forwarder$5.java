/*
 * Wraps one call to Dispatcher.forward so it can run later as a CrashReportingRunnable. The
 * constructor captures the dispatcher, the JSON object and three values, and execute passes them
 * on unchanged in the same order.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

final class EventTracker$Forwarder$5 extends CrashReportingRunnable {
    private Dispatcher dispatcher;
    private JSONObject json;
    private Object first;
    private Object second;
    private Object third;

    public EventTracker$Forwarder$5(Dispatcher dispatcher, JSONObject json, Object first, Object second, Object third) {
        super();
        this.dispatcher = dispatcher;
        this.json = json;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void execute() {
        dispatcher.forward(json, first, second, third);
    }
}
