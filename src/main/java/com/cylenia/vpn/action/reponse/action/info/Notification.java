/*
 * Immutable record of one notification that Jackson fills through the annotated constructor. The
 * JSON key id maps to notificationId, and the other keys map to fields of the same name.
 */
package com.cylenia.vpn.action.reponse.action.info;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Notification {
    public final String notificationId;
    public final int level;
    /**
     * The time is kept as a long, so values beyond the int range are read without truncation.
     */
    public final long time;
    public final String title;
    public final String message;

    public Notification(@JsonProperty("id") String notificationId,
                        @JsonProperty("level") int level,
                        @JsonProperty("time") long time,
                        @JsonProperty("title") String title,
                        @JsonProperty("message") String message) {
        this.notificationId = notificationId;
        this.level = level;
        this.time = time;
        this.title = title;
        this.message = message;
    }
}
