/*
 * Banner ad that wraps an AdMob AdView inside a RelativeLayout the app places in its own layout.
 * init builds the view only when the ad is visible, taking its size from the BannerSize option;
 * CMD_PREPARE then calls requestNew, which loads an ad if none is prepared and the throttle
 * allows, and keeps the view hidden until CMD_SHOW arrives. The AdListener sets prepared on load
 * and clears it on failure, and on failure passes control to the container, choosing between its
 * network-error and general-failure paths. Pause, resume and destroy are forwarded to the AdView
 * on the main thread.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdmobBanner extends AdBase {

    private static final String TAG = "--DEBUG-- AdmobBanner";
    private AdView adView = null;
    /**
     * Upper limit on adaptive banner height, as a fraction of the screen height in pixels.
     */
    private static final float MAX_HEIGHT_PERCENT = 0.151F;
    public enum BannerSize {
        BANNER,
        LARGE_BANNER,
        FULL_BANNER,
        ADAPTIVE_BANNER
    };

    private RelativeLayout adContainer;
    private final RelativeLayout.LayoutParams adParams;
    private final BannerSize bannerSize;

    public AdmobBanner(boolean debug, String unitId, int reqSec, boolean visible, BannerSize bannerSize, RelativeLayout.LayoutParams params, AdsConsent consent) {
        super(debug,TAG,unitId, reqSec, visible,consent);
        this.adParams = params;
        this.adContainer = null;
        this.bannerSize = bannerSize;
    }

    @Override
    void handleMessage(Message msg) {
        // Runs on the main looper through AdBase's handler. Hide and show also pause and resume
        // the AdView, so a hidden banner stays paused.
        switch (msg.what) {
            case CMD_HIDE:
                if (adView != null) {
                    debug.write("handleMessage(), CMD_HIDE");
                    adView.pause();
                    adView.setVisibility(View.GONE);
                    if (adContainer != null) adContainer.setVisibility(View.GONE);
                }
                break;
            case CMD_SHOW:
                if (adView != null) {
                    debug.write("handleMessage(), CMD_SHOW");
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                    if (adContainer != null) adContainer.setVisibility(View.VISIBLE);
                }
                break;
            // Loading is delegated to requestNew, which applies the visibility, prepared and
            // throttle checks.
            case CMD_PREPARE:
                debug.write("handleMessage(), CMD_PREPARE");
                requestNew();
                break;
            case CMD_PAUSE:
                if (adView != null) adView.pause();
                break;
            case CMD_RESUME:
                if (adView != null) adView.resume();
                break;
            case CMD_DESTROY:
                debug.write("handleMessage(), CMD_DESTROY");
                if (adView != null) adView.destroy();
                break;
        }
    }


    /**
     * Call it after init, which gives the Context a layout needs. When not visible, this returns a
     * new empty layout on every call. That layout is not kept, so later show or hide calls do not
     * affect it.
     */
    public RelativeLayout getAdView() {
        if (adContainer == null) return new RelativeLayout(context);
        return adContainer;
    }

    @Override
    void init(AdsContainer cnt, Context cont, Activity act) {
        super.init(cnt, cont, act);
        if (visible) {
            // Starts GONE and transparent; only CMD_SHOW makes it visible.
            adView = new AdView(context);
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);
            adView.setAdUnitId(sid);
            adView.setVisibility(View.GONE);
            adView.setBackgroundColor(Color.TRANSPARENT);
            adContainer = new RelativeLayout(cont);
            // adParams position the AdView inside the wrapper layout that getAdView returns.
            adContainer.addView(adView, adParams);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    debug.write("onAdLoaded()");
                    // Stays true until a failed load or a thrown load call, so later prepare
                    // commands skip reloading.
                    prepared = true;
                }

                @Override
                public void onAdClosed() {
                    debug.write("onAdClosed()");
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError err) {
                    debug.write("onAdFailedToLoad()");
                    prepared = false;
                    // Network and internal errors go to the container's network-error path; every
                    // other code goes to its general-failure path.
                    if ((err.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) || (err.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR)) {
                        debug.write("   onAdFailedToLoad(), ERROR_CODE_NETWORK_ERROR,ERROR_CODE_INTERNAL_ERROR");
                        if (container != null) container.prepareWhenNetworkError();
                    } else {
                        debug.write("   onAdFailedToLoad(), err.getCode():%s, err.toString():%s", err.getCode(), err.toString());
                        if (container != null) container.prepareWhenFailed();
                    }
                }
            });
        }
    }

    private AdSize getAdSize() {
        // default shares the BANNER branch, so any unmatched value gets the standard banner.
        switch (bannerSize){
            default:
            case BANNER:
                return AdSize.BANNER;
            case FULL_BANNER:
                return AdSize.FULL_BANNER;
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case ADAPTIVE_BANNER:
                return calculateAdaptiveBanner();
        }
    }

    private AdSize calculateAdaptiveBanner() {
        // Width in dp is the pixel width divided by density. For example, 1080 px at density 2.625
        // gives 411 dp, and on a screen 1920 px tall maxHeight is about 289.9 px.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        float maxHeight = outMetrics.heightPixels * MAX_HEIGHT_PERCENT; // 15% maximum

        AdSize ret = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        float heightBanner = ret.getHeightInPixels(context);

        debug.write("calculateAdaptiveBanner(), widthPixels:%s, heightPixels:%s, density:%s, adWidth:%s, densityDpi:%s, maxHeight:%s",
                widthPixels,outMetrics.heightPixels,density, adWidth, outMetrics.densityDpi, maxHeight);
        debug.write("   calculateAdaptiveBanner(), AdSize, ret.getWidth():%s, ret.getHeight():%s, ret.getWidthInPixels(ctx):%s, heightBanner in pixels:%s",
                ret.getWidth(),ret.getHeight(), ret.getWidthInPixels(context), heightBanner);

        // Falls back to the fixed BANNER size when the adaptive size is invalid or taller than the
        // height limit, so the adaptive option never exceeds that limit.
        if ((ret == AdSize.INVALID) || ((heightBanner) > maxHeight)){
            debug.write("   calculateAdaptiveBanner(), switched to AdSize.BANNER...");
            return AdSize.BANNER;
        }
        else return ret;
    }

    @Override
    void requestNew() {
        // Skips when the ad is not visible, when an ad is already loaded, or when isTimeRequest
        // reports that the throttle window is still open.
        if (visible && !prepared) {
            if (isTimeRequest()) {
                debug.write("requestNew()");
                AdRequest.Builder builder = new AdRequest.Builder();
                try {
                    // The "npa"="1" extra asks AdMob for non-personalized ads, following the
                    // current choice from AdsConsent.
                    if (isNpa()) {
                        debug.write("   requestNew(), Npa() true");
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        adView.loadAd(builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
                    } else {
                        debug.write("   requestNew(), Npa() false");
                        adView.loadAd(builder.build());
                    }
                } catch (Exception e) {
                    prepared = false;
                    debug.write("requestNew(), Exception:%s", e.toString());
                }
                // A freshly requested banner is kept hidden; the caller must send show to display
                // it.
                if (adView != null) adView.setVisibility(View.GONE);
                if (adContainer != null) adContainer.setVisibility(View.GONE);
            }
        }
    }

}
