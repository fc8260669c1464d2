/*
 * Home screen that offers three entry points: take a photo with the camera app, pick one from the
 * gallery, or open the saved album. Camera and gallery requests go out through
 * startActivityForResult. onActivityResult turns the result into a file path, asks for a media
 * scan and hands the path to EditPhotoActivity. The camera flow needs imagePath to be set in
 * launchCamera before the result arrives. At creation the screen also starts storage setup on a
 * worker thread, wires the buttons to onClick and requests an interstitial ad that is shown as
 * soon as it loads.
 */
package com.pelbevex.blur.image;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.pelbevex.blur.image.util.AppPaths;
import com.pelbevex.blur.image.util.FileUtils;
import com.pelbevex.mylibs.AppConfig;
import com.dynamicindia.blurphotoeditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class MainActivity extends BaseAppCompat implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Output file chosen by launchCamera and read back for request code 100, because the camera
     * app writes to this file instead of returning a path.
     */
    private String imagePath;
    InterstitialAd interstitialAd;

    class StorageInitTask implements Runnable {
        @Override
        public void run() {
            // Runs on the thread started by startStorageInit, so this file-system work stays off
            // the main thread.
            FileUtils.initStorage();
        }
    }

    private void openEditor(String path) {
        Intent intent = new Intent(MainActivity.this, EditPhotoActivity.class);
        intent.putExtra(AppPaths.EXTRA_IMAGE_PATH, path);
        startActivity(intent);
    }

    private void showInterstitialAd() {
        // Does nothing if no ad has finished loading; it is called from onAdLoaded, so the ad
        // appears as soon as loading completes.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void setupButtons() {
        LinearLayout btnCamera = (LinearLayout) findViewById(R.id.btnCamera);
        // findViewById returns null for a button missing from the layout, so that button is
        // skipped instead of throwing.
        if (btnCamera != null) {
            btnCamera.setOnClickListener(this);
        }

        LinearLayout btnGallery = (LinearLayout) findViewById(R.id.btnGallery);
        if (btnGallery != null) {
            btnGallery.setOnClickListener(this);
        }

        LinearLayout btnAlbum = (LinearLayout) findViewById(R.id.btnAlbum);
        if (btnAlbum != null) {
            btnAlbum.setOnClickListener(this);
        }
    }

    private void startStorageInit() {
        new Thread(new StorageInitTask()).start();
    }

    public Uri fileToUri(File file) {
        Uri uri = null;
        if (file != null) {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Queries the DATA column for a content URI and returns the file path from the first row, or
     * null when the resolver gives no cursor.
     */
    public String getRealPathFromUri(Uri uri) {
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen));

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener shows the ad the moment it is ready rather than waiting for a user action.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitialAd();
            }
        });
    }

    public void launchCamera() {
        // The path takes the form <external storage>/<FOLDER_NAME>/<FOLDER_NAME><current
        // millis>.png, so each capture gets a fresh name unless two captures fall in the same
        // millisecond.
        imagePath = Environment.getExternalStorageDirectory()
                + "/" + AppPaths.FOLDER_NAME + "/"
                + AppPaths.FOLDER_NAME + System.currentTimeMillis() + ".png";
        Uri photoUri = fileToUri(new File(imagePath));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 100 marks a camera result in onActivityResult.
        startActivityForResult(intent, 100);
    }

    public void launchGallery() {
        Intent pictureActionIntent;
        pictureActionIntent = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pictureActionIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 200 marks a gallery pick, whose result intent carries the chosen image's
        // content URI.
        startActivityForResult(pictureActionIntent, 200);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Both branches scan the file so the media store indexes it, then open the editor with the
        // same path; any other result code only reaches the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    scanMediaFile(imagePath);
                    openEditor(imagePath);
                    break;
                case 200:
                    // The gallery returns a content URI, which must become a file path before it
                    // can be passed to the editor.
                    String pickedPath = getRealPathFromUri(data.getData());
                    scanMediaFile(pickedPath);
                    openEditor(pickedPath);
                    break;
            }
        }
        Log.e(TAG, "RESULT_CANCEL");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the three buttons that setupButtons registered.
        switch (v.getId()) {
            case R.id.btnCamera:
                launchCamera();
                break;
            case R.id.btnGallery:
                launchGallery();
                break;
            case R.id.btnAlbum:
                startActivity(new Intent(this, MyAlbumActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setStatusBarColor exists only from API 21, so older devices keep the default status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.statusbar));
        }

        startStorageInit();

        setupButtons();

        loadInterstitialAd();
    }
}
