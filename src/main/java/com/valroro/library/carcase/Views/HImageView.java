package com.valroro.library.carcase.Views;

import android.content.Context;
import android.widget.ImageView;

/**
 * A thumbnail of a horizontal strip; its size comes from the layout parameters it is given.
 */
public class HImageView extends ImageView {
    public HImageView(Context context) {
        super(context);
    }
}
