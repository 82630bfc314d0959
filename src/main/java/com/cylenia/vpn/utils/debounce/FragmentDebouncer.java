package com.cylenia.vpn.utils.debounce;

import j$.util.DesugarCollections;

import java.util.HashMap;
import java.util.Map;

public class FragmentDebouncer {
    /**
     * Wrapped in a synchronized map so concurrent callers share one lock.
     */
    public final Map debounceMap = DesugarCollections.synchronizedMap(new HashMap<>());
}
