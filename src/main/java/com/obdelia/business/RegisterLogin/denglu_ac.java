/*
 * Login screen that checks the phone and password fields, then posts them to the Login API
 * together with a timestamp, a signature, the OS name and a push registration token. When the
 * reply arrives, it stores the returned user record in the "FrontUser" preferences and opens
 * BaseTabActivity. On creation it registers TokenReceiver, creates the "chat" notification channel
 * on Android O and later, and starts push registration for the vendor that OSUtils.getName()
 * reports. Tokens arrive asynchronously into fields: Huawei through a background thread or a
 * broadcast, Xiaomi through a broadcast, and OPPO through mPushCallback. getToken picks the field
 * matching the current OS, so a login sent before its token arrives carries an empty regId.
 */
package com.obdelia.business.RegisterLogin;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;
import com.huawei.hms.aaid.HmsInstanceId;
import com.obdelia.business.BaseActivity;
import com.obdelia.business.BaseTabActivity;
import com.obdelia.business.R;
import com.obdelia.business.common.MyCommon;
import com.obdelia.business.common.OSUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class denglu_ac extends BaseActivity {
    private EditText et_phone, et_pwd;
    private Button btn_dl;

    /**
     * Static so that reInitPush can register MiPush from any Context without an instance of this
     * screen.
     */
    private static String xiaomi_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static String xiaomi_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    private String huawei_appid = "YOUR_HUAWEI_APP_ID";
    /**
     * Starts as "" and is filled later by getHuaweiToken's thread or by TokenReceiver; until then
     * getToken sends "" as regId.
     */
    private String huawei_token = "";
    private String oppo_appKey = "YOUR_OPPO_APP_KEY";
    private String oppo_appSecret = "YOUR_OPPO_APP_SECRET";
    /**
     * Set only by mPushCallback.onRegister when the code is 0.
     */
    private String oppo_token = "";
    /**
     * Set only by TokenReceiver on the "xiaomi_get_token_tag" action.
     */
    private String xiaomi_token = "";
    private TokenReceiver token_receiver;


    /**
     * Only onRegister acts on its result; every other callback of the OPPO push SDK is left empty.
     */
    private PushCallback mPushCallback = new PushAdapter() {  //oppo推送
        @Override
        public void onRegister(int code, String s) {
            // A nonzero code leaves oppo_token as "", so the login then sends an empty regId on
            // OPPO devices.
            if (code == 0) {
                Log.e("oppo regid", s);
                oppo_token = s;
            }
        }

        @Override
        public void onUnRegister(int i) {

        }

        @Override
        public void onGetPushStatus(int i, int i1) {

        }

        @Override
        public void onGetNotificationStatus(int i, int i1) {

        }

        @Override
        public void onSetPushTime(int i, String s) {

        }

        @Override
        public void onSetTags(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onGetTags(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onGetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onSetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onUnsetAliases(int i, List<SubscribeResult> list) {

        }

        @Override
        public void onUnsetTags(int i, List<SubscribeResult> list) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denglu_ac);
        getWindow().setStatusBarColor(getResources().getColor(R.color.mainColor));

        bind_var();
        bind_event();
        // The receiver is registered before initPushSdk runs, so token broadcasts triggered by
        // registration can already be received; the action strings must match those the token
        // broadcasts use.
        token_receiver = new TokenReceiver();  //初始化并添加广播过滤
        IntentFilter filter = new IntentFilter();
        filter.addAction("xiaomi_get_token_tag");
        filter.addAction("huawei_get_token_tag");
        registerReceiver(token_receiver, filter);

        init_notification_channel();
        initPushSdk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Balances the registerReceiver in onCreate; each onCreate registers a new receiver, so it
        // has to be released here.
        unregisterReceiver(token_receiver);
    }

    private void bind_var() {
        et_phone = findViewById(R.id.et_phone);
        et_pwd = findViewById(R.id.et_pwd);
        btn_dl = findViewById(R.id.btn_dl);
    }

    private void bind_event() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_dl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String pwd = et_pwd.getText().toString().trim();

                // Both values are trimmed, so input made only of spaces counts as empty and shows
                // the toast; the phone is checked before the password.
                if (phone.equals("")) {
                    Toast.makeText(mContext, "输入手机号", Toast.LENGTH_SHORT).show();
                } else if (pwd.equals("")) {
                    Toast.makeText(mContext, "输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    dl_json(phone, pwd);
                }
            }
        });
    }

    private void initPushSdk() {
        Log.e("ddd", OSUtils.getName());
        // Compares exact name strings; a name matching none of the three branches starts no push
        // registration, and getToken then returns "".
        if (OSUtils.getName().equals("HUAWEI") || OSUtils.getName().equals("EMUI")) {
            getHuaweiToken();
        }

        if (OSUtils.getName().equals("OPPO")) {
            init_oppo_push();
        }

        if (OSUtils.getName().equals("MIUI")) {
            // shouldInit limits MiPush registration to the app's main process, so other processes
            // of the app skip it.
            if (shouldInit()) {
                MiPushClient.registerPush(this, xiaomi_APP_ID, xiaomi_APP_KEY);
            }
        }
    }

    /**
     * Returns true only if a running process has both this process's pid and the package name as
     * its process name. For example, a process named "<package>:push" with the same pid fails the
     * name test and gives false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.
                ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers MiPush with the application context of any caller and skips the shouldInit process
     * check.
     */
    public static void reInitPush(Context c) {
        MiPushClient.registerPush(c.getApplicationContext(), xiaomi_APP_ID, xiaomi_APP_KEY);
    }

    private void init_oppo_push() {
        // Any exception from OPPO registration is only printed, and oppo_token stays "".
        try {
            PushManager.getInstance().register(this, oppo_appKey, oppo_appSecret, mPushCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init_notification_channel() {
        // Notification channels exist only from API 26 (O) on; older versions skip channel
        // creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel("chat", "聊天消息",
                            NotificationManager.IMPORTANCE_HIGH);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
    }

    private void getHuaweiToken() {
        // HmsInstanceId.getToken blocks, so it runs on a new thread; huawei_token is written
        // whenever that call returns.
        new Thread() {
            @Override
            public void run() {
                try {
                    huawei_token = HmsInstanceId.getInstance(denglu_ac.this).getToken(huawei_appid, "HCM");
                    Log.e("huawei_token", huawei_token);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } .start();
    }

    /**
     * Uses the same name tests as initPushSdk, so the token returned belongs to the SDK that was
     * registered on this device.
     */
    private String getToken() {
        if (OSUtils.getName().equals("HUAWEI") || OSUtils.getName().equals("EMUI")) {
            return huawei_token;
        } else if (OSUtils.getName().equals("MIUI")) {
            return xiaomi_token;
        } else if (OSUtils.getName().equals("OPPO")) {
            return oppo_token;
        } else {
            return "";
        }
    }


    private void dl_json(String phone, String pwd) {
        // The sign is computed from this timestr, so the two travel together in the request body.
        String timestr = MyCommon.getTimestr();
        String sign = MyCommon.getSign(timestr);

        String os = OSUtils.getOSName();

        JSONObject obj = new JSONObject();
        try {
            obj.put("timestr", timestr);
            obj.put("sign", sign);
            obj.put("phone", phone);
            obj.put("pwd", pwd);
            obj.put("os", os);
            // The token is read at click time, so it is "" if registration has not yet delivered
            // one.
            obj.put("regId", getToken());
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = MyCommon.getHttpUrl("api/AppBusiness/Login");
        // Request code 1 is the value that receive_data_json checks to handle this reply.
        com_post_data_json(path, obj, 1);
    }

    @Override
    protected void receive_data_json(JSONArray jsonArray, int requestCode) {
        // Replies with any other request code are ignored.
        if (requestCode == 1) {
            try {
                // Only the first element of the reply is used; an empty array throws here, the
                // exception is caught below, and the screen stays open.
                JSONObject data = jsonArray.getJSONObject(0);

                // The whole object is saved as one string under "data_str"; commit writes it
                // synchronously, so it is stored before BaseTabActivity starts.
                String data_str = data.toString();  //返回的信息转为string存储
                SharedPreferences sp = getSharedPreferences("FrontUser", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("data_str", data_str);
                editor.commit();

                startActivity(new Intent(mContext, BaseTabActivity.class));
                // finish runs 2000 ms after BaseTabActivity is started, on the thread that created
                // this Handler.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //接收华为和小米token广播
    public class TokenReceiver extends BroadcastReceiver {
        /**
         * The action decides which field receives the "token" extra; broadcasts with any other
         * action change nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (intent.getAction().equals("huawei_get_token_tag")) {
                huawei_token = bundle.getString("token");
                Log.e("huawei_token", huawei_token);
            } else if (intent.getAction().equals("xiaomi_get_token_tag")) {
                xiaomi_token = bundle.getString("token");
                Log.e("xiaomi_token", xiaomi_token);
            }
        }
    }
}
