/*
 * Shows the finished picture with a strip of filter thumbnails that can be applied to it.
 * onCreateView takes the picture from the arguments, either as a ready bitmap or by decoding a
 * camera file at screen size with its EXIF rotation undone. It then builds 23 filters: an
 * identity, three overlay masks and nineteen BitmapFilter styles. Each thumbnail is its filter run
 * on a 50-pixel copy of the picture. Tapping a thumbnail runs the filter on the full picture in a
 * FilterTask, unless the filter is locked, in which case action 8 asks the activity to offer a
 * video. Save and share buttons send the static resultShare bitmap to the activity through
 * mListener.command.
 */
package com.valroro.prism;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.Ragnarok.BitmapFilter;

import com.valroro.library.carcase.Fragments.BaseFragment;
import com.valroro.library.carcase.Views.HImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResultFragment extends BaseFragment {
    /**
     * Full-size picture that tapped filters run on. It is null if the arguments gave neither a
     * bitmap nor a camera path.
     */
    private Bitmap resultImage;
    private ImageView resultView;

    /**
     * Static reference to the shown picture, set in onCreateView, that the save and share buttons
     * send.
     */
    public static Bitmap resultShare;

    private LinearLayout buttons;
    private List<Filter> filters = new ArrayList<>();
    private View currentView;
    private ProgressBar pbar;
    /**
     * Small lock icon drawn over the thumbnails of filters that are still locked.
     */
    private Bitmap lock = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);
        MainActivity.setFont(rootView.findViewById(R.id.title));

        Bundle extras = getArguments();
        if(extras != null) {
            // A bitmap passed directly takes priority. The file path is decoded only when no
            // bitmap was passed and fromCamera is true.
            resultImage = extras.getParcelable("cameraBitmap");
            if(resultImage == null){
                final boolean fromCamera = extras.getBoolean("fromCamera", false);
                if(fromCamera) {
                    Display display = getActivity().getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    display.getSize(size);
                    // Decoding against the display size keeps memory down. For example, a
                    // 4000x3000 photo on a 1080x1920 screen gives min(3.70, 1.56) = 1.56, which is
                    // truncated to a sample size of 1.
                    resultImage = getPic(extras.getString("path"), size.x, size.y);
                }
            }
        }

        pbar = rootView.findViewById(R.id.progressBar);
        // Stays hidden until a filter tap starts work.
        pbar.setVisibility(View.INVISIBLE);

        resultView = rootView.findViewById(R.id.result);
        resultView.setImageBitmap(resultImage);
        resultShare = resultImage;

        rootView.findViewById(R.id.btn_back).setOnClickListener(this);
        rootView.findViewById(R.id.btn_repeat).setOnClickListener(this);
        rootView.findViewById(R.id.btn_save).setOnClickListener(this);

        rootView.findViewById(R.id.btn_share_vk).setOnClickListener(this);
        rootView.findViewById(R.id.btn_share_insta).setOnClickListener(this);
        rootView.findViewById(R.id.btn_share).setOnClickListener(this);

        currentView = rootView;

        lock = getPic(R.drawable.lock, 50, 50);

        // The fields outlive the view, so without clearing, each onCreateView would grow the list
        // and the indices would stop matching the buttons.
        filters.clear();

        // A single small copy serves every thumbnail, so all 23 previews are cheap to compute.
        final Bitmap scaledResult = CreateScaled(resultImage);

        // Index 0 returns its input unchanged and is built from a resource id rather than a
        // preview bitmap.
        filters.add(new Filter(R.drawable.but_erase){
            public Bitmap action(Bitmap source){return source;}
        });

        //Метод getPic выделяет память, так что объекты надо хранить
        final Bitmap mask1 = getPic(R.drawable.prism_01, 200, 356);
        // The thumbnail uses the mask scaled to the 50-pixel copy, while action rescales the same
        // mask to whatever source it gets, so one mask serves both sizes.
        filters.add(new Filter(overlay(scaledResult, CreateScaled(mask1), false)){
            public Bitmap action(Bitmap source){return overlay(source, CreateScaledTo(mask1, source), false);}
        });

        final Bitmap mask2 = getPic(R.drawable.prism_02, 200, 356);
        filters.add(new Filter(overlay(scaledResult, CreateScaled(mask2), false)){
            public Bitmap action(Bitmap source){return overlay(source, CreateScaledTo(mask2, source), false);}
        });

        final Bitmap mask3 = getPic(R.drawable.prism_03, 200, 356);
        filters.add(new Filter(overlay(scaledResult, CreateScaled(mask3), false)){
            public Bitmap action(Bitmap source){return overlay(source, CreateScaledTo(mask3, source), false);}
        });

        // These fill indices 4 to 22 with styles 1 to 19. style is a final copy, so each filter
        // keeps its own style.
        for(int i = 1; i<=19; i++) {
            final int style = i;
            filters.add(new Filter(BitmapFilter.changeStyle(scaledResult, style)){
                public Bitmap action(Bitmap source){return BitmapFilter.changeStyle(source, style);}
            });
        }

         buttons = rootView.findViewById(R.id.filt_btn);
         buttons.removeAllViews();

        // id equals the filter's list index. It is also the child index in the strip and the
        // number in the filter's filter_N preference key.
        int id = 0;

        for(Filter f : filters) {
            HImageView iv = new HImageView(getActivity());
            iv.setPadding(0,0,5,0);

            if(f.bitmap != null){
                iv.setImageBitmap(f.bitmap);
            }else
                iv.setImageResource(f.logo);

            final int finalId = id;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Indices 7 and up (styles 4 to 19) stay locked until the preference filter_N
                    // holds 1. A locked tap sends the key with action 8 instead of filtering.
                    if(finalId >= 7 && MainActivity.sharedpreferences.getInt("filter_"+finalId, 0) != 1) {
                        mListener.command(8, "filter_"+finalId);
                    }else {
                        pbar.setVisibility(View.VISIBLE);
                        // The full-size picture is filtered, not the thumbnail; the task also
                        // receives the image view and the progress bar.
                        new FilterTask(resultView, f, pbar).execute(resultImage);
                    }
                }
            });

            LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.btn_size), (int) getResources().getDimension(R.dimen.btn_size));
            iv.setLayoutParams(lp);
            buttons.addView(iv);

            id++;
        }

        // Must run after all buttons exist, because it finds them by child index.
        updateLocks();

        // Sends action 7 with no parameter. MainActivity's own switch has no case for it, so only
        // its base class sees it.
        mListener.command(7, null);

        return rootView;
    }

    /**
     * Redraws each thumbnail with or without the lock, so it can be called again after a
     * preference changes. Index 0 is skipped and is never locked. Child i is paired with
     * filters.get(i), which relies on the strip and the list having the same order.
     */
    public void updateLocks(){
        LinearLayout view = currentView.findViewById(R.id.filt_btn);
        for(int i = 0; i < view.getChildCount(); i++){
            if(i == 0) continue;
            ImageView iv = (ImageView) view.getChildAt(i);
            final Filter f = filters.get(i);

            if(i >= 7 && MainActivity.sharedpreferences.getInt("filter_"+i, 0) != 1) {
                if (f.bitmap != null) {
                    // Preview thumbnails get the lock at half their width in the top-left corner;
                    // for example, a 50x37 preview carries a 25x25 lock.
                    iv.setImageBitmap(overlay(f.bitmap, lock, true));
                }else{
                    // A filter without a preview has its drawable decoded near 200 pixels, and the
                    // lock is stretched over the whole image.
                    iv.setImageBitmap(overlay(getPic(f.logo, 200, 200), lock, false));
                }
            }else {

                if (f.bitmap != null) {
                    iv.setImageBitmap(f.bitmap);
                } else {
                    iv.setImageResource(f.logo);
                }
            }

        }
    }

    /**
     * Draws bmp2 over a new bitmap that has bmp1's size and config and holds a copy of bmp1. With
     * borders, bmp2 becomes a square half bmp1's width in the top-left corner. Without borders, it
     * is stretched to bmp1's full size, so a mask covers the whole picture.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2, boolean borders) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(),
                bmp1.getHeight(), bmp1.getConfig());
        Bitmap bitmap = borders ? Bitmap.createScaledBitmap(bmp2, bmp1.getWidth()/2, bmp1.getWidth()/2, false) : Bitmap.createScaledBitmap(bmp2, bmp1.getWidth(), bmp1.getHeight(), false);
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Scales the image so its longer side is 50 pixels and its aspect is kept, with integer
     * division rounding down. For example, 4000x3000 gives 50x37, 3000x4000 gives 37x50, and a
     * square takes the else branch to 50x50.
     */
    private Bitmap CreateScaled(Bitmap myBitmap){
        int inWidth = myBitmap.getWidth();
        int inHeight = myBitmap.getHeight();
        int outWidth;
        int outHeight;
        if(inWidth > inHeight){
            outWidth = 50;
            outHeight = (inHeight * 50) / inWidth;
        } else {
            outHeight = 50;
            outWidth = (inWidth * 50) / inHeight;
        }

        return Bitmap.createScaledBitmap(myBitmap, outWidth, outHeight, false);
    }

    /**
     * Stretches the bitmap to the reference's exact size, ignoring aspect, so masks line up with
     * the picture being filtered.
     */
    private Bitmap CreateScaledTo(Bitmap myBitmap, Bitmap reference){
        return Bitmap.createScaledBitmap(myBitmap, reference.getWidth() , reference.getHeight(), false);
    }

    @Override
    public void onClick(View v) {
        // Save sends code 5; btn_share_vk, btn_share_insta and btn_share send 0, 1 and 3. Each of
        // them passes resultShare as the parameter.
        switch(v.getId()) {
            case R.id.btn_back:
                goPrev();
                break;

            case R.id.btn_repeat:
                go(0);
                break;

            case R.id.btn_save: {
                mListener.command(5, resultShare);
            }
            break;

            case R.id.btn_share_vk:
                mListener.command(0, resultShare);
                break;

            case R.id.btn_share_insta:
                mListener.command(1, resultShare);
                break;

            case R.id.btn_share:
                mListener.command(3, resultShare);
        }

        // Runs after the switch for every click, including clicks not matched here.
        super.onClick(v);
    }

    /**
     * Decodes twice: first only the bounds, then the pixels. The sample size is the smaller of the
     * width and height ratios, truncated to an int, and values below 1 act as 1, so small images
     * are not upscaled.
     */
    private Bitmap getPic(String path, int targetW, int targetH){
        Bitmap bmp = null;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        float scaleFactor = Math.min((float) photoW / targetW , (float) photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = (int) scaleFactor;
        bmOptions.inPurgeable = true;

        Log.e("wazz", "scaleFactor="+scaleFactor);

        Log.e("wazz", "path="+path);

        // Decoding is skipped when scaleFactor is 0, as when a bound came back 0, and null is
        // returned.
        if(scaleFactor != 0) {
            bmp = BitmapFactory.decodeFile(path, bmOptions);
            if (bmp != null) {
                // The decoded pixels ignore the EXIF orientation, so the bitmap is rotated by the
                // angle read from the file. With an angle of 0 the pixels stay unrotated.
                int rotateImage = getCameraPhotoOrientation(getActivity(), Uri.parse(path), path);
                Matrix matrix = new Matrix();
                matrix.postRotate(rotateImage);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
            }
        }

        return bmp;
    }

    /**
     * Uses the same two-pass sizing as the path version, but reads a drawable resource and has no
     * rotation step.
     */
    private Bitmap getPic(int resId, int targetW, int targetH){
        Bitmap bmp = null;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getActivity().getResources(), resId, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        float scaleFactor = Math.min((float) photoW / targetW, (float) photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the view
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = (int) scaleFactor;
        bmOptions.inPurgeable = true;

        if (scaleFactor != 0){
            bmp = BitmapFactory.decodeResource(getActivity().getResources(), resId, bmOptions);
        }

        return bmp;
    }

    /**
     * Maps the EXIF orientation tag to the degrees passed to postRotate: 90, 180 or 270 for the
     * matching tags, and 0 for normal, missing or mirrored values. Any exception while reading is
     * printed and 0 is returned.
     */
    public static int getCameraPhotoOrientation(Context context, Uri imageUri, String imagePath){
        int rotate = 0;
        try {
            context.getContentResolver().notifyChange(imageUri, null);
            File imageFile = new File(imagePath);

            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }
}
