/*
 * Interstitial ad loaded through InterstitialAd.load and shown full-screen on CMD_SHOW. init
 * creates the load callback only for visible ads; that callback stores the loaded ad and marks it
 * prepared. Dismissal, failure to show, and a show request with no loaded ad all end in doAfter,
 * which clears the ad, unmutes music and runs the container's callback so the app can continue.
 * Hide, pause, resume and destroy have no effect on this ad type.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdmobInterstitial extends AdBase {

    private static final String TAG = "--DEBUG-- AdmobInterstitial";
    private InterstitialAd adInter = null;
    private InterstitialAdLoadCallback callback = null;

    public AdmobInterstitial(boolean debug, String sid, int req_sec, boolean visible, AdsConsent consent) {
        super(debug,TAG,sid,req_sec,visible,consent);
    }

    @Override
    void handleMessage(Message msg) {
        switch (msg.what) {
            case CMD_HIDE:
                break;
            case CMD_SHOW:
                debug.write("handleMessage(), CMD_SHOW");
                if (adInter != null) {
                    debug.write("   handleMessage(), CMD_SHOW, isLoaded()!!! showing...");
                    // Music is muted while the ad plays and restored in doAfter.
                    muteSound(true);
                    adInter.show(activity);
                } else {
                    debug.write("   handleMessage(), CMD_SHOW, not loaded()");
                    // With nothing loaded, the container's callback still runs at once, so the app
                    // does not wait for an ad.
                    doAfter();
                }
                break;
            case CMD_PREPARE:
                debug.write("handleMessage(), CMD_PREPARE");
                requestNew();
                break;
            case CMD_PAUSE:
                break;
            case CMD_RESUME:
                break;
            case CMD_DESTROY:
                break;
        }
    }

    @Override
    void init(AdsContainer cnt, Context cont, Activity act) {
        super.init(cnt, cont, act);
        if (visible) {
            callback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    debug.write("onAdLoaded()");
                    // Kept until doAfter. The full-screen callback is attached here because it
                    // belongs to this loaded instance.
                    adInter = interstitialAd;
                    prepared = true;
                    adInter.setFullScreenContentCallback(new FullScreenContentCallback(){
                        @Override
                        public void onAdShowedFullScreenContent() {
                            debug.write("onAdShowedFullScreenContent()");
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            debug.write("onAdDismissedFullScreenContent()");
                            doAfter();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            debug.write("onAdFailedToShowFullScreenContent(), adError code:%s, adError string:%s",adError.getCode(),adError.toString());
                            doAfter();
                        }
                    });
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError err) {
                    debug.write("onAdFailedToLoad()");
                    // Load failures are split as in the banner: network and internal errors go to
                    // the container's network-error path, and others go to its general-failure
                    // path.
                    prepared = false;
                    if ((err.getCode() == AdRequest.ERROR_CODE_NETWORK_ERROR) || (err.getCode() == AdRequest.ERROR_CODE_INTERNAL_ERROR)) {
                        debug.write("   onAdFailedToLoad(), ERROR_CODE_NETWORK_ERROR,ERROR_CODE_INTERNAL_ERROR");
                        if (container != null) container.prepareWhenNetworkError();
                    } else {
                        debug.write("   onAdFailedToLoad(), err.getCode():%s, err.toString():%s", err.getCode(), err.toString());
                        if (container != null) container.prepareWhenFailed();
                    }
                }
            };
        }
    }

    /**
     * The reference and the prepared flag are cleared once the ad is done, so the next prepare
     * command can load a new interstitial.
     */
    private void doAfter() {
        debug.write("doAfter()");
        adInter = null;
        prepared = false;
        muteSound(false);
        if (container != null) container.executeCallback();
    }

    @Override
    void requestNew() {
        // Gated as in the banner: the ad must be visible, nothing may be prepared, and the
        // throttle must allow it. The result arrives later through callback.
        if (visible && !prepared) {
            if (isTimeRequest()) {
                debug.write("requestNew()");
                AdRequest.Builder builder = new AdRequest.Builder();
                try {
                    if (isNpa()) {
                        debug.write("   requestNew(), Npa() true");
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");
                        InterstitialAd.load(context, sid, builder.addNetworkExtrasBundle(AdMobAdapter.class, extras).build(), callback);
                    } else {
                        debug.write("   requestNew(), Npa() false");
                        InterstitialAd.load(context, sid, builder.build(), callback);
                    }
                } catch (Exception e) {
                    // prepared is left unchanged here; it is already false, because the gate
                    // required that.
                    debug.write("requestNew(), Exception:%s", e.toString());
                }
            }
        }
    }
}
