// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here: only the members the ads
// library calls, answering plainly.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** An empty view; loadAd tells the listener, on the main looper, that it loaded or failed. */
public class AdView extends FrameLayout {
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        LoadAdError.answer(err -> {
            if (listener == null) return;
            if (err == null) listener.onAdLoaded();
            else listener.onAdFailedToLoad(err);
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
