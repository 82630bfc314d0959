/*
 * Declares an empty class with no fields or methods.
 */
package de.blinkt.openvpn;

public class ReceiverRegisterUtil {
}
