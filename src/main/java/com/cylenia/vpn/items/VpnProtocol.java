/*
 * Empty class with no fields or methods, so its instances carry no state.
 */
package com.cylenia.vpn.items;

public class VpnProtocol {
}
