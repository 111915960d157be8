/*
 * Shared base for ad units: subclasses supply handleMessage and requestNew, while show, hide,
 * prepare, pause, resume and destroy post messages to a handler bound to the main looper, so
 * callers on any thread have the work done on the main thread. init must run before commands that
 * touch the context or activity are handled. The prepared flag, the request throttle in
 * isTimeRequest and the npa choice from AdsConsent are the state subclasses read and write while
 * loading.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import vlad.games.vlibs.debugandroid.DebugAndroid;

public abstract class AdBase {
    Activity activity;
    Context context = null;
    final String sid;
    final boolean visible;
    boolean prepared;
    protected AdsContainer container;
    DebugAndroid debug;

    // command types for IncomingHandler receiving data from another thread
    static final int CMD_HIDE = 0;
    static final int CMD_SHOW = 1;
    static final int CMD_PREPARE = 2;
    static final int CMD_PAUSE = 3;
    static final int CMD_RESUME = 4;
    static final int CMD_DESTROY = 5;

    private final AdsConsent adsConsent;
    private long lastTimeRequest;
    private final int requestTimeout;
    private IncomingHandler handler;

    /**
     * Static nested class holding a WeakReference so queued messages do not keep the ad alive; if
     * the ad has been collected, the message is dropped.
     */
    private static class IncomingHandler extends Handler {
        private final WeakReference<AdBase> adReference;

        IncomingHandler(AdBase ad) {
            super(Looper.getMainLooper());

            adReference = new WeakReference<>(ad);
        }

        @Override
        public void handleMessage(Message msg) {
            AdBase ad = adReference.get();
            if (ad != null) {
                ad.handleMessage(msg);
            }
        }
    }

    AdBase(boolean debug, String tag, String sid, int req_sec, boolean visible, AdsConsent adsConsent) {
        this.sid = sid;
        this.visible = visible;
        this.lastTimeRequest = 0;
        // Seconds converted to milliseconds for comparison with System.currentTimeMillis.
        this.requestTimeout = req_sec * 1000;
        prepared = false;
        this.adsConsent = adsConsent;
        handler = new IncomingHandler(this);
        container = null;
        this.debug = new DebugAndroid(debug, tag);
    }

    void init(AdsContainer cnt, Context cont, Activity act) {
        container = cnt;
        context = cont;
        activity = act;
    }

    abstract void handleMessage(Message msg);

    /**
     * Returns true and restarts the window only when more than requestTimeout ms have passed since
     * the last true result. With req_sec 30, the first call passes because lastTimeRequest is 0, a
     * call 10 s later returns false, and one 31 s after the first returns true.
     */
    boolean isTimeRequest() {
        if (System.currentTimeMillis() - lastTimeRequest > requestTimeout) {
            lastTimeRequest = System.currentTimeMillis();
            return true;
        }
        return false;
    }

    abstract void requestNew();

    void muteSound(boolean mute) {
        try {
            // Any exception is swallowed, so a muting problem does not interrupt showing or
            // closing an ad.
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (manager != null) manager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
        } catch (Exception ignore) {
        }
    }

    /**
     * Without an AdsConsent, requests default to non-personalized.
     */
    boolean isNpa() {
        if (adsConsent != null) return adsConsent.isNpa();
        return true;
    }

    boolean getPrepared() {
        return prepared;
    }

    /**
     * Clearing the handler after posting destroy makes every later command call a no-op; unlike
     * the other commands, this one is sent even when the ad is not visible.
     */
    void destroy() {
        if (handler != null) handler.sendEmptyMessage(CMD_DESTROY);
        handler = null;
    }

    /**
     * Commands on an ad built with visible false are dropped here, so subclasses never receive
     * them.
     */
    void show() {
        if (handler != null && visible) handler.sendEmptyMessage(CMD_SHOW);
    }

    void hide() {
        if (handler != null && visible) handler.sendEmptyMessage(CMD_HIDE);
    }

    void prepare() {
        if (handler != null && visible) handler.sendEmptyMessage(CMD_PREPARE);
    }

    void pause() {
        if (handler != null && visible) handler.sendEmptyMessage(CMD_PAUSE);
    }

    void resume() {
        if (handler != null && visible) handler.sendEmptyMessage(CMD_RESUME);
    }
}
