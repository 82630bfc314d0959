/*
 * Empty class with no fields or methods, so it holds no behaviour.
 */
package com.cylenia.vpn.debug;

public class InternalDebugLog {
}
