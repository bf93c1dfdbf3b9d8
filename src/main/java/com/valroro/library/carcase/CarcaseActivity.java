package com.valroro.library.carcase;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.valroro.library.ads.AdMob;
import com.valroro.library.ads.UnityAdsLoader;
import com.valroro.library.ads.WazzAd;
import com.valroro.library.carcase.Fragments.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one registered screen at a time in its holder, each linked to its next (and previous)
 * screen, and holds the ads, share and save actions that the screens ask for.
 */
public class CarcaseActivity extends Activity {
    /** String ids of the Yes and No labels, set by the app. */
    public static int yes, no;

    protected int animIn, animOut;
    public UnityAdsLoader unityAdsLoader;
    protected WazzAd wazzAd;
    private AdMob adMob;

    private int holder;
    private final List<BaseFragment> screens = new ArrayList<>();
    private final List<int[]> links = new ArrayList<>();
    private int current = -1, previous = -1;

    /**
     * The banner shows in adHolder when banner is true. A watched video unlocks its item.
     */
    protected void initCarcase(boolean banner, int holder, int adHolder, String interId, String[] testersId, String videoId) {
        this.holder = holder;
        adMob = new AdMob(this, interId, testersId);
        if (banner) {
            adMob.showBanner(findViewById(adHolder));
        }
        unityAdsLoader = new UnityAdsLoader(this, videoId, this::onVideoWatched);
        wazzAd = new WazzAd(this);
    }

    /**
     * Screens are numbered from 0 in order. links: the next screen, then optionally the previous.
     */
    protected void addScreen(BaseFragment screen, int... links) {
        screens.add(screen);
        this.links.add(links);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (current < 0) {
            go(0);
        }
    }

    public void go(int screen) {
        show(screen, null);
    }

    public void goNext(Bundle args) {
        show(links.get(current)[0], args);
    }

    /**
     * Opens the given previous screen, else the one shown before this one.
     */
    public void goPrev() {
        int[] link = links.get(current);
        show(link.length > 1 ? link[1] : previous, null);
    }

    private void show(int screen, Bundle args) {
        BaseFragment fragment = screens.get(screen);
        fragment.setArguments(args);
        previous = current;
        current = screen;
        getFragmentManager().beginTransaction().setCustomAnimations(animIn, animOut)
                .replace(holder, fragment).commit();
    }

    public void onSetResult(Bundle res) {
    }

    /**
     * 7 shows the interstitial when one is loaded.
     */
    public void command(int action, Object param) {
        if (action == 7 && adMob.isLoaded()) {
            adMob.show();
        }
    }

    private void onVideoWatched(String item) {
        getSharedPreferences(getPackageName(), MODE_PRIVATE).edit().putInt(item, 1).apply();
        screens.get(current).updateLocks();
    }

    protected void saveToGallery(Bitmap bitmap, String savedText) {
        if (bitmap != null && MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, getTitle().toString(), null) != null) {
            Toast.makeText(this, savedText, Toast.LENGTH_SHORT).show();
        }
    }

    protected void shareImage(String appName, String text, String hash, String url, Bitmap bitmap) {
        share(null, appName, text, hash, url, bitmap);
    }

    protected void shareVk(String appName, String text, String hash, String url, Bitmap bitmap) {
        share("com.vkontakte.android", appName, text, hash, url, bitmap);
    }

    protected void shareInstagram(String appName, String text, String hash, String url, Bitmap bitmap) {
        share("com.instagram.android", appName, text, hash, url, bitmap);
    }

    protected void shareTwitter(String appName, String text, String hash, String url, Bitmap bitmap) {
        share("com.twitter.android", appName, text, hash, url, bitmap);
    }

    /**
     * A null package shares through a chooser; a null bitmap shares the text alone.
     */
    private void share(String appPackage, String appName, String text, String hash, String url, Bitmap bitmap) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, appName)
                .putExtra(Intent.EXTRA_TEXT, text + " " + hash + " " + url);
        if (bitmap != null) {
            String image = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, appName, null);
            send.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(image));
        }
        startActivity(appPackage == null ? Intent.createChooser(send, appName) : send.setPackage(appPackage));
    }
}
