/*
 * Holds three mutable strings describing a loaded ad and gives them value semantics: two instances
 * are equal when adNetwork, adType and country each match, with null equal only to null, and
 * hashCode and toString read the same three fields.
 */
package com.cylenia.vpn.utils.ads;

public class LoadedAdInfo {
    /**
     * The fields are public and mutable, so changing one after the object is placed in a
     * hash-based set or map changes its hash, and a lookup can then fail to find it.
     */
    public String adNetwork;
    public String adType;
    public String country;

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LoadedAdInfo)) {
            return false;
        }
        LoadedAdInfo loadedAdInfo = (LoadedAdInfo) obj;
        String adNetwork = this.adNetwork;
        String otherAdNetwork = loadedAdInfo.adNetwork;
        if (adNetwork == null) {
            if (otherAdNetwork != null) {
                return false;
            }
        } else if (!adNetwork.equals(otherAdNetwork)) {
            return false;
        }
        String adType = this.adType;
        String otherAdType = loadedAdInfo.adType;
        if (adType == null) {
            if (otherAdType != null) {
                return false;
            }
        } else if (!adType.equals(otherAdType)) {
            return false;
        }
        String country = this.country;
        String otherCountry = loadedAdInfo.country;
        if (country == null) {
            if (otherCountry != null) {
                return false;
            }
        } else if (!country.equals(otherCountry)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Follows the 59-multiplier scheme seeded with 1, using 43 for null. With all three fields
        // null, ((1*59+43)*59+43)*59+43 = 357642. Int overflow wraps silently.
        String adNetwork = this.adNetwork;
        int countryHash = 43;
        int adNetworkHash = adNetwork == null ? 43 : adNetwork.hashCode();
        String adType = this.adType;
        int adTypeHash = adType == null ? 43 : adType.hashCode();
        String country = this.country;
        if (country != null) {
            countryHash = country.hashCode();
        }
        return ((adTypeHash + ((adNetworkHash + 59) * 59)) * 59) + countryHash;
    }

    @Override
    public final String toString() {
        // Produces, for example, "LoadedAdInfo(adNetwork=null, adType=x, country=y)"; null fields
        // print as "null".
        StringBuilder sb = new StringBuilder("LoadedAdInfo(adNetwork=");
        sb.append(this.adNetwork);
        sb.append(", adType=");
        sb.append(this.adType);
        sb.append(", country=");
        sb.append(this.country);
        sb.append(")");
        return sb.toString();
    }
}
