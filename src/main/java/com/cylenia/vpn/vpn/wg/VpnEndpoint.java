/*
 * Declares an empty class with no fields or methods.
 */
package com.cylenia.vpn.vpn.wg;

public class VpnEndpoint {
}
