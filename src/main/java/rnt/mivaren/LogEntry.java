package rnt.mivaren;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One queued log message; sendStatus tracks whether it still awaits sending.
 */
@Entity
public class LogEntry {
    public static class LogLevels
    {
    }
    public class States
    {
        public final static int ISNEW = 0;
    }

    @PrimaryKey(autoGenerate = true)
    public int id;

    public int sendStatus;

    public final int code;
    public final String tag;
    public final String message;

    public LogEntry(int code, String tag, String message)
    {
        this.code = code;
        this.tag = tag;
        this.message = message;

        // New entries start as ISNEW so the worker's ISNEW query picks them up.
        this.sendStatus = States.ISNEW;
    }
}
