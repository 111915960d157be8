/*
 * Runs the ads library under Robolectric: containers that hold interstitials and banners, load
 * them in CASCADE or ROTATOR order, retry after failures and always call the caller back, plus the
 * consent flow that decides non-personalized ads. Loads are made to fail with
 * LoadAdError.failNextLoads, and idle and idleForRetry run the main looper so the load, retry and
 * show callbacks happen. Each container's callback counts into closed, so a test can check whether
 * control went back to the caller.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.LoadAdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static com.google.android.gms.ads.AdRequest.ERROR_CODE_NETWORK_ERROR;
import static com.google.android.gms.ads.AdRequest.ERROR_CODE_NO_FILL;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static vlad.games.vlibs.ads.AdsContainer.TypeContainer.*;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts calls of the callback given to every container built in this test.
     */
    int closed;

    // requests of an ad are throttled by the wall clock (more than 0 ms apart with req_sec 0)
    void idle() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException ignored) {
        }
        // Runs the main-looper tasks that are due now, which delivers pending load and show
        // callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void idleForRetry() {
        idle();
        // Also moves the looper clock 10 s ahead, so a delayed retry runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    static boolean logged(String tag, String msg) {
        // Debug lines are logged under the class name with a "--DEBUG-- " prefix.
        return ShadowLog.getLogsForTag("--DEBUG-- " + tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    AdsContainer container(AdsContainer.TypeContainer type, AdBase... ads) {
        AdsContainer c = new AdsContainer(false, type, 30, 10, () -> closed++);
        for (AdBase ad : ads) c.add(ad);
        // Ads are added before init, which receives the activity twice.
        c.init(act, act);
        return c;
    }

    AdmobInterstitial inter() {
        return new AdmobInterstitial(true, "i", 0, true, null);
    }

    @Test
    public void cascadeShowsTheFirstAdThatLoadsOncePerTimeout() {
        AdmobInterstitial first = inter();
        AdmobBanner banner = new AdmobBanner(false, "b", 0, true, AdmobBanner.BannerSize.BANNER,
                new RelativeLayout.LayoutParams(-2, -2), null);
        AdsContainer c = container(CASCADE, first, banner);
        LoadAdError.failNextLoads(ERROR_CODE_NO_FILL);
        c.prepare();
        idle();
        // The first ad fails with no fill, so the cascade moves on to the banner.
        assertFalse(first.getPrepared());
        assertTrue(banner.getPrepared());
        c.show();
        idle();
        assertEquals(View.VISIBLE, banner.getAdView().getVisibility());
        assertEquals(View.VISIBLE, banner.getAdView().getChildAt(0).getVisibility());
        // Showing the banner does not call the callback.
        assertEquals(0, closed);
        c.show(); // within showTimeout: nothing shown, the caller goes on
        // A second show within the timeout shows nothing but calls the callback at once, so the
        // caller is not left waiting.
        assertEquals(1, closed);
        c.hide();
        idle();
        assertEquals(View.GONE, banner.getAdView().getVisibility());
    }

    @Test
    public void cascadeRetriesFromTheFirstAfterTheDelay() {
        AdmobInterstitial first = inter(), second = inter();
        AdsContainer c = container(CASCADE, first, second);
        LoadAdError.failNextLoads(ERROR_CODE_NETWORK_ERROR);
        c.prepare();
        idle();
        assertFalse(first.getPrepared());
        // A network error retries the same first ad after the delay, and the second is never
        // loaded.
        idleForRetry();
        assertTrue(first.getPrepared());
        assertFalse(second.getPrepared());

        // all failed: wait, then from the first again
        first = inter();
        second = inter();
        c = container(CASCADE, first, second);
        LoadAdError.failNextLoads(ERROR_CODE_NO_FILL, ERROR_CODE_NO_FILL);
        c.prepare();
        idle();
        // When every ad failed, the cascade waits and starts again from the first, which loads
        // this time.
        idleForRetry();
        assertTrue(first.getPrepared());
        assertFalse(second.getPrepared());
    }

    @Test
    public void rotatorMovesOnAndRetriesTheSameAd() {
        AdmobInterstitial a = inter(), b = inter(), c = inter();
        AdsContainer ads = container(ROTATOR, a, b, c);
        LoadAdError.failNextLoads(ERROR_CODE_NO_FILL);
        ads.prepare();
        idle();
        assertFalse(a.getPrepared());
        // A no-fill on a moves the rotator on to b, which loads.
        assertTrue(b.getPrepared());
        LoadAdError.failNextLoads(ERROR_CODE_NETWORK_ERROR);
        ads.prepare();
        idle();
        assertFalse(c.getPrepared());
        idleForRetry();
        // A network error on c retries c after the delay rather than moving on to a.
        assertTrue(c.getPrepared());
        assertFalse(a.getPrepared());
        ads.prepare(); // wraps to a
        idle();
        assertTrue(a.getPrepared());
    }

    @Test
    public void interstitialShowsThenIsUsedUpAndAlwaysCallsBack() {
        AdmobInterstitial ad = inter();
        AdsContainer c = container(CASCADE, ad);
        // Showing an ad that never loaded still calls back, so closed becomes 1.
        ad.show(); // nothing loaded
        idle();
        assertEquals(1, closed);
        c.prepare();
        idle();
        assertTrue(ad.getPrepared());
        c.show();
        idle();
        assertTrue(logged("AdmobInterstitial", "onAdShowedFullScreenContent()"));
        assertTrue(logged("AdmobInterstitial", "onAdDismissedFullScreenContent()"));
        assertEquals(2, closed);
        // After being shown and dismissed, the interstitial is no longer prepared and must be
        // loaded again.
        assertFalse(ad.getPrepared());
    }

    @Test
    public void consentDecidesPersonalizedAds() {
        // Every instance shares the same saved status and geography, so values set here hold for
        // all three consents below.
        ConsentInformation info = ConsentInformation.getInstance(act);
        String[] ids = {"pub-1"};
        info.setConsentStatus(ConsentStatus.PERSONALIZED);
        AdsConsent consent = new AdsConsent(false, false, ids, null, "https://example.com");
        consent.init(act);
        idle();
        // With a personalized status saved, an ad given this consent does not ask for
        // non-personalized ads.
        assertFalse(new AdmobInterstitial(false, "i", 0, true, consent).isNpa());

        info.setConsentStatus(ConsentStatus.UNKNOWN); // inside the EEA: the form, then npa
        consent = new AdsConsent(true, true, ids, new String[]{"dev"}, "https://example.com");
        // The mobile-ads SDK is set up before init.
        consent.initMobileAds(act);
        consent.init(act);
        idle();
        assertTrue(logged("AdsConsent", "onConsentFormClosed() -- Requesting Consent: onConsentFormClosed"));
        assertTrue(consent.isNpa());

        info.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        consent = new AdsConsent(false, false, ids, null, "https://example.com");
        consent.init(act);
        idle();
        // With the geography set to outside the EEA, the still unknown status no longer leads to
        // non-personalized ads.
        assertFalse(consent.isNpa());
    }
}
