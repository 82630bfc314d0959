/*
 * Declares an empty public class with no fields or methods.
 */
package com.cylenia.vpn.fragment.billing;

public class BillingHelper {
}
