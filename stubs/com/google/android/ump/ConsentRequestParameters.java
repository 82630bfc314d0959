/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump): the parameters of a
 * consent update request.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    private final boolean tagForUnderAgeOfConsent;

    private ConsentRequestParameters(Builder builder) {
        this.tagForUnderAgeOfConsent = builder.tagForUnderAgeOfConsent;
    }

    public static final class Builder {
        private boolean tagForUnderAgeOfConsent;

        /** Whether the user is treated as under the age of consent. */
        public Builder setTagForUnderAgeOfConsent(boolean underAgeOfConsent) {
            this.tagForUnderAgeOfConsent = underAgeOfConsent;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
