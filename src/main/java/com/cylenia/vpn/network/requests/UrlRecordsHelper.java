/*
 * Declares an empty class with no fields or methods.
 */
package com.cylenia.vpn.network.requests;

public class UrlRecordsHelper {
}
