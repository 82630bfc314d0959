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
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.xbill.DNS.DClass;
import org.xbill.DNS.DohResolver;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.Type;

/**
 * Resolves hostnames via DNS-over-HTTPS (DoH) against a configurable list of
 * {@link DohServerRecord servers}. A server that answers successfully gets its
 * ordering value updated so that it comes first in the sorted list.
 *
 * <p>The public operations are:
 * <ul>
 *     <li>{@link #resolveHostname(String)} - try every DoH server in turn.</li>
 *     <li>{@link #resolveFromServer(String, String)} - resolve via one specific DoH host.</li>
 *     <li>{@link #fetchTxtRecord(String, List)} - fetch the first non-empty TXT record.</li>
 *     <li>{@link #resolveWithType(ResolverType)} - resolve and tag results with a {@link ResolverType}.</li>
 * </ul>
 */
public class DohResolveUseCase {

    /**
     * Pattern matching a DNS host name.
     */
    public static final Pattern hostnamePattern = Pattern.compile(
            "^(?:[a-zA-Z0-9](?:[a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?\\.)+[a-zA-Z]{2,}$"
    );

    /**
     * @return the built-in fallback list of DoH endpoints, all with
     *         {@code responseTime = 0}.
     */
    public static ArrayList<DohServerRecord> getDefaultServers() {
        // Returns a new list on every call, so callers may reorder the list or change its entries
        // without affecting later calls.
        ArrayList<DohServerRecord> list = new ArrayList<>();

        list.add(new DohServerRecord("https://freedns.controld.com/p0", 0L));
        list.add(new DohServerRecord("https://doh.pub/dns-query", 0L));
        list.add(new DohServerRecord("https://dns.alidns.com/dns-query", 0L));

        return list;
    }

    /**
     * Loads the DoH server list from preferences, falling back to
     * {@link #getDefaultServers()} when no non-empty list is stored.
     */
    public static List<DohServerRecord> getServers() {
        // A stored list that is null or empty falls back to the defaults. The defaults list is
        // built even when a stored list is used.
        return Optional.ofNullable(Json.fromJsonList(
                        Preferences.getString("doh_servers"),
                        DohServerRecord.class
                )).filter(list -> !list.isEmpty())
                .orElse(getDefaultServers());
    }

    /**
     * Runs an A-record lookup against each configured DoH server until one
     * returns at least one address, then stores the reordered server list.
     *
     * @param address hostname without trailing dot
     * @return the resolved addresses, or an empty list if no server answered
     */
    public static List<InetAddress> resolveHostname(String address) {
        List<DohServerRecord> list = getServers();

        // Servers are tried in stored order, which after saveServers puts the most recent success
        // first. The first server whose answers yield any address wins, and later servers are not
        // queried.
        for (DohServerRecord doh : list) {
            AppLogger.logToCrashlytics("DOH resolve " + Json.toJson(doh));

            ArrayList<String> response = queryDohServer(doh.host, address);

            ArrayList<InetAddress> result = new ArrayList<>();

            response.forEach(fullAddress -> {
                try {
                    result.add(InetAddress.getByName(fullAddress));
                } catch (UnknownHostException e) {
                    // entries that are not addresses are skipped
                }
            });

            if (!result.isEmpty()) {
                list.forEach(item -> {
                    // Lombok's equals compares both host and ordering value, so every entry equal
                    // to the winner is updated, not only this one.
                    if (item.equals(doh)) {
                        // Using the current time as the value makes the latest successful server
                        // the largest one, so it sorts first once saved.
                        item.setResponseTime(System.currentTimeMillis());
                    }
                });

                // The reordered list is stored only on success. When every server fails,
                // preferences stay as they were.
                saveServers(list);

                return result;
            }
        }

        // This empty list is unmodifiable, so callers must not add to it.
        return Collections.emptyList();
    }

    /**
     * Resolves the supplied address using a single DoH host without consulting
     * or updating preferences.
     *
     * @param address hostname without trailing dot
     * @param server DoH endpoint URL
     */
    public static List<InetAddress> resolveFromServer(String address, String server) {
        AppLogger.logToCrashlytics("DOH resolve from " + server);
        ArrayList<String> response = queryDohServer(server, address);

        ArrayList<InetAddress> result = new ArrayList<>();

        response.forEach(fullAddress -> {
            try {
                result.add(InetAddress.getByName(fullAddress));
            } catch (UnknownHostException e) {
                // entries that are not addresses are skipped
            }
        });

        if (!result.isEmpty()) {
            return result;
        }

        return Collections.emptyList();
    }

    /**
     * Sends a single A query for address to one DoH server and returns each answer record as text.
     * An IOException is logged and yields an empty list.
     */
    public static ArrayList<String> queryDohServer(String server, String address) {
        final ArrayList<String> result = new ArrayList<>();

        try {
            // The trailing dot makes the name absolute. An address that already ends in a dot
            // gives an empty label, and that parse error is caught below, leaving the result
            // empty.
            Name name = Name.fromString(address + ".", null);
            // Type 1 and class 1 are the DNS codes for A and IN, so only IPv4 answers are asked
            // for. A question carries no TTL, hence the 0.
            Record record = Record.newRecord(name, 1, 1, 0);

            Message message = Message.newQuery(record);

            DohResolver resolver = new DohResolver(server);
            resolver.setUsePost(true);
            resolver.setTimeout(Duration.ofMillis(3000));

            long start = System.currentTimeMillis();
            Message response = resolver.send(message);
            long end = System.currentTimeMillis();

            AppLogger.logToCrashlytics(server + " result in " + (end - start) + " ms");

            // Section 1 is dnsjava's answer section. Every record there is kept as text, whatever
            // its type, so callers must do their own filtering.
            response.getSection(1).forEach(rec -> {
                String fullAddress = rec.rdataToString();
                result.add(fullAddress);
            });

        } catch (IOException e) {
            AppLogger.logToCrashlytics("resolveFromDohDnsServerSync error".concat(RequestAddressResolveUseCase.describeError(e)));
        }

        return result;
    }


    /**
     * Walks the server list and returns the first non-empty TXT record found
     * for {@code address}. The ordering value of the server that produced the
     * record is updated in {@code list}.
     *
     * @param address hostname without trailing dot
     * @return the TXT payload, or an empty string if no server
     *         responded with data
     */
    public static String fetchTxtRecord(String address, List<DohServerRecord> list) {
        for (DohServerRecord doh : list) {
            AppLogger.logToCrashlytics("DOH txt " + Json.toJson(doh));

            String server = doh.host;
            // This is reset for each server, so a value from one server never carries over to the
            // next.
            AtomicReference<String> txtRecord = new AtomicReference<>("");

            try {
                Name name = Name.fromString(address + ".", null);

                Record query = Record.newRecord(name, Type.TXT, DClass.IN, 0);

                Message queryMessage = Message.newQuery(query);

                DohResolver dohResolver = new DohResolver(server);
                dohResolver.setUsePost(true);
                dohResolver.setTimeout(Duration.ofMillis(1500));

                long start = System.currentTimeMillis();
                Message response = dohResolver.send(queryMessage);
                long end = System.currentTimeMillis();

                AppLogger.logToCrashlytics(server + " result in " + (end - start) + " ms");


                // Each answer overwrites the previous one, so when several TXT records come back,
                // only the last is returned.
                response.getSection(Section.ANSWER).forEach(answer -> {
                    String TXTendpoint = answer.rdataToString();

                    // strip the surrounding quotes
                    if (TXTendpoint.length() >= 2) {
                        // This drops the first and last characters, the quotes around the text.
                        // For example, a value shown as "abc" becomes abc.
                        txtRecord.set(TXTendpoint.substring(1, TXTendpoint.length() - 1));
                    } else {
                        txtRecord.set("");
                    }

                });

            } catch (IOException e) {
                AppLogger.logToCrashlytics("getDohTextRecords exception ".concat(RequestAddressResolveUseCase.describeError(e)));
            }

            String result = txtRecord.get();

            AppLogger.logDebug("DOH txt -> " + result);

            // An empty payload counts as no answer, and the loop moves on to the next server.
            if (!result.isEmpty()) {
                // The list passed in is updated in place but not stored. Persisting it is left to
                // the caller.
                list.forEach(item -> {
                    if (item.equals(doh)) {
                        item.setResponseTime(System.currentTimeMillis());
                    }
                });

                return result;
            }
        }

        return "";
    }

    /**
     * Resolves the seed hostname and wraps each address with {@code type},
     * using only DoH.
     */
    public static List<ResolvedEntry> resolveWithType(ResolverType type) {
        List<DohServerRecord> list = getServers();

        for (DohServerRecord doh : list) {
            AppLogger.logToCrashlytics("DOH resolve " + Json.toJson(doh));

            // The hostname is fixed. The type argument only labels the results and never changes
            // the query.
            ArrayList<String> response = queryDohServer(doh.host, "seed.host.example");

            ArrayList<InetAddress> result = new ArrayList<>();

            response.forEach(fullAddress -> {
                try {
                    result.add(InetAddress.getByName(fullAddress));
                } catch (UnknownHostException e) {
                    // entries that are not addresses are skipped
                }
            });

            if (!result.isEmpty()) {
                // The new ordering value stays in this freshly loaded list and is not saved.
                list.forEach(item -> {
                    if (item.equals(doh)) {
                        item.setResponseTime(System.currentTimeMillis());
                    }
                });

                return result.stream().map(item -> new ResolvedEntry(item, type, doh.host)).collect(Collectors.toList());

            }
        }

        return Collections.emptyList();
    }

    /**
     * Sorts the caller's list in place, highest value first, then stores it. For example, values
     * 0, 900, 500 are stored as 900, 500, 0. Entries with equal values come out in reversed
     * relative order.
     */
    public static void saveServers(List<DohServerRecord> list) {
        list.sort(Comparator.comparingLong(DohServerRecord::getResponseTime));
        Collections.reverse(list);

        Preferences.putString("doh_servers", Json.toJson(list));
    }
}
