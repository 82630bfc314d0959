/*
 * Tests the service at a JSON array index, as an IntPredicate for filtering index streams. Type 0
 * keeps services whose defaultFlags has bit value 2 set, type 1 keeps those with bit value 1 set,
 * and any other type keeps those whose isDefault is true.
 */
package com.cylenia.vpn.utils;

import com.cylenia.vpn.items.AvailableService;

import java.util.function.IntPredicate;

import org.json.JSONArray;

public final class AvailableServiceFilter implements IntPredicate {

    // selects which check test() performs
    public final int type;
    
    public final JSONArray array;

    public AvailableServiceFilter(JSONArray array, int type) {
        this.type = type;
        this.array = array;
    }

    @Override
    public boolean test(int value) {
        switch (type) {
            case 0:
                // Each test builds a fresh AvailableService from the element. For example,
                // defaultFlags 3 passes both type 0 and type 1, and defaultFlags 2 passes only
                // type 0.
                return (new AvailableService(array.optJSONObject(value)).defaultFlags & 2) == 2;
            case 1:
                return (new AvailableService(array.optJSONObject(value)).defaultFlags & 1) == 1;
            default:
                return new AvailableService(array.optJSONObject(value)).isDefault;
        }
    }
}
