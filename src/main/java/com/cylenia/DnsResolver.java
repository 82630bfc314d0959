package com.cylenia;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.concurrent.Executor;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

/**
 * Looks up the address published for a host name: the text of its TXT record, which callers use
 * in place of their stored host (the backup API host, the log host). The lookup is done by
 * dnsjava with the system's DNS servers. The caller runs resolve() on its executor once (guarded
 * by started); the result is handed to the listener through the same executor.
 */
public final class DnsResolver {

    public interface AddressResolvedListener {
        void onAddressResolved(DnsResponse response);
    }

    public final String host;
    public final Executor executor;
    public final AddressResolvedListener listener;
    /** Set by the caller before it queues resolve(), so one resolver is queued only once. */
    public boolean started = false;

    public DnsResolver(String host, Executor executor, AddressResolvedListener listener) {
        this.host = host;
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Runs the lookup on the calling thread. A failure, including a blank host name, gives an
     * empty address with the error.
     */
    public void resolve() {
        DnsResponse response;
        try {
            response = new DnsResponse(lookupText(host), null);
        } catch (IOException | RuntimeException e) {
            response = new DnsResponse("", e);
        }
        DnsResponse result = response;
        executor.execute(() -> listener.onAddressResolved(result));
    }

    /**
     * Returns the strings of the first TXT record with any text, joined (a long value may be split
     * into several strings of up to 255 bytes).
     */
    private static String lookupText(String host) throws IOException {
        if (host == null || host.trim().isEmpty()) {
            throw new UnknownHostException("no host name to resolve");
        }
        Lookup lookup = new Lookup(host, Type.TXT);
        Record[] records = lookup.run();
        if (lookup.getResult() != Lookup.SUCCESSFUL || records == null) {
            throw new UnknownHostException(host + ": " + lookup.getErrorString());
        }
        for (Record record : records) {
            if (record instanceof TXTRecord) {
                String text = String.join("", ((TXTRecord) record).getStrings()).trim();
                if (!text.isEmpty()) {
                    return text;
                }
            }
        }
        throw new UnknownHostException(host + ": no TXT text");
    }
}
