/*
 * Stand-in for Glide (com.bumptech.glide): a cross-fade from the view's old drawable to the new one.
 */
package com.bumptech.glide.request.transition;

public class DrawableCrossFadeFactory {
    private final int durationMillis;

    public DrawableCrossFadeFactory(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    public int getDuration() {
        return durationMillis;
    }

    public static class Builder {
        private final int durationMillis;

        public Builder(int durationMillis) {
            this.durationMillis = durationMillis;
        }

        public DrawableCrossFadeFactory build() {
            return new DrawableCrossFadeFactory(durationMillis);
        }
    }
}
