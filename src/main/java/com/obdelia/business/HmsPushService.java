/*
 * Turns HMS Push callbacks into in-app broadcasts or a notification. A new token is broadcast
 * under the action huawei_get_token_tag. Upstream send results go out under the same action, with
 * a method extra naming the callback. A data message is read as JSON with title and content and
 * shown as a full-screen notification that opens VideoCallActivity.
 */
package com.obdelia.business;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

import org.json.JSONObject;

public class HmsPushService extends HmsMessageService {

    // 当系统成功注册华为推送服务时，会调用此方法，获取华为推送Token
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("pushMsg--------------", token);

        Intent intent = new Intent();
        intent.setAction("huawei_get_token_tag");
        intent.putExtra("token",token);
        // Restricting the broadcast to this package keeps the token from reaching other apps'
        // receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    // 接收透传消息，App在前台或者后台时，消息到达后均会触发该方法回调
    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);

        // Only messages with a data payload post a notification. If the payload is not JSON or
        // lacks title, the values not yet read stay "" and the notification is still posted.
        if (message.getData().length() > 0) {
            Log.d("pushMsg", "Message data payload: " + message.getData());
            String title = "";
            String content = "";
            try {
                JSONObject json = new JSONObject(message.getData());
                title = json.getString("title");
                content = json.getString("content");
            }catch (Exception e){
                e.printStackTrace();
            }

            Intent fullScreenIntent = new Intent(this,VideoCallActivity.class);
            fullScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            Intent callIntent = new Intent(getApplicationContext(), VideoCallActivity.class);
            // Request code 0 with FLAG_CANCEL_CURRENT cancels the earlier matching pending intent,
            // so only the newest notification's intent stays valid.
            PendingIntent callPendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, callIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            NotificationManager notificationManager = (NotificationManager)
                    getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder
                    = new NotificationCompat.Builder(getApplicationContext(),"chat");
            notificationBuilder
                    .setSmallIcon(R.mipmap.noti)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setFullScreenIntent(callPendingIntent, true)
                    .setAutoCancel(true);
            // The fixed id 0 makes each message replace the previous notification instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build());
        }

        if (message.getNotification() != null) {
            Log.d("pushMsg","Message Notification Body: " + message.getNotification().getBody());
        }
    }

    // App在调用离线消息发送接口HmsMessaging.send()时，消息下发后，会触发此方法回调
    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        Intent intent = new Intent();
        intent.setAction("huawei_get_token_tag");
        // The method and msg extras let a receiver tell this callback from the token broadcast,
        // which carries only a token extra.
        intent.putExtra("method","onMessageSent");
        intent.putExtra("msg",msgId);
        sendBroadcast(intent);
    }

    // App在调用离线消息发送接口HmsMessaging.send()时，如果消息发送失败，会触发此方法回调
    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
        Intent intent = new Intent();
        intent.setAction("huawei_get_token_tag");
        intent.putExtra("method","onSendError");
        intent.putExtra("msg",msgId+ "onSendError called, message id:" + msgId + " ErrCode:"
                + ((SendException) exception).getErrorCode() + " message:" + exception.getMessage());
        sendBroadcast(intent);
    }
}
