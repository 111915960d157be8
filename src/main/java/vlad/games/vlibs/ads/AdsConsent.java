/*
 * Decides whether ad requests should be non-personalized, using the Google Consent SDK, and
 * exposes that choice to AdBase through isNpa. initMobileAds starts the Mobile Ads SDK and
 * registers test devices; init stores the context and asks ConsentInformation for the consent
 * status of the given publisher IDs. That status, or a consent form for requests in the EEA or of
 * unknown location, sets the npa flag. npa starts as true, so requests made before any answer are
 * non-personalized. Results arrive through listeners, so npa can change after ads have already
 * been requested.
 */
package vlad.games.vlibs.ads;

import android.content.Context;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.net.URL;
import java.util.Arrays;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public class  AdsConsent {

    private static final String TAG = "--DEBUG-- AdsConsent";
    /**
     * When true, the Consent SDK is told to treat the device as in the EEA, which makes the form
     * path reachable during testing.
     */
    private final boolean isDebugEEA;
    private ConsentForm form;
    private Context context;
    private ConsentInformation consentInformation;
    private boolean npa;
    private final String strPrivacyUrl;

    private final String[] publisherIds;
    private final DebugAndroid debug;
    private final String[] testDevices;

    public AdsConsent(boolean debug, boolean isDebugEEA, String[] publisherid, String[] tdevices, String strPrivacyUrl) {
        this.debug = new DebugAndroid(debug,TAG);
        this.isDebugEEA = isDebugEEA;
        publisherIds = publisherid;
        // Non-personalized until a consent result says otherwise.
        npa = true;
        this.strPrivacyUrl = strPrivacyUrl;
        testDevices = tdevices;
    }

    /**
     * Init support method. Purpose:
     * 1. Init MobileAds
     * 2. Apply test devices, if any
     *
     * @param context this context
     */
    public void initMobileAds(Context context) {
        MobileAds.initialize(context, initializationStatus -> debug.write("initMobileAds(), MobileAds.initialize(), onInitializationComplete(), %s",
                debug.toString(initializationStatus.getAdapterStatusMap())));
        // A null or empty array skips the request configuration; otherwise the listed devices are
        // registered as test devices.
        if ((testDevices != null) && (testDevices.length > 0))
            MobileAds.setRequestConfiguration(
            new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDevices)).build());
    }

    /**
     * Init support method. Purpose:
     * Consent - if needed - for user info consent and
     * apply AdMob settings giving NonPersonalizedAds or PersonalizedAds according to user needs
     *
     * @param context this context
     */
    public void init(Context context) {
        this.context = context;

        checkForConsent();
    }

    /**
     * Checking for consent obligation
     */
    private void checkForConsent() {
        debug.write("checkForConsent()");
        consentInformation = ConsentInformation.getInstance(context);
        // The same test device IDs are registered with the Consent SDK, which applies debug
        // geography only to test devices.
        if (testDevices != null) for (String id : testDevices)
            consentInformation.addTestDevice(id);
        if (isDebugEEA) {
            consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // PERSONALIZED clears npa and NON_PERSONALIZED sets it. UNKNOWN shows the form
                // only when the request is in the EEA or its location is unknown; otherwise
                // personalized ads are used without asking.
                switch (consentStatus) {
                    case PERSONALIZED:
                        debug.write("checkForConsent() -- PERSONALIZED");
                        setPersonalizedAds();
                        break;
                    case NON_PERSONALIZED:
                        debug.write("checkForConsent() -- NON_PERSONALIZED");
                        setNonPersonalizedAds();

                        break;
                    case UNKNOWN:
                        debug.write("checkForConsent() -- UNKNOWN");
                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            debug.write("checkForConsent() -- .isRequestLocationInEeaOrUnknown() true");
                            requestConsent();
                        } else {
                            debug.write("checkForConsent() -- .isRequestLocationInEeaOrUnknown() false");
                            setPersonalizedAds();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                debug.write("checkForConsent() : onFailedToUpdateConsentInfo() : error: " + errorDescription);
            }
        });
    }

    private void requestConsent() {
        debug.write("requestConsent()");
        // A malformed privacy URL is logged, and the builder then receives null.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(strPrivacyUrl);
            debug.write("requestConsent() -- URL OK");
        } catch (Exception e) {
            debug.write("requestConsent() -- URL Exception:"+e.toString());
        }
        // The form offers both personalized and non-personalized options. It is shown only after
        // loading completes, from onConsentFormLoaded.
        form = new ConsentForm.Builder(context, privacyUrl).
                withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        debug.write("requestConsent() -- Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        debug.write("requestConsent() -- Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        debug.write("onConsentFormClosed() -- Requesting Consent: onConsentFormClosed");
                        // A user who prefers ad-free leaves npa unchanged; otherwise the returned
                        // status decides, with UNKNOWN treated as non-personalized.
                        if (userPrefersAdFree) {
                            debug.write("onConsentFormClosed() -- Requesting Consent: User prefers AdFree");
                        } else {
                            debug.write("onConsentFormClosed() -- Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    setPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                case UNKNOWN:
                                    setNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        debug.write("requestConsent() -- Requesting Consent: onConsentFormError. Error - " + errorDescription);
                        // On a form error, ads fall back to non-personalized and that status is
                        // recorded in ConsentInformation; the provider loop only logs the provider
                        // names.
                        setNonPersonalizedAds();
                        for (AdProvider adProvider : consentInformation.getAdProviders()) {
                            debug.write("onConsentFormError() -- "+adProvider.getName());
                        }
                        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous; the listener's onConsentFormLoaded then calls showForm.
        form.load();
    }

    /**
     * Set personalized ads (ads by user interests)
     */
    private void setPersonalizedAds() {
        debug.write("setPersonalizedAds()");
        npa = false;
    }

    /**
     * Set non-personalized Ads (ads non-user interests)
     */
    private void setNonPersonalizedAds() {
        debug.write("setNonPersonalizedAds()");
        npa = true;
    }

    /**
     * Read through AdBase.isNpa when each ad subclass builds a load request.
     */
    boolean isNpa() {
        return npa;
    }

    /**
     * Show form for Consent
     */
    private void showForm() {
        debug.write("showForm()");
        // form is null only if requestConsent has not run. A failure while showing falls back to
        // non-personalized ads.
        if (form != null) {
            debug.write("    Showing consent form");
            try{
                form.show();
            } catch (Exception e) {
                debug.write("    showForm(), Exception:"+e.toString());
                setNonPersonalizedAds();
            }
        }
        else {
            debug.write("    showForm(), Consent form is null, Not Showing consent form");
        }
    }

}
