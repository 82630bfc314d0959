package com.cylenia.vpn.utils.network.doh;

import com.cylenia.vpn.network.dns.ResolverType;
import com.cylenia.vpn.network.resolve.RequestAddressResolveUseCase;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.logs.AppLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.xbill.DNS.Address;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

/**
 * Resolves hostnames through classic UDP DNS (A + AAAA queries) using
 * dnsjava, against a configurable list of plain DNS servers. Mirrors
 * {@link DohResolveUseCase} but for unencrypted DNS and without TXT support.
 *
 * <p>A server that answers gets its ordering value updated; the reordered list
 * can optionally be stored in preferences.
 */
public class UdpDnsResolveUseCase {

    /**
     * @return built-in fallback list of plain DNS servers, all with
     *         {@code responseTime = 0}.
     */
    public static ArrayList<DohServerRecord> getDefaultDnsServers() {
        // Returns a new list on every call. The entries are plain server addresses handed to
        // SimpleResolver, not URLs.
        ArrayList<DohServerRecord> list = new ArrayList<>();

        list.add(new DohServerRecord("114.114.114.114", 0L));
        list.add(new DohServerRecord("223.5.5.5", 0L));
        list.add(new DohServerRecord("94.140.14.14", 0L));

        return list;
    }

    /**
     * Loads the UDP DNS server list from preferences, falling back to
     * {@link #getDefaultDnsServers()} when no non-empty list is stored.
     */
    public static List<DohServerRecord> getDnsServers() {
        // A stored list that is null or empty falls back to the defaults.
        return Optional.ofNullable(Json.fromJsonList(
                Preferences.getString("dns_servers"),
                DohServerRecord.class
        )).filter(list -> !list.isEmpty())
        .orElse(getDefaultDnsServers());
    }

    /**
     * Sends one query of queryType and appends each answer record as text to result. A failure is
     * logged and leaves result unchanged, so a failed A query does not stop the AAAA query.
     */
    public static void queryRecords(SimpleResolver resolver, String server, String address, int queryType, ArrayList<String> result) {
        try {
            Name name = Name.fromString(address + ".", null);
            Record query = Record.newRecord(name, queryType, DClass.IN, 0);
            Message message = Message.newQuery(query);

            long start = System.currentTimeMillis();
            Message response = resolver.send(message);
            long end = System.currentTimeMillis();

            AppLogger.logToCrashlytics(server + " (" + Type.string(queryType) + ") result in " + (end - start) + " ms");

            response.getSection(Section.ANSWER).forEach(answer -> {
                String fullAddress = answer.rdataToString();
                result.add(fullAddress);
            });

        } catch (IOException e) {
            AppLogger.logToCrashlytics("Error resolving resolveFromDnsServer ".concat(RequestAddressResolveUseCase.describeError(e)));
        }
    }


    /**
     * Queries each configured UDP DNS server in turn until one returns
     * A and/or AAAA records, optionally persisting the list reordered by
     * its ordering value.
     */
    public static List<InetAddress> resolveWithServers(String address, boolean updatePreferences, boolean ipv6Support, List<DohServerRecord> serverList) {
        // Servers are tried in the given order. The first one that yields any parseable address
        // wins, and later servers are not queried.
        for (DohServerRecord server : serverList) {
            AppLogger.logToCrashlytics("DNS " + Json.toJson(server));

            ArrayList<String> response = resolveAddresses(server.host, address, ipv6Support);

            ArrayList<InetAddress> resultList = new ArrayList<>();

            response.forEach(fullAddress -> {
                try {
                    resultList.add(Address.getByAddress(fullAddress));
                } catch (UnknownHostException e) {
                    // entries that are not addresses are skipped
                }
            });

            if (!resultList.isEmpty()) {
                // Lombok's equals matches host and ordering value, so equal duplicates are all
                // updated.
                serverList.forEach(item -> {
                    if (item.equals(server)) {
                        item.setResponseTime(System.currentTimeMillis());
                    }
                });

                // With updatePreferences false, the new value stays only in serverList. The list
                // is sorted and saved only when the flag is true.
                if (updatePreferences) {
                    // The sort happens in place, so the caller's list order changes too.
                    serverList.sort(Comparator.comparingLong(DohServerRecord::getResponseTime));
                    Collections.reverse(serverList);

                    Preferences.putString("dns_servers", Json.toJson(serverList));
                }

                return resultList;
            }
        }

        return Collections.emptyList();
    }

    /**
     * Returns the A answers and, when ipv6Support is set, the AAAA answers, interleaved with IPv6
     * first. If the server address cannot be turned into a resolver, the result is an empty list.
     */
    public static ArrayList<String> resolveAddresses(String server, String address, boolean ipv6Support) {
        ArrayList<String> ipv4Records = new ArrayList<>();
        ArrayList<String> ipv6Records = new ArrayList<>();

        try {
            SimpleResolver resolver = new SimpleResolver(server);
            resolver.setTimeout(Duration.ofMillis(1000));

            // Запрашиваем IPv4-записи (A)
            queryRecords(resolver, server, address, Type.A, ipv4Records);

            // Если включена поддержка IPv6, запрашиваем AAAA
            if (ipv6Support) {
                queryRecords(resolver, server, address, Type.AAAA, ipv6Records);
            }
        } catch (UnknownHostException e) {
            AppLogger.logToCrashlytics("Error creating resolver for " + server + " " + RequestAddressResolveUseCase.describeError(e));
        }

        ArrayList<String> result = new ArrayList<>();

        // For example, IPv4 [a1, a2] and IPv6 [b1] give [b1, a1, a2]. The tail of the longer list
        // follows on its own.
        for (int i = 0; i < Math.max(ipv4Records.size(), ipv6Records.size()); i++) {
            if (i < ipv6Records.size()) result.add(ipv6Records.get(i));
            if (i < ipv4Records.size()) result.add(ipv4Records.get(i));
        }

        return result;
    }

    /**
     * Variant that returns typed entries instead of raw addresses; only
     * A records of the seed hostname are queried.
     */
    public static List<ResolvedEntry> resolveTypedAddresses(List<DohServerRecord> serverList, ResolverType type) {
        for (DohServerRecord server : serverList) {
            AppLogger.logToCrashlytics("DNS " + Json.toJson(server));

            // The hostname is fixed and only A records are asked for. The type argument labels the
            // results but never changes the query, and nothing is saved.
            ArrayList<String> response = resolveAddresses(server.host, "seed.host.example", false);

            ArrayList<InetAddress> resultList = new ArrayList<>();

            response.forEach(fullAddress -> {
                try {
                    resultList.add(Address.getByAddress(fullAddress));
                } catch (UnknownHostException e) {
                    // entries that are not addresses are skipped
                }
            });

            if (!resultList.isEmpty()) {
                serverList.forEach(item -> {
                    if (item.equals(server)) {
                        item.setResponseTime(System.currentTimeMillis());
                    }
                });

                return resultList.stream().map(address -> new ResolvedEntry(address, type, server.host)).collect(Collectors.toList());
            }
        }

        return Collections.emptyList();
    }
}
