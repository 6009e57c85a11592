/* Stand-in for the Xiaomi MiPush SDK (not served by any registry); only what the app calls. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

/** The app's receiver for what the push service sends; the default does nothing. */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                intent.getLongExtra("resultCode", -1), Collections.singletonList(intent.getStringExtra("regId"))));
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
