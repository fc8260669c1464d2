// Stand-in for the push-notification service's start-up (com.onesignal):
// OneSignal.startInit(context).init() starts nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    /**
     * The context is ignored here, while the real SDK uses it.
     */
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        public void init() {
        }
    }
}
