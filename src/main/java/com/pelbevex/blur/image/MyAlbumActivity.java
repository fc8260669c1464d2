/*
 * Shows the images saved in the app's album folder as a two-column grid, and opens
 * ShareImageActivity for a tapped image. onCreate sets up the fullscreen window and the toolbar,
 * plus a banner whose container is shown or hidden by its load result. It then starts
 * ImageLoadTask on a worker thread, which reads the folder, builds and sorts ImageItem entries
 * into the images field, and posts message 100 or 101 to AlbumHandler. Back on the main thread,
 * the handler either builds the grid from images or hides the list. An interstitial ad is also
 * requested and shown once it loads.
 */
package com.pelbevex.blur.image;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.pelbevex.blur.image.adapter.AlbumAdapter;
import com.pelbevex.blur.image.model.ImageItem;
import com.pelbevex.blur.image.util.AlbumStore;
import com.pelbevex.blur.image.util.AppPaths;
import com.pelbevex.blur.image.util.FileUtils;
import com.pelbevex.blur.image.util.RecyclerClickHelper;
import com.pelbevex.mylibs.AppConfig;
import com.pelbevex.mylibs.utils.LogUtil;
import com.dynamicindia.blurphotoeditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.ArrayList;

public class MyAlbumActivity extends BaseAppCompat {
    private final static String TAG = MyAlbumActivity.class.getSimpleName();
    /**
     * Written by ImageLoadTask on the worker thread and read on the main thread only after the
     * handler message arrives; the same list object is handed to AlbumAdapter, so that adapter's
     * removals change it too.
     */
    private ArrayList<ImageItem> images;
    private RecyclerView recyclerView;
    /**
     * Created by a field initializer while the activity is built on the main thread, so its
     * messages are handled there and setupGrid may touch views.
     */
    private Handler albumHandler = new AlbumHandler();
    InterstitialAd interstitialAd;

    private class ItemClickListener implements RecyclerClickHelper.ItemClickListener {

        @Override
        public void onItemClicked(RecyclerView recyclerView, int position, View v) {
            openShareScreen(position);
        }
    }

    private void openShareScreen(int position) {
        LogUtil.log(TAG, "path = " + images.get(position));
        Intent intent = new Intent(MyAlbumActivity.this, ShareImageActivity.class);
        // The position comes from the grid, which shows images in the order left by
        // AlbumStore.sort, so the index lines up with this list.
        intent.putExtra(AppPaths.EXTRA_IMAGE_PATH, images.get(position).getPath());
        startActivity(intent);
    }

    /**
     * Multiplies dp by the screen density and rounds; for example, 5 dp on a density-2.0 screen
     * gives 10 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadImages() {
        new Thread(new ImageLoadTask()).start();
    }

    private void setupGrid() {
        AlbumAdapter adapter = new AlbumAdapter(this, images);
        // Two columns, matching the span count given to GridSpacingDecoration so the offsets line
        // up with real columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, dpToPx(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        // Taps are routed through RecyclerClickHelper to ItemClickListener, which opens the share
        // screen for that position.
        RecyclerClickHelper.addTo(recyclerView).setOnItemClickListener(new ItemClickListener());
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the platform throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_album);

        saveActivityName(TAG);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
        }

        toolbar.setTitle(getResources().getString(R.string.strAlbum));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final LinearLayout bottomAds = (LinearLayout) findViewById(R.id.bottom_ads);
        // The bottom container is hidden when the banner fails and shown when it loads, so a
        // failed ad leaves no empty strip.
        loadBannerWithListener(R.id.admobBanner,
                getResources().getString(R.string.banner),
                AdSize.SMART_BANNER, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        LogUtil.log(TAG, "onAdLoaded = ");
                        bottomAds.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        LogUtil.log(TAG, "onAdLoaded = ");
                        bottomAds.setVisibility(View.VISIBLE);
                    }
                });
        // Loading starts only after recyclerView has been found, because either reply from the
        // handler uses it.
        loadImages();
        loadInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as Back; the superclass still receives the item and supplies
                // the return value.
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Ends in a message to albumHandler in each case: 100 when the folder yields at least one
     * entry, and 101 for an empty folder, a path that is not a directory, or an exception.
     */
    class ImageLoadTask implements Runnable {
        @Override
        public void run() {
            try {
                File file = new File(FileUtils.getAlbumPath());
                if (file.isDirectory()) {
                    images = new ArrayList<>();
                    // If list() returns null, reading its length throws, and the outer catch
                    // reports 101.
                    String[] allFiles = file.list();
                    for (int index = 0; index < allFiles.length; index++) {
                        try {
                            File currentFile = new File(file, allFiles[index]);
                            ImageItem newAlbum = new ImageItem();
                            // The id is the entry's index in the raw directory listing before
                            // sorting, so it does not follow the displayed order.
                            newAlbum.setId(index);
                            newAlbum.setLastModified(currentFile.lastModified());
                            newAlbum.setPath(currentFile.getAbsolutePath());
                            newAlbum.setName(currentFile.getName());
                            images.add(newAlbum);
                        } catch (Exception e) {
                            LogUtil.log(TAG, e.getMessage());
                        }
                    }
                    // Sorted before posting, so the grid and the positions passed to
                    // openShareScreen follow AlbumStore's order.
                    AlbumStore.sort(images);
                    if (images.size() > 0) {
                        albumHandler.sendEmptyMessage(100);
                    } else {
                        albumHandler.sendEmptyMessage(101);
                    }
                } else {
                    albumHandler.sendEmptyMessage(101);
                }

            } catch (Exception e) {
                LogUtil.log(TAG, e.getMessage());
                albumHandler.sendEmptyMessage(101);
            }
        }
    }

    /**
     * Sets per-cell offsets so that the gaps between columns equal the outer margins (with
     * includeEdge) or cover the inner gaps only (without it).
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with 2 columns and spacing 10: column 0 gets left 10 and right 5, column
                // 1 gets left 5 and right 10, so the edges are 10 and the inner gap 5+5 is 10.
                // With spacing 15, integer division gives right 7 and then left 8, which still sum
                // to 15.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets a top offset, while every row gets a bottom one, so
                // vertical gaps equal spacing without doubling.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Outer sides get 0 and each inner gap is split between neighbours; with 2 columns
                // and spacing 10, column 0 has right 5 and column 1 has left 5.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                // Rows after the first get a top offset, which forms the gap between rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    class AlbumHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 builds the grid from the loaded list; 101 hides the RecyclerView for an empty or
            // unreadable album.
            switch (msg.what) {
                case 100:
                    setupGrid();
                    break;
                case 101:
                    recyclerView.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
