/*
 * Holds WireGuard tunnel settings as public fields, filled from a JSON string and written back as
 * JSON by toString. Parsing never throws: each field falls back to an empty string or zero.
 */
package com.cylenia.vpn.vpn.wg;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiWireguardConfig {

    public String network;
    public int port;
    public String publicKey;
    public String publicIp;
    public String localIp;
    public String appPrivateKey;
    public String appPublicKey;

    public String dns;
    public String secondaryDns;
    public int mtu;

    public ApiWireguardConfig() {
    }

    public ApiWireguardConfig(String configString) {
        JSONObject jsonObject;
        try {
            // Malformed JSON is replaced by an empty object, so every field then takes its
            // default.
            jsonObject = new JSONObject(configString);
        } catch (JSONException e) {
            jsonObject = new JSONObject();
        }
        // Key names mix styles, with snake_case for the server fields, camelCase for the app key
        // pair and dns2 for secondaryDns; toString writes the same names.
        network = jsonObject.optString("network", "");
        port = jsonObject.optInt("port", 0);
        publicKey = jsonObject.optString("public_key", "");
        publicIp = jsonObject.optString("public_ip", "");
        localIp = jsonObject.optString("local_ip", "");
        appPrivateKey = jsonObject.optString("appPrivateKey", "");
        appPublicKey = jsonObject.optString("appPublicKey", "");
        dns = jsonObject.optString("dns", "");
        secondaryDns = jsonObject.optString("dns2", "");
        mtu = jsonObject.optInt("mtu", 0);
    }

    @NonNull
    @Override
    public final String toString() {
        JSONObject jsonObject = new JSONObject();

        // Every key is a literal and every value a string or int, so put has no failing case here.
        // A null field makes put drop its key, and reading the output back then gives the empty
        // default.
        try {
            jsonObject.put("network", network);
            jsonObject.put("port", port);
            jsonObject.put("public_key", publicKey);
            jsonObject.put("public_ip", publicIp);
            jsonObject.put("local_ip", localIp);
            jsonObject.put("appPrivateKey", appPrivateKey);
            jsonObject.put("appPublicKey", appPublicKey);
            jsonObject.put("dns", dns);
            jsonObject.put("dns2", secondaryDns);
        } catch (JSONException e) {
            // ignore
        }
        return jsonObject.toString();
    }
}
