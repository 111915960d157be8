// Stand-in for the Google consent SDK, an ad service not rebuilt here: only the members the ads
// library calls, answering plainly.
package com.google.ads.consent;

public class AdProvider {
    private final String name;

    public AdProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
