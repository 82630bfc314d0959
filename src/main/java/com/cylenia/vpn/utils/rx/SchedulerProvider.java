/*
 * Marker interface with no methods, implemented by DefaultSchedulerProvider.
 */
package com.cylenia.vpn.utils.rx;

public interface SchedulerProvider {
}
