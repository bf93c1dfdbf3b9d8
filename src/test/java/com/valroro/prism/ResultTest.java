/*
 * Each test starts on the result screen with photo() picked from the gallery. It then works the
 * filter strip, lock badges, video offer, saving, sharing and the back and repeat buttons.
 * ResultFragment.resultShare is read as the picture that is shown and that save and share use.
 * apply waits on the progress bar because filters run in a FilterTask.
 */
package com.valroro.prism;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;

import cn.Ragnarok.BitmapFilter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** The result screen with a picked photo: filters, locks, save, share and navigation. */
public class ResultTest extends AppTest {
    private Bitmap original;
    private LinearLayout strip;
    private ShadowContentResolver media;
    private final ByteArrayOutputStream firstImage = new ByteArrayOutputStream();

    @Before
    public void openResult() {
        pick(photo());
        original = ResultFragment.resultShare;
        strip = view(R.id.filt_btn);
        media = shadowOf(activity.getContentResolver());
        // insertImage writes the compressed picture to the URI of the row it inserts. Registering
        // a stream for row 1 catches the first saved image in firstImage.
        media.registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), firstImage);
    }

    /** Taps a thumbnail and waits for its filter to end. */
    private Bitmap apply(int index) throws InterruptedException {
        strip.getChildAt(index).performClick();
        // Polls at most 1000 rounds of 10 ms, about 10 seconds, while the bar shows. Each idle
        // lets FilterTask.onPostExecute run on the main looper and hide the bar.
        for (int i = 0; i < 1000 && view(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            idle();
        }
        // onPostExecute gives the view and resultShare the same bitmap, so this catches a result
        // that never reached the screen.
        assertSame(ResultFragment.resultShare, shown(view(R.id.result)));
        return ResultFragment.resultShare;
    }

    /** The lock badge is orange at the thumbnail's top left. */
    private boolean badged(int index) {
        // Point (8, 8) lies inside the badge, and the pixel must match the badge colour exactly,
        // alpha included.
        return shown(strip.getChildAt(index)).getPixel(8, 8) == 0xFFFFAA00;
    }

    /** The share the app started last, out of its chooser when appPackage is null. */
    private Intent sent(String appPackage) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        // createChooser wraps the send intent in EXTRA_INTENT, so that is where its action and
        // package are read.
        Intent send = appPackage == null ? (Intent) started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(appPackage, send.getPackage());
        // share joins text, hash and URL with single spaces.
        assertEquals("My photo through a prism #prism " + activity.getString(R.string.url), send.getStringExtra(Intent.EXTRA_TEXT));
        return send;
    }

    @Test
    public void filtersChangeTheWholePhotoAndEraseBringsItBack() throws Exception {
        assertSame(original, shown(view(R.id.result)));
        // 23 thumbnails. Index 0 gives back the unfiltered picture itself, as the last line
        // checks.
        assertEquals(23, strip.getChildCount());
        Bitmap prism = apply(1), overlay = apply(3), style = apply(5);
        for (Bitmap filtered : new Bitmap[]{prism, overlay, style}) {
            assertEquals(300, filtered.getWidth());
            assertFalse(filtered.sameAs(original));
        }
        assertFalse(prism.sameAs(overlay) || overlay.sameAs(style) || prism.sameAs(style));
        assertSame(original, apply(0));
    }

    @Test
    public void filtersFromSevenOnAreLockedWithNoVideoReady() throws Exception {
        assertFalse(badged(6));
        // Thumbnails 7 through 22, the last one, carry the badge, and 6 does not.
        assertTrue(badged(7) && badged(22));
        assertFalse(apply(6).sameAs(original));
        Bitmap before = ResultFragment.resultShare;
        // Clicked directly, not through apply, because a locked filter starts no task to wait for.
        strip.getChildAt(7).performClick();
        idle();
        assertEquals(activity.getString(R.string.videoError), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertSame(before, ResultFragment.resultShare);
    }

    @Test
    public void aWatchedVideoUnlocksTheFilter() throws Exception {
        // The UnityAdsLoader stub counts a video as watched only while ready is true.
        activity.unityAdsLoader.ready = true;
        strip.getChildAt(7).performClick();
        idle();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.video), shadowOf(offer).getMessage());
        // Accepting ends in CarcaseActivity.onVideoWatched, which stores the item as 1 and has the
        // shown screen update its locks. Only thumbnail 7 loses its badge.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, MainActivity.sharedpreferences.getInt("filter_7", 0));
        assertFalse(badged(7));
        assertTrue(badged(8));
        // Once unlocked, thumbnail 7 gives the same picture as library style 4 applied to the
        // original.
        assertTrue(apply(7).sameAs(BitmapFilter.changeStyle(original, 4)));
    }

    @Test
    public void saveWritesThePictureIntoThePictures() {
        click(R.id.btn_save);
        Bitmap image = BitmapFactory.decodeByteArray(firstImage.toByteArray(), 0, firstImage.size());
        // A blue left third and an orange right side (red 230) show that the saved picture is the
        // unfiltered photo, not turned.
        assertTrue(Color.blue(image.getPixel(20, 20)) > 200 && Color.red(image.getPixel(280, 20)) > 200);
        // saveToGallery shows this toast only after insertImage returned a URI.
        assertEquals(activity.getString(R.string.saved), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePictureAndTheTextToEachApp() {
        click(R.id.btn_share_vk);
        assertNotNull(sent("com.vkontakte.android").getParcelableExtra(Intent.EXTRA_STREAM));
        click(R.id.btn_share_insta);
        sent("com.instagram.android");
        // The Twitter share is driven through command action 2 with the current picture.
        activity.command(2, ResultFragment.resultShare);
        sent("com.twitter.android");
        click(R.id.btn_share);
        assertEquals("image/*", sent(null).getType());
    }

    @Test
    public void aNullPictureIsNotSavedAndSharesTheTextAlone() {
        // With action 5 and a null picture, nothing is inserted into the media store.
        activity.command(5, null);
        assertTrue(media.getInsertStatements().isEmpty());
        // With action 3 and null, the text is shared through the chooser with no EXTRA_STREAM.
        activity.command(3, null);
        assertNull(sent(null).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backAndRepeatGoToTheMenu() {
        click(R.id.btn_back);
        assertTrue(screen() instanceof MainMenuFragment);
        // Picking again brings back the result screen so the repeat button can be tried.
        pick(photo());
        click(R.id.btn_repeat);
        assertTrue(screen() instanceof MainMenuFragment);
    }
}
