/*
 * Keeps an ordered list of ads and decides which one to load and show. In cascade mode it restarts
 * at the first ad and moves down the list on failure; in rotator mode it steps to the next ad on
 * each prepare and wraps to the first. Ads are added first, then init hands each one this
 * container, so the package-private hooks executeCallback, prepareWhenFailed and
 * prepareWhenNetworkError are there for ads to report back. Retries after a network error run on a
 * main-looper Handler after the configured delay. show enforces a minimum gap between displays and
 * runs the after-close callback whenever nothing is shown.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

import vlad.games.vlibs.debugandroid.DebugAndroid;

/**
 * A container that based on a configured strategy displays ads
 */
public class AdsContainer {
    private static final String TAG = "--DEBUG-- AdsContainer";
    private final DebugAndroid debug;

    private final TypeContainer typeContainer;
    /**
     * Both timeouts are passed in seconds and stored in milliseconds, for example 30 becomes
     * 30000.
     */
    private final int showTimeout;
    private final int errorNetworkRequestTimeout;

    private ArrayList<AdBase> adsList;

    /**
     * A value of -1 means no ad has been chosen yet, which is how the rotator starts; any value
     * outside the list makes show, pause and resume do nothing.
     */
    private int indexAd; // to be used when traversing through the list of ads

    /**
     * Wall-clock time in ms of the last show attempt that passed the timeout check; the initial 0
     * lets the first call pass.
     */
    private long lastTimeShow;

    private Handler timerHandler;
    /**
     * Kept as fields so removeCallbacks can cancel a pending retry through the same instance
     * before another is posted.
     */
    private final Runnable runPrepareFirstDelayed;
    private final Runnable runPrepareCurrentDelayed;

    private final Runnable runAfterClose; // after closing the ad, the code that need to be executed

    public enum TypeContainer {
        CASCADE,
        ROTATOR
    }

    public AdsContainer(boolean isDebug, TypeContainer typeContainer, int showTimeout, int errorNetworkRequestTimeout, Runnable runAfterClose) {
        debug = new DebugAndroid(isDebug, TAG);

        lastTimeShow = 0;

        this.typeContainer = typeContainer;
        this.showTimeout = showTimeout * 1000;
        this.errorNetworkRequestTimeout = errorNetworkRequestTimeout * 1000;

        adsList = new ArrayList<>();

        this.runAfterClose = runAfterClose;

        timerHandler = new Handler(Looper.getMainLooper());
        runPrepareFirstDelayed = () -> prepareFirst();
        runPrepareCurrentDelayed = () -> prepareAd();

        switch (typeContainer) {
            case CASCADE: {
                indexAd = 0;
                break;
            }
            case ROTATOR: {
                // The rotator starts at -1 so the first prepareNextRotator increments the index to
                // 0 and loads the first ad.
                indexAd = -1;
                break;
            }
        }
    }

    void executeCallback() {
        debug.write("executeCallback()");
        if (runAfterClose != null) {
            debug.write("   executeCallback(), runAfterClose.run()...");
            runAfterClose.run();
        }
    }

    public void init(Context ctx, Activity act) {
        for (AdBase adObj : adsList) {
            adObj.init(this, ctx, act);
        }
    }

    public void prepare() {
        switch (typeContainer) {
            case CASCADE: {
                prepareFirst();
                break;
            }
            case ROTATOR: {
                prepareNextRotator();
                break;
            }
        }
    }

    /**
     * On a network error the cascade restarts from the first ad after the delay, while the rotator
     * retries the same ad after the delay.
     */
    void prepareWhenNetworkError() {
        switch (typeContainer) {
            case CASCADE: {
                prepareFirstDelayed();
                break;
            }
            case ROTATOR: {
                prepareCurrentDelayed();
                break;
            }
        }
    }

    /**
     * On a plain failure the next ad is tried at once; past the end, the cascade waits and
     * restarts, while the rotator wraps to the first ad immediately.
     */
    void prepareWhenFailed() {
        switch (typeContainer) {
            case CASCADE: {
                prepareNextCascade();
                break;
            }
            case ROTATOR: {
                prepareNextRotator();
                break;
            }
        }
    }

    private void prepareFirstDelayed() {
        debug.write("prepareFirstDelayed()...");
        indexAd = 0;
        // Both pending runnables are cancelled so only one retry is queued at a time.
        timerHandler.removeCallbacks(runPrepareFirstDelayed);
        timerHandler.removeCallbacks(runPrepareCurrentDelayed);
        timerHandler.postDelayed(runPrepareFirstDelayed, errorNetworkRequestTimeout);
    }

    private void prepareCurrentDelayed() {
        debug.write("prepareCurrentDelayed(), indexAd:%s", indexAd);
        timerHandler.removeCallbacks(runPrepareFirstDelayed);
        timerHandler.removeCallbacks(runPrepareCurrentDelayed);
        timerHandler.postDelayed(runPrepareCurrentDelayed, errorNetworkRequestTimeout);
    }

    private void prepareFirst() {
        debug.write("prepareFirst()");
        indexAd = 0;
        timerHandler.removeCallbacks(runPrepareFirstDelayed);
        timerHandler.removeCallbacks(runPrepareCurrentDelayed);
        prepareAd();
    }

    private void prepareNextCascade() {
        debug.write("prepareNextCascade()");
        indexAd++;
        // Example with two ads: a failure at index 1 moves to 2, which is out of range, so the
        // chain restarts at 0 after errorNetworkRequestTimeout rather than looping straight away.
        if (isCheckedIndex()) {
            prepareAd();
        } else {
            debug.write("   prepareNextCascade(), -> prepareFirstDelayed()");
            prepareFirstDelayed();
        }
    }

    private void prepareNextRotator() {
        debug.write("prepareNextRotator()");
        indexAd++;
        if (isCheckedIndex()) {
            prepareAd();
        } else {
            debug.write("   prepareNextRotator(), -> prepareFirst()");
            prepareFirst();
        }
    }

    /**
     * Loads the ad at indexAd; it expects indexAd to point into the list, which callers arrange by
     * range checking or by resetting to 0.
     */
    private void prepareAd() {
        debug.write("prepareAd(), indexAd:%s, class:%s", indexAd, adsList.get(indexAd).getClass().getSimpleName());
        adsList.get(indexAd).prepare();
    }

    private boolean isCheckedIndex() {
        return ((indexAd >= 0) && (indexAd < adsList.size()));
    }

    public void add(AdBase adObj) {
        if (adObj != null) {
            adsList.add(adObj);
        }
    }

    public void show() {
        debug.write("show()");

        boolean showed = false;
        // An ad is shown only if more than showTimeout ms have passed since the last attempt and
        // the index is valid; with a 60 s timeout, a call 45 s after the previous one is skipped.
        // The time is recorded even when the ad turns out not to be prepared.
        if ((System.currentTimeMillis() - lastTimeShow > showTimeout) && isCheckedIndex()) {
            debug.write("   show(), indexAd:%s", indexAd);

            lastTimeShow = System.currentTimeMillis();

            AdBase adObj = adsList.get(indexAd);
            if (adObj.getPrepared()) {
                debug.write("    show()!!!, indexAd:%s, prepared:%s, class:%s", indexAd, adObj.getPrepared(), adObj.getClass().getSimpleName());
                adObj.show();
                showed = true;
            }
        }

        // When nothing was shown, the after-close callback runs right away, so the caller
        // continues as if an ad had been closed.
        if (showed == false) {
            debug.write("   not show(), showed:false");
            executeCallback();
        }
    }

    public void hide() {
        if (isCheckedIndex()) {
            adsList.get(indexAd).hide();
        }

        for (AdBase adObj : adsList) {
            adObj.hide();
        }
    }

    public void pause() {
        if (isCheckedIndex()) {
            adsList.get(indexAd).pause();
        }
    }

    public void resume() {
        if (isCheckedIndex()) {
            adsList.get(indexAd).resume();
        }
    }

    /**
     * Afterwards the list and handler are null, so this check makes a second destroy do nothing.
     */
    public void destroy() {
        if ((timerHandler != null) && (adsList != null)) {
            timerHandler.removeCallbacks(runPrepareFirstDelayed);
            timerHandler.removeCallbacks(runPrepareCurrentDelayed);

            for (AdBase adObj : adsList) {
                adObj.destroy();
            }
            adsList.clear();
            adsList = null;
            timerHandler = null;
        }
    }
}
