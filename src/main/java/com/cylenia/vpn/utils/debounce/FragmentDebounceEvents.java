/*
 * Declares an empty class with no fields or methods.
 */
package com.cylenia.vpn.utils.debounce;

public class FragmentDebounceEvents {
}
