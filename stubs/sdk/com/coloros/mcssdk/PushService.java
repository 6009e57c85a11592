/* Stand-in for the OPPO (ColorOS) push SDK (not served by any registry); only what the app calls. */
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

/** The push service hands each message to one of these; the defaults do nothing. */
public class PushService extends Service {

    public void processMessage(Context context, CommandMessage commandMessage) {
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    public void processMessage(Context context, SptDataMessage sptDataMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
