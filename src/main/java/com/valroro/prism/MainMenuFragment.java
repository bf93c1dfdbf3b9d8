/*
 * Builds the menu from its layout, puts the app font on the title and routes both buttons to
 * onClick, which moves the host activity to another screen.
 */
package com.valroro.prism;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valroro.library.carcase.Fragments.BaseFragment;

/**
 * The first screen: its buttons open the camera screen (the next one) and the gallery screen.
 */
public class MainMenuFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
        MainActivity.setFont(rootView.findViewById(R.id.title));
        rootView.findViewById(R.id.btn_camera).setOnClickListener(this);
        rootView.findViewById(R.id.btn_gallery).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera:
                // Goes to the first link registered for screen 0, with no arguments.
                mListener.goNext(null);
                break;

            case R.id.btn_gallery:
                // Screen numbers follow the order of addScreen calls, so this depends on the order
                // the host registers screens in.
                go(3);
                break;
        }
        super.onClick(v);
    }
}
