/* Stand-in for the Xiaomi MiPush SDK (not served by any registry); only what the app calls. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";

    /**
     * Registers the app and, as the push service does, sends the result with a newly issued regId
     * to the app's PushMessageReceiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra("command", COMMAND_REGISTER);
        intent.putExtra("resultCode", 0L);
        intent.putExtra("regId", "mi-" + UUID.randomUUID());
        context.sendBroadcast(intent);
    }
}
