/*
 * Unchecked exception that adds nothing to RuntimeException, so throwing it needs no throws
 * clause.
 */
package com.cylenia.vpn.dialogs.wireguard;

public class ConfigExportNullException extends RuntimeException {
}
