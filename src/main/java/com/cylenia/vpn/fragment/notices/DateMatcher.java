package com.cylenia.vpn.fragment.notices;

import java.time.OffsetDateTime;
import java.util.function.Function;

/**
 * Tells whether a neighbouring notice falls on the same day as this one, so both are drawn as one
 * group. Side 0 checks the previous notice, side 1 the next one; the test is the same for both.
 */
public final class DateMatcher implements Function<OffsetDateTime, Boolean> {

    public final OffsetDateTime dateTime;
    public final int side;

    public DateMatcher(OffsetDateTime dateTime, int side) {
        this.dateTime = dateTime;
        this.side = side;
    }

    @Override
    public final Boolean apply(OffsetDateTime other) {
        return other.toLocalDate().equals(dateTime.toLocalDate());
    }
}
