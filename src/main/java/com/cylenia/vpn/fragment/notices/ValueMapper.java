package com.cylenia.vpn.fragment.notices;

import com.cylenia.vpn.database.items.ServiceNotice;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.util.function.Function;

/**
 * Steps from a neighbouring notice to its date. Kind 5 takes the notice's time (epoch seconds);
 * kinds 6 (previous notice) and 7 (next notice) turn that time into a date in the device's zone,
 * as the adapter does for the notice itself.
 */
public final class ValueMapper implements Function {

    public final int kind;

    public ValueMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 5:
                return ((ServiceNotice) obj).time;
            case 6:
            case 7:
                return OffsetDateTime.ofInstant(Instant.ofEpochSecond((Long) obj), ZoneId.systemDefault());
            default:
                throw new IllegalStateException("Unknown kind " + this.kind);
        }
    }
}
