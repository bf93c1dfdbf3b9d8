package com.valroro.prism;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Lets the user pick a picture, copies it into the photo file and hands that on like a photo
 * from the camera, so its size and EXIF orientation are handled the same way.
 */
public class GetPictureFragment extends CameraFragment {

    @Override
    protected void askPermission() {
        askPermission(MainActivity.PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            try (InputStream picked = getActivity().getContentResolver().openInputStream(data.getData())) {
                Files.copy(picked, photo.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                resultCode = Activity.RESULT_CANCELED;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
