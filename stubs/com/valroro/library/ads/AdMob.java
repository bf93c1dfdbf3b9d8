// Stand-in for the banner and interstitial ad service, which is not rebuilt here: it loads no ad,
// so no banner shows and isLoaded() stays false.
package com.valroro.library.ads;

import android.app.Activity;
import android.view.ViewGroup;

public class AdMob {
    public AdMob(Activity activity, String interstitialId, String[] testersId) {
    }

    public void showBanner(ViewGroup holder) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
