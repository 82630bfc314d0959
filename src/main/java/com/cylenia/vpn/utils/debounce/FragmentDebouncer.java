/*
 * Holds one shared map whose individual calls are each synchronized.
 */
package com.cylenia.vpn.utils.debounce;

import java.util.Collections;

import java.util.HashMap;
import java.util.Map;

public class FragmentDebouncer {
    public final Map debounceMap = Collections.synchronizedMap(new HashMap<>());
}
