package com.valroro.prism;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Runs a filter off the UI thread, then shows its result, makes it the picture that save and
 * share use, and hides the progress bar.
 */
public class FilterTask extends AsyncTask<Bitmap, Void, Bitmap> {
    private final ImageView view;
    private final Filter filter;
    private final ProgressBar progressBar;

    public FilterTask(ImageView view, Filter filter, ProgressBar progressBar) {
        this.view = view;
        this.filter = filter;
        this.progressBar = progressBar;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... source) {
        return filter.action(source[0]);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        view.setImageBitmap(result);
        ResultFragment.resultShare = result;
        progressBar.setVisibility(View.INVISIBLE);
    }
}
