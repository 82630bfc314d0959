/*
 * Declares only an empty PingDoneListener interface inside an otherwise empty class.
 */
package com.cylenia.vpn.utils;

public class PingTool {

    public interface PingDoneListener {

    }

}
