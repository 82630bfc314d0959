/*
 * Declares an empty class; it holds no fields, methods or state.
 */
package com.cylenia.vpn.vpn.vless;

public class V2ConfigHelper {
}
