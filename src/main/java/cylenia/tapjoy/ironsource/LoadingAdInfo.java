/*
 * Holds the type and session of the latest rewarded-video request and serializes them to the JSON
 * string that showAd passes as a server parameter.
 */
package cylenia.tapjoy.ironsource;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingAdInfo {
    public static final String TYPE_FREE = "free";

    public static final String TYPE_VIP = "vip";

    public String type = "";
    public String session = "";

    public final String toJson() {
        final JSONObject o = new JSONObject();

        try {
            o.put("type", this.type);

            if (!session.isEmpty())
                o.put("session", this.session);
        } catch (JSONException e) {

        }

        return o.toString();
    }
}
