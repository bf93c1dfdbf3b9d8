/*
 * Base for the UI tests: each test gets a freshly set-up MainActivity and helpers that click,
 * answer the activities the app starts and read what the screens show. Each step that can queue
 * work on the main looper is followed by idle(), since fragment transactions commit and results
 * arrive only when the looper runs.
 */
package com.valroro.prism;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/** Starts the app as its launcher does and drives it as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected MainActivity activity;

    @Before
    public void start() {
        // Runs the activity up to resumed, so onPostCreate has already asked for screen 0.
        activity = Robolectric.setupActivity(MainActivity.class);
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected Fragment screen() {
        return activity.getFragmentManager().findFragmentById(R.id.valroro_holder);
    }

    protected static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /** Answers the last activity the app started. */
    protected void answer(int resultCode, Intent data) {
        // getNextStartedActivity takes the intent off the queue, so successive answers go to
        // successive requests in order.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, data);
        idle();
    }

    /** Picks the picture on the gallery screen. */
    protected void pick(Bitmap picture) {
        // With this granted beforehand, the gallery screen's askPermission starts the picker at
        // once instead of asking.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_MEDIA_IMAGES);
        click(R.id.btn_gallery);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the copy that GetPictureFragment makes decodes to the same pixels as
        // the picture.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://gallery/1");
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        answer(Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** 300x200, orange with a blue left third. */
    protected static Bitmap photo() {
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(230, 140, 40));
        // The clip keeps the second fill to x 0 to 99, the left third of the 300 pixel width.
        canvas.clipRect(0, 0, 100, 200);
        canvas.drawColor(Color.BLUE);
        return photo;
    }
}
