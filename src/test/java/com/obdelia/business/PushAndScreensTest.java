/*
 * Exercises the push receivers and services, and the call, tab, permission and other screens, with
 * Robolectric, one behaviour per test. Broadcasts the app sends are read back from the shadow
 * application and filtered by action. Main-looper work is run explicitly with idle or idleFor, so
 * each assertion follows the queued callbacks it depends on. Some tests touch static state (the
 * tab-screen stack, system property overrides) and reset it first.
 */
package com.obdelia.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.SptDataMessage;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;
import com.obdelia.business.RegisterLogin.GetPwdActivity;
import com.obdelia.business.RegisterLogin.RegisterActivity;
import com.obdelia.business.RegisterLogin.denglu_ac;
import com.obdelia.business.common.CustomLoading;
import com.obdelia.business.common.ImageLoaderConfig;
import com.obdelia.business.common.xj_AM_Base;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Push tokens and messages, the incoming-call, tab, permission and other screens. */
@RunWith(RobolectricTestRunner.class)
public class PushAndScreensTest extends ServerTestSupport {

    /**
     * Runs every task already due on the main looper, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns every broadcast the app has sent so far with the given action, in send order. An
     * action never sent gives an empty list.
     */
    private List<Intent> broadcasts(String action) {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> action.equals(i.getAction())).collect(Collectors.toList());
    }

    @Test
    public void loginSendsTheTokenOfTheRomsPushVendor() throws Exception {
        // Each row holds the property that marks a ROM family and the RegId prefix its push token
        // should carry. The last property matches no family, so its RegId is empty.
        String[][] roms = {{"ro.build.version.emui", "hms-"}, {"ro.build.version.opporom", "oppo-"},
                {"ro.miui.ui.version.name", "mi-"}, {"ro.build.version.other", ""}};
        for (String[] rom : roms) {
            // Any non-empty value makes OSUtils detect that family.
            ShadowSystemProperties.override(rom[0], "1");
            denglu_ac login = Robolectric.buildActivity(denglu_ac.class).setup().get();
            // The HMS token arrives asynchronously, so the test waits until a huawei_token log
            // appears before logging in.
            if (rom[1].equals("hms-")) {
                waitFor(() -> !ShadowLog.getLogsForTag("huawei_token").isEmpty());
            }
            idle();
            login(login, "13800000000", "123456");
            String regId = new JSONObject(storedLogin()).getString("RegId");
            assertTrue(rom[1].isEmpty() ? regId.isEmpty() : regId.startsWith(rom[1]));
            // The override must be cleared because OSUtils checks MIUI, then EMUI, then OPPO. A
            // leftover EMUI value would still win in the OPPO round.
            ShadowSystemProperties.override(rom[0], "");
        }
    }

    @Test
    public void miPushRelaysOnlyASuccessfulRegistration() {
        // resultCode 1 marks a failed registration, so nothing is relayed. Resending with 0 relays
        // regId "r" as the token, addressed to this package.
        Intent result = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName())
                .putExtra("command", "register").putExtra("resultCode", 1L).putExtra("regId", "r");
        app.sendBroadcast(result);
        idle();
        assertTrue(broadcasts("xiaomi_get_token_tag").isEmpty());
        app.sendBroadcast(result.putExtra("resultCode", 0L));
        idle();
        assertEquals("r", broadcasts("xiaomi_get_token_tag").get(0).getStringExtra("token"));
        assertEquals(app.getPackageName(), broadcasts("xiaomi_get_token_tag").get(0).getPackage());
    }

    @Test
    public void hmsMessageBecomesFullScreenCallNotification() {
        HmsPushService service = Robolectric.buildService(HmsPushService.class).create().get();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The JSON payload's title and content become the notification's title and text on channel
        // "chat", with a full-screen intent that opens VideoCallActivity.
        service.onMessageReceived(new RemoteMessage("{\"title\":\"新订单\",\"content\":\"桌号 3\"}", null));
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("chat", n.getChannelId());
        assertEquals("新订单", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("桌号 3", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(VideoCallActivity.class.getName(),
                shadowOf(n.fullScreenIntent).getSavedIntent().getComponent().getClassName());
        // A payload that is not JSON yields an empty title. Notification id 0 is reused, so the
        // new notification replaces the first.
        service.onMessageReceived(new RemoteMessage("not json", new RemoteMessage.Notification("body")));
        assertEquals("", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void hmsTokenAndSendResultsAreRelayed() {
        // The token, message-sent and send-error callbacks are each relayed on
        // huawei_get_token_tag in call order, so list indexes 0, 1 and 2 match them. The error
        // text carries code 907.
        HmsPushService service = Robolectric.buildService(HmsPushService.class).create().get();
        service.onNewToken("t1");
        service.onMessageSent("m1");
        service.onSendError("m2", new SendException(907, "failed"));
        List<Intent> relayed = broadcasts("huawei_get_token_tag");
        assertEquals("t1", relayed.get(0).getStringExtra("token"));
        assertEquals(app.getPackageName(), relayed.get(0).getPackage());
        assertEquals("onMessageSent", relayed.get(1).getStringExtra("method"));
        assertEquals("m1", relayed.get(1).getStringExtra("msg"));
        assertEquals("onSendError", relayed.get(2).getStringExtra("method"));
        assertTrue(relayed.get(2).getStringExtra("msg").contains("ErrCode:907"));
    }

    @Test
    public void oppoServiceLogsMessageContents() {
        // Each message type is logged under its own tag: "1111" for the app message and "2222" for
        // the data message.
        OppoPushMessageService service = Robolectric.buildService(OppoPushMessageService.class).create().get();
        service.processMessage(app, new AppMessage("app text"));
        service.processMessage(app, new SptDataMessage("spt text"));
        assertEquals("app text", ShadowLog.getLogsForTag("1111").get(0).msg);
        assertEquals("spt text", ShadowLog.getLogsForTag("2222").get(0).msg);
    }

    @Test
    public void permissionGrantReRegistersMiPushAndFinishes() {
        String[] wanted = {Manifest.permission.CAMERA};
        // The permissions to ask for come in the "permissions" extra and are requested exactly as
        // given.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("permissions", wanted)).setup().get();
        assertArrayEquals(wanted, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A grant re-registers MiPush, whose new token is relayed with the "mi-" prefix, and then
        // the screen closes.
        activity.onRequestPermissionsResult(1, wanted, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(broadcasts("xiaomi_get_token_tag").get(0).getStringExtra("token").startsWith("mi-"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void incomingCallVibratesRingsAndClosesAfterTenReplays() {
        // The tab-screen stack is static, so it is emptied first to keep screens left by other
        // tests from changing how the call screen behaves.
        xj_AM_Base.getScreenManager().popAllActivity();
        ActivityController<VideoCallActivity> call = Robolectric.buildActivity(VideoCallActivity.class).setup();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration pattern starts with a 2000 ms off-time.
        assertEquals(2000L, shadowOf(vibrator).getPattern()[0]);
        SoundPool pool = ReflectionHelpers.getField(call.get(), "mSoundPool");
        // After 500 ms the ringtone has played once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, shadowOf(pool).getResourcePlaybacks(R.raw.business).size());
        // At 45.5 s the screen is still open. By 50.5 s it has closed after 11 playbacks in all:
        // the first one plus ten replays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
        assertFalse(call.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(call.get().isFinishing());
        assertEquals(11, shadowOf(pool).getResourcePlaybacks(R.raw.business).size());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification is cleared on destroy, which also cancels the vibration.
        nm.notify(0, new Notification());
        call.destroy();
        assertTrue(shadowOf(vibrator).isCancelled());
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void lookOpensTabsUnlessTheyExistAndLeavingCloses() {
        xj_AM_Base.getScreenManager().popAllActivity();
        // Leaving the call screen by user action finishes it.
        assertTrue(Robolectric.buildActivity(VideoCallActivity.class).setup().userLeaving().get().isFinishing());
        VideoCallActivity call = Robolectric.buildActivity(VideoCallActivity.class).setup().get();
        // With the stack empty, btn_look opens the tab screen and keeps the call screen open.
        call.findViewById(R.id.btn_look).performClick();
        assertEquals(BaseTabActivity.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
        assertFalse(call.isFinishing());
        // Once any screen is on the tab stack, btn_look finishes the call screen instead.
        xj_AM_Base.getScreenManager().pushActivity(new Activity());
        call.findViewById(R.id.btn_look).performClick();
        assertTrue(call.isFinishing());
    }

    @Test
    public void tabsSwitchOnTapAndBroadcastAndBackGoesHome() {
        BaseTabActivity tabs = Robolectric.buildActivity(BaseTabActivity.class).setup().get();
        // Tab one shows first, with tab two hidden.
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.fragement_two).isHidden());
        // Tapping tab two swaps which fragment is hidden and turns its icon and text red and the
        // other tab's gray.
        tabs.findViewById(R.id.two_layout).performClick();
        idle();
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.fragement_one).isHidden());
        assertFalse(tabs.getSupportFragmentManager().findFragmentById(R.id.fragement_two).isHidden());
        assertEquals(R.mipmap.tab_mine_red, shadowOf(((ImageView) tabs.findViewById(R.id.two_image)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.tab_home_gray, shadowOf(((ImageView) tabs.findViewById(R.id.one_image)).getDrawable()).getCreatedFromResId());
        assertEquals(Color.RED, ((TextView) tabs.findViewById(R.id.two_text)).getCurrentTextColor());
        assertEquals(Color.GRAY, ((TextView) tabs.findViewById(R.id.one_text)).getCurrentTextColor());
        // The update_TabBar broadcast brings tab one back.
        app.sendBroadcast(new Intent("update_TabBar"));
        idle();
        assertFalse(tabs.getSupportFragmentManager().findFragmentById(R.id.fragement_one).isHidden());
        assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.fragement_two).isHidden());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(0, new Notification());
        // Back clears notifications and sends the user to the home screen instead of finishing.
        tabs.onBackPressed();
        assertEquals(0, shadowOf(nm).size());
        assertTrue(shadowOf(tabs).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void otherScreensAndNativeLibrary() {
        // Each screen shows its title text in exactly one view.
        for (Activity screen : new Activity[]{Robolectric.buildActivity(RegisterActivity.class).setup().get(),
                Robolectric.buildActivity(GetPwdActivity.class).setup().get()}) {
            ArrayList<View> found = new ArrayList<>();
            screen.getWindow().getDecorView().findViewsWithText(found,
                    screen instanceof RegisterActivity ? "注册" : "找回密码", View.FIND_VIEWS_WITH_TEXT);
            assertEquals(1, found.size());
        }
        // The native library loads: doAdd(2, 3) gives 5, and the two keys differ.
        assertEquals(5, NdkTest.doAdd(2, 3));
        assertFalse(NdkTest.getString().isEmpty());
        assertFalse(NdkTest.getKey().equals(NdkTest.getKeyOther()));
        assertTrue(ImageLoaderConfig.mHallIconLoaderOptions.shouldShowImageOnLoading());
    }

    @Test
    public void screenHelpers() {
        denglu_ac screen = Robolectric.buildActivity(denglu_ac.class).setup().get();
        // getFrontArg gives an empty string when no record is stored, when the record is not JSON,
        // and when the key is absent.
        assertEquals("", screen.getFrontArg("RegId"));
        app.getSharedPreferences("FrontUser", Context.MODE_PRIVATE).edit().putString("data_str", "not json").commit();
        assertEquals("", screen.getFrontArg("RegId"));
        app.getSharedPreferences("FrontUser", Context.MODE_PRIVATE).edit().putString("data_str", "{\"RegId\":\"r1\"}").commit();
        assertEquals("r1", screen.getFrontArg("RegId"));
        assertEquals("", screen.getFrontArg("Phone"));

        int flags = screen.getWindow().getDecorView().getSystemUiVisibility();
        // toggleHideyBar changes the system UI flags, and a second call restores them exactly.
        screen.toggleHideyBar();
        assertTrue(screen.getWindow().getDecorView().getSystemUiVisibility() != flags);
        screen.toggleHideyBar();
        assertEquals(flags, screen.getWindow().getDecorView().getSystemUiVisibility());

        // hid leaves the loading dialog not showing. After dis, the next init returns a different
        // dialog.
        CustomLoading.init(screen, true).show_rect();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CustomLoading.hid();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        CustomLoading.init(screen, true).show_rect();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        CustomLoading.dis();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(ShadowDialog.getLatestDialog(), CustomLoading.init(screen, true));
        CustomLoading.dis();
    }
}
