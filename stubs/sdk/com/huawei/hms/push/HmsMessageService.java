/* Stand-in for the Huawei HMS Push SDK (not served by any registry); only what the app calls. */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The push service calls these on the app's subclass; the defaults do nothing. */
public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
