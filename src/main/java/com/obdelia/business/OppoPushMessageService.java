package com.obdelia.business;

import android.content.Context;
import android.util.Log;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

/**
 * Receives mcssdk push callbacks for command, app and data messages, passing each to the
 * PushService base handling. The app and data overloads also log the message content.
 */
public class OppoPushMessageService extends PushService {
    @Override
    public void processMessage(Context context, CommandMessage commandMessage) {
        super.processMessage(context, commandMessage);
    }
    @Override
    public void processMessage(Context context, AppMessage appMessage) {
        super.processMessage(context, appMessage);
        Log.e("1111",appMessage.getContent());
    }

    @Override
    public void processMessage(Context context, SptDataMessage sptDataMessage) {
        // Unlike the other two overloads, this one hands the base handler the application context
        // instead of the one it received.
        super.processMessage(context.getApplicationContext(), sptDataMessage);
        Log.e("2222",sptDataMessage.getContent());
    }
}
