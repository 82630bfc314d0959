/*
 * Names the priority dialog kinds with int values and keeps a reverse map from value to constant.
 */
package com.cylenia.vpn.dialogs;

import java.util.HashMap;

public enum PriorityDialogType {
     TYPE_NONE(0),
     TYPE_VPN_CHANGE(10),
     TYPE_APP_UPDATE_RECOMMENDED(11),
     TYPE_INTEGRITY_CHECK_ERROR(12),
     TYPE_APP_VERSION_TOO_OLD(13),
     TYPE_MAINTENANCE(14);


    /**
     * Filled once in the static block. The values are distinct, so no entry is overwritten, and
     * get on an unknown int returns null.
     */
    public static final HashMap<Integer, PriorityDialogType> typeByValue = new HashMap<>();

    static {
        for (PriorityDialogType type : PriorityDialogType.values()) {
            PriorityDialogType.typeByValue.put(type.value, type);
        }
    }

    public final int value;

    PriorityDialogType(int value) {
        this.value = value;
    }
}
