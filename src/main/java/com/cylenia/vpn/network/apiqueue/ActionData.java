/*
 * Holds one queued API action, its optional parameter map, and the creation time in milliseconds
 * taken when the object is constructed.
 */
package com.cylenia.vpn.network.apiqueue;

import java.util.Map;
import java.util.Objects;

class ActionData {
    public final ApiQueueAction action;
    public final Map params;
    public final long timestamp;

    public ActionData(ApiQueueAction action) {
        this.action = action;
        this.params = null;
        this.timestamp = System.currentTimeMillis();
    }

    public ActionData(ApiQueueAction action, Map params) {
        this.action = action;
        this.params = params;
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Equal only when action, params and timestamp all match, so the same action and params built
     * in two different milliseconds count as distinct entries.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActionData that = (ActionData) o;
        return timestamp == that.timestamp &&
                action == that.action &&
                Objects.equals(params, that.params);
    }

    @Override
    public final int hashCode() {
        return Objects.hash(action, params, timestamp);
    }
}
