package com.valroro.prism;

import android.graphics.Bitmap;

/**
 * A filter of the result strip: its thumbnail is the preview bitmap when there is one, else the
 * logo resource; action makes the filtered picture.
 */
public abstract class Filter {
    public int logo;
    public Bitmap bitmap;

    public Filter(int logo) {
        this.logo = logo;
    }

    public Filter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public abstract Bitmap action(Bitmap source);
}
