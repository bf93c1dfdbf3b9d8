/*
 * Follows a picture from the menu to the result screen by camera and by gallery. Also checks that
 * a refused permission or a cancelled pick lands back on the menu.
 */
package com.valroro.prism;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.io.FileOutputStream;

public class PhotoTest extends AppTest {

    @Test
    public void startShowsTheMenuInTheAppFont() throws Exception {
        assertTrue(screen() instanceof MainMenuFragment);
        assertSame(MainActivity.font, ((TextView) view(R.id.title)).getTypeface());
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // Also writes a picture of the whole window to target/main-menu.png; the test fails if
        // that folder cannot be written.
        shot.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/main-menu.png"));
    }

    @Test
    public void cameraPhotoReachesTheResultScreenTurnedByItsExif() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(R.id.btn_camera);
        // peek leaves the intent queued, so answer can still take it below.
        Intent capture = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // This is CameraFragment's photo file, which it hands on once the capture succeeds.
        String path = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        // JPEG is lossy, so the pixel checks below use thresholds instead of exact colours.
        photo().compress(Bitmap.CompressFormat.JPEG, 95, new FileOutputStream(path));
        ExifInterface exif = new ExifInterface(path);
        // A 90 degree turn makes the 300x200 photo 200 wide and 300 high, with the blue left third
        // moved to the top.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
        exif.saveAttributes();
        answer(Activity.RESULT_OK, null);

        Bitmap shown = shown(view(R.id.result));
        assertEquals(200, shown.getWidth());
        // The point at x 100, y 20 lies in the blue top band. The point at y 280 lies in the
        // orange part, whose blue is 40.
        assertTrue(Color.blue(shown.getPixel(100, 20)) > 200 && Color.blue(shown.getPixel(100, 280)) < 100);
    }

    @Test
    public void pickedPictureReachesTheResultScreen() {
        pick(photo());
        assertTrue(shown(view(R.id.result)).sameAs(photo()));
    }

    @Test
    public void refusedPermissionOrCancelGoesBackToTheMenu() {
        click(R.id.btn_camera);
        // Camera permission was not granted, so the click asked for it. This answers with CAMERA
        // refused (-1), which BaseFragment.onRequestPermissionsResult turns into go(0).
        answer(Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1}));
        assertTrue(screen() instanceof MainMenuFragment);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        click(R.id.btn_gallery);
        // GetPictureFragment passes a cancel straight on to CameraFragment, which goes to screen
        // 0.
        answer(Activity.RESULT_CANCELED, null);
        assertTrue(screen() instanceof MainMenuFragment);
    }
}
