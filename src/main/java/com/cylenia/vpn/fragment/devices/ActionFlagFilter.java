package com.cylenia.vpn.fragment.devices;

import com.cylenia.vpn.network.dns.FallbackDns;
import com.cylenia.vpn.utils.network.RequestParams;

import java.net.InetAddress;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kind selects the test and the type the input must have: 3 an InetAddress, 4 any value, 9 and 10
 * the fields of an account reply, 13 a JSONArray.
 */
public final class ActionFlagFilter implements Predicate {

    public final int kind;

    public ActionFlagFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 3:
                // FallbackDns removes the system DNS answers this accepts: addresses outside
                // every Cloudflare range, so only Cloudflare addresses are kept.
                return FallbackDns.isNotCloudflare((InetAddress) obj);
            case 4:
                // The stored resolve method is used only when there is one.
                return Objects.nonNull(obj);
            case 9:
                // The reply carries the account e-mail, which the activation savers store.
                return hasField(obj, RequestParams.EMAIL);
            case 10:
                // The reply carries the user name, which the user name savers store.
                return hasField(obj, RequestParams.USERNAME);
            case 13:
                // The config's own inbounds are merged only when it has at least one.
                return ((JSONArray) obj).length() > 0;
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }

    /**
     * The fields come as a JSONObject or a Map; a missing or empty value counts as absent.
     */
    private static boolean hasField(Object fields, String key) {
        Object value;
        if (fields instanceof JSONObject) {
            value = ((JSONObject) fields).opt(key);
        } else if (fields instanceof Map) {
            value = ((Map) fields).get(key);
        } else {
            return false;
        }
        return value != null && value != JSONObject.NULL && !String.valueOf(value).isEmpty();
    }
}
