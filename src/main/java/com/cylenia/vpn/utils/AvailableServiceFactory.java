/*
 * Builds an AvailableService from the JSON object at an array index, as an IntFunction that can
 * map a stream of indices. The type fixed at construction decides the rawId: type 0 sets -2, type
 * 1 sets -1, and any other type leaves rawId as the constructor sets it.
 */
package com.cylenia.vpn.utils;

import com.cylenia.vpn.items.AvailableService;

import java.util.function.IntFunction;

import org.json.JSONArray;

public final class AvailableServiceFactory implements IntFunction {

    // selects which raw id, if any, the created service gets
    public final int type;
    public final JSONArray array;

    public AvailableServiceFactory(JSONArray array, int type) {
        this.type = type;
        this.array = array;
    }

    @Override
    public Object apply(int value) {
        switch (type) {
            case 0: {
                // optJSONObject gives null for an index out of range or an element that is not an
                // object, and that null goes straight into the AvailableService constructor.
                AvailableService service = new AvailableService(array.optJSONObject(value));
                service.rawId = -2;
                return service;
            }
            case 1: {
                AvailableService service = new AvailableService(array.optJSONObject(value));
                service.rawId = -1;
                return service;
            }
            case 2:
                return new AvailableService(array.optJSONObject(value));
            default:
                return new AvailableService(array.optJSONObject(value));
        }
    }
}
