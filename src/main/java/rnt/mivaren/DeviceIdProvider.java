/*
 * Declares DeviceIdProvider as a class with no fields or methods.
 */
package rnt.mivaren;

public class DeviceIdProvider {}
