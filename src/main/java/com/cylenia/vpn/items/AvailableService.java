/*
 * Holds one service entry read from a JSON object. Each field falls back to zero, empty text or
 * false when its key is absent. toString renders a short JSON form of the entry.
 */
package com.cylenia.vpn.items;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableService {

    public int id = 0;
    public String name = "";
    public String type = "";
    public String description = "";
    public boolean isDefault = false;
    public int port = 0;
    public String protocol = "";

    public int defaultFlags = 0;

    public int rawId = 0;

    public JSONObject json = new JSONObject();

    public AvailableService(JSONObject json){

        // A null argument leaves every default in place, including the empty json object.
        if(json != null) {
            // For example, {"id":5,"port":443} yields id 5 and port 443, with name "", isdefault
            // false and defaultFlags 0.
            int id = json.optInt("id");
            String name = json.optString("name");
            String type = json.optString("type");
            String description = json.optString("description");
            boolean isDefault = json.optBoolean("isdefault");
            String protocol = json.optString("protocol");
            int port = json.optInt("port");
            int flags = json.optInt("defaults", 0);

            this.id = id;
            this.name = name;
            this.type = type;
            this.description = description;
            this.isDefault = isDefault;
            this.port = port;
            this.protocol = protocol;
            this.defaultFlags = flags;

            // rawId keeps the parsed id even if id is reassigned later.
            this.rawId = id;

            this.json = json;
        }
    }
    @Override
    public String toString(){
        // Only id, name, type, port and protocol are written; description, isDefault, defaultFlags
        // and the raw json are left out.
        JSONObject object = new JSONObject();
        try {
            object.put("id", this.id);
            object.put("name", this.name);
            object.put("type", this.type);
            object.put("port", this.port);
            object.put("protocol", this.protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
