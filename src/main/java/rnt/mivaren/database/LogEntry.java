package rnt.mivaren.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class LogEntry {

    /**
     * An id of 0 on a new entry lets Room assign the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    public final int severity;
    public final String message;
    public final String messageTime;

    public int messageType = 0;

    public int state = States.PENDING_FIRST_SEND;

    public int reportType = MessageReportType.AUTO_LOG;

    public LogEntry(int severity, String message, String messageTime) {
        this.severity = severity;
        this.message = message;
        this.messageTime = messageTime;
    }

    public class States {
        /**
         * Same value as PENDING_FIRST_SEND, so a row returned after a failed send looks the same
         * as a new one.
         */
        public static final int READY_TO_SEND = 0;
        // a new row is pending: getPendingLogs selects states 0 and 1
        public static final int PENDING_FIRST_SEND = 0;
        public static final int PENDING_STALE = 1;
        // deleteSentLogs removes rows in state 2
        public static final int SENT = 2;
    }

    /**
     * reportType values: 1 adds "manual" and 2 adds "auto_report" to the JSON that is sent.
     */
    public static class MessageReportType {
        public static final int AUTO_LOG = 0;
        public static final int MANUAL_LOG = 1;
        public static final int ERROR_LOG = 2;
    }

    public static class LogLevels {
        public static final int VERBOSE =0;
        public static final int INFO = 1;
        public static final int WARNING = 2;
        public static final int ERROR = 3;
    }
}
