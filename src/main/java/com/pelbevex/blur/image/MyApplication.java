/*
 * Application object that starts the OneSignal SDK when the process starts and holds two bitmaps
 * that any component can reach through the application context.
 */
package com.pelbevex.blur.image;

import android.app.Application;
import android.graphics.Bitmap;

import com.pelbevex.mylibs.json.AdsObject;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {


    private List<AdsObject> ads = new ArrayList<>();

    public Bitmap firstBitmap;
    public Bitmap secondBitmap;


    public Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    /**
     * Returns this so that both setters can be chained.
     */
    public MyApplication setFirstBitmap(Bitmap bitmap) {
        this.firstBitmap = bitmap;
        return this;
    }

    public Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public MyApplication setSecondBitmap(Bitmap bitmap) {
        this.secondBitmap = bitmap;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs once per process, before any activity is created.
        OneSignal.startInit(this).init();
    }
}
