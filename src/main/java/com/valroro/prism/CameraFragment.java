package com.valroro.prism;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.valroro.library.carcase.Fragments.BaseFragment;

import java.io.File;

/**
 * Has the camera app take a photo into a file of the app's own, then hands the file on to the
 * next screen. A refused permission or a cancel goes back to the menu.
 */
public class CameraFragment extends BaseFragment {
    protected File photo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo.jpg");
        askPermission();
    }

    protected void askPermission() {
        askPermission(MainActivity.PERMISSIONS_CAMERA, Manifest.permission.CAMERA);
    }

    @Override
    protected void onPermissionsGranted(int requestCode) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        startActivityForResult(capture, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            go(0);
            return;
        }
        Bundle result = new Bundle();
        result.putString("path", photo.getPath());
        result.putBoolean("fromCamera", true);
        mListener.onSetResult(result);
    }
}
