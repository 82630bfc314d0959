/*
 * Classifies IP addresses as private or public, with helpers for numeric range checks and for
 * cleaning address strings. IPv4 addresses are compared as toLong values against fixed ranges
 * through isAddressInRange; any other address is judged by its leading bytes.
 */
package com.cylenia.vpn.utils;

import java.util.Optional;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class DnsAddressHelper {

    public static boolean isPrivateAddress(InetAddress ia) {
        // Loopback, private, carrier-grade NAT and IPv6 unique/link-local addresses count as private
        boolean isPrivateDns;
        if (ia instanceof Inet4Address) {
            isPrivateDns = ia.isLoopbackAddress()
                    || isAddressInRange(ia, "10.0.0.0",
                    "10.255.255.255") || isAddressInRange(ia, "172.16.0.0",
                    "172.31.255.255") || isAddressInRange(ia, "192.168.0.0",
                    "192.168.255.255") || isAddressInRange(ia, "100.64.0.0",
                    "100.127.255.255");
        } else {
            // Anything that is not an Inet4Address must be 16 bytes long. It counts as private
            // when the top seven bits are 1111110 (fc00::/7), or when the first two bytes are
            // exactly fe and 80.
            byte[] address = ia.getAddress();
            isPrivateDns = address.length == 16 &&
                    ((address[0] & 0xfe) == 0xfc ||
                            (address[0] == (byte) 0xfe &&
                                    address[1] == (byte) 0x80));
        }
        return isPrivateDns;
    }

    public static boolean isAddressInRange(InetAddress ip, String lowerBoundIp, String upperBoundIp) {
        boolean ret = false;
        try {
            // A bound that fails to parse leaves ret false, so the address counts as out of range.
            long lowerBound = toLong(InetAddress.getByName(lowerBoundIp));
            long upperBound = toLong(InetAddress.getByName(upperBoundIp));
            long ipLong = toLong(ip);
            ret = ipLong >= lowerBound && ipLong <= upperBound;
        } catch (UnknownHostException e) {
            // ignores
        }
        return ret;
    }

    public static long toLong(InetAddress ip) {
        long result = 0;
        for (byte octet : ip.getAddress()) {
            result <<= 8;
            result |= octet & 0xff;
        }
        return result;
    }

    /**
     * Drops every "/" and cuts at the first "%" found after index 0, so "fe80::1%wlan0" gives
     * "fe80::1".
     */
    public static String stripZoneId(String address) {
        String strip = address.toString().replace("/", "");   // trim if hostname/ipoctets

        // remove the IPv6 Zone ID at the end of link-local addresses
        // such as: "fe80::1ff:fe23:4567:890a%eth0"
        return Optional.of(strip.indexOf("%")).filter(a -> a > 0).map(p -> strip.substring(0, p)).orElse(strip);
    }

}
