/*
 * Holds the details of an SSTP server as JSON. The string constructor parses the text into the
 * public fields through parseJson, and toString writes the same six keys back. Text that cannot be
 * parsed as a JSON object becomes an empty object, so each field then takes its default instead of
 * the constructor failing.
 */
package com.cylenia.vpn.vpn.sstp;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiSstpConfig {
    public String publicIp;
    public String localIp;
    public int port;
    public String network;
    public String username;
    public String password;

    public ApiSstpConfig() {
    }

    public ApiSstpConfig(String jsonString) {
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        parseJson(json);
    }

    /**
     * A missing key yields an empty string, or port 0. A non-string value, such as a number under
     * "network", is read as its text.
     */
    public final void parseJson(JSONObject jsonObject) {
        this.publicIp = jsonObject.optString("public_ip", "");
        this.localIp = jsonObject.optString("local_ip", "");
        this.port = jsonObject.optInt("port", 0);
        this.network = jsonObject.optString("network", "");
        this.username = jsonObject.optString("username", "");
        this.password = jsonObject.optString("password", "");
    }

    @Override
    public final String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("public_ip", this.publicIp);
            json.put("local_ip", this.localIp);
            json.put("port", this.port);
            json.put("network", this.network);
            json.put("username", this.username);
            json.put("password", this.password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
