/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.cylenia.vpn.dialogs.ads;

public class AdLoadResult {
}
