/*
 * Forwards each listener event to the outer tracker. It first reports the event directly, then
 * submits two EventTracker$5$4 tasks that differ only in their boolean, one with false and one
 * with true, and passes the same flag to submitTask.
 */
package com.ironsource.adqualitysdk.sdk.bridge;

import java.util.List;

final class EventTracker$5 implements EventListener {
    final EventTracker outer;

    public EventTracker$5(EventTracker outer) {
        this.outer = outer;
    }

    @Override
    public final void onEvent(final String eventName, final List<Object> params) {
        EventTracker.reportEvent(outer, eventName, true, false, params);
        EventTracker.submitTask(outer, new EventTracker$5$4(this, eventName, false, params), false);
        EventTracker.submitTask(outer, new EventTracker$5$4(this, eventName, true, params), true);
    }
}
