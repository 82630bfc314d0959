/*
 * Empty class with no fields or methods.
 */
package com.cylenia.vpn.dialogs;

public class DialogCleanupUtil {
}
