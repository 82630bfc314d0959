/*
 * One ad size entry from a sizes array. Jackson builds it from the source, orientation, width and
 * height keys through the annotated constructor, and toLocalAd reads it back through the getters.
 */
package com.cylenia.vpn.network.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AdSetItem implements Comparable {
    String source;
    String orientation;
    int width;
    int height;

    public AdSetItem(
            @JsonProperty("source")
            String source,
            @JsonProperty("orientation")
            String orientation,
            @JsonProperty("width")
            int width,
            @JsonProperty("height")
            int height
    ) {
        this.source = source;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    public String getOrientation() {
        return this.orientation;
    }

    public String getSource() {
        return this.source;
    }

    /**
     * Returns 1 only when this item is strictly larger in both width and height, 0 when both
     * match, and -1 otherwise, including for other types. So 300x250 against 320x50 gives -1, and
     * the reverse also gives -1, since each is larger in one dimension only.
     */
    @Override
    public int compareTo(Object obj) {
        if (obj instanceof AdSetItem) {
            AdSetItem addSetItem = (AdSetItem) obj;
            if (this.width > addSetItem.width && this.height > addSetItem.height) {
                return 1;
            }
            if (this.width == addSetItem.width && this.height == addSetItem.height) {
                return 0;
            }
        }
        return -1;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int i) {
        this.height = i;
    }

    public void setOrientation(String str) {
        this.orientation = str;
    }

    public void setSource(String str) {
        this.source = str;
    }

    public void setWidth(int i) {
        this.width = i;
    }

    @Override
    public String toString() {
        return "AdSetItem{source='" + this.source + "', orientation='" + this.orientation + "', width=" + this.width + ", height=" + this.height + '}';
    }
}
