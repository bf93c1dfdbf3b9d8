// Stand-in for the rewarded-video service, which is not rebuilt here: no video loads, so IsReady()
// stays false unless the caller sets ready itself. A video shown while ready counts as watched.
package com.valroro.library.ads;

import android.app.Activity;

public class UnityAdsLoader {
    public interface Listener {
        void onVideoWatched(String item);
    }

    public boolean ready;
    private final Listener listener;

    public UnityAdsLoader(Activity activity, String gameId, Listener listener) {
        this.listener = listener;
    }

    public boolean IsReady() {
        return ready;
    }

    public void ShowVideoForItem(String item) {
        if (ready) {
            ready = false;
            listener.onVideoWatched(item);
        }
    }
}
