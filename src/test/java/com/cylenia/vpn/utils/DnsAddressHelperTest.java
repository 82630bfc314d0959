package com.cylenia.vpn.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The private-address rule that custom DNS entries are checked against. */
@RunWith(RobolectricTestRunner.class)
public class DnsAddressHelperTest {

    private static boolean isPrivate(String literal) throws Exception {
        return DnsAddressHelper.isPrivateAddress(InetAddress.getByName(literal));
    }

    @Test
    public void privateRangesIncludeTheirBoundsOnly() throws Exception {
        assertTrue(isPrivate("172.16.0.0"));
        assertTrue(isPrivate("172.31.255.255"));
        assertFalse(isPrivate("172.32.0.0"));
        assertTrue(isPrivate("100.64.0.1"));
        assertFalse(isPrivate("100.128.0.0"));
        assertTrue(isPrivate("127.0.0.1"));
        assertTrue(isPrivate("127.0.0.2"));   // all of 127.0.0.0/8 is loopback
    }

    @Test
    public void ipv6UniqueLocalAndLinkLocalArePrivate() throws Exception {
        assertTrue(isPrivate("fd12::1"));
        assertTrue(isPrivate("fe80::1"));
        assertFalse(isPrivate("fe81::1"));
        assertFalse(isPrivate("2001:db8::1"));
    }

    @Test
    public void zoneIdIsStripped() {
        assertEquals("fe80::1", DnsAddressHelper.stripZoneId("/fe80::1%eth0"));
    }
}
