/*
 * Turns one stored log entry into the JSON object that SendLogsTask adds to the upload's log
 * array.
 */
package app.mivaren.worker;

import org.json.JSONException;
import org.json.JSONObject;

import rnt.mivaren.Logger;
import rnt.mivaren.database.LogEntry;

public class LogPrepareToSendUseCase {

    public final Logger logger;

    public LogPrepareToSendUseCase(Logger logger) {
        this.logger = logger;
    }

    public static JSONObject toJson(LogEntry logEntry) throws JSONException {

        JSONObject object = new JSONObject();

        String severityString;
        // Severities 0 to 3 map to debug, info, warning and error; any other value takes the
        // default label and is sent as debug, so severity 7 gives "debug".
        switch (logEntry.severity) {
            default:
            case LogEntry.LogLevels.VERBOSE:
                severityString = "debug";
                break;
            case LogEntry.LogLevels.INFO:
                severityString = "info";
                break;
            case LogEntry.LogLevels.WARNING:
                severityString = "warning";
                break;
            case LogEntry.LogLevels.ERROR:
                severityString = "error";
                break;
        }

        object.put("severity", severityString);
        // Manual reports get a top-level string flag "manual": "1", while error reports get a
        // numeric "auto_report": 1 inside msg; automatic logs carry neither flag.
        if(logEntry.reportType==LogEntry.MessageReportType.MANUAL_LOG)
            object.put("manual",  "1");

        JSONObject message = new JSONObject();
        if(logEntry.reportType==LogEntry.MessageReportType.ERROR_LOG)
            message.put("auto_report",  1);
        message.put("short", logEntry.message);
        // messageTime is the formatted text timestamp that Logger wrote, sent unchanged.
        message.put("message_time", logEntry.messageTime);
        object.put("msg", message);

        return object;
    }
}
