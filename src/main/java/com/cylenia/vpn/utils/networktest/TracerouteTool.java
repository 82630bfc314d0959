/*
 * Declares only an empty nested listener interface, with no methods.
 */
package com.cylenia.vpn.utils.networktest;

public class TracerouteTool {

    public interface ResultListener {
    }
}
