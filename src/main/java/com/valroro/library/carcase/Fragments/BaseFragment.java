package com.valroro.library.carcase.Fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.valroro.library.carcase.CarcaseActivity;

/**
 * A screen of the carcase. mListener is the hosting activity: commands and results reach it
 * through it.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {
    protected CarcaseActivity mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (CarcaseActivity) context;
    }

    @Override
    public void onClick(View v) {
    }

    public void goPrev() {
        mListener.goPrev();
    }

    public void go(int screen) {
        mListener.go(screen);
    }

    /**
     * Called when a watched video unlocked an item while this screen shows.
     */
    public void updateLocks() {
    }

    /**
     * Calls onPermissionsGranted at once when the permission is held, else asks for it.
     */
    protected void askPermission(int requestCode, String permission) {
        if (getActivity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * A refused or dismissed request goes back to the first screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode);
        } else {
            go(0);
        }
    }

    protected void onPermissionsGranted(int requestCode) {
    }
}
