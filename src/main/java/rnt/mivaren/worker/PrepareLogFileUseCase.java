/*
 * Turns one LogEntry into a JSON object with a severity label, an optional manual flag and a
 * nested "msg" object holding the text and time.
 */
package rnt.mivaren.worker;

import org.json.JSONException;
import org.json.JSONObject;

import rnt.mivaren.database.LogEntry;

public class PrepareLogFileUseCase {

    public PrepareLogFileUseCase() {

    }

    public static JSONObject toJson(LogEntry entry) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Codes 1 to 3 map to info, warning and error; any other code, such as 0 or 7, stays
        // "debug".
        String severity = "debug";
        if (entry.severity == 1) {
            severity = "info";
        } else if (entry.severity == 2) {
           severity = "warning";
        } else if (entry.severity == 3) {
            severity = "error";
        }
        jsonObject.put("severity", severity);
        // Report type 1 adds a top-level string "manual"; type 2 instead adds an integer
        // "auto_report" inside "msg".
        if (entry.reportType == 1) {
            jsonObject.put("manual", "1");
        }

        JSONObject msg = new JSONObject();

        if (entry.reportType == 2) {
            msg.put("auto_report", 1);
        }

        msg.put("short", entry.message);

        msg.put("message_time", entry.messageTime);
        jsonObject.put("msg", msg);

        return jsonObject;
    }
}
