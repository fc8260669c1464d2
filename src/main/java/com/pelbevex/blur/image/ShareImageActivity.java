/*
 * Shows the image at the path passed in the intent extra AppPaths.EXTRA_IMAGE_PATH, and shares it
 * when the share button is tapped. onCreate stores that path in imagePath, which onClick reads.
 * Without the extra, the image view stays empty and the button does nothing. The toolbar's up
 * arrow acts as the back button.
 */
package com.pelbevex.blur.image;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dynamicindia.blurphotoeditor.R;
import com.pelbevex.blur.image.util.AppPaths;
import com.pelbevex.mylibs.AppConfig;

/**
 * Shows a saved image and shares it, as the album's share does.
 */
public class ShareImageActivity extends BaseAppCompat implements View.OnClickListener {
    private String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_chevron_left_black_50dp);
        }
        // The path stays null when the launching intent lacks the extra, and both the preview and
        // sharing check for that.
        imagePath = getIntent().getStringExtra(AppPaths.EXTRA_IMAGE_PATH);
        if (imagePath != null) {
            ((ImageView) findViewById(R.id.imgShare)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        findViewById(R.id.btnShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (imagePath != null) {
            // The shared text is the app name, with a link formed from AppConfig.storeLinkPrefix
            // followed by this app's package name.
            shareImageAndText(imagePath, getString(R.string.app_name), AppConfig.storeLinkPrefix + getPackageName());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
