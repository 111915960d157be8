// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here: only the members the ads
// library calls, answering plainly.
package com.google.android.gms.ads;

public class AdError {
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AdError code " + code;
    }
}
