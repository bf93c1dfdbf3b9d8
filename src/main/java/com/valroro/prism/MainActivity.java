/*
 * Hosts the app's screens and acts as the command hub for them. onCreate loads the shared
 * preferences and a bold font into static fields that fragments such as ResultFragment read. It
 * then sets the base class's animations and dialog labels, calls initCarcase and registers the
 * screens. Fragments send numeric actions through command with a Bitmap or String parameter, and
 * the handled actions become a share, a gallery save, a video offer or an ad. With action 8 the
 * preference key it receives is handed to the video loader when the user accepts the offer.
 */
package com.valroro.prism;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valroro.library.carcase.CarcaseActivity;

public class MainActivity extends CarcaseActivity {

    /**
     * Private preferences named after the package. ResultFragment reads keys of the form filter_N
     * from it, where a value of 1 means that filter is unlocked. Being static, it stays null until
     * onCreate runs.
     */
    public static SharedPreferences sharedpreferences;
    /**
     * Stays null until onCreate loads it from assets, and setFont does nothing while it is null.
     */
    public static Typeface font = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carcase);

        sharedpreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);

        font = Typeface.createFromAsset(getAssets(), "fonts/RalewayBold.otf");

        animIn = R.anim.slide_in_left;
        animOut = R.anim.slide_out_left;

        CarcaseActivity.yes = R.string.yes;
        CarcaseActivity.no = R.string.no;

        // Runs after the animations and yes/no labels are set on the base class and before any
        // screen is added below.
        initCarcase(true, R.id.valroro_holder, R.id.admob_holder,
                getString(R.string.banner_inter),
                getResources().getStringArray(R.array.testersId),
                getString(R.string.unityads_id));

        addScreen(new MainMenuFragment(), 1);

        addScreen(new CameraFragment(), 2);
        addScreen(new ResultFragment(), 0, 0);

        addScreen(new GetPictureFragment(), 2);
    }


    /**
     * Request codes for permission prompts, kept distinct so each result can be matched to its
     * request.
     */
    public static final int PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 10;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 11;
    public static final int PERMISSIONS_CAMERA = 12;

    /**
     * A null view or an unloaded font is ignored. For a view that is not a TextView the cast
     * throws, and the empty catch leaves that view unchanged.
     */
    public static void setFont(View tv){
        if(font != null && tv != null) {
            try {
                ((TextView)tv).setTypeface(font);
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onSetResult(Bundle res) {
        super.onSetResult(res);

        // A null result is ignored; any other bundle is passed to goNext, so a screen that sets a
        // result moves the flow on with it.
        if(res != null) {
            goNext(res);
        }
    }

    @Override
    public void command(int action, Object param) {
        // The base class handles every action first, so codes without a case here, such as 7 sent
        // by ResultFragment, get only that handling. For the share and save codes param must be a
        // Bitmap, and for 8 it must be the String key of a locked filter.
        super.command(action, param);

        switch(action){
            case 3: {
                shareImage(getString(R.string.app_name), getString(R.string.share_text), getString(R.string.hash), getString(R.string.url), (Bitmap) param);
                break;
            }
            case 0:{
                shareVk(getString(R.string.app_name), getString(R.string.share_text), getString(R.string.hash), getString(R.string.url), (Bitmap)param);
                break;
            }
            case 2:{
                shareTwitter(getString(R.string.app_name), getString(R.string.share_text), getString(R.string.hash), getString(R.string.url), (Bitmap)param);
                break;
            }
            case 1:{
                shareInstagram(getString(R.string.app_name), getString(R.string.share_text), getString(R.string.hash), getString(R.string.url), (Bitmap)param);
                break;
            }
            case 5: {
                saveToGallery((Bitmap) param, getString(R.string.saved));
                break;
            }
            case 8: {
                // Offers the video only when the loader reports it ready; otherwise the user sees
                // the video error dialog.
                if (unityAdsLoader.IsReady()) {
                    showOffer((String) param);
                } else {
                    showErrorVideo();
                }
                break;
            }
            case 9:{
                // When the ad is not ready, action 9 does nothing.
                if (wazzAd.isAdReady()) {
                    wazzAd.showAd();
                }
                break;
            }
        }
    }

    /**
     * Asks the user whether to watch a video. Only the positive button starts it, passing item
     * (for example filter_7) to the loader; the negative button just closes the dialog.
     */
    private void showOffer(final String item){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        unityAdsLoader.ShowVideoForItem(item);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.video)).setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Shows the video error message with one button whose listener is empty, so a click only
     * dismisses the dialog.
     */
    private void showErrorVideo(){
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.videoError))
                .setNegativeButton(getString(R.string.ok), dialogClickListener).show();
    }
}
