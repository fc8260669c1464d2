// Stand-in for the push-notification service's start-up (com.onesignal): ac.a(context).a()
// starts nothing.
package com.onesignal;

import android.content.Context;

public class ac {
    public static ac a(Context context) {
        return new ac();
    }

    public void a() {
    }
}
