/*
 * Lets the user preview filters on the bitmap held by MyApplication, then writes the filtered
 * result back. onCreate sets up the window and toolbar, takes targetSize from the screen height,
 * then calls setupViews. setupViews sizes the thumbnail strip, adds one item per entry in
 * filterDrawables, scales the source bitmap into the GPUImageView and loads a banner. Tapping an
 * item passes its index to FilterFactory and applies the filter; the save button captures the view
 * into the application's first bitmap and finishes with RESULT_OK. An interstitial is loaded on
 * creation and shown as soon as it loads.
 */
package com.pelbevex.blur.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbevex.mylibs.AppConfig;
import com.dynamicindia.blurphotoeditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.pingping.filter.echo.FilterFactory;
import com.pingping.filter.echo.effects.ImageFilter;
import com.pingping.filter.echo.libs.GPUImageView;

public class FilterActivity extends BaseAppCompat implements View.OnClickListener{
	private GPUImageView filterImageView;

    /**
     * An entry's position in this array is also the index handed to FilterFactory.createFilter, so
     * thumbnail order and filter order must match.
     */
    private int[] filterDrawables = new int[]{R.drawable.pingfilter1, R.drawable.pingfilter2, R.drawable.pingfilter3,
            R.drawable.pingfilter4, R.drawable.pingfilter5, R.drawable.pingfilter6, R.drawable.pingfilter7,
            R.drawable.pingfilter8, R.drawable.pingfilter9, R.drawable.pingfilter10, R.drawable.pingfilter11,
            R.drawable.pingfilter12, R.drawable.pingfilter13, R.drawable.pingfilter14, R.drawable.pingfilter15,
            R.drawable.pingfilter16, R.drawable.pingfilter17, R.drawable.pingfilter18};


    private MyApplication app;
    /**
     * Length of the preview's longer side; onCreate sets it from AppConfig.screenHeight before
     * setupViews reads it.
     */
    private int targetSize = 0;

    /**
     * Catches Throwable, not only Exception, so a filter that fails to build or set leaves the
     * previous filter on the view; a null filter is skipped the same way.
     */
    private void applyFilter(int index){
        ImageFilter filter = null;

        try
        {
            filter = FilterFactory.createFilter(this, index);

            if(filter != null)
                filterImageView.setFilter(filter);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Fits the longer side to targetSize and scales the other in proportion with integer division.
     * With targetSize 1920, a 4000 x 3000 bitmap becomes 1920 x 1440, and a 3000 x 4000 one
     * becomes 1440 x 1920; a square image takes the first branch. The view's layout params get the
     * same size, and nothing happens if no first bitmap is set.
     */
    private void scaleImageToFit() {
        Bitmap originalImg = app.getFirstBitmap();
        if(originalImg != null) {
            int newWidth;
            int newHeight;
            if (originalImg.getWidth() >= originalImg.getHeight()) {
                newWidth = targetSize;
                newHeight = targetSize * originalImg.getHeight() / originalImg.getWidth();
            } else {
                newHeight = targetSize;
                newWidth = targetSize * originalImg.getWidth() / originalImg.getHeight();
            }
            Bitmap scaledImg = Bitmap.createScaledBitmap(originalImg, newWidth, newHeight, true);

            filterImageView.getLayoutParams().width = newWidth;
            filterImageView.getLayoutParams().height = newHeight;

            filterImageView.setImage(scaledImg);
        }
    }

    /**
     * Called from the interstitial's onAdLoaded.
     */
    private void showInterstitialAd() {
        if(interstitial.isLoaded()){
            interstitial.show();
        }
    }

    private LinearLayout filterList;
    private View selectedItem;
    /**
     * Order matters: previewSize must be set before populateFilters sizes items from it, and
     * filterImageView must be found before scaleImageToFit uses it.
     */
    private void setupViews() {
        // Each thumbnail side is previewSize * 2 * 2 / 3 and the strip is 20 pixels taller; with
        // previewSize 150 that gives 200 and 220.
        previewSize = (AppConfig.screenWidth/2 - AppConfig.screenHeight/2) / 2;
        ((RelativeLayout) findViewById(R.id.layoutFilter)).getLayoutParams().height = previewSize * 2 * 2 / 3 + 20;

        filterList = (LinearLayout) findViewById(R.id.llListFilter);

        RelativeLayout layoutImg = (RelativeLayout) findViewById(R.id.rlImgFilter);
        filterImageView = (GPUImageView) layoutImg.findViewById(R.id.imageFilter);

        populateFilters();
        scaleImageToFit();
        loadBanner(R.id.llBanner, getResources().getString(R.string.banner), AdSize.SMART_BANNER);
    }

    private int previewSize;
    /**
     * Item 0 is labelled Normal and starts highlighted white, so no filter is applied until
     * another item is tapped.
     */
    private void populateFilters() {
        for (int i = 0; i < filterDrawables.length; i++) {
            // Kept in final locals so each click listener captures its own index and view.
            final int position = i;
            final View itemView = View.inflate(this, R.layout.item_style, null);

            ImageView imgBg = (ImageView)itemView.findViewById(R.id.imgBg);
            imgBg.getLayoutParams().width = previewSize * 2 * 2 / 3;
            imgBg.getLayoutParams().height = previewSize * 2 * 2 / 3;

            ImageView styleImage = (ImageView)itemView.findViewById(R.id.imgStyle);
            styleImage.setImageResource(filterDrawables[i]);
            styleImage.getLayoutParams().width = previewSize * 2 * 2 / 3;
            styleImage.getLayoutParams().height = previewSize * 2 * 2 / 3;

            TextView info = (TextView) itemView.findViewById(R.id.tvStyle);
            info.getLayoutParams().width = previewSize * 2 * 2 / 3;

            info.setText("Effect " + i);

            if(i == 0) {
                info.setText("Normal");
                selectedItem = itemView;
                selectedItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(this, R.color.colorWhite));
            }


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping the already selected item returns early, so its filter is not
                    // rebuilt. Otherwise the old highlight goes back to colorPrimary, the new item
                    // turns white and its filter is applied.
                    if(selectedItem == null)
                        selectedItem = itemView;
                    else if(selectedItem == itemView)
                        return;
                    selectedItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(FilterActivity.this, R.color.colorPrimary));
                    selectedItem = itemView;
                    selectedItem.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(FilterActivity.this, R.color.colorWhite));
                    applyFilter(position);
                }
            });

            filterList.addView(itemView);
        }

    }

    private void saveAndExit(){
        try
        {
            // If capture() throws, the first bitmap is left unchanged but RESULT_OK is still returned.
            app.setFirstBitmap(filterImageView.capture());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
		// set result =  -1
        Intent data = new Intent();
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Uses this class's interstitial field, not the base class's interstitialAd. The listener is
     * set after loadAd is called, and its onAdLoaded shows the ad right away.
     */
    public void setupInterstitial() {
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.fullscreen));
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);

        // Set the AdListener.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    /**
     * Only the save button is handled; other ids are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                saveAndExit();
                break;
            default:
                break;
        }
    }
    InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, so the title and fullscreen
        // settings come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
        }

        toolbar.setTitle(getResources().getString(R.string.filter_activity_name));

        findViewById(R.id.btnSave).setOnClickListener(this);
        // Assumes the application object is a MyApplication; otherwise the cast throws.
        app = (MyApplication)getApplicationContext();

        targetSize = AppConfig.screenHeight;
        setupViews();
        setupInterstitial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The up arrow goes through onBackPressed, which finishes without setResult, so the
            // caller gets RESULT_CANCELED and the first bitmap stays unchanged.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
