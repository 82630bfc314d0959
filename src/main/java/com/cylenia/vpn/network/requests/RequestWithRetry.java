package com.cylenia.vpn.network.requests;

import com.cylenia.vpn.network.NetRequests;
import com.cylenia.vpn.utils.network.RequestParams;

import java.util.Map;

/**
 * One send of an API request to one host, with the state its handlers share: the request URL
 * built from the host and the action, the tag, the listener and the count of resends after an
 * unknown host (VolleyResponseHandler type 1 and RetryDelayRunnable do the resending).
 */
public class RequestWithRetry {
    public final NetRequests netRequests;
    public final String url;
    public final Map params;
    public final String tag;
    public final RetryRequestListener listener;
    public int retryCount = 0;

    /**
     * host is the API host setting or a resolved address; it may carry a scheme and a port
     * ("http://127.0.0.1:8080"), and without a scheme https is used.
     */
    public RequestWithRetry(NetRequests netRequests, String host, Map params, String tag, RetryRequestListener listener) {
        this.netRequests = netRequests;
        this.url = buildUrl(host, params);
        this.params = params;
        this.tag = tag;
        this.listener = listener;
    }

    /**
     * The host followed by the action path: the value of the action field, or nothing when the
     * request has none (the config request and the batched update name their actions otherwise).
     */
    public static String buildUrl(String host, Map params) {
        String base = host.contains("://") ? host : "https://" + host;
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        Object action = params.get(RequestParams.ACTION_KEY);
        return base + "/" + (action != null ? action : "");
    }
}
