package com.obdelia.business;

import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

/**
 * MiPush receiver. A successful registration is relayed as "xiaomi_get_token_tag" with the regId
 * in "token", which the login screen sends to the server.
 */
public class XiaomiMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        if (MiPushClient.COMMAND_REGISTER.equals(message.getCommand()) && message.getResultCode() == 0) {
            Intent intent = new Intent("xiaomi_get_token_tag");
            intent.putExtra("token", message.getCommandArguments().get(0));
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
