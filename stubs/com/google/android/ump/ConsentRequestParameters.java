// Stand-in for Google's User Messaging Platform (consent SDK, not served): a consent request
// carries nothing here.
package com.google.android.ump;

public class ConsentRequestParameters {

    ConsentRequestParameters() {
    }

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
