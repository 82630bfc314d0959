/*
 * Declares an empty public class with no fields or methods.
 */
package com.cylenia.google_billing;

public class BillingPlaceholder {
}
