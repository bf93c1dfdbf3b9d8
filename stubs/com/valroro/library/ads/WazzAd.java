// Stand-in for the maker's cross-promotion ad, which is not rebuilt here: no ad is ever ready.
package com.valroro.library.ads;

import android.app.Activity;

public class WazzAd {
    public WazzAd(Activity activity) {
    }

    public boolean isAdReady() {
        return false;
    }

    public void showAd() {
    }
}
