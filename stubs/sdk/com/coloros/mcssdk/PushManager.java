/* Stand-in for the OPPO (ColorOS) push SDK (not served by any registry); only what the app calls. */
package com.coloros.mcssdk;

import android.content.Context;

import com.coloros.mcssdk.callback.PushCallback;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Registers the app and hands a newly issued id to the callback with result code 0. */
    public void register(Context context, String appKey, String appSecret, PushCallback callback) {
        callback.onRegister(0, "oppo-" + UUID.randomUUID());
    }
}
