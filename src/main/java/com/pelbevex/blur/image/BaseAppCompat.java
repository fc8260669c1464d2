/*
 * Base activity that FilterActivity extends. onCreate sets up AppConfig, an ActivityHelper and an
 * AppState. It also offers shared helpers: AdMob banner and interstitial loading, sharing a file
 * through a chooser, asking the media scanner to index a path, and converting dp to pixels. Banner
 * loaders add their AdView to the layout and keep it in adView so onDestroy can release it.
 */
package com.pelbevex.blur.image;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import com.pelbevex.mylibs.AppConfig;
import com.pelbevex.mylibs.core.AppState;
import com.pelbevex.mylibs.core.Callback;
import com.pelbevex.mylibs.utils.ActivityHelper;
import com.pelbevex.mylibs.utils.LogUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

public class BaseAppCompat extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    private String tag = BaseAppCompat.class.getSimpleName();
    public AppState appState;

    /**
     * Holds the AdView from the latest banner call; each call replaces it, and onDestroy destroys
     * only the one held here.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;
    private ActivityHelper helper;

    class CallbackHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that builds the
     * activity, normally the main thread; its messages reach CallbackHandler.handleMessage.
     */
    final Handler handler = new CallbackHandler();

    /**
     * Rounds up, not to nearest: 10 dp at density 2.625 gives 26.25, returned as 27.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int px = (int) Math.ceil(dp * displayMetrics.density);
        return px;
    }


    /**
     * Starts the load before adding the view; if no view has the given id the ad still loads but
     * is added to no layout, and a view that is not a LinearLayout makes the cast throw.
     */
    public void loadBanner(int resContainerId, String adUnitId, AdSize width) {
        LinearLayout layout = (LinearLayout) findViewById(resContainerId);
        adView = new AdView(this);
        adView.setAdSize(width);
        adView.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new LoggingAdListener());
        if(layout != null)
            layout.addView(adView);
    }

    /**
     * Same steps as loadBanner, but the caller's listener gets the ad events instead of
     * LoggingAdListener.
     */
    public void loadBannerWithListener(int resContainerId, String adUnitId, AdSize width, AdListener listener) {
        LinearLayout layout = (LinearLayout) findViewById(resContainerId);
        adView = new AdView(this);
        adView.setAdSize(width);
        adView.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(listener);
        if(layout != null)
            layout.addView(adView);
    }

    class LoggingAdListener extends AdListener {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            Log.e("", "onAdClosed");
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            Log.e("", "onAdFailedToLoad");
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
            Log.e("", "onAdLeftApplication");
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            Log.e("", "onAdLoaded");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            Log.e("", "onAdOpened");
        }
    }

    class EmptyCallbackOne implements Callback {}
    public void loadBannerAd() {
        postCallback(new EmptyCallbackOne());
    }
    /**
     * Puts the callback in the obj of a message with what 0 and queues it, so it is handled later
     * on the handler's thread, not inside this call.
     */
    public void postCallback(Callback callback) {
        Message msg = handler.obtainMessage(0, callback);
        handler.sendMessage(msg);
    }

    public void postSecondCallback() {
        postCallback(new EmptyCallbackTwo());
    }
    class EmptyCallbackTwo implements Callback {}

    /**
     * Creates a new interstitial and starts loading it; showing is left to
     * showInterstitialIfLoaded.
     */
    public void showInterstitial(final String adUnitID) {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(adUnitID);
        // Its onAdClosed() callback calls this method again with the same unit id. That replaces
        // interstitialAd with a fresh, loading instance.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                showInterstitial(adUnitID);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The MIME type comes from the text after the last dot, so "pic.jpg" gives "jpg"; a name with
     * no dot uses the whole name, since lastIndexOf returns -1. Any exception is caught and
     * logged.
     */
    public void shareImageAndText(String filePath, String type, String message)
    {
        try
        {
            File file = new File(filePath);
            Intent share = new Intent(Intent.ACTION_SEND);
            MimeTypeMap mtm = MimeTypeMap.getSingleton();
            String ext = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            String mimeType = mtm.getMimeTypeFromExtension(ext);
            share.setType(mimeType);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            share.putExtra(Intent.EXTRA_SUBJECT, type);
            share.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(share, "Share using"));
        } catch (Exception e) {
            Log.e("", "shareImageAndText error = " + e.toString());
        }
    }


    public void saveActivityName(String nameOfScreen){

        Bundle params = new Bundle();
        params.putString("activity", nameOfScreen);
    }

    /**
     * No MIME types and no completion listener are passed, so the scan runs in the background and
     * nothing reports when it ends.
     */
    public void scanMediaFile(String path){
        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConfig.init(this);
    	super.onCreate(savedInstanceState);
        helper = new ActivityHelper(this);
        appState = new AppState();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
    	super.onDestroy();
    }

    /**
     * Reads interstitialAd, so showInterstitial must have run first; if the ad has not finished
     * loading, nothing is shown or retried.
     */
    public void showInterstitialIfLoaded() {
		if (interstitialAd.isLoaded()) {
            LogUtil.log(tag, "mInterstitial.isLoaded() = "+interstitialAd.isLoaded());
            interstitialAd.show();
		} 
	}

}
