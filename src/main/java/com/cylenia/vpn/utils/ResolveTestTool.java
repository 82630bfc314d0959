/*
 * Declares an empty class, with no fields or methods defined.
 */
package com.cylenia.vpn.utils;

public class ResolveTestTool {
}
