/*
 * Resolves host names for OkHttp by trying system DNS, DNS-over-HTTPS and UDP DNS in a persisted
 * order, and moving a resolver that succeeds from a later position to the front. lookup loads the
 * stored URL records, seeding two defaults when none exist. startResolve then walks resolveOrder
 * and uses those records to decide whether each resolver may handle the host, or whether a
 * fallback host is resolved instead. resolveOrder is loaded in the constructor and saved on every
 * reorder or reset, so new instances start from the last saved order. When no resolver returns any
 * address, lookup throws UnknownHostException.
 */
package com.cylenia.vpn.network.dns;

import com.cylenia.EncodedStrings;
import com.cylenia.StringDecoder;
import com.cylenia.address.DecodeKey;
import com.cylenia.vpn.dialogs.wireguard.HostMatchPredicate;
import com.cylenia.vpn.fragment.devices.ActionFlagFilter;
import com.cylenia.vpn.network.requests.UrlRecord;
import com.cylenia.vpn.utils.CloudflareRangeChecker;
import com.cylenia.vpn.utils.Preferences;
import com.cylenia.vpn.utils.json.Json;
import com.cylenia.vpn.utils.logs.AppLogger;
import com.cylenia.vpn.utils.network.doh.DohResolveUseCase;
import com.cylenia.vpn.utils.network.doh.UdpDnsResolveUseCase;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import okhttp3.Dns;

public class FallbackDns implements Dns {
    private final DohResolveUseCase dohResolver;
    private final UdpDnsResolveUseCase udpDnsResolveUseCase;
    private final Dns systemDns = Dns.SYSTEM;
    /**
     * Mutable state: reorderMethods replaces this list and recreateResolveOrder refills it in
     * place, and each saves it under "resolve_order".
     */
    private List<ResolverType> resolveOrder = new ArrayList<>();
    /**
     * Overwritten by every lookup call just before startResolve reads it.
     */
    private List<UrlRecord> urlRecords;


    public FallbackDns(DohResolveUseCase dohResolveUseCase, UdpDnsResolveUseCase udpDnsResolveUseCase) {
        this.dohResolver = dohResolveUseCase;
        this.udpDnsResolveUseCase = udpDnsResolveUseCase;
        setupResolveOrder();
    }


    public static boolean isNotCloudflare(InetAddress it) {

        return checkNotCloudflare(it);
    }

    public static boolean hasResolver(ResolverType it, UrlRecord urlRecord) {
        return resolverMatches(it, urlRecord);
    }

    public static boolean urlContains(String substring, UrlRecord urlRecord) {
        return urlContainsText(substring, urlRecord);
    }

    /**
     * Performs the same substring test as urlContains, so hostname "api" matches any record whose
     * URL contains those letters.
     */
    public static boolean urlContainsHost(String hostname, UrlRecord urlRecord) {
        return urlHostMatches(hostname, urlRecord);
    }

    // True when the address lies outside every known Cloudflare range.
    private static boolean checkNotCloudflare(InetAddress ip) {
        ranges:
        for (String range : CloudflareRangeChecker.RANGES) {
            try {
                String[] parts = range.split("/");
                InetAddress networkAddress = InetAddress.getByName(parts[0]);
                int prefixLength = Integer.parseInt(parts[1]);

                byte[] networkBytes = networkAddress.getAddress();
                byte[] ipBytes = ip.getAddress();

                int i = 0;
                while (prefixLength >= 8) {
                    if (networkBytes[i] != ipBytes[i]) {
                        continue ranges;
                    }
                    i++;
                    prefixLength -= 8;
                }

                if (prefixLength > 0) {
                    // With 5 bits left, mask is ~7, whose low byte is 11111000. 16 (00010000) and
                    // 23 (00010111) then agree, so 104.23.x.x falls inside the range. Bytes widen
                    // with sign extension, but bit 7 is always inside the mask, so the extra high
                    // bits agree whenever the masked bits do.
                    int mask = ~((1 << (8 - prefixLength)) - 1);
                    if ((networkBytes[i] & mask) != (ipBytes[i] & mask)) {
                        continue ranges;
                    }
                }

                // Reached only when every prefix bit matched, meaning the address lies inside this
                // range.
                return false;
            } catch (Exception e) {
                // Any exception, such as a range string without "/" or an index past a byte
                // array's end, is logged and the next range is tried.
                AppLogger.logDebug(e.getMessage());
            }
        }

        // An empty range list also reaches here, so every address then counts as outside.
        return true;
    }

    private static boolean urlHostMatches(String it, UrlRecord urlRecord) {
        return urlRecord.getUrl().contains(it);
    }

    private static boolean urlContainsText(String substring, UrlRecord urlRecord) {
        return urlRecord.getUrl().contains(substring);
    }

    private static boolean resolverMatches(ResolverType it, UrlRecord urlRecord) {
        return urlRecord.getResolvers().contains(it);
    }

    private List<ResolverType> loadResolveOrder() {
        ArrayList<ResolverType> r = Json.fromJsonList(
                Preferences.getString("resolve_order"), ResolverType.class
        );

        // A null result becomes an empty list, which setupResolveOrder then replaces with the
        // defaults.
        return Optional.ofNullable(r)
                .orElse(new ArrayList<>());
    }

    /**
     * LinkedHashSet keeps insertion order and drops duplicates, so order [SYSTEM, DOH, UDP] with
     * method UDP becomes [UDP, SYSTEM, DOH].
     */
    private void reorderMethods(ResolverType method) {
        Set<ResolverType> set = new LinkedHashSet<>();
        set.add(method);
        set.addAll(resolveOrder);
        resolveOrder = new ArrayList<>(set);
        saveOrder(resolveOrder);
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        List<UrlRecord> urlRecordList;

        ArrayList<UrlRecord> storedRecords = Json.fromJsonList(
                Preferences.getString("url_records"), UrlRecord.class
        );

         urlRecordList = Optional.ofNullable(storedRecords)
                .orElse(new ArrayList<>());

        // Only when nothing is stored, two records are seeded: one for the API host allowing all
        // three resolvers, and one with an empty URL allowing only DOH. Both are persisted, so
        // later lookups skip this block.
        if (urlRecordList.isEmpty()) {
            String domain = Preferences.getApiHost("backend.example");
            urlRecordList.add(new UrlRecord(
                    domain,
                    3,
                    0L,
                    List.of(ResolverType.SYSTEM, ResolverType.DOH, ResolverType.UDP),
                    false));
            urlRecordList.add(new UrlRecord("", 3, 0L, List.of(ResolverType.DOH), true));

            // Newest responseTime comes first. Both defaults carry 0, and List.sort is stable, so
            // their order stays.
            urlRecordList.sort(Comparator
                    .comparingLong(UrlRecord::getResponseTime)
                    .reversed());

            Preferences.putString("url_records", Json.toJson(urlRecordList));
        }

        AppLogger.logDebug(urlRecordList.toString());
        urlRecords = urlRecordList;

        AppLogger.logToCrashlytics(hostname);

        AppLogger.logToCrashlytics("Resolve order: " + resolveOrder.toString());

        List<InetAddress> call = startResolve(hostname);

        // An empty result is turned into UnknownHostException, so OkHttp sees a failure instead of
        // an empty address list.
        if (call.isEmpty()) {
            AppLogger.logToCrashlytics("UnknownHostException: " + hostname);
            throw new UnknownHostException("DNS resolution failed for: " + hostname);
        } else {
            return call;
        }
    }

    private List<InetAddress> startResolve(String hostname) throws UnknownHostException {

        // The list is reordered only just before returning, so it is never changed while this loop
        // runs.
        for (int i = 0; i < resolveOrder.size(); i++) {
            ResolverType bestResolver = resolveOrder.get(i);

            // plaintext holds when no record passes HostMatchPredicate mode 1 for this host.
            // canResolveUrl holds when some record passing mode 2 also lists the current resolver.
            boolean plaintext = urlRecords.stream()
                    .noneMatch(new HostMatchPredicate(hostname, 1));
            boolean canResolveUrl = urlRecords.stream()
                    .filter(new HostMatchPredicate(hostname, 2))
                    .anyMatch(new ResolverPredicate(bestResolver, 0));

            // When plaintext holds, DOH is allowed even if canResolveUrl is false.
            boolean hasDohUrl = bestResolver == ResolverType.DOH && plaintext;

            if (canResolveUrl || hasDohUrl) {
                // When plaintext is true, the decoded fallback host is resolved instead of the
                // requested one; the "fallback_host_name" setting names it in place of the hidden one.
                String targetHostname = plaintext
                        ? Preferences.getString("fallback_host_name", StringDecoder.decode(new String(EncodedStrings.fallbackHost), DecodeKey.VALUE))
                        : hostname;
                List<InetAddress> result = resolveByOrderNumber(bestResolver, targetHostname);

                if (!result.isEmpty()) {
                    // A success from a resolver other than the first moves it to the front and
                    // saves the order: if [SYSTEM, DOH, UDP] and SYSTEM returns nothing but DOH
                    // succeeds, the order becomes [DOH, SYSTEM, UDP]. An empty result falls
                    // through to the next resolver.
                    if (i != 0) {
                        reorderMethods(bestResolver);
                    }
                    return result;
                }
            } else {
                AppLogger.logDebug("Skipping " + bestResolver + " for " + hostname);
                continue;
            }
        }
        return Collections.emptyList();
    }

    private List<InetAddress> resolveByOrderNumber(ResolverType method, String hostname) throws UnknownHostException {
        AppLogger.logToCrashlytics("Resolving DNS: " + method);
        // All three ResolverType values have a case; the final return exists only to satisfy the
        // compiler.
        switch (method) {
            case SYSTEM:
                return resolveWithSystemDns(hostname);
            case DOH:
                return dohResolver.resolveHostname(hostname);
            case UDP:
                return udpDnsResolveUseCase.resolveWithServers(hostname, true, false, udpDnsResolveUseCase.getDnsServers());
        }

        return Collections.emptyList();
    }

    private List<InetAddress> resolveWithSystemDns(String hostname) throws UnknownHostException {
        List<InetAddress> addresses = new ArrayList<>();

        long start = System.currentTimeMillis();
        try {
            // Any lookup failure is printed and leaves the list empty, so a SYSTEM failure lets
            // startResolve try the next resolver instead of throwing.
            addresses = new ArrayList<>(systemDns.lookup(hostname));
        } catch (Exception e) {
            e.printStackTrace();
        }

        long el = System.currentTimeMillis() - start;

        AppLogger.logToCrashlytics("SYSTEM DNS " + addresses + " " + el + " ms");
        // The elapsed time is logged before filtering, and the removal can empty a non-empty
        // system answer, which then counts as a failure.
        addresses.removeIf(new ActionFlagFilter(3));
        return addresses;
    }

    private void saveOrder(List<ResolverType> methods) {
        Preferences.putString("resolve_order", Json.toJson(methods));
    }

    /**
     * Called once from the constructor: a stored order is kept, otherwise the defaults are built
     * and written.
     */
    private void setupResolveOrder() {
        this.resolveOrder = loadResolveOrder();

        if (this.resolveOrder.isEmpty()) {
            recreateResolveOrder();
        }
    }

    /**
     * Clears the current list in place and refills it as SYSTEM, DOH, UDP, then persists that
     * order.
     */
    public void recreateResolveOrder() {
        AppLogger.logDebug("Resetting resolvers.");
        resolveOrder.clear();
        resolveOrder.add(ResolverType.SYSTEM);
        resolveOrder.add(ResolverType.DOH);
        resolveOrder.add(ResolverType.UDP);

        saveOrder(resolveOrder);
    }
}
