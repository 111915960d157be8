// Stand-in for the Google consent SDK, an ad service not rebuilt here: only the members the ads
// library calls, answering plainly.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
