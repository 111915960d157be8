// Stand-in for the Google Mobile Ads SDK, an ad service not rebuilt here: only the members the ads
// library calls, answering plainly.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;

/** Loads succeed unless a test has queued error codes with failNextLoads. */
public class LoadAdError extends AdError {
    private static final ArrayDeque<Integer> nextCodes = new ArrayDeque<>();

    public LoadAdError(int code) {
        super(code);
    }

    /** Test hook: the next loads fail with these codes, one each. */
    public static void failNextLoads(int... codes) {
        nextCodes.clear();
        for (int c : codes) nextCodes.add(c);
    }

    /** Runs the outcome of one load on the main looper: null when loaded, else the error. */
    public static void answer(java.util.function.Consumer<LoadAdError> outcome) {
        Integer code = nextCodes.poll();
        new Handler(Looper.getMainLooper()).post(() -> outcome.accept(code == null ? null : new LoadAdError(code)));
    }
}
