/*
 * Parses a server config JSON string into fields and writes them back to JSON under the same keys.
 * Base fields fall back to 0 or an empty string, while the optional junk, header and signature
 * values (jc, jmin, jmax, s1 to s4, h1 to h4, i1 to i4) stay null when their key is absent or JSON
 * null, and toString leaves such keys out.
 */
package com.cylenia.vpn.vpn.amnezia;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiAmneziaConfig {

    public final int port;
    public final String publicKey;
    public final String publicIp;
    public final String localIp;
    /**
     * Unlike port and the server fields, the key pair and DNS values are not final and can be
     * replaced after parsing.
     */
    public String appPrivateKey;
    public String appPublicKey;
    public String dns = "";
    public String dns2 = "";
    public final int mtu;
    public Integer junkPacketCount;
    public Integer junkPacketMinSize;
    public Integer junkPacketMaxSize;
    public Integer initJunkSize;
    public Integer responseJunkSize;
    public Integer cookieReplyJunkSize;
    public Integer transportJunkSize;
    public String initHeader;
    public String responseHeader;
    public String cookieReplyHeader;
    public String transportHeader;
    public String signaturePacket1;
    public String signaturePacket2;
    public String signaturePacket3;
    public String signaturePacket4;

    /**
     * Malformed JSON does not throw: it is replaced by an empty object, so the result has port 0,
     * mtu 0, empty strings and null optional values.
     */
    public ApiAmneziaConfig(String jsonString) {
        JSONObject obj;

        try {
            obj = new JSONObject(jsonString);
        } catch (JSONException e) {
            obj = new JSONObject();
        }

        // port and mtu default to 0 when missing or not numeric.
        port = obj.optInt("port", 0);
        publicKey = obj.optString("public_key", "");
        publicIp = obj.optString("public_ip", "");
        localIp = obj.optString("local_ip", "");
        appPrivateKey = obj.optString("appPrivateKey", "");
        appPublicKey = obj.optString("appPublicKey", "");

        dns = obj.optString("dns", "");
        dns2 = obj.optString("dns2", "");

        mtu = obj.optInt("mtu", 0);

        // isNull is true both for a missing key and for an explicit JSON null, so either leaves
        // the field null; a present value that is not a number makes optInt return 0.
        if (!obj.isNull("jc")) {
            junkPacketCount = obj.optInt("jc");
        }
        if (!obj.isNull("jmin")) {
            junkPacketMinSize = obj.optInt("jmin");
        }
        if (!obj.isNull("jmax")) {
            junkPacketMaxSize = obj.optInt("jmax");
        }
        if (!obj.isNull("s1")) {
            initJunkSize = obj.optInt("s1");
        }
        if (!obj.isNull("s2")) {
            responseJunkSize = obj.optInt("s2");
        }
        if (!obj.isNull("s3")) {
            cookieReplyJunkSize = obj.optInt("s3");
        }
        if (!obj.isNull("s4")) {
            transportJunkSize = obj.optInt("s4");
        }
        // optString converts whatever value is present to text, so a numeric h1 is stored as its
        // decimal string.
        if (!obj.isNull("h1")) {
            initHeader = obj.optString("h1");
        }
        if (!obj.isNull("h2")) {
            responseHeader = obj.optString("h2");
        }
        if (!obj.isNull("h3")) {
            cookieReplyHeader = obj.optString("h3");
        }
        if (!obj.isNull("h4")) {
            transportHeader = obj.optString("h4");
        }
        if (!obj.isNull("i1")) {
            signaturePacket1 = obj.optString("i1");
        }
        if (!obj.isNull("i2")) {
            signaturePacket2 = obj.optString("i2");
        }
        if (!obj.isNull("i3")) {
            signaturePacket3 = obj.optString("i3");
        }
        if (!obj.isNull("i4")) {
            signaturePacket4 = obj.optString("i4");
        }
    }

    /**
     * Mirrors the constructor, so a parse of this output gives back the same values.
     */
    @Override
    public String toString() {
        // put with a null value removes the key in org.json, so null optional fields are omitted
        // rather than written as JSON null, and parsing them again leaves them null.
        JSONObject obj = new JSONObject();

        try {
            obj.put("port", port);
            obj.put("public_key", publicKey);
            obj.put("public_ip", publicIp);
            obj.put("local_ip", localIp);
            obj.put("appPrivateKey", appPrivateKey);
            obj.put("appPublicKey", appPublicKey);
            obj.put("dns", dns);
            obj.put("dns2", dns2);
            obj.put("mtu", mtu);

            // Amnezia fields
            obj.put("jc", junkPacketCount);
            obj.put("jmin", junkPacketMinSize);
            obj.put("jmax", junkPacketMaxSize);
            obj.put("s1", initJunkSize);
            obj.put("s2", responseJunkSize);
            obj.put("s3", cookieReplyJunkSize);
            obj.put("s4", transportJunkSize);
            obj.put("h1", initHeader);
            obj.put("h2", responseHeader);
            obj.put("h3", cookieReplyHeader);
            obj.put("h4", transportHeader);
            obj.put("i1", signaturePacket1);
            obj.put("i2", signaturePacket2);
            obj.put("i3", signaturePacket3);
            obj.put("i4", signaturePacket4);

        } catch (JSONException ignored) {}

        // If a put throws, the catch falls through to this return, so the output holds only the
        // keys written before the failure.
        return obj.toString();
    }
}
