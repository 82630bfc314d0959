/*
 * One predicate class with four tests chosen by kind, each comparing its argument with the stored
 * string slotId: a region name search, an ad orientation check, an IOCase name match and a
 * case-sensitive wildcard match. The and, or and negate overrides hand off to the default
 * Predicate methods for every kind.
 */
package com.cylenia.vpn.dialogs.wireguard;

import com.cylenia.vpn.database.items.VpnRegion;
import com.cylenia.vpn.network.response.AdRequestResponse;
import com.cylenia.vpn.network.response.AdSetItem;


import java.util.Locale;
import java.util.function.Predicate;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOCase;

public final class FilterPredicate implements Predicate<Object> {
    public final int kind;
    public final String slotId;

    public FilterPredicate(String slotId, int kind) {
        this.kind = kind;
        this.slotId = slotId;
    }

    public final Predicate and(Predicate predicate) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                return Predicate.super.and(predicate);
        }
    }

    public final Predicate negate() {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                return Predicate.super.negate();
        }
    }

    public final Predicate or(Predicate predicate) {
        switch (this.kind) {
            case 0:
            case 1:
            case 2:
            case 3:
            default:
                return Predicate.super.or(predicate);
        }
    }

    @Override
    public final boolean test(Object obj) {
        int kind = this.kind;
        String query = this.slotId;
        switch (kind) {
            case 0:
                // filter for wireguard region; a blank query matches every region
                VpnRegion vpnRegion = (VpnRegion) obj;
                // The query is scanned by code point so that surrogate pairs are handled. A query
                // that is empty or only whitespace, such as two spaces, matches every region.
                boolean blank = true;
                for (int i = 0; i < query.length(); ) {
                    int codePoint = query.codePointAt(i);
                    if (!Character.isWhitespace(codePoint)) {
                        blank = false;
                        break;
                    }
                    i += Character.charCount(codePoint);
                }
                // Both sides are lowercased with Locale.ROOT, so "ger" matches "Germany" in the
                // same way under any device locale.
                return blank || vpnRegion.name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT));
            case 1:
                return AdRequestResponse.hasOrientation(query, (AdSetItem) obj);
            case 2:
                return ((IOCase) obj).getName().equals(query);
            default:
                String wildcard = (String) obj;
                // slotId is the file name and obj is the pattern, so "a.conf" passes against
                // "*.conf" but fails against "*.CONF".
                return FilenameUtils.wildcardMatch(query, wildcard, IOCase.SENSITIVE);
        }
    }
}
