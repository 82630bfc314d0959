/*
 * Declares an empty public class with no fields or methods.
 */
package com.google.android.vending.licensing;

public class Testas {
}
