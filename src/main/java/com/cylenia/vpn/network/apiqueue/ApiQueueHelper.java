/*
 * Declares an empty public class with no fields or methods.
 */
package com.cylenia.vpn.network.apiqueue;

public class ApiQueueHelper {
}
