/*
 * Wraps one call to Dispatcher.publish for later execution as a CrashReportingRunnable. execute
 * passes the captured JSON object and two values to the dispatcher in constructor order.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import org.json.JSONObject;

final class EventTracker$Publisher$4 extends CrashReportingRunnable {
    private Dispatcher dispatcher;
    private JSONObject json;
    private Object first;
    private Object second;

    public EventTracker$Publisher$4(Dispatcher dispatcher, JSONObject json, Object first, Object second) {
        super();
        this.dispatcher = dispatcher;
        this.json = json;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void execute() {
        dispatcher.publish(json, first, second);
    }
}
