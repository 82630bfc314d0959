/*
 * Empty interface that declares no methods or constants.
 */
package com.cylenia.vpn.items;

public interface ProtocolSelectDisconnectCallBack {

}
