/*
 * Names three device groups, matching the three DevicesLists fields.
 */
package com.cylenia.vpn.action.reponse.action.devices;

public enum DeviceGroup {
    CURRENT, ACTIVATED, OTHER
}
