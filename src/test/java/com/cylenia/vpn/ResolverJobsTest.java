package com.cylenia.vpn;

import static com.cylenia.vpn.AppJobsTest.acceptAgreementAndPolicy;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.cylenia.DnsResolver;
import com.cylenia.DnsResponse;
import com.cylenia.apiserver.ApiServer;
import com.cylenia.dnsserver.DnsServer;
import com.cylenia.vpn.network.dns.FallbackDns;
import com.cylenia.vpn.network.dns.ResolverType;
import com.cylenia.vpn.network.requests.UrlRecord;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.DohServerRecord;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.ResolverConfig;

/**
 * The app's own name resolution against a local DNS and DoH server: the backup API host looked up
 * when the API host fails, and the OkHttp Dns (FallbackDns) with its DoH and UDP resolvers.
 */
@RunWith(RobolectricTestRunner.class)
public class ResolverJobsTest {

    private ApiServer server;
    private DnsServer dns;

    @Before
    public void startServers() throws Exception {
        // a new process: the API layer's static in-progress flags start cleared
        server = AppJobsTest.startApp();
        // the zone: the backup host's TXT names the API server under a name of the zone, and the
        // fallback (front) name has the address the connection goes to
        dns = DnsServer.start("resolve.test.",
                "backup TXT \"" + server.url().replace("127.0.0.1", "api.resolve.test") + "\"",
                "front A 127.0.0.1",
                "api A 127.0.0.1",
                "long TXT \"http://api.resolve\" \".test\"");
        // dnsjava's own setting for its DNS server, read by the Lookup that the backup host goes through
        System.setProperty("dns.server", dns.udpAddress());
        ResolverConfig.refresh();
        Lookup.refreshDefault();
        Preferences.putString("backup_host_name", "backup.resolve.test");
        Preferences.putString("fallback_host_name", "front.resolve.test");
        Preferences.putString("doh_servers", Json.toJson(List.of(new DohServerRecord(dns.dohUrl(), 0L))));
        // the plain DNS servers: only this machine's loopback, where none listens on port 53
        Preferences.putString("dns_servers", Json.toJson(List.of(new DohServerRecord("127.0.0.1", 0L))));
    }

    @After
    public void stopServers() {
        server.stop();
        dns.stop();
        System.clearProperty("dns.server");
        ResolverConfig.refresh();
        Lookup.refreshDefault();
    }

    private static String closedHost() throws Exception {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * The API host refuses: each request looks up the backup host's TXT over DNS, goes to the host
     * it names, whose address FallbackDns finds over DoH, and the first run goes on to the main screen.
     */
    @Test
    public void failingApiHostSwitchesToTheHostTheDnsNames() throws Exception {
        Preferences.putString(Preferences.API_HOST_KEY, closedHost());
        acceptAgreementAndPolicy();
        assertTrue(dns.questions().toString(), dns.questions().contains("TXT backup.resolve.test."));
        assertTrue(dns.questions().toString(), dns.questions().contains("A front.resolve.test."));
    }

    /** A TXT value split into several strings (at most 255 bytes each) reads as one; a name without TXT gives an empty address and the error. */
    @Test
    public void txtLookupJoinsTheStringsOfTheRecord() throws Exception {
        List<DnsResponse> found = new ArrayList<>();
        new DnsResolver("long.resolve.test", Runnable::run, found::add).resolve();
        new DnsResolver("front.resolve.test", Runnable::run, found::add).resolve();
        assertEquals("http://api.resolve.test", found.get(0).address);
        assertEquals("", found.get(1).address);
        assertTrue(String.valueOf(found.get(1).error), found.get(1).error instanceof UnknownHostException);
    }

    private static void storeUrlRecord(String url, ResolverType... resolvers) {
        Preferences.putString("url_records", Json.toJson(List.of(new UrlRecord(url, 3, 0L, List.of(resolvers), false))));
    }

    /** A host with a record is resolved itself; a resolver that answers after one that failed goes first from then on. */
    @Test
    public void fallbackDnsMovesTheResolverThatAnsweredToTheFront() throws Exception {
        storeUrlRecord("api.resolve.test", ResolverType.UDP, ResolverType.DOH);
        Preferences.putString("resolve_order", Json.toJson(List.of(ResolverType.UDP, ResolverType.DOH)));
        List<InetAddress> found = new FallbackDns(new DohResolveUseCase(), new UdpDnsResolveUseCase()).lookup("api.resolve.test");
        assertEquals(List.of(InetAddress.getByName("127.0.0.1")), found);
        assertEquals(List.of(ResolverType.DOH, ResolverType.UDP), Json.fromJsonList(Preferences.getString("resolve_order"), ResolverType.class));
        assertTrue(dns.questions().contains("A api.resolve.test."));
        assertTrue(dns.questions().toString(), !dns.questions().contains("A front.resolve.test."));
    }

    /** Only the resolvers a host's record allows are asked; none answering is an UnknownHostException, as OkHttp expects. */
    @Test
    public void fallbackDnsAsksOnlyTheResolversTheRecordAllows() throws Exception {
        storeUrlRecord("api.resolve.test", ResolverType.UDP);
        try {
            new FallbackDns(new DohResolveUseCase(), new UdpDnsResolveUseCase()).lookup("api.resolve.test");
            fail("resolved without an allowed resolver that answers");
        } catch (UnknownHostException expected) {
            assertTrue(dns.questions().toString(), dns.questions().isEmpty());
        }
    }

    /** FallbackDns keeps system DNS answers only inside Cloudflare's ranges: whole and partial prefix bytes, IPv4 and IPv6. */
    @Test
    public void systemAnswersCountOnlyInsideCloudflareRanges() throws Exception {
        assertFalse(FallbackDns.isNotCloudflare(InetAddress.getByName("173.245.63.255")));
        assertTrue(FallbackDns.isNotCloudflare(InetAddress.getByName("173.245.64.0")));
        assertFalse(FallbackDns.isNotCloudflare(InetAddress.getByName("104.23.1.1")));
        assertTrue(FallbackDns.isNotCloudflare(InetAddress.getByName("104.28.0.1")));
        assertFalse(FallbackDns.isNotCloudflare(InetAddress.getByName("2a06:98c7::1")));
        assertTrue(FallbackDns.isNotCloudflare(InetAddress.getByName("2a06:98c8::1")));
        assertTrue(FallbackDns.isNotCloudflare(InetAddress.getByName("127.0.0.1")));
    }

    /** DoH servers are tried in stored order; the one that answered is stored first. */
    @Test
    public void dohSkipsAServerThatFailsAndStoresTheOneThatAnsweredFirst() throws Exception {
        String dead = closedHost() + "/dns-query";
        Preferences.putString("doh_servers", Json.toJson(List.of(new DohServerRecord(dead, 0L), new DohServerRecord(dns.dohUrl(), 0L))));
        assertEquals(List.of(InetAddress.getByName("127.0.0.1")), DohResolveUseCase.resolveHostname("front.resolve.test"));
        List<DohServerRecord> stored = Json.fromJsonList(Preferences.getString("doh_servers"), DohServerRecord.class);
        assertEquals(List.of(dns.dohUrl(), dead), stored.stream().map(DohServerRecord::getHost).collect(java.util.stream.Collectors.toList()));
    }
}
